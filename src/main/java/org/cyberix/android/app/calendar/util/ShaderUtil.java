/*
 * Builds an OpenGL ES 2.0 program from vertex and fragment shader source. Each source is compiled
 * into its own shader object, both are attached to a new program, and the program is linked before
 * its handle is returned. Like any GLES20 call, it must run on a thread with a current GL context.
 */
package org.cyberix.android.app.calendar.util;

import android.opengl.GLES20;

/**
 * Класс, помогающий в компиляции шейдерных программ
 */
public abstract class ShaderUtil {

    public static int createProgram(String vertexCode, String fragmentCode) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        return program;
    }

    private static int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }
}
