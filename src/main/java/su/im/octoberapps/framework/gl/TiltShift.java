package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import su.im.octoberapps.framework.impl.ImageMediaUtils;
import su.im.octoberapps.framework.impl.Shader;

/**
 * Draws a frame with the miniature effect: sharp inside the focus band, more blurred the further
 * outside it, colours boosted and the blurred part darkened on request. The band runs across the
 * screen for orientations 0 and 2 and along it for 1 and 3; its edges, topFocusCoord <
 * bottomFocusCoord, are in -1..1 along that axis (-1 the top or left edge).
 */
public class TiltShift {
	static final String VERT =
			"attribute vec2 at_VertexPosition; "
			+ "attribute vec2 at_TexCoord; "
			+ "varying vec2 vr_texCoord; "
			+ "void main() {"
			+ "   gl_Position = vec4(at_VertexPosition, 0.0, 1.0);"
			+ "   vr_texCoord = at_TexCoord; "
			+ "}";

	/**
	 * GL_RGB frames hold Y, U, V triplets and are turned to RGB here. The blur samples a 5 x 5
	 * grid whose spacing grows with the distance from the band.
	 */
	static final String FRAG =
			"precision mediump float; "
			+ "varying vec2 vr_texCoord; "
			+ "uniform sampler2D u_texId; "
			+ "uniform float u_isYuv; "
			+ "uniform float u_horizontal; "
			+ "uniform float u_top; "
			+ "uniform float u_bottom; "
			+ "uniform vec2 u_texelSize; "
			+ "uniform float u_colorCoeff; "
			+ "uniform float u_darkness; "
			+ "vec3 fetch(vec2 uv) {"
			+ "   vec3 p = texture2D(u_texId, uv).rgb;"
			+ "   if (u_isYuv > 0.5) {"
			+ "      float u = p.g - 0.5; float v = p.b - 0.5;"
			+ "      p = vec3(p.r + 1.402 * v, p.r - 0.344 * u - 0.714 * v, p.r + 1.772 * u);"
			+ "   }"
			+ "   return p;"
			+ "}"
			+ "void main() {"
			+ "   float pos = mix(vr_texCoord.x, vr_texCoord.y, u_horizontal);"
			+ "   float dist = max(max(u_top - pos, pos - u_bottom), 0.0);"
			+ "   vec2 spacing = u_texelSize * dist * 12.0;"
			+ "   vec3 c = vec3(0.0);"
			+ "   for (int i = -2; i <= 2; i++) {"
			+ "      for (int j = -2; j <= 2; j++) {"
			+ "         c += fetch(vr_texCoord + vec2(float(i), float(j)) * spacing);"
			+ "      }"
			+ "   }"
			+ "   c = c / 25.0;"
			+ "   float gray = dot(c, vec3(0.299, 0.587, 0.114));"
			+ "   c = mix(vec3(gray), c, 1.0 + u_colorCoeff);"
			+ "   c = c * (1.0 - u_darkness * 0.7 * min(dist * 2.0, 1.0));"
			+ "   gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);"
			+ "}";

	static final float MIN_WIDTH = 0.1f;
	static final FloatBuffer vertices = ImageMediaUtils.makeFloatBuffer(new float[] {
			-1, -1, 1, -1, -1, 1, 1, 1 });

	public float topFocusCoord = -0.3f;
	public float bottomFocusCoord = 0.3f;
	public float colorCoeff = 0f;
	public float darkness = 0f;
	int width, height;
	int orientation;
	Shader shader;
	int frameTexture;
	int[] framebuffer = new int[1];
	int[] framebufferTexture = new int[1];
	int fbWidth, fbHeight;

	public TiltShift(int width, int height) {
		shader = new Shader();
		shader.setVertexShader(VERT);
		shader.setFragmentShader(FRAG);
		shader.compile();
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		frameTexture = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
		Texture.setParameters();
		setSize(width, height);
	}

	/**
	 * The frame's size in pixels.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setRotation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isLandscape() {
		return isHorizontal(orientation);
	}

	static boolean isHorizontal(int orientation) {
		return orientation == 0 || orientation == 2;
	}

	/**
	 * dx and dy are this frame's drag as screen fractions; the band follows the part along its
	 * axis.
	 */
	public void moveFocus(float dx, float dy, int orientation) {
		float d = 2 * (isHorizontal(orientation) ? dy : dx);
		topFocusCoord += d;
		bottomFocusCoord += d;
		keepOnScreen();
	}

	/**
	 * d is this frame's pinch as a screen fraction: the band grows (or shrinks) by that much.
	 */
	public void scaleFocus(float d, int orientation) {
		topFocusCoord -= d;
		bottomFocusCoord += d;
		keepOnScreen();
	}

	private void keepOnScreen() {
		if (bottomFocusCoord - topFocusCoord < MIN_WIDTH) {
			float center = (topFocusCoord + bottomFocusCoord) / 2;
			topFocusCoord = center - MIN_WIDTH / 2;
			bottomFocusCoord = center + MIN_WIDTH / 2;
		}
		if (topFocusCoord < -1) {
			bottomFocusCoord = Math.min(1, bottomFocusCoord - 1 - topFocusCoord);
			topFocusCoord = -1;
		}
		if (bottomFocusCoord > 1) {
			topFocusCoord = Math.max(-1, topFocusCoord - bottomFocusCoord + 1);
			bottomFocusCoord = 1;
		}
	}

	public void setColorCoeff(float colorCoeff) {
		this.colorCoeff = colorCoeff;
	}

	public void setDarkness(float darkness) {
		this.darkness = darkness;
	}

	/**
	 * Draws frame (width x height as set by setSize, in pixelFormat GL_RGB or GL_RGBA) into a
	 * viewport of w x h: the screen, or with capture a new offscreen framebuffer of that size,
	 * left bound for getFb.
	 */
	public void draw(int pixelFormat, byte[] frame, int w, int h, boolean capture) {
		if (capture) {
			GLES20.glGenFramebuffers(1, framebuffer, 0);
			GLES20.glGenTextures(1, framebufferTexture, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebufferTexture[0]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
					GLES20.GL_TEXTURE_2D, framebufferTexture[0], 0);
			fbWidth = w;
			fbHeight = h;
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
		GLES20.glViewport(0, 0, w, h);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, pixelFormat, width, height, 0, pixelFormat,
				GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));

		int program = shader.programHandle;
		GLES20.glUseProgram(program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texId"), 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_isYuv"),
				pixelFormat == GLES20.GL_RGB ? 1 : 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_horizontal"),
				isLandscape() ? 1 : 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_top"), (topFocusCoord + 1) / 2);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_bottom"), (bottomFocusCoord + 1) / 2);
		GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "u_texelSize"), 1f / width, 1f / height);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_colorCoeff"), colorCoeff);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_darkness"), darkness);

		int at_VertexPosition = GLES20.glGetAttribLocation(program, "at_VertexPosition");
		int at_TexCoord = GLES20.glGetAttribLocation(program, "at_TexCoord");
		GLES20.glVertexAttribPointer(at_VertexPosition, 2, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(at_VertexPosition);
		GLES20.glVertexAttribPointer(at_TexCoord, 2, GLES20.GL_FLOAT, false, 0, TextureRect.texCoords);
		GLES20.glEnableVertexAttribArray(at_TexCoord);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Reads the captured picture back as RGBA, bottom row first, then frees the offscreen
	 * framebuffer.
	 */
	public void getFb(IntBuffer buffer) {
		GLES20.glReadPixels(0, 0, fbWidth, fbHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glDeleteFramebuffers(1, framebuffer, 0);
		GLES20.glDeleteTextures(1, framebufferTexture, 0);
	}
}
