/* Stand-in for the capture GUI's GuiManager (lightcycle, not served): the element type that buttons implement. */
package com.google.android.apps.lightcycle.panorama;

import android.view.MotionEvent;

public class GuiManager {
    public interface GuiElement {
        void draw(float[] matrix);

        boolean handleEvent(MotionEvent event);
    }
}
