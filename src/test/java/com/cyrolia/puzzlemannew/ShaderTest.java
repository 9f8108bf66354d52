/*
 * Runs glslangValidator on each of the four shader sources in src/main/res/raw, passing the stage
 * with -S, and fails with the tool's output whenever its exit code is not zero.
 */
package com.cyrolia.puzzlemannew;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * GL draws nothing under Robolectric, so the shaders are compiled here by Debian's
 * glslangValidator, as GLSL ES 1.00.
 */
public class ShaderTest {
	@Test
	public void shadersCompile() throws Exception {
		String[][] shaders = {{"rectangle_shader_vsh", "vert"}, {"rectangle_shader_fsh", "frag"}, {"ficha_vsh", "vert"}, {"ficha_fsh", "frag"}};
		for (String[] shader : shaders) {
			// redirectErrorStream merges the tool's errors into its standard output, so the single
			// read below collects every message.
			Process validator = new ProcessBuilder("glslangValidator", "-S", shader[1], "src/main/res/raw/" + shader[0]).redirectErrorStream(true).start();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try (InputStream in = validator.getInputStream()) {
				byte[] buffer = new byte[4096];
				// The output is read fully before waitFor, so the tool cannot block on a full pipe
				// while the test is waiting for it to exit.
				for (int n; (n = in.read(buffer)) > 0;) output.write(buffer, 0, n);
			}
			assertEquals(shader[0] + ": " + output, 0, validator.waitFor());
		}
	}
}
