package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import su.im.octoberapps.framework.impl.ImageMediaUtils;

/**
 * A textured rectangle on screen. x and y are its centre as screen fractions, y down; width and
 * height are stretched like CameraUi's controls, so on screen it spans xStretch * width by
 * yStretch * height. An optional background is drawn under the icon.
 */
public class TextureRect {
	public boolean visible = true;
	Texture texture;
	Texture background;
	float x, y, width, height;
	float xStretch, yStretch;
	float[] rotateMatrix = new float[16];
	float[] translateMatrix = new float[16];
	float[] aspectMatrix = new float[16];
	FloatBuffer vertices;
	// The image's top row on the quad's top edge.
	static final FloatBuffer texCoords = ImageMediaUtils.makeFloatBuffer(new float[] {
			0, 1, 1, 1, 0, 0, 1, 0 });

	public TextureRect(Texture texture, float x, float y, float width, float height, float aspect) {
		this.texture = texture;
		xStretch = Math.min(1, 1 / aspect);
		yStretch = Math.min(1, aspect);
		setArea(x, y, width, height);
		setRotation(0);
	}

	public void setBackground(Texture background) {
		this.background = background;
	}

	/**
	 * Turns the rectangle about its centre, counterclockwise on screen for positive degrees.
	 * The shader multiplies the vector on the left, so the matrices are stored transposed.
	 */
	public void setRotation(float degrees) {
		double radians = Math.toRadians(degrees);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		Matrix.setIdentityM(rotateMatrix, 0);
		rotateMatrix[0] = cos;
		rotateMatrix[1] = -sin;
		rotateMatrix[4] = sin;
		rotateMatrix[5] = cos;
	}

	public void setArea(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The quad is rotated in unstretched units, then stretched, then moved to its centre in
		// device coordinates (-1..1, y up).
		vertices = ImageMediaUtils.makeFloatBuffer(new float[] {
				-width, -height, 0, width, -height, 0, -width, height, 0, width, height, 0 });
		Matrix.setIdentityM(aspectMatrix, 0);
		aspectMatrix[0] = xStretch;
		aspectMatrix[5] = yStretch;
		Matrix.setIdentityM(translateMatrix, 0);
		translateMatrix[3] = 2 * x - 1;
		translateMatrix[7] = 1 - 2 * y;
	}

	/**
	 * True when the screen fraction (u, v) lies on the rectangle, edges included.
	 */
	public boolean isBound(float u, float v) {
		return Math.abs(u - x) <= xStretch * width / 2 && Math.abs(v - y) <= yStretch * height / 2;
	}

	public void draw(int at_VertexPosition, int at_TexCoord,
			int u_MatRotate, int u_MatTranslate, int u_MatAspect) {
		if (!visible)
			return;
		GLES20.glUniformMatrix4fv(u_MatRotate, 1, false, rotateMatrix, 0);
		GLES20.glUniformMatrix4fv(u_MatTranslate, 1, false, translateMatrix, 0);
		GLES20.glUniformMatrix4fv(u_MatAspect, 1, false, aspectMatrix, 0);
		GLES20.glVertexAttribPointer(at_VertexPosition, 3, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(at_VertexPosition);
		GLES20.glVertexAttribPointer(at_TexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glEnableVertexAttribArray(at_TexCoord);
		if (background != null) {
			background.bind();
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
		texture.bind();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
