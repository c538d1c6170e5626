/*
 * Message settings screen with three checkboxes in a title-bar layout whose back button finishes
 * the activity. The push-notification checkbox starts from App.userInfo.isNo_push() and sends its
 * checked value to UserOkHttpUtils.changeNoPush through an RxBinding subscription. The static
 * start method opens the screen from any Context.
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
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.functions.Action1;

/**
 * 消息设置页面
 */
public class MsgSettingActivity extends MmBaseActivity {

    /**
     * 回退按钮
     **/
    private ImageView backButton;
    /**
     * 标题
     **/
    private TextView titleText;
    /**
     * 右方文字
     **/
    private TextView rightText;
    /**
     * 消息提醒
     **/
    private CheckBox inboxCheckBox;
    /**
     * 开播提醒
     **/
    private CheckBox startCheckBox;
    /**
     * 推送通知
     **/
    private CheckBox notificationCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists from KitKat on, so older versions skip both this
        // flag and the dark status bar call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_setting_msg);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        inboxCheckBox = (CheckBox) findViewById(R.id.rb_setting_msg_inbox);
        startCheckBox = (CheckBox) findViewById(R.id.rb_setting_msg_start);
        notificationCheckBox = (CheckBox) findViewById(R.id.rb_setting_notifation);

        // The title bar layout is shared, so this screen sets its own title and hides the unused
        // right-hand text.
        titleText.setText("消息提醒");
        rightText.setVisibility(View.GONE);

        // The checked state is set before bindListeners subscribes, so the value the subscription
        // first sees is the stored flag.
        notificationCheckBox.setChecked(App.userInfo.isNo_push());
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

        RxCompoundButton.checkedChanges(inboxCheckBox).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });

        RxCompoundButton.checkedChanges(startCheckBox).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        });

        // RxCompoundButton.checkedChanges emits the current checked state as soon as it is
        // subscribed. Opening the screen therefore calls changeNoPush once with the stored value,
        // and then again on every toggle.
        RxCompoundButton.checkedChanges(notificationCheckBox).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The checked value goes to the server as is, so checked maps to true and
                // unchecked to false.
                UserOkHttpUtils.getInstance().changeNoPush(aBoolean, new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {

                    }

                    @Override
                    public void notExist(Response response) {

                    }
                });
            }
        });
    }

    /**
     * 启动当前Activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MsgSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as the
        // application context, so start works from any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
