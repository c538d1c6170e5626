/*
 * Shows another user's profile, identified by a uuid taken from the starting Intent. It lets the
 * viewer follow or unfollow, send a friend request, open a chat, and block or unblock that user.
 * onCreate reads the uuid, and initViews binds the header views, shows the basics tab and wires
 * the listeners before loadFriendInfo asks ImUtil for the profile. The notExist path of each
 * AbsCallback carries the successful result, and isExist carries an error message. The profile
 * reply sets friendState and blackState, which the add and block click handlers read later to
 * decide what to do.
 */
package com.zalnotra.cn.activtiy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.fragment.FriendInfoBasicsFragment;
import com.zalnotra.cn.fragment.FriendInfoContributionFragment;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;

/**
 * 他人的信息界面
 */

public class FriendInfoActivity extends MmBaseActivity {

    /**
     * 朋友的uuid
     */
    private String friendUuid;
    /**
     * nickname and avatarUrl are filled from the profile reply and reused by showAddFriendPopup.
     * They stay null until a fresh reply arrives.
     */
    private String nickname;
    private String avatarUrl;
    private RadioGroup tabGroup;
    /**
     * basicsFragment is created in initViews. contributionFragment is created on the first
     * selection of the second tab, and both are reused afterwards.
     */
    private FriendInfoBasicsFragment basicsFragment;
    private FriendInfoContributionFragment contributionFragment;
    private FragmentManager fragmentManager;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private ImageView genderView;
    private TextView fansView;
    private TextView commentView;
    /**
     * Only reached through getResponse and setResponse. loadFriendInfo does not store its reply
     * here.
     */
    private Response response;
    private TextView focusView;
    private TextView addView;
    private TextView chatView;
    private TextView blackView;

    /**
     * Views of the add-friend popup. They are inflated on the first showAddFriendPopup call and
     * reused on later calls.
     */
    private PopupWindow popupWindow;
    private RelativeLayout popupRoot;
    private ImageView popupAvatar;
    private EditText remarkEdit;
    private TextView popupNickname;
    private TextView popupSendView;
    private TextView popupCancelView;


    /**
     * blackState: 0 means not blocked and 1 means blocked. It chooses between blockFriend and
     * removeFromBlacklist when the block view is clicked, and it changes only after a fresh
     * successful reply.
     */
    private int blackState = 0;
    /**
     * friendState mirrors getIs_friend. A value of 0 lets the add view open the request popup, and
     * any other value shows an already-friends toast instead.
     */
    private int friendState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so the flag is only added there. The
            // layout then draws under the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_friend_info);
        StatusUtil.setStatusBarDark(true, this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves friendUuid null, and initViews then skips loading the
            // profile.
            friendUuid = intent.getStringExtra("uuid");
        }
        initViews();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_friend_info);
        avatarView = (CircleImageView) findViewById(R.id.img_friend_info_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_friend_info_nickname);
        genderView = (ImageView) findViewById(R.id.img_friend_info_gender);
        fansView = (TextView) findViewById(R.id.tv_friend_info_fans);
        commentView = (TextView) findViewById(R.id.tv_friend_info_comment);
        focusView = (TextView) findViewById(R.id.tv_friend_info_focus);
        addView = (TextView) findViewById(R.id.tv_friend_info_add);
        chatView = (TextView) findViewById(R.id.tv_friend_info_chat);
        blackView = (TextView) findViewById(R.id.tv_friend_info_black);

        fragmentManager = getFragmentManager();
        basicsFragment = new FriendInfoBasicsFragment();
        // The basics tab is shown before any tab is selected, so the content frame starts filled.
        // The tab listener replaces it later.
        switchFragment(basicsFragment);

        // Listeners are bound before loading starts. Until the profile arrives, the add and block
        // views act on their default state of 0.
        bindListeners();

        if (friendUuid != null) {
            loadFriendInfo();
        }
    }

    private void loadFriendInfo() {
        // Reply routing: isExist only logs the error and writes a zero count, while notExist fills
        // the whole header from the profile.
        ImUtil.getFriendDetail(friendUuid, new AbsCallback() {
            @Override
            public void isExist(Object response) {
                handleExist((Response) response);
            }

            @Override
            public void notExist(Object response) {
                handleNotExist((Response) response);
            }
            public void handleExist(Response response){

                // Formats the tv_my_comment resource with a count of 0 and renders its HTML
                // markup.
                String string = String.format(App.getContext().getResources().getString(R.string.tv_my_comment), 0);
                commentView.setText(Html.fromHtml(string));
                String exist = String.format(App.getContext().getResources().getString(R.string.tv_my_comment), 0);
                commentView.setText(Html.fromHtml(exist));
                LogUtils.log(response.getError_msg());
            }
            public void handleNotExist(Response response) {
                    // Replies flagged as coming from cache are ignored, so only a fresh reply
                    // updates the header and the state fields.
                    if (!response.isFromCache()) {
                        nickname = response.getNickname();
                        avatarUrl = response.getThumb_avatar();
                        nicknameView.setText(nickname);
                        Picasso.with(App.getContext()).load(response.getThumb_avatar()).into(avatarView);
                        //获取性别
                        switch (response.getGender()) {
                            case 1:
                                genderView.setImageResource(R.mipmap.ic_my_men);
                                break;
                            case 2:
                                genderView.setImageResource(R.mipmap.ic_my_women);
                                break;
                            default:
                                genderView.setImageResource(R.mipmap.ic_my_men);
                                break;
                        }
                        //是否是好友
                        friendState = response.getIs_friend();
                        //获取关注数
                        int focuses = response.getFocuses();
                        // The focus count goes into commentView through the tv_my_comment format.
                        // For example, focuses = 12 formats the string with 12, and Html.fromHtml
                        // renders its markup.
                        String string = String.format(App.getContext().getResources().getString(R.string.tv_my_comment), focuses);
                        commentView.setText(Html.fromHtml(string));
                        //获取粉丝数
                        int followers = response.getFollowers();
                        // The follower count is formatted the same way with tv_my_fans and written
                        // to fansView.
                        String fans = String.format(App.getContext().getResources().getString(R.string.tv_my_fans), followers);
                        fansView.setText(Html.fromHtml(fans));

                        //是否关注好友
                        switch (response.getIs_focus()) {
                            case 0://没有关注
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_friend_info_focus);
                                // 一定要先设置图片的大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                //把图片添加到 TOP 的位置
                                focusView.setCompoundDrawables(null, drawable, null, null);
                                focusView.setText(R.string.focus);
                                // From now on, a tap on focusView sends a follow request.
                                bindFollowClick();
                                break;
                            case 1://关注了
                                // drawable reuses the variable declared in case 0, because a
                                // switch body is one block in Java.
                                drawable = getResources().getDrawable(R.mipmap.ic_friend_info_focued);
                                // 一定要先设置图片的大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                //把图片添加到 TOP 的位置
                                focusView.setCompoundDrawables(null, drawable, null, null);
                                focusView.setText(R.string.focued);
                                // From now on, a tap on focusView sends an unfollow request.
                                bindUnfollowClick();
                                break;
                        }

                        //是否好友
                        switch (response.getIs_friend()) {
                            case 0://不是好友 可以请求添加
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_friend_info_add);
                                // 一定要先设置图片的大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                //把图片添加到 TOP 的位置
                                addView.setCompoundDrawables(null, drawable, null, null);
                                break;
                            case 1://好友
                                drawable = getResources().getDrawable(R.mipmap.ic_friend_info_add);
                                // 一定要先设置图片的大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                //把图片添加到 TOP 的位置
                                addView.setCompoundDrawables(null, drawable, null, null);
                                addView.setText("好友");
                                break;
                        }

                        //是否加入黑名单
                        switch (response.getIs_black()) {
                            case 0://没有拉黑
                                blackView.setText(R.string.blackList);
                                blackState = 0;
                                break;
                            case 1://已拉黑
                                blackView.setText(R.string.blackListed);
                                blackState = 1;
                                break;
                        }
                }
            }

        });
    }

    private void bindListeners() {
        // Each tab change replaces the content frame. A fragment is created once and then reused,
        // so switching back shows the same instance.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_one:
                        if (basicsFragment == null) {
                            basicsFragment = new FriendInfoBasicsFragment();
                        }
                        switchFragment(basicsFragment);
                        break;
                    case R.id.rb_two:
                        if (contributionFragment == null) {
                            contributionFragment = new FriendInfoContributionFragment();
                        }
                        switchFragment(contributionFragment);
                        break;
                    default:
                }
            }
        });

        RxView.clicks(addView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // friendState is 0 until the profile loads, so the popup is offered by default.
                if(friendState==0){
                    showAddFriendPopup();
                }else{
                    ToastUtil.show2("已经是好友了");
                }
            }
        });


        //开始聊天
        RxView.clicks(chatView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // ChattingActivity.start is given the application context and the uuid as
                // received.
                ChattingActivity.start(App.getContext(), friendUuid);
            }
        });
            RxView.clicks(blackView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Only 0 and 1 are acted on. The state flips only inside a fresh success
                    // callback, so a tap made before the reply arrives sends the same request
                    // again.
                    switch (blackState) {
                        case 0://拉黑该用户
                            ImUtil.blockFriend(friendUuid, new AbsCallback() {
                                public void isExist(Object response) {
                                    handleExist((Response) response);
                                }

                                @Override
                                public void notExist(Object response) {
                                    handleNotExist((Response) response);
                                }

                                // Error path: a fresh reply's message is logged and shown as a
                                // toast.
                                public void handleExist(Response response){
                                    if (!response.isFromCache()) {
                                        LogUtils.log(response.getError_msg());
                                        ToastUtil.show2(response.getError_msg());
                                        return;
                                    }
                                }
                                // A fresh success shows the blocked label and sets blackState to
                                // 1, so the next tap unblocks.
                                public void handleNotExist(Response response){
                                    if (!response.isFromCache()) {
                                        ToastUtil.show2("好友拉黑成功");
                                        blackView.setText(R.string.blackListed);
                                        blackState = 1;
                                    }
                                }

                            });
                            break;

                        case 1://解除拉黑
                            ImUtil.removeFromBlacklist(friendUuid, new AbsCallback() {
                                public void isExist(Object response) {
                                    handleExist((Response) response);
                                }

                                @Override
                                public void notExist(Object response) {
                                    handleNotExist((Response) response);
                                }

                                // Error path: a fresh reply's message is logged and shown as a
                                // toast.
                                public void handleExist(Response response){
                                    if (!response.isFromCache()) {
                                        LogUtils.log(response.getError_msg());
                                        ToastUtil.show2(response.getError_msg());
                                        return;
                                    }
                                }
                                // A fresh success restores the block label and sets blackState to
                                // 0, so the next tap blocks again.
                                public void handleNotExist(Response response){
                                    if (!response.isFromCache()) {
                                        ToastUtil.show2("解除好友拉黑成功");
                                        blackView.setText(R.string.blackList);
                                        blackState = 0;
                                    }
                                }

                            });
                            break;
                    }

                }
            });
    }

    /**
     * 取消关注
     */

    private void bindUnfollowClick() {
        // Subscribes a click handler on focusView that sends an unfollow request. On success it
        // calls bindFollowClick and restores the unfollowed icon and label.
        RxView.clicks(focusView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ImUtil.unfocusFriend(friendUuid, new AbsCallback() {
                    public void isExist(Object response) {
                        handleExist((Response) response);
                    }

                    @Override
                    public void notExist(Object response) {
                        handleNotExist((Response) response);
                    }

                    // Unlike the block callbacks, this does not check isFromCache, so cached
                    // replies are shown too.
                    public void handleExist(Response response){
                        ToastUtil.show2(response.getError_msg());
                        LogUtils.log(response.getError_msg());
                    }
                    // The success path is also taken without an isFromCache check.
                    public void handleNotExist(Response response){
                            ToastUtil.show2("取消关注成功");
                            bindFollowClick();

                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_friend_info_focus);
                            // 一定要先设置图片的大小
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            //把图片添加到 TOP 的位置
                            focusView.setCompoundDrawables(null, drawable, null, null);
                            focusView.setText(R.string.focus);
                    }
                });
            }
        });
    }

    /**
     * 关注好友
     */
    private void bindFollowClick() {
        // Mirror of bindUnfollowClick: each tap sends a follow request, and success calls
        // bindUnfollowClick and shows the followed icon and label.
        RxView.clicks(focusView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ImUtil.focusFriend(friendUuid, new AbsCallback() {
                    public void isExist(Object response) {
                        handleExist((Response) response);
                    }

                    @Override
                    public void notExist(Object response) {
                        handleNotExist((Response) response);
                    }

                    // Shows and logs the error message from the reply, cached or not.
                    public void handleExist(Response response){
                        ToastUtil.show2(response.getError_msg());
                        LogUtils.log(response.getError_msg());
                    }
                    public void handleNotExist(Response response){
                            ToastUtil.show2("关注成功");
                            bindUnfollowClick();
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_friend_info_focued);
                            // 一定要先设置图片的大小
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            //把图片添加到 TOP 的位置
                            focusView.setCompoundDrawables(null, drawable, null, null);
                            focusView.setText(R.string.focued);
                    }
                });
            }
        });
    }

    /**
     * 添加好友的对话框
     */
    private void showAddFriendPopup() {
        // The popup and its views are built only on the first call. Later calls reuse them and
        // only refresh the prompt text and the avatar.
        if (popupWindow == null) {
            View view = LayoutInflater.from(App.getContext()).inflate(R.layout.pp_addfriend_remark, null);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            // MATCH_PARENT in both directions makes the popup cover the window, so popupRoot fills
            // the screen. Any tap that reaches popupRoot dismisses it.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);

            popupRoot = (RelativeLayout) view.findViewById(R.id.rl_pp_addfriend);
            popupAvatar = (ImageView) view.findViewById(R.id.img_pp_addfriend_avatar);
            popupSendView = (TextView) view.findViewById(R.id.tv_pp_addfriend_send);
            popupNickname = (TextView) view.findViewById(R.id.tv_pp_addfriend_nickname);
            popupCancelView = (TextView) view.findViewById(R.id.tv_pp_addfriend_cancel);
        }
        // Builds the prompt from the loaded nickname. For example, nickname abc gives
        // 请求添加“abc”为瞄瞄好友.
        StringBuffer buffer = new StringBuffer().append("请求添加").append("“" + nickname + "”").append("为瞄瞄好友");
        popupNickname.setText(buffer);
        Picasso.with(App.getContext()).load(avatarUrl).into(popupAvatar);
        // Anchored to the decor view and centered, with zero offsets.
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        RxView.clicks(popupRoot).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        RxView.clicks(popupSendView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The request is sent with a single space as its remark text.
                ImUtil.requestFriend(friendUuid, " ", new AbsCallback() {
                    @Override
                    public void isExist(Object response) {
                        handleExist((Response) response);
                    }

                    @Override
                    public void notExist(Object response) {
                        handleNotExist((Response) response);
                    }

                    public void handleExist(Response response){
                        if (!response.isFromCache()) {
                            ToastUtil.show2(response.getError_msg());
                        }
                    }

                    // On a fresh success the popup closes. On an error it stays open, so the user
                    // can tap send again or dismiss it.
                    public void handleNotExist(Response response){
                        if (!response.isFromCache()) {
                            ToastUtil.show2("好友请求发送成功");
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * replace removes whatever fragment is in fl_friend_info_content before adding the target.
     * commit schedules the change to run later on the main thread rather than at once.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_friend_info_content, targetFragment);
        transaction.commit();
    }

    public String getFriendUuid() {
        return friendUuid;
    }

    /**
     * Setting a new uuid does not reload the profile; only onCreate triggers loading.
     */
    public void setFriendUuid(String friendUuid) {
        this.friendUuid = friendUuid;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * 启动当前Activity
     *
     * @param context
     * @param uuid
     */
    public static void start(Context context, String uuid) {
        // The extra key must match the "uuid" key read in onCreate. FLAG_ACTIVITY_NEW_TASK lets
        // callers pass a non-activity context, such as the application context.
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("uuid", uuid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
