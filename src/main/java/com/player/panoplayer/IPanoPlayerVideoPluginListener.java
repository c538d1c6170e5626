/*
 * Callbacks through which a video plugin reports readiness, completion, progress, errors and
 * status. The app registers them with PanoPlayer.setVideoPluginListener.
 */
package com.player.panoplayer;

/**
 * Video callback
 */
public abstract interface IPanoPlayerVideoPluginListener {
    public abstract void onVideoReady();

    public abstract void onVideoComplete();

    public abstract void onVideoProgress(int currentPos, int totalDura, int percent);

    public abstract void onVideoError(PanoPlayer.PanoPlayerErrorStatus errorTypes, String errormsg);

    public abstract void onVideoStatus(PanoPlayer.PanoVideoPluginStatus status);
}
