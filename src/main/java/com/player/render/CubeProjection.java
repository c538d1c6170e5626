/*
 * Builds texture coordinates for four lens circles over one sphere grid and draws them in a single
 * pass across four texture units. The constructor creates the four TextureES objects, and onBitmap
 * uploads a bitmap into one of them by index. onImageChanged walks the grid rows in a zigzag and
 * calls projectPoint four times per grid point, once per lens. It stores the normalized
 * coordinates in four buffers, one per lens. projectPoint reads each lens's rotation angles and
 * circle center and radius from different Image fields, and scales the radius linearly with the
 * angle over half the field of view. drawFaces returns until all four buffers exist, then binds
 * each texture to its own unit with its coordinate buffer and draws one strip.
 */
package com.player.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.geometry.ShaderLoader;
import com.player.geometry.Vector3;
import com.player.util.SphereUtil;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class CubeProjection extends BaseRenderer {

    /**
     * Slot i matches lens index i in projectPoint and texture unit i in drawFaces; onBitmap with
     * an index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public TextureES[] textures = new TextureES[4];
    FloatBuffer texCoords3;
    /**
     * Value sent to modetype: 2 for line-flat, 1 otherwise.
     */
    int modeValue = 1;
    // Shader texture sampler uniform locations
    protected int texSamplerLoc0;
    protected int texSamplerLoc1;
    protected int texSamplerLoc2;
    protected int texSamplerLoc3;
    protected int modeLoc;
    /**
     * Attribute locations for the per-lens coordinates, indexed like textures.
     */
    protected int texCoordLoc0;
    protected int texCoordLoc1;
    protected int texCoordLoc2;
    protected int texCoordLoc3;
    /**
     * All four coordinate buffers are null until the first onImageChanged, and drawFaces returns
     * early until then.
     */
    FloatBuffer texCoords0;
    FloatBuffer texCoords1;
    FloatBuffer texCoords2;

    Vector3 zAxis = new Vector3(0f, 0f, -1f);
    Vector3 xAxis = new Vector3(-1f, 0f, 0f);
    Vector3 yAxis = new Vector3(0f, -1f, 0f);

    /**
     * Always built at full height; this renderer never calls setHeight.
     */
    SphereUtil sphereMesh = new SphereUtil(cols, rows);


    /**
     * Filling every slot up front lets onBitmap and drawFaces index any lens without null checks.
     */
    public CubeProjection() {
        for (int i = 0; i < 4; i++) {
            textures[i] = new TextureES();
        }
    }


    @Override
    public void onImageChanged(Image image) {
        super.onImageChanged(image);
        this.currentImage = image;
        // Two floats per vertex; the loop writes 4 floats per column per row, so these sizes
        // assume vertexCount is 2*(cols+1)*rows.
        float[] coordArr0 = new float[vertexCount * 2];
        float[] coordArr1 = new float[vertexCount * 2];
        float[] coordArr2 = new float[vertexCount * 2];
        float[] coordArr3 = new float[vertexCount * 2];

        // Rows alternate direction so one triangle strip can zigzag through the whole grid.
        Boolean forward = true;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col <= cols; col++) {
                // Four floats per column: top vertex x, y, then bottom vertex x, y. With cols 4,
                // row 2, column 1, base is (5*2+1)*4 = 44.
                int base = ((cols + 1) * row + col) * 4;
                Point pt0 = new Point(0, 0);
                Point pt1 = new Point(0, 0);
                Point pt2 = new Point(0, 0);
                Point pt3 = new Point(0, 0);
                Point pt4 = new Point(0, 0);
                Point pt5 = new Point(0, 0);
                Point pt6 = new Point(0, 0);
                Point pt7 = new Point(0, 0);

                // Each pair is the top and bottom vertex of this column for lens 0, 1, 2 and 3 in
                // turn.
                if (forward) {
                    pt0 = projectPoint( col,  row,  this.currentImage,
                            0);
                    pt1 = projectPoint( col,  row + 1,
                            this.currentImage,  0);
                    pt2 = projectPoint(col,  row,  this.currentImage,
                            1);
                    pt3 = projectPoint( col,  row + 1,
                            this.currentImage,  1);
                    pt4 = projectPoint( col,  row,  this.currentImage,
                            2);
                    pt5 = projectPoint( col,  row + 1,
                            this.currentImage,  2);
                    pt6 = projectPoint( col,  row, this.currentImage,
                            3);
                    pt7 = projectPoint(col,  row + 1,
                            this.currentImage,  3);
                } else {
                    // Reversed rows sample column cols - col but store it at slot col, so these
                    // rows run right to left in the buffer.
                    pt0 = projectPoint(cols - col, row,  this.currentImage,
                            0);
                    pt1 = projectPoint( cols - col,  row + 1,
                            this.currentImage,  0);
                    pt2 = projectPoint( cols - col,  row,  this.currentImage,
                            1);
                    pt3 = projectPoint( cols - col,  row + 1,
                            this.currentImage,  1);
                    pt4 = projectPoint( cols - col,  row,  this.currentImage,
                            2);
                    pt5 = projectPoint( cols - col,  row + 1,
                            this.currentImage,  2);
                    pt6 = projectPoint( cols - col,  row,
                            this.currentImage,  3);
                    pt7 = projectPoint( cols - col,  row + 1,
                            this.currentImage,  3);
                }

                // Dividing by the image size gives 0..1 coordinates; x 960 in a 1920-wide image
                // becomes 0.5.
                coordArr0[base] = (float) (pt0.x / this.currentImage.width);
                coordArr0[base + 1] = (float) (pt0.y / this.currentImage.height);
                coordArr0[base + 2] = (float) (pt1.x / this.currentImage.width);
                coordArr0[base + 3] = (float) (pt1.y / this.currentImage.height);
                coordArr1[base] = (float) (pt2.x / this.currentImage.width);
                coordArr1[base + 1] = (float) (pt2.y / this.currentImage.height);
                coordArr1[base + 2] = (float) (pt3.x / this.currentImage.width);
                coordArr1[base + 3] = (float) (pt3.y / this.currentImage.height);
                coordArr2[base] = (float) (pt4.x / this.currentImage.width);
                coordArr2[base + 1] = (float) (pt4.y / this.currentImage.height);
                coordArr2[base + 2] = (float) (pt5.x / this.currentImage.width);
                coordArr2[base + 3] = (float) (pt5.y / this.currentImage.height);
                coordArr3[base] = (float) (pt6.x / this.currentImage.width);
                coordArr3[base + 1] = (float) (pt6.y / this.currentImage.height);
                coordArr3[base + 2] = (float) (pt7.x / this.currentImage.width);
                coordArr3[base + 3] = (float) (pt7.y / this.currentImage.height);
            }
            forward = !forward; // alternate triangle strip direction
        }

        // Convert texture coordinate arrays to FloatBuffers
        texCoords0 = toFloatBuffer(coordArr0);
        // All four buffers are replaced together, so drawFaces never mixes coordinates from two
        // different images.
        texCoords1 = toFloatBuffer(coordArr1);
        texCoords2 = toFloatBuffer(coordArr2);
        texCoords3 = toFloatBuffer(coordArr3);
    }

    // Projects a sphere grid point into the image circle of the given lens
    private Point projectPoint(int x, int y, Image image, int modelIndex) {
        // Puts the grid point's direction into sphereMesh; the vector and Point below are local,
        // so each call starts fresh.
        sphereMesh.setScreenPosition(x, y);
        Point proj = new Point(0, 0);
        Vector3 tempVec = new Vector3();

        float dx = 0, dy = 0;
        float latitude=0,longitude=0;

        // Components are permuted so that y is the axis the angle below is measured from.
        tempVec.x = sphereMesh.dirZ;
        tempVec.y = sphereMesh.dirX;
        tempVec.z = sphereMesh.dirY;

        // The lens index selects which three Image fields serve as angles in degrees about z, x
        // and y, in that order; zero angles are skipped, and an index outside 0..3 leaves the
        // direction unturned.
        switch (modelIndex) {
            case 0:
                if (image.yawStart != 0.0) {
                    sphereMesh.rotateAround( // rotate z
                            zAxis, (float) Math.toRadians(image.yawStart), tempVec);
                }
                if (image.pitchStart != 0.0) {
                    sphereMesh.rotateAround( // rotate x
                            xAxis, (float) Math.toRadians(image.pitchStart), tempVec);
                }
                if (image.rollStart != 0.0) {
                    sphereMesh.rotateAround( // rotate y
                            yAxis, (float) Math.toRadians(image.rollStart), tempVec);
                }
                break;
            // Lens 1 takes its angles from cropLeft, cropTop and cropBottom.
            case 1:
                if (image.cropLeft != 0.0) {
                    sphereMesh.rotateAround( // rotate z
                            zAxis, (float) Math.toRadians(image.cropLeft), tempVec);
                }
                if (image.cropTop != 0.0) {
                    sphereMesh.rotateAround( // rotate x
                            xAxis, (float) Math.toRadians(image.cropTop), tempVec);
                }
                if (image.cropBottom != 0.0) {
                    sphereMesh.rotateAround( // rotate y
                            yAxis, (float) Math.toRadians(image.cropBottom), tempVec);
                }
                break;
            // Lens 2 takes its angles from tiltX, tiltY and tiltZ.
            case 2:
                if (image.tiltX != 0.0) {
                    sphereMesh.rotateAround( // rotate z
                            zAxis, (float) Math.toRadians(image.tiltX), tempVec);
                }
                if (image.tiltY != 0.0) {
                    sphereMesh.rotateAround( // rotate x
                            xAxis, (float) Math.toRadians(image.tiltY), tempVec);
                }
                if (image.tiltZ != 0.0) {
                    sphereMesh.rotateAround( // rotate y
                            yAxis, (float) Math.toRadians(image.tiltZ), tempVec);
                }
                break;
            // Lens 3 takes its angles from offsetX, offsetY and offsetZ.
            case 3:
                if (image.offsetX != 0.0) {
                    sphereMesh.rotateAround( // rotate z
                            zAxis, (float) Math.toRadians(image.offsetX), tempVec);
                }
                if (image.offsetY != 0.0) {
                    sphereMesh.rotateAround( // rotate x
                            xAxis, (float) Math.toRadians(image.offsetY), tempVec);
                }
                if (image.offsetZ != 0.0) {
                    sphereMesh.rotateAround( // rotate y
                            yAxis, (float) Math.toRadians(image.offsetZ), tempVec);
                }
                break;
        }

        // Angle from +y in radians, from 0 to π; +y itself gives 0.
        double lat = (float) Math.atan2(Math.sqrt(tempVec.x * tempVec.x + tempVec.z * tempVec.z), tempVec.y);
        latitude = (float) (lat / Math.PI * 180.0d);//纬度

        // Linear radius with no distortion model: with fov 200 the half-angle is 100, so latitude
        // 50 lands halfway out and latitude 100 lands on the circle's edge.
        float lonNorm = latitude / (image.fov / 2.0f);
        longitude = (float) Math.atan2(tempVec.z, tempVec.x);//经度
        float radialFactor = lonNorm;

        // Each formula simplifies to center + radius * factor * (cos, sin). The centers and radii
        // are: lens 0 centerX/centerY with radius; lens 1 sensorWidth/sensorHeight with radiusAlt;
        // lens 2 gridRows/gridCount with radiusAlt2; lens 3 marginTop/marginRight with marginLeft as
        // its radius.
        switch (modelIndex) {
            case 0:
                dx = (float) (0.5 * (1.0f + radialFactor * Math.cos(longitude)) *
                        image.radius * 2.0 + (this.currentImage.centerX - image.radius));
                dy = (float) ((Math.sin(longitude) * radialFactor + 1.0f) * 0.5 *
                        image.radius * 2.0 + (this.currentImage.centerY - image.radius));
                break;
            case 1:
                dx = (float) (0.5 * (1.0f + radialFactor * Math.cos(longitude)) *
                        image.radiusAlt * 2.0 + (this.currentImage.sensorWidth - image.radiusAlt));
                dy = (float) ((Math.sin(longitude) * radialFactor + 1.0f) * 0.5 *
                        image.radiusAlt * 2.0 + (this.currentImage.sensorHeight - image.radiusAlt));
                break;
            case 2:
                dx = (float) (0.5 * (1.0f + radialFactor * Math.cos(longitude)) *
                        image.radiusAlt2 * 2.0 + (this.currentImage.gridRows - image.radiusAlt2));
                dy = (float) ((Math.sin(longitude) * radialFactor + 1.0f) * 0.5 *
                        image.radiusAlt2 * 2.0 + (this.currentImage.gridCount - image.radiusAlt2));
                break;
            case 3:
                dx = (float) (0.5 * (1.0f + radialFactor * Math.cos(longitude)) *
                        image.marginLeft * 2.0 + (this.currentImage.marginTop - image.marginLeft));
                dy = (float) ((Math.sin(longitude) * radialFactor + 1.0f) * 0.5 *
                        image.marginLeft * 2.0 + (this.currentImage.marginRight - image.marginLeft));
                break;
        }

        // Returned in the image's own pixels with no source-size scaling; onImageChanged then
        // divides by width and height. An unknown lens index yields (0, 0).
        proj.x = dx;
        proj.y = dy;
        return proj;
    }

    @Override
    protected void drawFaces(float[] modelMatrix) {
        // Draws nothing until onImageChanged has built all four buffers.
        if (texCoords0 == null || texCoords1 == null || texCoords2 == null || texCoords3 == null) return;

        // Only changes to or from line-flat (never into plane, and only with a url) call the base
        // onImageChanged and record lastViewMode; the coordinate buffers here are not rebuilt by
        // that call.
        if (!viewMode.equals(lastViewMode)) {
            if (!viewMode.equals(ViewMode.VIEWMODE_PLANE) && this.currentImage.url != null && (lastViewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))) {
                super.onImageChanged(this.currentImage);
                lastViewMode = viewMode;
            }
        }
        GLES20.glUniform1i(texSamplerLoc0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        // The MVP is projection times model, in that order.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        textures[0].bind();
        GLES20.glEnableVertexAttribArray(texCoordLoc0);
        GLES20.glVertexAttribPointer(texCoordLoc0, 2, GLES20.GL_FLOAT, false, 0, texCoords0);

        // Each extra lens gets its own unit; its sampler and attribute array are set only when
        // bind returns true.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        if (textures[1].bind()) {
            GLES20.glUniform1i(texSamplerLoc1, 1);
            GLES20.glEnableVertexAttribArray(texCoordLoc1);
            GLES20.glVertexAttribPointer(texCoordLoc1, 2, GLES20.GL_FLOAT, false, 0, texCoords1);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        if (textures[2].bind()) {
            GLES20.glUniform1i(texSamplerLoc2, 2);
            GLES20.glEnableVertexAttribArray(texCoordLoc2);
            GLES20.glVertexAttribPointer(texCoordLoc2, 2, GLES20.GL_FLOAT, false, 0, texCoords2);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Sampler 3 is pointed at unit 3 before the bind check, unlike units 1 and 2.
        GLES20.glUniform1i(texSamplerLoc3, 3);
        if (textures[3].bind()) {
            GLES20.glUniform1i(texSamplerLoc2, 2);
            GLES20.glEnableVertexAttribArray(texCoordLoc3);
            GLES20.glVertexAttribPointer(texCoordLoc3, 2, GLES20.GL_FLOAT, false, 0, texCoords3);
        }

        // Line-flat reads 2-component positions from vertexA; every other mode reads 3 components.
        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            modeValue = 2;
            GLES20.glUniform1i(modeLoc, modeValue);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexA);
        } else {
            modeValue = 1;
            GLES20.glUniform1i(modeLoc, modeValue);
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexA);
        }

        // A single strip of vertexCount vertices carries all four lens coordinate sets at once.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    @Override
    protected void onMatrixUpdated(float[] mvMatrix) {
        if (currentImage != null) {
            // Angles are in degrees and are applied about x, then y, then z.
            Matrix.rotateM(mvMatrix, 0, currentImage.yawOffset, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(mvMatrix, 0, currentImage.pitchOffset, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(mvMatrix, 0, currentImage.rollOffset, 0.0f, 0.0f, 1.0f);
        }
    }


    @Override
    public void onBitmap(Bitmap bitmap, int index) {
        // Runs the upload into the slot for that lens; the index must be 0..3.
        textures[index].load(bitmap);
    }

    @Override
    public void initProgram(Context c) {
        // Links the fisheye shaders with five fixed attribute names, then caches the uniform and
        // attribute locations that drawFaces uses.
        final String vs = ShaderLoader.getFisheyeVertexSource(c);
        final String fs = ShaderLoader.getFisheyeFragmentSource(c);
        final int vsh = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vs);
        final int fsh = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fs);

        this.programId = ShaderLoader.linkProgram(vsh, fsh, new String[]{
                "a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"
        });

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLoc = GLES20.glGetUniformLocation(programId, "modetype");
        texSamplerLoc0 = GLES20.glGetUniformLocation(programId, "u_Texture0");
        texSamplerLoc1 = GLES20.glGetUniformLocation(programId, "u_Texture1");
        texSamplerLoc2 = GLES20.glGetUniformLocation(programId, "u_Texture2");
        texSamplerLoc3 = GLES20.glGetUniformLocation(programId, "u_Texture3");

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLoc0 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate0");
        texCoordLoc1 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate1");
        texCoordLoc2 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate2");
        texCoordLoc3 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate3");
    }

    @Override
    public void initProgramVariant(Context c) {
        // Same setup as initProgram, but with the video fragment shader; only one of the two is
        // meant to define programId.
        final String vs = ShaderLoader.getFisheyeVertexSource(c);
        final String fs = ShaderLoader.getFisheyeVideoFragmentSource(c);
        final int vsh = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vs);
        final int fsh = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fs);

        this.programId = ShaderLoader.linkProgram(vsh, fsh, new String[]{
                "a_Position", "a_TexCoordinate0", "a_TexCoordinate1", "a_TexCoordinate2", "a_TexCoordinate3"
        });

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLoc = GLES20.glGetUniformLocation(programId, "modetype");
        texSamplerLoc0 = GLES20.glGetUniformLocation(programId, "u_Texture0");
        texSamplerLoc1 = GLES20.glGetUniformLocation(programId, "u_Texture1");
        texSamplerLoc2 = GLES20.glGetUniformLocation(programId, "u_Texture2");
        texSamplerLoc3 = GLES20.glGetUniformLocation(programId, "u_Texture3");

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLoc0 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate0");
        texCoordLoc1 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate1");
        texCoordLoc2 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate2");
        texCoordLoc3 = GLES20.glGetAttribLocation(programId, "a_TexCoordinate3");
    }
}
