package bf.cloud.android.components.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import bf.cloud.android.components.mediaplayer.proxy.MediaplayerBF;
import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.VideoFrame;

public class VideoViewMediaPlayer extends VideoViewBase {

	private float mVideoAspectRatio = -1;

	public VideoViewMediaPlayer(Context context) {
		super(context);
	}

	public VideoViewMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "handleMessage ");
			try {
				if (mVideoFrame == null) {
					mVideoFrame = (VideoFrame) getParent();
				}
				requestLayout();
			} catch (Exception e) {
			}
			return false;
		}
	});

	private int measureHeight(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int result = 0;

		switch (mode) {
		case View.MeasureSpec.EXACTLY:
		case View.MeasureSpec.AT_MOST:
			result = View.MeasureSpec.getSize(measureSpec);
			break;
		case View.MeasureSpec.UNSPECIFIED:
			result = getMeasuredHeight();
			break;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int result = 0;
		switch (mode) {
		case View.MeasureSpec.EXACTLY:
		case View.MeasureSpec.AT_MOST:
			result = View.MeasureSpec.getSize(measureSpec);
			break;
		case View.MeasureSpec.UNSPECIFIED:
			result = getMeasuredWidth();
			break;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout "+changed);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure " + "widthMeasureSpec:" + widthMeasureSpec +"/heightMeasureSpec:"+heightMeasureSpec);
		// 当自适应窗口时，直接调用父类以充满窗口
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 通过设置最值的方式，来保证：在普通模式，视频画面总是处于窗口中间
		if (mUserVideoAspectRatio > 0 && mPlayerType == BasePlayer.PLAYER_TYPE.NORMAL) {
			float currentFrameAspectRatio = mUserVideoAspectRatio;
			float currentWindowAspectRatio = (float) width / height;
			float abs = currentFrameAspectRatio / currentWindowAspectRatio - 1;
			if (abs > 0.01f) {
				// 此时图像比窗口更宽，必须宽度充满窗口，适应窗口的高度
				height = (int) (width / currentFrameAspectRatio);
			} else if (abs < -0.01f) {
				// 此时图像比窗口更高，必须高度充满窗口，适应窗口的宽度
				width = (int) (height * currentFrameAspectRatio);
			}
		} else if (mVideoAspectRatio > 0 && mPlayerType == BasePlayer.PLAYER_TYPE.NORMAL) {
			float currentFrameAspectRatio = mVideoAspectRatio;
			float currentWindowAspectRatio = (float) width / height;
			float abs = currentFrameAspectRatio / currentWindowAspectRatio - 1;
			if (abs > 0.01f) {
				// 此时图像比窗口更宽，必须宽度充满窗口，适应窗口的高度
				height = (int) (width / currentFrameAspectRatio);
			} else if (abs < -0.01f) {
				// 此时图像比窗口更高，必须高度充满窗口，适应窗口的宽度
				width = (int) (height * currentFrameAspectRatio);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected int openVideo() {
		Log.d(TAG, "VideoViewMediaPlayer openVideo mPath:" + mPath);
		if (mPath == null || mPath.length() == 0 || mSurfaceTexture == null)
			return -1;
		release(false);

		mMediaPlayerProxy = new MediaplayerBF(mContext);

		// configure the video player
		// 根据播放当前视频前的追踪模式，选择头部追踪
		mMediaPlayerProxy.setIfUsingHeadtrack(mIfUsingHeadtrack);
		// 注册角度改变监听器
		mMediaPlayerProxy.registDegreeChangedListener(mDegreeChangedListener);
		// 设置当前播放器的类型
		mMediaPlayerProxy.setPlayerType(mPlayerType);
		// 设置渲染模式
		mMediaPlayerProxy.setRenderMode(mRenderMode, mControlMode);
		// 设置当前媒体文件路径
		mMediaPlayerProxy.setDataSource(mPath);
		if (mHeadTracker != null) {
			// 注入已开启好的HeadTracker
			mMediaPlayerProxy.setHeadTracker(mHeadTracker);
		}
		mMediaPlayerProxy.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
		((MediaplayerBF) mMediaPlayerProxy).registSizeChangedListener(new MediaplayerBF.SizeChangedListener() {

			@Override
			public void onSizeChanged(final float aspectRatio) {
				mVideoAspectRatio = aspectRatio;
				mHandler.sendEmptyMessage(0);
			}

		});
		if (mMediaPlayerStateChangedListener != null) {
			mMediaPlayerProxy.registStateChangedListener(mMediaPlayerStateChangedListener);
		}
		if (mMediaPlayerErrorListener != null) {
			mMediaPlayerProxy.registMediaPlayerErrorListener(mMediaPlayerErrorListener);
		}
		// we shall set display as the last
		mMediaPlayerProxy.setDisplay(mSurfaceTexture);

		// 析取VideoFrame，默认显示placeholder
		mVideoFrame = (VideoFrame) getParent();
		mVideoFrame.showPlaceHolder(true);

		mCurrentState = 2;
		return 0;
	};

	@Override
	public void setVideoAspectRatio(float videoAspectRatio) {
		super.setVideoAspectRatio(videoAspectRatio);
		mHandler.sendEmptyMessage(0);
	}

}
