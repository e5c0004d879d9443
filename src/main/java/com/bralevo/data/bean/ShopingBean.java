/*
 * Id and name, readable only through getters.
 */
package com.bralevo.data.bean;

// A merchant class.
public class ShopingBean {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
