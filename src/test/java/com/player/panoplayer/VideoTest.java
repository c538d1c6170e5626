package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.render.DistortionSphereRenderer;
import com.player.render.SphereRenderer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoTest extends PanoTestBase {
    private static final String CLIP = "http://127.0.0.1:9/clip.mp4";
    private final List<String> video = new ArrayList<>();

    private PanoPlayer load(PanoPlayerUrl url) {
        IjkMediaPlayer.addMedia(CLIP, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888), 10000, null);
        newPlayer().setVideoPluginListener(new IPanoPlayerVideoPluginListener() {
            public void onVideoReady() { video.add("ready"); }
            public void onVideoComplete() { video.add("complete"); }
            public void onVideoProgress(int pos, int total, int percent) { video.add(pos + "/" + total + " " + percent + "%"); }
            public void onVideoError(PanoPlayer.PanoPlayerErrorStatus error, String msg) { video.add("error " + error); }
            public void onVideoStatus(PanoPlayer.PanoVideoPluginStatus status) { video.add(status.name().substring(13)); }
        });
        player.load(url);
        return player;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsVideoWithoutPreviewAndControlsIt() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadVideoNoPreview(CLIP);
        load(url);
        await(() -> video.contains("PLAYING"));
        assertEquals("[start, loaded pano1, end]", events.toString());
        assertTrue(player.scene instanceof DistortionSphereRenderer);
        VideoPlugin plugin = (VideoPlugin) player.getPlugin();
        assertEquals(10000, plugin.getDuration());
        assertEquals(64, plugin.getVideoWidth());
        assertEquals(32, plugin.getVideoHeight());

        plugin.pause();
        plugin.seekTo(4000);
        assertEquals(4000, plugin.getCurrentPosition());
        plugin.start();
        idleFor(1000);
        frame();
        assertEquals(5000, plugin.getCurrentPosition());
        plugin.seekTo(0);
        assertEquals(0, plugin.getCurrentPosition());
        idleFor(10000);
        assertEquals(10000, plugin.getCurrentPosition());
        plugin.stop();
        assertEquals("[ready, PLAYING, 0/10000 0%, PAUSE, PLAYING, BUFFER_EMPTY, PLAYING, 5000/10000 100%,"
                + " BUFFER_EMPTY, PLAYING, FINISH, STOP]", video.toString());
    }

    @Test
    public void reportsAVideoThatCannotBeOpened() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadVideo(CLIP + "?gone", "");
        load(url);
        await(() -> video.contains("error ERRORSTATUS_NERWORK"));
        assertEquals(0, ((VideoPlugin) player.getPlugin()).getDuration());
    }

    @Test
    public void playsWideAngleVideoAndControlsIt() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadWvideo(CLIP);
        load(url);
        await(() -> video.contains("PLAYING"));
        assertTrue(player.scene instanceof SphereRenderer);
        WVideoPlugin plugin = (WVideoPlugin) player.getPlugin();
        assertEquals(64, plugin.getVideoWidth());
        assertEquals(64, player.getCurrentPanorama().image.width);
        plugin.pause();
        plugin.start();
        plugin.stop();
        assertEquals("[ready, PLAYING, 0/10000 0%, PAUSE, PLAYING, STOP]", video.toString());
    }
}
