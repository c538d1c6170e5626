/*
 * Receives GestureDetector callbacks for a PanoramaTouchController and forwards a long press to
 * that controller's listener only when the press lies near the controller's recorded down point.
 * onFling and onDown only log and return false.
 */
package com.player.geometry;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class PanoramaGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PanoramaTouchController v;

    PanoramaGestureListener(PanoramaTouchController pv) {
        v = pv;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e("", "onFling");
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.e("", "onDown");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Manhattan distance from downX/downY must stay under 80 px; offsets of 30 and 40 give 70,
        // so the press is forwarded.
        if (Math.abs(e.getX() - v.downX) + Math.abs(e.getY() - v.downY) < 80) {
            v.longPressListener.onLongPressAt(e.getX(), e.getY());
        }
        Log.e("", "onLongPress");
    }
}
