package com.player.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.player.util.TextureES;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CubeRendererTest.DrawLog.class)
public class CubeRendererTest {
    /** Records the texture bound at each draw call. */
    @Implements(GLES20.class)
    public static class DrawLog extends ShadowGLES20 {
        static int bound;
        static final List<Integer> drawn = new ArrayList<>();

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound = texture;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            drawn.add(bound);
        }
    }

    private static int id(TextureES texture) {
        return ReflectionHelpers.<int[]>getField(texture, "textureId")[0];
    }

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

    @Test
    public void drawsEachFaceWithItsOwnTexture() {
        CubeRenderer renderer = new CubeRenderer();
        renderer.loadFaces(Bitmap.createBitmap(16, 96, Bitmap.Config.ARGB_8888));
        DrawLog.drawn.clear();
        renderer.drawFaces(new float[16]);
        List<Integer> faces = new ArrayList<>();
        for (TextureES face : renderer.faceTextures) {
            faces.add(id(face));
        }
        assertEquals(faces, DrawLog.drawn);
    }

    @Test
    public void tiledRendererFreesTheTilesOfThePreviousBitmap() {
        TiledPanoramaRenderer renderer = new TiledPanoramaRenderer();
        renderer.loadBitmap(Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888));
        TextureES[] first = renderer.tiles;
        renderer.loadBitmap(Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888));
        for (TextureES tile : first) {
            assertFalse(tile.isLoaded());
        }
        assertTrue(renderer.tiles[0].isLoaded());
    }
}
