package com.bralevo.activity;

import com.bralavik.activity.CommodityListActivity;

// The goods of the subclass at extra position: named by extra list, cid from extra lists.
public class TaoShopModuleActivity extends CommodityListActivity {

    @Override
    protected String titleText() {
        return getIntent().getStringArrayListExtra("list").get(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected String cid() {
        return getIntent().getStringArrayListExtra("lists").get(getIntent().getIntExtra("position", 0));
    }
}
