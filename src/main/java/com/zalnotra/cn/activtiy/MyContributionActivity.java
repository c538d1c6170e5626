/*
 * Displays a static layout; the only code adjusts the back image to suit the status bar style.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.StatusUtil;

/**
 * 我的贡献分数
 */

public class MyContributionActivity extends MmBaseActivity {

    private ImageView backImage;


    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,MyContributionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contribution);
        // Looked up after setContentView, since the view does not exist before the layout is
        // inflated.
        backImage = (ImageView) findViewById(R.id.img_my_contribution_back);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setTranslucentStatus(true, this);

        }else {
            //低版本不透明状态栏 给返回按钮留出边距
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Below API 19 the status bar stays opaque, so the image gets new wrap-content params
            // with a 10 pixel margin on the left, top and right. setMargins takes pixels, so the
            // gap looks smaller on denser screens.
            params.setMargins(10, 10, 10, 0);
            backImage.setLayoutParams(params);

        }


    }


}
