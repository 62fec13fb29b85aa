package su.im.octoberapps.framework.gl;

import android.opengl.GLES20;

import su.im.octoberapps.framework.Game;
import su.im.octoberapps.framework.impl.Shader;
import su.im.octoberapps.miniaturecamera.Assets;

/**
 * Shows one tutorial page, the asset tutorial<page>.png, over the whole screen.
 */
public class Tutorial {
	Shader shader;
	TextureRect page;
	float aspect;

	public Tutorial(Game game, int screenWidth, int screenHeight, int page) {
		shader = Ui.passShader();
		aspect = (float) screenWidth / (float) screenHeight;
		setPage(game, page);
	}

	public void setPage(Game game, int page) {
		Assets.tutorialScreenTexture = new Texture(game, "tutorial" + page + ".png");
		// Sized so that the stretch leaves it 1 x 1 in screen fractions.
		this.page = new TextureRect(Assets.tutorialScreenTexture, 0.5f, 0.5f,
				Math.max(aspect, 1), Math.max(1 / aspect, 1), aspect);
	}

	public void draw() {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		int[] l = Ui.usePassShader(shader);
		page.draw(l[0], l[1], l[2], l[3], l[4]);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
