/*
 * Loads GLSL shader source text from raw app resources, then compiles and links it with GLES20.
 * Each getter resolves a raw resource by name through ResourceUtil, reads it again on every call,
 * stores the text in its static field and returns it. compileShader and linkProgram need a thread
 * with a current GL context, and both throw a RuntimeException rather than return 0 on failure, so
 * a caller gets either a usable handle or an exception.
 */
package com.player.geometry;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.player.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderLoader {

    /**
     * Each field holds the text its getter last read, and every getter call overwrites it.
     */
    private static String viFragmentSource = null;
    private static String piFragmentSource = null;
    private static String vertexSource = null;

    private static String stitchVertexSource = null;
    private static String stitchFragmentSource = null;
    private static String stitchVideoFragmentSource = null;

    private static String real3dVertexSource = null;
    private static String real3dFragmentSource = null;
    private static String real3dVideoFragmentSource = null;

    private static String fisheyeVertexSource = null;
    private static String fisheyeFragmentSource = null;
    private static String fisheyeVideoFragmentSource = null;

    /**
     * The name passed to ResourceUtil.getRawId must match a raw resource, and the getters below
     * follow the same pattern with their own names.
     */
    public static String getVertexSource(Context context) {
        vertexSource = readRawResource(context, ResourceUtil.getRawId(context, "vertexshader"));
        return vertexSource;
    }

    public static String getViFragmentSource(Context context) {
        viFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshadervi"));
        return viFragmentSource;
    }

    public static String getPiFragmentSource(Context context) {
        piFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderpi"));
        return piFragmentSource;
    }

    public static String getStitchVertexSource(Context context){
        stitchVertexSource = readRawResource(context, ResourceUtil.getRawId(context, "vertexshaderstitch"));
        return stitchVertexSource;
    }

    public static String getStitchFragmentSource(Context context){
        stitchFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderstitch"));
        return stitchFragmentSource;
    }

    public static String getStitchVideoFragmentSource(Context context){
        stitchVideoFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshaderstitchvideo"));
        return stitchVideoFragmentSource;
    }

    public static String getFisheyeVertexSource(Context context){
        fisheyeVertexSource = readRawResource(context, ResourceUtil.getRawId(context, "vertexshader4fisheye"));
        return fisheyeVertexSource;
    }

    public static String getFisheyeFragmentSource(Context context){
        fisheyeFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshader4fisheye"));
        return fisheyeFragmentSource;
    }

    public static String getFisheyeVideoFragmentSource(Context context){
        fisheyeVideoFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragshader4fisheyevideo"));
        return fisheyeVideoFragmentSource;
    }

    public static String getReal3dVertexSource(Context context){
        real3dVertexSource = readRawResource(context, ResourceUtil.getRawId(context, "vertexshaderreal3d"));
        return real3dVertexSource;
    }

    public static String getReal3dFragmentSource(Context context){
        real3dFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragmentshaderreal3d"));
        return real3dFragmentSource;
    }

    public static String getReal3dVideoFragmentSource(Context context){
        real3dVideoFragmentSource = readRawResource(context, ResourceUtil.getRawId(context, "fragmentshadervideoreal3d"));
        return real3dVideoFragmentSource;
    }

    /**
     * Reads the resource as UTF-8 line by line and rejoins the lines with \n, so every line ending
     * becomes \n and non-empty text always ends with one. Any failure, including a missing
     * resource, is rethrown unchecked, and the stream is closed either way.
     */
    private static String readRawResource(Context context, int resourceId) {
        InputStream is = null;
        try {
            Resources res = context.getResources();
            is = res.openRawResource(resourceId);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuffer buffer = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }

            return buffer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Creates a shader of the given type, such as GLES20.GL_VERTEX_SHADER, compiles the source
     * into it and returns its id.
     */
    public static int compileShader(int type, String shaderCode) {

        int shader = GLES20.glCreateShader(type);

        // glCreateShader returns 0 when it fails, which falls through to the exception below.
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);

            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile logs the info log and deletes the shader before the throw, so no
            // shader object is left behind.
            if (compiled[0] == 0) {
                Log.e("TAG", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        }
        return shader;
    }

    /**
     * Attaches both compiled shaders, binds attribute names to locations in array order, links,
     * and returns the program id.
     */
    public static int linkProgram(int vertexShaderId, int fragmentShaderId, String[] attributeNames) {
        int program = GLES20.glCreateProgram();

        if (program != 0) {
            GLES20.glAttachShader(program, vertexShaderId);
            GLES20.glAttachShader(program, fragmentShaderId);

            // Bindings take effect only if made before glLinkProgram, so the names at index 0 and
            // 1 get locations 0 and 1; with null the linker picks the locations.
            if (attributeNames != null) {
                int size = attributeNames.length;
                for (int i = 0; i < size; i++) {
                    GLES20.glBindAttribLocation(program, i, attributeNames[i]);
                }
            }
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On link failure the program is deleted after logging, while the shader ids passed in
            // remain the caller's to delete.
            if (linkStatus[0] == 0) {
                Log.e("TAG", "Error compiling program: "
                        + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        if (program == 0) {
            throw new RuntimeException("Error creating program.");
        }
        return program;
    }

}
