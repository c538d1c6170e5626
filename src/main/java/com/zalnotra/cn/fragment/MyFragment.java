/*
 * Shows the signed-in user's profile page and sends its tiles and rows to other screens.
 * onCreateView inflates the layout, and initViews finds each view, creates the two uuid lists and
 * subscribes the click handlers once. onResume calls refreshUserInfo every time, so the profile
 * fields and the two counts are redrawn whenever the page comes back into view. refreshUserInfo
 * fills commentUuids and fansUuids from ImUtil callbacks, and the comment and fans click handlers
 * pass whatever those lists hold at click time to FocusActivity and MyFansActivity. The lists
 * exist before refreshUserInfo first runs because onCreateView precedes onResume in the fragment
 * lifecycle.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.AboutActivity;
import com.zalnotra.cn.activtiy.AuthorityPrepareActivity;
import com.zalnotra.cn.activtiy.CollectActivity;
import com.zalnotra.cn.activtiy.EditInfoActivity;
import com.zalnotra.cn.activtiy.FocusActivity;
import com.zalnotra.cn.activtiy.FriendActivity;
import com.zalnotra.cn.activtiy.HistoryActivity;
import com.zalnotra.cn.activtiy.MyAccountActivity;
import com.zalnotra.cn.activtiy.MyCacheActivity;
import com.zalnotra.cn.activtiy.MyContributionActivity;
import com.zalnotra.cn.activtiy.MyEarningActivity;
import com.zalnotra.cn.activtiy.MyFansActivity;
import com.zalnotra.cn.activtiy.SettingActivity;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.domain.VrNews;
import com.zalnotra.cn.filedownloader.download.DownLoadManager;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.VrNewsUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 个人我的界面
 */
public class MyFragment extends Fragment {
    private CircleImageView avatarImage;
    private TextView idText;
    private TextView nameText;
    private TextView signatureText;
    private TextView commentText;
    private TextView fansText;
    private ImageView genderImage;
    private ImageView infoImage;
    /**
     * Grid tiles, each bound to a tv_my_box_* id in initViews; the id suffixes do not follow field
     * order, for example earningBox is box_six and contributionBox is box_eight.
     */
    private TextView cacheBox;
    private TextView historyBox;
    private TextView collectBox;
    private TextView newsBox;
    private TextView contributionBox;
    private TextView earningBox;
    private TextView accountBox;
    private TextView friendBox;
    private RelativeLayout aboutLayout;
    private RelativeLayout authorityLayout;
    private RelativeLayout settingLayout;
    //用户model
    private User user;
    /**
     * 筛选好评
     */
    private List<String> commentUuids;
    /**
     * 筛选粉丝
     */
    private List<String> fansUuids;
    /**
     * Assigned from App.getDownLoadManager() only when addDownloadTask runs.
     */
    private DownLoadManager downloadManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        user = User.getInstance();
        // Both lists are created once per view and then reused: the ImUtil callbacks clear and
        // refill them, and the click handlers pass these same instances, which is why the raw
        // ArrayList casts in bindClicks hold.
        commentUuids = new ArrayList<>();
        fansUuids = new ArrayList<>();
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_my_about);
        idText = (TextView) view.findViewById(R.id.tv_my_id);
        nameText = (TextView) view.findViewById(R.id.tv_my_name);
        commentText = (TextView) view.findViewById(R.id.tv_my_comment);
        fansText = (TextView) view.findViewById(R.id.tv_my_fans);
        genderImage = (ImageView) view.findViewById(R.id.img_my_gender);
        infoImage = (ImageView) view.findViewById(R.id.img_my_info);
        avatarImage = (CircleImageView) view.findViewById(R.id.img_my_avatar);
        signatureText = (TextView) view.findViewById(R.id.tv_my_signature);
        genderImage = (ImageView) view.findViewById(R.id.img_my_gender);
        cacheBox = (TextView) view.findViewById(R.id.tv_my_box_one);
        historyBox = (TextView) view.findViewById(R.id.tv_my_box_two);
        collectBox = (TextView) view.findViewById(R.id.tv_my_box_three);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_my_setting);
        contributionBox = (TextView) view.findViewById(R.id.tv_my_box_eight);
        earningBox = (TextView) view.findViewById(R.id.tv_my_box_six);
        accountBox = (TextView) view.findViewById(R.id.tv_my_box_seven);
        authorityLayout = (RelativeLayout) view.findViewById(R.id.rl_my_authority);
        newsBox = (TextView) view.findViewById(R.id.tv_my_box_four);
        // Initial signature comes from App.currentUser; refreshUserInfo replaces it with
        // user.getSignature() on every onResume.
        signatureText.setText(App.currentUser.getSignature());
        friendBox = (TextView) view.findViewById(R.id.tv_my_box_five);
        // Called after all lookups above, since each subscription needs its view to be non-null.
        bindClicks();
    }

    //下载
    public void addDownloadTask() {

        // Fetches the app-wide manager on each call and keeps it in downloadManager.
        downloadManager = App.getDownLoadManager();
       int i= downloadManager.addTask("test8",
                "http://video.example/19A3C69086D3ED5F8E3649B013864302.mp4",
               "测试下载的图片1.mp4",
                "http://image.example/19A3C69086D3ED5F8E3649B013864302.jpg");

        // addTask returning 1 means the task was queued; any other value is reported as the file
        // or task already existing.
        if (i==1) {
            ToastUtil.show2("添加任务成功");
        }else{
            ToastUtil.show2("文件或者任务已经存在");
        }
    }

    /**
     * Subscribes one RxView click stream per clickable view. Most targets open through the
     * activity's static start(App.getContext()), while the cache, friend and info-edit screens are
     * started with an Intent from this fragment.
     */
    private void bindClicks() {
        RxView.clicks(authorityLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                AuthorityPrepareActivity.start(App.getContext());
            }
        });

        RxView.clicks(settingLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SettingActivity.start(App.getContext());
            }
        });

        RxView.clicks(cacheBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent it = new Intent(App.getContext(), MyCacheActivity.class);
                startActivity(it);
            }
        });

        RxView.clicks(friendBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent it = new Intent(App.getContext(), FriendActivity.class);
                startActivity(it);
            }
        });

        RxView.clicks(infoImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent editi = new Intent(App.getContext(), EditInfoActivity.class);
                startActivity(editi);
            }
        });
        RxView.clicks(commentText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Passes the uuids gathered by the last successful getFriendHosts reply; before
                // any reply the list is empty, and after an isExist reply it keeps its previous
                // contents.
                FocusActivity.start(App.getContext(), App.currentUser.getUuid(), (ArrayList) commentUuids);
            }
        });
        RxView.clicks(historyBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                HistoryActivity.start(App.getContext());
            }
        });
        RxView.clicks(collectBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                CollectActivity.start(App.getContext());
            }
        });

        RxView.clicks(contributionBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MyContributionActivity.start(App.getContext());
            }
        });
        RxView.clicks(earningBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MyEarningActivity.start(App.getContext());
            }
        });
        RxView.clicks(accountBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MyAccountActivity.start(App.getContext());
            }
        });
        RxView.clicks(aboutLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                AboutActivity.start(App.getContext());
            }
        });
        RxView.clicks(fansText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Same pattern with fansUuids, which getFriendFollowers fills in refreshUserInfo.
                MyFansActivity.start(App.getContext(), App.currentUser.getUuid(), (ArrayList) fansUuids);
            }
        });

        RxView.clicks(newsBox).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // In both callbacks a response flagged isFromCache is ignored, so only fresh
                // replies produce a toast.
                VrNewsUtil.uploadNews("信息", false, new AbsCallback<MmResponse>() {
                    @Override
                    public void isExist(MmResponse o) {
                        if (!o.isFromCache()) {
                            ToastUtil.show2(o.getError_msg());
                        }

                    }

                    @Override
                    public void notExist(MmResponse o) {
                        if (!o.isFromCache()) {
                            // The result payload is turned into a string and parsed by fastjson
                            // into VrNews; only whether an upload token is present gets logged,
                            // not the token itself.
                            VrNews vrnews = JSON.parseObject(o.getResult().toString(), VrNews
                                    .class);
                            LogUtils.log("upload token received: " + (vrnews.getUploadToken() != null));
                            ToastUtil.show2("获取到了token");

                        }
                    }
                });
            }
        });
    }

    /**
     * Redraws the profile from the User singleton and starts two ImUtil requests for the comment
     * and fans counts; because onResume calls it, every resume issues both requests again.
     */
    private void refreshUserInfo() {
        //性别标识位
        switch (user.getGender()) {
            // Gender 1 shows the men icon and 2 the women icon; any other value leaves the image
            // the view already had.
            case 1:
                genderImage.setImageResource(R.mipmap.ic_my_men);
                break;
            case 2:
                genderImage.setImageResource(R.mipmap.ic_my_women);
                break;
        }

        //头像
        Picasso.with(App.getContext()).load(user.getThumb_avatar()).into(avatarImage);
        //mm码
        String tip_id = String.format(App.getContext().getResources().getString(R.string.tv_my_id), user
                .getUsercode());//mm码;
        // The tv_my_id resource is a format string: String.format puts the user code into its
        // placeholder and Html.fromHtml renders any markup, so a code of 1024 shows as that text
        // with 1024 filled in.
        idText.setText(Html.fromHtml(tip_id));
        //昵称
        nameText.setText(user.getNickname());
        // Overwrites the App.currentUser signature set in initViews.
        signatureText.setText(user.getSignature());
        //好评-粉丝
        ImUtil.getFriendHosts(user.getUuid(), new AbsCallback<Response>() {
            // isExist branch shows a count of 0, logs error_msg and leaves commentUuids untouched.
            @Override
            public void isExist(Response o) {
                String tip_comment = String.format(App.getContext().getResources().getString(R.string
                        .tv_my_comment), 0);//好友
                commentText.setText(Html.fromHtml(tip_comment));
                LogUtils.log(o.getError_msg());
            }

            @Override
            public void notExist(Response o) {
                // Cleared first because every resume refetches; without it each resume would
                // append the same uuids again. Example: 3 member items set the text to 3 and leave
                // exactly those 3 uuids in the list.
                commentUuids.clear();
                List<Friend> items = o.getMember_items();
                int num = items.size();
                String tip_comment = String.format(App.getContext().getResources().getString(R.string
                        .tv_my_comment), num);//好友
                commentText.setText(Html.fromHtml(tip_comment));
                // Maps each Friend to its uuid and appends it; with no scheduler, Observable.from
                // over a list emits synchronously during subscribe, so the list is complete when
                // notExist returns.
                Observable.from(o.getMember_items())
                        .map(new Func1<Friend, String>() {
                            @Override
                            public String call(Friend friend) {
                                return friend.getUuid();
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String uuid) {
                                commentUuids.add(uuid);
                                LogUtils.log(uuid + "；getMember_itemscommenlist:" + commentUuids
                                        .size());
                            }
                        });
            }
        });

        // Mirrors getFriendHosts for followers: isExist shows 0 fans, and notExist rebuilds
        // fansUuids and sets the count.
        ImUtil.getFriendFollowers(user.getUuid(), new AbsCallback<Response>() {
            @Override
            public void isExist(Response o) {
                String tip_fans = String.format(App.getContext().getResources().getString(R.string
                        .tv_my_fans), 0);//存在的 个粉丝
                fansText.setText(Html.fromHtml(tip_fans));
                LogUtils.log(o.getError_msg());
            }

            @Override
            public void notExist(Response o) {
                // Cleared for the same reason as commentUuids.
                fansUuids.clear();
                List<Friend> items = o.getMember_items();
                int num = items.size();
                String tip_fans = String.format(App.getContext().getResources().getString(R.string
                        .tv_my_fans), num);//存在的 个粉丝
                fansText.setText(Html.fromHtml(tip_fans));
                Observable.from(o.getMember_items())
                        .map(new Func1<Friend, String>() {
                            @Override
                            public String call(Friend friend) {
                                return friend.getUuid();
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String uuid) {
                                fansUuids.add(uuid);
                                LogUtils.log(uuid + "；getMember_itemsfansList:" + fansUuids.size());
                            }
                        });
                LogUtils.log(o.getError_msg());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here instead of once in onCreateView redraws the profile and refetches both
        // counts each time the fragment returns to the foreground, for example after coming back
        // from any activity launched above.
        refreshUserInfo();
    }
}
