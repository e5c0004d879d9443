/*
 * Read-only holder of one goods' details. The fields carry the snake_case JSON key names and only
 * getters exist, so the values come from reflective deserialization.
 */
package com.bralavik.bean;

import java.util.List;

// Goods details.
public class CommodityBean {
    private String title;
    private String recommend_msg;
    /**
     * Stored as text here, unlike the int item_type of the list cards, so compare it as a string
     * such as "2".
     */
    private String item_type; // "0" Taobao, "1" Tmall, "2" JD, "3" Pinduoduo
    private List<ImagesBean> images;
    /**
     * Prices stay text, as the server sends them; nothing here calculates with them.
     */
    private String old_price;
    private String end_price;
    private String coupon_price;
    private String coupon_begin;
    private String coupon_end;
    private String sales;
    private String detail_url;
    private String detail_remark;
    private String configmsg;
    private int is_buy; // 1 exchange at once, 2 after the confirm dialog
    /**
     * Each entry has the goods-card shape of ItemsBean.
     */
    private List<RecommendListBean> recommend_list;

    public String getTitle() { return title; }
    public String getRecommend_msg() { return recommend_msg; }
    public String getItem_type() { return item_type; }
    public List<ImagesBean> getImages() { return images; }
    public String getOld_price() { return old_price; }
    public String getEnd_price() { return end_price; }
    public String getCoupon_price() { return coupon_price; }
    public String getCoupon_begin() { return coupon_begin; }
    public String getCoupon_end() { return coupon_end; }
    public String getSales() { return sales; }
    public String getDetail_url() { return detail_url; }
    public String getDetail_remark() { return detail_remark; }
    public String getConfigmsg() { return configmsg; }
    public int getIs_buy() { return is_buy; }
    public List<RecommendListBean> getRecommend_list() { return recommend_list; }
}
