/*
 * Stand-in for the cloud SDK's native P2P media engine (a JNI library in the real SDK). It keeps a
 * table of media (one stream definition each), "plays" a stream by handing back its source URL,
 * and downloads a stream for offline use by copying its source URL (http://127.0.0.1 or file:) into
 * the data path set with setSettingDataPath, reporting the growing size and the end. Media with a
 * stored stream are the local library. Engine init always succeeds; no peer-to-peer network.
 */
package bf.cloud.android.modules.p2p;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaCenter {
	public interface BFP2PListener {
		void onInitSuccess();

		void onInitFailed(int errorCode);
	}

	public static class StreamInfo {
		public String definition;
		public int StreamInfoHandle;
		int mediaHandle;
	}

	/** Progress of a transfer started by startTransfer. */
	public interface TransferListener {
		void onData(long size);

		void onCompleted();

		void onFailed(int error);
	}

	public static final String DEFAULT_DEFINITION = "default";
	private static MediaCenter sInstance = null;
	private static String sDataPath = new File(System.getProperty("java.io.tmpdir"), "bfcloud-p2p").getPath();

	private final AtomicInteger mNextHandle = new AtomicInteger(1);
	private final Map<Integer, String> mMediaUrls = new ConcurrentHashMap<Integer, String>();
	private final Map<Integer, StreamInfo> mStreamInfos = new ConcurrentHashMap<Integer, StreamInfo>();
	private final Map<Integer, Integer> mStreams = new ConcurrentHashMap<Integer, Integer>();
	private final Map<Integer, Boolean> mStored = new ConcurrentHashMap<Integer, Boolean>();
	private final Map<Integer, Thread> mTransfers = new ConcurrentHashMap<Integer, Thread>();
	private final List<Integer> mLocalMedia = new CopyOnWriteArrayList<Integer>();
	private boolean mUploadEnabled = false;

	public static synchronized MediaCenter getInstance() {
		if (sInstance == null) {
			sInstance = new MediaCenter();
		}
		return sInstance;
	}

	/** The engine reports its init from the main looper, after the caller has finished setting up. */
	public static void registP2PListener(final BFP2PListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitSuccess();
			}
		});
	}

	public static void setSettingDataPath(String path) {
		sDataPath = path;
	}

	public void SetEnableUpload(boolean enable) {
		mUploadEnabled = enable;
	}

	/** The product key is handed to the cloud service by the real engine; nothing checks it here. */
	public int createMedia(String url, String pdtKey) {
		int handle = mNextHandle.getAndIncrement();
		mMediaUrls.put(handle, url);
		StreamInfo info = new StreamInfo();
		info.definition = DEFAULT_DEFINITION;
		info.StreamInfoHandle = mNextHandle.getAndIncrement();
		info.mediaHandle = handle;
		mStreamInfos.put(info.StreamInfoHandle, info);
		return handle;
	}

	public void releaseMedia(int mediaHandle) {
		if (!mLocalMedia.contains(mediaHandle)) {
			forget(mediaHandle);
		}
	}

	public String getMediaUrl(int mediaHandle) {
		return mMediaUrls.get(mediaHandle);
	}

	public int[] getStreamInfoHandles(int mediaHandle) {
		List<Integer> handles = new ArrayList<Integer>();
		for (StreamInfo info : mStreamInfos.values()) {
			if (info.mediaHandle == mediaHandle) {
				handles.add(info.StreamInfoHandle);
			}
		}
		int[] result = new int[handles.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = handles.get(i);
		}
		return result;
	}

	public StreamInfo getStreamInfo(int streamInfoHandle) {
		return mStreamInfos.get(streamInfoHandle);
	}

	/** True once a stored stream exists for this info; completed tells whether it is whole. */
	public boolean isStored(int streamInfoHandle) {
		return mStored.containsKey(streamInfoHandle);
	}

	public boolean isStoreCompleted(int streamInfoHandle) {
		return Boolean.TRUE.equals(mStored.get(streamInfoHandle));
	}

	/** Returns a stream handle, or -10 (invalid URL) when the source has no scheme. */
	public int createStream(int streamInfoHandle) {
		StreamInfo info = mStreamInfos.get(streamInfoHandle);
		if (info == null) {
			return -6;
		}
		if (Uri.parse(mMediaUrls.get(info.mediaHandle)).getScheme() == null) {
			return -10;
		}
		int handle = mNextHandle.getAndIncrement();
		mStreams.put(handle, streamInfoHandle);
		return handle;
	}

	public void destroyStream(int streamHandle) {
		stopTransfer(streamHandle);
		mStreams.remove(streamHandle);
	}

	public String getPlayUrl(int streamHandle, boolean stored) {
		Integer infoHandle = mStreams.get(streamHandle);
		if (infoHandle == null) {
			return null;
		}
		return stored ? fileOf(infoHandle).getPath() : mMediaUrls.get(mStreamInfos.get(infoHandle).mediaHandle);
	}

	/** Streaming only signals that data flows; storing copies the source into the data path. */
	public int startTransfer(final int streamHandle, final boolean store, final TransferListener listener) {
		final Integer infoHandle = mStreams.get(streamHandle);
		if (infoHandle == null) {
			return -6;
		}
		final StreamInfo info = mStreamInfos.get(infoHandle);
		if (store) {
			if (!mLocalMedia.contains(info.mediaHandle)) {
				mLocalMedia.add(info.mediaHandle);
			}
			mStored.put(infoHandle, false);
		}
		Thread transfer = new Thread("p2p-transfer-" + streamHandle) {
			@Override
			public void run() {
				if (!store) {
					listener.onData(0);
					return;
				}
				File file = fileOf(infoHandle);
				file.getParentFile().mkdirs();
				long size = 0;
				try (InputStream in = new URL(mMediaUrls.get(info.mediaHandle)).openStream();
						OutputStream out = new FileOutputStream(file)) {
					listener.onData(0);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						if (isInterrupted()) {
							return;
						}
						out.write(buffer, 0, len);
						size += len;
						listener.onData(size);
					}
				} catch (Exception e) {
					listener.onFailed(-12);
					return;
				}
				mStored.put(infoHandle, true);
				listener.onCompleted();
			}
		};
		mTransfers.put(streamHandle, transfer);
		transfer.start();
		return 0;
	}

	public void stopTransfer(int streamHandle) {
		Thread transfer = mTransfers.remove(streamHandle);
		if (transfer != null) {
			transfer.interrupt();
		}
	}

	public int getMediaCount() {
		return mLocalMedia.size();
	}

	public int getLocalMediaInfoHandle(int index) {
		return mLocalMedia.get(index);
	}

	public void removeLocalVideo(int mediaHandle) {
		for (int infoHandle : getStreamInfoHandles(mediaHandle)) {
			mStored.remove(infoHandle);
			fileOf(infoHandle).delete();
		}
		mLocalMedia.remove(Integer.valueOf(mediaHandle));
		forget(mediaHandle);
	}

	private void forget(int mediaHandle) {
		mMediaUrls.remove(mediaHandle);
		for (int infoHandle : getStreamInfoHandles(mediaHandle)) {
			mStreamInfos.remove(infoHandle);
		}
	}

	private File fileOf(int streamInfoHandle) {
		return new File(sDataPath, "stream_" + streamInfoHandle + ".dat");
	}
}
