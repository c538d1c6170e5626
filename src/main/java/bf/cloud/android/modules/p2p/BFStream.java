package bf.cloud.android.modules.p2p;

/**
 * 一路 P2P 流（某个视频的某个清晰度）。存储模式 0 下载到本地后播放本地文件，模式 1 边下边播。
 */
public class BFStream {
	public enum StreamDownloadState {
		IDLE, DOWNLOADING, COMPLETED
	}

	public enum StreamPlayState {
		IDLE, PLAYING
	}

	public interface StreamMessageListener {
		void onDownloadSizeChanged(BFStream stream);

		void onDownloading(BFStream stream);

		void onDownloadFailed(BFStream stream, int error);

		void onDownloadCompleted(BFStream stream);

		void onStreamError(BFStream stream, int error);
	}

	private final Video mVideo;
	private final int mStreamInfoHandle;
	private final MediaCenter.StreamInfo mStreamInfo;
	private final int mStoreMode;
	private volatile StreamDownloadState mDownloadState = StreamDownloadState.IDLE;
	private volatile StreamPlayState mPlayState = StreamPlayState.IDLE;
	private volatile int mStreamHandle = -1;
	private volatile String mPlayUrl = null;
	private volatile StreamMessageListener mListener = null;

	public BFStream(Video video, int streamInfoHandle, MediaCenter.StreamInfo info, int storeMode) {
		mVideo = video;
		mStreamInfoHandle = streamInfoHandle;
		mStreamInfo = info;
		mStoreMode = storeMode;
		if (storeMode == 0 && MediaCenter.getInstance().isStoreCompleted(streamInfoHandle)) {
			mDownloadState = StreamDownloadState.COMPLETED;
		}
	}

	public Video getVideo() {
		return mVideo;
	}

	public String getCurrentDefinition() {
		return mStreamInfo.definition;
	}

	public int getStreamStoreMode() {
		return mStoreMode;
	}

	public boolean isDownloadCompleted() {
		return mDownloadState == StreamDownloadState.COMPLETED;
	}

	public StreamDownloadState getDownloadState() {
		return mDownloadState;
	}

	public StreamPlayState getPlayState() {
		return mPlayState;
	}

	/** 已创建（占用引擎资源） */
	public boolean isBusy() {
		return mStreamHandle >= 0;
	}

	/** startPlay 之后可用的播放地址 */
	public String getPlayUrl() {
		return mPlayUrl;
	}

	public void registStreamListener(StreamMessageListener listener) {
		mListener = listener;
	}

	/** 返回 0 成功，负数为引擎错误码 */
	public int createStream() {
		int handle = MediaCenter.getInstance().createStream(mStreamInfoHandle);
		if (handle < 0) {
			return handle;
		}
		mStreamHandle = handle;
		return 0;
	}

	public int startDownload() {
		if (!isBusy()) {
			return -6;
		}
		mDownloadState = StreamDownloadState.DOWNLOADING;
		int ret = MediaCenter.getInstance().startTransfer(mStreamHandle, mStoreMode == 0, mTransferListener);
		if (ret != 0) {
			mDownloadState = StreamDownloadState.IDLE;
		}
		return ret;
	}

	public int stopDownload() {
		MediaCenter.getInstance().stopTransfer(mStreamHandle);
		if (mDownloadState == StreamDownloadState.DOWNLOADING) {
			mDownloadState = StreamDownloadState.IDLE;
		}
		return 0;
	}

	public int startPlay() {
		if (!isBusy()) {
			return -6;
		}
		mPlayUrl = MediaCenter.getInstance().getPlayUrl(mStreamHandle, mStoreMode == 0);
		mPlayState = StreamPlayState.PLAYING;
		return 0;
	}

	public void destoryStream() {
		if (isBusy()) {
			stopDownload();
			MediaCenter.getInstance().destroyStream(mStreamHandle);
			mStreamHandle = -1;
		}
		mPlayState = StreamPlayState.IDLE;
	}

	private final MediaCenter.TransferListener mTransferListener = new MediaCenter.TransferListener() {
		@Override
		public void onData(long size) {
			StreamMessageListener listener = mListener;
			if (listener == null) {
				return;
			}
			if (size == 0) {
				listener.onDownloading(BFStream.this);
			} else {
				listener.onDownloadSizeChanged(BFStream.this);
			}
		}

		@Override
		public void onCompleted() {
			mDownloadState = StreamDownloadState.COMPLETED;
			if (mListener != null) {
				mListener.onDownloadCompleted(BFStream.this);
			}
		}

		@Override
		public void onFailed(int error) {
			mDownloadState = StreamDownloadState.IDLE;
			if (mListener != null) {
				mListener.onDownloadFailed(BFStream.this, error);
			}
		}
	};
}
