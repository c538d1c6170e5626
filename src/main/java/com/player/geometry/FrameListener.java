/*
 * Receives SurfaceTexture frame signals and raises the owner's frameAvailable flag, which
 * renderFrame consumes, and hasNewFrame, which isFrameReady reports.
 */
package com.player.geometry;

import android.graphics.SurfaceTexture;

class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    final VideoPlugin2 owner;

    FrameListener(VideoPlugin2 owner) {
        this.owner = owner;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        //获取新数据
        owner.frameAvailable = true;
        owner.hasNewFrame = true;
        if (owner.needsRedraw) {
            //重绘
            owner.needsRedraw = false;
        }
    }
}
