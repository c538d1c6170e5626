/*
 * Drives one frame of panorama drawing. resetTouch picks the viewport, projection and view
 * matrices for the current view mode and hands the view matrix to the subclass's drawFaces. In VR
 * mode it runs twice, once per half-screen eye; after each pass it tells the optional
 * ResultListener which eye or default view was drawn. One of the initProgram methods must run
 * first on the GL context, because drawFaces relies on the program and the attribute and uniform
 * locations it stores. Public fields such as fov, the Euler angles, the offsets and viewMode are
 * read fresh on every call, so callers steer the view simply by assigning them between frames.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.geometry.Geometry;
import com.player.geometry.ResultListener;
import com.player.geometry.ShaderLoader;
import com.player.geometry.PanoRenderer.RenderModelType;
import com.player.util.ViewMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public abstract class PanoramaRenderer {
    private ResultListener listener;
    public float roll;
    public float pitch2;
    public float yaw2;
    protected int programId;
    protected int mvpMatrixLocation;
    protected int textureLocation;
    protected int forwardLocation;
    protected int frontLocation;
    protected int positionLocation;
    protected int texCoordLocation;
    protected int spareLocation;
    protected int auxLocation;
    protected float[] projectionMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] leftEyeMatrix = new float[16];
    protected float[] rightEyeMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];
    public int viewWidth;
    public int viewHeight;
    /**
     * Records which pass is being drawn. Subclasses can read it inside drawFaces to tell the left
     * eye, the right eye and the single view apart.
     */
    protected String viewModeType = "viewmodetype_defaulteye";
    public Image currentImage = new Image();
    public float fov = 90.0f;
    public float currentFov;
    public float nearPlane = 0.1f;
    public float fovMax = 90.0f;
    public float eyeSeparation = 0.2f;
    public float translationZ;
    public ViewMode viewMode = ViewMode.VIEWMODE_DEF;
    /**
     * Only the fisheye mode compares it, against the rounded field of view.
     */
    public float fovThreshold = 0.0f;
    /**
     * When true, the per-mode branches leave translationZ and nearPlane at whatever values they
     * last held.
     */
    public boolean fixedFov = false;
    public boolean loaded = false;
    public boolean enabled = true;
    public boolean skipFirstFrame;
    protected float scrollOffset;
    protected int offsetX = 0;
    protected int offsetY = 0;
    public float lineScale = 1.0f;
    public float lineOffsetX = 0.0f;
    public float lineOffsetY = 0.0f;
    public float wideOffsetX = 0.0f;
    public float wideOffsetY = 0.0f;
    private float wideScale = 1.0f;

    protected abstract void drawFaces(float[] matrix);

    /**
     * Does nothing while enabled is false. Otherwise each branch sets the viewport and matrices
     * itself before calling drawFaces.
     */
    public void resetTouch() {
        if (this.enabled) {
            // Reset at the start of every frame, so a value left over from the right-eye pass does
            // not leak into the next mode.
            this.viewModeType = "viewmodetype_defaulteye";
            if (this.viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
                // Identity projection and view, so the subclass geometry is drawn directly in clip
                // space.
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                Matrix.setIdentityM(this.projectionMatrix, 0);
                Matrix.setIdentityM(this.viewMatrix, 0);
                drawFaces(this.viewMatrix);
            } else if (this.viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                Matrix.setIdentityM(this.projectionMatrix, 0);
                Matrix.setIdentityM(this.viewMatrix, 0);
                drawFaces(this.viewMatrix);
            } else if (this.viewMode.equals(ViewMode.VIEWMODE_VR)) {
                // Clamps fov to the range 60 to fovMax and writes the result back. A request of
                // 120 with fovMax 90 stays at 90 on later frames.
                if (this.fov > this.fovMax) {
                    this.fov = this.fovMax;
                } else if (this.fov < 60.0f) {
                    this.fov = 60.0f;
                }
                // Each eye gets half the width, so the aspect ratio is computed from viewWidth *
                // 0.5.
                Matrix.perspectiveM(this.projectionMatrix, 0, this.fov, ((((float) this.viewWidth) * 0.5f) / ((float) this.viewHeight)) * 1.0f, 0.1f, 100.0f);
                float[] eulerAngles = new float[]{this.yaw2, this.pitch2, this.roll};
                GLES20.glViewport(0, 0, this.viewWidth / 2, this.viewHeight);
                this.leftEyeMatrix = Geometry.eulerToMatrix(eulerAngles);
                onMatrixUpdated(this.leftEyeMatrix);
                this.viewModeType = "viewmodetype_leftteye";
                drawFaces(this.leftEyeMatrix);
                if (this.listener != null) {
                    this.listener.onResult(RenderModelType.GLPLAYERRENDERMODELTYPE_LEFTEYE);
                }
                GLES20.glViewport(this.viewWidth / 2, 0, this.viewWidth / 2, this.viewHeight);
                // The right eye differs from the left only in its third Euler component, which is
                // lowered by eyeSeparation (0.2 by default).
                eulerAngles[2] = eulerAngles[2] - this.eyeSeparation;
                this.rightEyeMatrix = Geometry.eulerToMatrix(eulerAngles);
                onMatrixUpdated(this.rightEyeMatrix);
                this.viewModeType = "viewmodetype_righteye";
                drawFaces(this.rightEyeMatrix);
                if (this.listener != null) {
                    this.listener.onResult(RenderModelType.GLPLAYERRENDERMODELTYPE_RIGHTEYE);
                }
            } else if (this.viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                Matrix.setIdentityM(this.projectionMatrix, 0);
                Matrix.setIdentityM(this.viewMatrix, 0);
                // Android's translateM post-multiplies, so the offsets are applied before the
                // scale and end up scaled by it: with lineScale 2 and lineOffsetX 0.1, the picture
                // shifts by 0.2. A z scale of 0 flattens all depth.
                Matrix.scaleM(this.viewMatrix, 0, this.lineScale, this.lineScale, 0.0f);
                Matrix.translateM(this.viewMatrix, 0, this.lineOffsetX, 0.0f, 0.0f);
                Matrix.translateM(this.viewMatrix, 0, 0.0f, this.lineOffsetY, 0.0f);
                drawFaces(this.viewMatrix);
            } else if (this.viewMode.equals(ViewMode.VIEWMODEL_WIDE_ANGLE)) {
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                Matrix.setIdentityM(this.projectionMatrix, 0);
                Matrix.setIdentityM(this.viewMatrix, 0);
                Matrix.scaleM(this.viewMatrix, 0, this.wideScale, this.wideScale, 0.0f);
                Matrix.translateM(this.viewMatrix, 0, this.wideOffsetX, 0.0f, 0.0f);
                Matrix.translateM(this.viewMatrix, 0, 0.0f, this.wideOffsetY, 0.0f);
                drawFaces(this.viewMatrix);
            } else {
                // Each mode below sets currentFov from fov. Unless fixedFov is set, it also
                // chooses how far the scene is pushed along z and where the near plane sits.
                if (this.viewMode.equals(ViewMode.VIEWMODE_FISHEYE)) {
                    if (this.fixedFov) {
                        this.currentFov = this.fov;
                    } else {
                        this.currentFov = this.fov;
                        if (this.currentImage == null || this.currentImage.imageType != 360) {
                            this.translationZ = -1.2f;
                            this.nearPlane = 0.34f;
                        } else if (Math.round(this.currentFov) == this.fovThreshold) {
                            this.translationZ = -1.0f;
                            this.nearPlane = 0.1f;
                        }
                    }
                } else if (this.viewMode.equals(ViewMode.VIEWMODE_LITTLEPLANET)) {
                    if (this.fixedFov) {
                        this.currentFov = this.fov;
                    } else {
                        this.currentFov = this.fov;
                        this.translationZ = -0.9f;
                        this.nearPlane = 0.1f;
                    }
                } else if (this.viewMode.equals(ViewMode.VIEWMODEL_SPHERE)) {
                    if (this.fixedFov) {
                        this.currentFov = this.fov;
                    } else {
                        this.currentFov = this.fov;
                        this.translationZ = -1.2f;
                        this.nearPlane = 0.34f;
                    }
                } else {
                    // Any remaining mode uses no z offset and the near plane at 0.1.
                    this.currentFov = this.fov;
                    if (!this.fixedFov) {
                        this.translationZ = 0.0f;
                        this.nearPlane = 0.1f;
                    }
                }
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                float whRatio = (1.0f * ((float) this.viewWidth)) / ((float) this.viewHeight);
                // Portrait case. For a 90-degree fov and whRatio 0.5, the vertical fov becomes 2 *
                // atan(1 / 0.5), about 126.9 degrees. A 360 image with rollOffset -90 then adds 25
                // degrees, giving about 151.9.
                if (whRatio < 1.0f) {
                    // Convert the horizontal field of view to a vertical one for portrait viewports
                    this.currentFov = (float) ((180.0d * (2.0d * Math.atan2(Math.tan(((3.141592653589793d * ((double) this.currentFov)) / 360.0d) * 1.0d), (double) whRatio))) / 3.141592653589793d);
                    if (this.currentImage != null && this.currentImage.imageType == 360 && this.currentImage.rollOffset == -90.0f) {
                        this.currentFov += 25.0f;
                    }
                }
                // The far plane is fixed at 100, while the near plane comes from the mode branch
                // above.
                Matrix.perspectiveM(this.projectionMatrix, 0, this.currentFov, whRatio, this.nearPlane, 100.0f);
                this.viewMatrix = Geometry.eulerToMatrix(new float[]{this.yaw2, this.pitch2, this.roll});
                // Element 14 is the z translation of the column-major matrix. With CubeRenderer's
                // unit sphere, a value of -1.2 places the sphere's centre 1.2 units in front of
                // the camera, leaving the camera outside it.
                this.viewMatrix[14] = this.translationZ;
                onMatrixUpdated(this.viewMatrix);
                drawFaces(this.viewMatrix);
                if (this.listener != null) {
                    this.listener.onResult(RenderModelType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE);
                }
            }
        }
    }

    public void setWideOffsetX(float offset) {
        this.wideOffsetX = offset;
    }

    public void setWideOffsetY(float offset) {
        this.wideOffsetY = offset;
    }

    public void setWideScale(float scale) {
        this.wideScale = scale;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Subclass hook, called with each eye matrix or the default view matrix just before drawFaces.
     */
    protected void onMatrixUpdated(float[] viewMatrix) {
    }

    /**
     * These getters return the renderer's own arrays rather than copies. resetTouch replaces the
     * array in most perspective passes but overwrites the array in place in the flat modes.
     */
    public float[] getViewMatrix() {
        return this.viewMatrix;
    }

    public float[] getLeftEyeMatrix() {
        return this.leftEyeMatrix;
    }

    public float[] getRightEyeMatrix() {
        return this.rightEyeMatrix;
    }

    public float[] getProjectionMatrix() {
        return this.projectionMatrix;
    }

    public int getProgram() {
        return this.programId;
    }

    public int getPositionLocation() {
        return this.positionLocation;
    }

    public int getTexCoordLocation() {
        return this.texCoordLocation;
    }

    public void onImageChanged(Image image) {
    }

    public void onOffsetChanged(float offset) {
    }

    /**
     * Empty here; CubeRenderer overrides it to release its face textures.
     */
    public void getTouchListener() {
    }

    public Boolean getLoaded() {
        return Boolean.valueOf(this.loaded);
    }

    /**
     * Compiles and links the shared vertex shader with one fragment shader, then caches the
     * locations that drawFaces uses. It needs a current GL context.
     */
    public void initProgram(Context context) {
        String vertexShader = ShaderLoader.getVertexSource(context);
        String fragmentShader = ShaderLoader.getPiFragmentSource(context);
        // 35633 and 35632 are GL_VERTEX_SHADER and GL_FRAGMENT_SHADER.
        int vertexShaderId = ShaderLoader.compileShader(35633, vertexShader);
        int fragmentShaderId = ShaderLoader.compileShader(35632, fragmentShader);
        // The attribute names are bound at link time; the locations are queried again below and
        // stored for drawFaces.
        this.programId = ShaderLoader.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinate"});
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "u_MVPMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "u_Texture");
        this.forwardLocation = GLES20.glGetUniformLocation(this.programId, "forward");
        this.frontLocation = GLES20.glGetUniformLocation(this.programId, "front");
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "a_Position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "a_TexCoordinate");
    }

    /**
     * Identical to initProgram apart from the fragment shader source. Whichever runs last decides
     * programId and the stored locations.
     */
    public void initProgramVariant(Context context) {
        String vertexShader = ShaderLoader.getVertexSource(context);
        String fragmentShader = ShaderLoader.getViFragmentSource(context);
        int vertexShaderId = ShaderLoader.compileShader(35633, vertexShader);
        int fragmentShaderId = ShaderLoader.compileShader(35632, fragmentShader);
        this.programId = ShaderLoader.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinate"});
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programId, "u_MVPMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "u_Texture");
        this.forwardLocation = GLES20.glGetUniformLocation(this.programId, "forward");
        this.frontLocation = GLES20.glGetUniformLocation(this.programId, "front");
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "a_Position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "a_TexCoordinate");
    }

    /**
     * Allocates 4 bytes per float in a direct, native-order buffer so that GL can read the data
     * without conversion.
     */
    public static FloatBuffer toFloatBuffer(float[] v) {
        FloatBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(v);
        // put leaves the position at the end. Resetting it to 0 makes glVertexAttribPointer start
        // reading at the first element.
        fb.position(0);
        return fb;
    }

    public static IntBuffer toIntBuffer(int[] v) {
        IntBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        fb.put(v);
        fb.position(0);
        return fb;
    }
}
