/*
 * Plays a panoramic video through VideoPlugin2 and draws its frames with a renderer from the
 * panorama's createProjection. setPanorama resets the per-video flags, sets the prepare callback
 * and opens the stream, and renderFrame, called repeatedly, does first-frame setup and then draws
 * each ready frame through an external OES texture. There are two setup paths: when
 * needsFallbackParse is 1, the size comes from the media player in onPrepared and frames draw at
 * once; otherwise the first captured frame supplies the size and processing. updateTexture keeps a
 * captured still frame in a TextureES, which renderFrame binds whenever no video frame was drawn.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.data.panoramas.PanoramaData;
import com.player.geometry.SurfaceReadyListener;
import com.player.geometry.VideoPlugin2;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.BaseRenderer;
import com.player.util.TextureES;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class VideoPlugin extends Plugin {
    private final static String TAG = "PanoPalyer VideoPlugin";

    /**
     * Non-null from setPanorama until release, and every forwarding method below returns 0 or
     * null, or does nothing, while it is null.
     */
    private VideoPlugin2 player2;

    BaseRenderer renderer;
    /**
     * First frame captured in the non-fallback path; while null, renderFrame retries the capture
     * on each call.
     */
    private Bitmap firstFrame = null;
    /**
     * Still frame captured by updateTexture; together with texture it forms the fallback image
     * drawn when no video frame is ready.
     */
    Bitmap frame = null;

    /**
     * Records whether initProgramVariant has run in the non-fallback path; cleared when the still
     * texture is bound, so the program is rebuilt once video frames resume.
     */
    private boolean sizeApplied = false;
    /**
     * Makes onPlayEnd fire only once per panorama.
     */
    private boolean readyNotified = false;

    TextureES texture;
    /**
     * Keeps the panorama passed to setPanorama; needsFallbackParse is read from it, while sizes
     * are written to the inherited panorama field.
     */
    PanoramaData panorama2;

    public VideoPlugin(PanoPlayer player) {
        super(player);

    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding the plugin also releases the media player.
        release();
    }

    @Override
    public synchronized void setPanorama(final PanoramaData panorama) {
        super.setPanorama(panorama);

        this.panorama2 = panorama;
        firstFrame = null;
        sizeApplied = false;
        readyNotified = false;

        renderer = panorama.image.createProjection();
        player2 = new VideoPlugin2(player, context, panorama);
        player2.setPluginListener(player.getVideoPluginListener());
        player2.setCallback(new VideoPlugin2.StatusCallback() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Example: a 3840x1920 video gives an offset ratio of 2.0, and a size of 0 in
                // either dimension skips the ratio.
                float width = mp.getVideoWidth();
                float height = mp.getVideoHeight();

                if (panorama2.image.needsFallbackParse == 1) {
                    VideoPlugin.this.panorama.image.width = (int) width;
                    VideoPlugin.this.panorama.image.height = (int) height;
                    if (width > 0 && height > 0) {
                        renderer.onOffsetChanged(width / height);
                    }
                }

                // Runs in both setup paths, once the player reports it is prepared.
                updateVideoInfo();
            }
        });
        player.setScene(renderer);
        player2.open();
    }

    /**
     * The metadata key depends on imageType: 2004 reads "description", and 2002, 2005 and 11 read
     * "original_format". Other types above 2000 pass null to parseDeviceData. It uses player2, so
     * it must be called while the player exists.
     */
    final void updateVideoInfo() {
        if (panorama.image.imageType > 2000
                || panorama.image.imageType == 11) {
            String infodata = null;
            IjkMediaMeta ijkMediaMeta = player2.getMediaMeta();
            switch (panorama.image.imageType) {
                case 2004:
                    infodata = ijkMediaMeta.getString("description");
                    break;
                case 2002://twins
                    infodata = ijkMediaMeta.getString("original_format");
                    Log.e(TAG, "twins infodata:" + infodata);
                    break;
                case 2005:
                    infodata = ijkMediaMeta.getString("original_format");
                    break;
                case 11://sphere800
                    infodata = ijkMediaMeta.getString("original_format");
                    Log.e(TAG, "sphere800 infodata:" + infodata);
                    break;
                default:
                    break;
            }
            panorama.image.parseDeviceData(infodata);
        }
    }

    public void setPlaybackOption(int level) {
        if (player2 != null) player2.setLogLevel(level);
    }

    public void setPlayerOption(int category, String name, String value) {
        if (player2 != null) player2.setOption(category, name, value);
    }

    public void setPlayerOption(int category, String name, long value) {
        if (player2 != null) player2.setOptionLong(category, name, value);
    }

    public int getCurrentPosition() {
        return player2 != null ? player2.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player2 != null ? player2.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player2 != null ? player2.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player2 != null ? player2.getVideoHeight() : 0;
    }


    public void start() {
        if (player2 != null) player2.play();
    }

    public void pause() {
        if (player2 != null) player2.pause();
    }

    public void stop() {
        if (player2 != null) player2.stop();
    }

    public void seekTo(int msec) {
        if (player2 != null) player2.seekTo(msec);
    }

    public void release() {
        Log.d(TAG, "mpPlane release");
        // texture and frame are cleared only if a player existed; otherwise they keep whatever
        // they held.
        if (player2 != null) {
            player2.release();
            player2 = null;
            texture = null;
            frame = null;
        }
    }

    public void reset() {
        Log.d(TAG, "mpPlane reset");
        // Resets the existing player in place without discarding player2.
        if (player2 != null) {
            player2.resetPlayer(true);
        }
    }

    public Bitmap getFrame() {
        return player2 != null ? player2.captureFrame() : null;
    }

    /**
     * Makes GL calls, so it must run while the GL context is current.
     */
    public synchronized void renderFrame() {
        boolean hasFrame = false;

        if (player2 != null && player2.isFrameReady() && renderer != null) {
            if (panorama2.image.needsFallbackParse == 1) {
                // In the fallback path the program is built once, guarded by the renderer's loaded
                // state rather than sizeApplied.
                if (!renderer.getLoaded()) {
                    renderer.onImageChanged(panorama.image);
                    renderer.initProgramVariant(context);
                }
                GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                player2.renderFrame();
                hasFrame = true;
            } else {
                if (firstFrame == null) {
                    firstFrame = player2.captureFrame();
                    if (firstFrame != null) {
                        panorama.image.width = firstFrame.getWidth();
                        panorama.image.height = firstFrame.getHeight();
                        panorama.image.loading = false;

                        panorama.image.process(firstFrame);

                        // Example: a 2048x1024 first frame gives 1.0f * 2048 / 1024 = 2.0.
                        renderer.onOffsetChanged(1.0f * firstFrame.getWidth() / firstFrame.getHeight());
                        renderer.onImageChanged(panorama.image);

                        Log.d(TAG, "width = " + firstFrame.getWidth() + ",height" + firstFrame.getHeight());
                    }
                }

                if (firstFrame != null) {
                    GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

                    player2.renderFrame();

                    if (!sizeApplied) {
                        renderer.initProgramVariant(context);
                        sizeApplied = true;
                    }
                    hasFrame = true;
                }
            }

            // Fires the first time a frame is ready, even if the non-fallback capture has not yet
            // succeeded.
            if (player.getPlayerListener() != null && !readyNotified) {
                readyNotified = true;
                player.getPlayerListener().onPlayEnd();
            }
        }

        // The still texture is drawn only when no video frame was drawn in this call.
        if (texture != null && frame != null && !hasFrame) {
            texture.bind();
            sizeApplied = false;
        }
    }

    public synchronized void disableTexture() {
        // Undoes the glEnable that renderFrame issues before drawing a video frame.
        GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Replaces the still image: the old texture is released, and the current frame is captured if
     * one is ready; if not, frame and texture both stay null.
     */
    public synchronized void updateTexture() {
        if (texture != null) {
            texture.release();
        }

        frame = null;
        texture = null;

        if (player2 != null && player2.isFrameReady()) {
            frame = player2.captureFrame();
        }

        if (frame != null) {
            texture = new TextureES();

            SurfaceReadyListener listener = new SurfaceReadyListener() {
                @Override
                public void onReady() {
                    // Checked again because release or another updateTexture may clear these
                    // fields before the pending task runs.
                    if (frame != null && texture != null) {
                        texture.load(frame);

                        if (player.scene != null) {
                            player.scene.initProgram(context);
                        }
                    }
                }
            };

            player.pendingTasks.add(listener);
        }
    }

    public void pausePlayback() {
        if (player2 != null) {
            if (texture == null || frame == null) {
                // With no still frame to show, the scene is disabled while the player reopens.
                player.scene.enabled = false;
            }
            player2.reopen();
        }
    }
}
