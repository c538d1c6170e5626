/*
 * Contract for a bitmap-backed image that can be loaded, cropped, resized, rotated, flipped,
 * queried and copied. Editing methods return a PLIImage so calls can be chained; PLImage edits in
 * place and returns itself. isLoaded and isReleased report the lifecycle, and release frees the
 * pixels.
 */
package com.player.util;

import android.graphics.Bitmap;

import com.player.util.structs.CGRect;
import com.player.util.structs.CGSize;

import java.nio.ByteBuffer;

// Image用于操作图片，加载图片，对图片进行裁剪，旋转等等
public interface PLIImage
{
	boolean isLoaded();
	boolean isReleased();

	PLIImage loadBytes(byte[] bytes, boolean toMutable);

	PLIImage setBitmap(Bitmap bmap, boolean toMutable);
	PLIImage setImage(PLIImage fromImage, boolean toMutable);

	// crop
	PLIImage crop(int xPos, int yPos, int width, int height);
	PLIImage crop(CGRect newRect);
	
	// size
	PLIImage resize(int newWidth, int newHeight);
	PLIImage resize(CGSize newSize);
	
	// rotate
	PLIImage rotate(int degrees);
	PLIImage rotateAround(float degrees, float px, float py);
	
	// flip
	PLIImage flipHorizontal();
	PLIImage flipVertical();
	PLIImage flip(boolean horizontal, boolean vertical);
	
	// region
	Bitmap getRegion(int xPos, int yPos, int width, int height);
	Bitmap getRegion(CGRect rect);
	
	// info
	int getWidth();
	int getHeight();
	CGSize getSize();
	CGRect getBounds();
	/**
	 * Compares pixel content with another image.
	 */
	boolean samePixels(PLIImage toImage);
	boolean isValid();
	int getByteCount();
	Bitmap getBitmap();
	ByteBuffer getPngBuffer();

	// copy
	PLIImage copy();
	Bitmap copyBitmap();
	
	// memory
	void release();
}
