/*
 * Wraps an IjkMediaPlayer that decodes a panorama video into an OpenGL external texture, and
 * reports status, progress and errors to an IPanoPlayerVideoPluginListener. open builds and
 * configures the player and starts asynchronous preparation; onPrepared queues a SurfaceSetter on
 * the PanoPlayer's pendingTasks, which creates the SurfaceTexture and attaches it to the player.
 * FrameListener flags each new frame, and renderFrame latches it with updateTexImage and binds the
 * texture. An internal state integer gates calls into the player through isValidState, while the
 * public status enum is what listeners are told.
 */
package com.player.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

//IjkMediaPlayer回调监听
public class VideoPlugin2 implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener {

    /**
     * Internal lifecycle codes held in state; isValidState treats ERROR, IDLE and OPENING as
     * states in which the player must not be queried.
     */
    private static final int ERROR_STATE = -1; // 出错状态
    private static final int IDLE_STATE = 0;// 闲置状态
    private static final int OPENING_STATE = 1;// 正常打开状态
    private static final int PREPARED_STATE = 2;// 准备完毕状态
    private static final int PLAYING_STATE = 3;// 播放状态
    private static final int PAUSED_STATE = 4; // 暂停状态
    private static final int COMPLETED_STATE = 5; // 播放完成
    private static final int BUFFERING_STATE = 6; //缓存中
    private static final int STOPPED_STATE = 8; //停止状态
    /**
     * Texture target of the OES_EGL_image_external extension, which GLES20 does not define;
     * SurfaceTexture frames can only be sampled through this target.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES				= 0x8D65;

    /**
     * Public mirrors of the first four internal state codes, with the same values.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;

    /**
     * Package-visible so SurfaceSetter can attach the surface; null before open and after
     * releasePlayer.
     */
    IjkMediaPlayer mediaPlayer;
    private IPanoPlayerVideoPluginListener pluginListener;
    private PanoPlayer player;
    private SurfaceReadyListener surfaceListener;

    /**
     * Internal lifecycle value, distinct from status, which is what listeners see.
     */
    private int state = IDLE_STATE;
    private Context context;
    private PanoramaData panoramaData;
    /**
     * Listener-facing status; play, pause, stop, renderFrame and the player callbacks change it,
     * most of them only when the value actually changes, so a report is not repeated.
     */
    private PanoVideoPluginStatus status;
    /**
     * GL texture id from createSurfaceTexture; -1 means none, and release deletes it only when
     * positive.
     */
    private int textureName = -1;
    private StatusCallback callback;

    /**
     * Set by FrameListener and reset only by open; isFrameReady reports it.
     */
    boolean hasNewFrame = false;
    /**
     * Held by SurfaceCallback while the SurfaceView surface exists, null otherwise.
     */
    SurfaceHolder surfaceHolder = null;
    /**
     * Last percent passed to onBufferingUpdate.
     */
    private float bufferPercent = 0;
    int errorCount = 0;
    /**
     * Turns true at the first rendered frame, when renderFrame announces PLAYING; buffering
     * updates are ignored until then.
     */
    private boolean started = false;
    /**
     * Set by FrameListener and cleared by renderFrame; several signals before the next renderFrame
     * collapse into one updateTexImage call.
     */
    boolean frameAvailable;
    /**
     * Only ever reaches 1; it tells the first updated frame after open from later ones for the
     * scene's skipFirstFrame flag.
     */
    private int renderedFrames = 0;

    /**
     * FrameListener clears this when a frame arrives.
     */
    public boolean needsRedraw = false;
    private static final String TAG = "IjkMediaPanoPalyer VideoPlugin";
    /**
     * Created by SurfaceSetter once prepared, released by release.
     */
    SurfaceTexture surfaceTexture;

    /**
     * A single instance, so the same object added in open can be removed in release.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public VideoPlugin2(PanoPlayer player, Context context, PanoramaData data) {
        init(player, context, data);
    }

    /**
     * Wraps a bare URL in a PanoramaData whose image has only url set.
     */
    public VideoPlugin2(PanoPlayer player, Context context, String url) {
        PanoramaData data = new PanoramaData();
        data.image = new Image();
        data.image.url = url;
        init(player, context, data);
    }

    /**
     * Only stores references and resets state; no media player exists until open.
     */
    public void init(PanoPlayer player, Context context, PanoramaData data) {
        state = IDLE_STATE;
        this.player = player;
        this.context = context;
        this.panoramaData = data;
    }


    /**
     * Resets per-stream flags, builds and configures a new IjkMediaPlayer, sets the data source
     * and listeners, then starts asynchronous preparation, which onPrepared continues. It may be
     * called again at any time, since an existing player is released first.
     */
    public synchronized void open() {
        // 初始化Media纹理，并启动播放
        if (mediaPlayer != null) {
            releasePlayer(false);

        }
        // Clearing these makes the first frame of the new stream count as a first frame again,
        // both for the PLAYING report and for skipFirstFrame.
        started = false;
        hasNewFrame = false;
        frameAvailable = false;
        renderedFrames = 0;
        // Lets surface creation call play and surface destruction call pause.
        player.getSurfaceView().getHolder().addCallback(surfaceCallback);
        Log.d(TAG, "openVideo start");
        try {
            // Listeners keep seeing UNPREPARED until play or the first rendered frame reports
            // PLAYING.
            status = PanoVideoPluginStatus.VIDEO_STATUS_UNPREPARED;
            mediaPlayer = new IjkMediaPlayer();

            //硬解码设置
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", panoramaData.image.needsFallbackParse);
            // MediaCodec hardware decoding is enabled for all videos, AVC and HEVC; the general
            // mediacodec switch above takes the image's needsFallbackParse value.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_avc", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_hevc", 1);

            // Frames are output as RV32, the player starts itself once prepared, and reconnect is
            // passed to the format layer.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

            // RTSP URLs get packet-buffering off and limit_packets set to 25; other schemes keep
            // the player defaults.
            if (panoramaData.image.url.startsWith("rtsp")) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 25);
            }

            // onVideoReady goes to the PanoPlayer's own listener, not pluginListener, and fires
            // before the data source is set, so it does not mean the media can play yet.
            if (player.getVideoPluginListener() != null) {
                player.getVideoPluginListener().onVideoReady();
            }
            // 设定唤醒模式和数据源
            mediaPlayer.setWakeMode(context, 1);

            // setDataSource may throw IOException, which lands in the catch below with state set
            // to ERROR.
            Uri uri = Uri.parse(panoramaData.image.url);
            mediaPlayer.setDataSource(context, uri);

            //播放器监听器设置
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);

            // OPENING is set before prepareAsync so isValidState rejects play, pause and seek
            // until onPrepared moves to PREPARED.
            state = OPENING_STATE;
            mediaPlayer.prepareAsync();

            Log.d(TAG, "openVideo end");

        } catch (RuntimeException e) {
            // A setup failure leaves the player in ERROR, so isValidState blocks later calls; only
            // pluginListener is told.
            state = ERROR_STATE;
            e.printStackTrace();
            if (pluginListener != null) {
                pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "视频格式错误，或者网络异常");
            }
        } catch (IOException e) {
            state = ERROR_STATE;
            e.printStackTrace();
            if (pluginListener != null) {
                pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "视频格式错误，或者网络异常");
            }
        }

    }

    /**
     * The native log level is global to IjkMediaPlayer, not tied to this instance.
     */
    public void setLogLevel(int level) {
        IjkMediaPlayer.native_setLogLevel(level);
    }

    //增加Option更多播放选择参数
    public void setOption(int category, String name, String value) {
        // Needs open to have run, as mediaPlayer is null before it and after releasePlayer;
        // setOptionLong below does the same for numeric values.
        mediaPlayer.setOption(category, name, value);
    }

    public void setOptionLong(int category, String name, long value) {
        mediaPlayer.setOption(category, name, value);
    }

    //视频播放事件监听
    public void setPluginListener(IPanoPlayerVideoPluginListener listener) {
        pluginListener = listener;
    }

    //开始播放
    public synchronized void play() {
        // Acts in any state except ERROR, IDLE and OPENING, so a surfaceCreated that arrives
        // before preparation finishes does nothing.
        if (mediaPlayer != null && this.isValidState()) {
                state = PLAYING_STATE;
                mediaPlayer.start();
                status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                if (pluginListener != null) {
                    pluginListener.onVideoStatus(status);
                }
        }

    }

    //暂停播放
    public synchronized void pause() {
        // The isPlaying check keeps a pause on an already paused or finished player from sending
        // another PAUSE status.
        if (mediaPlayer != null && isValidState() && mediaPlayer.isPlaying()) {
            state = PAUSED_STATE;

            mediaPlayer.pause();
            status = PanoVideoPluginStatus.VIDEO_STATUS_PAUSE;
            if (pluginListener != null) {
                pluginListener.onVideoStatus(status);
            }
        }
    }

    //释放当前视频播放资源，重新利用
    public void releaseForReuse() {
        // Drops the player but keeps the SurfaceTexture and GL texture, and marks STOPPED so
        // resumeIfSuspended knows to reopen.
        if (this.isValidState()) {
            releasePlayer(false);
            state = STOPPED_STATE;
        }
    }

    //停止后恢复播放
    public void resumeIfSuspended() {
        // Reopens only when releaseForReuse left the plugin STOPPED; a merely paused player is
        // left alone.
        if ((surfaceHolder != null || state != BUFFERING_STATE) && state == STOPPED_STATE) {
            open();
        }
    }

    public boolean isPlaying() {
        if (this.isValidState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * True once a player exists and preparation finished without error: PREPARED, PLAYING, PAUSED,
     * COMPLETED and BUFFERING all pass.
     */
    protected boolean isValidState() {
        return mediaPlayer != null &&
                state != ERROR_STATE &&
                state != IDLE_STATE &&
                state != OPENING_STATE;
    }

    /**
     * Returns null unless the player is valid and the parsed metadata has a video stream, so
     * audio-only media gives null.
     */
    public synchronized IjkMediaMeta getMediaMeta() {
        if (isValidState()) {
            Bundle b = mediaPlayer.getMediaMeta();
            IjkMediaMeta meta = null;
            if (b != null && (meta = IjkMediaMeta.parse(b)) != null) {
                if (meta.mVideoStream != null) {
                    return meta;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh player for the same data through open, which releases the old one first.
     */
    public synchronized void reopen() {
        open();
    }

    /**
     * Stops without releasing. IDLE then blocks play, seek and position queries until open runs
     * again, and the STOP status makes onInfo and onBufferingUpdate ignore later events.
     */
    public synchronized void stop() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            state = IDLE_STATE;
            status = PanoVideoPluginStatus.VIDEO_STATUS_STOP;
            if (pluginListener != null) {
                pluginListener.onVideoStatus(status);
            }
        }
    }

    /**
     * Ignored before preparation completes or after an error.
     */
    public synchronized void seekTo(int position) {
        if (isValidState()) {
            mediaPlayer.seekTo(position);
        }
    }

    public synchronized int getDuration() {
        if (isValidState()) {
            return (int) mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * After completion the duration is returned as the position, so progress reads as equal to
     * getDuration.
     */
    public synchronized int getCurrentPosition() {
        if (isValidState() && state != COMPLETED_STATE) {
            return (int) mediaPlayer.getCurrentPosition();
        } else if(state == COMPLETED_STATE) {
            return (int) mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Zero with no player, and zero while the player does not yet know the video size.
     */
    public synchronized int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public synchronized int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public synchronized PanoVideoPluginStatus getStatus() {
        return status;
    }


    /**
     * Needs a current GL context on the calling thread, as it generates and configures a GL
     * texture before wrapping it in a SurfaceTexture.
     */
    final synchronized SurfaceTexture createSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textures[0]);

        // Clamp-to-edge wrapping and linear filtering without mipmaps, the only kind of sampling
        // an external OES texture accepts.
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // Kept so renderFrame can rebind it and release can delete it.
        textureName = textures[0];
        Log.d(TAG, "createSurfaceTexture textureName:"+textureName);
        SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
        // Each new texture gets its own FrameListener pointing back at this plugin.
        surfaceTexture.setOnFrameAvailableListener(new FrameListener(this));

        return surfaceTexture;
    }

    //判断新的帧数据是否加载到纹理上
    public boolean isFrameReady() {
        return hasNewFrame;
    }

    /**
     * Copies the current frame into a new ARGB_8888 bitmap of the video size; null with no player,
     * an unknown size, or when getCurrentFrame fails.
     */
    public Bitmap captureFrame() {
        if (mediaPlayer != null && mediaPlayer.getVideoWidth() != 0) {
            Bitmap bitmap = Bitmap.createBitmap(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
            if (mediaPlayer.getCurrentFrame(bitmap)) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Latches a pending frame into the texture, reports the first-frame PLAYING status and
     * progress, then binds the texture; it must run on the thread that owns the GL context the
     * texture was created in.
     */
    public void renderFrame() {
        synchronized (this) {
            // With no new frame only the bind at the end runs, so the previous frame is drawn
            // again.
            if (frameAvailable) {
                //重绘
                frameAvailable = false;
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                    if (player.scene != null) {
                        // The first updated frame after open sets skipFirstFrame false and counts
                        // itself; every later one sets it true. Frames 1, 2 and 3 give false,
                        // true, true.
                        if (renderedFrames != 0) {
                            player.scene.skipFirstFrame = true;
                        } else {
                            player.scene.skipFirstFrame = false;
                            renderedFrames++;
                        }
                    }
                }
                // PLAYING is announced at the first rendered frame rather than at prepare, and
                // only if play has not already reported it.
                if (!started) {
                    if (pluginListener != null && status != PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                        status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                        pluginListener.onVideoStatus(status);
                    }
                    started = true;
                }
                // Progress is pushed once per new frame, not on every call.
                if (pluginListener != null && this.isValidState()) {
                    pluginListener.onVideoProgress(this.getCurrentPosition(), this.getDuration(), this.getBufferPercent());
                }
            }
            // Bound on every call so the caller's draw samples the video texture.
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureName);
        }

    }

    /**
     * The cast applies to bufferPercent alone, so 42 percent of a 60000 duration gives 42 * 60000
     * / 100 = 25200.
     */
    public synchronized int getBufferedPosition() {
        return (int) this.bufferPercent * this.getDuration() / 100;
    }

    public synchronized int getBufferPercent() {
        return (int) this.bufferPercent;
    }

    //完全销毁播放器
    public synchronized void release() {

        // Full teardown: unhooks the surface callback, frees the player, then deletes the GL
        // texture and releases the SurfaceTexture; the delete needs the GL context current.
        player.getSurfaceView().getHolder().removeCallback(surfaceCallback);
        releasePlayer(true);
        // textureName goes back to -1, so a second release does not delete the texture again.
        if (textureName > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureName}, 0);
            textureName = -1;
        }

        if(surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Listeners are cleared before release so the dying player sends no more callbacks here;
     * exceptions from the native side are swallowed so the reference is still dropped and the
     * state reset.
     */
    public synchronized void releasePlayer(boolean fullRelease) {
        if (mediaPlayer != null) {
            //重置播放器，释放未播放完缓存
            Log.d(TAG, "release start");
            try {
                mediaPlayer.resetListeners();
                mediaPlayer.release();
            } catch (Exception e) {
            }

            mediaPlayer = null;
            state = IDLE_STATE;
            Log.d(TAG, "release end");
        }
    }

    /**
     * Like releasePlayer but keeps the player object: reset returns it to its idle state, and IDLE
     * makes isValidState block use until open builds a new one.
     */
    public synchronized void resetPlayer(boolean fullRelease) {
        if (mediaPlayer != null) {
            //重置播放器，释放未播放完缓存
            Log.d(TAG, "reset start");
            try {
                mediaPlayer.resetListeners();
                mediaPlayer.reset();
            } catch (Exception e) {
            }
            state = IDLE_STATE;
            Log.d(TAG, "reset end");
        }
    }

    /**
     * The StatusCallback hears only about onPrepared.
     */
    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        // The SurfaceSetter is queued on the PanoPlayer instead of run here, because
        // createSurfaceTexture makes GL calls that need a current GL context.
        surfaceListener = new SurfaceSetter(this);
        player.pendingTasks.add(surfaceListener);

        // PREPARED makes isValidState true; start is called here as well, and status is left for
        // renderFrame to switch to PLAYING at the first frame.
        state = PREPARED_STATE;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (callback != null) {
            callback.onPrepared(mp);
        }
    }

    @Override
    public synchronized void onCompletion(IMediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // COMPLETED makes getCurrentPosition report the duration; FINISH is sent only once even if
        // completion repeats.
        state = COMPLETED_STATE;
        if (pluginListener != null && status != PanoVideoPluginStatus.VIDEO_STATUS_FINISH) {
            status = PanoVideoPluginStatus.VIDEO_STATUS_FINISH;
            pluginListener.onVideoStatus(status);
        }
        //设置状态为完成状态
    }

    // 缓冲进度更新
    @Override
    public synchronized void onBufferingUpdate(IMediaPlayer mp, int code, int percent) {
        // Ignored until the first frame is rendered and after stop. A code of 100 turns
        // BUFFER_EMPTY back into PLAYING; any other code turns PLAYING into BUFFER_EMPTY.
        if (started && status != PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            bufferPercent = percent;
            if (code == 100) {
                if (pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                    status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                    pluginListener.onVideoStatus(status);
                }
                //设置缓存完成
            } else {
                if (pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                    status = PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                    pluginListener.onVideoStatus(status);
                }
                //设置缓存
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "mediaplayer error");
        // ERROR makes isValidState false, so play, pause, seek and progress stop until open is
        // called again.
        state = ERROR_STATE;

        if (pluginListener != null) {
            pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "视频格式错误，或者网络异常");
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d(TAG, "onSeekComplete" + mp.getCurrentPosition());
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // After stop, info events are ignored. Buffering start and end toggle status between
        // PLAYING and BUFFER_EMPTY only from the expected state, so each spell is reported once;
        // error codes that arrive as info are forwarded without changing state.
        if (status != PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://3
                    Log.e(TAG, "video rendering start");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // 提示正在缓冲
                    if (pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                        status = PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                        pluginListener.onVideoStatus(status);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // 提示缓冲结束
                    if (pluginListener != null && status == PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                        status = PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                        pluginListener.onVideoStatus(status);
                    }

                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    if (pluginListener != null) {
                        pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                    }
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    if (pluginListener != null) {
                        pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                    }
                    break;

                case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    if (pluginListener != null) {
                        pluginListener.onVideoError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_FORMAT, "视频格式错误");
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        Log.d(TAG, "onVideoSizeChanged");
    }

    /**
     * Subclass and override to be told when the player is prepared; the default does nothing.
     */
    static public class StatusCallback {

        public void onPrepared(IMediaPlayer mp) {
        }

    }

}
