/* Stand-in for the capture GUI's device orientation detector (lightcycle sensor, not served): used as a type only. */
package com.google.android.apps.lightcycle.sensor;

public class DeviceOrientationDetector {
}
