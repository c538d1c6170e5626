package bf.cloud.android.modules.stat;

import android.net.Uri;

import bf.cloud.android.base.BFYConst;

/**
 * 一次播放的统计信息，生成直播/点播的体验与过程上报地址
 */
public class StatInfo {
	public String url = "";
	public String videoName = "";
	public String decodeMode = "";
	public long duration = 0;
	public long position = 0;
	public int errorCode = 0;

	public String makeLiveExpUrl() {
		return makeUrl("liveexp");
	}

	public String makeLiveProUrl() {
		return makeUrl("livepro");
	}

	public String makeVodExpUrl() {
		return makeUrl("vodexp");
	}

	public String makeVodProUrl() {
		return makeUrl("vodpro");
	}

	private String makeUrl(String type) {
		return Uri.parse(BFYConst.STAT_SERVER_URL).buildUpon().appendPath(type)
				.appendQueryParameter("url", url).appendQueryParameter("name", videoName)
				.appendQueryParameter("decode", decodeMode)
				.appendQueryParameter("duration", String.valueOf(duration))
				.appendQueryParameter("position", String.valueOf(position))
				.appendQueryParameter("error", String.valueOf(errorCode)).build().toString();
	}
}
