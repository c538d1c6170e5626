package com.google.android.apps.lightcycle.panorama.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;

import com.google.android.apps.lightcycle.camera.PerformanceMobile;
import com.google.android.apps.lightcycle.opengl.DeviceOrientedSprite;
import com.google.android.apps.lightcycle.opengl.Shader;
import com.google.android.apps.lightcycle.sensor.DeviceOrientationDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final float[] mvp = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private static DeviceOrientedSprite sprite(Object button) {
        return ReflectionHelpers.getField(button, "mSprite");
    }

    @Test
    public void colorButtonIsAColouredSpriteScaledForPortrait() {
        ColorButton button = new ColorButton(new DeviceOrientationDetector());
        button.init(context, Color.RED, new PointF(), 0.5f, new Shader(), 1080, 1920, 40, 20);
        DeviceOrientedSprite s = sprite(button);
        assertEquals(0.5f * 1920 / 1080, s.scale, 1e-4f);
        assertEquals(40, s.texture.getWidth());
        assertEquals(20, s.texture.getHeight());

        button.setPosition(new PointF(0.3f, 0.25f));
        assertEquals(540f, s.center.x, 0f);
        assertEquals(480f, s.center.y, 0f);
        button.setVisible(false);
        button.draw(mvp);
        assertNull(s.drawnWith);
        button.setVisible(true);
        button.draw(mvp);
        assertArrayEquals(mvp, s.drawnWith, 0f);
    }

    @Test
    public void textButtonKeepsLandscapeSizeAndCentresOnItsPosition() {
        TextButton button = new TextButton(new DeviceOrientationDetector());
        button.init(context, "OK", new PointF(), 1f, new Shader(), 1920, 1080, 120, 80);
        DeviceOrientedSprite s = sprite(button);
        assertEquals(1f, s.scale, 0f);
        assertEquals(120, s.texture.getWidth());
        button.setPosition(new PointF(100f, 200f));
        assertEquals(new PointF(100f, 200f), s.center);
        button.draw(mvp);
        assertArrayEquals(mvp, s.drawnWith, 0f);
    }

    @Test
    public void lowPerformanceOnlyOnTheListedDevice() {
        assertFalse(PerformanceMobile.isLowPerformance());
        ShadowBuild.setHardware("mt6589");
        ShadowBuild.setModel("2013023");
        assertTrue(PerformanceMobile.isLowPerformance());
        assertEquals("mt6589", Build.HARDWARE);
    }
}
