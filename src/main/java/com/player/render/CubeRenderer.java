/*
 * Builds a 30-by-30 grid for each of the six faces of a cube, pushes every grid point onto the
 * unit sphere, and draws each face with its own texture. The static block computes the geometry
 * once per class load into static buffers that all instances share. Per instance there are only
 * the six TextureES objects: loadFaces or loadFace fills them, drawFaces binds them in turn, and
 * getTouchListener releases them. drawFaces is reached through PanoramaRenderer's frame routine,
 * which first sets the projection and the view matrix it passes in.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.util.PLImage;
import com.player.util.TextureES;

import java.nio.FloatBuffer;

public class CubeRenderer extends PanoramaRenderer {

    /**
     * Slot i pairs with faceBuffers[i] in drawFaces, so an image must be loaded into the slot
     * whose geometry it belongs on.
     */
    public TextureES[] faceTextures = new TextureES[6];
    /**
     * Static and filled once in the static block; an instance never writes to it, so every
     * renderer draws the same sphere mesh.
     */
    protected static FloatBuffer[] faceBuffers;
    protected static FloatBuffer texCoordBuffer;
    static int segments = 30;
    /**
     * Each of the 30 rows emits 31 columns times two vertices (its top and bottom edge), so 30 *
     * 31 * 2 = 1860 vertices per face.
     */
    static int vertexCount = segments * (segments + 1) * 2;

    static {
        // Each inner array holds four corners of one face as x, y, z triples: the corner at
        // u=0,v=0, then u=1,v=0, then u=0,v=1, then u=1,v=1. Every face keeps one coordinate fixed
        // at +1 or -1 (face 0 has z = 1 throughout).
        float[][] faces = new float[][]{{1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f}, {-1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f, -1.0f, 1.0f, -1.0f, -1.0f}, {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f}, {-1.0f, 1.0f, 1.0f, -1.0f, 1.0f, -1.0f, -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, -1.0f}, {1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f}, {1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f}};
        // Triangle-strip texture coordinates over the grid, reversing direction on every other row
        float[] textureCoordinates = new float[(vertexCount * 2)];
        float dx = 1.0f / ((float) segments);
        boolean indent = true;
        for (int i = 0; i < segments; i++) {
            float u0 = ((float) i) * dx;
            float v0 = ((float) i) * dx;
            for (int j = 0; j <= segments; j++) {
                float u = ((float) j) * dx;
                if (!indent) {
                    u = 1.0f - u;
                }
                // Four floats per column, giving (u, row top) and (u, row bottom). For row 1,
                // column 0, the index is (31 * 1 + 0) * 4 = 124.
                int baseIndex = ((segments + 1) * i + j) * 4;
                textureCoordinates[baseIndex + 2] = u;
                textureCoordinates[baseIndex] = u;
                textureCoordinates[baseIndex + 1] = u0;
                textureCoordinates[baseIndex + 3] = v0 + dx;
            }
            // Flipping u on alternate rows makes a row end at the same u edge where the next row
            // starts. The triangles that join the two rows are then collinear and draw nothing, so
            // no triangle stretches across the face.
            if (indent) {
                indent = false;
            } else {
                indent = true;
            }
        }
        // Interpolate each face's corners over the grid and project the points onto the unit sphere
        float[][] cubeCoordinates = new float[6][];
        for (int index = 0; index < cubeCoordinates.length; index++) {
            cubeCoordinates[index] = new float[(vertexCount * 3)];
            float[] vertices = faces[index];
            for (int vertex = 0; vertex < vertexCount; vertex++) {
                float u0 = textureCoordinates[vertex * 2];
                float v = textureCoordinates[(vertex * 2) + 1];
                // Bilinear blend of the four corners. For face 0 at u = 0.5, v = 0.5, x = 0 and y
                // = 0 while z stays 1, so the point maps to (0, 0, 1). At u = 0, v = 0 the point
                // is (1, 1, 1), which normalises to about 0.577 on each axis.
                float x = ((((vertices[0] * (1.0f - u0)) + (vertices[3] * u0)) * (1.0f - v)) + (((vertices[6] * (1.0f - u0)) + (vertices[9] * u0)) * v));
                float y = ((((vertices[1] * (1.0f - u0)) + (vertices[4] * u0)) * (1.0f - v)) + (((vertices[7] * (1.0f - u0)) + (vertices[10] * u0)) * v));
                float z = (((u0 * vertices[11]) + (vertices[8] * (1.0f - u0))) * v) + (((vertices[2] * (1.0f - u0)) + (vertices[5] * u0)) * (1.0f - v));
                // Every point lies on a plane at distance 1 from the origin, so the magnitude is
                // at least 1 and the division cannot be by zero.
                float magnitude = (float) Math.sqrt((double) (((x * x) + (y * y)) + (z * z)));
                cubeCoordinates[index][vertex * 3] = x / magnitude;
                cubeCoordinates[index][(vertex * 3) + 1] = y / magnitude;
                cubeCoordinates[index][(vertex * 3) + 2] = z / magnitude;
            }
        }
        faceBuffers = new FloatBuffer[6];
        for (int face = 0; face < 6; face++) {
            faceBuffers[face] = PanoramaRenderer.toFloatBuffer(cubeCoordinates[face]);
        }
        texCoordBuffer = PanoramaRenderer.toFloatBuffer(textureCoordinates);
    }

    public CubeRenderer() {
        for (int i = 0; i < 6; i++) {
            faceTextures[i] = new TextureES();
        }
    }

    // The source image holds the six faces stacked vertically
    public void loadFaces(Bitmap bitmap) {
        int imageWidth = bitmap.getWidth();
        // The integer division already truncates before Math.ceil sees it. For a 600-pixel-high
        // image, each strip is 100 rows.
        int hOfsett = (int) Math.ceil(bitmap.getHeight() / 6);
        PLImage plImage = new PLImage(bitmap);
        // Strips map to slots out of order. Slot 0 takes strip 1, slot 1 takes strip 3, slot 2
        // takes strip 0, slot 3 takes strip 2, and slots 4 and 5 take strips 4 and 5.
        Bitmap faceBitmap = plImage.crop(0, hOfsett * 1, imageWidth, hOfsett).getBitmap();
        faceTextures[0].load(faceBitmap);
        plImage = new PLImage(bitmap);
        faceBitmap = plImage.crop(0, hOfsett * 3, imageWidth, hOfsett).getBitmap();
        faceTextures[1].load(faceBitmap);
        plImage = new PLImage(bitmap);
        faceBitmap = plImage.crop(0, hOfsett * 0, imageWidth, hOfsett).getBitmap();
        faceTextures[2].load(faceBitmap);
        plImage = new PLImage(bitmap);
        faceBitmap = plImage.crop(0, hOfsett * 2, imageWidth, hOfsett).getBitmap();
        faceTextures[3].load(faceBitmap);
        plImage = new PLImage(bitmap);
        faceBitmap = plImage.crop(0, hOfsett * 4, imageWidth, hOfsett).getBitmap();
        faceTextures[4].load(faceBitmap);
        plImage = new PLImage(bitmap);
        faceBitmap = plImage.crop(0, hOfsett * 5, imageWidth, hOfsett).getBitmap();
        faceTextures[5].load(faceBitmap);
    }

    /**
     * index must be 0 to 5. Anything else throws ArrayIndexOutOfBoundsException from the array
     * access.
     */
    public void loadFace(Bitmap image, int index) {
        faceTextures[index].load(image);
    }

    public void loadFace0(Bitmap image) {
        loadFace(image, 0);
    }

    public void loadFace1(Bitmap image) {
        loadFace(image, 1);
    }

    public void loadFace2(Bitmap image) {
        loadFace(image, 2);
    }

    public void loadFace3(Bitmap image) {
        loadFace(image, 3);
    }

    public void loadFace4(Bitmap image) {
        loadFace(image, 4);
    }

    public void loadFace5(Bitmap image) {
        loadFace(image, 5);
    }

    @Override
    public void getTouchListener() {
        // This override releases all six face textures; the base version does nothing.
        for (int i = 0; i < 6; i++) {
            this.faceTextures[i].release();
        }
    }

    @Override
    protected void drawFaces(float[] viewM) {
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        // The combined matrix is projection times view, so geometry is transformed by the view
        // first.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, viewM, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mvpMatrix, 0);
        // 5126 is GL_FLOAT. The texture coordinate grid is the same for every face, so it is bound
        // once outside the loop.
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, texCoordBuffer);
        for (int i = 0; i < 6; i++) {
            // A face whose texture reports a failed bind is skipped entirely, leaving a gap in the
            // sphere.
            if (this.faceTextures[i].bind()) {
                GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 0, faceBuffers[i]);
                // Mode 5 is GL_TRIANGLE_STRIP, drawing all 1860 vertices of the face in one call.
                GLES20.glDrawArrays(5, 0, vertexCount);
            }
        }
    }
}
