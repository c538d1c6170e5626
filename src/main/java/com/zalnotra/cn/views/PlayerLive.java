/*
 * Wraps a live-stream player in a view and draws an overlay on top of it: anchor name and avatar,
 * like, share, follow, a viewer list and an anchor-info popup. Each constructor calls initViews,
 * which inflates the LivePlayer and adds it, and then hands that player to attachPlayer.
 * rebuildPlayerControllerFrame builds the overlay for either full-screen or portrait layout and
 * wires its buttons to LiveUtil and ImUtil requests whose callbacks update views. The click
 * handlers read the live and activity fields only when clicked, so setLive and setActivity must be
 * called before any button is used. Player event 4007 refreshes the title and anchor info.
 */
package com.zalnotra.cn.views;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.DecodeMode;
import bf.cloud.android.playutils.LivePlayer;
import bf.cloud.android.playutils.PlayTaskType;
import bf.cloud.android.utils.Utils;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.ChattingActivity;
import com.zalnotra.cn.activtiy.FriendInfoActivity;
import com.zalnotra.cn.adapter.LivingOnlineAdapter;
import com.zalnotra.cn.bfPaly.BFMediaPlayerControllerBase;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ShareUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * <功能描述>直播播放器
 */
public class PlayerLive extends BFMediaPlayerControllerBase {
    /**
     * Inflated in initViews and handed to attachPlayer by each constructor; getPlayer and the
     * restart and decode-switch code all use this one instance.
     */
    private LivePlayer mLivePlayer = null;
    /**
     * Both popups are null until first shown, then built once and reused on every later show.
     */
    private PopupWindow pp_online, popupWindow;
    private RelativeLayout rl_online, rl_pp_anchor_info;
    private CircleImageView img_anchor_avatar, img_pp_thumb;
    private TextView tv_ac_nickname, tv_ac_signature, tv_nickname, tv_fans, tv_fouce, tv_secret, tv_signature, tv_report;
    private ListView lv_pp_online;
    private ImageView img_share, img_favor, img_focus, img_online, img_pp_cancel, img_pp_back, img_chat, img_attention;
    /**
     * Backing list shared with onlineAdapter; each fresh viewer fetch clears and refills it in
     * place, so the adapter keeps the same list object.
     */
    private List<Friend> online_friend;
    private LivingOnlineAdapter onlineAdapter;
    /**
     * Set only through setLive; click handlers read its live id and uuid at click time, not when
     * the listener is created.
     */
    private Live live;
    private ListView lv_live;
    /**
     * Cover URL taken from the live-detail response just before sharing; it is passed on as the
     * share image.
     */
    private String img_url;
    /**
     * Host activity from setActivity; it is used to finish on portrait back, to start the share
     * and to open the chat screen.
     */
    private Activity activity;

    public PlayerLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        // attachPlayer runs after initViews so it gets the player just inflated rather than the
        // initial null; the other two constructors keep the same order.
        attachPlayer(mLivePlayer);
    }

    public PlayerLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        attachPlayer(mLivePlayer);
    }

    public PlayerLive(Context context, boolean isLivePlay) {
        super(context, isLivePlay);
        initViews();
        attachPlayer(mLivePlayer);
    }

    @Override
    public void onError(int errorCode) {
        super.onError(errorCode);
    }

    @Override
    protected void showController(boolean isShowProgress)
    {
        // The base call runs first; the frame is then forced visible because
        // rebuildPlayerControllerFrame adds it as GONE.
        super.showController(isShowProgress);

        if (mPlayerController != null) {
            mPlayerController.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(int event)
    {
        switch (event)
        {
            // Event 4007 refreshes the title from the player and loads anchor info; when the
            // player is null it returns early, and super.onEvent is skipped for that event.
            case 4007:

                if (mLivePlayer == null) {
                    Log.d(TAG, "mLivePlayer is invailid");
                    return;
                }

                if (mControllerVideoTitle != null) {
                    mControllerVideoTitle.setText(mLivePlayer.getVideoName());
                }


                // tv_ac_nickname is non-null only after rebuildPlayerControllerFrame has run, and
                // live only after setLive, so an early event does not start a request.
                if (tv_ac_nickname != null && live != null) {
                    showInfo();
                }

                break;
            default:
                break;
        }
        // Every event other than the early-return case reaches the base handler after the local
        // handling.
        super.onEvent(event);
    }

    @Override
    protected void initViews()
    {
        // Clears all children first, so calling initViews again replaces the player instead of
        // stacking a second one.
        removeAllViews();
        FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Inflated with attachToRoot false so that addView below can apply the centred
        // match_parent params.
        mLivePlayer = (LivePlayer) mLayoutInflater.inflate(R.layout.vp_video_live_player, this, false);
        mLivePlayer.setBackgroundColor(0xFF000000);

        // Negative margins of 180 px on each side make the player wider than this view; in a 1080
        // px-wide container it is laid out 1440 px wide, spilling 180 px past each edge.
        params.setMargins(-180, 0, -180, 0);
        addView(mLivePlayer, params);

        // The same flag is set again in onClickPlayButton before each manual restart.
        mLivePlayer.setForceStartFlag(true);

        // The base setup runs last, so it finds the player already added as a child.
        super.initViews();
    }

    @Override
    public void rebuildPlayerControllerFrame(){
        // Drops the previous overlay so that only one controller frame exists after a rebuild.
        if (mPlayerController != null) {
            removeView(mPlayerController);
            mPlayerController = null;
        }
        // 全屏状态
        if (mIsFullScreen) {
            mPlayerController = (FrameLayout)mLayoutInflater.inflate(R.layout.fl_live_play_controller,this,false);
            mControllerBack = (ImageView)mPlayerController.findViewById(R.id.img_living_back);
            mControllerBack.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Full-screen back either returns to portrait and reloads anchor info, or
                    // sends a synthetic Back key press.
                    if (mEnableBackToPortrait) {
                        backToPortrait();
                        showInfo();
                    } else {
                        // Instrumentation.sendKeyDownUpSync may not be called on the main thread,
                        // so it runs on a new thread; any exception is swallowed.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Instrumentation inst = new Instrumentation();
                                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                    }
                }
            });

            mControllerChangeScreen = (ImageView)mPlayerController.findViewById(R.id.img_living_change_screen);
            mControllerChangeScreen.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Switches to portrait, reloads anchor info, then clears the full-screen flag
                    // so the state matches the new orientation.
                    changeToPortrait();
                    showInfo();
                    mIsFullScreen = false;
                }
            });
        } else {
            mPlayerController = (FrameLayout)mLayoutInflater.inflate(R.layout.fl_live_play_controller,this,false);
            // A tap on the portrait overlay outside its buttons only closes the anchor popup if it
            // is showing.
            mPlayerController.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            mControllerBack = (ImageView)mPlayerController.findViewById(R.id.img_living_back);
            // In portrait, back closes the host activity outright, so setActivity must have been
            // called.
            RxView.clicks(mControllerBack).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    activity.finish();
                }
            });
            mControllerVideoTitle = (TextView) mPlayerController.findViewById(R.id.videoTitle);
            mControllerChangeScreen = (ImageView)mPlayerController.findViewById(R.id.img_living_change_screen);
            mControllerChangeScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the full-screen handler: switch to landscape, reload anchor info,
                    // set the flag.
                    changeToLandscape();
                    showInfo();
                    mIsFullScreen = true;
                }
            });
        }

        // Both branches inflate the same layout, so these lookups and the listeners below apply to
        // either orientation.
        img_share = (ImageView)mPlayerController.findViewById(R.id.img_living_share);
        img_favor = (ImageView)mPlayerController.findViewById(R.id.img_living_favor);
        img_focus = (ImageView)mPlayerController.findViewById(R.id.img_living_focus);
        img_online = (ImageView)mPlayerController.findViewById(R.id.img_living_views);
        // Added hidden; showController makes it visible.
        mPlayerController.setVisibility(View.GONE);
        addView(mPlayerController, mLayoutParams);
        img_anchor_avatar = (CircleImageView)mPlayerController.findViewById(R.id.img_living_anchors_avatar);
        tv_ac_nickname = (TextView)mPlayerController.findViewById(R.id.tv_living_anchors_nickname);
        tv_ac_signature = (TextView)mPlayerController.findViewById(R.id.tv_living_anchors_signature);

        // Tapping the anchor avatar opens the anchor-info popup.
        img_anchor_avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        // Like sends collectLive for the current live id. Responses served from cache are ignored
        // in both callbacks, so only a fresh reply shows the error message or the success toast.
        // On success the button stops taking clicks.
        RxView.clicks(img_favor).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LiveUtil.getInstance().collectLive(live.getLive_id(), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                        if (!response.isFromCache())
                            ToastUtil.show2(response.getError_msg());
                    }

                    @Override
                    public void notExist(Response response) {
                        if (!response.isFromCache()) {
                            ToastUtil.show2("点赞成功");
                            img_favor.setClickable(false);
                        }
                    }
                });
            }
        });
        RxView.clicks(img_share).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Share first fetches the live detail to get the cover URL. The share sheet opens
                // only on a fresh success, with a message that embeds the nickname text shown at
                // that moment.
                LiveUtil.getInstance().getLiveDetail(live.getLive_id(), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                        if (!response.isFromCache())
                        {
                            ToastUtil.show2(response.getError_msg());
                        }
                    }

                    @Override
                    public void notExist(Response response) {
                        if (!response.isFromCache())
                        {
                            img_url = response.getCover();
                            ShareUtil.share2(activity, null, "你个逗比", "酷爱（kuai）瞄瞄（kan kan）！" + tv_ac_nickname.getText() + "正在直播，赶紧备好喵粮前排坐好！点此进入>>", App.shareUrl, img_url);
                        }
                    }
                });
            }
        });
        // Opens the viewer-list popup.
        RxView.clicks(img_online).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showOnlinePp();
            }
        });
    }

    //正在直播界面观众列表
    private void showOnlinePp()
    {
        // Popup, list view, list and adapter are created only on the first call; later calls reuse
        // them, so the previous viewers stay on screen until the new fetch replaces them.
        if (pp_online == null)
        {
            // Inflated with the application context and no parent; the popup's own width and
            // height decide its size.
            View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.pp_living_online,null);
            pp_online = new PopupWindow();
            pp_online.setContentView(view);
            pp_online.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            pp_online.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            pp_online.setOutsideTouchable(true);
            rl_online = (RelativeLayout) view.findViewById(R.id.rl_living_online);
            img_pp_cancel = (ImageView) view.findViewById(R.id.img_living_online_cancel);
            lv_pp_online = (ListView) view.findViewById(R.id.lv_living_online);
            online_friend = new ArrayList<>();
            onlineAdapter = new LivingOnlineAdapter(App.getInstance(),online_friend);
            lv_pp_online.setAdapter(onlineAdapter);
        }
        // Shown before the request, so the list fills in once the response arrives.
        pp_online.showAtLocation(mPlayerController, Gravity.CENTER,0,0);
        // Needs App.currentUser with an access token as well as a set live; failures are only
        // logged, with message and code.
        LiveUtil.getInstance().getLiveFollowers(App.currentUser.getAccess_token(), live.getLive_id(), new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                if (!response.isFromCache())
                {
                    LogUtils.log(response.getError_msg()+"；"+response.getError_code());
                }
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache())
                {
                    // Clear before addAll replaces the viewer list instead of appending, and
                    // notifyDataSetChanged redraws the rows.
                    online_friend.clear();
                    online_friend.addAll(response.getMember_items());
                    onlineAdapter.notifyDataSetChanged();
                }
            }
        });
        // Tapping the popup's outer layout or the cancel icon dismisses it if it is showing.
        rl_online.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pp_online.isShowing())
                {
                    pp_online.dismiss();
                }
            }
        });
        RxView.clicks(img_pp_cancel).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (pp_online.isShowing())
                {
                    pp_online.dismiss();
                }
            }
        });
    }

    //显示主播信息
    public void showInfo(){
        // Loads the anchor by live uuid. The failure callback is empty, so an error leaves the
        // previous name, signature and avatar in place. A fresh reply fills them and picks the
        // follow-button state.
        ImUtil.getFriendDetail(live.getUuid(), new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {

            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache())
                {
                    LogUtils.log("showInfo isn't from cache");
                    tv_ac_nickname.setText(response.getNickname());
                    LogUtils.log(response.getNickname());
                    tv_ac_signature.setText(response.getSignature());
                    Picasso.with(App.getInstance()).load(response.getThumb_avatar()).into(img_anchor_avatar);

                    // is_focus 0 sets the button to the state whose click follows; any other value
                    // sets the state whose click unfollows.
                    if (response.getIs_focus() == 0) {
                        focus();
                    } else {
                        focus_delete();
                    }
                }
            }
        });
    }

    /**
     * Sets the follow icon and subscribes to clicks with a 300 ms debounce: a click goes through
     * only after 300 ms with no further click. Three taps 100 ms apart send one request, 300 ms
     * after the last tap. A successful follow switches to focus_delete, so the two methods
     * alternate the button's state.
     */
    private void focus()
    {
        img_focus.setImageResource(R.mipmap.ic_living_focus);
        RxView.clicks(img_focus).debounce(300, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ImUtil.focusFriend(live.getUuid(), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                        ToastUtil.show2(response.getError_msg());
                    }

                    @Override
                    public void notExist(Response response) {
                        focus_delete();
                    }
                });
            }
        });
    }

    /**
     * Mirror of focus: shows the followed icon, and a debounced click unfollows; success switches
     * back through focus.
     */
    private void focus_delete() {
        img_focus.setImageResource(R.mipmap.ic_living_focused);
        RxView.clicks(img_focus).debounce(300, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ImUtil.unfocusFriend(live.getUuid(), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                        ToastUtil.show2(response.getError_msg());
                    }

                    @Override
                    public void notExist(Response response) {
                        focus();
                    }
                });
            }
        });
    }

    //显示主播信息pop
    private void showPopWindow()
    {
        // Built once; the view lookups below run only on this first call.
        if (popupWindow == null)
        {
            View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.pp_anchor_info,null);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            // Width is 280 dp converted to pixels by Utils.dip2px; the height wraps the content.
            popupWindow.setWidth(Utils.dip2px(App.getInstance(),280));
            popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            rl_pp_anchor_info = (RelativeLayout) view.findViewById(R.id.rl_pp_anchor_info);
            tv_report = (TextView) view.findViewById(R.id.tv_anchor_info_report);
            img_pp_back = (ImageView) view.findViewById(R.id.img_anchor_info_back);
            img_attention = (ImageView) view.findViewById(R.id.img_anchor_info_attention);
            img_chat = (ImageView) view.findViewById(R.id.img_anchor_info_chat);
            tv_nickname = (TextView) view.findViewById(R.id.tv_anchor_info_nickname);
            tv_fans = (TextView) view.findViewById(R.id.tv_anchor_info_fans);
            tv_fouce = (TextView) view.findViewById(R.id.tv_anchor_info_fouce);
            tv_secret = (TextView) view.findViewById(R.id.tv_anchor_info_secret);
            tv_signature = (TextView) view.findViewById(R.id.tv_anchor_info_signature);
            img_pp_thumb = (CircleImageView) view.findViewById(R.id.img_anchor_info_thumb);
        }
        // Shown right away; showPopInfo fills in the fields when the detail request returns.
        popupWindow.showAtLocation(mPlayerController, Gravity.CENTER,0,0);
        // Tapping the avatar in the popup opens the friend-info screen for the anchor's uuid.
        RxView.clicks(img_pp_thumb).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                FriendInfoActivity.start(App.getInstance(),live.getUuid());
            }
        });
        // Details are fetched again on every open, so counts reflect the latest server data;
        // errors are only logged.
        ImUtil.getFriendDetail(live.getUuid(), new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                LogUtils.log(response.getError_msg()+";"+response.getError_code());
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache())
                {
                    showPopInfo(response);
                }
            }
        });

        img_pp_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        });
        // Chat opens ChattingActivity with the anchor uuid under the "id" extra, started from the
        // host activity.
        img_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getInstance(), ChattingActivity.class);
                intent.putExtra("id",live.getUuid());
                activity.startActivity(intent);
            }
        });
        // Tapping the popup's root layout dismisses it.
        RxView.clicks(rl_pp_anchor_info).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Gender 1 picks the male icon, 2 the female icon, and any other value falls back to the male
     * icon.
     */
    private void showPopInfo(final Response response)
    {
        Drawable drawable;
        switch (response.getGender())
        {
            case 1:
                drawable = getResources().getDrawable(R.mipmap.ic_my_men);
                break;
            case 2:
                drawable = getResources().getDrawable(R.mipmap.ic_my_women);
                break;
            default:
                drawable = getResources().getDrawable(R.mipmap.ic_my_men);
                break;
        }
        // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
        // minimum size first; without them the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_nickname.setCompoundDrawables(null,null,drawable,null);
        tv_nickname.setText(response.getNickname());

        // Each count is put into the format placeholder of an HTML string resource with
        // String.format, then rendered through Html.fromHtml. For example, 12 follows fill the
        // tv_my_comment template with 12.
        int focuses = response.getFocuses();
        String text1 = App.getInstance().getResources().getString(R.string.tv_my_comment);
        String contentUrl1 = String.format(text1, Integer.valueOf(focuses));
        tv_fouce.setText(Html.fromHtml(contentUrl1));

        int followers = response.getFollowers();
        String text2 = App.getInstance().getResources().getString(R.string.tv_my_fans);
        String contentUrl2 = String.format(text2, Integer.valueOf(followers));
        tv_fans.setText(Html.fromHtml(contentUrl2));

        // The user code is formatted the same way into the tv_my_id template, reusing the text2
        // and contentUrl2 variables.
        String usercode = response.getUsercode();
        text2 = App.getInstance().getResources().getString(R.string.tv_my_id);
        contentUrl2 = String.format(text2, usercode);
        tv_secret.setText(Html.fromHtml(contentUrl2));

        tv_signature.setText(response.getSignature());

        Picasso.with(App.getInstance()).load(response.getThumb_avatar()).into(img_pp_thumb);
        // Report sends reportLive for the current live id. A fresh success toasts and disables the
        // button; a failure is silent.
        RxView.clicks(tv_report).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LiveUtil.getInstance().reportLive(live.getLive_id(), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                    }

                    @Override
                    public void notExist(Response response) {
                        if (!response.isFromCache()) {
                            ToastUtil.show2("举报成功");
                            tv_report.setClickable(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Left empty, so this hook does nothing in the live player, as does doMoveRight below.
     */
    @Override
    protected void doMoveLeft() {
    }

    @Override
    protected void doMoveRight() {
    }

    /**
     * Each press restarts the stream: stop, set the force-start flag again, then start.
     */
    @Override
    protected void onClickPlayButton()
    {

            // 按钮控制播放
            if (mLivePlayer != null) {
                mLivePlayer.stop();
                mLivePlayer.setForceStartFlag(true);
                mLivePlayer.start();
            }
    }

    /**
     * 播放错误处理（重载，可以修改错误提示）
     */
    @Override
    protected void showErrorFrame(int errorCode)
    {
        // The error manager turns the code into a message for the LIVE task type; the raw code is
        // shown under a label, and then the frame is made visible.
        mPlayErrorManager.setErrorCode(errorCode);
        ((TextView) mErrorFrame.findViewById(R.id.error_message_textview)).setText(mPlayErrorManager.getErrorTips(PlayTaskType.LIVE));
        ((TextView) mErrorFrame.findViewById(R.id.error_code_textview)).setText("错误代码：" + errorCode);
        mErrorFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Message 20009 restarts playback after a stop; the decode mode must be set between stop
        // and start. Every message, 20009 included, is then passed on to the base handler.
        switch (msg.what)
        {
            // 切换为软解码重新播放
            case 20009:
            {
                mLivePlayer.stop();
                mLivePlayer.setDecodeMode(DecodeMode.SOFT);
                mLivePlayer.start();
            }
            break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void changeToPortrait()
    {
        // The orientation change happens only when a context is present; otherwise the call does
        // nothing.
        if (mContext != null)
        {
            super.changeToPortrait();
        }
    }

    @Override
    public void changeToLandscape()
    {
        if (mContext != null)
        {
            super.changeToLandscape();
        }
    }

    /**
     * Stores the live and posts SET_LIVE on RxBus so that subscribers know live data is now
     * available.
     */
    public void setLive(Live live) {
        this.live = live;
        LogUtils.log("setLive>>>>>>>>>>");
        RxBus.getInstance().post(SET_LIVE);
    }

    @Override
    public BasePlayer getPlayer(){
        return mLivePlayer;
    }

    public Live getLive() {
        return live;
    }

    /**
     * Event string posted on RxBus by setLive.
     */
    public static final String SET_LIVE = "set_live";

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
