/*
 * Builds texture coordinates that map a sphere grid onto two lens circles in one image, then draws
 * the grid with a shader that takes two coordinate attributes. onImageChanged walks the grid rows
 * in a zigzag and calls projectPoint twice per grid point, once for each lens. It divides the
 * resulting pixel positions by the image size and stores them in texCoordA and texCoordsB.
 * projectPoint turns the sphere direction by that lens's angles, converts it to an angle from the
 * axis plus a longitude, and places it inside that lens's circle through the distortion model.
 * initProgram or initProgramAlt must run before drawFaces. drawFaces picks a shader mode from
 * viewMode and draws only once both coordinate buffers exist.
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

public class FisheyeProjection extends BaseRenderer {

    /**
     * Set in drawFaces as (fovV - 180) / 180, so a fovV of 270 gives 0.5, and sent to the
     * v_masksize uniform.
     */
    public float normalizedYaw = 0;
    /**
     * Rebuilt by each onImageChanged and null while that rebuild runs.
     */
    FloatBuffer texCoordsB; // second lens
    float blendFactor;
    float lensFactor;
    float blendOpacity;
    /**
     * Value sent to the modetype uniform: 1 for plane and sphere, 2 for line-flat, 3 for
     * front-back.
     */
    int modeIndex = 1;
    float isRightFlag = 0f; // 0 = left, 1 = right
    /**
     * Rebuilt from each new image before any projectPoint call, because projectPoint reads it for
     * every grid point.
     */
    DistortiondataStruct distortion;
    Vector3 zAxis = new Vector3(0f, 0f, -1f);
    Vector3 xAxis = new Vector3(-1f, 0f, 0f);
    Vector3 yAxis = new Vector3(0f, -1f, 0f);
    /**
     * Shared scratch direction that every projectPoint call overwrites, so two projection passes
     * must not run at once.
     */
    Vector3 workVector = new Vector3();
    /**
     * Grid of cols by rows; onImageChanged changes its height for front-back mode.
     */
    SphereUtil sphereMesh = new SphereUtil(cols, rows);
    protected int texCoordLocA;
    protected int texCoordLocB;
    protected int modeLoc;
    protected int isRightLoc;

    @Override
    public void onImageChanged(Image image) {
        super.onImageChanged(image);
        this.currentImage = image;
        // Must exist before the loop below, since projectPoint calls mapByModel on it.
        distortion = new DistortiondataStruct(this.currentImage);
        float[] tempA;
        float[] tempB;
        int totalRows;

        // Front-back builds coordinates for only half the rows, sized by vertexCountHalf.
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // Clearing both buffers makes drawFaces skip drawing until the rebuild below finishes.
            texCoordA = null;
            texCoordsB = null;
            sphereMesh.setHeight((int) (rows * 0.5f));
            // Two floats per vertex; the loop writes 4 floats per column per row, so these sizes
            // hold only if the vertex count equals 2*(cols+1) times the rows built.
            tempA = new float[2 * vertexCountHalf];
            tempB = new float[2 * vertexCountHalf];
            totalRows = (int) (rows * 0.5f);
        } else {
            texCoordA = null;
            texCoordsB = null;
            sphereMesh.setHeight(rows);
            tempA = new float[2 * vertexCount];
            tempB = new float[2 * vertexCount];
            totalRows = rows;
        }

        int i = 0;
        // Rows alternate direction so a single triangle strip can zigzag across the grid without
        // jumping back to the left edge.
        Boolean forward = true;

        while (i < totalRows) {
            for (int j = 0; j <= cols; j++) {
                // Four floats per column (top and bottom vertex, x and y each); with cols 4, row
                // 1, column 2, base is 4*(5*1+2) = 28.
                int base = 4 * ((cols + 1) * i + j);
                Point b0 = new Point(0, 0);
                Point b1 = new Point(0, 0);
                Point b2 = new Point(0, 0);
                Point b3 = new Point(0, 0);

                // b0/b1 are the top and bottom of this column for the first lens, and b2/b3 are
                // the same points for the second lens.
                if (forward) {
                    b0 = projectPoint(j, i, this.currentImage, false);
                    b1 = projectPoint(j, i + 1, this.currentImage, false);
                    b2 = projectPoint(j, i, this.currentImage, true);
                    b3 = projectPoint(j, i + 1, this.currentImage, true);
                } else {
                    // Reversed rows sample column cols - j but store it at slot j, so the buffer
                    // itself runs right to left on these rows.
                    b0 = projectPoint(cols - j, i, this.currentImage, false);
                    b1 = projectPoint(cols - j, i + 1, this.currentImage, false);
                    b2 = projectPoint(cols - j, i, this.currentImage, true);
                    b3 = projectPoint(cols - j, i + 1, this.currentImage, true);
                }

                // texture coordinates
                tempA[base] = (float) (b0.x / this.currentImage.width);
                tempA[base + 1] = (float) (b0.y / this.currentImage.height);
                tempA[base + 2] = (float) (b1.x / this.currentImage.width);
                tempA[base + 3] = (float) (b1.y / this.currentImage.height);

                // Second-lens coordinates use the same normalization as the first lens: pixel
                // position over image width or height, so x 960 in a 1920-wide image gives 0.5.
                tempB[base] = (float) (b2.x / this.currentImage.width);
                tempB[base + 1] = (float) (b2.y / this.currentImage.height);
                tempB[base + 2] = (float) (b3.x / this.currentImage.width);
                tempB[base + 3] = (float) (b3.y / this.currentImage.height);
            }
            i++;
            // Flipping after each row produces the left-right-left order the strip needs.
            forward = !forward;
        }

        // texture coordinates
        texCoordA = toFloatBuffer(tempA);
        // drawFaces checks both buffers, so drawing resumes only after this second assignment.
        texCoordsB = toFloatBuffer(tempB);
    }

    // calculates lens mapping
    private Point projectPoint(int x, int y, Image image, boolean useAltLens) {
        sphereMesh.setScreenPosition(x, y); // maps to panoramic sphere
        // Components are permuted, so y becomes the axis that the angle below is measured from.
        workVector.x = sphereMesh.dirZ;
        workVector.y = sphereMesh.dirX;
        workVector.z = sphereMesh.dirY;
        float posX, posY;

        // Each lens has its own three angles in degrees, applied about z, then x, then y; a zero
        // angle skips that rotation.
        if (useAltLens) {
            if (image.cropLeft != 0.0F) {
                sphereMesh.rotateAround(zAxis, (float) Math.toRadians(image.cropLeft), workVector);
            }
            if (image.cropTop != 0.0F) {
                sphereMesh.rotateAround(xAxis, (float) Math.toRadians(image.cropTop), workVector);
            }
            if (image.cropBottom != 0.0F) {
                sphereMesh.rotateAround(yAxis, (float) Math.toRadians(image.cropBottom), workVector);
            }
        } else {
            if (image.yawStart != 0.0F || viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
                if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
                    // In front-back mode the primary lens gets an extra half turn added to its yaw
                    // about the same axis.
                    sphereMesh.rotateAround(zAxis, (float) Math.toRadians(180.0F + image.yawStart), workVector);
                } else {
                    sphereMesh.rotateAround( // rotate around Z axis (yaw)
                            new Vector3(0f, 0f, -1f), (float) Math.toRadians(image.yawStart), workVector
                    );
                }
            }
            if (image.pitchStart != 0.0F) {
                sphereMesh.rotateAround(xAxis, (float) Math.toRadians(image.pitchStart), workVector); // pitch
            }
            if (image.rollStart != 0.0F) {
                sphereMesh.rotateAround(yAxis, (float) Math.toRadians(image.rollStart), workVector); // roll
            }
        }

        // Angle between the direction and +y, from 0 to π; a direction along +y gives 0 degrees,
        // and one perpendicular to it gives 90.
        double latAngle = (float) Math.atan2(Math.sqrt(workVector.x * workVector.x + workVector.z * workVector.z), workVector.y);
        float latitude = (float) (latAngle / Math.PI * 180.0d);

        float distortionA = distortion.mapByModel(latitude, image.imageType);
        // The denominator is the model value at half the field of view, so a point exactly at
        // fov/2 gets a scale of 1, which is the circle's edge; with fov 180, latitude 90 maps to
        // radius 1.
        float distortionB = distortion.mapByModel(image.fov / 2.0f, image.imageType);

        float distScale = distortionA / distortionB;
        float radialScale = (float) distScale;
        // Angle around the y axis, taken from the z and x components.
        float longitude = (float) Math.atan2(workVector.z, workVector.x);

        if (useAltLens) {
            // Simplifies to center + radius * scale * cos(longitude). For example, radiusAlt 500,
            // sensorWidth 960, scale 1 and longitude 0 give 1460; this lens uses
            // sensorWidth/sensorHeight as its center.
            posX = (float) (0.5 * (radialScale * Math.cos(longitude) + 1.0) * image.radiusAlt * 2.0 +
                    (this.currentImage.sensorWidth - image.radiusAlt));
            posY = (float) ((Math.sin(longitude) * radialScale + 1.0) * 0.5 * image.radiusAlt * 2.0 +
                    (this.currentImage.sensorHeight - image.radiusAlt));
        } else {
            // Same placement for the primary lens, with centerX/centerY and radius.
            posX = (float) (0.5 * (radialScale * Math.cos(longitude) + 1.0) * image.radius * 2.0 +
                    (this.currentImage.centerX - image.radius));
            posY = (float) ((Math.sin(longitude) * radialScale + 1.0) * 0.5 * image.radius * 2.0 +
                    (this.currentImage.centerY - image.radius));
        }

        // scale from source size to image size
        float scaledX = posX * image.width / image.sourceWidth;
        // Lens parameters are in sourceWidth/sourceHeight pixels, so a 3840 source shown at width
        // 1920 halves every x.
        float scaledY = posY * image.height / image.sourceHeight;

        return new Point(scaledX, scaledY);
    }

    @Override
    protected void drawFaces(float[] mvMatrix) {
        if (texture != null) {
            synchronized (this) {
                texture.bind(); // OpenGL texture
            }
        }

        // When fovV is zero the uniform is not set and keeps whatever value it held before.
        if (this.currentImage.fovV != 0.0F) {
            normalizedYaw = ((float) (this.currentImage.fovV - 180.0f) * 1.0f / 180.0f);
            GLES20.glUniform1f(this.auxLocation, this.normalizedYaw);
        }
        // The sampler reads texture unit 0.
        GLES20.glUniform1i(this.textureLocation, 0);

        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // The MVP is projection times model-view, in that order.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, mvMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mvpMatrix, 0);

        // Only changes to or from line-flat (never into plane, and only with a url) call the base
        // onImageChanged and record lastViewMode; other mode changes leave lastViewMode behind, so
        // this check runs again every frame.
        if (!viewMode.equals(lastViewMode)) {
            if (!viewMode.equals(ViewMode.VIEWMODE_PLANE) && this.currentImage.url != null && (lastViewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))) {
                super.onImageChanged(this.currentImage);
                lastViewMode = viewMode;
            }
        }

        // Plane mode draws a 4-vertex strip and feeds the same planeTexCoords to both attributes;
        // if buildPlane returns false, nothing is drawn.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            modeIndex = 1;
            GLES20.glUniform1i(modeLoc, modeIndex);
            if (this.buildPlane()) {
                GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.planeVertices);
                GLES20.glEnableVertexAttribArray(this.texCoordLocA);
                GLES20.glVertexAttribPointer(this.texCoordLocA, 2, GLES20.GL_FLOAT, false, 0, this.planeTexCoords);
                GLES20.glEnableVertexAttribArray(this.texCoordLocB);
                GLES20.glVertexAttribPointer(this.texCoordLocB, 2, GLES20.GL_FLOAT, false, 0, this.planeTexCoords);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            // Line-flat uses 2-component positions from vertexA over the full vertexCount.
            if (this.texCoordA != null && this.texCoordsB != null) {
                modeIndex = 2;
                GLES20.glUniform1i(modeLoc, modeIndex);
                GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexA);
                GLES20.glEnableVertexAttribArray(this.texCoordLocA);
                GLES20.glVertexAttribPointer(this.texCoordLocA, 2, GLES20.GL_FLOAT, false, 0, this.texCoordA);
                GLES20.glEnableVertexAttribArray(this.texCoordLocB);
                GLES20.glVertexAttribPointer(this.texCoordLocB, 2, GLES20.GL_FLOAT, false, 0, this.texCoordsB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // Front-back mode makes two draws of vertexCountHalf vertices each: first lens with
            // vertexA and isright 0, then second lens with vertexB and isright 1.
            if (this.texCoordA != null && this.texCoordsB != null) {
                modeIndex = 3;
                GLES20.glUniform1i(modeLoc, modeIndex);
                isRightFlag = 0f; // first lens
                GLES20.glUniform1f(isRightLoc, isRightFlag);

                GLES20.glEnableVertexAttribArray(this.texCoordLocA);
                GLES20.glVertexAttribPointer(this.texCoordLocA, 2, GLES20.GL_FLOAT, false, 0, this.texCoordA);
                GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexA);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCountHalf);

                isRightFlag = 1f; // second lens
                GLES20.glUniform1f(isRightLoc, isRightFlag);

                GLES20.glEnableVertexAttribArray(this.texCoordLocB);
                GLES20.glVertexAttribPointer(this.texCoordLocB, 2, GLES20.GL_FLOAT, false, 0, this.texCoordsB);
                GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCountHalf);
            }
        } else {
            // Sphere mode uses 3-component positions.
            if (this.texCoordA != null && this.texCoordsB != null) {
                modeIndex = 1;
                GLES20.glUniform1i(modeLoc, modeIndex);
                GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.vertexA);
                GLES20.glEnableVertexAttribArray(this.texCoordLocA);
                GLES20.glVertexAttribPointer(this.texCoordLocA, 2, GLES20.GL_FLOAT, false, 0, this.texCoordA);
                GLES20.glEnableVertexAttribArray(this.texCoordLocB);
                GLES20.glVertexAttribPointer(this.texCoordLocB, 2, GLES20.GL_FLOAT, false, 0, this.texCoordsB);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            }
        }
    }

    @Override
    protected void onMatrixUpdated(float[] mvMatrix) {
        if (currentImage != null) {
            // Angles are in degrees and are applied about x, then y, then z, in that order.
            Matrix.rotateM(mvMatrix, 0, currentImage.yawOffset, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(mvMatrix, 0, currentImage.pitchOffset, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(mvMatrix, 0, currentImage.rollOffset, 0.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Links the stitch shaders with fixed attribute names, then caches every location that
     * drawFaces uses; v_masksize receives normalizedYaw.
     */
    @Override
    public void initProgram(Context c) {
        final String vs = ShaderLoader.getStitchVertexSource(c);
        final String fs = ShaderLoader.getStitchFragmentSource(c);
        final int vsh = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vs);
        final int fsh = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fs);
        this.programId = ShaderLoader.linkProgram(vsh, fsh, new String[]{
                "a_Position", "a_TexCoordinateA", "a_TexCoordinateB"
        });

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLoc = GLES20.glGetUniformLocation(programId, "modetype");
        isRightLoc = GLES20.glGetUniformLocation(programId, "isright");
        auxLocation = GLES20.glGetUniformLocation(programId, "v_masksize");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLocA = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordLocB = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");
    }

    /**
     * Same setup as initProgram, but with the video fragment shader; only one of the two is meant
     * to define programId.
     */
    @Override
    public void initProgramVariant(Context c) {
        final String vs = ShaderLoader.getStitchVertexSource(c);
        final String fs = ShaderLoader.getStitchVideoFragmentSource(c);
        final int vsh = ShaderLoader.compileShader(GLES20.GL_VERTEX_SHADER, vs);
        final int fsh = ShaderLoader.compileShader(GLES20.GL_FRAGMENT_SHADER, fs);
        this.programId = ShaderLoader.linkProgram(vsh, fsh, new String[]{
                "a_Position", "a_TexCoordinateA", "a_TexCoordinateB"
        });

        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");
        modeLoc = GLES20.glGetUniformLocation(programId, "modetype");
        isRightLoc = GLES20.glGetUniformLocation(programId, "isright");
        auxLocation = GLES20.glGetUniformLocation(programId, "v_masksize");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLocA = GLES20.glGetAttribLocation(programId, "a_TexCoordinateA");
        texCoordLocB = GLES20.glGetAttribLocation(programId, "a_TexCoordinateB");
    }
}
