/*
 * One picture of a goods' details; img holds where to load it from.
 */
package com.bralavik.bean;

public class ImagesBean {
    private String img;

    public String getImg() { return img; }
}
