/*
 * Binds ItemsBean entries to item_recommend_two rows in a RecyclerView: onCreateViewHolder
 * inflates a row and Holder finds its image, title and price views once, then onBindViewHolder
 * fills them and hooks the row click to the listener given through setListener.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavik.bean.ItemsBean;
import com.bralevo.R;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

// Recommended goods: image, title and price after deduction.
public class RecommendListAdapterTwo extends RecyclerView.Adapter<RecommendListAdapterTwo.Holder> {

    private final Context context;
    private final List<ItemsBean> list;
    /**
     * May stay null, and clicks are then ignored; it can be set or changed after binding, because
     * the click handler reads it only when tapped.
     */
    private MyRecyclerItemClickListener listener;

    public RecommendListAdapterTwo(Context context, List<ItemsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(MyRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recommend_two, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ItemsBean item = list.get(position);
        Glide.with(context).load(item.getMaster_image()).placeholder(R.drawable.home_product_default).into(holder.image);
        holder.title.setText(item.getTitle());
        // The label reads as the price after deduction; e.g. end_price "9.9" shows as 抵扣后：¥9.9.
        holder.price.setText("抵扣后：¥" + item.getEnd_price());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not taken from bind time, so it follows
                    // rows inserted or removed since binding.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the three child views so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.recommend_two_image);
            title = (TextView) view.findViewById(R.id.recommend_two_title);
            price = (TextView) view.findViewById(R.id.recommend_two_price);
        }
    }
}
