/*
 * Draws two arrows, both with Assets.focusTexture, that mark the two edges of a band. setArea
 * moves them onto the band's edges along a margin line and recomputes only when something has
 * changed. setOrientation rotates the arrows to match the screen. setAdMode lowers the margin used
 * for vertical bands once and forces the next setArea to recompute.
 */
package su.im.octoberapps.framework.gl;

import su.im.octoberapps.miniaturecamera.Assets;

public class FocusSquare {

	private TextureRect upArrow;
	private TextureRect downArrow;
	private float componentWidth = 0.1f;
	/**
	 * Base margins; setAdMode compares yMargin with YMARGIN so its shift happens only once.
	 */
	float XMARGIN = 0.115f;
	float YMARGIN = 0.85f;
	float xMargin, yMargin;
	float aspectRatio;
	private float top, bottom;
	boolean isLandscape;
	boolean adChanged;

	public FocusSquare(Texture texture, float x, float y, float size,
			float aspectRatio) {
		// The up arrow starts one size above y and the down arrow one size below it.
		upArrow = new TextureRect(Assets.focusTexture, x, y - size, size, size,
				aspectRatio);
		downArrow = new TextureRect(Assets.focusTexture, x, y + size, size,
				size, aspectRatio);
		xMargin = XMARGIN;
		yMargin = YMARGIN;
		this.aspectRatio = aspectRatio;
		adChanged = false;
	}

	public void setOrientation(int orientation) {

		// Orientations 0 and 2 turn the arrows to 0 and 180 degrees, and every other value uses
		// 270 and 90.
		if (orientation == 0 || orientation == 2) {
			upArrow.setRotation(0);
			downArrow.setRotation(180);
		} else {
			upArrow.setRotation(270);
			downArrow.setRotation(90);
		}

	}

	public void setAdMode(float yTab) {
		// After a nonzero shift, such as 0.85 - 0.078125 = 0.771875, yMargin no longer equals
		// YMARGIN and later calls do nothing; a zero yTab only sets adChanged.
		if (yMargin == YMARGIN) {
			yMargin -= yTab;
			adChanged = true;
		}
	}

	/**
	 * top and bottom are the band's two edges. Arrows move only if an edge, the orientation or
	 * the ad offset changed, and each is inset by half its stretched width.
	 */
	public void setArea(float top, float bottom, boolean isHorizontal) {
		// top, bottom and isLandscape start as 0, 0 and false, so a first call with exactly those
		// values moves nothing.
		if (adChanged || this.top != top || this.bottom != bottom
				|| this.isLandscape != isHorizontal) {
			adChanged = false;
			float xStretch, yStretch;
			if(aspectRatio < 1)
				xStretch = 1;
			else
				xStretch = 1 / aspectRatio;
			if(aspectRatio < 1)
				yStretch = aspectRatio;
			else
				yStretch = 1;

			if (isHorizontal) {
				// In a horizontal band both arrows sit at x xMargin; in landscape yStretch is 1,
				// so a top of 0.3 gives 0.35 and a bottom of 0.7 gives 0.65.
				upArrow.setArea(xMargin, (componentWidth * yStretch) / 2
						+ top, componentWidth, componentWidth);
				downArrow.setArea(xMargin, bottom - (componentWidth * yStretch)
						/ 2, componentWidth, componentWidth);
			} else {
				// A vertical band uses the ad-adjusted yMargin and insets along x instead; with an
				// xStretch of 0.5625 the inset is 0.028125.
				upArrow.setArea((componentWidth) / 2 * xStretch + top,
						yMargin, componentWidth, componentWidth);
				downArrow.setArea(bottom - (componentWidth * xStretch) / 2,
						yMargin, componentWidth, componentWidth);
			}
			this.top = top;
			this.bottom = bottom;
			this.isLandscape = isHorizontal;
		}
	}

	public void draw(int at_VertexPosition, int at_TexCoord,
			int u_MatRotate, int u_MatTranslate, int u_MatAspect) {
		upArrow.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
		downArrow.draw(at_VertexPosition, at_TexCoord, u_MatRotate,
				u_MatTranslate, u_MatAspect);
	}
}
