package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;

import su.im.octoberapps.framework.impl.Shader;
import su.im.octoberapps.miniaturecamera.Assets;

/**
 * Holds the camera and edit controls and draws those of the current mode with the pass shader.
 * Buttons that need a saved picture (camera gallery and share, edit share) start hidden, so the
 * tutorial button shows in the share spot.
 */
public class Ui {
	public CameraUi cameraUi;
	public EditUi editUi;
	Shader shader;
	boolean isEditMode;

	public Ui(int screenWidth, int screenHeight, int adWidth, int adHeight, boolean isEditMode,
			int orientation) {
		shader = passShader();
		cameraUi = new CameraUi(screenWidth, screenHeight, adWidth, adHeight);
		editUi = new EditUi(screenWidth, screenHeight, adWidth, adHeight);
		cameraUi.galleryButton.visible = false;
		cameraUi.shareButton.visible = false;
		editUi.shareButton.visible = false;
		setMode(isEditMode);
		setOrientation(orientation);
	}

	public void setMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public void setOrientation(int orientation) {
		cameraUi.setOrientation(orientation);
		editUi.setOrientation(orientation);
	}

	public void setFocus(float top, float bottom, boolean isHorizontal) {
		cameraUi.setFocus(top, bottom, isHorizontal);
		editUi.setFocus(top, bottom, isHorizontal);
	}

	public void draw() {
		int[] l = usePassShader(shader);
		if (isEditMode)
			editUi.draw(l[0], l[1], l[2], l[3], l[4]);
		else
			cameraUi.draw(l[0], l[1], l[2], l[3], l[4]);
	}

	static Shader passShader() {
		Shader shader = new Shader();
		shader.setVertexShader(Assets.PassVert);
		shader.setFragmentShader(Assets.PassFrag);
		shader.compile();
		return shader;
	}

	/**
	 * Starts drawing with the pass shader, blended, sampling texture unit 0. Returns the locations
	 * that the controls' draw takes: at_VertexPosition, at_TexCoord, u_MatRotate, u_MatTranslate,
	 * u_MatAspect.
	 */
	static int[] usePassShader(Shader shader) {
		int program = shader.programHandle;
		GLES20.glUseProgram(program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texId"), 0);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		return new int[] {
				GLES20.glGetAttribLocation(program, "at_VertexPosition"),
				GLES20.glGetAttribLocation(program, "at_TexCoord"),
				GLES20.glGetUniformLocation(program, "u_MatRotate"),
				GLES20.glGetUniformLocation(program, "u_MatTranslate"),
				GLES20.glGetUniformLocation(program, "u_MatAspect") };
	}
}
