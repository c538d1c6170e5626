/*
 * Crops the bitmap left in App.defaultAvatar inside a circular frame and rotates it 90 degrees
 * each time the rotate button is pressed. On Done it writes the cropped bitmap back to the same
 * field and starts UploadAvatarActivity, whose onResume shows it and whose upload button sends it.
 * The bitmap must be stored before this screen starts, because onCreate reads it once.
 */
package com.zalnotra.cn.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.FontUtils;
import com.zalnotra.cn.views.CropImageView;

public class UploadAvatarCorpActivtiy extends MmBaseActivity {
    private CropImageView cropImageView;
    private RelativeLayout rootLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initViews();
        FontUtils.applyFont(rootLayout);

        cropImageView.setImageBitmap(((App) getApplication()).defaultAvatar);
    }


    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // A frame scale of 1 makes the first crop frame as large as it can be.
        cropImageView.setInitialFrameScale(1);
        cropImageView.setCustomRatio(2, 1);
        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);

        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateImage).setOnClickListener(clickListener);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click, including rotate, sets the initial frame scale to 0.75 before the
            // button's own action runs.
            cropImageView.setInitialFrameScale(0.75f);

            switch (v.getId()) {
                case R.id.buttonDone:

                    ((App) getApplication()).defaultAvatar = (cropImageView.getCroppedBitmap());
                    Intent intent = new Intent(UploadAvatarCorpActivtiy.this, UploadAvatarActivity.class);
                    startActivity(intent);
                    break;

                case R.id.buttonRotateImage:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

            }
        }
    };


}
