/*
 * Picks an EGL configuration for an OpenGL ES 2.0 surface. chooseConfig asks EGL for every config
 * with at least 4 bits per colour channel and ES 2.0 support, optionally logs each one, and passes
 * the array to chooseMatchingConfig. That method keeps the first config whose red, green, blue and
 * alpha sizes equal the requested ones and whose depth and stencil sizes are at least the
 * requested ones. Attribute reads share one single-element scratch array held by the instance, so
 * each query overwrites the previous value.
 */
package com.player.renderer;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	 
	 /**
	  * Colour sizes are matched exactly and depth/stencil only as minimums; e.g. (5, 6, 5, 0, 0,
	  * 0) accepts only an RGB565 config with no alpha, with any depth and stencil.
	  */
	 public ConfigChooser(int r, int g ,int b, int a, int depth, int stencil) {
		 redSize = r;
		 greenSize = g;
		 blueSize = b;
		 alphaSize = a;
		 depthSize = depth;
		 stencilSize = stencil;
	 }

	 // EGL_OPENGL_ES2_BIT
	 private static int es2RenderableBit = 0x0004;
	 
	 /**
	  * Constant false, so chooseConfig skips the per-config attribute dump; set it true to log
	  * every candidate through Log.w.
	  */
	 private final boolean loggingEnabled = false;

	 private String logTag = "ConfigChooser";

	 /* This EGL config specification is used to specify 2.0 rendering.
	 * We use a minimum size of 4 bits for red/green/blue, but will
	 * perform actual matching in chooseMatchingConfig().
	 */
	 private int[] configSpec = new int[]
	 {
	  EGL10.EGL_RED_SIZE, 4,
	  EGL10.EGL_GREEN_SIZE, 4,
	  EGL10.EGL_BLUE_SIZE, 4,
	  EGL10.EGL_RENDERABLE_TYPE, es2RenderableBit,
	  EGL10.EGL_NONE
	 };
	 protected int redSize;
	 protected int greenSize;
	 protected int blueSize;
	 protected int alphaSize;
	 protected int depthSize;
	 protected int stencilSize;

	 public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		 /* Get the number of minimally matching EGL configurations
		 */
		 int[] num_config = new int[1];
		 // Passing a null array with size 0 makes EGL only report how many configs match, so the
		 // array below can be sized exactly.
		 egl.eglChooseConfig(display, configSpec, null, 0, num_config);

		 int numConfigs = num_config[0];

		 // Fails fast when the device offers no ES 2.0 config with at least 4 bits per colour
		 // channel.
		 if (numConfigs <= 0) {
			 throw new IllegalArgumentException("No configs match configSpec");
		 }

		 /* Allocate then read the array of minimally matching EGL configs
		 */
		 EGLConfig[] configs = new EGLConfig[numConfigs];
		 // The second pass fills the array, and num_config is rewritten with the count actually
		 // returned.
		 egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

        if (loggingEnabled) {
            logAllConfigs(egl, display, configs);
        }

		 /* Now return the "best" one
		 */
		 return chooseMatchingConfig(egl, display, configs);
	 }

	 /**
	  * Returns the first passing config in EGL's order, so earlier entries win ties, and returns
	  * null when none pass, e.g. when alpha 8 is requested but every candidate has alpha 0. Depth
	  * and stencil are read first, so colour sizes are queried only for configs that already
	  * qualify.
	  */
	 public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display,
			 EGLConfig[] configs) {
		 for(EGLConfig config : configs) {
			 int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			 int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			 if ((d >= depthSize) && (s >= stencilSize)) {
				 int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				 int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				 int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				 int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				 if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
					 return config;
				 }
			 }
		 }
		 return null;
	 }

	 /**
	  * A failed query yields defaultValue, which is 0 at every call here, so an unreadable depth
	  * or stencil passes only a minimum of 0.
	  */
	 private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		 if (egl.eglGetConfigAttrib(display, config, attribute, attribScratch)) {
			 return attribScratch[0];
		 }
		 return defaultValue;
	 }

	 private void logAllConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		 int numConfigs = configs.length;
		 Log.w(logTag, String.format("%d configurations", numConfigs));
		 for (int i = 0; i < numConfigs; i++) {
			 Log.w(logTag, String.format("Configuration %d:\n", i));
			 logConfigAttribs(egl, display, configs[i]);
		 }
	 }

	 private void logConfigAttribs(EGL10 egl, EGLDisplay display, EGLConfig config) {
		 int[] attributes = {
                 EGL10.EGL_BUFFER_SIZE,
                 EGL10.EGL_ALPHA_SIZE,
                 EGL10.EGL_BLUE_SIZE,
                 EGL10.EGL_GREEN_SIZE,
                 EGL10.EGL_RED_SIZE,
                 EGL10.EGL_DEPTH_SIZE,
                 EGL10.EGL_STENCIL_SIZE,
                 EGL10.EGL_CONFIG_CAVEAT,
                 EGL10.EGL_CONFIG_ID,
                 EGL10.EGL_LEVEL,
                 EGL10.EGL_MAX_PBUFFER_HEIGHT,
                 EGL10.EGL_MAX_PBUFFER_PIXELS,
                 EGL10.EGL_MAX_PBUFFER_WIDTH,
                 EGL10.EGL_NATIVE_RENDERABLE,
                 EGL10.EGL_NATIVE_VISUAL_ID,
                 EGL10.EGL_NATIVE_VISUAL_TYPE,
                 0x3030, // EGL_PRESERVED_RESOURCES (not defined in EGL10)
                 EGL10.EGL_SAMPLES,
                 EGL10.EGL_SAMPLE_BUFFERS,
                 EGL10.EGL_SURFACE_TYPE,
                 EGL10.EGL_TRANSPARENT_TYPE,
                 EGL10.EGL_TRANSPARENT_RED_VALUE,
                 EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                 EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                 0x3039, // EGL_BIND_TO_TEXTURE_RGB (not defined in EGL10)
                 0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                 0x303B, // EGL_MIN_SWAP_INTERVAL
                 0x303C, // EGL_MAX_SWAP_INTERVAL
                 EGL10.EGL_LUMINANCE_SIZE,
                 EGL10.EGL_ALPHA_MASK_SIZE,
                 EGL10.EGL_COLOR_BUFFER_TYPE,
                 EGL10.EGL_RENDERABLE_TYPE,
                 0x3042 // EGL_CONFORMANT
                 };
		 String[] names = { "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE",
                 "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE",
                 "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
                 "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT",
                 "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
                 "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID",
                 "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES",
                 "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
                 "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
                 "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
                 "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
                 "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
                 "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE",
                 "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
                 "EGL_CONFORMANT" };
		 int[] value = new int[1];
		 for (int i = 0; i < attributes.length; i++) {
			 int attribute = attributes[i];
			 String name = names[i];
			 // Names come from the parallel names array, so both arrays must keep the same length
			 // and order. On a failed query the loop calls eglGetError until it reports
			 // EGL_SUCCESS, so no error is left pending for a later check.
			 if ( egl.eglGetConfigAttrib(display, config, attribute, value)) {
				 Log.w(logTag, String.format("  %s: %d\n", name, value[0]));
			 } else {
				 while (egl.eglGetError() != EGL10.EGL_SUCCESS);
			 }
		 }
	 }

	 /**
	  * Scratch buffer used only by getConfigAttrib; the logging path uses its own array.
	  */
	 private int[] attribScratch = new int[1];
	 
}
