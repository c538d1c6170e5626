package bf.cloud.android.modules.p2p;

import bf.cloud.android.playutils.VideoManager;

/**
 * 本地视频：媒体中心里已有下载记录的媒体，其每路已存储的流作为本地流
 */
public class LocalVideo extends Video {
	public LocalVideo(int mediaHandle, VideoManager videoManager) {
		super(mediaHandle, MediaCenter.getInstance().getMediaUrl(mediaHandle));
		MediaCenter center = MediaCenter.getInstance();
		for (int handle : getStreamInfoHandles()) {
			if (center.isStored(handle)) {
				mLocalStreamList.add(new BFStream(this, handle, center.getStreamInfo(handle), 0));
			}
		}
	}
}
