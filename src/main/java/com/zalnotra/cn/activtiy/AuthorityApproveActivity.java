/*
 * Shows the authentication approval screen: a title bar with back navigation, a rules check box
 * and an approve button. Tapping back finishes the activity, and tapping approve shows a toast.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.ToastUtil;

import rx.functions.Action1;

public class AuthorityApproveActivity extends MmBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;

    private ImageView approveButton;
    private CheckBox rulesCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent before the layout is set, so the
        // content can draw beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_authority_approve);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_title_left);
        titleView = (TextView) findViewById(R.id.tv_title_center);
        rightView = (TextView) findViewById(R.id.tv_title_right);

        approveButton = (ImageView) findViewById(R.id.img_approve_approve);
        rulesCheckBox = (CheckBox) findViewById(R.id.cbox_approve_rules);

        // Uses the same title string as AuthorityPrepareActivity, which is the screen that opens
        // this one.
        titleView.setText(R.string.tv_my_authority);
        rightView.setVisibility(View.GONE);

        initListeners();
    }

    private void initListeners() {
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        // RxView.clicks emits once per tap, so each tap shows the toast again.
        RxView.clicks(approveButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtil.show2("开始认证");
            }
        });
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from the application context, which is how
     * AuthorityPrepareActivity calls it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AuthorityApproveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
