/*
 * Base overlay for a hotspot. It holds the hotspot, the player and the layout parts, wires clicks
 * and gaze triggers, and moves itself over the panorama on each render pass. Subclasses build
 * their layout in setup, set clickView and the content size, and then call initHotspot.
 * onRenderModeChanged picks the eye; each update posts to the handler, maps the hotspot's angles
 * through the player and centres the view there with updatePosition, which also handles hiding. In
 * the left and right eye modes the scroll view is narrowed so the part that crosses the screen's
 * middle is cut off. Clicks notify the player's listener and then run link or image handling.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.geometry.PanoRenderer;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.event.VrEventObject;
import com.player.render.BaseRenderer;
import com.player.util.ViewMode;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotView extends RelativeLayout {

	public final int timeout = 3000;
	int elapsed = 0;
	protected Handler handler = new Handler();

	View rootView;

	protected Context context;
	protected Hotspot hotspot;
	String baseUrl;

	protected PanoPlayer player;
	protected View contentLayout;
	protected View clickView;
	protected ViewMode savedViewMode;
	boolean savedVrMode;

	int iconWidth = 0;
	int iconHeight = 0;
	/**
	 * Added to the mapped y position and to the height passed for mapping, in the two eye modes
	 * only.
	 */
	public float yOffset = 0.0f;
	protected int contentWidth;
	protected int contentHeight;
	
	public HorizontalScrollView scrollView;
	
	public HotspotView(Context context) {
		super(context);
		this.context = context;
	}

	public HotspotView(Context context, PanoPlayer player, Hotspot hotspot) {
		super(context);
		this.context = context;
		this.player = player;
		this.hotspot = hotspot;
	}

	public HotspotView(Context context, PanoPlayer player, Hotspot hotspot,String baseUrl) {
		super(context);
		this.context = context;
		this.player = player;
		this.hotspot = hotspot;
		this.baseUrl = baseUrl;
	}

	protected void setup() {

	}

	/**
	 * A null clickView means initHotspot attaches no click listener.
	 */
	protected View getHotClickedView() {
		return clickView == null ? null : clickView;
	}

	public Hotspot getHotspot() {
		return hotspot;
	}

	public void initHotspot() {
        View hotspotView = getHotClickedView();
        if (hotspotView != null) {
            hotspotView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	onHotspotClicked();
                }
            });
        }
        
        // A gaze trigger is registered only when an eventType is set. The angle gets 90 degrees,
        // plus 90 more under BaseRenderer, is wrapped into 0..360 and turned into radians: 300
        // under BaseRenderer becomes 480, then 120, then ≈ 2.094.
        if (!hotspot.eventType.equals("")) {
            float x = (float) (hotspot.horizontalAngle + 90);
            if (player.scene instanceof BaseRenderer) {
                x = (float) (x + 90);
            }
            x = (float) ((x + 360) % 360);
            x = (float) (Math.toRadians(x));
            float y = (float) (Math.toRadians(hotspot.verticalAngle));

            final VrEventObject obj = new VrEventObject(this);
            obj.x = x;
            obj.y = y;
            player.getTriggerDetector().addEvent(obj);
        }
    }

	public void onHotspotClicked() {		
		if (player.getHotspotListener()!=null) {
			player.getHotspotListener().onHotspotClicked(hotspot);			
		}
		handleLink();
        handleImage();
	}

	private void handleLink() {
		
		// Runs only for link events, and does nothing when the target is missing, empty or the
		// JSON fails to parse.
		if (!(hotspot.eventType.equals("link") )){
			return;
		}	
		
		String target = null;
		try {
			final JSONObject obj = new JSONObject(hotspot.eventArg);
			if (obj.has("target")) {
				target = obj.getString("target");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Boolean isOk=target != null && !(target.equals(""));
		if (isOk) {
			// The view mode and autoplay state are saved before selectPanorama and restored after
			// it, so switching panorama keeps them; the listener is told in between.
			savedViewMode = player.getViewMode();
			savedVrMode = player.isAutoPlay();
			
			player.selectPanorama(target);
			
	    	if (player.getHotspotListener()!=null) {
	    		player.getHotspotListener().onHotspotEvent(hotspot,target);
			}

			player.setViewMode(savedViewMode);
			player.setAutoPlay(savedVrMode);
		}
	}

	private void handleImage() {
		// Marks this hotspot hovered, which hides it in updatePosition, and tells the listener
		// with a null target. Every hotspot in the current panorama with the same name is also
		// hidden, and the one named by the target is shown again.
		if (!(hotspot.eventType.equals("img"))){
			return;
		}
		
		hotspot.hovered=true;
		String target = null;
		try {
			final JSONObject obj = new JSONObject(hotspot.eventArg);
			if (obj.has("target")) {
				target = obj.getString("target");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	if (player.getHotspotListener()!=null) {
    		player.getHotspotListener().onHotspotEvent(hotspot,null);
		}
    	
		for (int i = 0; i <player.getCurrentPanorama().hotspots.size(); i++) {
			if (!(player.getCurrentPanorama().hotspots.get(i).name.equals("null"))&&(player.getCurrentPanorama().hotspots.get(i).name.equals(hotspot.name))) {
				player.getCurrentPanorama().hotspots.get(i).hovered=true;				
			}
			if (!(player.getCurrentPanorama().hotspots.get(i).name.equals("null"))&&(player.getCurrentPanorama().hotspots.get(i).name.equals(target))) {
				player.getCurrentPanorama().hotspots.get(i).hovered=false;
			}	
		}
	}
	
	/**
	 * Does nothing here; the link-point style overrides it to drive its progress bar.
	 */
	public void setProgress(int progress){

	}

	public void onRenderModeChanged(PanoRenderer.RenderModelType mode) {
		if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			updateDefaultEye();
		} else if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			updateLeftEye();
		} else if (mode == PanoRenderer.RenderModelType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			updateRightEye();
		}
	}

	public void updateDefaultEye() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					PointF position;
					if (player.scene instanceof BaseRenderer) {
						// Under BaseRenderer the horizontal angle is shifted by 90 degrees before
						// mapping, in the same way as the trigger angle in initHotspot.
						float x=hotspot.horizontalAngle + 90;
						position = player.mapToDefaultEye(x,hotspot.verticalAngle, contentWidth,contentHeight);
					} else {
						position = player.mapToDefaultEye(hotspot.horizontalAngle,hotspot.verticalAngle, contentWidth,contentHeight);
					}
					updatePosition(position);
					if (scrollView != null) {
						LayoutParams scrollParam = new LayoutParams(contentWidth,contentHeight);
						scrollView.setLayoutParams(scrollParam);
						scrollView.scrollTo(0, 0);
						scrollView.setX(0);
					}
				}
			}
		});
	}

	public void updateLeftEye() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					//get position
					PointF position;
					if (player.scene instanceof BaseRenderer) {
						float x = hotspot.horizontalAngle + 90;
						position = player.mapToLeftEye(x,hotspot.verticalAngle, contentWidth,contentHeight+(int)yOffset);
					} else {
						position = player.mapToLeftEye(hotspot.horizontalAngle,hotspot.verticalAngle, contentWidth,contentHeight+(int)yOffset);
					}

					position.y = position.y + yOffset;
					updatePosition(position);
					
					// Once the right edge reaches the middle, only the part left of the middle is
					// kept. With viewWidth 1000, contentWidth 200 and a centre of 450, count is
					// 500 + 100 - 450 = 150, so 150 px stay visible; a negative count hides the
					// view.
					if ((position.x!=-Integer.MAX_VALUE)&&(position.x+contentWidth >=(player.scene.viewWidth/2))) {
						
						//half of left view
						int count=(player.scene.viewWidth/2)+(contentWidth/2)-(int)position.x;			
						if (count<0) {
							setVisibility(GONE);
						} else{
							LayoutParams scrollParam = new LayoutParams(count,contentHeight);
		                    scrollView.setLayoutParams(scrollParam);
						}
					} else {
						LayoutParams scrollParam = new LayoutParams(contentWidth,contentHeight);
	                    scrollView.setLayoutParams(scrollParam);
					}			
				}
			}
		});
	}

	public void updateRightEye() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					PointF position;
					if (player.scene instanceof BaseRenderer) {
						float x = hotspot.horizontalAngle + 90;
						position = player.mapToRightEye(x,hotspot.verticalAngle, contentWidth,contentHeight+(int)yOffset);
					} else {
						position = player.mapToRightEye(hotspot.horizontalAngle,hotspot.verticalAngle, contentWidth,contentHeight+(int)yOffset);
					}

					position.y = position.y + yOffset;
					updatePosition(position);
					
					 // The view shows only when its right half reaches the middle. With viewWidth
					 // 1000, contentWidth 200 and a centre of 550, count is 150, so the scroll
					 // view becomes 150 wide and is scrolled and shifted by 50 to keep the
					 // right-hand part; a count of at least contentWidth shows the whole view.
					 if ((position.x!=-Integer.MAX_VALUE)&&(position.x+ contentWidth/2 >= player.scene.viewWidth/2)) {
						int count = (int) (position.x + contentWidth/2 - player.scene.viewWidth/2);//half in right view
						if (count >= contentWidth) {

							LayoutParams scrollParam = new LayoutParams(contentWidth,contentHeight);
						     scrollView.setLayoutParams(scrollParam);
						     scrollView.scrollTo(0, 0);
						     scrollView.setX(0);						
						} else {
							LayoutParams scrollParam = new LayoutParams(count,contentHeight);
						     scrollView.setLayoutParams(scrollParam);
						     scrollView.scrollTo(contentWidth -count, 0);
						     scrollView.setX(contentWidth -count);
						}
					} else {
						setVisibility(GONE);
					}
				}
			}
		});
	}

	private void updatePosition(PointF position) {
		// The plane, lineflat, fisheye and little planet modes always hide the overlay.
		if ((player.getViewMode() == ViewMode.VIEWMODE_PLANE)||(player.getViewMode() == ViewMode.VIEWMODEL_LINEFLAT)||(player.getViewMode() == ViewMode.VIEWMODE_FISHEYE)||(player.getViewMode() == ViewMode.VIEWMODE_LITTLEPLANET)) {
			setVisibility(GONE);
		} else {
			if (hotspot.hovered) {
				setVisibility(GONE);
			} else if (hotspot.clicked && player.getViewMode() != ViewMode.VIEWMODE_VR) {
				setVisibility(GONE);				
			} else {
				// The mapping reports a point it cannot place by setting both coordinates to
				// -Integer.MAX_VALUE, and such a point hides the view.
				if ((position.x == -Integer.MAX_VALUE) && (position.y == -Integer.MAX_VALUE)) {
					setVisibility(GONE);
				} else {
					// position is the centre, so half the content size is subtracted to get the
					// top-left corner.
					setY(position.y - (contentHeight/2));
					setX(position.x - (contentWidth/2));	
					setVisibility(VISIBLE);						
				}
			}
		}
	}

	/**
	 * Does nothing here; the graphic style overrides it to free its video plugin.
	 */
	public void release() {

	}
}
