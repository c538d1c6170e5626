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
        if (bitmap != null && renderer != null) {

            SurfaceReadyListener listener = new SurfaceReadyListener() {
                @Override
                public void onReady() {
                    if (!loaded) {
                        loaded = true;
                        renderer.loadBitmap(bitmap);
                        renderer.onImageChanged(panorama.image);
                        renderer.setContext(context);
                    } else {
                        renderer.loadBitmap(bitmap);
                    }
                    bitmap.recycle();
                }
            };

            player.events.add(listener);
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

        renderer = new SphereRenderer();
        player.setRenderer(renderer);
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        Log.d("PanoPlayer", "Path:" + this.panorama.image.uriTemplate);
        queue.add(this.panorama.image.uriTemplate);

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

                if (uri.equals(panorama.image.uriTemplate)) {
                    renderer.loadBitmap(bitmap);
                    renderer.onImageChanged(panorama.image);
                    renderer.setContext(context);
                }
            }
        };
        player.events.add(listener);

        if (player.getPlayerListener() != null) {
            player.getPlayerListener().onPanoramaLoaded();
        }
    }
}
