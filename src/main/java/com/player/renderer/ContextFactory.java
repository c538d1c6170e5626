/*
 * Creates and destroys the EGL context for the GL surface, requesting client version 2 and logging
 * any EGL errors reported just before and just after creation.
 */
package com.player.renderer;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLSurfaceView.EGLContextFactory {
    private static int contextClientVersion = 0x3098; // EGL_CONTEXT_CLIENT_VERSION;
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        Log.e("ContextFactory", "creating OpenGL ES 2.0 context");
        // Reads out errors left by earlier EGL calls, so the report after creation shows only
        // errors raised by eglCreateContext.
        logEglErrors("Before eglCreateContext", egl);
        int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE };
        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        logEglErrors("After eglCreateContext", egl);
        return context;
    }

    public void destroyContext(EGL10 egl, EGLDisplay display,
            EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
    
    private void logEglErrors(String caller, EGL10 egl) {
        int error;
        // eglGetError returns the pending error and resets it, so the loop ends once EGL_SUCCESS
        // comes back.
        while ((error = egl.eglGetError()) != javax.microedition.khronos.egl.EGL10.EGL_SUCCESS) {
            Log.e("ContextFactory", String.format("%s: EGL error: 0x%x", caller, error));
        }
    }

 }
