/*
 * Finds the image circle by delegating to GLUtils with a fixed search radius and the Image's
 * scaleFactor; Bitmap input goes to detectCircle and OpenCV Mat input to detectCircleStandard.
 */
package com.player.util;

import android.graphics.Bitmap;

import com.player.data.panoramas.Image;
import com.player.util.structs.CircleStruct;

import org.opencv.core.Mat;

public class GLDeviceImageInfo {
	int searchRadius = 47;
	GLUtils utils = new GLUtils();
	
	public CircleStruct detectCircle(Bitmap bitmap, Image image) {
		return utils.detectCircle(bitmap, image, searchRadius, image.scaleFactor);
	}
	
	public CircleStruct detectCircle(Mat mat, Image image) {
		return utils.detectCircleStandard(mat, image, searchRadius, image.scaleFactor);
	}
}
