package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.player.data.panoramas.PanoramaData;
import com.player.render.BaseRenderer;
import com.player.render.UvSphereRenderer;
import com.player.renderer.PanoPlayerSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the player's listener was told, one line per call. */
    final List<String> events = new ArrayList<>();
    Activity activity;
    RelativeLayout overlay;
    PanoPlayer player;

    PanoPlayer newPlayer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        overlay = new RelativeLayout(activity);
        player = new PanoPlayer(new PanoPlayerSurfaceView(activity), activity, overlay);
        player.setPlayerListener(new IPanoPlayerListener() {
            public void onPlayStart() { events.add("start"); }
            public void onPlayEnd() { events.add("end"); }
            public void onPanoChanged(PanoramaData pd) { events.add("changed " + pd.sceneName); }
            public void onPanoLoaded(PanoramaData pd) { events.add("loaded " + pd.sceneName); }
            public void onPanoError(PanoPlayer.PanoPlayerErrorCode ec) { events.add("error " + ec); }
        });
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 800, 400);
        return player;
    }

    /** A black PNG file of the given size; returns its file:// url. */
    String png(String name, int width, int height) throws IOException {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** Runs the main looper and GL frames until done holds (at most 5 s). */
    void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            player.onDrawFrame(null);
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        player.onDrawFrame(null);
    }

    @Test
    public void playsSphereFromUrl() throws Exception {
        newPlayer();
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadSphere(png("pano.png", 64, 32), "");
        player.load(url);
        await(() -> events.contains("end"));

        assertEquals("[start, loaded pano1, end]", events.toString());
        assertTrue(player.scene instanceof UvSphereRenderer);
        assertTrue(((BaseRenderer) player.scene).texture.isLoaded());
        assertEquals(64, player.getCurrentPanorama().image.width);
        assertTrue(player.scene.getLoaded());
    }
}
