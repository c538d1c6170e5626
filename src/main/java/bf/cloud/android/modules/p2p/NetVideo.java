package bf.cloud.android.modules.p2p;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络视频：在媒体中心登记地址，登记完成后在主线程回调 onVideoPrepared
 */
public class NetVideo extends Video {
	public NetVideo(String url, String pdtKey, final VideoListener videoListener) {
		super(MediaCenter.getInstance().createMedia(url, pdtKey), url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (videoListener != null) {
					videoListener.onVideoPrepared(NetVideo.this);
				}
			}
		});
	}
}
