/*
 * Builds a non-cancelable loading dialog from the loading_dialog layout. The caller chooses an
 * optional image, an optional animation on that image and an optional tip text, and gets back an
 * unshown Dialog. The caller is responsible for calling show and dismiss.
 */
package com.zalnotra.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotra.cn.R;

public class CityUtil {
    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean useAnim, int imgRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // An imgRes of 0 keeps whatever image the layout already defines.
        if (imgRes != 0)
            spaceshipImage.setImageResource(imgRes);
        if (useAnim) {
            // The animation is started on the image view before the dialog is shown, so it is
            // already running when the dialog appears.
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        }
        // A null or empty msg hides the tip view with GONE, so it takes no space and the layout
        // shrinks around the image.
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            // 设置加载信息
            tipTextView.setVisibility(View.VISIBLE);

            tipTextView.setText(msg);
        }

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式progressDialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The dialog_view layout found inside the inflated view is set as the content and
        // stretched to fill the window in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

}
