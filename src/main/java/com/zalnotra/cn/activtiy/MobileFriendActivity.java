/*
 * Shows the phone contacts from App.friends in one list with two tabs: the add tab lists entries
 * whose relation status is 1, and the invite tab lists those with status 5. initViews sorts the
 * contacts once into two backing lists. The tab click handlers then copy one of those lists into
 * displayedFriends, the single list given to the adapter, and refresh it. Row action clicks come
 * back through the adapter callback and are looked up by position in displayedFriends, so a
 * position refers to the tab currently shown.
 */
package com.zalnotra.cn.activtiy;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.MobileFriendAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 手机联系人页面
 */
public class MobileFriendActivity extends MmBaseActivity implements MobileFriendAdapter.Callback {

    /**
     * 手机联系人列表
     **/
    private ListView mobileFriendList;
    /**
     * 好友列表数据源
     **/
    private List<Friend> displayedFriends;
    /**
     * 关系状态为1的好友
     **/
    private List<Friend> mobileFriends;
    /**
     * 关系状态为5的好友
     **/
    private List<Friend> invitableFriends;
    /**
     * 好友列表适配器
     **/
    private MobileFriendAdapter mobileFriendAdapter;
    /**
     * 添加页签
     **/
    private TextView addTab;
    /**
     * 邀请页签
     **/
    private TextView inviteTab;
    /**
     * 回退按钮
     **/
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists from KitKat on, so older versions skip both this
        // flag and the dark status bar call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_addfriend_mobile);

        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // The three lists must exist before splitFriendsByStatus fills them.
        displayedFriends = new ArrayList<>();
        mobileFriends = new ArrayList<>();
        invitableFriends = new ArrayList<>();

        splitFriendsByStatus();
        // The add tab is the starting tab, so the list opens with the status-1 contacts.
        displayedFriends.addAll(mobileFriends);

        mobileFriendList = (ListView) findViewById(R.id.lv_mobile_friend);
        addTab = (TextView) findViewById(R.id.tv_addfriend_mobile_add);
        inviteTab = (TextView) findViewById(R.id.tv_addfriend_mobile_invite);
        backButton = (ImageView) findViewById(R.id.img_title_addfriend_left);

        // displayedFriends is the list object handed to the adapter, which is why the tab handlers
        // clear and refill it in place instead of assigning a new list.
        mobileFriendAdapter = new MobileFriendAdapter(App.getContext(), displayedFriends);
        mobileFriendList.setAdapter(mobileFriendAdapter);
        // Registering this activity routes each row's action click to onActionClick.
        mobileFriendAdapter.setCallback(this);

        bindListeners();
    }

    /**
     * 给界面添加监听器
     */
    private void bindListeners() {
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        // The add tab highlights itself, greys the invite tab, and swaps the status-1 contacts
        // into the displayed list.
        RxView.clicks(addTab).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                addTab.setBackgroundResource(R.drawable.bg_rb_mobile_friend_left);
                addTab.setTextColor(getResources().getColor(R.color.tv_white));

                inviteTab.setBackgroundResource(R.drawable.bg_rb_mobile_friend_right_un);
                inviteTab.setTextColor(getResources().getColor(R.color.tv_mobile_friend_un));

                // Clear-then-addAll keeps the same list instance the adapter was built with, so
                // notifyDataSetChanged sees the new contents.
                displayedFriends.clear();
                displayedFriends.addAll(mobileFriends);
                mobileFriendAdapter.notifyDataSetChanged();

                LogUtils.debug(mobileFriends.size() + "addData>>>>>>>>>>>>");
            }
        });

        // This mirrors the add tab: it highlights the invite tab and swaps in the status-5
        // contacts.
        RxView.clicks(inviteTab).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                inviteTab.setBackgroundResource(R.drawable.bg_rb_mobile_friend_right);
                inviteTab.setTextColor(getResources().getColor(R.color.tv_white));

                addTab.setBackgroundResource(R.drawable.bg_rb_mobile_friend_left_un);
                addTab.setTextColor(getResources().getColor(R.color.tv_mobile_friend_un));

                displayedFriends.clear();
                displayedFriends.addAll(invitableFriends);
                mobileFriendAdapter.notifyDataSetChanged();

                LogUtils.debug(invitableFriends.size() + "inviteData>>>>>>");
            }
        });
    }

    /**
     * 手机联系人邀请添加事件回调: a contact on the app ("add") gets a friend request, another an SMS invite.
     */
    @Override
    public void onActionClick(View v, int position) {
        AbsCallback<Response> callback = new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {

            }

            @Override
            public void notExist(Response response) {

            }
        };
        // The position indexes displayedFriends, so the same row number means a different contact
        // on each tab; for example, position 2 on the invite tab is the third status-5 contact.
        Friend friend = displayedFriends.get(position);
        if (friend.getRelation_status() == 1) {
            ImUtil.requestFriend(friend.getUuid(), " ", callback);
        } else {
            ImUtil.inviteFriendByMobile(friend.getMobile(), callback);
        }
    }

    /**
     * 将好友数据按关系状态区分为左右tab页数据
     */
    private void splitFriendsByStatus() {
        // This is a single pass over App.friends, and each list keeps the order of App.friends. A
        // contact whose status is neither 1 nor 5 lands in neither list and appears on no tab.
        for (Friend friend : App.friends) {
            switch (friend.getRelation_status()) {
                case 1:
                    mobileFriends.add(friend);
                    break;
                case 5:
                    invitableFriends.add(friend);
                    break;
                default:
                    break;
            }
        }
    }
}
