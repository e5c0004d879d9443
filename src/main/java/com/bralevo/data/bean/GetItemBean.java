/*
 * Four text fields bound to one exchange list row.
 */
package com.bralevo.data.bean;

// An exchange goods.
public class GetItemBean {
    public String id;
    public String title;
    public String pic;
    public String price;
}
