package com.player.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list of image uris one after another with Universal Image Loader on a worker thread and
 * hands each result to the listener on the main thread, in the order they were added. An empty
 * uri is handed on at once with no bitmap; an image that fails to load is skipped. The loads of all
 * queues take turns: Universal Image Loader keys a synchronous load by its uri, so two loads of one
 * uri at once (a hotspot's view for each eye) would cancel one of them and lose its image.
 */
public class PLImageLoaderQueue {
    private final QueueImageLoadingListener listener;
    private final List<String> uris = new ArrayList<String>();
    private static final Object LOADING = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PLImageLoaderQueue(QueueImageLoadingListener listener) {
        this.listener = listener;
    }

    public void add(String uri) {
        uris.add(uri);
    }

    public void start() {
        final List<String> pending = new ArrayList<String>(uris);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String uri : pending) {
                    Bitmap bitmap = null;
                    if (uri != null && !uri.isEmpty()) {
                        synchronized (LOADING) {
                            bitmap = ImageLoader.getInstance().loadImageSync(uri);
                        }
                        if (bitmap == null) {
                            Log.e("PLImageLoaderQueue", "could not load " + uri);
                            continue;
                        }
                    }
                    final Bitmap loaded = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(uri, null, loaded);
                        }
                    });
                }
            }
        }, "PLImageLoaderQueue").start();
    }
}
