package com.selralia.unlockprincess.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GPU stand-in for Robolectric, on the test class path only: hands out shader and program ids
 * reports every compile and link as successful and no extensions, so libGDX's SpriteBatch, stages, textures and
 * fonts can be built. Every other GLES20 call does nothing; nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

	private static final AtomicInteger ids = new AtomicInteger();

	@Implementation
	protected static int glCreateShader(int type) {
		return ids.incrementAndGet();
	}

	@Implementation
	protected static int glCreateProgram() {
		return ids.incrementAndGet();
	}

	/** No extensions are reported. */
	@Implementation
	protected static String glGetString(int name) {
		return "";
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}
}
