/*
 * Builds a GL ES 2.0 program from two GLSL raw resources: compile reads and compiles each shader,
 * then createProgram attaches both, links them and checks the link status. Each failure is logged
 * under one tag and reported as 0, GL's name for no object, so callers test the result for 0. The
 * GLES20 calls need a current GL context, such as the renderer's GL thread.
 */
package com.quatevo.leengl.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ShaderLoader
{
	private static final String TAG = "ShaderLoader";

	/**
	 * Compiles the GLSL of two raw resources and links them; 0 when either fails.
	 */
	public static int createProgram(Context context, int vertexShaderId, int fragmentShaderId)
	{
		int vertexShader = compile(context, GLES20.GL_VERTEX_SHADER, vertexShaderId);
		int fragmentShader = compile(context, GLES20.GL_FRAGMENT_SHADER, fragmentShaderId);
		// Both shaders are compiled before this check, so a failure in either is logged.
		if (vertexShader == 0 || fragmentShader == 0) {
			return 0;
		}

		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);

		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A status of 0 is GL_FALSE, a failed link.
		if (status[0] == 0) {
			Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int compile(Context context, int type, int resourceId)
	{
		String source;
		try (InputStream in = context.getResources().openRawResource(resourceId)) {
			source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "Cannot read shader " + resourceId, e);
			return 0;
		}

		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
			// The failed shader is freed before 0 is returned.
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
