package com.player.util;

import android.opengl.GLES20;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLUtil {
    /**
     * The OpenGL ES version of the current GL context ("OpenGL ES 3.2 ..." gives 3.2), or 0 when
     * no context answers on this thread.
     */
    public static float getGlVersion() {
        String version = GLES20.glGetString(GLES20.GL_VERSION);
        if (version != null) {
            Matcher matcher = Pattern.compile("(\\d+\\.\\d+)").matcher(version);
            if (matcher.find()) {
                return Float.parseFloat(matcher.group(1));
            }
        }
        return 0f;
    }
}
