/*
 * Produces rows for a live-history list by inflating item_history_live at every position. No item
 * data is bound, so each row shows the layout as inflated.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;

import java.util.List;

public class LiveHistoryAdapter extends MyBaseAdapter {

    public LiveHistoryAdapter(Context context, List items) {
        super(context,items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and returned unchanged.
        if (true) {
            convertView = inflater.inflate(R.layout.item_history_live, null);
            new ViewHolder();
        }

        return convertView;
    }

    private class ViewHolder {
    }
}
