/*
 * Renders forum posts as rows with the author's avatar and nickname, the title, the post body
 * parsed as HTML, a relative publish date and the comment count. It follows the holder pattern,
 * inflating only when no recycled view is passed in. Each field is written only when its value is
 * not the empty string, so an empty value leaves whatever the recycled row last held.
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
import com.zalnotra.cn.domain.Forum;
import com.zalnotra.cn.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommunityAdapter extends MyBaseAdapter {
    private DateUtil dateUtil = DateUtil.getInstance();

    public CommunityAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_community, null);
            holder.head = (ImageView) convertView.findViewById(R.id.img_community_head);
            holder.cover = (TextView) convertView.findViewById(R.id.tv_community_cover);
            holder.commentCount = (TextView) convertView.findViewById(R.id.tv_community_commentcount);
            holder.date = (TextView) convertView.findViewById(R.id.tv_community_date);
            holder.filename = (TextView) convertView.findViewById(R.id.tv_community_filename);
            holder.username = (TextView) convertView.findViewById(R.id.tv_community_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Forum forum = (Forum) list.get(position);
        if (!"".equals(forum.getForum_details())) {
            // Html.fromHtml turns the post body's markup into styled text instead of showing raw
            // tags.
            holder.cover.setText(Html.fromHtml(forum.getForum_details()));
        }
        if (!"".equals(forum.getTitle())) {
            holder.filename.setText(forum.getTitle());
        }
        // forum.getUser() must not be null, since both the nickname and avatar checks dereference
        // it.
        if (!"".equals(forum.getUser().getNickname())) {
            holder.username.setText(forum.getUser().getNickname());
        }
        if (!"".equals(forum.getUser().getThumbAvatar())) {
            Picasso.with(context).load(forum.getUser().getThumbAvatar()).into(holder.head);
        }
        if (!"".equals(forum.getPublish_time())) {
            // The publish time must be a decimal long string; parseLong throws
            // NumberFormatException otherwise. The parsed value goes to formatRelativeDay, which
            // produces the shown text.
            String time = dateUtil.formatRelativeDay(Long.parseLong(forum.getPublish_time()));
            holder.date.setText(time);
        }
        if (!"".equals(forum.getCommentNums())) {
            // toString is called on the comment count, so getCommentNums must not return null.
            holder.commentCount.setText(forum.getCommentNums().toString());
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView head;
        public TextView username;
        public TextView filename;
        public TextView cover;
        public TextView commentCount;
        public TextView date;
    }
}
