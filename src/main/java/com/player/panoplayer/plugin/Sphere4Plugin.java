/*
 * Shows a panorama split into four tiles. The renderer comes from the image's createProjection,
 * and the four tile URLs come from putting the digits 0 to 3 into the image URL template. A
 * preview and the tiles are queued for loading, and each arrival queues a SurfaceReadyListener on
 * player.pendingTasks that passes the bitmap to the renderer with its tile index. Tile 0 also sets
 * the image size, reports the image change and builds the GL program. onPlayEnd fires when tile
 * 3's callback arrives.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.player.data.panoramas.PanoramaData;
import com.player.geometry.SurfaceReadyListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.BaseRenderer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

public class Sphere4Plugin extends Plugin implements QueueImageLoadingListener {

    /**
     * Example: template "pano_%s.jpg" gives tile URLs "pano_0.jpg" through "pano_3.jpg".
     */
    String tileUri0;
    String tileUri1;
    String tileUri2;
    String tileUri3;
    BaseRenderer renderer;

    public Sphere4Plugin(PanoPlayer player) {
        super(player);
    }

    @Override
    public void setPanorama(PanoramaData data) {
        super.setPanorama(data);

        // A new renderer is made for each panorama and set as the scene before loading starts, so
        // the queued tasks have a target.
        renderer = data.image.createProjection();
        player.setScene(renderer);

        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);

        String tileTemp = panorama.image.url;

        tileUri0 = tileTemp.replaceAll("%s", "0");
        tileUri1 = tileTemp.replaceAll("%s", "1");
        tileUri2 = tileTemp.replaceAll("%s", "2");
        tileUri3 = tileTemp.replaceAll("%s", "3");

        queue.add(data.preview.url);
        queue.add(tileUri0);
        queue.add(tileUri1);
        queue.add(tileUri2);
        queue.add(tileUri3);

        queue.start();
    }

    @Override
    public void onImageLoaded(final String uri, final View view, final Bitmap bitmap) {
        Log.d("sphere", "imageUri loaded" + uri);

        SurfaceReadyListener listener = new SurfaceReadyListener() {
            @Override
            public void onReady() {
                if (uri == null || uri.isEmpty())
                    return;

                // The preview only records its size and is never uploaded to the renderer.
                if (uri.equals(panorama.preview.url)) {
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                } else if (uri.equals(tileUri0)) {
                    // Tile 0 overwrites the preview's size with its own before onImageChanged, so
                    // the renderer sees the tile's dimensions.
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                    renderer.onBitmap(bitmap, 0);
                    renderer.onImageChanged(panorama.image);
                    renderer.initProgram(context);
                } else if (uri.equals(tileUri1)) {
                    renderer.onBitmap(bitmap, 1);
                } else if (uri.equals(tileUri2)) {
                    renderer.onBitmap(bitmap, 2);
                } else if (uri.equals(tileUri3)) {
                    renderer.onBitmap(bitmap, 3);
                }
            }
        };

        player.pendingTasks.add(listener);

        // Completion depends only on tile 3's callback arriving, whatever the state of tiles 0 to
        // 2, and it is checked before the pending task runs.
        if (!uri.isEmpty() && uri.equals(tileUri3) && player.getPlayerListener() != null) {
            player.getPlayerListener().onPlayEnd();
        }
    }
}
