package bf.cloud.android.components.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import bf.cloud.android.components.mediaplayer.proxy.MediaPlayerSw;
import bf.cloud.android.playutils.VideoFrame;

public class VideoViewSw extends VideoViewBase {

	public VideoViewSw(Context context) {
		super(context);
	}

	public VideoViewSw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewSw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int openVideo() {
		Log.d(TAG, "VideoViewSw openVideo mPath:" + mPath);
		if (mPath == null || mPath.length() == 0 || mSurfaceTexture == null)
			return -1;
		release(false);

		mMediaPlayerProxy = new MediaPlayerSw(mContext);

		// configure the video player
		// 设置当前播放器的类型
		mMediaPlayerProxy.setPlayerType(mPlayerType);
		// 设置渲染模式
		mMediaPlayerProxy.setRenderMode(mRenderMode, mControlMode);
		// 设置当前媒体文件路径
		mMediaPlayerProxy.setDataSource(mPath);
		mMediaPlayerProxy.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);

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
		mVideoFrame.showPlaceHolder(false);

		mCurrentState = 2;
		return 0;
	}

}
