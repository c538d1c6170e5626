/*
 * The live-stream page PlayAcvtity opens for a live item (arguments url, id = the live's id, uuid =
 * its anchor): PlayerLive plays the stream and offers the room (anchor card, follow, like, share,
 * viewers, report). Below it is the live's chat room (the IM chat room named by the live's id):
 * joined on open, which announces the viewer to the room, and quit on leaving; the room's messages
 * are listed newest first, and a line sends one (RongIMUtil.sendChatRoomMessage, which also records
 * it with the server). Leaving gives incoming messages back to the app's listener.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import bf.cloud.android.playutils.BasePlayer;

import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.ChatroomLivingAdapter;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.interfaces.MyReceiveMessageListener;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.PlayerLive;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class LivePlayFragment extends Fragment {
    private PlayerLive playView;
    private BasePlayer player;
    private String url;
    private String id;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ChatroomLivingAdapter chatAdapter;
    private EditText chatText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_live_play, container, false);
        Bundle arguments = getArguments();
        url = arguments.getString("url");
        id = arguments.getString("id");
        Live live = new Live();
        live.setLive_id(id);
        live.setUuid(arguments.getString("uuid"));
        live.setLive_url(url);

        playView = (PlayerLive) rootView.findViewById(R.id.live_media_controller);
        playView.setActivity(getActivity());
        playView.setLive(live);
        player = playView.getPlayer();

        chatAdapter = new ChatroomLivingAdapter(getActivity(), messages);
        ((ListView) rootView.findViewById(R.id.lv_live_chatroom)).setAdapter(chatAdapter);
        chatText = (EditText) rootView.findViewById(R.id.et_live_chat);
        rootView.findViewById(R.id.btn_live_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChat();
            }
        });
        RongIMClient.setOnReceiveMessageListener(roomListener);
        RongIMUtil.getInstance().joinChatRoom(id);
        return rootView;
    }

    private final RongIMClient.OnReceiveMessageListener roomListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(final Message message, int left) {
            if (message.getConversationType() != Conversation.ConversationType.CHATROOM || !id.equals(message.getTargetId())) {
                return false;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
            return true;
        }
    };

    private void showMessage(Message message) {
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
    }

    private void sendChat() {
        String text = chatText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        final TextMessage content = TextMessage.obtain(text);
        content.setUserInfo(new UserInfo(App.user.getUuid(), App.user.getNickname(), App.user.getThumb_avatar()));
        RongIMUtil.getInstance().sendChatRoomMessage(content, id, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                if (!response.isFromCache()) {
                    ToastUtil.show2(response.getError_msg());
                }
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache()) {
                    chatText.setText("");
                    showMessage(Message.obtain(id, Conversation.ConversationType.CHATROOM, content));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setDataSource(url, null);
        player.start();
    }

    @Override
    public void onPause() {
        player.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        RongIMUtil.getInstance().quitChatRoom(id);
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
        player.release();
        try {
            playView.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
