package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.player.panoplayer.event.VrEventObject;
import com.player.panoplayer.hotpot.HotspotView;
import com.player.util.ResourceUtil;
import com.player.util.TextureES;
import com.player.util.ViewMode;
import com.player.util.barview.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class HotspotTest extends PanoTestBase {

    /** Scene a looks at 30/10 degrees; its hotspots: door (link to b) straight ahead, sign (shows info) behind. */
    private void playTour(boolean vr) throws Exception {
        String tunnel = png("tunnel.png", 20, 10);
        String floor = png("floor.png", 8, 8);
        play(config("a", vr,
                scene("a", "sphere", png("a.png", 64, 32), "<view hlookat='30' vlookat='10' fov='90'/>"
                        + "<hotspot name='door' style='default' stylearg='{\"text\":\"Door\",\"h\":20}' ath='30' atv='-10'"
                        + " eventtype='link' eventarg='{\"target\":\"b\"}'/>"
                        + "<hotspot name='sign' style='linkpoint' stylearg='{\"tunnel\":\"" + tunnel + "\",\"th\":10}'"
                        + " ath='-150' atv='0' eventtype='img' eventarg='{\"target\":\"info\"}'/>"
                        + "<hotspot name='info' style='default' stylearg='{\"text\":\"Info\",\"h\":20}' ath='40' atv='0'"
                        + " hidden='true' eventtype=''/>"
                        + "<hotspot name='floor' style='graphic' stylearg='{\"path\":\"" + floor + "\",\"type\":\"img\"}'"
                        + " locdata='0,-80|90,-80|0,-70|90,-70' ath='0' atv='0' eventtype=''/>"
                        + "<hotspot name='lost' style='default' stylearg='{\"text\":\"Lost\",\"h\":20}' ath='-90' atv='0'"
                        + " eventtype='link' eventarg='{\"target\":\"c\"}'/>"),
                scene("b", "sphere", png("b.png", 32, 16), "")));
        await(() -> texture(hotspot("floor")).isLoaded() && (int) ReflectionHelpers.getField(hotspot("sign"), "contentWidth") > 0);
    }

    /** The first (default-eye) view of the named hotspot. */
    private HotspotView hotspot(String name) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            HotspotView view = (HotspotView) overlay.getChildAt(i);
            if (view.getHotspot().name.equals(name)) {
                return view;
            }
        }
        throw new AssertionError(name);
    }

    private static TextureES texture(HotspotView graphic) {
        return ReflectionHelpers.getField(graphic, "release");
    }

    private void click(String name) {
        hotspot(name).findViewById(ResourceUtil.getId(activity, "clickhotview")).performClick();
        frame();
    }

    @Test
    public void placesHotspotsAndHandlesClicksLinksAndShowHide() throws Exception {
        playTour(false);
        HotspotView door = hotspot("door");
        assertEquals(View.VISIBLE, door.getVisibility());
        float width = (int) ReflectionHelpers.getField(door, "contentWidth");
        float height = (int) ReflectionHelpers.getField(door, "contentHeight");
        assertEquals(400, door.getX() + width / 2, 1);
        assertEquals(200, door.getY() + height / 2, 10);
        assertEquals(View.GONE, hotspot("sign").getVisibility());
        assertEquals(View.GONE, hotspot("info").getVisibility());

        click("sign");
        assertEquals("[start, loaded a, end, clicked sign, event sign null]", events.toString());
        assertEquals(View.VISIBLE, hotspot("info").getVisibility());

        click("lost");   // a link to a scene the config lacks: scene a plays on and turns
        player.setYaw(40);
        frame();
        assertTrue(door.getX() + width / 2 < 380);

        click("door");
        await(() -> events.contains("loaded b"));
        assertEquals("[clicked lost, event lost c, clicked door, start, loaded b, event door b]", events.subList(5, 11).toString());
        assertEquals("b", player.getCurrentPanorama().sceneName);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void buildsGraphicHotspotWithoutType() throws Exception {
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "<hotspot name='plain' style='graphic'"
                + " stylearg='{}' locdata='0,-80|90,-80|0,-70|90,-70' ath='0' atv='0' eventtype=''/>")));
        assertEquals("plain", hotspot("plain").getHotspot().name);
    }

    @Test
    public void gazeOnHotspotInVrShowsProgressThenTriggersIt() throws Exception {
        playTour(true);
        player.setViewMode(ViewMode.VIEWMODE_VR);
        frame();
        List<VrEventObject> doors = new ArrayList<>();
        for (VrEventObject object : player.getTriggerDetector().events) {
            if (object.hotspotView.getHotspot().name.equals("door")) {
                doors.add(object);
                object.enterTime = System.currentTimeMillis() - 1000;
            }
        }
        frame();
        RoundProgressBar ring = hotspot("door").findViewById(ResourceUtil.getId(activity, "RprogressBar"));
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertTrue(ring.getProgress() >= 1000);
        assertTrue(events.toString(), !events.contains("clicked door"));

        doors.get(0).enterTime = System.currentTimeMillis() - 3000;
        frame();
        await(() -> events.contains("loaded b"));
        assertTrue(events.toString(), events.contains("event door b"));
        assertEquals(ViewMode.VIEWMODE_VR, player.getViewMode());
    }
}
