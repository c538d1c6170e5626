package com.player.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoComposerTest {
    @Test
    public void thumbnailPassWaitsAndReleasesMp4PassRunsUntilFlushed() {
        VideoComposer composer = new VideoComposer();
        assertEquals(240, composer.composeVideoSimple("/sdcard/a.meta", "/sdcard/a.aac", "/sdcard/thumb%d.jpg", 240));
        assertNull(ReflectionHelpers.getField(composer, "composer"));

        assertEquals(0, composer.composeVideo("/sdcard/a.meta", "/sdcard/a.aac", "/sdcard/a.mp4", 240, 4000000, false));
        assertNotNull(ReflectionHelpers.getField(composer, "composer"));
        composer.releaseComposer();
        assertNull(ReflectionHelpers.getField(composer, "composer"));
    }
}
