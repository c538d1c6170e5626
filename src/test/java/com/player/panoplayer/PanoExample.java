package com.player.panoplayer;

import com.player.util.ResourceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The panorama library's example (mvn -B -ntp test-compile exec:java
 * -Dexec.mainClass=com.player.panoplayer.PanoExample): under Robolectric it writes a two-scene
 * XML config with its images, loads it into a PanoPlayer from the file, draws frames, clicks the
 * hotspot that links to the second scene, and prints what the listeners got.
 */
public class PanoExample {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Run extends PanoTestBase {
        @Test
        public void run() throws Exception {
            File xml = new File(folder.getRoot(), "tour.xml");
            Files.writeString(xml.toPath(), config("hall", false,
                    scene("hall", "sphere", png("hall.png", 64, 32), "<view hlookat='30' fov='90'/>"
                            + "<hotspot name='door' style='default' stylearg='{\"text\":\"Door\",\"h\":20}' ath='30' atv='0'"
                            + " eventtype='link' eventarg='{\"target\":\"garden\"}'/>"),
                    scene("garden", "sphere", png("garden.png", 32, 16), "")));
            System.out.println("Config: " + xml);
            PanoPlayerUrl url = new PanoPlayerUrl();
            url.setRemoteUrl("file://" + xml.getAbsolutePath());
            newPlayer().load(url);
            await(() -> events.contains("end"));
            System.out.println("Playing scene " + player.getCurrentPanorama().sceneName + " on "
                    + player.scene.getClass().getSimpleName() + ", view mode " + player.getViewMode());

            overlay.getChildAt(0).findViewById(ResourceUtil.getId(activity, "clickhotview")).performClick();
            await(() -> events.size() >= 8);
            System.out.println("Listeners got:");
            for (String event : events) {
                System.out.println("  " + event);
            }
            System.out.println("Now playing scene " + player.getCurrentPanorama().sceneName);
        }
    }
}
