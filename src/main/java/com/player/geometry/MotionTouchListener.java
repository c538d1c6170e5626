/*
 * Turns touch events into changes on a MotionController: a one-finger drag moves yaw and pitch,
 * and a two-finger pinch changes scale. The first move of each gesture only records its start,
 * either a point or a finger spacing, and later moves apply the change from the previous event.
 */
package com.player.geometry;

import android.view.MotionEvent;
import android.view.View;

class MotionTouchListener implements View.OnTouchListener{

    final MotionController v;

    MotionTouchListener(MotionController mv) {
        v = mv;
    }

    // touch states: 0 idle, 1 drag, 2 zoom
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int points = event.getPointerCount();
        // When the finger count no longer matches the current state the gesture restarts from
        // idle, so a drag that gains a finger becomes a zoom on its next move.
        if (points == 1 && v.touchState != 1) {
            v.resetTouch();
            v.lastTouchX = event.getX();
            v.lastTouchY = event.getY();
        } else if (points > 1 && v.touchState != 2) {
            v.resetTouch();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                if (points == 1) {
                    if (v.touchState == 0) {
                        v.touchState = 1;
                        v.lastTouchX = event.getX();
                        v.lastTouchY = event.getY();
                    } else {
                        float x = event.getX();
                        float y = event.getY();
                        float dxs = x - v.lastTouchX;
                        float dys = y - v.lastTouchY;
                        // Each pixel of horizontal travel moves yaw by 0.0025, so 100 px gives
                        // 0.25, and yaw is then held within ±0.8.
                        v.yaw += dxs * 0.0025;
                        if (v.yaw > 0.8f) v.yaw = 0.8f;
                        if (v.yaw < -0.8f) v.yaw = -0.8f;
                        // Vertical travel changes pitch only when zoomed past 1.3; at a lower
                        // scale pitch snaps back to 0.
                        if (v.scale > 1.3f) {
                            v.pitch -= dys * 0.0025;
                        } else {
                            v.pitch = 0.0f;
                        }

                        if (v.pitch > 0.8f) v.pitch = 0.8f;
                        if (v.pitch < -0.8f) v.pitch = -0.8f;
                    }
                } else {
                    if (v.touchState == 0) {
                        v.touchState = 2;
                        v.lastSpacing = v.getSpacing(event);
                    } else {
                        float spacing = v.getSpacing(event);
                        // Spacing changes of 2 px or less do not change the scale, but lastSpacing
                        // still follows the fingers.
                        if (Math.abs(spacing - v.lastSpacing) > 2.0f) {
                            v.applyZoom(spacing, v.lastSpacing);
                        }

                        v.lastSpacing = spacing;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                v.resetTouch();
                break;
        }

        // Recording the point after every event means the next drag move measures only the travel
        // since this event; this also overwrites the zeros that ACTION_UP's reset set.
        v.lastTouchX = event.getX();
        v.lastTouchY = event.getY();

        // Returning true consumes the event, so the view keeps delivering the rest of the gesture.
        return true;
    }
}
