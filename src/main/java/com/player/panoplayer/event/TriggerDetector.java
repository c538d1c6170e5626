/*
 * Implements gaze dwell triggering for hotspots in VR view mode. Registered VrEventObjects are
 * checked on each left-eye render pass: when the projected point lies within 0.1 of an object's x
 * and y, time accumulates and after 3000 ms the hotspot is clicked through notifyTriggered.
 * Outside VR mode every event is reset on each call.
 */
package com.player.panoplayer.event;

import android.graphics.PointF;

import com.player.geometry.PanoRenderer;
import com.player.panoplayer.PanoPlayer;
import com.player.util.ViewMode;

import java.util.ArrayList;
import java.util.List;

public class TriggerDetector {
	/**
	 * 准心在一个目标点注释或热点停留的时间，超过这个时间，可触发这个热点或标签
     * 点击操作
     */
    public final int dwellThreshold = 3000;
	public List<VrEventObject> events = new ArrayList<VrEventObject>();
	public void addEvent(VrEventObject event) {
		events.add(event);
	}
	public void removeEvent(VrEventObject event) {
		// Matches by identity and removes only the first match.
		for(int i=0; i < events.size(); i++) {
			VrEventObject eventObject = events.get(i);
			if(eventObject==event) {
				events.remove(events.get(i));
				break;
			}
		}
	}
	public void clearEvents() {
		if(events==null || events.size()==0) {
			return;
		}
		// Passing the list to its own removeAll empties it.
		events.removeAll(events);
	}
	PanoPlayer panoPlayer;
	public TriggerDetector(PanoPlayer panoPlayer) {
		this.panoPlayer = panoPlayer;
	}

	private boolean isHit(float tarx, float tary, PanoRenderer.RenderModelType eye, int offsetY) {
		boolean isHitObject = false;
		if (panoPlayer.scene != null) {
			if (eye == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
				PointF cpoint = panoPlayer.projectForEye(eye,offsetY);
				float cx = cpoint.x;
				float cy = cpoint.y;
				// A hit needs both coordinates within 0.1 of the projected point; isHit returns
				// false for the right eye or when there is no scene.
				if (Math.abs(cx - tarx) < 0.1f && Math.abs(cy - tary) < 0.1f) {
					isHitObject = true;
				}
			}
		}
		return isHitObject;
	}
	public void checkTriggers(PanoRenderer.RenderModelType eye) {
		if (panoPlayer.getSceneViewMode() != ViewMode.VIEWMODE_VR) {
			for(int i=0; i < events.size(); i++) {
				events.get(i).notifyReset();
			}
			return;
		}
		if (eye == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			for (int i = 0; i < events.size(); i++) {
				VrEventObject obj = events.get(i);
				if (obj != null) {
					// Offset is half the view height, less the hotspot's yOffset when that is set;
					// for example a height of 1000 and a yOffset of 80 give 420.
					int offsetY = obj.hotspotView.yOffset != 0 ? (int)(panoPlayer.getHeight() / 2 - obj.hotspotView.yOffset) : panoPlayer.getHeight() / 2;
					if (isHit(obj.x, obj.y, eye,  offsetY)) {
						if (obj.enterTime == 0) {
							obj.enterTime = System.currentTimeMillis();
						}
						// enterTime is reset to now at the end of every pass, so each call adds
						// only the time since the previous pass, and the first hit adds 0.
						obj.dwellTime += System.currentTimeMillis() - obj.enterTime;
						if (obj.hotspotView.getHotspot().hovered) {
							obj.dwellTime = 0;
						}
						// Together with the check above, dwell only accumulates when the hotspot
						// is neither hovered nor checkRange.
						if (!obj.hotspotView.getHotspot().hovered && obj.hotspotView.getHotspot().checkRange) {
							obj.dwellTime = 0;
						}
						if (obj.dwellTime >= dwellThreshold) {
							obj.dwellTime = 0;
							obj.notifyTriggered();
							// Returning here skips the remaining events for this frame and leaves
							// this object's enterTime unchanged.
							return;
						}
						obj.notifyProgress();
					} else {
						obj.notifyReset();
					}
					obj.enterTime = System.currentTimeMillis();
				}
			}
		}
	}
}
