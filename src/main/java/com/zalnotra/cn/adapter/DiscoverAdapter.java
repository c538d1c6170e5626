/*
 * Supplies rows for a discover list by inflating item_discover_all at every position and tagging
 * the row with an empty ViewHolder. No item data is read, so every row shows the layout exactly as
 * inflated.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiscoverAdapter extends MyBaseAdapter {

    public DiscoverAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are created on every call, whatever convertView holds.
        if (true) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discover_all, null);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    private class ViewHolder {

        public ImageView image;
        public TextView label;
        public TextView subtitle;
        public TextView viewCount;
        public CircleImageView avatar;
        public TextView timeText;
        public TextView statusText;
    }
}
