package com.bralavik.bean;

// Answer of an exchange: text for the clipboard and the coupon url to open.
public class DuihuanBean {
    private String clipboard;
    private String coupon_url2;

    public String getClipboard() { return clipboard; }
    public String getCoupon_url2() { return coupon_url2; }
}
