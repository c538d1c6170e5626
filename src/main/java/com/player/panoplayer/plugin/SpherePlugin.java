/*
 * Shows a sphere panorama from a single image. A preview and the full image are queued, and each
 * arrival is applied through a SurfaceReadyListener added to player.pendingTasks. Both images take
 * the same path: record the bitmap size, read device data from an EXIF tag for certain image
 * types, process the bitmap, upload it and rebuild the program, so the full image replaces the
 * preview. onBitmapReady gives a second entry point in which the first bitmap does the full setup
 * and later ones only re-upload the texture. The textureReady flag, reset in setPanorama, tracks
 * which of those two cases applies.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.PanoramaData;
import com.player.geometry.SurfaceReadyListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.BaseRenderer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.ViewMode;

import exif2.sephiroth.ExifInterface;

import java.io.File;
import java.io.IOException;

public class SpherePlugin extends Plugin implements QueueImageLoadingListener {

    BaseRenderer renderer;

    protected Handler handler = new Handler();
    /**
     * True once an onBitmapReady task has done the full setup; cleared in setPanorama so the next
     * panorama's first bitmap is set up fully again.
     */
    boolean textureReady = false;

    public SpherePlugin(PanoPlayer player) {
        super(player);
    }

    @Override
    public void setPanorama(PanoramaData data) {
        super.setPanorama(data);

        textureReady = false;

        renderer = data.image.createProjection();
        player.setScene(renderer);
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        queue.add(data.preview.url);
        queue.add(data.image.url);

        queue.start();
    }

    /**
     * Reads the renderer set by setPanorama, so it needs a panorama to have been set first.
     */
    public ViewMode getViewMode() {
        return renderer.viewMode;
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        // Null bitmaps are dropped, and so are bitmaps that arrive before any setPanorama has
        // created a renderer.
        if (bitmap != null && renderer != null) {

            SurfaceReadyListener listener = new SurfaceReadyListener() {
                @Override
                public void onReady() {
                    if (!textureReady) {
                        panorama.image.width = bitmap.getWidth();
                        panorama.image.height = bitmap.getHeight();
                        panorama.image.loading = false;

                        textureReady = true;
                        panorama.image.process(bitmap);
                        renderer.setFlipped(enabled);
                        renderer.loadBitmap(bitmap);
                        renderer.onImageChanged(panorama.image);
                        renderer.initProgram(context);
                    } else {
                        renderer.loadBitmap(bitmap);
                    }
                    // The bitmap is recycled right after upload, so callers must not use it after
                    // handing it over.
                    bitmap.recycle();
                }
            };

            player.pendingTasks.add(listener);
        }
    }

    public String readExifTag(String url) {
        File file = null;
        if (url.startsWith("file://")) {
            String filePath = url.replace("file://", "");
            file = new File(filePath);
        } else {
            file = ImageLoader.getInstance().getDiskCache().get(url);
        }
        String orientation = null;
        try {
            ExifInterface exifInterface = new ExifInterface();
            exifInterface.readExif(file.getAbsolutePath(), 63);
            orientation = exifInterface.getTagStringValue(ExifInterface.k);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return orientation;
    }

    @Override
    public void onImageLoaded(final String uri, final View view, final Bitmap bitmap) {
        Log.d("sphere", "imageUri loaded" + uri);

        SurfaceReadyListener listener = new SurfaceReadyListener() {
            @Override
            public void onReady() {
                if (uri == null || uri.isEmpty())
                    return;

                if (uri.equals(panorama.preview.url)) {
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                    // EXIF is read only when imageType is above 2000 or exactly 11: for example
                    // 2002 and 11 read it, but 2000 and 12 do not.
                    if (panorama.image.imageType > 2000
                            || panorama.image.imageType == 11) {
                        //读取exif
                        panorama.image.parseDeviceData(readExifTag(uri));
                    }

                    panorama.image.process(bitmap);
                } else if (uri.equals(panorama.image.url)) {
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                    if (panorama.image.imageType > 2000
                            || panorama.image.imageType == 11) {
                        //读取exif
                        panorama.image.parseDeviceData(readExifTag(uri));
                    }

                    panorama.image.process(bitmap);
                }

                // These steps run for every non-empty URI, including one that matches neither URL,
                // in which case the bitmap is uploaded without a size update or processing.
                panorama.image.loading = false;
                renderer.setFlipped(enabled);
                renderer.loadBitmap(bitmap);
                renderer.onImageChanged(panorama.image);
                renderer.initProgram(context);
            }
        };

        player.pendingTasks.add(listener);

        // Only the full image's callback signals completion, and it does so before its pending
        // task has run; the preview never signals.
        if (!uri.isEmpty() && uri.equals(panorama.image.url) && player.getPlayerListener() != null) {
            player.getPlayerListener().onPlayEnd();
        }
    }
}
