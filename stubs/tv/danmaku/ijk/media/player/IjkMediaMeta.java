/*
 * Stand-in for ijkplayer's IjkMediaMeta: the stream metadata bundle of IjkMediaPlayer.getMediaMeta().
 * getString(key) reads a format tag; mVideoStream is the video stream (null when the media has none).
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

public class IjkMediaMeta {
    public Bundle mVideoStream;
    private Bundle format;

    public static IjkMediaMeta parse(Bundle bundle) {
        IjkMediaMeta meta = new IjkMediaMeta();
        meta.format = bundle;
        meta.mVideoStream = bundle.getBundle("video");
        return meta;
    }

    public String getString(String key) {
        return format.getString(key);
    }
}
