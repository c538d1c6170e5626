package com.player.panoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.geometry.PanoRenderer;
import com.player.renderer.PanoPlayerSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The panorama tests' setup: a PanoPlayer on a surface view with a hotspot overlay, whose
 * listeners write what they are told into events. GL frames are driven by hand (onDrawFrame), as
 * the GL thread would; Robolectric's GL shadows stand in for the GPU.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PanoTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public final List<String> events = new ArrayList<>();
    public final List<PanoRenderer.RenderModelType> eyes = new ArrayList<>();
    public Activity activity;
    public RelativeLayout overlay;
    public PanoPlayerSurfaceView view;
    public PanoPlayer player;

    public PanoPlayer newPlayer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        overlay = new RelativeLayout(activity);
        view = new PanoPlayerSurfaceView(activity);
        player = new PanoPlayer(view, activity, overlay) {
            @Override
            public void onResult(RenderModelType modelType) {
                eyes.add(modelType);
                super.onResult(modelType);
            }
        };
        player.setPlayerListener(new IPanoPlayerListener() {
            public void onPlayStart() { events.add("start"); }
            public void onPlayEnd() { events.add("end"); }
            public void onPanoChanged(PanoramaData pd) { events.add("changed " + pd.sceneName); }
            public void onPanoLoaded(PanoramaData pd) { events.add("loaded " + pd.sceneName); }
            public void onPanoError(PanoPlayer.PanoPlayerErrorCode ec) { events.add("error " + ec); }
        });
        player.setHotspotListener(new IPanoPlayerHotpotListener() {
            public void onHotspotClicked(Hotspot hotspot) { events.add("clicked " + hotspot.name); }
            public void onHotspotEvent(Hotspot hotspot, String target) { events.add("event " + hotspot.name + " " + target); }
        });
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 800, 400);
        return player;
    }

    /** Plays the config and runs frames until its images have arrived. */
    public PanoPlayer play(String xml) throws InterruptedException {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXml(xml);
        newPlayer().load(url);
        await(() -> events.contains("end"));
        return player;
    }

    /** A config whose settings start at scene init; scenes are scene elements. */
    public static String config(String init, boolean vr, String... scenes) {
        return "<DetuVr><settings init='" + init + "' initmode='default' enablevr='" + vr + "' title=''/><scenes>"
                + String.join("", scenes) + "</scenes></DetuVr>";
    }

    public static String scene(String name, String type, String url, String more) {
        return "<scene name='" + name + "' title='' thumburl=''><preview url=''/><image type='" + type + "' url='" + url
                + "'/>" + more + "</scene>";
    }

    /** A black PNG file of the given size; returns its file:// url. */
    public String png(String name, int width, int height) throws IOException {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** Runs the main looper and GL frames until done holds (at most 60 s), then one frame more. */
    public void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            frame();
            Thread.sleep(5);
        }
        frame();
    }

    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        player.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
