/*
 * Binds Friend entries to fan rows and lets the user follow or unfollow from each row's check box.
 * getView inflates item_my_focus and sets the box from getIs_focus: 0 means unchecked and any
 * other value means checked. It shows the nickname with a gender icon, the signature and the
 * avatar, then attaches a listener. When the box is checked the listener calls ImUtil.focusFriend,
 * and when it is unchecked it calls ImUtil.unfocusFriend. Replies arrive through AbsCallback: the
 * isExist path logs the reply's error message, and the notExist path shows a success toast unless
 * the reply came from cache.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FansAdapter extends MyBaseAdapter {
	
	public FansAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.debug("adapter data size :" + items.size());
		// Every call inflates a new row and builds its holder.
		if (true) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_focus, null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.img_focus_avatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_item_focus_nickname);
			holder.signature = (TextView) convertView
					.findViewById(R.id.tv_item_focus_signature);
			holder.focusBox = (CheckBox) convertView
					.findViewById(R.id.cbox_item_focus_right);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Friend friend = (Friend) items.get(position);
		// Applies the cbox_my_fans button drawable. FocusAdapter inflates the same layout but
		// keeps the layout's default box.
		holder.focusBox.setButtonDrawable(R.drawable.cbox_my_fans);
		// The checked state is restored before the listener below is attached, so setting it from
		// getIs_focus does not send a follow or unfollow request.
		if (friend.getIs_focus().intValue() == 0) {
			holder.focusBox.setChecked(false);
		} else {
			holder.focusBox.setChecked(true);
		}
		holder.nickname.setText(friend.getNickname());

		// Gender "1" puts the men icon to the right of the nickname and "2" the women icon. A null
		// gender clears the compound drawables, and any other value leaves them as inflated.
		if (friend.getGender() != null) {
			if (friend.getGender().equals("1")) {
				// setBounds is required because setCompoundDrawables, unlike the
				// WithIntrinsicBounds variant, draws with the drawable's current bounds. Here
				// those bounds are its minimum width and height.
				Drawable mDrawable = context.getResources().getDrawable(
						R.mipmap.ic_my_men);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				holder.nickname.setCompoundDrawables(null, null, mDrawable,
						null);
			} else if (friend.getGender().equals("2")) {
				Drawable mDrawable = context.getResources().getDrawable(
						R.mipmap.ic_my_women);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
						mDrawable.getMinimumHeight());
				holder.nickname.setCompoundDrawables(null, null, mDrawable,
						null);
			}
		} else {
			holder.nickname.setCompoundDrawables(null, null, null, null);
		}

		if ("".equals(friend.getSignature())) {
			holder.signature.setText("");
		} else {
			holder.signature.setText(friend.getSignature());
		}

		// An empty thumbnail URL shows the launcher icon instead of starting a Picasso load.
		if (!"".equals(friend.getThumb_avatar())) {
			Picasso.with(context).load(friend.getThumb_avatar())
					.into(holder.avatar);
		} else {
			holder.avatar.setImageResource(R.mipmap.ic_launcher);
		}

		// The listener captures this row's final Friend, so a tap acts on that entry's uuid.
		holder.focusBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) { // 关注
							ImUtil.focusFriend(friend.getUuid(), new AbsCallback() {
								@Override
								public void isExist(Object response) {
									logError((Response) response);
								}

								@Override
								public void notExist(Object response) {
									showFollowToast((Response) response);
								}

								public void logError(Response response) {
									LogUtils.debug(response.getError_msg());
								}

								public void showFollowToast(Response response) {
									// A reply served from cache stays silent, so the toast shows
									// only for a fresh reply.
									if (!response.isFromCache()) {
										ToastUtil.show2("关注成功");
									}
								}
							});
						} else {// 移除主播
							// Mirrors the follow branch: isExist logs the error message, and
							// notExist toasts the unfollow success unless the reply came from
							// cache.
							ImUtil.unfocusFriend(friend.getUuid(), new AbsCallback() {
								@Override
								public void isExist(Object response) {
									logError((Response) response);
								}

								@Override
								public void notExist(Object response) {
									showUnfollowToast((Response) response);
								}

								public void logError(Response response) {
									LogUtils.debug(response.getError_msg());
								}

								public void showUnfollowToast(Response response) {
									if (!response.isFromCache()) {
										ToastUtil.show2("取消关注成功");
									}
								}
							});
						}
					}
				});
		return convertView;
	}

	private class ViewHolder {
		private CircleImageView avatar;
		private TextView nickname;
		private TextView signature;
		private CheckBox focusBox;
	}
}
