/*
 * Shows the bitmap held in App.defaultAvatar in the result_image view, after FontUtils has been
 * applied to the views under layout_root. Nothing is loaded here, so the image reflects whatever
 * that static field holds when the screen is created.
 */
package com.zalnotra.cn.activtiy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.FontUtils;

public class ResultActivity extends MmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        FontUtils.applyFontToViewGroup((ViewGroup) findViewById(R.id.layout_root));

        App parsuccess = (App) getApplication();
        Bitmap resultbitmap = App.defaultAvatar;
        ImageView mResultImage = (ImageView) findViewById(R.id.result_image);
        mResultImage.setImageBitmap(resultbitmap);
    }
}
