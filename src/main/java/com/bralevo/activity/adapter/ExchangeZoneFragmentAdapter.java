/*
 * Binds each GetItemBean to an item_exchange_zone row through BaseQuickAdapter, which inflates the
 * rows and calls convert once per item.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.data.bean.GetItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// Exchange goods: image, title and price.
public class ExchangeZoneFragmentAdapter extends BaseQuickAdapter<GetItemBean, BaseViewHolder> {

    public ExchangeZoneFragmentAdapter(List<GetItemBean> data) {
        super(R.layout.item_exchange_zone, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetItemBean item) {
        helper.setText(R.id.exchange_zone_title, item.title);
        // The price text gets a yuan sign in front, e.g. "12.5" shows as ¥12.5.
        helper.setText(R.id.exchange_zone_price, "¥" + item.price);
        // Glide shows home_product_default until item.pic has loaded.
        Glide.with(mContext).load(item.pic).placeholder(R.drawable.home_product_default)
                .into((ImageView) helper.getView(R.id.exchange_zone_image));
    }
}
