package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

/** Receives, on the main thread, each image a {@link PLImageLoaderQueue} has loaded. */
public interface QueueImageLoadingListener {
    /** bitmap is null for an empty uri. */
    void onImageLoaded(String uri, View view, Bitmap bitmap);
}
