/*
 * Grid of the watch history: each cell shows the video's cover and name, and in edit mode a check
 * box that mirrors checkedStates (every position starts unchecked).
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.BfVodHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodHistoryAdapter extends MyBaseAdapter<BfVodHistory> {
    public Map<Integer, Boolean> checkedStates = new HashMap<>();
    private int checkBoxVisibility = View.GONE;

    public VodHistoryAdapter(Context context, List<BfVodHistory> list) {
        super(context, list);
        for (int i = 0; i < list.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vod_history, parent, false);
        }
        BfVod bfVod = list.get(position).getBfVod();
        ((TextView) convertView.findViewById(R.id.tv_vod_history_name)).setText(bfVod.getShowname());
        Picasso.with(context).load(bfVod.getPic_url()).into((ImageView) convertView.findViewById(R.id.img_vod_history_cover));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbox_vod_history);
        checkBox.setVisibility(checkBoxVisibility);
        checkBox.setChecked(checkedStates.get(position));
        return convertView;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckBoxVisibility(int visibility) {
        checkBoxVisibility = visibility;
    }
}
