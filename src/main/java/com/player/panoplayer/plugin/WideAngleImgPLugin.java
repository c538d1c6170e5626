/*
 * Shows a single wide-angle image on a SphereRenderer. setPanorama creates the renderer, sets it
 * as the scene and queues only the image URL. The load callback queues a pending task that uploads
 * the bitmap, reports the image change and builds the program, and it calls onPlayEnd straight
 * away. onBitmapReady gives a second entry point in which the first bitmap does the full setup and
 * later ones only update the texture, tracked by the loaded flag.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.player.data.panoramas.PanoramaData;
import com.player.geometry.SurfaceReadyListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.SphereRenderer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

public class WideAngleImgPLugin extends Plugin implements QueueImageLoadingListener {

    SphereRenderer renderer;
    /**
     * Set by the first onBitmapReady task and cleared in setPanorama, so each new panorama starts
     * with full setup.
     */
    boolean loaded = false;

    public WideAngleImgPLugin(PanoPlayer player) {
        super(player);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        // Null bitmaps are dropped, and so are bitmaps that arrive before setPanorama has created
        // a renderer.
        if (bitmap != null && renderer != null) {

            SurfaceReadyListener listener = new SurfaceReadyListener() {
                @Override
                public void onReady() {
                    if (!loaded) {
                        loaded = true;
                        renderer.updateTexture(bitmap);
                        renderer.onImageChanged(panorama.image);
                        renderer.initProgram(context);
                    } else {
                        renderer.updateTexture(bitmap);
                    }
                    // The bitmap is recycled after upload, so callers must not use it afterwards.
                    bitmap.recycle();
                }
            };

            player.pendingTasks.add(listener);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void setPanorama(PanoramaData panorama) {
        super.setPanorama(panorama);

        this.panorama = panorama;
        loaded = false;

        // A new renderer is made for each panorama and becomes the scene before the image is
        // queued.
        renderer = new SphereRenderer();
        player.setScene(renderer);
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        Log.d("PanoPlayer", "Path:" + this.panorama.image.url);
        queue.add(this.panorama.image.url);

        queue.start();
    }

    @Override
    public void onImageLoaded(final String uri, final View view, final Bitmap bitmap) {
        Log.d("", "imageUri loaded" + uri);

        SurfaceReadyListener listener = new SurfaceReadyListener() {
            @Override
            public void onReady() {
                if (uri == null || uri.isEmpty())
                    return;

                // Only the panorama's own image URL is applied, and any other URI is ignored.
                if (uri.equals(panorama.image.url)) {
                    renderer.updateTexture(bitmap);
                    renderer.onImageChanged(panorama.image);
                    renderer.initProgram(context);
                }
            }
        };
        player.pendingTasks.add(listener);

        // Completion is signalled for any callback, even a non-matching URI, and before the upload
        // task has run.
        if (player.getPlayerListener() != null) {
            player.getPlayerListener().onPlayEnd();
        }
    }
}
