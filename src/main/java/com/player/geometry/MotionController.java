/*
 * Holds the zoom scale and the yaw and pitch offsets that MotionTouchListener updates from touch
 * events, together with the touch state and last positions that the listener reads and writes
 * directly. resetTouch, getSpacing and applyZoom are helpers the listener calls during a gesture.
 */
package com.player.geometry;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class MotionController {

    Context context;
    float lastTouchX, lastTouchY;

    /**
     * These values match the raw 0, 1 and 2 that MotionTouchListener compares touchState against.
     */
    private final int STATE_IDLE = 0, STATE_DRAG = 1, STATE_ZOOM = 2;
    int touchState = STATE_IDLE;
    float lastSpacing = 0;
    public float scale = 1;
    public float yaw = 0;
    public float pitch = 0;
    private View.OnTouchListener touchListener = new MotionTouchListener(this);

    public MotionController(Context context) {
        this.context = context;
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    final void resetTouch() {
        lastTouchX = 0;
        lastTouchY = 0;
        touchState = STATE_IDLE;
        lastSpacing = 0.0f;
    }

    final float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales the change in pinch spacing by the screen diagonal and clamps scale to 0.5..3. On a
     * 1080x1920 screen the diagonal is about 2203, so a 100 px spread adds 2*100*2.5/2203, which
     * is about 0.23.
     */
    final void applyZoom(float currentSpacing, float lastSpacing) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        double screenDiagonal = Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);
        float deltaSpacing = currentSpacing - lastSpacing;
        scale += (2.0 * (deltaSpacing * 2.5f / screenDiagonal));
        if (scale > 3) scale = 3;
        else if (scale < 0.5) scale = (float) 0.5;
    }
}
