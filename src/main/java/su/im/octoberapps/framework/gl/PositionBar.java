package su.im.octoberapps.framework.gl;

import su.im.octoberapps.miniaturecamera.Assets;

/**
 * A slider: a bar with an icon beyond each end and a cursor on it. Placed like a TextureRect;
 * the icons are square, sized by the last two arguments.
 */
public class PositionBar {
	public boolean visible = true;
	TextureRect bar, leftIcon, rightIcon, cursor;
	float left, right, y, height;
	float CURSOR_WIDTH = 0.02f;

	public PositionBar(Texture bar, Texture leftIcon, Texture rightIcon, float x, float y,
			float width, float height, float aspect) {
		this(bar, leftIcon, rightIcon, x, y, width, height, aspect, 0.05f, 0.05f);
	}

	public PositionBar(Texture bar, Texture leftIcon, Texture rightIcon, float x, float y,
			float width, float height, float aspect, float leftIconSize, float rightIconSize) {
		this.bar = new TextureRect(bar, x, y, width, height, aspect);
		float xStretch = this.bar.xStretch;
		left = x - xStretch * width / 2;
		right = x + xStretch * width / 2;
		this.y = y;
		this.height = height;
		this.leftIcon = new TextureRect(leftIcon, left - xStretch * (leftIconSize / 2 + 0.02f), y,
				leftIconSize, leftIconSize, aspect);
		this.rightIcon = new TextureRect(rightIcon, right + xStretch * (rightIconSize / 2 + 0.02f), y,
				rightIconSize, rightIconSize, aspect);
		cursor = new TextureRect(Assets.cursorTexture, left, y, CURSOR_WIDTH, height * 2, aspect);
	}

	public boolean isBound(float u, float v) {
		return bar.isBound(u, v);
	}

	/**
	 * Where u lies along the bar, from 0 at its left end to 1 at its right, clamped.
	 */
	public float getPercentage(float u) {
		return Math.max(0, Math.min(1, (u - left) / (right - left)));
	}

	public void setCursor(float percentage) {
		cursor.setArea(left + percentage * (right - left), y, CURSOR_WIDTH, height * 2);
	}

	public void draw(int at_VertexPosition, int at_TexCoord,
			int u_MatRotate, int u_MatTranslate, int u_MatAspect) {
		if (!visible)
			return;
		bar.draw(at_VertexPosition, at_TexCoord, u_MatRotate, u_MatTranslate, u_MatAspect);
		leftIcon.draw(at_VertexPosition, at_TexCoord, u_MatRotate, u_MatTranslate, u_MatAspect);
		rightIcon.draw(at_VertexPosition, at_TexCoord, u_MatRotate, u_MatTranslate, u_MatAspect);
		cursor.draw(at_VertexPosition, at_TexCoord, u_MatRotate, u_MatTranslate, u_MatAspect);
	}
}
