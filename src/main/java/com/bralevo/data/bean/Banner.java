package com.bralevo.data.bean;

// A banner of the user info: image and the url it opens.
public class Banner {
    public String ico;
    public String url;
}
