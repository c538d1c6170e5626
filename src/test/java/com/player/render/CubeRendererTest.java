package com.player.render;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.player.util.TextureES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CubeRendererTest {
    @Test
    public void cutsAllSixFacesFromAnImmutableStripAndLeavesItIntact() {
        Bitmap strip = Bitmap.createBitmap(16, 96, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        CubeRenderer renderer = new CubeRenderer();
        renderer.loadFaces(strip);
        for (TextureES face : renderer.faceTextures) {
            assertTrue(face.isLoaded());
        }
        assertFalse(strip.isRecycled());
    }
}
