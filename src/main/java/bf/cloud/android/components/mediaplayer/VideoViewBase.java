package bf.cloud.android.components.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.components.mediaplayer.proxy.MediaPlayerProxy;
import bf.cloud.android.playutils.BasePlayer.PLAYER_TYPE;
import bf.cloud.android.playutils.VideoFrame;

import vr.sensor.gyro.tracking.core.OrientationTracker;

/**
 * 视频画面视图：等画布（SurfaceTexture）就绪后由子类创建播放内核（openVideo）并开始播放；
 * 全景触控模式下把手指拖动交给内核转动视角。
 */
public abstract class VideoViewBase extends TextureView implements TextureView.SurfaceTextureListener {
	protected final String TAG = getClass().getSimpleName();
	protected Context mContext = null;
	protected String mPath = null;
	protected SurfaceTexture mSurfaceTexture = null;
	protected int mSurfaceWidth = 0;
	protected int mSurfaceHeight = 0;
	protected MediaPlayerProxy mMediaPlayerProxy = null;
	protected boolean mIfUsingHeadtrack = false;
	protected MediaPlayerProxy.DegreeChangedListener mDegreeChangedListener = null;
	protected PLAYER_TYPE mPlayerType = PLAYER_TYPE.NORMAL;
	protected BFVRConst.RenderMode mRenderMode = BFYConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
	protected BFVRConst.ControlMode mControlMode = BFYConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;
	protected OrientationTracker mHeadTracker = null;
	protected MediaPlayerProxy.StateChangedListener mMediaPlayerStateChangedListener = null;
	protected MediaPlayerProxy.MediaPlayerErrorListener mMediaPlayerErrorListener = null;
	protected VideoFrame mVideoFrame = null;
	/** 0 空闲，2 内核已创建，3 播放中，4 暂停 */
	protected int mCurrentState = 0;
	protected float mUserVideoAspectRatio = -1;
	private boolean mStartWhenSurfaceReady = false;
	private float mTouchX, mTouchY;

	public VideoViewBase(Context context) {
		super(context);
		init(context);
	}

	public VideoViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setSurfaceTextureListener(this);
	}

	/** 创建并配置播放内核，返回 0 表示成功 */
	protected abstract int openVideo();

	public void setDataSource(String path) {
		mPath = path;
	}

	public void start() {
		if (mSurfaceTexture == null) {
			mStartWhenSurfaceReady = true;
			return;
		}
		if (openVideo() == 0) {
			mMediaPlayerProxy.start();
			mCurrentState = 3;
		}
	}

	public void stop() {
		release(true);
	}

	/** 释放播放内核；clearTargetState 为 true 时同时取消等待画布后的播放 */
	public void release(boolean clearTargetState) {
		if (clearTargetState) {
			mStartWhenSurfaceReady = false;
		}
		if (mMediaPlayerProxy != null) {
			mMediaPlayerProxy.stop();
			mMediaPlayerProxy.release();
			mMediaPlayerProxy = null;
		}
		mCurrentState = 0;
	}

	public void pause() {
		if (mMediaPlayerProxy != null && mCurrentState == 3) {
			mMediaPlayerProxy.pause();
			mCurrentState = 4;
		}
	}

	public void resume() {
		if (mMediaPlayerProxy != null && mCurrentState == 4) {
			mMediaPlayerProxy.resume();
			mCurrentState = 3;
		}
	}

	public void seekTo(long position) {
		if (mMediaPlayerProxy != null) {
			mMediaPlayerProxy.seekTo(position);
		}
	}

	public long getCurrentPosition() {
		return mMediaPlayerProxy != null ? mMediaPlayerProxy.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return mMediaPlayerProxy != null ? mMediaPlayerProxy.getDuration() : 0;
	}

	public void setVideoAspectRatio(float videoAspectRatio) {
		mUserVideoAspectRatio = videoAspectRatio;
	}

	public void setPlayerType(PLAYER_TYPE playerType) {
		mPlayerType = playerType;
	}

	public void setRenderMode(BFVRConst.RenderMode renderMode, BFVRConst.ControlMode controlMode) {
		mRenderMode = renderMode;
		mControlMode = controlMode;
		mIfUsingHeadtrack = controlMode == BFVRConst.ControlMode.GYROSCOPE;
		if (mMediaPlayerProxy != null) {
			mMediaPlayerProxy.setRenderMode(renderMode, controlMode);
		}
	}

	public void setHeadTracker(OrientationTracker headTracker) {
		mHeadTracker = headTracker;
	}

	public void registStateChangedListener(MediaPlayerProxy.StateChangedListener listener) {
		mMediaPlayerStateChangedListener = listener;
	}

	public void registMediaPlayerErrorListener(MediaPlayerProxy.MediaPlayerErrorListener listener) {
		mMediaPlayerErrorListener = listener;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSurfaceTexture = surface;
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		if (mStartWhenSurfaceReady) {
			mStartWhenSurfaceReady = false;
			start();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		if (mMediaPlayerProxy != null) {
			mMediaPlayerProxy.setSurfaceSize(width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (mMediaPlayerProxy != null) {
			mMediaPlayerProxy.onSurfaceDestoryed();
		}
		release(false);
		mSurfaceTexture = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/** 全景触控模式：拖动转动视角 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPlayerType != PLAYER_TYPE.FULL_SIGHT || mControlMode != BFVRConst.ControlMode.TOUCH
				|| mMediaPlayerProxy == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMediaPlayerProxy.setRotationXY(mTouchX, mTouchY, event.getX(), event.getY());
			break;
		default:
			break;
		}
		mTouchX = event.getX();
		mTouchY = event.getY();
		return true;
	}
}
