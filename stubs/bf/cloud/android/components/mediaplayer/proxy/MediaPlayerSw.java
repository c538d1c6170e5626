/*
 * Stand-in for the SDK's native software decoder (an FFmpeg-based JNI player in the real SDK). It
 * decodes nothing: it "plays" by the clock. start() reports preparing, then ready on the main
 * looper; the position runs with SystemClock while playing; it ends at the source's duration,
 * which is given with setMediaDuration (0, the default, is a live source that never ends). A local
 * file that does not exist fails as the decoder would, through the error listener.
 */
package bf.cloud.android.components.mediaplayer.proxy;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaPlayerSw extends MediaPlayerProxy {
	private static final Map<String, Integer> sDurations = new ConcurrentHashMap<String, Integer>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mDuration = 0;
	private long mPosition = 0;
	private long mStartClock = 0;
	private boolean mPlaying = false;
	private float mScale = 1f;

	public static void setMediaDuration(String path, int durationMs) {
		sDurations.put(path, durationMs);
	}

	public MediaPlayerSw(Context context) {
		super(context);
	}

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mStateChangedListener != null) {
				mStateChangedListener.onStateEnded();
			}
		}
	};

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mPlaying && mDuration > 0) {
			mHandler.postDelayed(mEnd, Math.max(0, mDuration - getCurrentPosition()));
		}
	}

	@Override
	public void start() {
		stop();
		if (mStateChangedListener != null) {
			mStateChangedListener.onStatePreparing();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String path = Uri.parse(mPath).getScheme() == null ? mPath : Uri.parse(mPath).getPath();
				boolean local = Uri.parse(mPath).getScheme() == null || "file".equals(Uri.parse(mPath).getScheme());
				if (local && !new File(path).exists()) {
					if (mMediaPlayerErrorListener != null) {
						mMediaPlayerErrorListener.onError("cannot open " + mPath);
					}
					return;
				}
				Integer duration = sDurations.get(mPath);
				mDuration = duration == null ? 0 : duration;
				mPlayerInitilized = true;
				mPlaying = true;
				mStartClock = SystemClock.uptimeMillis();
				if (mStateChangedListener != null) {
					mStateChangedListener.onStateReady();
				}
				scheduleEnd();
			}
		});
	}

	@Override
	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
		mPlaying = false;
		mPosition = 0;
		mPlayerInitilized = false;
	}

	@Override
	public int getCurrentPosition() {
		long position = mPosition + (mPlaying ? SystemClock.uptimeMillis() - mStartClock : 0);
		return (int) (mDuration > 0 ? Math.min(position, mDuration) : position);
	}

	@Override
	public int getDuration() {
		return mPlayerInitilized ? mDuration : 0;
	}

	@Override
	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mEnd);
	}

	@Override
	public void resume() {
		if (mPlayerInitilized && !mPlaying) {
			mStartClock = SystemClock.uptimeMillis();
			mPlaying = true;
			scheduleEnd();
		}
	}

	@Override
	public void seekTo(long position) {
		mPosition = position;
		mStartClock = SystemClock.uptimeMillis();
		scheduleEnd();
		if (mStateChangedListener != null) {
			mStateChangedListener.onStateReady();
		}
	}

	@Override
	public int getBufferedPercentage() {
		return mPlayerInitilized ? 100 : 0;
	}

	@Override
	public void setDataSource(String path) {
		mPath = path;
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	@Override
	public void changeScale(float newRatio) {
		mScale *= newRatio;
	}

	@Override
	public float getScale() {
		return mScale;
	}

	@Override
	public void setScale(float newRatio) {
		mScale = newRatio;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public void clearDisplay() {
	}

	@Override
	public void onSurfaceDestoryed() {
	}

	@Override
	public void setCurrentState(int currentState) {
	}

	@Override
	public void setRotation(float xAngle, float yAngle, float zAngle) {
	}

	@Override
	public void setRotationXY(float x0, float y0, float x1, float y1) {
	}
}
