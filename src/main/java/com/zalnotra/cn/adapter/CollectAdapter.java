/*
 * Lists collected videos with a title, cover image and selection checkbox. A static map from
 * position to checked state drives both the checkbox and an overlay image on the cover, which is
 * visible only for checked rows. The map can be swapped through setCheckedStates, and the
 * checkboxes shown through setCheckBoxVisibility.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends MyBaseAdapter {
    /**
     * Static, so every CollectAdapter reads the same map and a new instance replaces it.
     */
    public static Map<Integer, Boolean> checkedStates;
    private int checkBoxVisibility = View.GONE;

    public CollectAdapter(Context context, List list) {
        super(context, list);
        checkedStates = new HashMap<>();
        // Seeds one false entry per item, e.g. {0:false, 1:false} for two collected videos.
        for (int i = 0, length = list.size(); i < length; i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_collect, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox_collect);
            holder.coverSelector = (ImageView) convertView.findViewById(R.id.img_collect_cover_selector);
            holder.title = (TextView) convertView.findViewById(R.id.tv_collect_title);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_collect_cover);
            holder.time = (TextView) convertView.findViewById(R.id.tv_collect_time);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        BfVod bfVod = (BfVod) list.get(position);
        holder.checkBox.setVisibility(checkBoxVisibility);
        holder.title.setText(bfVod.getShowname());
        // Unboxes the map value for this position, so the map needs an entry for every position or
        // a NullPointerException follows.
        holder.checkBox.setChecked(getCheckedStates().get(position));
        Picasso.with(context).load(bfVod.getPic_url()).into(holder.cover);
        // The selector image over the cover is visible exactly when the row is checked, so it
        // tracks the checkbox state.
        if (getCheckedStates().get(position)) {
            holder.coverSelector.setVisibility(View.VISIBLE);
        } else {
            holder.coverSelector.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public CheckBox checkBox;
        public ImageView cover;
        public ImageView coverSelector;
        public TextView title;
        public TextView time;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Writes the static field, so the new map applies to every CollectAdapter instance.
     */
    public void setCheckedStates(Map<Integer, Boolean> checkedStates) {
        CollectAdapter.checkedStates = checkedStates;
    }

    public void setCheckBoxVisibility(int checkBoxVisibility) {
        this.checkBoxVisibility = checkBoxVisibility;
    }
}
