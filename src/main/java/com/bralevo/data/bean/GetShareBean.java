package com.bralevo.data.bean;

import java.io.Serializable;

// What the share screen shows and sends for a goods.
public class GetShareBean implements Serializable {
    public String title;
    public String pic;
    public String end_price;
    public String share_url;
    public String share_text;
}
