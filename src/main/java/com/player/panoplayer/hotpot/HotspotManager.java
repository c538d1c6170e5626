/*
 * Creates the overlay views for the current panorama's hotspots and passes render-mode changes on
 * to them. setPanorama builds two views per hotspot, a primary and a secondary, adds both hidden
 * to the player's clamp view, and maps each view to its angles. onRenderModeChanged sends the
 * default and left eye to the primary views and the right eye to the secondary views. clear
 * empties both maps, releases the primary views and removes every child from the container.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.geometry.PanoRenderer;
import com.player.panoplayer.PanoPlayer;

import java.util.concurrent.ConcurrentHashMap;

public class HotspotManager {

	Context context;
	PanoPlayer player;
	PanoramaData panorama;

	String basePath;
	RelativeLayout container;
	/**
	 * Primary views serve the default and left eye and secondary views the right eye; each PointF
	 * holds horizontalAngle and verticalAngle. The concurrent maps let clear remove entries while
	 * it iterates keySet.
	 */
	ConcurrentHashMap<HotspotView, PointF> primaryViews;
	ConcurrentHashMap<HotspotView, PointF> secondaryViews;
	
	/**
	 * Bound to the thread that constructs the manager; visibility changes from render callbacks
	 * are posted through it.
	 */
	Handler handler = new Handler();

	public HotspotManager(Context context, PanoPlayer player) {
		this.context = context;
		this.player = player;
		primaryViews = new ConcurrentHashMap<HotspotView, PointF>();
		secondaryViews = new ConcurrentHashMap<HotspotView, PointF>();
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setPanorama(PanoramaData data) {
		this.panorama = data;
		// With no clamp view nothing is added and container stays unset, so clear then returns
		// early.
		if (player.clampView() != null) {
			container = player.clampView();
			for (int i = 0; i < this.panorama.hotspots.size(); i++) {
				// Hotspots whose name is the literal string "null" get no views.
				if (this.panorama.hotspots.get(i).name.equals("null"))
					continue;
				addHotspot(this.panorama.hotspots.get(i));
			}
		}
	}

	private void addHotspot(Hotspot hotspot) {
		HotspotView primaryView = createView(hotspot);
		PointF position = new PointF(hotspot.horizontalAngle,hotspot.verticalAngle);
		// Views start hidden and appear only once a render-mode update gives them a position.
		primaryView.setVisibility(View.GONE);
		container.addView(primaryView);
		primaryViews.put(primaryView, position);

		HotspotView secondaryView = createView(hotspot);
		secondaryView.setVisibility(View.GONE);
		container.addView(secondaryView);
		secondaryViews.put(secondaryView, position);
	}

	private HotspotView createView(Hotspot hotspot) {
		HotspotView view = null;
		// The style string picks the subclass; any style other than graphic or linkpoint gets the
		// default style view.
		if (hotspot.style.equals("graphic")) {
			view = new HotpotGraphicStyleView(context, player, hotspot,basePath);
		} else if (hotspot.style.equals("linkpoint")) {
			view = new HotpotLinkPointStyleView(context, player, hotspot,basePath);
		} else{
			view = new HotpotDefaultStyleView(context, player, hotspot,basePath);
		}
		return view;
	}

	public void onRenderModeChanged(PanoRenderer.RenderModelType mode) {
		if ((primaryViews == null) || (primaryViews.size() == 0))
			return;

		// Secondary views are hidden through the handler in default mode, because this method is
		// reached from render callbacks.
		if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			if ((secondaryViews != null) && (secondaryViews.size() != 0)) {
				for (final HotspotView hotspotView : secondaryViews.keySet()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							hotspotView.setVisibility(View.GONE);
						}
					});

				}
			}
			for (final HotspotView hotspotView : primaryViews.keySet()) {
				hotspotView.onRenderModeChanged(mode);
			}
			return;
		}

		if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			for (final HotspotView hotspotView : primaryViews.keySet()) {
				hotspotView.onRenderModeChanged(mode);
			}
		}

		if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			if ((secondaryViews != null) && (secondaryViews.size() != 0)) {
				for (final HotspotView hotspotView : secondaryViews.keySet()) {
					hotspotView.onRenderModeChanged(mode);
				}
			}
		}
	}

	public void clear() {
		if ((primaryViews == null) || (container == null))
			return;
		
		// Only primary views get release(); secondary views are just dropped from their map, and
		// removeAllViews below takes them off screen.
		if ((secondaryViews != null) && (secondaryViews.size() != 0)) {
			for (HotspotView hotspotView : secondaryViews.keySet()) {
				secondaryViews.remove(hotspotView);
			}
		}
		
		for (HotspotView hotspotView : primaryViews.keySet()) {
			primaryViews.remove(hotspotView);
			hotspotView.release();
		}

		// removeAllViews clears every child of the clamp view, not only the hotspot views added
		// here.
		panorama = null;
		if (container.getChildCount() != 0) {
			container.removeAllViews();
		}
	}
}
