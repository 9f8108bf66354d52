/*
 * Builds a GLSL program from two shader files on the class path. The constructor creates the
 * program, compiles the vertex and fragment sources and attaches both. Callers then bind
 * attributes with addAttribute, call link, look up uniforms and call use before drawing. Load and
 * compile failures are only logged, so construction carries on after them.
 */
package com.cyrolia.puzzlemannew.opengl.utils;

import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GLProgram {

	private final int program;
	private final ArrayList<String> attributes = new ArrayList<String>();
	private int vertShader, fragShader;

	public GLProgram(String vert, String frag) {
		this.program = GLES20.glCreateProgram();

		if (!compileShader(vert, GLES20.GL_VERTEX_SHADER)) {
			Log.d("DEBUG", "Failed to compile vertex shader");
		}

		if (!compileShader(frag, GLES20.GL_FRAGMENT_SHADER)) {
			Log.d("DEBUG", "Failed to compile fragment shader");
		}

		GLES20.glAttachShader(this.program, this.vertShader);
		GLES20.glAttachShader(this.program, this.fragShader);
	}

	private boolean compileShader(String filename, int type) {
		String source = null;

		boolean answer = false;

		try {
			// Sources are read through the class loader under res/raw. A missing file or read
			// error is caught here and leaves source null.
			String path = "res/raw/" + filename;
			InputStream is = getClass().getClassLoader().getResourceAsStream(path);
			source = convertStreamToString(is);	
		} catch (Exception e) {
			Log.d("DEBUG", "failed to load");
		}

		if (source == null) {
			Log.d("DEBUG", "Failed to load vertex shader");
		}
		else if (type == GLES20.GL_VERTEX_SHADER) {

			this.vertShader = GLES20.glCreateShader(type);// aqui va el tipus de
															// shader
			GLES20.glShaderSource(this.vertShader, source);
			GLES20.glCompileShader(this.vertShader);

			final int[] status = new int[1];
			GLES20.glGetShaderiv(this.vertShader, GLES20.GL_COMPILE_STATUS,
					status, 0);
			// Only a GL_TRUE compile status counts as success; otherwise the shader object is
			// deleted and false is returned.
			if (status[0] == GLES20.GL_TRUE) {
				answer = true;
			} else {
				GLES20.glDeleteShader(this.vertShader);
			}

		} else {
			this.fragShader = GLES20.glCreateShader(type);// aqui va el tipus de
															// shader
			GLES20.glShaderSource(this.fragShader, source);
			GLES20.glCompileShader(this.fragShader);

			final int[] status = new int[1];
			GLES20.glGetShaderiv(this.fragShader, GLES20.GL_COMPILE_STATUS,
					status, 0);
			if (status[0] == GLES20.GL_TRUE) {
				answer = true;
			} else {
				GLES20.glDeleteShader(this.fragShader);
			}
		}

		return answer;

	}

	public void addAttribute(String attribute) {
		// Each new name is bound to its position in the list: the first attribute added gets
		// location 0, the next 1, and so on, and a repeated name is ignored. Bindings take effect
		// at the next link, so call this before link.
		if (!this.attributes.contains(attribute)) {
			this.attributes.add(attribute);
			GLES20.glBindAttribLocation(this.program,
					this.attributes.indexOf(attribute), attribute);
		}
	}

	public int attributeIndex(String attribute) {
		// Returns -1 for a name never added.
		return this.attributes.indexOf(attribute);
	}

	public int uniformIndex(String uniform) {
		// Gives -1 for a name that is not an active uniform; only meaningful after link.
		return GLES20.glGetUniformLocation(this.program, uniform);
	}

	public void link() {

		final int[] status = new int[1];
		GLES20.glLinkProgram(this.program);
		GLES20.glValidateProgram(this.program);

		GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, status, 0);

		// After a successful link the shader objects are no longer needed. Deleting them while
		// attached only flags them, and GL frees them together with the program.
		if (status[0] != GLES20.GL_FALSE) {
			GLES20.glDeleteShader(this.vertShader);
			GLES20.glDeleteShader(this.fragShader);
		}
	}

	public void use() {
		GLES20.glUseProgram(this.program);
	}
	
	private static String convertStreamToString(InputStream is) throws Exception {
        // A null stream makes the reader constructor throw, which compileShader catches. Each line
        // gets a trailing newline because readLine strips line endings.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
}
