/*
 * Stitches two fisheye images into one panorama. Each is described as an Image with fov 183
 * centred in its bitmap, the second with yaw π, and each is projected by GLProjectiveImage. The
 * wider projection is scaled to the other's size. Output columns then take the middle half from
 * the first image and the outer quarters from the second, with linear blends across both seams.
 * Both projections are recycled once their pixels are copied, and the RGB_565 result is wd wide
 * and wd/2 tall.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.player.data.panoramas.Image;

public class GLStitchImage {

	// projects the front and back fisheye images to panorama halves and blends them across the seams
	public Bitmap stitchImages(Bitmap lHS, Bitmap rHS) {
		long start = System.currentTimeMillis();

		GLProjectiveImage conv = new GLProjectiveImage();

		Image left = new Image();
		left.width = lHS.getWidth();
		left.height = lHS.getHeight();
		left.fov = 183;
		left.centerX = (int) (left.width / 2);
		left.centerY = (int) (left.height/2);
		left.radius = (int)(left.height/2);
		left.yawStart = 0f;
		left.pitchStart = 0f;
		left.rollStart = 0f;

		lHS = conv.convertPanoUIImageByRotation(lHS, left);

		Image right = new Image();
		right.width = rHS.getWidth();
		right.height = rHS.getHeight();
		right.fov = 183;
		right.centerX = (int) (right.width / 2);
		right.centerY = (int) (right.height/2);
		right.radius = (int)(right.height/2);
		right.yawStart = (float)(Math.PI);
		right.pitchStart = 0f;
		right.rollStart = 0f;

		rHS = conv.convertPanoUIImageByRotation(rHS, right);

		// Only widths are compared. Indexing below uses wd for both arrays and reads wd/2 rows, so
		// each projection must be at least that tall.
		if(lHS.getWidth()<rHS.getWidth()) {
			rHS = resizeBitmap(rHS, lHS.getWidth(), lHS.getHeight());
		} else if(lHS.getWidth() > rHS.getWidth()) {
			lHS = resizeBitmap(lHS, rHS.getWidth(), rHS.getHeight());
		}

		int wd = lHS.getWidth();
		int ht = lHS.getWidth()/2;

		int[] pxl_data = new int[lHS.getWidth()*lHS.getHeight()];
		lHS.getPixels(pxl_data, 0, lHS.getWidth(), 0, 0, lHS.getWidth(), lHS.getHeight());
		lHS.recycle();

		int[] pxr_data = new int[rHS.getWidth()*rHS.getHeight()];
		rHS.getPixels(pxr_data, 0, rHS.getWidth(), 0, 0, rHS.getWidth(), rHS.getHeight());
		rHS.recycle();

		int[] pix = new int[wd * ht];
		// half-width of the blend band around each seam
		int width = Math.max(1, (int)(3.f/2.f * (float)ht / 180.f));
		for (int x = 0; x < wd; x++) {
			for(int y = 0; y < ht; y++) {
				if (x > wd / 4 * 1 + width && x < wd * 3 / 4 - width) {
					pix[y * wd + x] = pxl_data[y* wd + x];
				} else if (x >= wd / 4 * 1 - width && x <= wd * 3 / 4 + width) {
					int val = x - (wd / 4 * 1 - width);
					if(x>wd/2) {
						val = x - (wd * 3 / 4 - width);
					}
					// alpha runs from 0 to 1 across the left band and from 1 to 0 across the right
					// one, so x=885 takes the second image and x=915 the first, matching the
					// neighbouring regions.
					float salpha = val * 1.f/(width*2.f);
					if(x>wd/2) {
						salpha = 1 -  salpha;
					}
					float alpha = salpha;
					int tred = (int) resize(Color.red(pxr_data[y * wd + x]), Color.red(pxl_data[y * wd + x]), alpha);
					int tgreen = (int) resize(Color.green(pxr_data[y * wd + x]), Color.green(pxl_data[y * wd + x]), alpha);
					int tblue = (int) resize(Color.blue(pxr_data[y * wd + x]), Color.blue(pxl_data[y * wd + x]), alpha);
					pix[y*wd + x] = Color.rgb(tred, tgreen, tblue);
				} else {
					pix[y*wd + x] = pxr_data[y* wd + x];
				}
			}
		}

		Bitmap current = Bitmap.createBitmap(wd, ht, Bitmap.Config.RGB_565);

		current.setPixels(pix, 0, wd, 0, 0, wd, ht);

		Log.e("convertPanoUIImageByRotaion", "end-start=" + (System.currentTimeMillis()-start));
		return current;
	}
	
	// linear interpolation between v1 and v2
	private float resize(int v1, int v2, float alpha) {
		return (1-alpha)*v1 + alpha*v2;
	}
	
	/**
	 * Recycles its input, so callers must use only the returned bitmap; scaling ignores aspect
	 * ratio.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		Bitmap newBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), new Rect(0,0,reqWidth,reqHeight), null);
		bitmap.recycle();
		
		return newBitmap;
	}

}
