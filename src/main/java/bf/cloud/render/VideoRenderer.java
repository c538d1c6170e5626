/*
 * Draws video frames onto the inside of the SphereMesh sphere so the viewer can look around a
 * panorama. setupGl() copies the mesh into direct buffers and creates the external texture and the
 * shader program. Each drawFrame() then latches the newest frame from surfaceTexture2 and builds a
 * model matrix from touch angles, the orientation tracker or an injected gyro matrix. It draws
 * once (FULLVIEW) or twice side by side with a horizontal eye shift (FULLVIEW3D). Zoom moves the
 * camera along z inside the sphere instead of changing the field of view, and setters only store
 * state for the next frame.
 */
package bf.cloud.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.utils.MatrixUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class VideoRenderer extends RenderThread implements SurfaceTexture.OnFrameAvailableListener {
    public final static String TAG2 = VideoRenderer.class.getSimpleName();
    // 手势变换
    private float yaw;
    private float pitch;
    private float roll;
    // 缩放
    private final float maxZoomDistance;
    private final float minZoomDistance;
    private float zoomScale;
    private float zoomDistance;
    private final int maxScale;
    private final int minScale;
    /**
     * The camera always looks toward z = -500; eyeOffset is each eye's x shift in stereo mode, so
     * the two cameras are 24 units apart.
     */
    private final float targetZ;
    private final float eyeOffset;

    private int[] textureIds;
    /**
     * Set by onFrameAvailable() and cleared in drawFrame(), both under the lock on this.
     */
    private boolean frameAvailable;
    private int vertexShader;
    private int fragmentShader;
    private int program;
    // 球体数据
    private float[] vertices;
    private float[] texCoords;
    private short[] indices;
    /**
     * Direct native-order copies of the mesh, kept in fields because glVertexAttribPointer and
     * glDrawElements read them from client memory on every frame.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private int positionLocation;
    private int texCoordLocation;
    /**
     * The texture that video frames are queued into; it is separate from the EGL output surface
     * held by the base class.
     */
    private SurfaceTexture surfaceTexture2;
    private Callback callback;
    private boolean gyroscopeEnabled;
    private Context context;
    /**
     * Per-frame scratch matrices, each 16 floats; textureMatrix holds the SurfaceTexture transform
     * of the frame being drawn.
     */
    private float[] modelMatrix;
    private float[] gyroMatrix;
    private float[] viewMatrix;
    private float[] projectionMatrix;
    private float[] mvpMatrix;
    private float[] textureMatrix;

    /**
     * 构造方法
     *
     * @param surfaceTexture
     * @param width          宽
     * @param height         高
     */
    public VideoRenderer(Context context, SurfaceTexture surfaceTexture, int width, int height, String audioExtension, String videoExtension) {
        super(surfaceTexture, width, height, audioExtension, videoExtension);
        // 手势初始化
        this.yaw = BFYConst.DEFAULT_FULL_SIGHT_DEGREE[0];
        this.pitch = BFYConst.DEFAULT_FULL_SIGHT_DEGREE[1];
        this.roll = BFYConst.DEFAULT_FULL_SIGHT_DEGREE[2];
        // 缩放
        this.maxZoomDistance = 380;
        this.minZoomDistance = -100;
        this.maxScale = 4;
        this.minScale = 1;
        this.targetZ = -500;
        this.eyeOffset = 12;
        this.zoomDistance = 200f;
        float diffInner = minZoomDistance;
        // zoomScale is the inverse linear map of zoomDistance: (200 − (−100)) / 480 = 0.625, and 4
        // − 0.625 × 3 = 2.125.
        this.zoomScale = maxScale - (zoomDistance - diffInner) / (maxZoomDistance - minZoomDistance) * (maxScale - minScale);
        this.textureIds = new int[1];
        this.frameAvailable = false;
        this.vertexShader = -1;
        this.fragmentShader = -1;
        this.vertices = null;
        this.texCoords = null;
        this.indices = null;

        this.callback = null;
        this.gyroscopeEnabled = true;
        this.context = context;
        this.modelMatrix = new float[16];
        gyroMatrix = BFYConst.DEFAULT_FULL_SIGHT_DATA_ARRAY;
        viewMatrix = new float[16];
        projectionMatrix = new float[16];
        mvpMatrix = new float[16];
        textureMatrix = new float[16];
        surfaceTexture2 = new SurfaceTexture(textureIds[0]);
        surfaceTexture2.setOnFrameAvailableListener(this);
    }

    /**
     * Drains every pending GL error and logs each with the operation name, stopping when
     * glGetError returns 0.
     */
    private static void checkGlError(String pGlOperation2) {
        for (int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError()) {
            Log.d(TAG2, pGlOperation2 + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Must run on the render thread with the context current, as setupGl() does.
     */
    private void createProgram() {
        // 顶点渲染器
        String vertexShaderCode = "attribute vec3 vPosition;\nattribute vec2 vTexCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "uniform mat4 vertexTransform;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "void main () {\n    " +
                "v_TexCoordinate = (textureTransform * vec4(vTexCoordinate, 0, 1.0)).xy;\n    " +
                "gl_Position = vertexTransform * vec4(vPosition, 1.0);" +
                "}";
        vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        // 片渲染器
        String fragmentShaderCode = "#extension GL_OES_EGL_image_external : require\n precision mediump float;\n" +
                "uniform samplerExternalOES texture;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "void main () {\n    vec4 color = texture2D(texture, v_TexCoordinate);\n    gl_FragColor = color;" +
                "}";
        fragmentShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        // 关联集合
        int vertexShader = this.vertexShader;
        int fragmentShader2 = this.fragmentShader;
        String[] vertexAttributesName = {"texture", "vPosition", "vTexCoordinate", "textureTransform"};
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader2);

            // Attribute locations only take effect when bound before glLinkProgram; vPosition gets
            // 1 and vTexCoordinate gets 2, and setupGl() reads them back by name anyway.
            for (int i = 0; i < 4; ++i) {
                GLES20.glBindAttribLocation(program, i, vertexAttributesName[i]);
            }

            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // On link failure the info log is logged and the program deleted, and the zero handle
            // leads to the exception below.
            if (linkStatus[0] == 0) {
                String errorInfo = GLES20.glGetProgramInfoLog(program);
                Log.e("ShaderHelper", "Error compiling program: " + errorInfo);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        if (program == 0) {
            throw new RuntimeException("Error creating program.");
        } else {
            this.program = program;
        }
    }

    /**
     * Mono path: one draw over the full viewport, with the camera at (0, 0, zoomDistance) looking
     * at (0, 0, -500).
     */
    private void drawView() {
        int u_textureTransformHandle = GLES20.glGetUniformLocation(program, "textureTransform");
        int u_vertexTransformHandle = GLES20.glGetUniformLocation(program, "vertexTransform");

        GLES20.glViewport(0, 0, width, height);
        // Resetting to identity each frame stops rotations from stacking, because the rotate
        // helpers apply to the matrix already there.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        if (controlMode == BFVRConst.ControlMode.TOUCH) {
            // Pitch first, then yaw, both in radians: 30° becomes 30 × π / 180 ≈ 0.524.
            MatrixUtil.m4RotateX(modelMatrix, modelMatrix, (float) (pitch * Math.PI / 180));
            MatrixUtil.m4RotateY(modelMatrix, modelMatrix, (float) (yaw * Math.PI / 180));
        } else if (controlMode == BFVRConst.ControlMode.GYROSCOPE) {
            if (gyroscopeEnabled) {
                orientationTracker.getRotationMatrix(modelMatrix);
            } else {
                // Locking on the string literal shares one monitor with setGyroMatrix, because
                // equal literals are one interned object. The copy only happens when the lengths
                // match; otherwise modelMatrix stays identity.
                synchronized ("m4RotateBack") {
                    if (modelMatrix.length == gyroMatrix.length) {
                        for (int i = 0; i < modelMatrix.length; i++)
                            modelMatrix[i] = gyroMatrix[i];
                    }
                }
            }
            if (callback != null) {
                Callback currentCallback = callback;
                float[] matrix = modelMatrix;
            }
        }
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, zoomDistance, 0.0f, 0.0f, targetZ, 0.0f, 1.0f, 0.0f);
        // 70° vertical field of view at the surface's aspect ratio; the far plane of 1000 exceeds
        // the farthest sphere point (380 + 400 = 780).
        Matrix.perspectiveM(projectionMatrix, 0, 70, width / (float) height, 0.1f, 1000.0f);
        // MVP = projection × view × model, built into mvpMatrix with two multiplies.
        MatrixUtil.m4Multiply(mvpMatrix, projectionMatrix, viewMatrix);
        MatrixUtil.m4Multiply(mvpMatrix, mvpMatrix, modelMatrix);

        GLES20.glUniformMatrix4fv(u_textureTransformHandle, 1, false, textureMatrix, 0);
        GLES20.glUniformMatrix4fv(u_vertexTransformHandle, 1, false, mvpMatrix, 0);

        // Draws every index as triangles (15120 for a 5° step) from the client-side index buffer,
        // using the attribute pointers set once in setupGl().
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * 设置缩放
     *
     * @param pFactor 缩放系数
     */
    public final void setZoom(float pFactor) {
        // Maps a target scale to a camera distance on a line where scale 4 gives -100 and scale 1
        // gives 380, and ignores a target at or past either bound. zoomScale itself is not changed
        // here. Example: zoomScale 2.125 with factor 1 gives (4 − 2.125) / 3 = 0.625, and 0.625 ×
        // 480 − 100 = 200.
        float targetScale = zoomScale * pFactor;
        // 放大
        if (targetScale >= maxScale) {
            return;
        }
        // 缩小
        if (targetScale <= minScale) {
            return;
        }
        float scaleDiff = (maxScale - targetScale) / (maxScale - minScale);
        float diffMaxMin = maxZoomDistance - minZoomDistance;
        zoomDistance = scaleDiff * diffMaxMin + minZoomDistance;
    }

    /**
     * 滑动时仰视角
     *
     * @param pYaw
     * @param pPitch
     */
    public final void setRotation(float pYaw, float pPitch) {
        // Java's % keeps the sign, so negatives are moved into [0, 360): -30 stays -30 after %,
        // then becomes 330; 725 becomes 5.
        yaw = pYaw % 360;
        if (yaw >= 360) {
            yaw -= 360;
        }
        if (yaw < 0) {
            yaw += 360;
        }
        // Clamped to [-90, 90] so the view cannot pitch past straight up or down.
        pitch = Math.max(Math.min(pPitch, 90), -90);
        if (callback != null) {
            Callback currentCallback = callback;
            float currentYaw = yaw;
            float currentPitch = pitch;
            float currentRoll = roll;
        }
    }

    /**
     * 设置视角
     *
     * @param yaw
     * @param pitch
     * @param roll
     */
    public final void setOrientation(float yaw, float pitch, float roll) {
        // Unlike setRotation, a negative yaw stays negative and pitch is not clamped; apart from %
        // 360 the values are stored as given.
        this.yaw = yaw % 360;
        this.pitch = pitch;
        this.roll = roll;
    }

    /**
     * 回调
     *
     * @param callback
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 陀螺仪开启状态
     *
     * @param enabled
     */
    public final void setGyroscopeEnabled(boolean enabled) {
        // When false, gyroscope mode uses the matrix from setGyroMatrix instead of asking the
        // tracker.
        gyroscopeEnabled = enabled;
    }

    public final void setGyroMatrix(float[] matrix) {
        synchronized ("m4RotateBack") {
            // Stores the caller's array by reference under the same lock as the draw paths, so the
            // reference changes only between the 16-element copies, never during one.
            gyroMatrix = matrix;
        }
    }

    @Override
    protected final boolean drawFrame() {
        // 更新画面
        synchronized (this) {
            // updateTexImage() latches the newest queued frame into the external texture and needs
            // this thread's GL context; the transform matrix belongs to that frame. It runs on
            // every pass, whether or not frameAvailable is set.
            surfaceTexture2.updateTexImage();
            surfaceTexture2.getTransformMatrix(textureMatrix);
            frameAvailable = false;
        }
        // 背景色
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Every mode other than FULLVIEW3D, FULLVIEW included, takes the mono path.
        if (renderMode == BFVRConst.RenderMode.FULLVIEW) {
            drawView();
        } else if (renderMode == BFVRConst.RenderMode.FULLVIEW3D) {
            // Uniform locations are looked up on each frame; they stay fixed for a linked program.
            int u_textureTransformHandle = GLES20.glGetUniformLocation(program, "textureTransform");
            int u_vertexTransformHandle = GLES20.glGetUniformLocation(program, "vertexTransform");
            // Each eye gets half the width and the full height: for 1920 × 1080 the left viewport
            // is (0, 0, 960, 1080) and the right one starts at x 960.
            float x1 = (width / 2f) * 0 / 2;
            float y1 = (height / 2f) * 0 / 2;
            float x2 = (width / 2f) * 1;
            float y2 = (height) * 1;

            //left side
            GLES20.glViewport((int) x1, (int) y1, (int) x2, (int) y2);

            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.setIdentityM(projectionMatrix, 0);
            if (controlMode == BFVRConst.ControlMode.TOUCH) {
                MatrixUtil.m4RotateX(modelMatrix, modelMatrix, (float) (pitch * Math.PI / 180));
                MatrixUtil.m4RotateY(modelMatrix, modelMatrix, (float) (yaw * Math.PI / 180));
            } else if (controlMode == BFVRConst.ControlMode.GYROSCOPE) {
                if (gyroscopeEnabled) {
                    orientationTracker.getRotationMatrix(modelMatrix);
                } else {
                    synchronized ("m4RotateBack") {
                        if (modelMatrix.length == gyroMatrix.length) {
                            for (int i = 0; i < modelMatrix.length; i++)
                                modelMatrix[i] = gyroMatrix[i];
                        }
                    }
                }
                // 叠加默认偏转角
                MatrixUtil.m4RotateX(modelMatrix, modelMatrix, (float) (BFYConst.DEFAULT_FULL_SIGHT_DEGREE[1] * Math.PI / 180));
                MatrixUtil.m4RotateY(modelMatrix, modelMatrix, (float) (BFYConst.DEFAULT_FULL_SIGHT_DEGREE[0] * Math.PI / 180));
                if (callback != null) {
                    Callback currentCallback = callback;
                    float[] matrix = modelMatrix;
                }
            }

            // Left eye: the camera and its target both move by -12 on x, so the eyes look in
            // parallel instead of converging.
            float halfEyeOffset = eyeOffset;
            Matrix.setLookAtM(viewMatrix, 0, -halfEyeOffset, 0f, zoomDistance,
                    -halfEyeOffset, 0.0f, targetZ, 0.0f, 1.0f, 0.0f);
            // 60° field of view over a half-width viewport; width / 2 is integer division, so an
            // odd width loses one pixel from the ratio.
            Matrix.perspectiveM(projectionMatrix, 0, 60, (width / 2) / (float) height, 0.1f, 1000.0f);
            MatrixUtil.m4Multiply(mvpMatrix, projectionMatrix, viewMatrix);
            MatrixUtil.m4Multiply(mvpMatrix, mvpMatrix, modelMatrix);

            GLES20.glUniformMatrix4fv(u_textureTransformHandle, 1, false, textureMatrix, 0);
            GLES20.glUniformMatrix4fv(u_vertexTransformHandle, 1, false, mvpMatrix, 0);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

            //right side
            GLES20.glViewport(width / 2 + (int) x1, (int) y1, (int) x2, (int) y2);

            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.setIdentityM(projectionMatrix, 0);
            if (controlMode == BFVRConst.ControlMode.TOUCH) {
                MatrixUtil.m4RotateX(modelMatrix, modelMatrix, (float) (pitch * Math.PI / 180));
                MatrixUtil.m4RotateY(modelMatrix, modelMatrix, (float) (yaw * Math.PI / 180));
            } else if (controlMode == BFVRConst.ControlMode.GYROSCOPE) {
                if (gyroscopeEnabled) {
                    orientationTracker.getRotationMatrix(modelMatrix);
                } else {
                    synchronized ("m4RotateBack") {
                        if (modelMatrix.length == gyroMatrix.length) {
                            for (int i = 0; i < modelMatrix.length; i++)
                                modelMatrix[i] = gyroMatrix[i];
                        }
                    }
                }
                // 叠加默认偏转角
                MatrixUtil.m4RotateX(modelMatrix, modelMatrix, (float) (BFYConst.DEFAULT_FULL_SIGHT_DEGREE[1] * Math.PI / 180));
                MatrixUtil.m4RotateY(modelMatrix, modelMatrix, (float) (BFYConst.DEFAULT_FULL_SIGHT_DEGREE[0] * Math.PI / 180));
                if (callback != null) {
                    Callback currentCallback = callback;
                    float[] matrix = modelMatrix;
                }
            }

            float halfEyeOffset2 = eyeOffset;
            // Right eye mirrors the left one with +12 on x.
            Matrix.setLookAtM(viewMatrix, 0, halfEyeOffset2, 0f, zoomDistance,
                    halfEyeOffset2, 0.0f, targetZ, 0.0f, 1.0f, 0.0f);
            Matrix.perspectiveM(projectionMatrix, 0, 60, (width / 2) / (float) height, 0.1f, 1000.0f);
            MatrixUtil.m4Multiply(mvpMatrix, projectionMatrix, viewMatrix);
            MatrixUtil.m4Multiply(mvpMatrix, mvpMatrix, modelMatrix);

            GLES20.glUniformMatrix4fv(u_textureTransformHandle, 1, false, textureMatrix, 0);
            GLES20.glUniformMatrix4fv(u_vertexTransformHandle, 1, false, mvpMatrix, 0);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            drawView();
        }
        return true;
    }

    @Override
    protected final void setupGl() {
        // 球体数据
        ArrayList<Float> texCoordsArr = SphereMesh.getTexCoords();
        ArrayList<Float> verticesArr = SphereMesh.getVertices();
        ArrayList<Short> indicesArr = SphereMesh.getIndices();

        // Unboxes each list into a primitive array; a 5° step gives 8103 vertex floats, 5402
        // texture floats and 15120 indices.
        vertices = new float[verticesArr.size()];
        for (int i = 0; i < verticesArr.size(); ++i) {
            vertices[i] = verticesArr.get(i);
        }
        // 纹理坐标
        texCoords = new float[texCoordsArr.size()];
        for (int i = 0; i < texCoordsArr.size(); ++i) {
            texCoords[i] = texCoordsArr.get(i);
        }
        // 索引数组
        indices = new short[indicesArr.size()];
        for (int i = 0; i < indicesArr.size(); ++i) {
            indices[i] = indicesArr.get(i);
        }
        // 索引
        indexBuffer = ByteBuffer.allocateDirect(indicesArr.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        // 顶点
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        // 纹理
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
        // 更新纹理id
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);
        checkGlError("Texture generate");
        // Bound as an external OES texture, the target that the fragment shader's
        // samplerExternalOES reads.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        checkGlError("Texture bind");
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Created only when missing; the one from the constructor is moved onto the generated texture.
        if (surfaceTexture2 == null) {
            surfaceTexture2 = new SurfaceTexture(textureIds[0]);
            surfaceTexture2.setOnFrameAvailableListener(this);
        } else {
            surfaceTexture2.detachFromGLContext();
            surfaceTexture2.attachToGLContext(textureIds[0]);
        }
        // 创建shader program的handle
        createProgram();
        GLES20.glUseProgram(program);
        int texLocation = GLES20.glGetUniformLocation(program, "texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "vTexCoordinate");
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Positions are 3 tightly packed floats per vertex (stride 0); the texture coordinates
        // below are 2.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler uniform reads texture unit 0, the unit made active above.
        GLES20.glUniform1i(texLocation, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // The buffers hold their own copies, so the shared mesh lists can be emptied; a later
        // getter call rebuilds them.
        SphereMesh.reset();
    }

    /**
     * Multiplies the stored scale and clamps it into [1, 4]: 2.125 × 2 = 4.25 becomes 4. The
     * camera distance is not changed here; setZoom() does that.
     */
    public final void scaleZoom(float pFactor) {
        zoomScale *= pFactor;
        // 将图像尽可能的放大
        if (zoomScale >= maxScale) {
            zoomScale = maxScale;
        }
        // 将图放的尽可能小
        if (zoomScale <= minScale) {
            zoomScale = minScale;
        }
    }

    /**
     * pData must hold at least three elements, filled with yaw, pitch and roll.
     */
    public final void getOrientation(float[] pData) {
        pData[0] = yaw;
        pData[1] = pitch;
        pData[2] = roll;
    }

    @Override
    protected final void release() {
        GLES20.glDeleteTextures(1, textureIds, 0);
        GLES20.glDeleteProgram(program);
        surfaceTexture2.release();
        surfaceTexture2.setOnFrameAvailableListener(null);
    }

    /**
     * Frames queued into this texture are what drawFrame() latches and shows.
     */
    public final SurfaceTexture getSurfaceTexture() {
        return surfaceTexture2;
    }

    public final float getYaw() {
        return yaw;
    }

    public final float getPitch() {
        return pitch;
    }

    public final float getZoom() {
        return zoomScale;
    }

    /**
     * 停止渲染并删除着色器
     */
    public final void dispose() {
        try {
            this.stop();
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        } catch (Exception e) {

        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
        }
    }

    /**
     * Declares no methods; the renderer only checks a stored callback against null.
     */
    public static interface Callback {
    }
}
