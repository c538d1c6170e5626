/*
 * Shows friend requests read from Realm as AddFriendRealm rows, each with an avatar, nickname and
 * remark, plus a state area chosen by the request's status code. A pending request (status 1)
 * shows an accept icon. Tapping it sends an acceptance through ImUtil. On a success that did not
 * come from cache, the status is written back as 2 through the AddFriendRealmHelper and the list
 * is redrawn. Statuses 2 and 3 show a fixed label instead of the icon.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.Realm.AddFriendRealm;
import com.zalnotra.cn.Realm.AddFriendRealmHelper;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.functions.Action1;

/**
 * 显示从realm中取出的AddFriendRealm数据
 */
public class AddFriendFromRealmAdapter extends MyBaseAdapter<AddFriendRealm>{
    /**
     * Supplied by the caller and used only to store the new status after a request is accepted.
     */
    private AddFriendRealmHelper realmHelper;
    public AddFriendFromRealmAdapter(Context context, List list, AddFriendRealmHelper realmHelper){
        super(context, list);
        this.realmHelper = realmHelper;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 每次都重新加载布局，不复用convertView
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addfriend, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_addfriend_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_addfriend_nickname);
            holder.content = (TextView) convertView.findViewById(R.id.tv_addfriend_content);
            holder.added = (TextView) convertView.findViewById(R.id.tv_addfriend_added);
            holder.accept = (ImageView) convertView.findViewById(R.id.img_addfriend_accept);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final AddFriendRealm realm = list.get(position);
        holder.nickname.setText(realm.getNickname());
        LogUtils.log(realm.getNickname()+":realm.getNickname()>>>>>>>>>>>");
        holder.content.setText(realm.getRemark());
        // The avatar image is loaded from the item's getNote() value.
        Picasso.with(App.getContext()).load(realm.getNote())
                .into(holder.avatar);
        final ViewHolder finalHolder = holder;
        // 请求列表的三种状态
        if (realm.getStatus() == 1) {//未添加
            finalHolder.accept.setVisibility(View.VISIBLE);
            finalHolder.added.setVisibility(View.GONE);
            // Because each call inflates a new row, this click subscription is always attached to
            // a view that has no earlier subscription.
            RxView.clicks(finalHolder.accept)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            handleAcceptClick(aVoid);
                        }

                        public void handleAcceptClick(Void aVoid) {
                            LogUtils.log(realm.getUuid()+"adapter uuid");

                            // Accepts the request identified by the item's uuid, with a
                            // single-space message. In the callback, isExist is handled as the
                            // failure path and notExist as the success path.
                            ImUtil.respondFriendRequest(realm.getUuid()," ", true, new AbsCallback() {
                                @Override
                                public void isExist(Object o) {
                                    showError((Response) o);
                                }

                                @Override
                                public void notExist(Object o) {
                                    onAccepted((Response) o);
                                }

                                public void showError(Response response) {
                                    // Responses flagged as coming from cache are ignored, so only
                                    // a live server reply shows an error toast.
                                    if (!response.isFromCache()) {
                                        LogUtils.log(response.getError_msg());
                                        ToastUtil.show2(response.getError_msg());
                                    }
                                }

                                public void onAccepted(Response response) {
                                    // Only a live success changes state. The stored status becomes
                                    // 2, then notifyDataSetChanged rebinds every row, and this row
                                    // shows the 已添加 label once its item reports status 2.
                                    if (!response.isFromCache()) {
                                        realmHelper.updateStatus(realm.getUuid(),2);
                                        AddFriendFromRealmAdapter.this.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
        } else if (realm.getStatus() == 2) {//已添加
            finalHolder.accept.setVisibility(View.GONE);
            finalHolder.added.setVisibility(View.VISIBLE);
            finalHolder.added.setText("已添加");
        } else if (realm.getStatus() == 3) {//已拒绝
            finalHolder.accept.setVisibility(View.GONE);
            finalHolder.added.setVisibility(View.VISIBLE);
            finalHolder.added.setText("已拒绝");
        }
        // For status values other than 1, 2 or 3 no branch runs, so the accept icon and the label
        // keep the visibility defined in item_addfriend.
        return convertView;
    }

    /**
     * Stored as the row tag. Here it only groups the looked-up views, since rows are inflated anew
     * on each bind.
     */
    private class ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView added;
        public ImageView accept;
    }
}
