/*
 * Shows the user's coin balance. initViews binds the title bar, hooks the back button, and asks
 * PayUtil.getCoinCount for the balance. The callback either writes the count into balanceText or
 * toasts the error message. Both branches ignore responses flagged as coming from cache, so only a
 * fresh response changes the screen.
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
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.PayUtil;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.functions.Action1;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends MmBaseActivity {

    /**
     * 回退按钮
     **/
    private ImageView backButton;
    /**
     * 标题文字
     **/
    private TextView titleText;
    /**
     * 右边文字
     **/
    private TextView rightText;
    /**
     * 余额文字
     **/
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar flag exists from KitKat on, so older versions skip both this
        // flag and the dark status bar call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true,this);
        }

        setContentView(R.layout.activity_account);
        initViews();
        
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        balanceText = (TextView) findViewById(R.id.tv_account_blance);

        // The shared title bar gets this screen's title, and its unused right-hand text is hidden.
        titleText.setText("我的瞄币");
        rightText.setVisibility(View.GONE);

        bindListeners();

        // The request runs after the views are bound, because the callback writes into
        // balanceText.
        PayUtil.getCoinCount(new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                // In this callback isExist is the failure path: its error_msg is logged and shown
                // as a toast.
                if(!response.isFromCache()) {
                    LogUtils.debug(response.getError_msg());
                    ToastUtil.show2(response.getError_msg());
                }

            }

            @Override
            public void notExist(Response response) {
                if(!response.isFromCache()) {
                    // Appending "" turns the count into text, so setText shows the number rather
                    // than reading a numeric value as a string resource id.
                    balanceText.setText(response.getCoin_count() + "");
                }

            }
        });
    }

    /**
     * 给控件添加监听器
     */
    private void bindListeners() {
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * 启动当前Activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, so start works
        // from any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
