/*
 * Compiles one GLSL shader of the given type on the calling thread's current GL context and
 * returns its handle; on failure it logs the compiler's info log, deletes the shader and throws.
 */
package bf.cloud.render;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderUtil {
    public static int compileShader(int type, String source) {
        int shader = 0;

        // glCreateShader returns 0 on failure, for example with no current context, and that case
        // falls through to the exception below.
        shader = GLES20.glCreateShader(type);


        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] shaderStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, shaderStatus, 0);

            if (shaderStatus[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                Log.e("ShaderHelper", "Error compiling shader: " + info);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        }
        return shader;
    }
}
