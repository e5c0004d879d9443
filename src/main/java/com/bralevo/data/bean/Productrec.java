package com.bralevo.data.bean;

// A merchant of a merchant class.
public class Productrec {
    public String product_thumb;
    public String name;
    public String dec;
    public String price;
    public String distance; // km
}
