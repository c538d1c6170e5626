package bf.cloud.android.modules.stat;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计上报：在后台线程逐条 GET 上报地址，失败只记日志
 */
public class StatReporter {
	private static final String TAG = StatReporter.class.getSimpleName();
	private static StatReporter sInstance = null;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized StatReporter getInstance() {
		if (sInstance == null) {
			sInstance = new StatReporter();
		}
		return sInstance;
	}

	public void report(final String url) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					Log.d(TAG, "report " + conn.getResponseCode() + " " + url);
					conn.disconnect();
				} catch (Exception e) {
					Log.d(TAG, "report failed: " + e);
				}
			}
		});
	}
}
