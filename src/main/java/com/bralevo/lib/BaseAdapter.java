/*
 * Base for list adapters over a List of T: count, item and id come from the list, setList swaps it
 * and addList appends to it, both refreshing the view, and ViewHolder.getViewID caches row
 * children so a subclass's getView finds each one only once.
 */
package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        // Null becomes an empty list, so getCount finds a list after construction or setList.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<T> more) {
        if (more != null) {
            // Appends into the list object held, which is the caller's own list when one was
            // passed in.
            list.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        // Child views cached in the row's tag, found once per row.
        @SuppressWarnings("unchecked")
        public static <V extends View> V getViewID(View convertView, int id) {
            // The row's tag belongs to this cache; a tag of another type would fail this cast.
            SparseArray<View> views = (SparseArray<View>) convertView.getTag();
            if (views == null) {
                views = new SparseArray<View>();
                convertView.setTag(views);
            }
            View child = views.get(id);
            if (child == null) {
                child = convertView.findViewById(id);
                views.put(id, child);
            }
            return (V) child;
        }
    }
}
