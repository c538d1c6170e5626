/*
 * Owns an EGL display, window surface and context on its own thread and runs a fixed-rate draw
 * loop into the given SurfaceTexture. The constructor starts the thread at once. run() sets up EGL
 * and makes the context current, then calls the subclass hooks in a fixed order: setupGl() once,
 * drawFrame() plus a buffer swap on every pass, and release() once after stop() clears the running
 * flag. The setters only store values, and the subclass reads them on its next frame, including
 * width and height for its viewport.
 */
package bf.cloud.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.util.Log;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.base.BFYConst;
import bf.cloud.android.modules.player.exoplayer.HlsRendererBuilder;

import vr.sensor.gyro.tracking.core.OrientationTracker;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 渲染线程基类
 */
public abstract class RenderThread extends HlsRendererBuilder implements Runnable {
    public static String TAG = RenderThread.class.getSimpleName();
    /**
     * Source of the rotation matrix in gyroscope mode; the subclass calls it without a null check,
     * so it must be set before such a frame is drawn.
     */
    protected OrientationTracker orientationTracker;

    private EGL10 egl;
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;

    protected BFVRConst.RenderMode renderMode = BFYConst.DEFAULT_FULL_SIGHT_RENDER_MODE;
    protected BFVRConst.ControlMode controlMode = BFYConst.DEFAULT_FULL_SIGHT_CONTROL_MODE;

    protected final SurfaceTexture surfaceTexture;
    protected int width;
    protected int height;
    /**
     * Cleared by stop() or finalize(); the loop checks it once per pass, so the current frame
     * finishes before teardown.
     */
    private volatile boolean running = false;

    /**
     * 构造方法
     *
     * @param surfaceTexture 输出画面
     * @param width          宽
     * @param height         高
     */
    public RenderThread(SurfaceTexture surfaceTexture, int width, int height, String audioExtension, String videoExtension) {
        super(audioExtension, videoExtension);
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
        // Set before start() so the loop's first check after setupGl() finds it true.
        running = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 宽高调整
     *
     * @param width
     * @param height
     */
    public final void setSize(int width, int height) {
        // Takes effect on the next frame, when the subclass sets its viewport from these values.
        this.width = width;
        this.height = height;
    }

    /**
     * 设置陀螺仪方向来源
     *
     * @param orientationTracker
     */
    public final void setOrientationTracker(OrientationTracker orientationTracker) {
        this.orientationTracker = orientationTracker;
    }

    /**
     * 控制方式
     *
     * @param controlMode
     */
    public final void setControlMode(BFVRConst.ControlMode controlMode) {
        this.controlMode = controlMode;
    }

    /**
     * 渲染方式
     *
     * @param renderMode
     */
    public final void setRenderMode(BFVRConst.RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * 画面帧
     */
    protected abstract boolean drawFrame();

    /**
     * openGL设置
     */
    protected abstract void setupGl();

    /**
     * 释放资源
     */
    protected abstract void release();

    /**
     * 停止
     */
    public final void stop() {
        // Only requests the end of the loop; cleanup then happens on the render thread after the
        // current frame.
        this.running = false;
    }

    /**
     * 资源释放
     *
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
        super.finalize();
        this.running = false;
    }

    @Override
    public void run() {
        // 初始化
        Log.d(TAG, "OpenGL init OK. start draw...");
        /*   get current context-handle */
        egl = (EGL10) EGLContext.getEGL();
        // The display must be initialized first because config choice, surface creation and
        // context creation all take eglDisplay.
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        // Requests 8-bit RGBA with no depth or stencil buffer, so drawing cannot rely on a depth
        // test.
        int[] configSpec = {
                EGL10.EGL_RENDERABLE_TYPE, 4, // OpenGL ES 2
                EGL10.EGL_RED_SIZE, 8, // 指定 RGB bit 值
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGLConfig config = null;
        // Only one config is requested; if none matches, config stays null and is passed on as it
        // is.
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfigs)) {
            throw new IllegalArgumentException("Failed to choose config:" + GLUtils.getEGLErrorString(egl.eglGetError()));
        } else {
            if (numConfigs[0] > 0) {
                config = configs[0];
            }
        }

        // The caller's SurfaceTexture becomes the window surface, so every swapped frame lands
        // there.
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surfaceTexture, null);
        eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, new int[]{
                0x3098, 2, EGL10.EGL_NONE});

        // Failures in these checks are caught and printed, then EGL is torn down and the thread
        // ends without running setupGl() or the loop.
        try {
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("GL error:" + GLUtils.getEGLErrorString(egl.eglGetError()));
            }

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("GL Make current Error" + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(eglDisplay, eglSurface);
            }
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
            return;
        }

        // Called after eglMakeCurrent so that its GL calls go to this thread's context.
        setupGl();
        /// 开启openGl循环
        while (running) {
            drawFrame();
            egl.eglSwapBuffers(eglDisplay, eglSurface);
            try {
                // Sleeping 20 ms per pass caps the loop at about 50 frames per second, minus the
                // draw time.
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // release() runs while the context is still current, so the subclass can delete its GL
        // objects; only then is the context unbound and EGL torn down.
        release();

        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        Log.d(TAG, "OpenGL deinit OK.");
    }

}
