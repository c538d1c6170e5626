package bf.cloud.android.playutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.components.mediaplayer.VideoViewBase;
import bf.cloud.android.components.mediaplayer.VideoViewMediaPlayer;
import bf.cloud.android.components.mediaplayer.VideoViewSw;
import bf.cloud.android.components.mediaplayer.proxy.MediaPlayerProxy;
import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.modules.stat.StatInfo;
import bf.cloud.android.utils.BFYNetworkUtil;

import vr.sensor.gyro.tracking.core.OrientationTracker;

/**
 * 播放器基类。网络源经 VideoManager 取得 P2P 流的播放地址后播放；简单播放器（本地文件）直接播放。
 * 解码方式决定视频视图：SOFT 用软解码视图，HARD 与 MEDIAPLYAER 用系统 MediaPlayer 视图。
 * 状态变化以事件（EVENT_TYPE_*）、错误以 VideoManager.ERROR_* 错误码通知监听器。
 */
public abstract class BasePlayer extends VideoFrame implements Video.VideoListener, VideoManager.PlayListener {

	public enum PLAYER_TYPE {
		NORMAL, FULL_SIGHT
	}

	public enum STATE {
		IDLE, PREPARING, READY, BUFFERING, PAUSED, COMPLETED
	}

	public interface PlayEventListener {
		void onEvent(int eventCode);
	}

	public interface PlayErrorListener {
		void onError(int errorCode);
	}

	/** 播放结束 */
	public static final int EVENT_TYPE_MEDIAPLAYER_ENDED = 4000;
	/** 缓冲中 */
	public static final int EVENT_TYPE_MEDIAPLAYER_BUFFERING = 4001;
	/** 画面就绪，正在播放 */
	public static final int EVENT_TYPE_MEDIAPLAYER_READY = 4002;
	/** 开始准备 */
	public static final int EVENT_TYPE_MEDIAPLAYER_PREPARING = 4003;
	/** 暂停 */
	public static final int EVENT_TYPE_MEDIAPLAYER_PAUSE = 4004;
	/** 已停止 */
	public static final int EVENT_TYPE_MEDIAPLAYER_STOP = 4005;
	/** 视频名称已获取 */
	public static final int EVENT_TYPE_VIDEO_NAME_READY = 4007;

	protected final String TAG = getClass().getSimpleName();
	protected StatInfo mStatInfo = new StatInfo();
	protected BFYVideoInfo mBFYVideoInfo = null;
	protected boolean mIsSimplePlayer = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private VideoViewBase mVideoView = null;
	private VideoManager mVideoManager = null;
	private Video mVideo = null;
	private BFStream mStream = null;
	private OrientationTracker mHeadTracker = null;
	private PlayEventListener mEventListener = null;
	private PlayErrorListener mErrorListener = null;
	private DecodeMode mDecodeMode = DecodeMode.HARD;
	private PLAYER_TYPE mPlayerType = PLAYER_TYPE.NORMAL;
	private BFVRConst.RenderMode mRenderMode = BFYConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
	private BFVRConst.ControlMode mControlMode = BFYConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;
	private STATE mState = STATE.IDLE;
	private String mDataSource = null;
	private String mToken = null;
	private String mVideoName = "";
	private boolean mForceStart = false;
	private boolean mLowLatency = false;
	private boolean mWaitingVideo = false;
	private boolean mReported = false;
	private int mStartPosition = 0;

	public BasePlayer(Context context) {
		super(context);
	}

	public BasePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract PlayTaskType getPlayTaskType();

	/** 子类按任务类型上报首次出画面的体验统计 */
	protected void reportPlayExperienceStatInfo() {
	}

	/** 子类按任务类型上报一次播放过程的统计 */
	protected void reportPlayProcessStatInfo() {
	}

	/** 本地文件（简单播放器）不上报统计 */
	protected boolean canReportStatInfo() {
		return !mIsSimplePlayer;
	}

	protected void prepareBaseStatInfo(StatInfo statInfo) {
		statInfo.url = mBFYVideoInfo.getUrl();
		statInfo.videoName = mVideoName;
		statInfo.decodeMode = mDecodeMode.toString();
		statInfo.duration = getDuration();
		statInfo.position = getCurrentPosition();
	}

	public void registPlayEventListener(PlayEventListener listener) {
		mEventListener = listener;
	}

	public void unregistPlayEventListener() {
		mEventListener = null;
	}

	public void registPlayErrorListener(PlayErrorListener listener) {
		mErrorListener = listener;
	}

	public void unregistPlayErrorListener() {
		mErrorListener = null;
	}

	public void setDataSource(String url, String token) {
		mDataSource = url;
		mToken = token;
	}

	public void setPlayerType(PLAYER_TYPE playerType) {
		mPlayerType = playerType;
		if (mVideoView != null) {
			mVideoView.setPlayerType(playerType);
		}
	}

	public PLAYER_TYPE getPlayerType() {
		return mPlayerType;
	}

	/** 全景模式下切换渲染方式与控制方式，播放中立即生效 */
	public void changedFullSightMode(BFVRConst.RenderMode renderMode, BFVRConst.ControlMode controlMode) {
		mRenderMode = renderMode;
		mControlMode = controlMode;
		if (mVideoView != null) {
			mVideoView.setRenderMode(renderMode, controlMode);
		}
	}

	/** 解码方式改变后，下一次 start 使用对应的视频视图 */
	public void setDecodeMode(DecodeMode decodeMode) {
		if (decodeMode == mDecodeMode) {
			return;
		}
		mDecodeMode = decodeMode;
		if (mVideoView != null) {
			mVideoView.release(true);
			removeView(mVideoView);
			mVideoView = null;
		}
	}

	public DecodeMode getDecodeMode() {
		return mDecodeMode;
	}

	/** 为 true 时在移动网络下也开始播放 */
	public void setForceStartFlag(boolean flag) {
		mForceStart = flag;
	}

	public boolean getLowLatency() {
		return mLowLatency;
	}

	public void setLowLatency(boolean flag) {
		mLowLatency = flag;
	}

	public String getVideoName() {
		return mVideoName;
	}

	public STATE getState() {
		return mState;
	}

	public void start(int position) {
		start();
		mStartPosition = position;
	}

	public void start() {
		stop();
		if (mDataSource == null || mDataSource.length() == 0) {
			reportError(VideoManager.ERROR_INVALID_URL);
			return;
		}
		mBFYVideoInfo = new BFYVideoInfo(mDataSource);
		mStatInfo.errorCode = 0;
		mReported = false;
		if (mIsSimplePlayer) {
			play(mDataSource);
			return;
		}
		int network = BFYNetworkUtil.detectNetwork(getContext());
		if (network == BFYNetworkUtil.NETWORK_NONE) {
			reportError(VideoManager.ERROR_NO_NETWORK);
			return;
		}
		if ((network == BFYNetworkUtil.NETWORK_MOBILE || network == BFYNetworkUtil.NETWORK_MOBILE_4G) && !mForceStart) {
			reportError(VideoManager.ERROR_MOBILE_NO_PLAY);
			return;
		}
		mVideoManager = VideoManager.getInstance(getContext());
		mVideoManager.registPlayListener(this);
		mWaitingVideo = true;
		changeState(STATE.PREPARING, EVENT_TYPE_MEDIAPLAYER_PREPARING);
		mVideo = mVideoManager.createVideo(mDataSource, mToken, this);
	}

	public void stop() {
		mWaitingVideo = false;
		mStartPosition = 0;
		if (mStream != null) {
			mVideoManager.stopPlay(mStream);
			mStream = null;
		}
		if (mVideo != null) {
			mVideoManager.destoryVideo(mVideo);
			mVideo = null;
		}
		if (mState != STATE.IDLE) {
			reportPlayProcessStatInfo();
		}
		if (mVideoView != null) {
			mVideoView.stop();
		}
		if (mState != STATE.IDLE) {
			changeState(STATE.IDLE, EVENT_TYPE_MEDIAPLAYER_STOP);
		}
	}

	public void pause() {
		if (mVideoView != null && mState == STATE.READY) {
			mVideoView.pause();
			changeState(STATE.PAUSED, EVENT_TYPE_MEDIAPLAYER_PAUSE);
		}
	}

	public void resume() {
		if (mVideoView != null && mState == STATE.PAUSED) {
			mVideoView.resume();
			changeState(STATE.READY, EVENT_TYPE_MEDIAPLAYER_READY);
		}
	}

	public void seekTo(int position) {
		if (mVideoView != null) {
			mVideoView.seekTo(position);
		}
	}

	public long getCurrentPosition() {
		return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return mVideoView != null ? mVideoView.getDuration() : 0;
	}

	public void release() {
		stop();
		if (mVideoManager != null) {
			mVideoManager.unregistPlayListener();
		}
		if (mVideoView != null) {
			mVideoView.release(true);
			removeView(mVideoView);
			mVideoView = null;
		}
	}

	@Override
	public void onVideoPrepared(Video video) {
		if (!mWaitingVideo) {
			return;
		}
		mWaitingVideo = false;
		mVideo = video;
		mVideoName = video.getVideoName();
		fireEvent(EVENT_TYPE_VIDEO_NAME_READY);
		mStream = mVideoManager.getStream(video, null, VideoManager.StreamType.STREAM_FOR_PLAY, 1);
		if (mStream == null) {
			reportError(VideoManager.ERROR_GET_MOVIE_INFO_FAILED);
			return;
		}
		mVideoManager.startPlay(mStream);
	}

	@Override
	public void onPlayEvent(final BFStream stream, int eventCode) {
		if (eventCode != VideoManager.EVENT_PLAY_STARTED) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (stream == mStream) {
					play(stream.getPlayUrl());
				}
			}
		});
	}

	@Override
	public void onPlayError(final BFStream stream, final int errorCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (stream == mStream) {
					reportError(errorCode);
				}
			}
		});
	}

	private void play(String url) {
		if (mVideoView == null) {
			mVideoView = mDecodeMode == DecodeMode.SOFT ? new VideoViewSw(getContext()) : new VideoViewMediaPlayer(getContext());
			addView(mVideoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mVideoView.registStateChangedListener(mStateListener);
			mVideoView.registMediaPlayerErrorListener(mMediaErrorListener);
		}
		if (mPlayerType == PLAYER_TYPE.FULL_SIGHT && mHeadTracker == null) {
			mHeadTracker = new OrientationTracker(getContext());
		}
		mVideoView.setPlayerType(mPlayerType);
		mVideoView.setRenderMode(mRenderMode, mControlMode);
		mVideoView.setHeadTracker(mHeadTracker);
		mVideoView.setDataSource(url);
		mVideoView.start();
	}

	private void changeState(STATE state, int event) {
		mState = state;
		fireEvent(event);
	}

	private void fireEvent(int event) {
		if (mEventListener != null) {
			mEventListener.onEvent(event);
		}
	}

	private void reportError(int errorCode) {
		Log.d(TAG, "error " + errorCode);
		mStatInfo.errorCode = errorCode;
		stop();
		if (mErrorListener != null) {
			mErrorListener.onError(errorCode);
		}
	}

	private final MediaPlayerProxy.StateChangedListener mStateListener = new MediaPlayerProxy.StateChangedListener() {
		@Override
		public void onStatePreparing() {
			changeState(STATE.PREPARING, EVENT_TYPE_MEDIAPLAYER_PREPARING);
		}

		@Override
		public void onStateReady() {
			if (mStartPosition > 0) {
				int position = mStartPosition;
				mStartPosition = 0;
				mVideoView.seekTo(position);
			}
			showPlaceHolder(false);
			if (!mReported) {
				mReported = true;
				reportPlayExperienceStatInfo();
			}
			changeState(STATE.READY, EVENT_TYPE_MEDIAPLAYER_READY);
		}

		@Override
		public void onStateBuffering() {
			changeState(STATE.BUFFERING, EVENT_TYPE_MEDIAPLAYER_BUFFERING);
		}

		@Override
		public void onStateEnded() {
			changeState(STATE.COMPLETED, EVENT_TYPE_MEDIAPLAYER_ENDED);
		}
	};

	private final MediaPlayerProxy.MediaPlayerErrorListener mMediaErrorListener = new MediaPlayerProxy.MediaPlayerErrorListener() {
		@Override
		public void onError(String message) {
			Log.d(TAG, "media player error: " + message);
			switch (mDecodeMode) {
			case SOFT:
				reportError(VideoManager.ERROR_SOFT_DECODE_FAILED);
				break;
			case HARD:
				reportError(VideoManager.ERROR_EXOPLAYER_DECODE_FAILED);
				break;
			default:
				reportError(VideoManager.ERROR_MEDIA_PLAYER_ERROR);
				break;
			}
		}
	};
}
