/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg player: not served, not rebuilt). It decodes
 * nothing: a URL registered with addMedia "plays" as the still frame it was given, at that frame's size, for
 * the given duration, drawn into the Surface it is handed. Events reach the listeners on the main looper:
 * prepared, rendering start, buffering (full; a seek reports buffering start and end), completion, and
 * errors (an unregistered URL fails as I/O, a registered one without a frame as unsupported).
 * Options and wake mode are accepted and ignored. Short names are those the callers use:
 * a resetListeners, b setLooping, g prepareAsync, h start, i stop, j pause, l/m video width/height,
 * p release, q reset, D getMediaMeta.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final Map<String, Object[]> MEDIA = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private String source;
    private Bitmap frame;
    private long duration;
    private Bundle tags;
    private Surface surface;
    private boolean prepared, playing, looping;
    private long position, startedAt;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnInfoListener onInfo;

    /** Makes a URL playable: its one frame (null: a format the player cannot read), length and format tags. */
    public static void addMedia(String url, Bitmap frame, long durationMs, Bundle tags) {
        MEDIA.put(url, new Object[]{frame, durationMs, tags});
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        source = uri.toString();
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }

    public void prepareAsync() {
        Object[] media = MEDIA.get(source);
        handler.post(() -> {
            if (media == null || media[0] == null) {
                if (onError != null) onError.onError(this, 1, media == null ? MEDIA_ERROR_IO : MEDIA_ERROR_UNSUPPORTED);
                return;
            }
            frame = (Bitmap) media[0];
            duration = (Long) media[1];
            tags = (Bundle) media[2];
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        draw();
        handler.post(() -> {
            if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            if (onBuffering != null) onBuffering.onBufferingUpdate(this, 100, 100);
        });
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        handler.post(() -> {
            if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
            if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
        });
        if (wasPlaying) start();
    }

    private void complete() {
        playing = false;
        position = duration;
        if (looping) {
            position = 0;
            start();
        } else if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    private void draw() {
        if (surface != null && surface.isValid() && frame != null) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return frame != null ? frame.getWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return frame != null ? frame.getHeight() : 0;
    }

    /** Copies the current frame into bitmap, scaled to its size. */
    public boolean getCurrentFrame(Bitmap bitmap) {
        if (frame == null) return false;
        new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return true;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (playing) draw();
    }

    public void setVolume(float left, float right) {
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public Bundle getMediaMeta() {
        if (!prepared) return null;
        Bundle meta = tags != null ? new Bundle(tags) : new Bundle();
        Bundle video = new Bundle();
        video.putInt("width", getVideoWidth());
        video.putInt("height", getVideoHeight());
        meta.putBundle("video", video);
        return meta;
    }

    public void resetListeners() {
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onBuffering = null;
        onSeekComplete = null;
        onInfo = null;
    }

    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        frame = null;
        source = null;
    }

    public void release() {
        reset();
        surface = null;
    }
}
