/*
 * When run, creates the external-OES SurfaceTexture and attaches a Surface over it to the current
 * media player, so decoded frames land in that texture.
 */
package com.player.geometry;

import android.view.Surface;

//OpenGL就绪后创建SurfaceTexture并设置给播放器
class SurfaceSetter implements SurfaceReadyListener {
    final VideoPlugin2 owner;

    SurfaceSetter(VideoPlugin2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        synchronized (this) {
            owner.frameAvailable = false;
            owner.surfaceTexture = owner.createSurfaceTexture();
            if (null != owner.mediaPlayer) {
                owner.mediaPlayer.setSurface(new Surface(owner.surfaceTexture));
            }
        }
    }
}
