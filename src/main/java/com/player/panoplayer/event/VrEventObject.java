/*
 * Holds the dwell state for one hotspot, which TriggerDetector reads and updates. Progress,
 * trigger and reset notifications are posted through a Handler created with no arguments, so they
 * run on the looper of the thread that built the object, which therefore needs a Looper.
 */
package com.player.panoplayer.event;

import android.os.Handler;

import com.player.panoplayer.hotpot.HotspotView;

public class VrEventObject {
	public float x = 0.0f;
	public float y = 0.0f;
	public float dwellTime = 0.0f;
	public long enterTime = 0;
	public boolean autoTrigger = false;
	protected Handler handler = new Handler();
	public HotspotView  hotspotView;
	public VrEventObject(HotspotView v) {
		this.hotspotView = v;
		autoTrigger = this.hotspotView.getHotspot().checkRange;
	}
	public void notifyProgress() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				hotspotView.setProgress((int)dwellTime);
			}
		});
	}
	public void notifyTriggered() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				hotspotView.onHotspotClicked();
			}
		});
	}
	public void notifyReset() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The counters are cleared inside the posted task, so the reset takes effect after
				// the call returns.
				enterTime = 0;
				dwellTime = 0;
				hotspotView.setProgress((int)dwellTime);
			}
		});
	}
}
