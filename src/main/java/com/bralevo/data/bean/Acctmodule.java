package com.bralevo.data.bean;

// An account module of the merchants page.
public class Acctmodule {
    public String type; // "1" to "5"
    public String title;
    public String img;
    public String keywords;
}
