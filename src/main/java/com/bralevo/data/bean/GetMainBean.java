/*
 * Read-only holder with getters only; items use NewResultBean.ItemBean and recommend_items use
 * ItemsBean, both from the com.bralavik beans.
 */
package com.bralevo.data.bean;

import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultBean;

import java.util.List;

// Today's picks: update count, banners, picks and recommendations.
public class GetMainBean {
    /**
     * A count, kept as text.
     */
    private String record_total;
    private List<BannerBean> banner;
    private List<NewResultBean.ItemBean> items;
    private List<ItemsBean> recommend_items;

    public String getRecord_total() { return record_total; }
    public List<BannerBean> getBanner() { return banner; }
    public List<NewResultBean.ItemBean> getItems() { return items; }
    public List<ItemsBean> getRecommend_items() { return recommend_items; }
}
