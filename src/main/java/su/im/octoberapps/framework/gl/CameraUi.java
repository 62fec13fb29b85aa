/*
 * Builds and draws the camera screen's controls with OpenGL ES 2.0: a right column of buttons, two
 * left buttons, three position bars and the focus arrows. Positions use values between 0 and 1.
 * Horizontal offsets are scaled by xStretch, which is 1 in portrait and 1/aspect in landscape.
 * draw hands the same shader handles to every element and then turns blending off. setOrientation
 * rotates the buttons and the focus arrows but not the bars, and moveToAdmode moves the color bar
 * and the focus arrows by the ad's height fraction.
 */
package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;

import su.im.octoberapps.miniaturecamera.Assets;

public class CameraUi {

	public TextureRect captureButton;
	public TextureRect tutorialButton;
	public TextureRect flashButton;
	public TextureRect flashOnButton;
	public TextureRect galleryButton;
	public TextureRect shareButton;
	public TextureRect darknessButton;
	public TextureRect sharpnessButton;
	public TextureRect editButton;

	private float xStretch, yStretch;
	private float BUTTON_WIDTH = 0.12f;
	private float LEFT_BUTTON_WIDTH = 0.09f;

	public PositionBar zoomBar;
	public PositionBar colorBar;
	public PositionBar darknessBar;

	public FocusSquare focusArea;
	private int orientation;

	public CameraUi(int screenWidth, int screenHeight, int admodWidth,
			int admodHeight) {
		// Portrait (aspect < 1) keeps xStretch at 1, while landscape uses 1/aspect; 1920 x 1080
		// gives an aspect of 1.778 and an xStretch of 0.5625.
		float aspect = (float) screenWidth / (float) screenHeight;
		if(aspect < 1)
			xStretch = 1;
		else
			xStretch = 1 / aspect;
		if(aspect < 1)
			yStretch = aspect;
		else
			yStretch = 1;

		// The right-column x is 0.98 minus half of the button width scaled by xStretch; with an
		// xStretch of 0.5625 that is 0.98 - 0.03375 = 0.94625. Only y changes down the column.
		editButton = new TextureRect(Assets.editTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.1f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		editButton.setBackground(Assets.whiteTexture);
		flashButton = new TextureRect(Assets.flashOffTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.2875f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		flashButton.setBackground(Assets.whiteTexture);
		// Sits at the same spot as flashButton and starts hidden, so the two can be swapped
		// through their visible flags.
		flashOnButton = new TextureRect(Assets.flashOnTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.2875f, BUTTON_WIDTH, BUTTON_WIDTH,
				aspect);
		flashOnButton.setBackground(Assets.whiteTexture);
		flashOnButton.visible = false;

		captureButton = new TextureRect(Assets.captureTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.5f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		captureButton.setBackground(Assets.whiteTexture);
		galleryButton = new TextureRect(Assets.galleryTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.7125f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		galleryButton.setBackground(Assets.whiteTexture);
		shareButton = new TextureRect(Assets.shareTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.895f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		shareButton.setBackground(Assets.whiteTexture);

		// Placed at the same spot as shareButton, y 0.895.
		tutorialButton = new TextureRect(Assets.tutorialButtonTexture,
				0.98f - xStretch * BUTTON_WIDTH / 2, 0.895f, BUTTON_WIDTH,
				BUTTON_WIDTH, aspect);
		tutorialButton.setBackground(Assets.whiteTexture);

		// The left column starts from 0.01, at y 0.33 and 0.66.
		sharpnessButton = new TextureRect(Assets.sharpTexture, 0.01f + xStretch
				* BUTTON_WIDTH / 2, 0.33f, LEFT_BUTTON_WIDTH,
				LEFT_BUTTON_WIDTH, aspect);
		sharpnessButton.setBackground(Assets.yellowTexture);
		darknessButton = new TextureRect(Assets.darknessButtonTexture, 0.01f
				+ xStretch * BUTTON_WIDTH / 2, 0.66f, LEFT_BUTTON_WIDTH,
				LEFT_BUTTON_WIDTH, aspect);
		darknessButton.setBackground(Assets.whiteTexture);

		zoomBar = new PositionBar(Assets.blackTexture, Assets.zoomMinusTexture,
				Assets.zoomPlusTexture, 0.5f, 0.03f, 0.6f, 0.03f, aspect);

		// colorBar and darknessBar share y 0.95, and darknessBar starts hidden.
		colorBar = new PositionBar(Assets.blackTexture, Assets.sharpTexture,
				Assets.sharpTexture, 0.5f, 0.95f, 0.6f, 0.03f, aspect, 0.025f,
				0.05f);

		darknessBar = new PositionBar(Assets.blackTexture,
				Assets.zero_darknessTexture, Assets.darknessButtonTexture,
				0.5f, 0.95f, 0.6f, 0.03f, aspect);

		darknessBar.visible = false;

		// The arrows start at x 0.315 with size 0.3, one at y 0.0 and one at y 0.6, until setFocus
		// moves them.
		focusArea = new FocusSquare(Assets.focusTexture, 0.315f, 0.3f, 0.3f,
				aspect);
		setOrientation(0);
		orientation = 0;
	}

	public void moveToAdmode(int screenWidth, int screenHeight,
			int admodWidth, int admodHeight) {
		// Recomputes the stretch for the new screen size with the same rule as the constructor.
		float aspect = (float) screenWidth / (float) screenHeight;
		if(aspect < 1)
			xStretch = 1;
		else
			xStretch = 1 / aspect;
		if(aspect < 1)
			yStretch = aspect;
		else
			yStretch = 1;


		// The bar is rebuilt at y 0.92 minus the ad's height fraction: a 100-pixel ad on a
		// 1280-pixel screen gives 0.92 - 0.078125 = 0.841875. Any reference taken to the previous
		// colorBar still points to the old object.
		colorBar = new PositionBar(Assets.blackTexture, Assets.sharpTexture,
				Assets.sharpTexture, 0.5f, 0.92f
						- ((float) admodHeight / (float) screenHeight), 0.6f,
				0.03f, aspect, 0.025f, 0.05f);

		// FocusSquare applies this shift only on the first call with a nonzero fraction, so
		// repeated calls do not add up.
		focusArea.setAdMode(((float) admodHeight / (float) screenHeight));
	}

	public void draw(int at_VertexPosition, int at_TexCoord,
			int u_MatRotate, int u_MatTranslate, int u_MatAspect) {
		// Elements are drawn in this fixed order, with editButton, focusArea and tutorialButton
		// issued last.
		captureButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		flashButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		flashOnButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		galleryButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		shareButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		darknessButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		sharpnessButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);

		colorBar.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		darknessBar.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		zoomBar.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);

		editButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		focusArea.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		tutorialButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		// Leaves GL_BLEND disabled for whatever the caller draws next.
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void setOrientation(int screenOrientation) {
		// Orientation steps are quarter turns: 1 gives -90 degrees and 3 gives -270. focusArea
		// receives the raw step instead.
		float degree = -90 * screenOrientation;
		captureButton.setRotation(degree);
		flashButton.setRotation(degree);
		flashOnButton.setRotation(degree);
		galleryButton.setRotation(degree);
		shareButton.setRotation(degree);
		darknessButton.setRotation(degree);
		sharpnessButton.setRotation(degree);
		focusArea.setOrientation(screenOrientation);
		editButton.setRotation(degree);
		tutorialButton.setRotation(degree);
	}

	public void setFocus(float top, float bottom, boolean isHorizontal) {
		focusArea.setArea(top, bottom, isHorizontal);
	}

}
