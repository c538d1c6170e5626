/*
 * One-method callback; VideoPlugin2 queues a SurfaceSetter on the player's pendingTasks.
 */
package com.player.geometry;

public interface SurfaceReadyListener {

    /**
     * 回调监听接口：OpenGL上下文创建完毕可以创建纹理时的回调
     */
    void onReady();
}
