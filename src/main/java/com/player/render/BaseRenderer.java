/*
 * Builds the vertex grids a panorama is drawn with and issues the draw calls for them.
 * onImageChanged picks a layout from viewMode: a flat 2:1 grid, a pair of half-screen grids (top
 * and bottom), or a sphere. Each layout is stored as rows of one serpentine triangle strip in
 * vertexA, with the lower half in vertexB. loadBitmap fills the shared texture and records the
 * aspect ratio that buildPlane uses to letterbox a single quad. drawFaces binds the texture under
 * the renderer lock, uploads the matrix and offsets, and draws the geometry that matches viewMode.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.geometry.Geometry;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

public abstract class BaseRenderer extends PanoramaRenderer {
    public TextureES texture;
    /**
     * Strip buffers: vertexA holds the whole flat or sphere grid, or the upper half in the
     * front/back layout, whose lower half goes to vertexB; planeVertices and planeTexCoords come
     * from buildPlane.
     */
    FloatBuffer vertexA, vertexB, texCoordA, texCoordAUnused, planeVertices, planeTexCoords;
    /**
     * With 80 rows and 160 columns, angleStep is pi/80 in both directions, so 160 columns span
     * exactly 2*pi of longitude and 80 rows span pi of latitude.
     */
    int rows = 80, cols = 160;
    final float angleStep = (float)Math.PI / rows; // 计算每一格对应的弧度
    /**
     * vertexCount is 2*(cols+1)*rows, two vertices per column boundary per row; vertexCountHalf is
     * the vertex count of one half in the front/back layout.
     */
    int vertexCount, vertexCountHalf;
    /**
     * -1 means no image size is known yet, which makes buildPlane return false and skips the plane
     * draw.
     */
    float aspectRatio = -1;
    protected boolean flagUnused = false;
    /**
     * Compared against viewMode on each frame so that a mode switch can be detected.
     */
    ViewMode lastViewMode = viewMode;
    boolean flipped = false;
    /**
     * Half-extents in clip space of the flat grid, set by computeScale.
     */
    private float scaleX = 1, scaleY = 1;
    @Override
    public void onImageChanged(Image image) {
        this.currentImage = image;
        // Each row emits a top and a bottom vertex at each of its cols+1 column boundaries:
        // 2*161*80 = 25760 vertices.
        vertexCount = 2 * (cols+1) * rows;
        vertexA = null; // 用来存储 顶点
        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            float[] vertexData = new float[vertexCount * 2];
            computeScale();
            float stepY = 2 * scaleY / rows;
            float stepX = 2 * scaleX / cols;
            // j flips after every row, so even rows run left to right and odd rows right to left;
            // the strip then carries on from the end of one row into the next without jumping back
            // across the screen.
            int j = 1;
            for (int i = 0; i < rows; i++) {
                for (int k = 0; k <= cols; k++) {
                    float[] vertexCurTriangle = new float[4];  // 保存对应的4个点顶点
                    vertexCurTriangle[1] = scaleY - i * stepY;
                    vertexCurTriangle[3] = scaleY - (i + 1) * stepY;
                    if (j == 1) {
                        vertexCurTriangle[0] = k * stepX - scaleX;
                        vertexCurTriangle[2] = k * stepX - scaleX;
                    } else {
                        vertexCurTriangle[0] = (cols - k) * stepX - scaleX;
                        vertexCurTriangle[2] = (cols - k) * stepX - scaleX;
                    }
                    // Four floats per column, two 2D points; the last write lands at
                    // (161*79+160)*4+3 = 51519, the final slot of the array.
                    int index = ((cols+1) * i + k) * 4;
                    vertexData[index] = vertexCurTriangle[0];
                    vertexData[index+1] = vertexCurTriangle[1];
                    vertexData[index+2] = vertexCurTriangle[2];
                    vertexData[index+3] = vertexCurTriangle[3];
                }
                j = j == 1 ? 0 : 1;
            }
            vertexA = toFloatBuffer(vertexData);
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // 下面是左右目显示用的顶点数据
            vertexCountHalf = (cols+1) * rows;
            // Each half holds 40 of the 80 rows but keeps the full-screen stepY of 2/rows, so it
            // fills exactly half of the screen height.
            float[] vertexData = new float[vertexCountHalf * 2];
            float stepY = 2.0f/ rows;
            float stepX = 2.0f/ cols;
            int j = 1;
            // 右目
            for (int i = (int)(0.5f*rows); i < rows; i++) {
                // Rows 40 to 79 give y from 0 down to -1, the lower half of the screen, which is
                // stored in vertexB.
                for (int k = 0; k <= cols; k++) {
                    float[] vertexCurTriangle = new float[4];  // 保存对应的4个点顶点
                    vertexCurTriangle[1] =  1 -  i * stepY;
                    vertexCurTriangle[3] =  1 - (i + 1) * stepY;
                    if (j == 1) {
                        vertexCurTriangle[0] = k * stepX - 1;
                        vertexCurTriangle[2] = k * stepX - 1;
                    } else {
                        vertexCurTriangle[0] = (cols - k) * stepX - 1;
                        vertexCurTriangle[2] = (cols - k) * stepX - 1;
                    }
                    // Shifts the row number back to 0 so the lower half is packed from the start
                    // of its own array.
                    int x = i - (int)(0.5f*rows);
                    int index = ((cols+1) * x + k) * 4;
                    vertexData[index] = vertexCurTriangle[0];
                    vertexData[index+1] = vertexCurTriangle[1];
                    vertexData[index+2] = vertexCurTriangle[2];
                    vertexData[index+3] = vertexCurTriangle[3];
                }
                j = j == 1 ? 0 : 1;
            }
            vertexB = toFloatBuffer(vertexData);
            // 左目
            float[] vertexData2 = new float[vertexCountHalf * 2];
            j = 1;
            // Rows 0 to 39 give y from 1 down to 0, the upper half, stored in vertexA; j restarts
            // at 1 so both halves snake in the same direction.
            for (int i = 0; i < rows*0.5f; i++) {
                for (int k = 0; k <= cols; k++) {
                    float[] vertexCurTriangle = new float[4];  // 保存对应的4个点顶点
                    vertexCurTriangle[1] =  1 - i * stepY;
                    vertexCurTriangle[3] =  1 - (i + 1) * stepY;
                    if (j == 1) {
                        vertexCurTriangle[0] = k * stepX - 1;
                        vertexCurTriangle[2] = k * stepX - 1;
                    } else {
                        vertexCurTriangle[0] = (cols - k) * stepX - 1;
                        vertexCurTriangle[2] = (cols - k) * stepX - 1;
                    }
                    int index = ((cols+1) * i + k) * 4;
                    vertexData2[index] = vertexCurTriangle[0];
                    vertexData2[index+1] = vertexCurTriangle[1];
                    vertexData2[index+2] = vertexCurTriangle[2];
                    vertexData2[index+3] = vertexCurTriangle[3];
                }
                j = j == 1 ? 0 : 1;
            }
            vertexA =  toFloatBuffer(vertexData2); // 左目顶点
        } else {
            // Three floats per vertex here, because sphere points are 3D.
            float[] vertexData = new float[vertexCount * 3];
            int j =1;
            for (int i = 0; i < rows; i++) {
                // theta1 starts at pi/2 and drops by pi/80 per row, so the lower edge of row 79
                // reaches -pi/2.
                float theta1 = (float)(Math.PI/2) - i*angleStep;  // 第一个点的垂直角度
                for (int k = 0; k <= cols; k++) {
                    float[][] sphereCurTriangle = new float[2][2];  // 保存对应的点的球面坐标
                    float phi1 = 0;  // 第一个点水平角度
                    if (j == 1) {
                        phi1 = (float)(k*angleStep);
                    } else {
                        // Reversed rows walk phi down from 2*pi, which matches the serpentine
                        // order of the flat grids.
                        phi1 = (float)((Math.PI * 2) - k*angleStep);
                    }
                    sphereCurTriangle[0][1] = theta1;
                    // The second point sits one step lower in latitude at the same longitude,
                    // giving the strip its vertical pair.
                    sphereCurTriangle[1][1] = theta1 - angleStep;
                    sphereCurTriangle[0][0] = phi1;
                    sphereCurTriangle[1][0] = phi1;
                    // rows*2+1 is 161, the same as cols+1 for the 80 by 160 grid, so each column
                    // takes six floats (two 3D points) in row-major order.
                    int index = ((rows*2+1) * i + k) * 6;
                    for (int pi = 0; pi < sphereCurTriangle.length; pi++) {
                        float[] position = Geometry.sphericalToCartesian(sphereCurTriangle[pi]); // 把球体坐标转换为三维坐标
                        vertexData[index] = position[0];
                        vertexData[index + 1] = position[1];
                        vertexData[index + 2] = position[2];
                        index += 3;
                    }
                }
                j = j == 1 ? 0 : 1;
            }

            vertexA = toFloatBuffer(vertexData);
        }

        // Marks the geometry as built; texture coordinates are not produced here.
        loaded = true;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * flipped is copied to the texture before load, so it applies to this upload; setFlipped on
     * its own has no effect until the next call.
     */
    public void loadBitmap(Bitmap bitmap) {
        if(this.texture == null) {
            this.texture = new TextureES();
        }
        this.texture.flipped = flipped;
        // Width over height: a 4000x2000 bitmap gives 2.0, which buildPlane uses to letterbox the
        // quad.
        this.aspectRatio = bitmap.getWidth() / (float)bitmap.getHeight();
        this.texture.load(bitmap);
    }

    public void onBitmap(Bitmap bitmap, int faceId) {

    }

    @Override
    public void onOffsetChanged(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Releases the texture while holding the same lock that drawFaces takes for the bind, so a
     * release cannot interleave with a bind.
     */
    @Override
    public synchronized void getTouchListener() {
        if(this.texture != null) {
            this.texture.release();
        }
    }

    /**
     * Fits a quad with the image's aspect ratio inside the view. A 1080x1920 view with a 2:1 image
     * gives 540 < 1920, so X stays 1 and Y becomes 0.28125. A 1920x1080 view with a 1.5 image
     * gives 1280 >= 1080, so the quad is 1620 px wide and X becomes 0.84375.
     */
    public boolean buildPlane() {
        this.offsetY = 0;
        if(aspectRatio != -1) {
            float screenRatioX = 1, screenRatioY = 1;
            float screenRatio = viewWidth / aspectRatio;

            if(screenRatio < viewHeight) {
                screenRatioY = 1 / aspectRatio * viewWidth / (float) viewHeight;
            } else {
                screenRatio = viewHeight * aspectRatio;
                screenRatioX = screenRatio / (float) viewWidth;
            }

            float[] vertexData = { -screenRatioX, screenRatioY, screenRatioX, screenRatioY, -screenRatioX, -screenRatioY, screenRatioX, -screenRatioY };
            planeVertices = toFloatBuffer(vertexData);

            // Pairs v=0 with the top vertices, in the same top-left, top-right, bottom-left,
            // bottom-right order as the positions.
            float[] texCoordsArrayA = { 0, 0, 1, 0, 0, 1, 1, 1 };
            planeTexCoords = toFloatBuffer(texCoordsArrayA);
            return true;
        }
        return false;
    }

    /**
     * Sizes the flat grid to a 2:1 pixel region. A 1080x1920 view gives 540 < 1920, so scaleY is
     * 0.28125 and the grid is 1080 by 540 px. A 2000x800 view gives scaleX 0.8, so the grid is
     * 1600 by 800 px.
     */
    private void computeScale() {
        if(viewWidth / 2.0f < viewHeight) {
            this.scaleX = 1;
            this.scaleY = 0.5f * viewWidth / (float)viewHeight;
        } else {
            this.scaleY = 1;
            this.scaleX = 2.0f * viewHeight / (float)viewWidth;
        }
    }

    @Override
    protected void drawFaces(float[] mViewMatrix) {
        if(texture != null) {
            synchronized (this) {
                texture.bind();
            }
        }

        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform1f(forwardLocation, offsetX);
        GLES20.glUniform1f(frontLocation, offsetY);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // mvpMatrix = projection * view, recomputed and uploaded on every frame.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mViewMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        if(viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            lastViewMode = viewMode;
            // The plane is rebuilt on every frame, so changes to the view size or the aspect ratio
            // take effect without a separate notification.
            boolean ready = buildPlane();
            if(ready) {
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, planeVertices);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoords);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        else if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            // The flat grid is drawn only once texCoordA has been filled in.
            if (texCoordA != null ) {
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                        false, 0, vertexA);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }
        } else if(!viewMode.equals(ViewMode.VIEWMODE_FRONTBACK) && texCoordA != null) {
            // Set positionLocation to vertexA
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                    false, 0, vertexA);
            // Set texCoordLocation to texCoordA
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordA);
            // Draw
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
    }
}
