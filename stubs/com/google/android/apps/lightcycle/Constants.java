/* Stand-in for the capture GUI's constants (lightcycle, not served): the colours the buttons use, RGBA 0..1. */
package com.google.android.apps.lightcycle;

public class Constants {
    public static final float[] WHITE = {1f, 1f, 1f, 1f};
}
