package com.bralevo.data.bean;

// A banner of the main page; click_class "view" (click_param "itemlist_class#cid", "itemdetail#id",
// "itemlist_tag#tag"), "url"/"webview" or "systemurl" (click_param is the url).
public class BannerBean {
    private String pic;
    private String click_class;
    private String click_param;

    public String getPic() { return pic; }
    public String getClick_class() { return click_class; }
    public String getClick_param() { return click_param; }
}
