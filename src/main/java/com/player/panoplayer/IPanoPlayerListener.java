package com.player.panoplayer;

import com.player.data.panoramas.PanoramaData;

/**
 * The player status callback
 */
public abstract interface IPanoPlayerListener {
    public abstract void onPlayStart();

    public abstract void onPlayEnd();

    public abstract void onPanoChanged(PanoramaData pd);

    /**
     * Load scene callback
     *
     * @param pd Specify panoramic data
     */
    public abstract void onPanoLoaded(PanoramaData pd);

    /**
     * Error callback
     *
     * @param ec ec
     */
    public abstract void onPanoError(PanoPlayer.PanoPlayerErrorCode ec);
}
