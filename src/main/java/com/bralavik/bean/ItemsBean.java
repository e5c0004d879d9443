package com.bralavik.bean;

// One goods card of a list (hot items, recommendations); the other goods-list beans extend it.
public class ItemsBean {
    private String item_id;
    private String title;
    private String master_image;
    private int item_type; // 0 Taobao, 1 Tmall, 2 JD, 3 Pinduoduo
    private String old_price;
    private String end_price;
    private String coupon_price;
    private String sales;
    private String recommend_msg;

    public String getItem_id() { return item_id; }
    public String getTitle() { return title; }
    public String getMaster_image() { return master_image; }
    public int getItem_type() { return item_type; }
    public String getOld_price() { return old_price; }
    public String getEnd_price() { return end_price; }
    public String getCoupon_price() { return coupon_price; }
    public String getSales() { return sales; }
    public String getRecommend_msg() { return recommend_msg; }
}
