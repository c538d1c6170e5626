/*
 * GLSurfaceView that, in both constructors, installs the ES 2.0 context factory and an RGB565
 * config chooser with no alpha before any renderer is set, as GLSurfaceView requires.
 */
package com.player.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class PanoPlayerSurfaceView extends GLSurfaceView {

	public PanoPlayerSurfaceView(Context context) {
        super(context);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
    }

    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
    }
}
