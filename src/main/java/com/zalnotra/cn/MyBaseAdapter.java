/*
 * Base of the list adapters: holds the rows (list and items are the same list), the context and
 * an inflater; subclasses write getView.
 */
package com.zalnotra.cn;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    protected List<T> items;

    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.items = list;
    }

    public void setData(List<T> list) {
        this.list = list;
        this.items = list;
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        list.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
