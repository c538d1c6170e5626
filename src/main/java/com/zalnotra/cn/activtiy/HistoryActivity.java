/*
 * Shows the viewing history screen: a title bar with back, delete and cancel controls, and
 * VodHistoryFragment in the content frame. Tapping the delete icon puts the fragment into edit
 * mode and swaps the icon for the cancel label. Tapping cancel posts CANCEL_CLICK_ACTION on RxBus
 * and swaps the two views back, so leaving edit mode relies on whoever listens for that event.
 */
package com.zalnotra.cn.activtiy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.fragment.LiveHistoryFragment;
import com.zalnotra.cn.fragment.VodHistoryFragment;
import com.zalnotra.cn.utils.StatusUtil;

import rx.functions.Action1;

/**
 * 观看历史界面
 */

public class HistoryActivity extends MmBaseActivity {

    /**
     * Event value posted on RxBus when cancel is tapped. It is public so listeners can match
     * against the same string.
     */
    public static final String CANCEL_CLICK_ACTION = "vod_hository_cancel_click";

    private ImageView leftButton;
    private TextView centerTitle;
    private ImageView rightButton;
    private TextView cancelView;

    private RadioGroup tabGroup;
    private LiveHistoryFragment liveFragment;
    private VodHistoryFragment vodFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Unlike FriendInfoActivity, the dark status bar call is also limited to API 19 and
            // above here.
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_history);


        fragmentManager = getFragmentManager();
        vodFragment = new VodHistoryFragment();
        // The fragment is shown before initViews. vodFragment must stay non-null, because the
        // delete click calls it directly.
        switchFragment(vodFragment);

        initViews();
        bindListeners();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        centerTitle = (TextView) findViewById(R.id.tv_title_fragment_center);
        rightButton = (ImageView) findViewById(R.id.img_title_fragment_right);

        tabGroup = (RadioGroup) findViewById(R.id.rg_history);

        leftButton.setImageResource(R.mipmap.ic_friend_back);
        cancelView = (TextView) findViewById(R.id.tv_title_right);
        // Hidden here, but bindListeners sets the delete icon and makes it visible again, so the
        // screen starts with it visible.
        rightButton.setVisibility(View.GONE);
        centerTitle.setText("观看历史");
    }

    private void bindListeners() {
        RxView.clicks(leftButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        rightButton.setImageResource(R.mipmap.ic_my_cache_delete);
        rightButton.setVisibility(View.VISIBLE);
        RxView.clicks(rightButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The edit toggle is tracked only by which of the two title views is visible; the
                // activity keeps no edit-mode flag.
                vodFragment.enterEditMode();
                cancelView.setText("取消");
                rightButton.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
            }
        });

        RxView.clicks(cancelView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //取消按钮点击的广播
                RxBus.getInstance().post(CANCEL_CLICK_ACTION);
                // Only the title views are restored here. The fragment leaves edit mode only by
                // reacting to the RxBus post above.
                rightButton.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
            }
        });
    }


    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_history_content, targetFragment);
        transaction.commit();
    }

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);

        // NEW_TASK allows starting this screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
