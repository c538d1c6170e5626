/*
 * Shows the usage agreement page in a WebView under a title bar. The title bar's right button is
 * hidden and its left icon closes the screen. start launches the screen from any Context.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;

import rx.functions.Action1;

/**
 * 使用协议
 */
public class DealActivity extends MmBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ImageView rightButton;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        rightButton = (ImageView) findViewById(R.id.img_title_fragment_right);
        webView = (WebView) findViewById(R.id.wv_deal);

        rightButton.setVisibility(View.GONE);
        backButton.setImageResource(R.mipmap.ic_friend_back);
        titleText.setText(getResources().getString(R.string.tv_setting_deal));
        // The page is loaded directly during setup, with no WebView settings changed first.
        webView.loadUrl(getString(R.string.agreement_url));

        // Clicks arrive through RxBinding, and the back icon only finishes this activity.
        RxView.clicks(backButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the application
     * context, start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DealActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}
