/*
 * Plays a video on a SphereRenderer through VideoPlugin2. setPanorama creates a new renderer and
 * player, sets the renderer as the scene and opens the stream, and when the stream is prepared the
 * player listener's onPlayEnd is called. updateTexture, called repeatedly, captures a first frame
 * once to size the image and build the program, then draws each ready frame through an external
 * OES texture, which disableTexture switches off. Playback controls forward to player3 and do
 * nothing, or return 0 or null, while it is null.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.data.panoramas.PanoramaData;
import com.player.geometry.VideoPlugin2;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.SphereRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WVideoPlugin extends Plugin {
    private final static String TAG = "PanoPalyer WVideoPlugin";

    private SphereRenderer renderer;
    private VideoPlugin2 player3;
    /**
     * First captured frame; once non-null it marks setup as done for this panorama, and
     * setPanorama resets it.
     */
    private Bitmap frame = null;

    public WVideoPlugin(PanoPlayer player) {
        super(player);

    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
        release();
    }

    @Override
    public synchronized void setPanorama(final PanoramaData panorama) {
        super.setPanorama(panorama);
        frame = null;

        renderer = new SphereRenderer();
        player3 = new VideoPlugin2(player, context, panorama);
        player3.setPluginListener(player.getVideoPluginListener());
        player3.setCallback(new VideoPlugin2.StatusCallback() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Signals completion as soon as the stream is prepared, before any frame has been
                // drawn.
                if (player.getPlayerListener() != null) {
                    player.getPlayerListener().onPlayEnd();
                }
            }
        });
        player.setScene(renderer);
        player3.open();
    }


    public void setPlaybackOption(int level) {
        if (player3 != null) player3.setLogLevel(level);
    }

    public void setPlayerOption(int category, String name, String value) {
        if (player3 != null) player3.setOption(category, name, value);
    }

    public void setPlayerOption(int category, String name, long value) {
        if (player3 != null) player3.setOptionLong(category, name, value);
    }

    public int getCurrentPosition() {
        return player3 != null ? player3.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player3 != null ? player3.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player3 != null ? player3.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player3 != null ? player3.getVideoHeight() : 0;
    }


    public void start() {
        if (player3 != null) player3.play();
    }

    public void pause() {
        if (player3 != null) player3.pause();
    }

    public void stop() {
        if (player3 != null) player3.stop();
    }

    public void seekTo(int msec) {
        if (player3 != null) player3.seekTo(msec);
    }

    public void release() {
        Log.d(TAG, "mpPlane release");
        // Only player3 is cleared here; frame keeps its value until the next setPanorama.
        if (player3 != null) {
            player3.release();
            player3 = null;
        }
    }

    public Bitmap getFrame() {
        return player3 != null ? player3.captureFrame() : null;
    }

    /**
     * Makes GL calls, so it must run while the GL context is current; until a capture succeeds
     * nothing is drawn and the capture is retried on each call.
     */
    public synchronized void updateTexture() {
        if (player3 != null && player3.isFrameReady()) {
            if (frame == null) {
                frame = player3.captureFrame();

                if (frame != null) {
                    panorama.image.width = frame.getWidth();
                    panorama.image.height = frame.getHeight();

                    // Image data and program are set before the offset; example: a 1920x960 frame
                    // gives 1.0f * 1920 / 960 = 2.0.
                    renderer.onImageChanged(panorama.image);
                    renderer.initProgramVariant(context);

                    renderer.onOffsetChanged(1.0f * frame.getWidth() / frame.getHeight());
                    Log.d(TAG, "width = " + frame.getWidth() + ",height" + frame.getHeight());
                }
            }

            if (frame != null) {
                GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

                player3.renderFrame();
            }
        }
    }

    public synchronized void disableTexture() {
        GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
