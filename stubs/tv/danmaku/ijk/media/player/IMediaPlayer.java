/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media, a native FFmpeg player, not served).
 * The members the panorama plugins call (a fork: its buffering callback takes three arguments).
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_TIMED_OUT = -110;
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** buffering update: code 100 means the buffer is full */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int code, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
