/*
 * Maps the shared strip grids onto two circular fisheye images held in one texture, and draws them
 * with a shader that takes two texture-coordinate attributes. onImageChanged lets BaseRenderer lay
 * out the vertices, then projects every grid point through getImagePoint twice, once per lens,
 * into texCoordA and texCoordB. drawFaces sets the modetype and isright uniforms and chooses which
 * coordinate set feeds each draw. It also rebuilds everything when viewMode changes. initProgram
 * or initProgramVariant must run first, because they set every location drawFaces uses.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.geometry.ShaderLoader;
import com.player.geometry.Vector3;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class PanoramaRenderer2 extends BaseRenderer {

    /**
     * Mirrors the last value sent to the isright uniform: 0 goes with the first image's
     * coordinates, 1 with the second's.
     */
    int isRight = 0;
    /**
     * Lens model for the current image, recreated in onImageChanged and read by getImagePoint.
     */
    DistortiondataStruct distortion;
    float offsetX2,offsetY2;
    /**
     * Coordinates into the second image, laid out the same way as texCoordA.
     */
    FloatBuffer texCoordB; // 特殊的纹理
    protected int isRightLocation, texCoordAHandle, texCoordBHandle, modeTypeLocation;
    /**
     * Value sent to the modetype uniform: 1 for the sphere, 2 for flat and front/back, 3 for the
     * plane.
     */
    int modeType = 1;
    float scaleFactor;
    Vector3 forward = new Vector3(0,0,-1);
    Vector3 left = new Vector3(-1,0,0);
    Vector3 up = new Vector3(0, 1, 0);
    Vector3 tmp = new Vector3();
    /**
     * Shared point generator. onImageChanged sets its row count before any getImagePoint call
     * reads points from it, so that order must be kept.
     */
    SphereUtil sphere = new SphereUtil(cols, rows);


    @Override
    public void onImageChanged(Image image) {
        // Builds vertexA and vertexB first; this also sets vertexCountHalf, which the front/back
        // branch below needs.
        super.onImageChanged(image);
        this.currentImage = image;
        distortion = new DistortiondataStruct(currentImage);

        vertexCount = 2 * (cols + 1) * rows;

        float[] texCoordsArrayA;
        float[] texCoordsArrayB;
        int j = 1;
        int m;                    //需要用的行数
        // Two floats (u, v) per vertex, and each column writes two vertices, so the index advances
        // by vidas*2 = 4.
        int vidas = 2;
        // 下面是图片正反面
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            texCoordA = null;
            texCoordAUnused = null;
            // Only the 40 upper rows are mapped. The same rows serve both halves: texCoordA goes
            // with the upper grid and texCoordB with the lower one.
            m = (int)(0.5f*rows);
            sphere.setRowCount(m);
            // 2*vertexCountHalf = 25760 floats, which is exactly 40 rows of 161 columns at four
            // floats each.
            texCoordsArrayA = new float[ vidas * vertexCountHalf];
            texCoordsArrayB = new float[ vidas * vertexCountHalf];
        } else {
            texCoordA = null;
            texCoordAUnused = null;
            m = rows;
            sphere.setRowCount(m);
            texCoordsArrayA = new float[ vidas * vertexCount];
            texCoordsArrayB = new float[ vidas * vertexCount];
        }
        // Follows the same serpentine order as the vertex grids: on reversed rows, column cols-k
        // is sampled so that each coordinate lands on the vertex built for it.
        for (int i = 0; i < m; i++) {
            for (int k = 0; k <= cols; k++) {
                int index = ((cols + 1) * i + k) * vidas * 2;
                Point ptA = new Point(0,0);
                Point ptB = new Point(0,0);
                Point ptC = new Point(0,0);
                Point ptD = new Point(0,0);
                if (j == 1) {
                    // ptA and ptB are the column's top and bottom points in the first image; ptC
                    // and ptD are the same points in the second image.
                    ptA = this.getImagePoint(k, i,currentImage,false);
                    ptB = this.getImagePoint(k, i + 1,currentImage,false);
                    ptC = this.getImagePoint(k,i,currentImage,true);
                    ptD = this.getImagePoint(k, i + 1,currentImage,true);
                } else {
                    ptA = this.getImagePoint(cols - k, i,currentImage,false);
                    ptB = this.getImagePoint(cols - k, i + 1,currentImage,false);
                    ptC = this.getImagePoint(cols - k,i,currentImage,true);
                    ptD = this.getImagePoint(cols - k, i + 1,currentImage,true);
                }

                // Dividing by the image width and height turns pixel positions into 0..1 texture
                // coordinates.
                texCoordsArrayA[index] = (float) (ptA.x / currentImage.width);
                texCoordsArrayA[index + 1] = (float) (ptA.y / currentImage.height);
                texCoordsArrayA[index + 2] = (float) (ptB.x / currentImage.width);
                texCoordsArrayA[index + 3] = (float) (ptB.y / currentImage.height);

                texCoordsArrayB[index] = (float) (ptC.x / currentImage.width);
                texCoordsArrayB[index + 1] = (float) (ptC.y / currentImage.height);
                texCoordsArrayB[index + 2] = (float) (ptD.x / currentImage.width);
                texCoordsArrayB[index + 3] = (float) (ptD.y / currentImage.height);
            }
            j = j == 1 ? 0 : 1;
        }
        texCoordA = toFloatBuffer(texCoordsArrayA);
        texCoordB = toFloatBuffer(texCoordsArrayB);
    }

    // 计算点投影在 第i张鱼眼图像上像素坐标
    private Point getImagePoint(int col,int row,Image currentImage,boolean isrightimage){
        //1、 生成点w
        sphere.computePoint(col,row);
        // w starts as the unrotated grid point. Each nonzero angle below is passed to
        // sphere.rotate together with w, in the fixed order -z, -x, then -y; zero angles are
        // skipped. The order matters because rotations do not commute.
        Vector3 w = new Vector3();
        w.x = sphere.x;
        w.y = sphere.y;
        w.z = sphere.z;
        // The second image uses cropLeft, cropTop and cropBottom as its three angles in degrees;
        // the first image uses yawStart, pitchStart and rollStart.
        if(isrightimage){
            if (currentImage.cropLeft != 0) {
                sphere.rotate(new Vector3(0,0,-1), (float) Math.toRadians(currentImage.cropLeft), w);
            }

            if (currentImage.cropTop != 0) {
                sphere.rotate(new Vector3(-1,0,0), (float) Math.toRadians(currentImage.cropTop), w);
            }

            if (currentImage.cropBottom != 0) {
                sphere.rotate(new Vector3(0,-1,0), (float) Math.toRadians(currentImage.cropBottom), w);
            }
        }else{
            if (currentImage.yawStart != 0) {
                sphere.rotate(new Vector3(0,0,-1), (float) Math.toRadians(currentImage.yawStart), w);
            }

            if (currentImage.pitchStart != 0) {
                sphere.rotate(new Vector3(-1,0,0), (float) Math.toRadians(currentImage.pitchStart), w);
            }

            if (currentImage.rollStart != 0) {
                sphere.rotate(new Vector3(0,-1,0), (float) Math.toRadians(currentImage.rollStart), w);
            }
        }

        // theta is the angle between w and +y, from 0 to pi; phi, computed below, is the direction
        // around that axis.
        float theta = (float) Math.atan2(Math.sqrt(w.x * w.x + w.z * w.z), w.y);
        float angle = (float) ((theta / Math.PI) * 180.0); // 对应投影角度
        // Normalized radius inside the fisheye circle: the model value at this angle divided by
        // the value at half the fov. A point at fov/2, for example 95 degrees with a 190-degree
        // fov, gives exactly 1 and lands on the rim.
        float thetaAdjust = distortion.mapByModel(angle, currentImage.imageType) / distortion.mapByModel(currentImage.fov / 2.0f, currentImage.imageType);
        float phi = (float) Math.atan2(w.z, w.x);
        float x2 = 0,y2 = 0;
        if(isrightimage){
            // Reduces to sensorWidth + radiusAlt*thetaAdjust*cos(phi), so the second circle is
            // centered at (sensorWidth, sensorHeight) with radius radiusAlt.
            x2 = (float) (0.5 * (1.0 + thetaAdjust * Math.cos(phi)) * currentImage.radiusAlt * 2 + (this.currentImage.sensorWidth - currentImage.radiusAlt));
            y2 = (float) ((0.5 * (1.0 + thetaAdjust * Math.sin(phi))) * currentImage.radiusAlt * 2 + (this.currentImage.sensorHeight - currentImage.radiusAlt));
        }else{
            // Reduces to centerX + radius*thetaAdjust*cos(phi). For example, centerX 1000, radius
            // 900, thetaAdjust 0.5 and phi 0 give 1450.
            x2 = (float) (0.5 * (1.0 + thetaAdjust * Math.cos(phi)) * currentImage.radius * 2 + (this.currentImage.centerX - currentImage.radius));
            y2 = (float) ((0.5 * (1.0 + thetaAdjust * Math.sin(phi))) * currentImage.radius * 2 + (this.currentImage.centerY - currentImage.radius));
        }

        // Rescales from source pixels to the loaded image size; after onImageChanged divides by
        // width, u is simply x2/sourceWidth.
        float x1 = x2 * currentImage.width / currentImage.sourceWidth;
        float y1 = y2 * currentImage.height / currentImage.sourceHeight;

        return new Point(x1,y1);
    }

    @Override
    protected void drawFaces(float[] mViewMatrix) {
        // The bind is locked against getTouchListener releasing the same texture.
        if(texture != null) {
            synchronized (this) {
                texture.bind();
            }
        }

        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mViewMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // A change of viewMode rebuilds the vertices and texture coordinates here, on the draw
        // thread. Plane mode is excluded because buildPlane already runs on every frame, and an
        // image with no url is not rebuilt.
        if(!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && currentImage.url != null) {
            onImageChanged(currentImage);
            lastViewMode = viewMode;
        }
        if(viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            // Recording plane as lastViewMode means that leaving plane mode triggers a rebuild on
            // the next frame.
            lastViewMode = viewMode;
            boolean ready = buildPlane();
            if(ready) {
                modeType = 3;
                GLES20.glUniform1i(modeTypeLocation, modeType);

                isRight = 0;
                GLES20.glUniform1i(isRightLocation, isRight);
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                        false, 0, planeVertices);
                // The plane feeds its 0..1 coordinates, which cover the whole texture, through the
                // first image's attribute.
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoords);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }  else if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            if (texCoordA != null) {
                modeType = 2;
                GLES20.glUniform1i(modeTypeLocation, modeType);
                isRight = 0;
                GLES20.glUniform1i(isRightLocation, isRight);
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                        false, 0, vertexA);
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }
        }  else if(viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // Two draws of vertexCountHalf vertices each: the upper half with the first image,
            // then the lower half with the second, with isright switched between them.
            if (texCoordA != null && texCoordB != null) {
                modeType = 2;
                GLES20.glUniform1i(modeTypeLocation, modeType);
                isRight = 0;
                GLES20.glUniform1i(isRightLocation, isRight);
                GLES20.glEnableVertexAttribArray(texCoordAHandle);
                GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordA);
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                        false, 0, vertexA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCountHalf);

                isRight = 1;
                GLES20.glUniform1i(isRightLocation, isRight);
                // 填充纹理到texCoordLocation
                GLES20.glEnableVertexAttribArray(texCoordBHandle);
                GLES20.glVertexAttribPointer(texCoordBHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordB);
                // 填充顶点到positionLocation
                GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT,
                        false, 0, vertexB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCountHalf);
            }
        } else {
            if (texCoordA != null && texCoordB != null) {
                modeType = 1;
                GLES20.glUniform1i(modeTypeLocation, modeType);
                // 填充顶点到positionLocation
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                        false, 0, vertexA);

                // viewModeType chooses the eye: the default and left-eye types sample the first
                // image, and any other value samples the second.
                if(viewModeType == "viewmodetype_defaulteye" || viewModeType == "viewmodetype_leftteye") {
                    isRight = 0;
                    GLES20.glUniform1i(isRightLocation, isRight);
                    // 填充纹理到texCoordLocation
                    GLES20.glEnableVertexAttribArray(texCoordAHandle);
                    GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordA);
                } else {
                    isRight = 1;
                    GLES20.glUniform1i(isRightLocation, isRight);
                    // 填充纹理到texCoordLocation
                    GLES20.glEnableVertexAttribArray(texCoordBHandle);
                    GLES20.glVertexAttribPointer(texCoordBHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordB);
                }

                // Positions are 3D here, and the count covers the whole sphere.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }
        }
    }

    /**
     * Applies the image's offset angles, in degrees, to the view matrix by rotating about x, then
     * y, then z; this is skipped until an image has been set.
     */
    @Override
    protected void onMatrixUpdated(float[] viewMatrix) {
        //根据低阶角度旋转的，调整viewMatrix
        if(currentImage != null){
            Matrix.rotateM(viewMatrix, 0, currentImage.yawOffset, 1f, 0f, 0f);
            Matrix.rotateM(viewMatrix, 0, currentImage.pitchOffset, 0f, 1f, 0f);
            Matrix.rotateM(viewMatrix, 0, currentImage.rollOffset, 0f, 0f, 1f);
        }
    }

    /**
     * Compiles and links the shader pair, then caches the uniform and attribute locations that
     * drawFaces reads on every frame.
     */
    @Override
    public void initProgram(Context context) {
        String vertex = ShaderLoader.getReal3dVertexSource(context);
        String fragment = ShaderLoader.getReal3dFragmentSource(context);
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        // Attribute names passed to linkProgram; their locations are still looked up after
        // linking.
        String[] attributes = new String[] { "a_Position", "a_TexCoordinateA", "a_TexCoordinateB" };
        programId = ShaderLoader.linkProgram(vshader, fshader, attributes); // 装载变量

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        isRightLocation = GLES20.glGetUniformLocation(programId, "isright");
        modeTypeLocation = GLES20.glGetUniformLocation(programId, "modetype");

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordAHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");
    }

    /**
     * Same as initProgram except that the fragment shader source comes from
     * getReal3dVideoFragmentSource.
     */
    @Override
    public void initProgramVariant(Context context) {
        String vertex = ShaderLoader.getReal3dVertexSource(context);
        String fragment = ShaderLoader.getReal3dVideoFragmentSource(context);
        int vshader = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fshader = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        String[] attributes = new String[] { "a_Position", "a_TexCoordinateA", "a_TexCoordinateB" };
        programId = ShaderLoader.linkProgram(vshader, fshader, attributes); // 装载变量

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        isRightLocation = GLES20.glGetUniformLocation(programId, "isright");
        modeTypeLocation =GLES20.glGetUniformLocation(programId, "modetype");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordAHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");

    }
}
