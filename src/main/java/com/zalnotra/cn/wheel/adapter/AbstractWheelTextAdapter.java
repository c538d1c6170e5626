/*
 * Gives a WheelView its rows: each item is the given layout (a TextView) showing getItemText(index).
 */
package com.zalnotra.cn.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    private final LayoutInflater inflater;
    private final int itemResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The row of an item; an index of -1 gives an empty row (above the first or below the last item). */
    public View getItem(int index, ViewGroup parent) {
        TextView view = (TextView) inflater.inflate(itemResource, parent, false);
        view.setText(index < 0 ? "" : getItemText(index));
        return view;
    }
}
