package com.bralavik.bean;

// Who bought a goods recently.
public class DynamicMsgBean {
    private String username;
    private String created; // seconds

    public String getUsername() { return username; }
    public String getCreated() { return created; }
}
