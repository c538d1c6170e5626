/*
 * Shows a hotspot as an inflated overlay: a thumbnail icon at an offset over a tunnel image, plus
 * a round progress bar. setup inflates the linkpointstyleview layout and reads thumb, tunnel, th,
 * tx and ty from the style JSON. It then sizes and places the icon and queues the tunnel image for
 * download. onBitmapReady scales that image by hotspot.scale, sizes its view and sets contentWidth
 * and contentHeight, which the base class uses to centre and clip the overlay. layoutContent then
 * sizes the scroll and content containers to match and centres the progress bar.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.ResourceUtil;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends HotspotView implements QueueImageLoadingListener{

	/**
	 * Resolved tunnel image URL; onBitmapReady accepts only the callback for this URL.
	 */
	String tunnelUrl;
	String thumbUrl;
	int offsetX;
	int offsetY;
	/**
	 * Base icon edge from th, multiplied by density and hotspot.scale to get iconWidth and
	 * iconHeight.
	 */
	int thumbSize;
	int bitmapWidth;
	int bitmapHeight;
	
	ImageView pointImage;
	ImageView tunnelImage;
	RoundProgressBar progressBar;
		
	/**
	 * Display density cut to an int, for example 2.75 becomes 2; it stays 0 until setup runs.
	 */
	int density=0;
	
    public HotpotLinkPointStyleView(Context context) {
		super(context);
	}
    
    public HotpotLinkPointStyleView(Context context,PanoPlayer player,Hotspot hotspot){
		super(context, player, hotspot);
		setup();
        super.initHotspot();
    }
	
	public HotpotLinkPointStyleView(Context context,PanoPlayer player,Hotspot hotspot,String baseUrl) {
        super(context,player,hotspot,baseUrl);
        setup();
        super.initHotspot();
    }

	@Override
	public void setup(){
	    // Content size stays 0 until the tunnel bitmap arrives, so until then the base class
	    // positions the overlay as if it had no size.
	    contentWidth=0;
	    contentHeight=0;
        density=(int) context.getResources().getDisplayMetrics().density;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	rootView = inflater.inflate(ResourceUtil.getLayoutId(context,"linkpointstyleview"), this, true);
        	scrollView=(HorizontalScrollView) rootView.findViewById(ResourceUtil.getId(context,"scrolllink"));
            contentLayout=(RelativeLayout) rootView.findViewById(ResourceUtil.getId(context, "contentview1"));
            clickView = rootView.findViewById(ResourceUtil.getId(context, "clickhotview"));
        }
        
		try {
			JSONObject obj = new JSONObject(hotspot.styleArg);
			if (obj.has("thumb")) {
				String thumb = obj.getString("thumb");
				// A value that starts with / or \ is treated as relative and appended to baseUrl,
				// so "/a.png" becomes baseUrl + "/a.png"; any other value is used as it is.
				if (!(thumb.startsWith("/") || thumb.startsWith("\\"))) {
					thumbUrl=thumb;
				}else{
					thumbUrl=baseUrl + thumb;
				}
			}
			if (obj.has("tunnel")) {
				String tunnel = obj.getString("tunnel");
				if (!(tunnel.startsWith("/") || tunnel.startsWith("\\"))) {
					this.tunnelUrl=tunnel;
				}else{
					this.tunnelUrl=baseUrl + tunnel;
				}				
			}
			if (obj.has("th")) {
				thumbSize = (int) (obj.getDouble("th"));
			}
			// tx and ty are cut to int before scaling, so 10.7 with a scale of 1.5 gives 10 and
			// then 15.
			if (obj.has("tx")) {
				offsetX = (int) (obj.getDouble("tx"));
				offsetX = (int)(offsetX*hotspot.scale);
			}
			if (obj.has("ty")) {
				offsetY = (int) (obj.getDouble("ty"));
				offsetY = (int)(offsetY*hotspot.scale);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		// At density 2 or 4 fixed offsets scaled by hotspot.scale replace any tx and ty values
		// from the JSON; other densities keep the JSON values, or 0 if those keys are absent.
		if (density==2) {
			offsetX = (int) (16*hotspot.scale);
			offsetY = (int) (19*hotspot.scale);				
		}
		if (density==4) {
			offsetX=(int) (33*hotspot.scale);
			offsetY=(int) (35*hotspot.scale);
		}
		
		pointImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "hotimage"));
		tunnelImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "hottunnel"));
		progressBar = (RoundProgressBar) rootView.findViewById(ResourceUtil.getId(context, "RprogressBar"));
		progressBar.setVisibility(GONE);
		
		// For example th 40 at density 2 and scale 0.5 gives a 40 by 40 icon.
		iconWidth=(int) (thumbSize*density*hotspot.scale);
		iconHeight=(int) (thumbSize*density*hotspot.scale);
		
		LayoutParams pointParam=new LayoutParams(iconWidth, iconHeight);
		pointParam.leftMargin=offsetX;
		pointParam.topMargin=offsetY;
		
		// The icon's size and margins are applied only when a thumb was given.
		if (thumbUrl!=null) {
			ImageLoader.getInstance().displayImage(thumbUrl,pointImage);
			pointImage.setLayoutParams(pointParam);
		}

		if (tunnelUrl!=null) {
			// The tunnel image goes through the queue so that it comes back through onBitmapReady,
			// where the content size is set.
			PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
			queue.add(tunnelUrl);
			queue.start();			
		}	
	}

	@Override
	public void onImageLoaded(String url, View view, Bitmap bitmap) {
		if ((url==null)||!(url.equals(tunnelUrl))){
			return;
		}
		
		Bitmap tempBitmap=bitmap;
		// Makes a resized, filtered copy only when the scale differs from 1, so an unscaled bitmap
		// is used as it is.
		if (hotspot.scale!=1.0) {
			Matrix matrix = new Matrix();
			matrix.postScale(hotspot.scale, hotspot.scale); 
			tempBitmap=Bitmap.createBitmap(tempBitmap ,0,0,tempBitmap .getWidth(),tempBitmap.getHeight(),matrix,true);
		}
		
		// The view size is the bitmap size times density, so a 100x80 bitmap at density 2 gives
		// 200x160.
		bitmapWidth=tempBitmap.getWidth()*density;
		bitmapHeight=tempBitmap.getHeight()*density;
		LayoutParams  tunnelParam = new LayoutParams(bitmapWidth,bitmapHeight);
		tunnelImage.setLayoutParams(tunnelParam);
		tunnelImage.setImageBitmap(tempBitmap);
		
		// Maps hotspot.alpha from 0..1 to 0..255; setImageAlpha exists only from API 16, so older
		// devices leave the image opaque.
		int alphaColor = (int) (hotspot.alpha * 255);
		if (Build.VERSION.SDK_INT >= 16) {
			tunnelImage.setImageAlpha(alphaColor);
		}

		contentWidth=bitmapWidth;
		contentHeight=bitmapHeight;
		
		layoutContent();
	}
	
	@Override
	public void setProgress(int progress){
		// Progress is measured against a maximum of 3000; any value of 0 or below hides the bar.
		if (progress>0) {
			progressBar.setVisibility(VISIBLE);
			progressBar.setMax(3000);
			progressBar.setProgress(progress); 
		} else {
			progressBar.setVisibility(GONE);
		}
	}
	
	private void layoutContent() {
		LayoutParams scrollParam = new LayoutParams(contentWidth,contentHeight);
		scrollView.setLayoutParams(scrollParam);

		LayoutParams  contentParam = new LayoutParams(contentWidth,contentHeight);
		contentLayout.setLayoutParams(contentParam);
			
		// Centres a square bar of 32*density inside the content: at 200x160 and density 2 the bar
		// is 64x64 with margins of 68 and 48.
		LayoutParams  progressParams = new LayoutParams(32*density,32*density);
        progressParams.leftMargin=(int) ((contentWidth-(32*density))*0.5f);
        progressParams.topMargin=(int) ((contentHeight-(32*density))*0.5f);
        
        // When the content is narrower than the bar, the bar takes the content width with no left
        // margin. When it is shorter, the bar takes the content height with no top
        // margin.
        if (contentWidth-(32*density)<0) {
        	progressParams.width=contentWidth;
        	progressParams.leftMargin=0;
		}
        if (contentHeight-(32*density)<0) {
        	progressParams.height=contentHeight;
        	progressParams.topMargin=0;
		}
        
		progressBar.setCricleColor(Color.DKGRAY);
		progressBar.setTextSize(30);
		progressBar.setRoundWidth(7);
		progressBar.setLayoutParams(progressParams);
	}
}
