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
    boolean textureReady = false;

    public SpherePlugin(PanoPlayer player) {
        super(player);
    }

    @Override
    public void setPanorama(PanoramaData data) {
        super.setPanorama(data);

        textureReady = false;

        renderer = data.image.createRenderer();
        player.setRenderer(renderer);
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        queue.add(data.preview.uri);
        queue.add(data.image.uriTemplate);

        queue.start();
    }

    public ViewMode getViewMode() {
        return renderer.viewMode;
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        if (bitmap != null && renderer != null) {

            SurfaceReadyListener listener = new SurfaceReadyListener() {
                @Override
                public void onReady() {
                    if (!textureReady) {
                        panorama.image.width = bitmap.getWidth();
                        panorama.image.height = bitmap.getHeight();
                        panorama.image.loading = false;

                        textureReady = true;
                        panorama.image.setBitmap(bitmap);
                        renderer.setFlipped(enabled);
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
            exifInterface.a(file.getAbsolutePath(), 63);
            orientation = exifInterface.j(ExifInterface.k);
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

                if (uri.equals(panorama.preview.uri)) {
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                    if (panorama.image.type > 2000
                            || panorama.image.type == 11) {
                        //读取exif
                        panorama.image.setInfo(readExifTag(uri));
                    }

                    panorama.image.setBitmap(bitmap);
                } else if (uri.equals(panorama.image.uriTemplate)) {
                    panorama.image.width = bitmap.getWidth();
                    panorama.image.height = bitmap.getHeight();

                    if (panorama.image.type > 2000
                            || panorama.image.type == 11) {
                        //读取exif
                        panorama.image.setInfo(readExifTag(uri));
                    }

                    panorama.image.setBitmap(bitmap);
                }

                panorama.image.loading = false;
                renderer.setFlipped(enabled);
                renderer.loadBitmap(bitmap);
                renderer.onImageChanged(panorama.image);
                renderer.setContext(context);
            }
        };

        player.events.add(listener);

        if (!uri.isEmpty() && uri.equals(panorama.image.uriTemplate) && player.getPlayerListener() != null) {
            player.getPlayerListener().onPanoramaLoaded();
        }
    }
}
