package com.galnero.bean;

import com.bralavik.bean.ItemsBean;

// A goods of the find page: the same JSON as a goods card.
public class ItemBean extends ItemsBean {
}
