/*
 * Wraps an Android MediaPlayer behind the MediaPlayerProxy contract and forwards its callbacks to
 * the inherited state and error listeners and to an optional size listener. start stops any
 * current playback, reports preparing, then calls prepare. prepare builds an output Surface,
 * either on the shared SurfaceTexture for NORMAL players or on a VideoRenderer's own texture for
 * other player types, and loads mPath asynchronously. onPrepared marks the player initialized and
 * starts it, while stop and release drop the MediaPlayer so the next prepare creates a fresh one.
 */
package bf.cloud.android.components.mediaplayer.proxy;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.Surface;

import bf.cloud.render.VideoRenderer;
import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.playutils.BasePlayer.PLAYER_TYPE;

import java.io.IOException;

public class MediaplayerBF extends MediaPlayerProxy implements OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		OnVideoSizeChangedListener {
	private MediaPlayer mPlayer = null;
	private SizeChangedListener mSizeChangedListener = null;
	/**
	 * Updated by the buffering listener installed in createPlayer; nothing here resets it, so it
	 * keeps the last reported value after stop or release.
	 */
	private int mBufferPercentage = 0;

	/**
	 * Receives width divided by height whenever the video size changes.
	 */
	public interface SizeChangedListener {
		public void onSizeChanged(float ratio);
	}

	public MediaplayerBF(Context context) {
		super(context);
		Log.d(TAG, "new MediaplayerBF");
		createPlayer();
	}

	/**
	 * Only the buffering listener is attached here; prepare attaches the remaining callbacks each
	 * time it sets up the player.
	 */
	private void createPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mBufferPercentage = percent;
			}
		});
	}

	@Override
	public void changeScale(float newRatio) {
		if (mPlayerType == PLAYER_TYPE.FULL_SIGHT) {
			if (mVideoRenderer != null) {
				mVideoRenderer.scaleZoom(newRatio);
			}
		}
	}

	@Override
	public void clearDisplay() {
	}

	@Override
	public int getBufferedPercentage() {
		return mBufferPercentage;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		// Guarded by the initialized flag because the duration is only read after onPrepared; stop
		// and release clear the flag together with mPlayer.
		return mPlayerInitilized ? mPlayer.getDuration() : 0;
	}

	@Override
	public float getScale() {
		if (mPlayerType == PLAYER_TYPE.FULL_SIGHT) {
			if (mVideoRenderer != null) {
				return mVideoRenderer.getZoom();
			}
		}
		// -1 signals that no zoom is available, because the player is not FULL_SIGHT or no
		// renderer exists yet.
		return -1;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (null != mStateChangedListener) {
			mStateChangedListener.onStateEnded();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mHeadTracker != null) {
			mHeadTracker.stopTracking();
		}
		if (null != mMediaPlayerErrorListener) {
			mMediaPlayerErrorListener.onError("what:" + what + "/extra:" + extra);
		}
		// Returning false makes MediaPlayer also invoke onCompletion, so listeners see
		// onStateEnded after the error report.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onInfo what:" + what);
		// Rendering start and buffering end both map to ready, and buffering start maps to
		// buffering; other info codes are only logged.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (null != mStateChangedListener) {
				mStateChangedListener.onStateReady();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (null != mStateChangedListener) {
				mStateChangedListener.onStateBuffering();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (null != mStateChangedListener) {
				mStateChangedListener.onStateReady();
			}
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback begins as soon as asynchronous preparation finishes, with no separate call
		// needed.
		mPlayerInitilized = true;
		mp.start();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "onSeekComplete");
		if (null != mStateChangedListener) {
			mStateChangedListener.onStateReady();
		}
	}

	@Override
	public void onSurfaceDestoryed() {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, "onVideoSizeChanged width:" + width + "/height:" + height);
		if(mSizeChangedListener != null){
			// A 1920x1080 video gives 1920/1080 ≈ 1.78; a zero height falls back to 1.0 rather
			// than an infinite or NaN ratio.
			float ratio = height == 0 ? (float) 1.0 : (float)width/(float)height;
			mSizeChangedListener.onSizeChanged(ratio);
		}
	}

	@Override
	public void pause() {
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

	}

	@Override
	public void prepare() {
		// When already initialized the rebuild is skipped, but super.prepare still runs below.
		if (!mPlayerInitilized) {
			if (mPlayer == null) {
				createPlayer();
			}
			// The old renderer and Surface are disposed before new ones are built, so nothing
			// keeps drawing into the previous texture.
			if (mVideoRenderer != null) {
				mVideoRenderer.dispose();
				mVideoRenderer = null;
			}
			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
			if (mPlayerType != PLAYER_TYPE.NORMAL) {
				// panoramic playback renders through the VR renderer's own texture
				mVideoRenderer = new VideoRenderer(mContext, mSurfaceTexture, mSurfaceWidth,
						mSurfaceHeight, "BfCloudPlayer", mPath);
				mVideoRenderer.setGyroscopeEnabled(mIfUsingHeadtrack);
				mVideoRenderer.setOrientationTracker(mHeadTracker);
				// This must come after the renderer is assigned, since setRenderMode only
				// configures mVideoRenderer when it is non-null.
				setRenderMode(mRenderMode, mControlMode);
				mSurface = new Surface(mVideoRenderer.getSurfaceTexture());
				mPlayer.setSurface(mSurface);
			} else {
				mSurface = new Surface(mSurfaceTexture);
				mPlayer.setSurface(mSurface);
			}
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnSeekCompleteListener(this);
			mPlayer.setOnVideoSizeChangedListener(this);
			mPlayer.setOnInfoListener(this);
			try {
				// reset returns a reused player, such as one left by a stop during preparation, to
				// the idle state that setDataSource requires.
				mPlayer.reset();
				mPlayer.setDataSource(mPath);
				mPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				if (null != mMediaPlayerErrorListener) {
					mMediaPlayerErrorListener.onError("setDataSource failed: " + e.getMessage());
				}
			}
		} else {
			Log.d(TAG, "PlayerInitilized has been inited");
		}
		
		 super.prepare();
	}

	public void registSizeChangedListener(SizeChangedListener sizeChangedListener) {
		mSizeChangedListener = sizeChangedListener;
	}

	@Override
	public void release() {
		// Unlike stop, release tears everything down whether or not preparation has finished.
		if (mVideoRenderer != null) {
			mVideoRenderer.dispose();
			mVideoRenderer = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mPlayerInitilized = false;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}

	@Override
	public void resume() {
		try {
			// Exceptions from calling start in the wrong state, or on a player that stop has
			// nulled, are only logged.
			mPlayer.start();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	public void seekTo(long position) {
		// MediaPlayer.seekTo takes an int millisecond position, so the long is narrowed.
		mPlayer.seekTo((int) position);
	}

	@Override
	public void setCurrentState(int currentState) {
	}

	@Override
	public void setDataSource(String path) {
		mPath = path;
	}

	@Override
	public void setRenderMode(BFVRConst.RenderMode renderMode, BFVRConst.ControlMode controlMode) {
		super.setRenderMode(renderMode, controlMode);

		if (mVideoRenderer != null) {
			// FULLVIEW3D always forces gyroscope control, FULLVIEW follows the requested
			// controlMode, and every other mode disables the gyroscope and stops tracking.
			if (mRenderMode == BFVRConst.RenderMode.FULLVIEW3D) {
				mVideoRenderer.setControlMode(BFVRConst.ControlMode.GYROSCOPE);
				mVideoRenderer.setRenderMode(mRenderMode);
				mVideoRenderer.setGyroscopeEnabled(true);
				mHeadTracker.startTracking();
			} else if (mRenderMode == BFVRConst.RenderMode.FULLVIEW) {
				mVideoRenderer.setControlMode(controlMode);
				mVideoRenderer.setRenderMode(mRenderMode);
				mVideoRenderer.setGyroscopeEnabled(controlMode == BFVRConst.ControlMode.GYROSCOPE);
				if (controlMode == BFVRConst.ControlMode.GYROSCOPE) {
					mHeadTracker.startTracking();
				} else {
					if (mHeadTracker != null) {
						mHeadTracker.stopTracking();
					}
				}
			} else {
				mVideoRenderer.setGyroscopeEnabled(false);
				if (mHeadTracker != null) {
					mHeadTracker.stopTracking();
				}
			}
		} else {
			if (mHeadTracker != null) {
				mHeadTracker.stopTracking();
			}
		}

	}

	@Override
	public void setRotation(float xAngle, float yAngle, float zAngle) {
		if (mVideoRenderer != null) {
			mVideoRenderer.setOrientation(xAngle, yAngle, zAngle);
		}
	}

	@Override
	public void setRotationXY(float x0, float y0, float x1, float y1) {
		if (mPlayerType == PLAYER_TYPE.NORMAL) {
			return;
		}
		// Dragging from x0=100 to x1=150 lowers yaw by 10, and a 25-unit downward drag lowers
		// pitch by 5.
		if (mVideoRenderer != null) {
			// drag distance is scaled down to a rotation delta
			mVideoRenderer.setRotation(mVideoRenderer.getYaw() - (x1 - x0) * 0.2f, mVideoRenderer.getPitch()
					- (y1 - y0) * 0.2f);
		}
	}

	@Override
	public void setScale(float newRatio) {
		if (mPlayerType == PLAYER_TYPE.FULL_SIGHT) {
			if (mVideoRenderer != null) {
				mVideoRenderer.setZoom(newRatio);
			}
		}
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		// The size is stored even without a renderer, so a renderer created later in prepare
		// starts at the current surface dimensions.
		if (mPlayerType != PLAYER_TYPE.NORMAL) {
			if (mVideoRenderer != null) {
				mVideoRenderer.setSize(width, height);
			}
		}
	}

	@Override
	public void start() {
		Log.d(TAG, "MediaplayerBF start");
		// Because start always stops first, calling it during playback restarts from scratch with
		// a new MediaPlayer.
		stop();
		if (null != mStateChangedListener) {
			mStateChangedListener.onStatePreparing();
		}
		prepare();
	}

	@Override
	public void stop() {
		if (mHeadTracker != null) {
			mHeadTracker.stopTracking();
		}
		// A player that is still preparing is left in place; the next prepare finds it non-null
		// and reuses it after reset.
		if (mPlayerInitilized && mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			mPlayerInitilized = false;
		}
	}

	public void unregistSizeChangedListener() {
		mSizeChangedListener = null;
	}

}
