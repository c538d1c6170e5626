/*
 * Bound Android service that fronts the shared VideoManager: clients bind, fetch the service
 * through VideoBinder, and call the forwarding methods for video creation, streams, playback and
 * downloads. In onCreate the service registers itself as the manager's download, play and
 * local-video listener, then relays each callback to whichever client listener is currently
 * registered here. Each listener slot holds one listener; registering replaces the previous one,
 * and unregistering or onDestroy clears it. The forwarding methods need onCreate to have run,
 * since mVideoManager is null until then.
 */
package bf.cloud.android.playutils;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.modules.p2p.Video.VideoListener;
import bf.cloud.android.playutils.VideoManager.DownloadListener;
import bf.cloud.android.playutils.VideoManager.ExpectedDefinitionMode;
import bf.cloud.android.playutils.VideoManager.LocalVideoListener;
import bf.cloud.android.playutils.VideoManager.PlayListener;
import bf.cloud.android.playutils.VideoManager.StreamType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoService extends Service implements DownloadListener,
		LocalVideoListener, PlayListener {
	/**
	 * Returned from each onBind call, it exposes the enclosing service instance so an in-process
	 * client can call it directly.
	 */
	public class VideoBinder extends Binder {
		public VideoService getService() {
			return VideoService.this;
		}
	}

	private static final String TAG = VideoService.class.getSimpleName();
	private VideoManager mVideoManager = null;
	/**
	 * These are the client-side listeners that receive relayed callbacks; each stays null until
	 * registered, and while null the matching events are dropped.
	 */
	private DownloadListener mDownloadListener = null;
	private LocalVideoListener mVideoListener = null;
	private PlayListener mPlayListener = null;
	
	/**
	 * Hands the listener straight to the manager, so this video's events go to the caller rather
	 * than through this service's relays.
	 */
	public Video createVideo(String taskid, String type, VideoListener listener) {
		return mVideoManager.createVideo(taskid, type, listener);
	}

	public void destoryVideo(Video video) {
		mVideoManager.destoryVideo(video);
	}

	public void enableUpload(boolean enabled) {
		mVideoManager.enableUpload(enabled);
	}

	public int getLocalVideoCount() {
		return mVideoManager.getLocalVideoCount();
	}

	public CopyOnWriteArrayList<Video> getLocalVideoList() {
		return mVideoManager.getLocalVideoList();
	}

	public BFStream getStream(Video video, String path, StreamType type, int index) {
		return mVideoManager.getStream(video, path, type, index);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		// A new binder is made for each bind, but every binder resolves to this same service.
		return new VideoBinder();
	}

	@Override
	public void onChanged(List<Video> videoList) {
		// The null check lets local-video changes arrive with no client registered; they are then
		// ignored.
		if (null != mVideoListener) {
			mVideoListener.onChanged(videoList);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		// The manager is obtained as a shared instance for this context, and registering this
		// service as its listener is what makes the relay methods below receive events.
		mVideoManager = VideoManager.getInstance(this);
		mVideoManager.registDownloadListener(this);
		mVideoManager.registPlayListener(this);
		mVideoManager.registLocalVideoListener(this);
		
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		// Clearing the client listeners means any manager callback arriving after this point is
		// dropped rather than sent to a client.
		mPlayListener = null;
		mDownloadListener = null;
		mVideoListener = null;
		
		super.onDestroy();
	}

	@Override
	public void onDownloadError(BFStream stream, int error) {
		if (null != mDownloadListener) {
			mDownloadListener.onDownloadError(stream, error);
		}
	}

	@Override
	public void onDownloadEvent(BFStream stream, int event) {
		if (null != mDownloadListener) {
			mDownloadListener.onDownloadEvent(stream, event);
		}
	}

	@Override
	public void onLowMemory() {
		Log.d(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onPlayError(BFStream stream, int error) {
		if (null != mPlayListener) {
			mPlayListener.onPlayError(stream, error);
		}
	}

	@Override
	public void onPlayEvent(BFStream stream, int event) {
		if (null != mPlayListener) {
			mPlayListener.onPlayEvent(stream, event);
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.d(TAG, "onTaskRemoved");
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		Log.d(TAG, "onTrimMemory");
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * Replaces any earlier download listener, so only one client receives download callbacks at a
	 * time.
	 */
	public void registDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	public void registLocalVideoListener(LocalVideoListener listener) {
		mVideoListener = listener;
	}

	public void registPlayListener(PlayListener listener) {
		mPlayListener = listener;
	}

	public void removeLocalVideo(String path) {
		mVideoManager.removeLocalVideo(path);
	}

	public void setDataCacheFilePath(String path) {
		mVideoManager.setDataCacheFilePath(path);
	}

	public void setExpectedDefinitionMode(ExpectedDefinitionMode expectedMode) {
		mVideoManager.setExpectedDefinitionMode(expectedMode);
	}

	public void startAllPendingDownloadTask() {
		mVideoManager.startAllPendingDownloadTask();
	}

	public void startDownload(BFStream stream) {
		mVideoManager.startDownload(stream);
	}

	public void startPlay(BFStream stream) {
		mVideoManager.startPlay(stream);
	}

	public void stopAllDownloadingTask() {
		mVideoManager.stopAllDownloadingTask();
	}

	public void stopDownload(BFStream stream) {
		mVideoManager.stopDownload(stream);
	}

	public int stopPlay(BFStream stream) {
		return mVideoManager.stopPlay(stream);
	}

	/**
	 * Clears the slot no matter which client registered it.
	 */
	public void unregistDownloadListener() {
		mDownloadListener = null;
	}

	public void unregistLocalVideoListener() {
		mVideoListener = null;
	}

	public void unregistPlayListener() {
		mPlayListener = null;
	}
}
