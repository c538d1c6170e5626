/*
 * Lets the user crop the application-wide default avatar at a fixed 2:1 ratio and rotate it.
 * onCreate loads App.defaultAvatar into the crop view. Done writes the cropped bitmap back into
 * that same field and opens LiveActivity, so the shared field carries the result onward.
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

public class CorpActivity extends MmBaseActivity {

	private CropImageView cropView;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		initViews();
		// Runs after initViews because rootLayout is assigned there.
		FontUtils.applyFontToViewGroup(rootLayout);
		cropView.setImageBitmap(((App) getApplication()).defaultAvatar);
	}

	private void initViews() {
		cropView = (CropImageView) findViewById(R.id.cropImageView);
		cropView.setInitialFrameScale(1.0f);
		cropView.setCustomRatio(2,1);
		findViewById(R.id.buttonDone).setOnClickListener(clickListener);
		findViewById(R.id.buttonRotateImage).setOnClickListener(clickListener);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Every button press first resets the initial frame scale to 0.75, before either case
			// runs.
			cropView.setInitialFrameScale(0.75f);
			switch (view.getId()) {
				
			case R.id.buttonDone:
				((App) getApplication()).defaultAvatar = cropView.getCroppedBitmap();
				Intent intent = new Intent(CorpActivity.this, LiveActivity.class);
				startActivity(intent);
				break;
			case R.id.buttonRotateImage:
				cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
				break;
			}
		}
	};

}
