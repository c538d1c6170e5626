package bf.cloud.android.playutils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视频视图的容器：视频画面之上有一层占位图，画面出来之前遮住它
 */
public class VideoFrame extends FrameLayout {
	private View mPlaceHolder = null;

	public VideoFrame(Context context) {
		super(context);
		init(context);
	}

	public VideoFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPlaceHolder = new View(context);
		mPlaceHolder.setBackgroundColor(Color.BLACK);
		mPlaceHolder.setVisibility(View.GONE);
		addView(mPlaceHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showPlaceHolder(boolean show) {
		mPlaceHolder.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mPlaceHolder.bringToFront();
		}
	}
}
