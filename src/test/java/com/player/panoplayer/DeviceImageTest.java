package com.player.panoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;

import com.player.data.panoramas.Image;
import com.player.render.DistortionSphereRenderer;
import com.player.render.FisheyeProjection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DeviceImageTest extends PanoTestBase {
    /** A JPEG (or PNG, with no calibration) holding a white disc at (cx, cy, r) on black. */
    private String camera(String name, int w, int h, int cx, int cy, int r, String calibration) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
        File file = new File(folder.getRoot(), name);
        ImageIO.write(image, calibration == null ? "png" : "jpg", file);
        if (calibration != null) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, calibration);
            exif.saveAttributes();
        }
        return "file://" + file.getAbsolutePath();
    }

    private static String device(String name, String url, int device) {
        return scene(name, "sphere", url, "").replace("'/>", "' device='" + device + "'/>");
    }

    @Test
    public void insta360AndDualFisheyeImagesTakeTheirCalibrationFromExif() throws Exception {
        String insta = camera("insta.jpg", 192, 96, 48, 48, 47, "2_470_480_480_1_2_3_470_1440_480_4_5_6_1920_960");
        String twins = camera("twins.jpg", 192, 96, 48, 48, 47, "2_471_481_482_1_2_3_472_1441_483_4_5_6_1920_960_1920_960_190_191");
        play(config("a", false, device("a", insta, 2004), device("b", twins, 2002)));

        Image image = player.getCurrentPanorama().image;
        assertTrue(player.scene instanceof FisheyeProjection);
        assertEquals("insta360", image.deviceName);
        assertEquals(470, image.radius);
        assertEquals(1440, image.sensorWidth);
        assertEquals(1920, image.sourceWidth);
        assertEquals(192, image.width);
        assertEquals(181f, image.yawStart, 0f);
        assertEquals(-87f, image.rollStart, 0f);
        assertEquals(236f, image.fov, 0f);

        events.clear();
        player.selectPanorama("b");
        await(() -> events.contains("end"));
        image = player.getCurrentPanorama().image;
        assertTrue(player.scene instanceof FisheyeProjection);
        assertEquals("detutwins", image.deviceName);
        assertEquals(482, image.centerY);
        assertEquals(1920, image.panelWidth);
        assertEquals(190f, image.fov, 0f);
        assertEquals(191f, image.fovV, 0f);
        assertEquals(1.014f, image.axisX, 0f);
    }

    @Test
    public void findsTheCircleOfASingleFisheyeImage() throws Exception {
        play(config("a", false, device("a", camera("circle.png", 640, 480, 330, 235, 200, null), Image.TYPE_CIRCLE)));
        Image image = player.getCurrentPanorama().image;
        assertTrue(player.scene instanceof DistortionSphereRenderer);
        assertEquals(236f, image.fov, 0f);
        assertEquals(330, image.centerX, 3);
        assertEquals(235, image.centerY, 3);
        assertEquals(200, image.radius, 4);
    }

    @Test
    public void shortCalibrationIsIgnored() {
        Image twins = new Image();
        twins.imageType = Image.TYPE_DETU_TWINS;
        twins.parseDeviceData("3_471_481_482_1_2_3_472_1441_483_4_5_6_1920_960_1920_960_190");
        assertEquals(0, twins.radius);
        twins.parseDeviceData("4_471_481_482_1_2_3_472_1441_483_4_5_6_1920_960_200_180_2.5");
        assertEquals(471, twins.radius);
        assertEquals(2.5f, twins.axisZ, 0f);

        Image insta = new Image();
        insta.imageType = Image.TYPE_INSTA360;
        insta.parseDeviceData("2_470_480_480_1_2_3_470_1440_480_4_5_6_1920");
        assertEquals(0, insta.radius);
    }
}
