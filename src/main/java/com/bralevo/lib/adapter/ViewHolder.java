/*
 * Caches one list row and the children found in it. get either inflates a new row, which stores
 * its holder as the row's tag, or takes that holder back from a recycled row. getView looks each
 * child up once and keeps it in a SparseArray, and the setters return the holder so calls can be
 * chained.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewHolder {

    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since the list attaches the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get depends on this tag to recover the holder from a recycled row.
        convertView.setTag(this);
    }

    // Reuses the holder kept in a recycled row, or inflates a new row.
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so the caller's target type decides, and a wrong type throws
        // ClassCastException at the assignment.
        return (V) view;
    }

    public ViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageResource(int id, String url) {
        ImageView iv = getView(id);
        Glide.with(context).load(url).into(iv);
        return this;
    }
}
