/*
 * Fills each grid cell of a discover section with a BfVod's name, description and cover image,
 * reusing cells through a ViewHolder stored as the view tag.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 功能描述 更多视频内容
 */
public class AllDiscoverGvAdapter extends MyBaseAdapter {

    public AllDiscoverGvAdapter(Context context,List vods){
        super(context,vods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_all_discover,null);
            holder.name = (TextView)convertView.findViewById(R.id.tv_vod_name);
            holder.about = (TextView)convertView.findViewById(R.id.tv_vod_about);
            holder.cover = (ImageView)convertView.findViewById(R.id.img_vod_cover);
            convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        BfVod vod = (BfVod)list.get(position);
        // An empty name or description is shown as a single space. Only an exact empty string
        // takes that branch, so a null value goes straight to setText.
        if(!"".equals(vod.getShowname())){
            holder.name.setText(vod.getShowname());
        }else{
            holder.name.setText(" ");
        }
        // The cover is loaded only for a non-empty URL. With an empty URL the call is skipped and
        // the ImageView keeps whatever it last showed.
        if(!"".equals(vod.getPic_url())){
            Picasso.with(context).load(vod.getPic_url()).into(holder.cover);
        }
        if(!"".equals(vod.getDescription())){
            holder.about.setText(vod.getDescription());
        }else {
            holder.about.setText(" ");
        }
        return convertView;
    }
    private class ViewHolder{
        public TextView name;
        public TextView about;
        public ImageView cover;
    }
}
