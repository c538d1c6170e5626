package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.player.data.ManagerData;
import com.player.geometry.PanoRenderer.RenderModelType;
import com.player.render.BaseRenderer;
import com.player.render.CubeProjection;
import com.player.render.CubeRenderer;
import com.player.render.SphereRenderer;
import com.player.render.UvSphereRenderer;
import com.player.util.ResourceUtil;
import com.player.util.TextureES;
import com.player.util.ViewMode;
import com.player.xml.PanoramaConfigParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PanoPlayerTest extends PanoTestBase {

    @Test
    public void playsSphereFromUrl() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadSphere(png("pano.png", 64, 32), "");
        newPlayer().load(url);
        await(() -> events.contains("end"));

        assertEquals("[start, loaded pano1, end]", events.toString());
        assertTrue(player.scene instanceof UvSphereRenderer);
        assertTrue(((BaseRenderer) player.scene).texture.isLoaded());
        assertEquals(64, player.getCurrentPanorama().image.width);
        assertTrue(player.scene.getLoaded());
    }

    @Test
    public void keepsAmpersandsOfUrlAndSkipsUnknownImageType() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadSphere("http://127.0.0.1/p.png?w=64&h=32", "");
        List<ManagerData> parsed = new ArrayList<>();
        url.parse(new PanoPlayerUrl.PanoPlayerParserCallBack() {
            public void onDataParsed(ManagerData data) { parsed.add(data); }
        });
        assertEquals("http://127.0.0.1/p.png?w=64&h=32", parsed.get(0).scenes.scenes.get(0).image.url);

        url = new PanoPlayerUrl();
        url.setXml(config("a", false, scene("a", "flat", png("a.png", 32, 16), "")));
        newPlayer().load(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, player.getPlugin());
    }

    @Test
    public void playsConfigServedOverHttpAndSwitchesScenes() throws Exception {
        png("a.png", 64, 32);
        png("b.png", 32, 16);
        Files.writeString(new File(folder.getRoot(), "tour.xml").toPath(),
                config("b", false, scene("a", "sphere", "/a.png", ""), scene("b", "sphere", "/b.png", "")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File(folder.getRoot(), exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            PanoPlayerUrl url = new PanoPlayerUrl();
            url.setUrl(base);
            url.setRemoteUrl(base + "/tour.xml");
            newPlayer().load(url);
            await(() -> events.contains("end"));
            assertEquals(32, player.getCurrentPanorama().image.width);

            player.selectPanorama("a");
            await(() -> events.size() == 6);
        } finally {
            server.stop(0);
        }
        assertEquals("[start, loaded b, end, start, loaded a, end]", events.toString());
        assertEquals("a", player.getCurrentPanorama().sceneName);
        assertEquals(64, player.getCurrentPanorama().image.width);
    }

    @Test
    public void reportsEmptyDataAndReadsConfigWithoutOptionalAttributes() throws Exception {
        File noSettings = new File(folder.getRoot(), "none.xml");
        Files.writeString(noSettings.toPath(), "<DetuVr><scenes/></DetuVr>");
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setRemoteUrl("file://" + noSettings.getAbsolutePath());
        newPlayer().load(url);
        url = new PanoPlayerUrl();
        url.setXml(config("a", false));
        player.load(url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error PANO_SETTING_DATA_IS_EMPTY, error PANO_PANORAMALIST_IS_EMPTY]", events.toString());

        // No enablevr; the hotspot's atv is stored negated and root-relative urls join the base url.
        url = new PanoPlayerUrl();
        url.setUrl("file://" + folder.getRoot());
        url.setXml("<DetuVr><settings init='a'/><scenes>" + scene("a", "sphere", "/p.png",
                "<hotspot name='h' ath='20' atv='15' style='x' stylearg='{}' eventtype=''/>") + "</scenes></DetuVr>");
        png("p.png", 16, 8);
        events.clear();
        player.load(url);
        await(() -> events.contains("end"));
        assertFalse(player.getManagerData().settings.enableVr);
        assertEquals(-15f, player.getCurrentPanorama().hotspots.get(0).verticalAngle, 0f);
        assertEquals("file://" + folder.getRoot() + "/p.png", player.getCurrentPanorama().image.url);
    }

    @Test
    public void readsConfigWithChildElementsMissingUrlAndDeclaredEncoding() {
        PanoramaConfigParser parser = new PanoramaConfigParser();
        parser.setBasePath("/b");
        ManagerData data = parser.parseManagerData("<?xml version='1.0' encoding='ISO-8859-1'?><DetuVr><settings init='a'/><scenes>"
                + "<scene name='a' title='Caf\u00e9'><preview/><hotspot name='h'><label/></hotspot><image type='sphere' url='/a.png'/></scene>"
                + scene("b", "sphere", "/b.png", "") + "</scenes></DetuVr>");
        assertEquals(2, data.scenes.scenes.size());
        assertEquals("Caf\u00e9", data.scenes.scenes.get(0).title);
        assertEquals("/b/a.png", data.scenes.scenes.get(0).image.url);
    }

    @Test
    public void playsCubeFromStripAndFaces() throws Exception {
        for (String face : new String[]{"f", "b", "l", "r", "u", "d"}) {
            png("cube_" + face + ".png", 16, 16);
        }
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadCube(png("cube_%s.png", 1, 1).replace("%25s", "%s"), png("strip.png", 16, 96));
        newPlayer().load(url);
        await(() -> events.contains("end"));

        TextureES[] faces = ((CubeRenderer) player.scene).faceTextures;
        for (TextureES face : faces) {
            assertTrue(face.isLoaded());
        }
    }

    @Test
    public void playsFourLensImage() throws Exception {
        String lens = png("lens_%s.png", 1, 1);
        for (int i = 0; i < 4; i++) {
            png("lens_" + i + ".png", 16, 16);
        }
        play(config("a", false, "<scene name='a' title='' thumburl=''><preview url=''/><image type='sphere4' device='4001'"
                + " url='" + lens + "' degree='180' dr='8' centerx='8' centery='8' dr2='8' centerx2='8' centery2='8'"
                + " dr3='6' centerx3='8' centery3='8' dr4='8' centerx4='8' centery4='8'/></scene>"));

        CubeProjection renderer = (CubeProjection) player.scene;
        for (TextureES texture : renderer.textures) {
            assertTrue(texture.isLoaded());
        }
        // Lens 0 looks along grid column 0 on the equator (row 40 of 80): its centre.
        FloatBuffer lens0 = ReflectionHelpers.getField(renderer, "texCoords0");
        int equator = (161 * 40) * 4;
        assertEquals(0.5f, lens0.get(equator), 1e-4f);
        assertEquals(0.5f, lens0.get(equator + 1), 1e-4f);
        // The pole is 90 degrees off every lens axis: the edge of a 180-degree lens, radius dr3 for lens 2.
        FloatBuffer lens2 = ReflectionHelpers.getField(renderer, "texCoords2");
        assertEquals((8 + 6) / 16f, lens2.get(1), 1e-4f);
    }

    @Test
    public void playsWideAngleImageWithOffsets() throws Exception {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.loadWangle(png("wide.png", 32, 16));
        newPlayer().load(url);
        await(() -> events.contains("end"));

        assertTrue(((SphereRenderer) player.scene).texture.isLoaded());
        assertEquals(ViewMode.VIEWMODEL_WIDE_ANGLE, player.getViewMode());
        assertEquals(1.1f, player.getCurrentPanorama().image.scaleX, 0f);
        player.rotateYaw(0.25f);
        player.rotatePitch(-0.5f);
        assertEquals(0.25f, player.scene.wideOffsetX, 0f);
        assertEquals(-0.5f, player.scene.wideOffsetY, 0f);
    }

    @Test
    public void changesViewModesDirectlyAndAnimated() throws Exception {
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "<view viewmode='fisheye'/>")));
        assertEquals(ViewMode.VIEWMODE_FISHEYE, player.getViewMode());
        assertEquals(-1.2f, player.scene.translationZ, 0f);

        player.setViewMode(ViewMode.VIEWMODE_VR);
        eyes.clear();
        frame();
        assertEquals("[GLPLAYERRENDERMODELTYPE_LEFTEYE, GLPLAYERRENDERMODELTYPE_RIGHTEYE]", eyes.toString());

        player.setViewModeAnimated(ViewMode.VIEWMODE_LITTLEPLANET, 120f, 0f, 0f, -0.9f, 0.1f);
        for (int i = 0; i < 50; i++) {
            frame();
        }
        assertTrue(player.scene.fixedFov);
        float halfway = player.touchController.getFov();
        assertTrue(halfway > 90 && halfway < 120);
        for (int i = 0; i < 60; i++) {
            frame();
        }
        assertFalse(player.scene.fixedFov);
        assertEquals(120f, player.touchController.getFov(), 1e-3f);
        assertEquals(ViewMode.VIEWMODE_LITTLEPLANET, player.scene.viewMode);
    }

    @Test
    public void followsTouchAndProgrammaticControl() throws Exception {
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "")));
        List<String> pressed = new ArrayList<>();
        player.setLongPressListener((x, y) -> pressed.add(x + "," + y));
        float yaw = player.touchController.yaw;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        frame();
        assertEquals(yaw + 50 * 0.003f, player.scene.roll, 1e-4f);
        assertEquals(30 * 0.002f, player.scene.pitch2, 1e-4f);
        touch(MotionEvent.ACTION_UP, 150, 130);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[10.0,10.0]", pressed.toString());
        touch(MotionEvent.ACTION_UP, 10, 10);

        pinch(100);
        pinch(200);
        assertEquals(65f - 20f, player.touchController.getFov(), 1e-3f);

        player.setYaw(30);
        player.setPitch(10);
        player.setZoom2(70);
        player.rotateYaw2(10);
        frame();
        assertEquals(Math.toRadians(180 - 30 + 10), player.scene.roll, 1e-4);
        assertEquals(Math.toRadians(10), player.scene.pitch2, 1e-4);
        assertEquals(70f, player.scene.fov, 0f);
        player.spinYaw(0.3f);
        for (int i = 0; i < 60; i++) {
            frame();
        }
        assertEquals(0.3f, player.scene.pitch2, 1e-4f);

        player.setViewMode(ViewMode.VIEWMODEL_LINEFLAT);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 100);
        frame();
        assertEquals(40 * 0.0025f, player.scene.lineOffsetX, 1e-4f);
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void pinch(float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = span;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void turnsWithTheGyro() throws Exception {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "")));
        frame();
        float still = player.scene.roll;

        player.setMotionEnabled(true);
        float half = (float) Math.sin(Math.toRadians(30) / 2);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0, half, 0}).build());
        frame();
        assertEquals(30, Math.toDegrees(player.scene.roll - still), 0.01);

        // Switched off, the view keeps where the gyro left it and no longer follows the sensor.
        player.setMotionEnabled(false);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0, 0, 0}).build());
        frame();
        assertEquals(30, Math.toDegrees(player.scene.roll - still), 0.01);
    }

    @Test
    public void playsBackgroundMusicToggledByItsHotspot() throws Exception {
        IjkMediaPlayer.addMedia(ManagerData.musicUrl, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 60000, null);
        String icons = png("icons.png", 108, 54);
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16),
                "<backgroundmusic url='" + ManagerData.musicUrl + "' volume='40' isautoplay='false'/>"
                        + "<hotspot name='music' style='default' stylearg='{\"path\":\"" + icons + "\",\"crop\":\"1\"}'"
                        + " ath='30' atv='0' eventtype='mp3'/>")));
        View toggle = overlay.getChildAt(0).findViewById(ResourceUtil.getId(activity, "clickhotview"));
        await(() -> ReflectionHelpers.getField(overlay.getChildAt(0), "leftBitmap") != null);

        assertFalse(player.getAudioPlayer().isPlaying());
        assertEquals(0.4f, player.getAudioPlayer().getVolume(), 1e-6f);
        toggle.performClick();
        assertTrue(player.getAudioPlayer().isPlaying());
        toggle.performClick();
        assertFalse(player.getAudioPlayer().isPlaying());
        player.getAudioPlayer().resume();
        assertTrue(player.getAudioPlayer().isPlaying());
        player.getAudioPlayer().stop();
        assertFalse(player.getAudioPlayer().isPlaying());
    }

    @Test
    public void capturesScreenshotOnNextFrame() throws Exception {
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "")));
        List<Bitmap> shots = new ArrayList<>();
        player.captureScreenshot(shots::add);
        assertTrue(shots.isEmpty());
        frame();
        assertEquals(800, shots.get(0).getWidth());
        assertEquals(400, shots.get(0).getHeight());
    }

    @Test
    public void mapsScreenAndSphereBothWays() throws Exception {
        play(config("a", false, scene("a", "sphere", png("a.png", 32, 16), "<view hlookat='30' vlookat='10' fov='90'/>")));
        PointF centre = player.projectCenter(400, 200);
        assertEquals(210, Math.toDegrees(centre.x), 0.01);

        PointF back = player.mapToDefaultEye((float) Math.toDegrees(centre.x) - 90, (float) Math.toDegrees(centre.y), 0, 0);
        assertEquals(400, back.x, 0.5);
        assertEquals(200, back.y, 0.5);
        // Behind the viewer: off screen.
        assertEquals(Integer.MIN_VALUE, player.mapToDefaultEye(30 + 180 + 90, 0, 0, 0).x, 0f);
    }
}
