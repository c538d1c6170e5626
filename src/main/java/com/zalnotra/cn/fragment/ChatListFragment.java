/*
 * Shows the user's RongIM conversations in a list with a two-item swipe menu on each row. On
 * resume it installs a local message listener and asks RongIMUtil for the conversation list.
 * onSuccess2 copies the result into the list behind ChatListAdapter and refreshes it, and each
 * incoming message sends the request again. On pause the listener is swapped for the
 * MyReceiveMessageListener from the interfaces package. Tapping a row opens ChattingActivity for
 * the other party, and the title's right button opens FriendActivity.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.ChattingActivity;
import com.zalnotra.cn.activtiy.FriendActivity;
import com.zalnotra.cn.adapter.ChatListAdapter;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.RongIMUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 聊聊
 */
public class ChatListFragment extends Fragment implements RongIMUtil.RongIMCallBack, AdapterView.OnItemClickListener {

    /**
     * The message code the handler answers by refreshing the adapter; only its being distinct
     * matters.
     */
    private static final int MSG_REFRESH = 10000;

    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;

    private ChatListAdapter chatAdapter;
    private SwipeMenuListView conversationList;
    /**
     * The same instance is shared with chatAdapter and refilled in place by onSuccess2.
     */
    private List<Conversation> conversations;

    private RongIMUtil rongUtil;
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug("onCreateView");
        View result = inflater.inflate(R.layout.fragment_chatlist, container, false);
        initViews(result);
        // Created in onCreateView, so it is bound to the main thread's Looper; a message sent to
        // it refreshes the adapter on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_REFRESH:
                        chatAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        return result;
    }


    private void initViews(View view) {
        rongUtil = RongIMUtil.getInstance();

        conversationList = (SwipeMenuListView) view.findViewById(R.id.lv_chatList);
        rightButton = (ImageView) view.findViewById(R.id.img_title_fragment_right);
        titleView = (TextView) view.findViewById(R.id.tv_title_fragment_center);
        leftButton = (ImageView) view.findViewById(R.id.img_title_fragment_left);

        //设置标题
        titleView.setText("\u804a\u804a");
        //隐藏左侧按钮
        leftButton.setVisibility(View.GONE);
        //设置右侧按钮图标
        rightButton.setImageResource(R.mipmap.ic_chatlist_title_right);

        //设置适配器
        conversations = new ArrayList<>();
        chatAdapter = new ChatListAdapter(App.getContext(), conversations);

        //配置左滑菜单
        initSwipeMenu();

        conversationList.setAdapter(chatAdapter);
        conversationList.setOnItemClickListener(this);

        //事件监听
        RxView.clicks(rightButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                FriendActivity.start(App.getContext());
            }
        });
    }

    private void initSwipeMenu() {
        // Builds the menu for each row: two items 200 pixels wide, whose order gives the index
        // seen by the click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem menuItemOne = new SwipeMenuItem(App.getContext());
                menuItemOne.setBackground(R.color.bg_chatlist_menu_one);
                menuItemOne.setWidth(200);
                menuItemOne.setTitle(R.string.tv_chatlist_menu_one);
                menuItemOne.setTitleSize(14);
                menuItemOne.setTitleColor(Color.WHITE);
                menu.addMenuItem(menuItemOne);
                SwipeMenuItem menuItemTwo = new SwipeMenuItem(App.getContext());
                menuItemTwo.setBackground(R.color.bg_chatlist_menu_two);
                menuItemTwo.setWidth(200);
                menuItemTwo.setTitle(R.string.tv_chatlist_menu_two);
                menuItemTwo.setTitleSize(14);
                menuItemTwo.setTitleColor(Color.WHITE);
                menu.addMenuItem(menuItemTwo);
            }
        };
        conversationList.setMenuCreator(creator);
        conversationList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 (the first item added) clears the row's unread state; index 1 only logs.
                switch (index) {
                    case 0: //标为已读
                        LogUtils.debug("\u70b9\u51fb\u4e86\u7b2c\u4e00\u4e2a");
                        //清除未读
                        clearUnread(position);
                        //刷新列表
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        LogUtils.debug("\u70b9\u51fb\u4e86\u7b2c\u4e8c\u4e2a");
                        break;
                }
                return false;
            }
        });
        // 方向
        conversationList.setSwipeDirection(1);
    }

    /**
     * Sends the request; the result comes back through onSuccess2 or onError2 on this fragment.
     */
    private void registerRongCallback() {
        RongIMUtil.getInstance().getConversationList(this);
    }

    private void clearUnread(int position) {
        // The swipe menu position is used directly as the adapter index.
        Conversation item = (Conversation) chatAdapter.getItem(position);
        String tId = item.getTargetId();

        RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), tId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The refresh goes through the handler, so the adapter is notified on the
                // handler's thread rather than in the Rong callback; on error nothing is
                // refreshed.
                handler.sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onSuccess2(List<Conversation> conversationsList) {
        Log.d("result", "onSuccess: ------------  \u83b7\u53d6\u6d88\u606f\u5217\u8868");
        // A null result leaves the current list and display unchanged.
        if (conversationsList != null) {
            conversations.clear();
            for (Conversation item : conversationsList) {
                conversations.add(item);
            }
            Message msg = new Message();
            msg.what = MSG_REFRESH;
            // Calling handleMessage directly runs the refresh at once on the calling thread
            // instead of queueing it through the handler.
            handler.handleMessage(msg);
        }
    }

    /**
     * Errors are ignored, and the list keeps its last content.
     */
    @Override
    public void onError2(String s) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Conversation conversation = (Conversation) adapterView.getItemAtPosition(position);
        String s = conversation.getSenderUserId();
        String oId = null;
        // The chat partner is the target id when the current user sent the last message, otherwise
        // the sender. For example, with current user A: sender A and target B opens B, and sender
        // B also opens B.
        if (s.equals(rongUtil.getCurrentUserId())) {    //当前用户是发件人
            oId = conversation.getTargetId();
        } else {
            oId = s;
        }
        Intent intent = new Intent(getActivity(), ChattingActivity.class);
        // ChattingActivity receives the partner's id under the key "id".
        intent.putExtra("id", oId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on each resume, so while the fragment is visible an incoming message reloads
        // the list.
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
        registerRongCallback();
        LogUtils.debug("ChatListFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the listener is replaced by the interfaces-package MyReceiveMessageListener, so
        // incoming messages no longer reload this list.
        RongIMClient.setOnReceiveMessageListener(new com.zalnotra.cn.interfaces.MyReceiveMessageListener());
    }


    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            LogUtils.debug("\u63a5\u6536\u5230\u6d88\u606f\uff0c\u6d88\u606f\u5217\u8868");
            //接收到消息了，刷新消息列表
            registerRongCallback();
            return false;
        }
    }
}
