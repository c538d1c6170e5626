/*
 * Ties playback to the life of the player's SurfaceView surface: creation stores the holder and
 * calls play, destruction clears the holder and pauses playback.
 */
package com.player.geometry;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoPlugin2 owner;

    SurfaceCallback(VideoPlugin2 owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        owner.surfaceHolder = arg0;
        owner.play();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.d("IjkMediaPanoPalyer VideoPlugin", "surfaceDestroyed ");
        owner.surfaceHolder = null;
        owner.pause();
    }
}
