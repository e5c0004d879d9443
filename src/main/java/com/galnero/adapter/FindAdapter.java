/*
 * Binds each ItemBean to an item_find row for a RecyclerView. It loads the main image with Glide,
 * fills the title, prices, sales count and coupon amount, and picks a store icon from the item
 * type.
 */
package com.galnero.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnero.bean.ItemBean;
import com.bralevo.R;

import java.util.List;

/**
 * Describe:RecyclerView适配器
 */
public class FindAdapter extends BaseQuickAdapter<ItemBean,BaseViewHolder>{

    /**
     * The list may be null; it is passed on to the base adapter along with the row layout.
     */
    public FindAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_find,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemBean bean) {
        Glide.with(mContext)
                .load(bean.getMaster_image())
                .into((ImageView) holder.getView(R.id.goods_image));
        holder.setText(R.id.goods_title,bean.getTitle());
        holder.setText(R.id.goods_newprice,"¥"+bean.getOld_price());
        holder.setText(R.id.goods_oldprice,"¥"+bean.getOld_price());
        holder.setText(R.id.end_price,"抵扣后："+"¥"+bean.getEnd_price());
        TextView textView  = holder.getView(R.id.goods_oldprice);
        // 中划线(抗锯齿)
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setVisibility(View.GONE);
        holder.setText(R.id.goods_number,"销量"+bean.getSales());
        holder.setText(R.id.goods_coupons,"¥"+bean.getCoupon_price());
        // Types 0 to 3 each set an icon; any other value leaves the icon view as it was, which on
        // a reused row is the previous item's icon.
        switch (bean.getItem_type()){
            case 0:
                holder.setImageResource(R.id.shop_iv,R.drawable.shop_tao);
                break;
            case 1:
                holder.setImageResource(R.id.shop_iv,R.drawable.shop_cat);
                break;
            case 2:
                holder.setImageResource(R.id.shop_iv,R.drawable.shop_jd);
                break;
            case 3:
                holder.setImageResource(R.id.shop_iv,R.drawable.shop_pdd);
                break;
        }
    }
}
