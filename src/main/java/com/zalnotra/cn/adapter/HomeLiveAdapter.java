/*
 * Renders home-page video entries (BfVod). Each row shows a formatted view count, the show name, a
 * cover image and a fixed VOD status badge. The uploader's nickname and avatar are fetched
 * asynchronously through ImUtil.getFriendDetail using the entry's from_uuid. The holder records
 * which BfVod it was last bound to, and the callback writes user details only if the holder still
 * points to that entry, so a late reply cannot change a row showing something else.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeLiveAdapter extends MyBaseAdapter {

    public HomeLiveAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (true) {

            // Every call inflates a new row and stores a fresh holder in its tag.
            convertView = inflater.inflate(R.layout.item_fragment_home, null);

            final ViewHolder holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_liveuser);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_liveuser_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_liveuser_address);
            holder.views = (TextView) convertView.findViewById(R.id.tv_live_views);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_live_cover);
            holder.status = (TextView) convertView.findViewById(R.id.tv_home_status);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final BfVod bfVod = (BfVod) items.get(position);

        // tv_home_views is a format string that takes the view count. The result goes through
        // Html.fromHtml so markup in the resource is rendered as styled text.
        String views = String.format(context.getResources().getString(R.string.tv_home_views), bfVod.getViews());
        holder.views.setText(Html.fromHtml(views));

        holder.address.setText(bfVod.getShowname());

        // Set before the request starts, so the identity check in bindUser can compare against
        // this row's entry.
        holder.bound = bfVod;
        ImUtil.getFriendDetail(bfVod.getFrom_uuid(), new AbsCallback() {
            @Override
            public void isExist(Object response) {
                checkResponse((Response) response);
            }

            @Override
            public void notExist(Object response) {
                bindUser((Response) response);
            }

            // isExist replies leave the row unchanged, whether cached or fresh.
            public void checkResponse(Response response) {
                if (!response.isFromCache()) {

                }
            }

            public void bindUser(Response response) {
                // This is a reference comparison: the reply is dropped once the holder has been
                // rebound to any other BfVod object.
                if (holder.bound != bfVod) {
                    return;
                }
                holder.nickname.setText(response.getNickname());
                Picasso.with(context).load(response.getThumb_avatar()).into(holder.avatar);
            }
        });

        Picasso.with(context).load(bfVod.getPic_url()).into(holder.cover);
        // Every row gets the same VOD badge background and label.
        holder.status.setBackgroundResource(R.mipmap.img_home_vod);
        holder.status.setText(R.string.tv_home_vod_vr);
        return convertView;
    }

    private class ViewHolder {

        private CircleImageView avatar;
        private TextView nickname;
        private TextView address;
        private TextView views;
        private ImageView cover;
        private TextView status;

        private BfVod bound;
    }
}
