/*
 * Backs an alphabetically sectioned friend list. It holds a List<Friend> that updateFriends
 * replaces before notifying the list, and it binds avatar, nickname and signature into item_friend
 * rows. As a SectionIndexer, it uses the character code of each friend's first sort letter as the
 * section number. getPositionForSection maps a section back to the first friend whose uppercased
 * sort letters start with that character.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Must be non-null before the list first asks for getCount, since size() is called on it
     * directly.
     */
    private List<Friend> friends = null;
    private Context context;

    public FriendAdapter(Context context, List<Friend> data) {
        this.context = context;
        this.friends = data;
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void updateFriends(List<Friend> data) {
        // The caller's list is stored by reference, so later changes to it appear here on the next
        // refresh.
        this.friends = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Friend friend = this.friends.get(position);
        // Inflates and caches the holder only for a new row. A recycled row hands its holder back
        // through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_friend, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_friend_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_item_friend_nickname);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_item_friend_signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ////////////////////////// 绑定分类 ///////////////////////////
        getSectionForPosition(position);
        ////////////////////////// 绑定分类 ///////////////////////////

        ////////////////////////// 头像绑定 ///////////////////////////
        Picasso.with(context).load(TextUtils.isEmpty(friend.getThumb_avatar()) ? null : friend.getThumb_avatar()).
                into(holder.avatar);
        ////////////////////////// 头像绑定 ///////////////////////////

        ////////////////////////// 昵称绑定 ///////////////////////////
        holder.nickname.setText(friend.getNickname());
        ////////////////////////// 昵称绑定 ///////////////////////////

        ////////////////////////// 签名绑定 ///////////////////////////
        holder.signature.setText(friend.getSignature());
        ////////////////////////// 签名绑定 ///////////////////////////

        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section number is the raw char code, not an index. For example, sort letters "B..."
        // give 66 and "b..." give 98. An empty sort string throws from charAt(0).
        return this.friends.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top, so the first match wins. For example, section 66 returns the index
        // of the first friend whose sort letters start with "b" or "B", and -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = this.friends.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied. Only the two position/section lookups are implemented.
        return null;
    }

    private class ViewHolder {

        ImageView avatar;
        TextView nickname;
        TextView signature;
    }
}
