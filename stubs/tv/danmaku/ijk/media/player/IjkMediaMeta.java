/*
 * Stand-in for ijkplayer's IjkMediaMeta: the stream metadata bundle of IjkMediaPlayer.D().
 * a(key) reads a format tag; aG is the video stream (null when the media has none).
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

public class IjkMediaMeta {
    public Bundle aG;
    private Bundle format;

    public static IjkMediaMeta parse(Bundle bundle) {
        IjkMediaMeta meta = new IjkMediaMeta();
        meta.format = bundle;
        meta.aG = bundle.getBundle("video");
        return meta;
    }

    public String a(String key) {
        return format.getString(key);
    }
}
