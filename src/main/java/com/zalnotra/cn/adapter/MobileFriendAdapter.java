/*
 * Shows phone-contact matches as rows with a nickname, an action label and an avatar.
 * getRelation_status picks the row's mode. Taps on the action label are forwarded to a Callback
 * together with the row position, so the hosting screen decides what the action does.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MobileFriendAdapter extends MyBaseAdapter {

    /**
     * Set through setCallback. It must be set before any action label is tapped, because onClick
     * calls it without a null check.
     */
    private Callback callback;

    public MobileFriendAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built only for a newly inflated row. Recycled rows reuse the one stored in
        // their tag.
        if (null == convertView) {

            convertView = inflater.inflate(R.layout.item_mobile_friend, null);

            ViewHolder holder = new ViewHolder();

            holder.nickname = (TextView) convertView.findViewById(R.id.tv_item_mobile_friend_nickname);

            holder.actionText = (TextView) convertView.findViewById(R.id.tv_item_mobile_friend_addorinvite);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_item_mobile_friend_avatar);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Friend friend = (Friend) items.get(position);
        holder.nickname.setText(friend.getNickname());
        // Status 1 shows the add label and loads the avatar. Status 5 shows the invite label and
        // hides the avatar. Any other value changes neither, so a recycled row keeps what its
        // previous item set.
        switch (friend.getRelation_status()) {
            case 1:
                holder.actionText.setText(R.string.tv_moblie_friend_add_action);
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(context).load(friend.getAvatar()).into(holder.avatar);
                break;
            case 5:
                holder.actionText.setText(R.string.tv_moblie_friend_invite_action);
                holder.avatar.setVisibility(View.GONE);
                break;
        }
        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // position.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onActionClick(view, position);
            }
        });
        return convertView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private class ViewHolder {

        TextView nickname;
        TextView actionText;
        CircleImageView avatar;
    }

    /**
     * Implemented by the hosting screen to receive the tapped label and the row position.
     */
    public interface Callback {
        void onActionClick(View view, int position);
    }
}
