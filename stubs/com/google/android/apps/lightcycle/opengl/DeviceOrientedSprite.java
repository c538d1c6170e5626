/*
 * Stand-in for the capture GUI's GL sprite (lightcycle, not served; a renderer, not rebuilt). It keeps
 * what it would hand to the GPU: the texture picture, its scale, the centre in surface pixels and the
 * matrix of the last draw. Drawing without a picture or a shader fails as a GL error would.
 */
package com.google.android.apps.lightcycle.opengl;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.android.apps.lightcycle.sensor.DeviceOrientationDetector;

public class DeviceOrientedSprite {
    public Bitmap texture;
    public float scale;
    public final PointF center = new PointF();
    public float[] drawnWith;
    private Shader shader;

    public DeviceOrientedSprite(DeviceOrientationDetector detector) {
    }

    public void init2D(Bitmap bitmap, int textureId, float scale) {
        texture = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        this.scale = scale;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public void setPositions(PointF border, PointF position, int surfaceWidth, int surfaceHeight) {
        center.set(position.x + border.x, position.y + border.y);
    }

    public void setPositionsCentered(float x, float y, int surfaceWidth, int surfaceHeight) {
        center.set(x, y);
    }

    public void draw(float[] matrix) throws OpenGLException {
        if (texture == null || shader == null) throw new OpenGLException("sprite has no texture or shader");
        drawnWith = matrix.clone();
    }
}
