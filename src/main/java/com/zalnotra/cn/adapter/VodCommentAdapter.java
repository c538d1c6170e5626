/*
 * Binds video comments (BfVodComment) to item_vod_comment rows. Time and comment text come
 * straight from the item. Avatar and nickname are fetched through ImUtil.getFriendDetail with the
 * commenter's from_uuid. The holder keeps the comment it was last bound to, so the asynchronous
 * reply is applied only if the row still shows that comment.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVodComment;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.DateUtil;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.StringUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The typed base adapter lets items.get return a BfVodComment without a cast.
 */
public class VodCommentAdapter extends MyBaseAdapter<BfVodComment> {

    public VodCommentAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated. Recycled rows reuse the tagged
        // holder.
        if (null == convertView) {
            ViewHolder holder = new ViewHolder();

            convertView =inflater.inflate(R.layout.item_vod_comment, null);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_vod_comment_avatar);

            holder.nickname = (TextView) convertView.findViewById(R.id.tv_vod_comment_nickname);

            holder.comment = (TextView) convertView.findViewById(R.id.tv_vod_comment_comment);

            holder.time = (TextView) convertView.findViewById(R.id.tv_vod_comment_time);

            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final BfVodComment bfVodComment = items.get(position);

        // A null time clears the text so a recycled row does not keep an earlier comment's time.
        // Otherwise DateUtil.formatRelativeDay formats it.
        if (bfVodComment.getTime()!=null){
            holder.time.setText(DateUtil.formatRelativeDay(bfVodComment.getTime().longValue()));
        } else {
            holder.time.setText("");
        }

        // Likewise, an empty comment clears the text instead of leaving stale content.
        if (!StringUtils.isEmpty(bfVodComment.getComment())){
            holder.comment.setText(bfVodComment.getComment());
        } else {
            holder.comment.setText("");
        }

        // Recorded before the request, so bindUserAvatar can tell whether the row was rebound
        // meanwhile.
        holder.bound = bfVodComment;
        ImUtil.getFriendDetail(bfVodComment.getFrom_uuid(), new AbsCallback() {
            @Override
            public void isExist(Object response) {
                checkResponse((Response) response);
            }

            @Override
            public void notExist(Object response) {
                bindUserAvatar((Response)response);
            }
            public void checkResponse(Response response) {
                if (!response.isFromCache()) {
                }
            }
            public void bindUserAvatar(Response response) {
                // The reply is discarded if the holder now refers to a different comment object.
                if (holder.bound != bfVodComment) {
                    return;
                }
                // Only non-cached replies update the row. The nickname is replaced only when the
                // reply carries a non-empty one, so an empty nickname leaves the current text in
                // place.
                if (!response.isFromCache()) {
                    Picasso.with(context).load(response.getThumb_avatar()).into(holder.avatar);
                    if (!StringUtils.isEmpty(response.getNickname())){
                        holder.nickname.setText(response.getNickname());
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        public CircleImageView avatar;

        public TextView nickname;

        public TextView comment;

        public TextView time;

        public BfVodComment bound;
    }
}
