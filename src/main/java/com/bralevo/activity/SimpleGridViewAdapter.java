/*
 * Shows each Module of the list as one grid cell: getView reuses or inflates an item_simple_grid
 * cell, finds its icon and name through the ViewHolder cache in BaseAdapter, loads module.ico into
 * the icon with Universal Image Loader and sets module.name as the text.
 */
package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Module;
import com.bralevo.lib.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// The module grid of the find page: icon and name.
public class SimpleGridViewAdapter extends BaseAdapter<Module> {

    public SimpleGridViewAdapter(Context context, List<Module> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled cell keeps its views and just gets new
        // data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_grid, parent, false);
        }
        ImageView icon = ViewHolder.getViewID(convertView, R.id.simple_grid_icon);
        TextView name = ViewHolder.getViewID(convertView, R.id.simple_grid_name);
        Module module = list.get(position);
        ImageLoader.getInstance().displayImage(module.ico, icon);
        name.setText(module.name);
        return convertView;
    }
}
