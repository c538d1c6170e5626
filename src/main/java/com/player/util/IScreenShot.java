/*
 * Callback receiving a captured screen image as a Bitmap.
 */
package com.player.util;

import android.graphics.Bitmap;

/**
 * 截图接口
 */
public interface IScreenShot {
	
	void onScreenshot(Bitmap bitmap);
	
}
