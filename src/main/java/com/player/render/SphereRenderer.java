/*
 * Draws a sphere or fisheye image on an 80 by 160 grid sent as one triangle strip. Each vertex
 * takes its position from a regular grid and its texture coordinate from a distortion mapping of
 * the same grid point. onImageChanged builds both vertex buffers from the image's numbers,
 * updateTexture uploads a bitmap, and drawFaces binds the texture, sets the shader uniforms and
 * draws. Binding in drawFaces and releasing in getTouchListener both hold the object's lock.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.util.DistortiondataStruct;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

/**
 *   OpenGL渲染 球型全景图
 */
public class SphereRenderer extends PanoramaRenderer {
    public TextureES texture;

    FloatBuffer gridVertices, distortedVertices;
    DistortiondataStruct distortion;

    /**
     * Grid size; 80 rows × 161 column lines × 2 vertices gives 25760 vertices.
     */
    final int rows = 80;
    final int columns = 160;

    int vertexCount;
    boolean needUpdate;

    public SphereRenderer() {

    }

    @Override
    public void onImageChanged(Image image) {
        this.currentImage = image;

        // 渲染数据策略初始化
        distortion = new DistortiondataStruct(this.currentImage);

        // 创建网格
        this.vertexCount = rows * (this.columns + 1) * 2;
        float[] gridVertexArray = new float[vertexCount * 2];
        float[] vertices = new float[4];
        // Steps that span the -1..1 range: 2 / 80 = 0.025 per row and 2 / 160 = 0.0125 per column.
        float latStep = 2.0F / rows;
        float lonStep = 2.0F / columns;
        int index = 0;
        // Rows alternate direction so the strip carries on from where the previous row ended
        // without jumping back across the grid. Row 0 starts at u = -1, and row 1 starts at u =
        // 160 × 0.0125 - 1 = 1.
        boolean leftToRight = true;

        int row;
        int col;
        for (row = 0; row < rows; ++row) {
            for (col = 0; col <= columns; ++col) {
                // Positions run from the top down; row 0 spans v = 1 to 0.975.
                float v1 = 1.0F - row * latStep;
                float v2 = 1.0F - (row + 1) * latStep;
                float u;
                if (leftToRight) {
                    u = col * lonStep - 1.0F;
                } else {
                    u = (columns - col) * lonStep - 1.0F;
                }
                vertices[0] = u;
                vertices[1] = v1;
                vertices[2] = u;
                vertices[3] = v2;

                // Each column slot holds 4 floats: the x and y of the top vertex, then of the
                // bottom vertex.
                index = (row * (columns + 1) + col) * 4;
                gridVertexArray[index] = vertices[0];
                gridVertexArray[index + 1] = vertices[1];
                gridVertexArray[index + 2] = vertices[2];
                gridVertexArray[index + 3] = vertices[3];
            }
            leftToRight = !leftToRight;
        }
        this.gridVertices = toFloatBuffer(gridVertexArray);


        vertexCount = rows * (columns + 1) * 2;
        float[] distortedVertexArray = new float[vertexCount * 2];
        // Same order and row alternation as the position grid, so the two buffers match vertex for
        // vertex.
        for (row = 0, leftToRight = true; row < rows; row++) {
            for (col = 0; col <= columns; col++) {
                index = (row * (columns + 1) + col) * 4;

                // Here y rises from -1 while the position grid falls from 1, so the top screen row
                // samples the mapping at y = -1.
                float y1 = row * latStep - 1.0F;
                float x;
                if (leftToRight) {
                    x = col * lonStep - 1.0F;
                } else {
                    x = (columns - col) * lonStep - 1.0F;
                }
                // The distortion mapping built from the current image turns the grid point into
                // the texture coordinate for that vertex.
                PointF point = this.distortion.distortPoint(x, y1);
                distortedVertexArray[index] = point.x;
                distortedVertexArray[index + 1] = point.y;

                float y2 =  -1.0F + (row + 1) * latStep;
                PointF bottomPoint = this.distortion.distortPoint(x, y2);
                distortedVertexArray[index + 2] = bottomPoint.x;
                distortedVertexArray[index + 3] = bottomPoint.y;
            }
            leftToRight = !leftToRight;
        }

        this.distortedVertices = toFloatBuffer(distortedVertexArray);

        needUpdate = true;
    }

    public void updateTexture(Bitmap bitmap) {
        if (this.texture == null) {
            this.texture = new TextureES();
        }

        this.texture.load(bitmap);
    }

    @Override
    public synchronized void getTouchListener() {
        if (this.texture != null) {
            this.texture.release();
        }
    }

    @Override
    protected void drawFaces(float[] modelMatrix) {
        if (this.texture != null) {
            synchronized(this) {
                this.texture.bind();
            }
        }

        if (this.distortedVertices != null) {
            // Whenever vertex buffers exist, this renderer puts the view mode into wide angle.
            if (this.viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE) {
                this.viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
            }

            // 使用0号纹理单元
            GLES20.glUniform1i(this.textureLocation, 0);

            // Passes the renderer's offsetX to the shader's forward uniform.
            GLES20.glUniform1f(this.forwardLocation, this.offsetX);

            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);

            // 矩阵
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, modelMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

            // 调用此方法告诉着色器数据的解析方式
            // 顶点位置
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, gridVertices);
            // 纹理坐标
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, distortedVertices);

            // Draw the grid.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
    }


}
