/*
 * Stand-in for the cloud SDK's native live-push uploader (a JNI library that pushes the encoded
 * audio and video to the cloud's ingest server). There is no server: opening a channel reports
 * ready after a short connect time (an empty channel id is refused with error -1), samples are
 * accepted while open, closing reports close.
 */
package bf.cloud.android.datasource;

public class UploadCenter {
	public interface Listener {
		void onReady();

		void onClose();

		void onError(int errorCode);
	}

	private static UploadCenter sInstance = null;
	private Listener mListener = null;
	private volatile boolean mOpened = false;

	public static synchronized UploadCenter getInstance() {
		if (sInstance == null) {
			sInstance = new UploadCenter();
		}
		return sInstance;
	}

	public void nativeInit(String logPath, Listener listener) {
		mListener = listener;
	}

	/** Connecting takes a moment: the result arrives from another thread once open has returned. */
	public void nativeOpen(final String channel, int width, int height, int gop, int videoBitrate,
			int audioSampleRate, int audioBitrate, int channels, int sampleBits, int rotation) {
		new Thread("upload-connect") {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				if (channel == null || channel.length() == 0) {
					mListener.onError(-1);
					return;
				}
				mOpened = true;
				mListener.onReady();
			}
		}.start();
	}

	public void nativeClose() {
		if (mOpened) {
			mOpened = false;
			mListener.onClose();
		}
	}

	public void nativeUploadVideoSample(byte[] data, int length, long timeStamp, int rotation) {
	}

	public void nativeUploadAudioSample(byte[] data, int length, long timeStamp) {
	}
}
