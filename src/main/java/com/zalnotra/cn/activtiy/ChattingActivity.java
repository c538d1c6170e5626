/*
 * Runs a one-to-one chat screen against the Rong IM client for the peer id passed in the "id"
 * extra. The shared messages list backs chatAdapter. loadMessages replaces its contents with the
 * latest 20 messages, while a pull-to-refresh appends older remote history after a fixed delay.
 * Sending goes through RongIMUtil and, on either callback, clears the input and reloads the list.
 * From onStart or onResume until onPause, a receive listener reloads the list and clears the
 * unread count on each incoming message; onPause hands receiving to a different listener. The
 * title shows the friend's nickname or falls back to the raw id, and the hold-to-talk label only
 * toggles a voice overlay and its animations.
 */
package com.zalnotra.cn.activtiy;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.ChattingAdapter;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.XListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 私信界面
 */
public class ChattingActivity extends MmBaseActivity implements TextWatcher, View.OnClickListener, XListView.IXListViewListener {
    /**
     * Log tag used by the Android Log calls in the message loading and receiving callbacks.
     */
    private static final String logTag = "result";

    /**
     * 页面中头布局的返回按钮
     */
    private ImageView titleLeftImage;
    /**
     * 页面中头布局的查看好友信息按钮
     */
    private ImageView titleRightImage;
    private CheckBox voiceCheckBox;
    private ImageView boxTwoImage;
    private ImageView boxThreeImage;
    private ImageView boxFourImage;

    private ImageView voiceAnimOne;
    private ImageView voiceAnimTwo;
    private ImageView voiceAnimThree;
    private ImageView voiceAnimCenter;

    private FrameLayout voiceLayout;
    /**
     * 语音按钮
     */
    private TextView voiceTextView;
    private EditText inputEdit;
    private TextView titleText;
    private ChattingAdapter chatAdapter;
    /**
     * Backing list given to chatAdapter; loadMessages and loadHistoryMessages change it in place
     * and then call notifyDataSetChanged.
     */
    private List<Message> messages;
    /**
     * Peer user id read from the "id" extra; it is the target id of every Rong call here and the
     * fallback title text.
     */
    private String conversationId;
    private RongIMUtil imUtil;
    private String placeholderId;
    private XListView messageList;
    /**
     * Created on the main thread in onCreate and used only to delay the pull-to-refresh history
     * load.
     */
    private Handler handler;
    private Gson gson;
    private Button sendButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        // 从意图中获取聊天对象的id
        Intent intent = getIntent();
        // Read before initViews because the friend-detail lookup started there needs this id.
        conversationId = intent.getStringExtra("id");
        initViews();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusUtil.setStatusBarDark(true, this);
        // 获取融云工具类对象
        imUtil = RongIMUtil.getInstance();
        // 初始化Handler对象
        handler = new Handler();
    }


    /**
     * Static launcher that stores the peer id under the "id" extra; FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a non-Activity context such as the application context.
     */
    public static void start(Context context, String idStr) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("id", idStr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 获取XListView控件
        messageList = (XListView) findViewById(R.id.xlv_chatting);
        // 获取标题栏左边返回按钮
        titleLeftImage = (ImageView) findViewById(R.id.img_title_chatting_left);
        // 获取名称右边查看个人信息按钮
        titleRightImage = (ImageView) findViewById(R.id.img_title_chatting_right);
        voiceCheckBox = (CheckBox) findViewById(R.id.cbox_chatting_box_one);
        boxTwoImage = (ImageView) findViewById(R.id.img_chatting_box_two);
        boxThreeImage = (ImageView) findViewById(R.id.img_chatting_box_three);
        // 获取发送按钮
        boxFourImage = (ImageView) findViewById(R.id.img_chatting_box_four);
        // Clicks reach onClick, which sends the message; afterTextChanged swaps this image with
        // boxThreeImage as the input changes.
        boxFourImage.setOnClickListener(this);
        // 获取语音布局
        voiceLayout = (FrameLayout) findViewById(R.id.fl_chatting_voice);
        // 获取语音动画
        voiceAnimOne = (ImageView) findViewById(R.id.img_anim_voice_one);
        voiceAnimTwo = (ImageView) findViewById(R.id.img_anim_voice_two);
        voiceAnimThree = (ImageView) findViewById(R.id.img_anim_voice_three);
        voiceAnimCenter = (ImageView) findViewById(R.id.img_anim_voice_center);
        // 获取输入区域
        voiceTextView = (TextView) findViewById(R.id.tv_chatting_voice);
        inputEdit = (EditText) findViewById(R.id.et_chatting_content);
        // Registers this activity as the TextWatcher; only afterTextChanged does any work.
        inputEdit.addTextChangedListener(this);
        // 获取顶部标题
        titleText = (TextView) findViewById(R.id.tv_title_chatting_center);
        //返回键关闭当前页面
        titleLeftImage.setOnClickListener(this);
        /*
          页面内容显示区域的XListView控件初始化
         */
        messages = new ArrayList<Message>();
        chatAdapter = new ChattingAdapter(this, messages);
        messageList.setAdapter(chatAdapter);
        // Pulling down calls onRefresh, which loads older history; the footer is hidden just below
        // and onLoadMore does nothing.
        messageList.setPullRefreshEnable(true);
        messageList.setXListViewListener(this);
        messageList.setmFooterViewVisibility(View.GONE);
        // 获取好友信息
        ImUtil.getFriendDetail(conversationId, new AbsCallback() {
            @Override
            public void isExist(Object response) {
                showErrorTitle((Response) response);
            }

            @Override
            public void notExist(Object response) {
                showNicknameTitle((Response) response);
            }

            /**
             * 显示用户ID，无昵称使用
             */
            public void showErrorTitle(Response response) {
                // Cached replies are skipped; a fresh reply that reaches isExist logs the error
                // message and sets the title to the raw conversation id.
                if (!response.isFromCache()) {
                    LogUtils.log("chatting" + response.getError_msg());
                    titleText.setText(conversationId);
                }
            }

            /**
             * 显示好友昵称
             */
            public void showNicknameTitle(Response response) {
                // A fresh reply that reaches notExist sets the title to the friend's nickname;
                // cached replies leave the title unchanged.
                if (!response.isFromCache()) {
                    titleText.setText(response.getNickname());
                }
            }
        });
        /*
         跳转到好友信息界面
         */
        RxView.clicks(titleRightImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the friend info screen for the current peer id.
                FriendInfoActivity.start(App.getContext(), conversationId);
            }
        });
        RxView.touches(voiceTextView).subscribe(new Action1<MotionEvent>() {
            @Override
            public void call(MotionEvent event) {
                // Press shows the pressed background and text, reveals the voice overlay and
                // starts the animations; release restores the label and hides the overlay. Nothing
                // is recorded here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceTextView.setBackgroundResource(R.drawable.bg_tv_chatting_voice_press);
                    voiceTextView.setText(R.string.voice_press);
                    voiceLayout.setVisibility(View.VISIBLE);
                    playVoiceAnimation();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voiceTextView.setBackgroundResource(R.drawable.bg_tv_chatting_voice_unlock);
                    voiceTextView.setText(R.string.voice_unlock);
                    voiceLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Voice press animation
     */
    private void playVoiceAnimation() {
        // Animators are inflated anew on each press, and each is bound to one image: the scale
        // animation to the centre image and the three alpha animations to the three numbered
        // images.
        Animator anim = AnimatorInflater.loadAnimator(App.getContext(), R.animator.scale_voice);
        Animator anim2 = AnimatorInflater.loadAnimator(App.getContext(), R.animator.alpha_voice_two);
        Animator anim3 = AnimatorInflater.loadAnimator(App.getContext(), R.animator.alpha_voice_three);
        Animator anim4 = AnimatorInflater.loadAnimator(App.getContext(), R.animator.alpha_voice_one);
        anim.setTarget(voiceAnimCenter);
        anim4.setTarget(voiceAnimOne);
        anim2.setTarget(voiceAnimTwo);
        anim3.setTarget(voiceAnimThree);
        anim.start();
        anim4.start();
        anim2.start();
        anim3.start();
    }


    /**
     * 加载并显示消息
     */
    private void loadMessages() {
        // 获取最近消息列表
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, conversationId, 20, new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                // The latest 20 messages of the private conversation arrive asynchronously, and
                // the untyped result is cast to a Message list.
                showMessages((List) o);
            }

            public void showMessages(List<Message> messages1) {
                Log.d(logTag, "onSuccess: >>>>>获取消息成功");
                // 数据加载成功，清空数据源，插入从服务器下载的数据
                messages.clear();
                // The list is cleared before this check, so it shows only the new batch; after the
                // copy the adapter is notified and the view scrolls to its last row.
                if (messages1 != null) {
                    for (Message message : messages1) {
                        messages.add(message);
                    }
                    chatAdapter.notifyDataSetChanged();
                    messageList.setSelection(messageList.getAdapter().getCount() - 1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(logTag, "onError: >>>>>>>发送消息失败>>>>>>>>" + errorCode);
            }

        });
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        String content = inputEdit.getText().toString();
        // Only an exactly empty string is turned away; any other text, spaces included, is sent.
        if (!"".equals(content)) {

            // 融云发送消息
            TextMessage message = TextMessage.obtain(content);
            // Both outcomes clear the input and call loadMessages, so the sent text appears
            // through the reloaded list rather than being added here.
            imUtil.sendPrivateMessage(message, conversationId,
                    new AbsCallback() {
                        @Override
                        public void isExist(Object response) {
                            onSendSuccess((Response) response);
                        }

                        @Override
                        public void notExist(Object response) {
                            onSendNotExist((Response) response);
                        }

                        public void onSendSuccess(Response response) {
                            LogUtils.log("senMessage" + response.getStatus());
                            inputEdit.setText(null);
                            loadMessages();
                        }

                        public void onSendNotExist(Response response) {
                            LogUtils.log("notExist");
                            inputEdit.setText(null);
                            loadMessages();
                        }
                    });
        } else {
            // Empty input shows a toast instead of a send request.
            Toast.makeText(this, "不能发送空消息", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id: the send image sends, and the title's back image closes the
        // screen.
        switch (view.getId()) {
            /*
             发送消息
             */
            case R.id.img_chatting_box_four:
                sendMessage();
                break;
            /*
              关闭当前页面
             */
            case R.id.img_title_chatting_left:
                ChattingActivity.this.finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * 监听控件EdiText输入框里的内容，输入框有内容显示发送按钮，无内容隐藏发送按钮
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Example: typing "a" hides boxThreeImage and shows the send image, and deleting back to
        // "" reverses the swap.
        if ("".equals(inputEdit.getText().toString())) {
            boxThreeImage.setVisibility(View.VISIBLE);
            boxFourImage.setVisibility(View.GONE);
        } else {
            boxThreeImage.setVisibility(View.GONE);
            boxFourImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // The history load runs 2.5 seconds after the pull, on the main thread; stopRefreshing is
        // called right after the request starts, not when its callback arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHistoryMessages();
                stopRefreshing();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        messageList.stopRefresh();
    }


    /**
     * 加载更多消息
     */
    public void loadHistoryMessages() {
        // With no messages loaded there is no reference time, so nothing is requested and the list
        // is unchanged.
        if (messages.size() > 0) {
            // Reference message's sent time.
            Message currentMessage = (Message) chatAdapter.getItem(messages.size() - 1);
            // The sent time of the last item in the list is the reference point for a request of
            // up to 20 remote history messages.
            long referTime = currentMessage.getSentTime();
            RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, conversationId, referTime, 20, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    appendMessages((List<Message>) o);
                }

                public void appendMessages(List<Message> moreMessages) {
                    if (moreMessages != null) {
                        // Fetched messages are appended after the current ones, then the view
                        // selects index size-1 of the batch; for example, 20 fetched selects row
                        // 19.
                        messages.addAll(moreMessages);
                        LogUtils.log("获取更多消息成功>>>>" + moreMessages.size());
                        chatAdapter.notifyDataSetChanged();
                        messageList.setSelection(moreMessages.size() - 1);
                    }
                }


                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.log(errorCode + ">>>>获取更多消息失败");
                }
            });

        }
    }

    /**
     * 接收消息监听
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(Message message, int i) {
            // Each incoming message reloads the whole latest-20 list and clears the unread count;
            // the second argument is only logged, and false is returned to the client.
            loadMessages();
            clearUnreadStatus();
            Log.d(logTag, "onReceived: left------------" + i);
            return false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        /*
          接收消息监听
         */
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
        // The listener is registered before the first load, so messages arriving from here on also
        // trigger reloads.
        loadMessages();
        clearUnreadStatus();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on resume because onPause replaces this screen's listener.
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Swaps in the listener from the interfaces package, so incoming messages stop reloading
        // this screen while it is paused.
        RongIMClient.setOnReceiveMessageListener(new com.zalnotra.cn.interfaces.MyReceiveMessageListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the unread count once more as the screen leaves view.
        clearUnreadStatus();
    }

    private void clearUnreadStatus() {
        // Clears the unread count of this private conversation; on success the log line is written
        // whatever Boolean comes back, and on failure the error code is logged.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, conversationId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                logUnreadCleared((Boolean) o);
            }

            public void logUnreadCleared(Boolean aBoolean) {
                LogUtils.log("清除未读消息数成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.log(errorCode + "");
            }
        });
    }
}
