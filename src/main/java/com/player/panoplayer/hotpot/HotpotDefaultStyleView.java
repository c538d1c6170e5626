/*
 * Hotspot view whose layout comes from a JSON style argument: an optional left image, text label
 * and right image in a row, with an optional path image below, while contentWidth and
 * contentHeight track the box they fill. The path image loads through a queue; onImageLoaded
 * scales it, optionally splits it into two halves used as toggle frames, and then calls
 * handleLink. handleLink finishes the layout by sizing the progress ring, the scroll view and the
 * content layout and setting yOffset, and it runs straight from setup when there is no path.
 * setProgress shows dwell progress out of 3000, and a click swaps frames and pauses or resumes
 * audio for mp3 hotspots.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotDefaultStyleView extends HotspotView implements QueueImageLoadingListener{
	int iconSize = 0;
	int textWidth = 0;
	int textHeight = 0;
	String pathUrl;
	String labelText;
	String leftImageUrl;
	String rightImageUrl;
	ImageView pathView;
	TextView labelView;
	ImageView leftView;
	ImageView rightView;
	/**
	 * These hold the pixel size of the path image after density scaling and stay 0 until it loads.
	 */
	int contentWidth2;
	int contentHeight2;
	/**
	 * The display density is truncated to an int, so 2.75 becomes 2.
	 */
	int density = 0;
	Bitmap leftBitmap;
	Bitmap rightBitmap;
	/**
	 * A value of 0 means no background color is applied to the row views.
	 */
	long bgColor = 0;
	/**
	 * When non-null, the path image is split; afterwards it holds one of two marker strings that
	 * record which half is shown.
	 */
	String cropMode = null;
	RoundProgressBar progressBar;
	public HotpotDefaultStyleView(Context context) {
		super(context);
		// This constructor does not call setup, so no views are inflated.
		super.initHotspot();
	}
	public HotpotDefaultStyleView(Context context,PanoPlayer player,Hotspot h) {
		super(context,player,h);
		setup();
		super.initHotspot();
	}
	public HotpotDefaultStyleView(Context context,PanoPlayer player,Hotspot h,String baseUrl) {
		super(context,player,h,baseUrl);
		setup();
		super.initHotspot();
	}
	@Override
	public void setup() {
		this.contentWidth = 0;
		this.contentHeight = 0;
		density = (int)this.context.getResources().getDisplayMetrics().density;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			rootView = inflater.inflate(
					com.player.util.ResourceUtil.getLayoutId(context, "hotspotview"),
					this, true);
			scrollView = (HorizontalScrollView)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "scrolldef"));
			contentLayout = (RelativeLayout)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "contentview1"));
			this.clickView = (View)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "clickhotview"));
		}
		try {
			// On a JSON error the remaining keys are skipped, but the fields already read are kept
			// and the layout still proceeds.
			JSONObject dict = new JSONObject(this.hotspot.styleArg);
			if(dict.has("path")) {
				String path = dict.getString("path");
				// A leading slash or backslash makes the path relative to baseUrl, so base plus
				// /icons/a.png gives base/icons/a.png.
				if(path.startsWith("/") || path.startsWith("\\")) {
					path = this.baseUrl + path;
				}
				this.pathUrl = path;
			}
			if(dict.has("bgl")) {
				String path = dict.getString("bgl");
				if(path.startsWith("/") || path.startsWith("\\")) {
					path = this.baseUrl + path;
				}
				this.leftImageUrl = path;
			}
			if(dict.has("bgr")) {
				String path = dict.getString("bgr");
				if(path.startsWith("/") || path.startsWith("\\")) {
					path = this.baseUrl + path;
				}
				this.rightImageUrl = path;
			}
			if(dict.has("text")) {
				this.labelText = dict.getString("text");
			}
			if(dict.has("bgcolor")) {
				String colorstring = dict.getString("bgcolor");
				// The value is parsed as hex: FF336699 gives 4281558681, whose int cast is an
				// opaque ARGB color, while a six-digit value leaves alpha 0.
				this.bgColor = Long.parseLong(colorstring, 16);
			}
			if(dict.has("h")) {
				// The size is truncated, then multiplied by the int density, so h 20.5 at density
				// 3 gives 60.
				this.iconSize = (int)dict.getDouble("h");
				this.iconSize *= density;
			}
			if(dict.has("crop")) {
				this.cropMode = dict.getString("crop");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.hotspot.hovered = this.hotspot.selected;
		this.leftView = (ImageView)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "bgl"));
		this.labelView = (TextView)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "textlable"));
		this.rightView = (ImageView)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "bgr"));
		this.pathView = (ImageView)rootView.findViewById(com.player.util.ResourceUtil.getId(context, "path"));
		this.progressBar = (RoundProgressBar) rootView.findViewById(com.player.util.ResourceUtil.getId(context, "RprogressBar"));
		// The ring stays hidden until setProgress gets a positive value.
		this.progressBar.setVisibility(View.GONE);
		if(this.leftImageUrl!=null) {
			ImageLoader.getInstance().displayImage(this.leftImageUrl, this.leftView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.iconSize,this.iconSize);
			if(this.pathUrl==null) {
				// Without a path, the row drops by half an icon so it sits centered once
				// handleLink doubles contentHeight.
				lp.topMargin = this.iconSize / 2;
			}
			this.leftView.setLayoutParams(lp);
			this.contentHeight = this.leftView.getLayoutParams().height;
			this.contentWidth = this.leftView.getLayoutParams().width;
			if(this.bgColor!=0) {
				this.leftView.setBackgroundColor((int) this.bgColor);
			}
		}else {
			this.leftView.setVisibility(View.GONE);
		}
		if(this.labelText!=null) {
			this.labelView.setText(this.labelText);
			Rect boundsRect = new Rect();
			labelView.getPaint().getTextBounds(this.labelText, 0, this.labelText.length(), boundsRect);
			this.textWidth = boundsRect.width();
			this.textHeight = boundsRect.height();
			// The label is the text width plus 10*density padding wide and one icon high, and the
			// content width adds 5 more.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((this.textWidth + 10*density), this.iconSize);
			this.labelView.setLayoutParams(lp);
			this.contentHeight = this.labelView.getLayoutParams().height;
			this.contentWidth = this.labelView.getLayoutParams().width+5;
			if(this.bgColor!=0) {
				this.labelView.setBackgroundColor((int) this.bgColor);
			}
		}else {
			this.labelView.setVisibility(View.GONE);
		}
		if(this.rightImageUrl!=null) {
			ImageLoader.getInstance().displayImage(this.rightImageUrl, this.rightView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.iconSize,this.iconSize);
			this.rightView.setLayoutParams(lp);
			if(this.bgColor!=0) {
				this.rightView.setBackgroundColor((int) this.bgColor);
			}
		}else {
			this.rightView.setVisibility(View.GONE);
		}
		// The label goes right of the left icon, and the right icon starts 5 back from the running
		// width; with iconSize 60 and label 100, the label margin is 60, the width becomes 165,
		// the right margin 160 and the final width 225.
		if(this.leftImageUrl!=null && this.labelText!=null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.labelView.getLayoutParams().width,this.labelView.getLayoutParams().height);
			lp.leftMargin = this.leftView.getLayoutParams().width;
			if(this.pathUrl==null) {
				lp.topMargin = this.iconSize / 2;
			}
			this.labelView.setLayoutParams(lp);
			this.contentHeight = this.leftView.getLayoutParams().height;
			this.contentWidth = this.leftView.getLayoutParams().width + this.labelView.getLayoutParams().width+5;
			if(this.rightImageUrl!=null) {
				lp = new RelativeLayout.LayoutParams(this.rightView.getLayoutParams().width,this.rightView.getLayoutParams().height);
				lp.leftMargin = this.contentWidth - 5;
				if(this.pathUrl==null) {
					lp.topMargin = this.iconSize / 2;
				}
				this.rightView.setLayoutParams(lp);
				this.contentWidth = this.contentWidth + this.rightView.getLayoutParams().width;
			}
		}
		// With a path, handleLink waits for onImageLoaded; without one, it runs now.
		if(this.pathUrl!=null) {
			PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
			queue.add(this.pathUrl);
			queue.start();
		}else {
			this.pathView.setVisibility(View.GONE);
			handleLink();
		}
	}
	@Override
	public void onImageLoaded(String ImageUrl, View view, Bitmap bitmap) {
		// Callbacks for any URL other than pathUrl are ignored.
		if(ImageUrl!=null && ImageUrl.equals(this.pathUrl)) {
			Bitmap b = bitmap;
			if (this.hotspot.scale != 1){
				Matrix tempMat = new Matrix();
				tempMat.postScale(this.hotspot.scale, this.hotspot.scale);
				b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), tempMat, true);
			}
			// The hotspot scale is applied first, then the larger side is capped at 500, so
			// 1000x400 scales by 0.5 to 500x200.
			if(b.getWidth()>500 || b.getHeight()>500) {
				Matrix tempMat = new Matrix();
				float scaleval = 500.0f/b.getWidth();
				if(b.getWidth()>b.getHeight()) {
					scaleval = 500.0f/b.getWidth();
				}else {
					scaleval = 500.0f/b.getHeight();
				}
				tempMat.postScale(scaleval, scaleval);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), tempMat, true);
			}
			if(this.cropMode!=null) {
				Matrix tempMat = new Matrix();
				// The image is split into left and right halves. The first frame is the left half
				// when there is no audio or it is not playing, and the right half otherwise, with
				// cropMode recording the choice.
				this.leftBitmap = Bitmap.createBitmap(b, 0, 0, (int)(b.getWidth()/2), b.getHeight(), tempMat, true);
				this.rightBitmap = Bitmap.createBitmap(b, (int)(b.getWidth()/2), 0, (int)(b.getWidth()/2), b.getHeight(), tempMat, true);
				if(this.player.getAudioPlayer()==null || !this.player.getAudioPlayer().isPlaying()){
					b = this.leftBitmap;
					this.cropMode = "54|0|54|54";
				}else{
					b = this.rightBitmap;
					this.cropMode = "0|0|54|54";
				}
			}
			// The size is multiplied by the int density, so 500x200 at density 2 gives 1000x400.
			this.contentWidth2 = b.getWidth() * density;
			this.contentHeight2 = b.getHeight() * density;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.contentWidth2,this.contentHeight2);
			this.pathView.setLayoutParams(lp);
			this.pathView.setImageBitmap(b);
			// Alpha from 0 to 1 maps to 0 to 255; below API 16 the image keeps full opacity.
			int alphaval = (int)(255 * this.hotspot.alpha);
			if (Build.VERSION.SDK_INT >= 16) {
				this.pathView.setImageAlpha(alphaval);
			}
			handleLink();
		}
	}
	@Override
	public void setProgress(int progress){
		// The max of 3000 matches TriggerDetector's dwell threshold, and any non-positive progress
		// hides the ring.
		if (progress>0){
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(3000);
			progressBar.setProgress(progress);
		}else{
			progressBar.setVisibility(View.GONE);
		}

	}
	public void swapFrame(){
		if(this.leftBitmap!=null && this.rightBitmap!=null){
			// A view showing the right half switches to the left half and pauses mp3 audio, and a
			// view showing the left half switches back and resumes it; nothing happens unless both
			// halves exist.
			if(this.cropMode!=null&&this.cropMode.equals("0|0|54|54")){
				this.pathView.setImageBitmap(this.leftBitmap);
				this.cropMode = "54|0|54|54";
				if(this.hotspot.eventType.equals("mp3")){
					if(this.player.getAudioPlayer()!=null){
						this.player.getAudioPlayer().pause();
					}
				}
			}else if(this.cropMode!=null&&this.cropMode.equals("54|0|54|54")){
				this.pathView.setImageBitmap(this.rightBitmap);
				this.cropMode = "0|0|54|54";
				if(this.hotspot.eventType.equals("mp3")){
					if(this.player.getAudioPlayer()!=null){
						this.player.getAudioPlayer().resume();
					}
				}
			}
		}
	}
	@Override
	public void onHotspotClicked() {
		super.onHotspotClicked();
		swapFrame();
	}
	private void handleLink() {
		int mainWidth = this.contentWidth;
		int mainHeight = this.contentHeight;
		if(this.contentWidth!=0 && this.pathUrl!=null) {
			// The path is centered under the row and placed below it: with a width of 225 and a
			// path 100 wide, the left margin is 62.
			int left = (this.contentWidth - this.contentWidth2) / 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.contentWidth2,this.contentHeight2);
			lp.leftMargin = left;
			lp.topMargin = mainHeight;
			this.pathView.setLayoutParams(lp);
		}
		if(this.pathUrl!=null) {
			// The path size is added to both width and height of the content box.
			this.contentWidth += this.contentWidth2;
			this.contentHeight += this.contentHeight2;
		}
		RelativeLayout.LayoutParams lp;
		// The progress ring is sized in three cases: a row with a path gives a square of twice the
		// icon size; a row alone doubles contentHeight and centers a square of that size; a path
		// alone uses a 29dp ring centered in the box.
		if((this.labelText!=null || this.leftImageUrl!=null) && this.pathUrl!=null) {
			lp = new RelativeLayout.LayoutParams(this.iconSize*2, this.iconSize*2);
			lp.leftMargin = (this.contentWidth - this.contentWidth2) / 2 - this.iconSize;
		}else if(((this.labelText!=null || this.leftImageUrl!=null) && this.pathUrl==null)) {
			this.contentHeight *= 2;
			lp = new RelativeLayout.LayoutParams(this.contentHeight, this.contentHeight);
			lp.leftMargin = (this.contentWidth - this.contentHeight) / 2;
		}else {
			lp = new RelativeLayout.LayoutParams((29 * density), (29 * density));
			// 进度条在热点区域内居中，热点小于进度条时按热点尺寸收缩
			lp.leftMargin = (int)((this.contentWidth - (29 * density)) * 0.5F);
			lp.topMargin = (int)((this.contentHeight - (29 * density)) * 0.5F);
			if((this.contentWidth - (29 * density)) < 0){
				lp.width = this.contentWidth;
				lp.leftMargin = 0;
			}
			if((this.contentHeight - (29 * density)) < 0){
				lp.height = this.contentHeight;
				lp.topMargin = 0;
			}
		}

		this.progressBar.setCricleColor(Color.DKGRAY);
		this.progressBar.setTextSize(30);
		this.progressBar.setRoundWidth(7);
		this.progressBar.setLayoutParams(lp);
		// The scroll view and the content layout both take the final content box.
		lp = new RelativeLayout.LayoutParams(this.contentWidth,this.contentHeight);
		this.scrollView.setLayoutParams(lp);
		lp = new RelativeLayout.LayoutParams(this.contentWidth,this.contentHeight);
		this.contentLayout.setLayoutParams(lp);
		// TriggerDetector subtracts this from half the player height; depth 10, density 2 and
		// contentHeight 120 give 80.
		if(this.hotspot.depth != 0) {
			this.yOffset = this.hotspot.depth * density + this.contentHeight/2;
		}
	}
}
