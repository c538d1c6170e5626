/*
 * Lists online users from Friend entries. Each item_living_online row gets the nickname, a gender
 * icon and an avatar loaded by Picasso, and a new row and holder are created on every call.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LivingOnlineAdapter extends MyBaseAdapter {
	
	public LivingOnlineAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (true) {
			convertView = inflater.inflate(R.layout.item_living_online, null);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_living_online_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_living_online_nickname);
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.img_living_online_geneder);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		Friend friend = (Friend) items.get(position);
		holder.nickname.setText(friend.getNickname());
		// Only "2" selects the women icon. Any other value, including null, shows the men icon,
		// and putting the literal first keeps a null gender from throwing.
		holder.genderIcon.setImageResource("2".equals(friend.getGender()) ? R.mipmap.ic_my_women : R.mipmap.ic_my_men);
		// An empty thumbnail URL is passed as null, because Picasso rejects an empty path but
		// accepts a null one.
		Picasso.with(context).load(TextUtils.isEmpty(friend.getThumb_avatar()) ? null : friend.getThumb_avatar()).into(holder.avatar);

		return convertView;
	}

	private class ViewHolder {
		public CircleImageView avatar;
		public TextView nickname;
		public ImageView genderIcon;
	}
}
