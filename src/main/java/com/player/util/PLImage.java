/*
 * Wraps one Android Bitmap with its cached width and height and two lifecycle flags. Every loading
 * or editing path stores a new bitmap and refreshes the cached size together. Editing methods
 * build a new bitmap from the current one, call recycleBitmap to drop the old one, then
 * assignBitmap the new one. recycleBitmap clears the reference and marks the image released and
 * not loaded.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.player.util.structs.CGRect;
import com.player.util.structs.CGSize;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Java implementation
public class PLImage implements PLIImage
{
	private Bitmap bitmap;
	/**
	 * Left unchanged by recycleBitmap, so a released image still reports its last size.
	 */
	private int    height, width;
	private boolean loaded, released;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns copy(), so the clone is a separate PLImage around a bitmap built with
		// Bitmap.createBitmap.
		return copy();
	}

	public PLImage(){
		bitmap   = null;
		height   = 0;
		width    = 0;
		loaded   = false;
		released = false;
	}
	
	public PLImage(String fileName){
		this(fileName, Bitmap.Config.ARGB_8888);
	}
	
	public PLImage(String fileName, Bitmap.Config config){
		loadFile(fileName, config);
	}
	
	public PLImage(CGSize size){
		this(size.width, size.height);
	}
	
	public PLImage(Bitmap aBitmap, boolean toMutable){
		assignBitmap(aBitmap, toMutable);
	}
	
	public PLImage(Bitmap aBitmap){
		this(aBitmap, true);
	}
	
	public PLImage(int width, int height){
		createBlank(width, height);
	}

	public PLImage(byte[] bytes){
		decodeBytes(bytes);
	}
	
	//
	// Internal API
	//
	
	protected void loadFile(String path, Bitmap.Config config){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inDither = true;
		opts.inPreferredConfig = config;
		
		// decodeFile returns null for a file it cannot decode, and the size lookups below then
		// throw NullPointerException.
		bitmap  = BitmapFactory.decodeFile(path, opts);

		width   = bitmap.getWidth ();
		height  = bitmap.getHeight();

		released = false;
		loaded   = true;
	}
	
	protected void assignBitmap(Bitmap aBitmap, boolean toMutable){
		width  = aBitmap.getWidth ();
		height = aBitmap.getHeight();

		// With toMutable false the caller's bitmap is stored and shared, so a later recycleBitmap
		// here may recycle it.
		bitmap = toMutable ? aBitmap.copy(aBitmap.getConfig(), true) : aBitmap;

		released = false;
		loaded   = true;
	}
	
	protected void createBlank(int width, int height){
		// Does nothing when called from a constructor, since bitmap is still null.
		recycleBitmap();
		assignBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), false);
	}
	
	protected void decodeBytes(byte[] bytes){
		// Null bytes leave every field untouched; after loadBytes has recycled the old bitmap the
		// image stays released and not loaded.
		if(bytes != null){
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

			width   = bitmap.getWidth ();
			height  = bitmap.getHeight();

			released = false;
			loaded   = true;
		}
	}

	//
	// PLIImage interface
	//
	
	//+ info

	@Override
	public int getWidth()  { return width ; }
	
	@Override
	public int getHeight() { return height; }

	@Override
	public CGSize getSize() { return CGSize.make(width, height); }
	
	@Override
	public CGRect getBounds() { return CGRect.make(0, 0, width, height); }
	
	/**
	 * Assumes 4 bytes per pixel whatever the config, e.g. 100 × 50 gives 20000.
	 */
	@Override
	public int getByteCount() { return width * height * 4; }
	
	@Override
	public Bitmap getBitmap() { return bitmap; }
	
	@Override
	public ByteBuffer getPngBuffer(){
		// Null for a missing or recycled bitmap; PNG ignores the quality value.
		ByteBuffer buf = null;
		
		if(isValid()){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			
			byte[] bitmapData = bos.toByteArray();
			buf = ByteBuffer.wrap(bitmapData);
			buf.order(ByteOrder.BIG_ENDIAN);
		}
		
		return buf;
	}
	
	@Override
	public boolean isValid() { return bitmap != null && !bitmap.isRecycled(); }

	@Override
	public boolean isReleased() {  return released; }
	
	@Override
	public boolean isLoaded() {  return loaded;   }
	
	@Override
	public boolean samePixels(PLIImage toImage){
		// The same reference, including both null, counts as equal; otherwise the cached sizes
		// must match and the PNG encodings must agree byte for byte, with get() advancing both
		// buffers together.
		boolean same = false;
		
		if (toImage.getBitmap() == bitmap)
			same = true;
		else {
			Bitmap toBitmap = toImage.getBitmap();
			
			if (toBitmap != null && bitmap != null) {
				if (toImage.getHeight() == height && toImage.getWidth() == width) {
					ByteBuffer buf1, buf2;
					
					buf1 = toImage.getPngBuffer();
					buf2 = getPngBuffer();
					
					// the encoded buffers must have the same length to hold the same pixels
					same = buf1 != null && buf2 != null && buf1.remaining() == buf2.remaining();
					
					for (int i = 0; same && i < buf1.limit(); ++i) {
						if (buf1.get() != buf2.get()) {
							same = false;
							break;
						}
					}
				}
			}
		}
		
		return same;
	}
	
	//+ utils
	
	@Override
	public PLIImage setBitmap(Bitmap aBitmap, boolean toMutable){
		recycleBitmap();
		assignBitmap(aBitmap, toMutable);
		return this;
	}
	
	@Override
	public PLIImage setImage(PLIImage aImage, boolean toMutable){
		recycleBitmap();
		assignBitmap(aImage.getBitmap(), toMutable);
		return this;
	}
	
	@Override
	public PLIImage loadBytes(byte[] bytes, boolean toMutable){
		recycleBitmap();
		decodeBytes(bytes);
		if(toMutable && bitmap != null && !bitmap.isMutable())
			bitmap = bitmap.copy(bitmap.getConfig(), true);
		return this;
	}
	
	//+ crop
	
	@Override
	public PLIImage crop(CGRect size){
		return crop(size.x, size.y, size.width, size.height); 
	}

	@Override
	public PLIImage crop(int xPos, int yPos, int newWidth, int newHeight){
		// Draws the source rectangle onto a new bitmap of the same config, then swaps it in, so
		// the cached size becomes newWidth × newHeight.
		Bitmap dst_bitmap = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
		
		Canvas canvas = new Canvas(dst_bitmap);
		Rect    src   = new Rect(xPos, yPos, xPos+newWidth, yPos+newHeight);
		Rect    dst   = new Rect(0, 0, newWidth, newHeight); 
		
		canvas.drawBitmap(bitmap, src, dst, null);
		
		recycleBitmap();
		assignBitmap(dst_bitmap, false);
		
		return this;
	}
	
	public static PLIImage cropImage(PLIImage image, int xPos, int yPos, int newWidth, int newHeight){
		// Leaves the source image untouched and returns a new PLImage holding the cropped bitmap.
		Bitmap src_bitmap = image.getBitmap();
		Bitmap dst_bitmap = Bitmap.createBitmap(newWidth, newHeight, src_bitmap.getConfig());

		Canvas canvas = new Canvas(dst_bitmap);
		Rect src = new Rect(xPos, yPos, xPos+newWidth, yPos+newHeight);
		Rect dst = new Rect(0, 0, newWidth, newHeight); 

		canvas.drawBitmap(src_bitmap, src, dst, null);

		return new PLImage(dst_bitmap, false);
	}
	
	//+ resize
	
	@Override
	public PLIImage resize(CGSize newSize){
		return resize(newSize.width, newSize.height);
	}
	
	@Override
	public PLIImage resize(int newWidth, int newHeight){
		// No-op for a negative size, for 0 × 0, or for an unchanged size; otherwise it scales with
		// filtering.
		if(newWidth >= 0 && newHeight >= 0){
			if(newWidth != 0 || newHeight != 0)
				if(newWidth != width || newHeight != height){
					Bitmap new_bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

					recycleBitmap();
					assignBitmap(new_bitmap, false);
				}
		}

		return this;
	}
	
	//+ rotate
	
	@Override
	public PLIImage rotate(int degrees){
		// Only multiples of 90 apply (e.g. 90, −180, 0) and 45 is ignored; 400 × 300 rotated by 90
		// becomes 300 × 400.
		if(degrees % 90 == 0){
			Matrix mat = new Matrix();
			mat.preRotate(degrees);
			
			Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
			
			if(new_bitmap != bitmap){
				recycleBitmap();
				assignBitmap(new_bitmap, false);
			}
		}
		
		return this;
	}
	
	@Override
	public PLIImage rotateAround(float degrees, float px, float py){
		// Any angle is accepted; createBitmap sizes the result to the transformed bounds, and
		// assignBitmap refreshes the cached size.
		Matrix mat = new Matrix();
		mat.preRotate(degrees, px, py);
		
		Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
		
		if(new_bitmap != bitmap){
			recycleBitmap();
			assignBitmap(new_bitmap, false);
		}
		
		return this;
	}
	
	@Override
	public PLIImage flipHorizontal() {	return flip(true, false); }

	@Override
	public PLIImage flipVertical() { return flip(false, true); }
	
	@Override
	public PLIImage flip(boolean horizontal, boolean vertical){
		// A scale of −1 mirrors along that axis; flip(false, false) still rebuilds the bitmap.
		float sx = horizontal ? -1 : 1;
		float sy = vertical ?   -1 : 1;
		
		Matrix mat = new Matrix();
		mat.preScale(sx, sy);
		
		Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, false);
		
		recycleBitmap();
		assignBitmap(new_bitmap, false);
		
		return this;
	}

	//+ region
	
	@Override
	public Bitmap getRegion(CGRect rect){
		return getRegion(rect.x, rect.y, rect.width, rect.height);
	}
	
	@Override
	public  Bitmap getRegion(int xPos, int yPos, int w, int h){
		// Copies the w × h block at (xPos, yPos) with stride w into a new bitmap; getPixels throws
		// when the block leaves the bitmap.
		int[] pixels = new int[w * h];
		Bitmap b = null;

		bitmap.getPixels(pixels, 0, w, xPos, yPos, w, h);
		b = Bitmap.createBitmap(pixels, 0, w, w, h, bitmap.getConfig());

		return b;
	}
	
	//+ memory API
	
	@Override
	public void release(){
		// A second call does nothing.
		if (!released) {
			recycleBitmap();
		}
	}
	
	protected void recycleBitmap(){
		if(bitmap != null){
			// recycle runs only when PLUtil reports a GL version below 3.0; otherwise the
			// reference is just dropped.
			if (PLUtil.getGlVersion() < 3.0f) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
			}
			
			bitmap = null;
			released = true;
			loaded   = false;
		}
	}
	
	@Override
	public Bitmap copyBitmap(){
		return Bitmap.createBitmap(bitmap);
	}
	
	@Override
	public PLIImage copy(){
		// Uses the toMutable constructor, so the copy stores a mutable copy of this bitmap.
		return new PLImage(bitmap, true);
	}

	@Override
	protected void finalize() throws Throwable {
		recycleBitmap();
		
		super.finalize();
	}
	
	//+ static
	
	public static PLIImage appendImage(PLIImage image1, PLIImage image2){
		// Places image2 to the right of image1: 200 × 100 and 300 × 150 give 500 × 150 with image2
		// at x = 200 and a transparent strip below image1. Returns null if either image is null or
		// invalid.
		PLImage result = null;
		
		if (image1 != null && image1.isValid()) {
			if (image2 != null && image2.isValid()) {
				int width  = image2.getWidth() + image1.getWidth();
				int height = image1.getHeight() > image2.getHeight() ?
							 image1.getHeight() :
							 image2.getHeight();
				
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				canvas.drawBitmap(image1.getBitmap(), 0, 0, null);
				canvas.drawBitmap(image2.getBitmap(), image1.getWidth(), 0, null);
				canvas.save();
				
				result = new PLImage(bitmap, false);
			}
		}	
		
		return result;
	}
}
