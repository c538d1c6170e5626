/*
 * Settings, opened from the My page: message settings, the blacklist, feedback, the user agreement,
 * the size of the local cache (a tap clears it) and sign out, which drops the signed-in user's
 * tokens and the kept login and goes back to the login screen.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.DataCleanManager;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;

import rx.functions.Action1;

/**
 * 设置页面
 */
public class SettingActivity extends MmBaseActivity {
    private TextView cacheText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.tv_my_setting);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        cacheText = (TextView) findViewById(R.id.tv_setting_cache);
        showCacheSize();
        bindListeners();
    }

    private void bindListeners() {
        RxView.clicks(findViewById(R.id.img_title_left)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(findViewById(R.id.rl_setting_msg)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MsgSettingActivity.start(App.getContext());
            }
        });
        RxView.clicks(findViewById(R.id.rl_setting_blacklist)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                BlackListActivity.start(App.getContext());
            }
        });
        RxView.clicks(findViewById(R.id.rl_setting_feedback)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                FeedbackActivity.start(App.getContext());
            }
        });
        RxView.clicks(findViewById(R.id.rl_setting_deal)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DealActivity.start(App.getContext());
            }
        });
        RxView.clicks(findViewById(R.id.rl_setting_cache)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DataCleanManager.cleanAll(SettingActivity.this);
                showCacheSize();
            }
        });
        RxView.clicks(findViewById(R.id.tv_setting_logout)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                signOut();
            }
        });
    }

    private void showCacheSize() {
        try {
            cacheText.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            LogUtils.log(e.toString());
        }
    }

    /** The start goes to the login screen while no one is signed in (no access token). */
    private void signOut() {
        App.currentUser.setAccess_token(null);
        App.currentUser.setRefresh_token(null);
        getSharedPreferences("login", MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
