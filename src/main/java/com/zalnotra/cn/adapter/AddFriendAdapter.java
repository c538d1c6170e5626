/*
 * Binds a list of Friend objects to rows of the item_friend layout, showing each friend's nickname
 * and thumbnail avatar, and reuses rows through a ViewHolder stored as the row's tag.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 显示用户列表
 */
public class AddFriendAdapter extends MyBaseAdapter {
    private List<Friend> friends = null;

    public AddFriendAdapter(Context context,List users) {
        super(context, users);
        // Keeps a typed reference to the same list given to the base class, so getView can read
        // Friend items without casting.
        friends = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_item_friend_nickname);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_item_friend_signature);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_friend_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = friends.get(position);
        holder.nickname.setText(friend.getNickname());
        // An empty thumbnail path is turned into null because Picasso rejects an empty path
        // string, while a null path is accepted and simply loads nothing into the view.
        Picasso.with(context)
                .load(TextUtils.isEmpty(friend.getThumb_avatar()) ? null : friend.getThumb_avatar())
                .into(holder.avatar);
        return convertView;
    }
    private class ViewHolder {
        TextView nickname;
        TextView signature;
        ImageView avatar;
    }

}
