package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

/**
 * One GL_TEXTURE_2D texture filled from a bitmap. Uploads happen at once, on the calling GL
 * thread, so the caller may recycle the bitmap afterwards.
 */
public class TextureES {
    /** Upload the bitmap upside down. */
    public boolean flipped;
    private final int[] textureId = new int[1];

    public boolean isLoaded() {
        return textureId[0] != 0;
    }

    public void load(Bitmap bitmap) {
        load(bitmap, 0);
    }

    /** With potSize > 0 the bitmap is scaled to a potSize x potSize (power-of-two) texture. */
    public void load(Bitmap bitmap, int potSize) {
        Bitmap source = potSize > 0 ? Bitmap.createScaledBitmap(bitmap, potSize, potSize, true) : bitmap;
        if (flipped) {
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), flip, false);
        }
        if (textureId[0] == 0) {
            GLES20.glGenTextures(1, textureId, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
        if (source != bitmap) {
            source.recycle();
        }
    }

    /** Binds the texture to the active unit; false (and nothing bound) while it holds no image. */
    public boolean bind() {
        if (!isLoaded()) {
            return false;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        return true;
    }

    public void release() {
        if (isLoaded()) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
    }
}
