/*
 * Rows of the home screen's Live tab: each live's anchor name and cover.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Live;

import java.util.List;

public class LiveAdapter extends MyBaseAdapter<Live> {

    public LiveAdapter(Context context, List<Live> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fragment_home, parent, false);
        }
        Live live = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_liveuser_name)).setText(live.getNickname());
        Picasso.with(context).load(live.getCover()).into((ImageView) convertView.findViewById(R.id.img_live_cover));
        return convertView;
    }
}
