package bf.cloud.android.playutils;

import android.content.Context;
import android.util.AttributeSet;

import bf.cloud.android.modules.stat.StatReporter;

public class VodPlayer extends BasePlayer {

	public VodPlayer(Context context) {
		super(context);
	}

	public VodPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected PlayTaskType getPlayTaskType() {
		return PlayTaskType.VOD;
	}

	/** 为 true 时直接播放给定的地址（如已下载的本地文件），不经过 P2P */
	public void setIsSimplePlayer(boolean flag) {
		mIsSimplePlayer = flag;
	}

	protected void reportPlayExperienceStatInfo() {
		if (canReportStatInfo() && null != mBFYVideoInfo) {
			prepareBaseStatInfo(mStatInfo);
			StatReporter.getInstance().report(mStatInfo.makeVodExpUrl());
		}
	}

	protected void reportPlayProcessStatInfo() {
		if (canReportStatInfo() && null != mBFYVideoInfo) {
			prepareBaseStatInfo(mStatInfo);
			StatReporter.getInstance().report(mStatInfo.makeVodProUrl());
		}
	}
}
