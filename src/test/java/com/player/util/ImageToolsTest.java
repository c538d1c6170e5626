package com.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.player.data.panoramas.Image;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageToolsTest {
    /** A w x h fisheye: a disc of colour inside radius h/2 about the centre, black outside. */
    private static Bitmap fisheye(int w, int h, int colour) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[y * w + x] = Math.hypot(x - w / 2.0, y - h / 2.0) < h / 2.0 ? colour : Color.BLACK;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    /** The colour at (x, y) as R, B or . (dark). */
    private static char at(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        return Color.red(p) > 200 ? 'R' : Color.blue(p) > 200 ? 'B' : '.';
    }

    @Test
    public void stitchesFrontAndBackFisheyesIntoOnePanorama() {
        Bitmap pano = new GLStitchImage().stitchImages(fisheye(64, 64, Color.RED), fisheye(64, 64, Color.BLUE));
        assertEquals(124, pano.getWidth());
        assertEquals(62, pano.getHeight());
        assertEquals("BRB", "" + at(pano, 3, 31) + at(pano, 62, 31) + at(pano, 120, 31));
    }

    @Test
    public void convertsFisheyesAndTwinLensPictures() {
        GLProjectiveImage tool = new GLProjectiveImage();
        Bitmap unrolled = tool.convertFisheyeToPano(fisheye(64, 64, Color.RED), Image.TYPE_SPHERE_360, false);
        assertEquals(124, unrolled.getWidth());
        assertEquals("R.", "" + at(unrolled, 60, 10) + at(unrolled, 60, 50));
        // The circle is found in the picture: the square around it is cut out.
        Bitmap rect = tool.convertFisheyeToRect(fisheye(96, 64, Color.RED), Image.TYPE_CIRCLE);
        assertEquals(64, rect.getWidth(), 3);
        assertEquals(rect.getWidth(), rect.getHeight());

        Bitmap pair = tool.stitchFisheyePair(fisheye(64, 64, Color.RED), fisheye(64, 64, Color.BLUE));
        assertEquals("BRB", "" + at(pair, 3, 30) + at(pair, 60, 30) + at(pair, 116, 30));

        Bitmap twin = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        int[] px = new int[64 * 64];
        fisheye(64, 64, Color.RED).getPixels(px, 0, 64, 0, 0, 64, 64);
        twin.setPixels(px, 0, 64, 0, 0, 64, 64);
        fisheye(64, 64, Color.BLUE).getPixels(px, 0, 64, 0, 0, 64, 64);
        twin.setPixels(px, 0, 64, 64, 0, 64, 64);
        Image lenses = new Image();
        lenses.imageType = Image.TYPE_DETU_TWINS;
        lenses.parseDeviceData("2_31_32_32_180_0_0_31_96_32_0_0_0_128_64_128_64_190_190");
        Bitmap stitched = tool.stitchImages(twin, "detutwins", lenses);
        assertEquals(1024, stitched.getWidth());
        assertEquals("RBR", "" + at(stitched, 100, 256) + at(stitched, 512, 256) + at(stitched, 900, 256));

        assertEquals(64, tool.convertImageToRotate(fisheye(64, 32, Color.RED)).getWidth());
    }

    @Test
    public void plImageCropsResizesRotatesAndFlips() {
        Bitmap source = fisheye(40, 20, Color.RED);
        PLImage image = new PLImage(source);
        image.crop(10, 5, 20, 10);
        assertEquals("20x10", image.getWidth() + "x" + image.getHeight());
        assertTrue(shadowOf(image.getBitmap()).getDescription().contains("taken from Rect(10, 5 - 30, 15)"));
        image.resize(30, 12);
        assertEquals("30x12", image.getWidth() + "x" + image.getHeight());
        image.rotate(45);
        image.rotate(90);
        assertEquals("12x30", image.getWidth() + "x" + image.getHeight());
        image.flipHorizontal();
        float[] m = new float[9];
        shadowOf(image.getBitmap()).getCreatedFromMatrix().getValues(m);
        assertEquals(-1f, m[0], 0f);
        assertEquals("12x30", image.getWidth() + "x" + image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        image.loadBytes(png.toByteArray(), false).rotate(0);
        assertTrue(image.isValid());
        new Canvas(image.loadBytes(png.toByteArray(), true).getBitmap()).drawColor(Color.RED);
        assertFalse(source.isRecycled());
    }

    @Test
    public void drawsACircleOnACopyOfAnImmutableBitmap() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap drawn = GLUtils.drawCircle(picture, 10, 10, 6, 2, Color.RED);
        assertTrue(drawn.isMutable());
        assertEquals("20x20", drawn.getWidth() + "x" + drawn.getHeight());
    }
}
