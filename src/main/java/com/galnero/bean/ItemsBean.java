package com.galnero.bean;

import com.bralavik.bean.NewResultBean;

// A page of goods of the find page; its items (NewResultBean.ItemBean) are ItemBeans.
public class ItemsBean extends NewResultBean {
}
