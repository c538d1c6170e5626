package bf.cloud.android.modules.p2p;

import android.net.Uri;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个 P2P 媒体：网络视频（NetVideo）或已下载到本地的视频（LocalVideo）
 */
public class Video {
	public interface VideoListener {
		void onVideoPrepared(Video video);
	}

	protected final int mMediaHandle;
	protected final String mUrl;
	protected final CopyOnWriteArrayList<BFStream> mLocalStreamList = new CopyOnWriteArrayList<BFStream>();

	protected Video(int mediaHandle, String url) {
		mMediaHandle = mediaHandle;
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getMediaHandle() {
		return mMediaHandle;
	}

	/** 视频名：地址的最后一段 */
	public String getVideoName() {
		String name = Uri.parse(mUrl).getLastPathSegment();
		return name != null ? name : mUrl;
	}

	public int[] getStreamInfoHandles() {
		return MediaCenter.getInstance().getStreamInfoHandles(mMediaHandle);
	}

	/** 本视频已经开始或完成下载的流 */
	public CopyOnWriteArrayList<BFStream> getLocalStreamList() {
		return mLocalStreamList;
	}

	public void release() {
		MediaCenter.getInstance().releaseMedia(mMediaHandle);
	}
}
