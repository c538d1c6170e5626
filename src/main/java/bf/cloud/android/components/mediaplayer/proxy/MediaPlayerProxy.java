package bf.cloud.android.components.mediaplayer.proxy;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.playutils.BasePlayer.PLAYER_TYPE;
import bf.cloud.render.VideoRenderer;

import vr.sensor.gyro.tracking.core.OrientationTracker;

/**
 * 播放内核的统一接口：视频视图通过它驱动具体的解码器（系统 MediaPlayer 或软解码）
 */
public abstract class MediaPlayerProxy {
	protected final String TAG = getClass().getSimpleName();
	protected Context mContext = null;
	protected String mPath = null;
	protected SurfaceTexture mSurfaceTexture = null;
	protected Surface mSurface = null;
	protected int mSurfaceWidth = 0;
	protected int mSurfaceHeight = 0;
	protected PLAYER_TYPE mPlayerType = PLAYER_TYPE.NORMAL;
	protected BFVRConst.RenderMode mRenderMode = BFYConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
	protected BFVRConst.ControlMode mControlMode = BFYConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;
	protected OrientationTracker mHeadTracker = null;
	protected boolean mIfUsingHeadtrack = false;
	protected VideoRenderer mVideoRenderer = null;
	protected boolean mPlayerInitilized = false;
	protected StateChangedListener mStateChangedListener = null;
	protected MediaPlayerErrorListener mMediaPlayerErrorListener = null;
	protected DegreeChangedListener mDegreeChangedListener = null;

	/** 播放状态变化 */
	public interface StateChangedListener {
		void onStatePreparing();

		void onStateReady();

		void onStateBuffering();

		void onStateEnded();
	}

	/** 播放内核错误 */
	public interface MediaPlayerErrorListener {
		void onError(String message);
	}

	/** 全景视角变化 */
	public interface DegreeChangedListener {
		void onDegreeChanged(float yaw, float pitch, float roll);
	}

	public MediaPlayerProxy(Context context) {
		mContext = context;
	}

	public abstract void changeScale(float newRatio);

	public abstract void clearDisplay();

	public abstract int getBufferedPercentage();

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract float getScale();

	public abstract void onSurfaceDestoryed();

	public abstract void pause();

	public abstract void release();

	public abstract void resume();

	public abstract void seekTo(long position);

	public abstract void setCurrentState(int currentState);

	public abstract void setDataSource(String path);

	public abstract void setRotation(float xAngle, float yAngle, float zAngle);

	public abstract void setRotationXY(float x0, float y0, float x1, float y1);

	public abstract void setScale(float newRatio);

	public abstract void setSurfaceSize(int width, int height);

	public abstract void start();

	public abstract void stop();

	/** 子类在打开数据源之后调用 */
	public void prepare() {
	}

	public void setRenderMode(BFVRConst.RenderMode renderMode, BFVRConst.ControlMode controlMode) {
		mRenderMode = renderMode;
		mControlMode = controlMode;
	}

	public void setDisplay(SurfaceTexture surfaceTexture) {
		mSurfaceTexture = surfaceTexture;
	}

	public void setPlayerType(PLAYER_TYPE playerType) {
		mPlayerType = playerType;
	}

	public void setHeadTracker(OrientationTracker headTracker) {
		mHeadTracker = headTracker;
	}

	public void setIfUsingHeadtrack(boolean usingHeadtrack) {
		mIfUsingHeadtrack = usingHeadtrack;
	}

	public void registDegreeChangedListener(DegreeChangedListener listener) {
		mDegreeChangedListener = listener;
	}

	public void registStateChangedListener(StateChangedListener listener) {
		mStateChangedListener = listener;
	}

	public void registMediaPlayerErrorListener(MediaPlayerErrorListener listener) {
		mMediaPlayerErrorListener = listener;
	}
}
