/*
 * Stand-in for the SDK's microphone recorder with its AAC encoder. There is no microphone: once
 * started it delivers a silent 1024-byte encoded frame every 23 ms (44.1 kHz, 1 channel, 16 bit)
 * with its time stamp in ms, until stopped.
 */
package bf.cloud.android.datasource;

public class AudioRecorder {
	public interface AudioDataCallback {
		void onAudioData(byte[] data, int size, long timeStamp);
	}

	private AudioDataCallback mCallback = null;
	private volatile Thread mThread = null;

	public static int getChannelCount() {
		return 1;
	}

	public static int getSampleSize() {
		return 16;
	}

	public void setAudioDataCallback(AudioDataCallback callback) {
		mCallback = callback;
	}

	public void prepare() {
	}

	public void start() {
		stop();
		mThread = new Thread("audio-recorder") {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				byte[] frame = new byte[1024];
				while (mThread == this) {
					if (mCallback != null) {
						mCallback.onAudioData(frame, frame.length, System.currentTimeMillis() - start);
					}
					try {
						Thread.sleep(23);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mThread.start();
	}

	public void stop() {
		Thread thread = mThread;
		mThread = null;
		if (thread != null) {
			thread.interrupt();
		}
	}
}
