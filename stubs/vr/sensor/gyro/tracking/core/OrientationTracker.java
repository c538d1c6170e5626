/*
 * Stand-in for the gyroscope head tracker (a sensor-fusion library over the device's gyroscope).
 * There is no sensor here: the tracker reports the device held still, i.e. the identity rotation,
 * and only remembers whether tracking is on.
 */
package vr.sensor.gyro.tracking.core;

import android.content.Context;
import android.opengl.Matrix;

public class OrientationTracker {
	private volatile boolean mTracking = false;

	public OrientationTracker(Context context) {
	}

	public void startTracking() {
		mTracking = true;
	}

	public void stopTracking() {
		mTracking = false;
	}

	public boolean isTracking() {
		return mTracking;
	}

	public void getRotationMatrix(float[] matrix) {
		Matrix.setIdentityM(matrix, 0);
	}
}
