/*
 * Builds and draws the edit screen's controls with OpenGL ES 2.0, laid out like CameraUi but with
 * a back button where the flash button sits and no gallery button. When Configuration.FREE_VERSION
 * is set, the save button becomes a wider button showing getproTexture, and a banner is added
 * whose texture depends on how many EditUi objects have been built. draw hands the same shader
 * handles to each element and turns blending off at the end, and setOrientation rotates the
 * buttons and the focus arrows.
 */
package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;

import su.im.octoberapps.miniaturecamera.Assets;
import su.im.octoberapps.miniaturecamera.Configuration;

public class EditUi {

	public TextureRect captureButton;
	public TextureRect shareButton;
	public TextureRect darknessButton;
	public TextureRect sharpnessButton;
	public TextureRect editButton;
	public TextureRect camButton;
	public TextureRect warningText;

	private float xStretch, yStretch;
	private float BUTTON_WIDTH = 0.12f;
	private float LEFT_BUTTON_WIDTH = 0.09f;

	public PositionBar colorBar;
	public PositionBar darknessBar;
	public PositionBar zoomBar;
	public FocusSquare focusArea;

	/**
	 * Counts constructions across all instances and is never reset here; it chooses the banner
	 * texture below.
	 */
	public static int constructorCount = 0;

	public EditUi(int screenWidth, int screenHeight, int admodWidth,
			int admodHeight) {
		constructorCount += 1;
		// Same stretch rule as CameraUi: xStretch is 1 in portrait and 1/aspect in landscape.
		float aspect = (float) screenWidth / (float) screenHeight;
		if(aspect < 1)
			xStretch = 1;
		else
			xStretch = 1 / aspect;
		if(aspect < 1)
			yStretch = aspect;
		else
			yStretch = 1;

		if (Configuration.FREE_VERSION) {
			// The first seven constructions (count 1 to 7) show editModeWariningTexture, and the
			// eighth and later show reviewAppTexture.
			if (constructorCount < 8) {
				// Uses a fixed aspect of 1, with x and y exactly half of the 0.2 by 1/14.5 size.
				warningText = new TextureRect(Assets.editModeWariningTexture,
						0.1f, 1f / 29f, 0.2f, 1f / 14.5f, 1f);
				warningText.setBackground(Assets.whiteTexture);
			} else {
				warningText = new TextureRect(Assets.reviewAppTexture, 0.1f,
						1f / 29f, 0.2f, 1f / 14.5f, 1f);
				warningText.setBackground(Assets.whiteTexture);

			}
		}

		editButton = new TextureRect(Assets.editTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.1f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		editButton.setBackground(Assets.whiteTexture);
		camButton = new TextureRect(Assets.backTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.2875f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		camButton.setBackground(Assets.whiteTexture);

		// change texture and size for free version
		if (Configuration.FREE_VERSION) {
			// A 0.26 x 0.13 button whose x is 0.98 minus xStretch times 0.13, which is half its
			// width; at an xStretch of 0.5625 that gives 0.906875.
			captureButton = new TextureRect(Assets.getproTexture, 0.98f
					- xStretch * 26f / 200f, 0.5f, 0.26f, 0.13f, aspect);
			captureButton.setBackground(Assets.whiteTexture);
		} else {
			captureButton = new TextureRect(Assets.saveTexture, 0.98f - xStretch
					* BUTTON_WIDTH / 2, 0.5f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
			captureButton.setBackground(Assets.whiteTexture);
		}
		shareButton = new TextureRect(Assets.shareTexture, 0.98f - xStretch
				* BUTTON_WIDTH / 2, 0.895f, BUTTON_WIDTH, BUTTON_WIDTH, aspect);
		shareButton.setBackground(Assets.whiteTexture);

		sharpnessButton = new TextureRect(Assets.sharpTexture, 0.01f + xStretch
				* BUTTON_WIDTH / 2, 0.33f, LEFT_BUTTON_WIDTH,
				LEFT_BUTTON_WIDTH, aspect);
		sharpnessButton.setBackground(Assets.yellowTexture);
		darknessButton = new TextureRect(Assets.darknessButtonTexture, 0.01f
				+ xStretch * BUTTON_WIDTH / 2, 0.66f, LEFT_BUTTON_WIDTH,
				LEFT_BUTTON_WIDTH, aspect);
		darknessButton.setBackground(Assets.whiteTexture);

		colorBar = new PositionBar(Assets.blackTexture, Assets.sharpTexture,
				Assets.sharpTexture, 0.5f, 0.95f, 0.6f, 0.03f, aspect, 0.025f,
				0.05f);

		darknessBar = new PositionBar(Assets.blackTexture,
				Assets.zero_darknessTexture, Assets.darknessButtonTexture,
				0.5f, 0.95f, 0.6f, 0.03f, aspect);
		darknessBar.visible = false;
		// The arrows have zero size until setFocus, when FocusSquare.setArea passes componentWidth
		// as their size.
		focusArea = new FocusSquare(Assets.focusTexture, 0, 0, 0, aspect);
		setOrientation(0);

	}

	public void draw(int at_VertexPosition, int at_TexCoord,
			int u_MatRotate, int u_MatTranslate, int u_MatAspect) {
		captureButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		shareButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		colorBar.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		darknessBar.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		editButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		camButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		focusArea.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		darknessButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		sharpnessButton.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		// warningText exists only in the free version, so this guard also keeps draw away from a
		// null banner.
		if (Configuration.FREE_VERSION) {
			warningText.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
					u_MatTranslate, u_MatAspect);
		}
		// Leaves GL_BLEND disabled for whatever the caller draws next.
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void setOrientation(int screenOrientation) {
		// Turns quarter-turn steps into degrees as CameraUi does; the bars and warningText are not
		// rotated.
		float degree = -90 * screenOrientation;
		captureButton.setRotation(degree);
		shareButton.setRotation(degree);
		darknessButton.setRotation(degree);
		sharpnessButton.setRotation(degree);
		focusArea.setOrientation(screenOrientation);
		editButton.setRotation(degree);
		camButton.setRotation(degree);

	}

	public void setFocus(float top, float bottom, boolean isHorizontal) {
		focusArea.setArea(top, bottom, isHorizontal);
	}

}
