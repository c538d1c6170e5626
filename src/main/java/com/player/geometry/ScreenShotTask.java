/*
 * Reads the whole surface back as RGBA bytes on the GL thread, flips the rows vertically and hands
 * an ARGB_8888 bitmap to the IScreenShot callback. It relies on the renderer's width and height
 * fields matching the current surface.
 */
package com.player.geometry;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.player.util.IScreenShot;

import java.nio.ByteBuffer;

class ScreenShotTask implements SurfaceReadyListener{

	private final IScreenShot screenShot;
	final PanoRenderer renderer;
	
	ScreenShotTask(PanoRenderer renderer, IScreenShot screenShot){
		this.renderer = renderer;
		this.screenShot = screenShot;
	}
	
	@Override
	public void onReady() {
		long time = System.currentTimeMillis();
		ByteBuffer buffer = ByteBuffer.allocate(renderer.width * renderer.height * 4);
		GLES20.glReadPixels(0, 0, renderer.width, renderer.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		Log.e("shot", "end-start= " + (System.currentTimeMillis() - time) + " ms");
		Bitmap b = Bitmap.createBitmap(renderer.width, renderer.height, Bitmap.Config.ARGB_8888);
		// flip the rows vertically, GL reads them bottom-up
		byte[] bufferByte = buffer.array();
		int count = renderer.width * 4;
		byte[] tmp = new byte[count];

		// Swaps each row with its mirror row through tmp; with height 5, h runs over 0..2,
		// swapping rows 0↔4 and 1↔3, and row 2 is swapped with itself.
		for (int h = 0; h <= (renderer.height - 1) / 2; ++h) {
			int mCount = h * count;
			int rCount = (renderer.height - 1 - h) * count;

			System.arraycopy(bufferByte, mCount, tmp, 0, count);
			System.arraycopy(bufferByte, rCount, bufferByte, mCount, count);
			System.arraycopy(tmp, 0, bufferByte, rCount, count);
		}

		b.copyPixelsFromBuffer(buffer);
		Log.e("shot", "switch pixels");
		screenShot.onScreenshot(b);
	}

}
