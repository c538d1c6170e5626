/*
 * Lists blacklisted friends with avatar, nickname and signature, each row carrying a remove icon.
 * Tapping the icon asks ImUtil to take that friend's uuid off the blacklist. On a live success the
 * friend is dropped from this adapter's list and a confirmation toast is shown. A live failure
 * toasts the error message followed by its code.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.functions.Action1;

public class BlackListAdapter extends MyBaseAdapter {
    public BlackListAdapter(Context context, List c) {
        super(context, c);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blacklist, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_item_blacklist_nickname);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_item_blacklist_signature);
            holder.removeIcon = (ImageView) convertView.findViewById(R.id.img_item_blacklist_right);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_blacklist_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click and network callbacks below act on this row's Friend.
        final Friend friend = (Friend) list.get(position);
        // Empty thumbnail paths become null, which Picasso accepts as a request that loads
        // nothing.
        Picasso.with(App.getContext())
                .load(TextUtils.isEmpty(friend.getThumb_avatar()) ? null : friend.getThumb_avatar())
                .into(holder.avatar);
        holder.nickname.setText(friend.getNickname());
        holder.signature.setText(friend.getSignature());
        // A new click subscription is made every time the row is bound, including when a recycled
        // view is rebound to another friend.
        RxView.clicks(holder.removeIcon)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        handleRemoveClick(aVoid);
                    }

                    public void handleRemoveClick(Void aVoid) {
                        // In this callback, isExist is the failure path and notExist the success
                        // path.
                        ImUtil.removeFromBlacklist(friend.getUuid(), new AbsCallback() {
                            @Override
                            public void isExist(Object o) {
                                showError((Response) o);
                            }

                            @Override
                            public void notExist(Object o) {
                                onRemoved((Response) o);
                            }

                            public void showError(Response response) {
                                // Cached responses are ignored, so only a live reply from the
                                // server produces a toast.
                                if (!response.isFromCache()) {
                                    ToastUtil.show2(response.getError_msg()+ response.getError_code());
                                }
                            }

                            public void onRemoved(Response response) {
                                if (!response.isFromCache()) {
                                    // The friend is looked up again with indexOf instead of using
                                    // the bound position, because rows may have shifted while the
                                    // request was in flight. A result of -1, meaning the friend is
                                    // no longer in the list, skips removal but still shows the
                                    // toast.
                                    int index = list.indexOf(friend);
                                    if (index >= 0) {
                                        BlackListAdapter.this.removeItem(index);
                                    }
                                    ToastUtil.show2("解除拉黑成功");
                                }
                            }
                        });

                    }
                });
        return convertView;
    }

    private class ViewHolder {
        TextView nickname;
        TextView signature;
        ImageView removeIcon;
        ImageView avatar;
    }
}
