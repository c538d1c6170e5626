/*
 * Shows a cube-mapped panorama by building six face URLs from one URL template and queueing a
 * preview image plus those six faces for loading. Each decoded bitmap goes to a CubeRenderer. Load
 * callbacks never touch the renderer directly: each wraps its upload in a SurfaceReadyListener
 * added to the player's pendingTasks, and the work runs when the player drains that list. The
 * preview fills every face at once and the front face fills face 0. Both also build the GL
 * program, and the player listener's onPlayEnd fires after the seventh load callback.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.player.data.panoramas.PanoramaData;
import com.player.geometry.SurfaceReadyListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.CubeRenderer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

public class CubePlugin extends Plugin implements QueueImageLoadingListener {

    /**
     * Set in onShow, either to the player's current cube scene or to a new CubeRenderer; the
     * pending tasks call it, so onShow must run before any of them.
     */
    CubeRenderer renderer;

    /**
     * URL of the preview image; when it arrives it fills all six faces at once through loadFaces.
     */
    String sourceUri;
    /**
     * Each face URL is the image URL template with every "%s" replaced by one letter, and
     * onImageLoaded compares arriving URIs against these to choose face 0 to 5.
     */
    String frontUri;
    String backUri;
    String leftUri;
    String rightUri;
    String upUri;
    String downUri;


    @Override
    public void onShow() {
        super.onShow();

        // Reusing an existing cube scene keeps the same renderer across show calls instead of
        // creating a second one.
        if (player.scene instanceof CubeRenderer) {
            renderer = (CubeRenderer) player.scene;
        }

        if (!(player.scene instanceof CubeRenderer)) {
            renderer = new CubeRenderer();
        }

        player.setScene(renderer);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    public CubePlugin(PanoPlayer player) {
        super(player);
    }

    /**
     * Counts load callbacks since the last setPanorama; reset there so a new panorama waits for
     * its own seven images.
     */
    private int loadedCount;

    @Override
    public void setPanorama(PanoramaData data) {
        super.setPanorama(data);

        loadedCount = 0;

        String sourceTemp = panorama.image.url;

        sourceUri = panorama.preview.url;

        // Example: template "pano_%s.jpg" gives "pano_f.jpg", "pano_b.jpg", "pano_l.jpg",
        // "pano_r.jpg", "pano_u.jpg" and "pano_d.jpg".
        frontUri = sourceTemp.replaceAll("%s", "f");
        backUri = sourceTemp.replaceAll("%s", "b");
        leftUri = sourceTemp.replaceAll("%s", "l");
        rightUri = sourceTemp.replaceAll("%s", "r");
        upUri = sourceTemp.replaceAll("%s", "u");
        downUri = sourceTemp.replaceAll("%s", "d");


        // The preview goes into the queue first, ahead of the six faces.
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        queue.add(sourceUri);
        queue.add(frontUri);
        queue.add(backUri);
        queue.add(leftUri);
        queue.add(rightUri);
        queue.add(upUri);
        queue.add(downUri);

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

                // Branches are tried in order and the first equal URI wins; only the preview and
                // front branches call initProgram, so the program is rebuilt after whichever of
                // those two is applied.
                if (uri.equals(sourceUri)) {

                    renderer.loadFaces(bitmap);
                    renderer.initProgram(context);
                } else if (uri.equals(frontUri)) {

                    renderer.loadFace0(bitmap);
                    renderer.initProgram(context);
                } else if (uri.equals(backUri)) {
                    renderer.loadFace1(bitmap);
                } else if (uri.equals(leftUri)) {
                    renderer.loadFace2(bitmap);
                } else if (uri.equals(rightUri)) {
                    renderer.loadFace3(bitmap);
                } else if (uri.equals(upUri)) {
                    renderer.loadFace4(bitmap);
                } else if (uri.equals(downUri)) {
                    renderer.loadFace5(bitmap);
                }
            }
        };

        // Counted when the callback arrives, not when the pending task runs, so onPlayEnd can fire
        // before the face uploads have reached the renderer.
        loadedCount++;

        player.pendingTasks.add(listener);

        // preview plus the six cube faces
        if (loadedCount == 7 && player.getPlayerListener() != null) {
            player.getPlayerListener().onPlayEnd();
        }
    }
}
