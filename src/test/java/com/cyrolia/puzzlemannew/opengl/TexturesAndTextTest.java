/*
 * Replaces parts of Robolectric's GLES20 with RecordingGLES20, which writes each texture gen,
 * delete, bind and unit change as a string in a static list. It reports 0 vertex texture units (8
 * for any other integer queried), remembers the buffer set for each attribute index, and on every
 * draw stores the buffers of attributes 0 and 1. Before each test, the TextureManager is reloaded
 * and the call and draw records are cleared. The tests then load textures through loadTexture
 * followed by unloadLoadLoop and read what GL was asked.
 */
package com.cyrolia.puzzlemannew.opengl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.opengl.GLES20;

import com.cyrolia.puzzlemannew.R;
import com.cyrolia.puzzlemannew.main.GameClass;
import com.cyrolia.puzzlemannew.opengl.structs.ShaderOrthoParams;
import com.cyrolia.puzzlemannew.opengl.utils.GLTextPantalla;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game's GL objects ask of GL: the TextureManager's sharing, binding and unit
 * rules, and the GL text. GL is the Robolectric one, which also records the calls looked at here,
 * on a device whose vertex shaders can read no texture (ES 2.0 allows it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TexturesAndTextTest.RecordingGLES20.class)
public class TexturesAndTextTest {
	@Implements(GLES20.class)
	public static class RecordingGLES20 extends ShadowGLES20 {
		static final List<String> calls = new ArrayList<String>();
		static final Map<Integer, Buffer> pointers = new HashMap<Integer, Buffer>();
		static final List<Buffer[]> drawn = new ArrayList<Buffer[]>();

		@Implementation
		protected static void glGenTextures(int n, int[] textures, int offset) {
			// Delegates first so that each texture gets a distinct name, then records the name
			// written at offset.
			ShadowGLES20.glGenTextures(n, textures, offset);
			calls.add("gen " + textures[offset]);
		}

		@Implementation
		protected static void glDeleteTextures(int n, int[] textures, int offset) {
			calls.add("delete " + textures[offset]);
		}

		@Implementation
		protected static void glBindTexture(int target, int texture) {
			calls.add("bind " + texture);
		}

		@Implementation
		protected static void glActiveTexture(int texture) {
			// Stores the unit as an index, so GL_TEXTURE2 is recorded as "unit 2".
			calls.add("unit " + (texture - GLES20.GL_TEXTURE0));
		}

		@Implementation
		protected static void glGetIntegerv(int name, int[] params, int offset) {
			params[offset] = name == GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS ? 0 : 8;
		}

		@Implementation
		protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
			pointers.put(index, data);
		}

		@Implementation
		protected static void glDrawArrays(int mode, int first, int count) {
			// Keeps the buffers current at draw time for attributes 0 and 1, so each draw can
			// later be checked for which buffer fed which attribute.
			drawn.add(new Buffer[] {pointers.get(0), pointers.get(1)});
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final TextureManager manager = new TextureManager();
	private final List<String> calls = RecordingGLES20.calls;

	@Before
	public void newGLContext() {
		// The lists are static and shared by every test, which is why they are emptied here after
		// the manager is reloaded.
		manager.reload();
		calls.clear();
		RecordingGLES20.drawn.clear();
	}

	/**
	 * Queues the texture with loadTexture and runs unloadLoadLoop once, after which idTexture can
	 * be read.
	 */
	private Texture loaded(Texture texture) {
		manager.loadTexture(texture);
		manager.unloadLoadLoop(context);
		return texture;
	}

	@Test
	public void oneTextureServesEqualPicturesUntilTheLastIsUnloaded() {
		Texture a = loaded(new TextureFromResource(R.drawable.sun));
		Texture b = loaded(new TextureFromResource(R.drawable.sun));
		Texture c = loaded(new TextureFromResource(R.drawable.sun));
		assertEquals(a.idTexture, c.idTexture);
		manager.unLoadTexture(a);
		manager.unloadLoadLoop(context);
		// With three equal pictures sharing one name, unloading one of them must delete nothing;
		// deleting the name once takes all three unloads.
		assertEquals(0, Collections.frequency(calls, "delete " + a.idTexture));

		manager.unLoadTexture(b);
		manager.unLoadTexture(c);
		manager.unloadLoadLoop(context);
		assertEquals(1, Collections.frequency(calls, "delete " + a.idTexture));
	}

	@Test
	public void aTextureUploadedOverABoundOneLetsItBeBoundAgain() {
		Texture sun = loaded(new TextureFromResource(R.drawable.sun));
		manager.bindTexture(sun.idTexture);
		loaded(new TextureFromResource(R.drawable.lake));
		// Clearing here limits the check to the calls made by the next bind, which must reach GL
		// exactly once even though sun was bound earlier.
		calls.clear();
		manager.bindTexture(sun.idTexture);
		assertEquals(asList("bind " + sun.idTexture), calls);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatCannotBeReadGivesItsTextureNameBack() {
		Texture missing = loaded(new TextureFromFile(new File(context.getFilesDir(), "missing.jpg").getPath()));
		assertEquals(-1, missing.idTexture);
		// The first call recorded is the gen for this texture, so "gen 1", for example, must come
		// back last as "delete 1".
		assertEquals(calls.get(0).replace("gen", "delete"), calls.get(calls.size() - 1));
	}

	@Test
	public void thePiecesMaskKeepsItsOwnUnit() {
		manager.setActiveTexture(GLES20.GL_TEXTURE2);
		assertEquals(asList("unit 2"), calls);
	}

	@Test
	public void eachLetterIsDrawnFromTheBufferOfItsTextureCoordinates() {
		GameClass.getInstance().textureManager = manager;
		ShaderOrthoParams params = new ShaderOrthoParams();
		// Points texture coordinates at attribute 1, the second of the two buffers glDrawArrays
		// records, so two draws for "Ok" mean one per letter, each with the same buffer at both
		// attributes.
		params.texCoords = 1;
		new GLTextPantalla().draw("Ok", 40, 0, 0, 1, params);
		assertEquals(2, RecordingGLES20.drawn.size());
		for (Buffer[] letter : RecordingGLES20.drawn) assertSame(letter[1], letter[0]);
	}
}
