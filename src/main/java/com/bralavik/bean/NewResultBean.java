package com.bralavik.bean;

import java.util.List;

// A page of goods with the total count.
public class NewResultBean {
    private String record_total;
    private List<ItemBean> item;

    public String getRecord_total() { return record_total; }
    public List<ItemBean> getItem() { return item; }

    // Extends the find page's item so one parsed item fits both kinds of list.
    public static class ItemBean extends com.galnero.bean.ItemBean {
    }
}
