/*
 * Binds forum comments to list rows. Each call takes the ForumComment at the given position and
 * reuses or inflates an item_lv_comment row, caching a ViewHolder in the row's tag. It then fills
 * in the nickname, the comment text, a formatted time and an avatar loaded by Picasso. Nickname
 * and avatar are read through getUser(), so every comment must carry a non-null user.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.ForumComment;
import com.zalnotra.cn.utils.DateUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommunityDetailsAdapter extends MyBaseAdapter {

	/**
	 * One shared DateUtil instance turns each comment's numeric time into display text through
	 * formatSmartTime.
	 */
	private DateUtil dateUtil = DateUtil.getInstance();

	public CommunityDetailsAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumComment comment = (ForumComment) items.get(position);

		// Only a freshly inflated row needs its holder built. A recycled convertView already
		// carries one in its tag, which is read back below.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_comment, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_item_userName);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.img_item_userAvatar);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_item_commentContent);
			holder.date = (TextView) convertView.findViewById(R.id.tv_item_date);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Nickname, comment text and avatar are written only when the value is not the empty
		// string.
		if (!"".equals(comment.getUser().getNickname())) {
			holder.userName.setText(comment.getUser().getNickname());
		}

		if (!"".equals(comment.getComment())) {
			holder.content.setText(comment.getComment());
		}

		if (!"".equals(comment.getTime())) {
			String commentDate = dateUtil.formatSmartTime(comment.getTime().longValue());
			holder.date.setText(commentDate);
		}

		if (!"".equals(comment.getUser().getThumbAvatar())) {
			Picasso.with(App.getContext()).load(comment.getUser().getThumbAvatar())
					.into(holder.avatar);
		}

		return convertView;
	}

	/**
	 * Caches the four child views so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public TextView userName;
		public CircleImageView avatar;
		public TextView content;
		public TextView date;
	}
}
