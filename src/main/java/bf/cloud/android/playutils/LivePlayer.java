/*
 * Specializes the base player for live streams: it reports the LIVE task type and sends
 * live-specific statistics URLs, leaving playback and the low-latency and name accessors to the
 * base class.
 */
package bf.cloud.android.playutils;

import android.content.Context;
import android.util.AttributeSet;

import bf.cloud.android.modules.stat.StatReporter;

public class LivePlayer extends BasePlayer {

	public LivePlayer(Context context) {
		super(context);
		init();
	}

	public LivePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LivePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	public boolean getLowLatency() {
		return super.getLowLatency();
	}

	protected PlayTaskType getPlayTaskType() {
		return PlayTaskType.LIVE;
	}

	public String getVideoName() {
		return super.getVideoName();
	}

	public void setLowLatency(boolean flag) {
		super.setLowLatency(flag);
	}

	protected void reportPlayExperienceStatInfo() {
		// Reports only when the base class allows it and both the stat record and video info
		// exist; the base fields are filled in before the live experience URL is built.
		if (canReportStatInfo()) {
			if (null != mStatInfo && null != mBFYVideoInfo) {
				prepareBaseStatInfo(mStatInfo);
				StatReporter.getInstance().report(mStatInfo.makeLiveExpUrl());
			}
		}
	}

	protected void reportPlayProcessStatInfo() {
		if (canReportStatInfo()) {
			if (null != mStatInfo && null != mBFYVideoInfo) {
				prepareBaseStatInfo(mStatInfo);
				StatReporter.getInstance().report(mStatInfo.makeLiveProUrl());
			}
		}
	}
}
