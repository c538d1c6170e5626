/*
 * Shows the user's earnings with two tabs, a money view and a currency view, switched by a radio
 * group. The currency count is filled in from a remote request. The status image is shown only
 * when the window draws under a translucent status bar. Listeners are attached before the request
 * is sent, and the result callback writes straight into numsText.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
 *
 * 我的收益
 */

public class MyEarningActivity extends MmBaseActivity {
    private TextView titleText;
    private ImageView leftImage;
    private TextView rightText;
    private RadioGroup modeGroup;//模式组
    private ImageView statusImage;//状态图

    private RelativeLayout moneyLayout;//金钱模式
    private LinearLayout currencyLayout;//快币模式
    private TextView numsText; //快币数量


    public static void start(Context context) {
        Intent intent = new Intent(context, MyEarningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        statusImage = (ImageView) findViewById(R.id.img_status);

        // API 19 and above draw the layout under the translucent status bar, so statusImage is
        // made visible there and removed on older devices.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setTranslucentStatus(true,this);//设置view浸入状态栏
            statusImage.setVisibility(View.VISIBLE);

        } else {
            statusImage.setVisibility(View.GONE);
        }

        initViews();
    }

    private void initViews() {
        leftImage = (ImageView)findViewById(R.id.img_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        modeGroup = (RadioGroup) findViewById(R.id.rg_earning_mode);
        moneyLayout = (RelativeLayout)findViewById(R.id.rl_earning_money);
        currencyLayout = (LinearLayout) findViewById(R.id.ll_earning_currency);
        numsText = (TextView) findViewById(R.id.tv_earning_nums);

        titleText.setText("我的收益");
        rightText.setVisibility(View.GONE);
        //初始化监听器
        initListeners();

        // isExist carries the failure path here: its error message is logged and shown as a toast,
        // while notExist carries the food count. Both ignore responses marked as coming from
        // cache, so only a fresh reply changes the screen.
        AbsCallback callback = new AbsCallback() {
            @Override
            public void isExist(Object o) {
                Response response = (Response) o;
                if (!response.isFromCache()){
                    LogUtils.debug(response.getError_msg());

                    ToastUtil.show2(response.getError_msg());
                }
            }
            @Override
            public void notExist(Object o) {
                Response response = (Response) o;
                if (!response.isFromCache()){
                    // Concatenating with a string makes setText receive text, never an int it
                    // would treat as a resource id.
                    numsText.setText(response.getFood_count()+"");
                }

            }
        };
        // The callback touches numsText, which initViews has already assigned before this call.
        PayUtil.getFoodCount(callback);
    }


    private void initListeners() {
        RxView.clicks(leftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        //金钱 收益 快币 收益 tabLayout
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the two tab buttons leave both layouts as they are.
                switch (i){
                    case R.id.rb_earning_mode_one:  //金钱
                        // Exactly one of the two layouts is visible after a tab change; the money
                        // tab shows moneyLayout and hides currencyLayout.
                        moneyLayout.setVisibility(View.VISIBLE);
                        currencyLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_earning_mode_two:
                        moneyLayout.setVisibility(View.GONE);
                        currencyLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


}
