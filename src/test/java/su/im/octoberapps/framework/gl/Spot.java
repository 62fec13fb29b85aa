package su.im.octoberapps.framework.gl;

/**
 * Where the controls sit, read from their own geometry, for the tests to touch them.
 */
public class Spot {
	public static float u(TextureRect rect) {
		return rect.x;
	}

	public static float v(TextureRect rect) {
		return rect.y;
	}

	public static float u(PositionBar bar, float percentage) {
		return bar.left + percentage * (bar.right - bar.left);
	}

	public static float v(PositionBar bar) {
		return bar.y;
	}

	public static float cursor(PositionBar bar) {
		return bar.getPercentage(bar.cursor.x);
	}

	public static Texture texture(TextureRect rect) {
		return rect.texture;
	}

	public static Texture background(TextureRect rect) {
		return rect.background;
	}

	public static float rotation(TextureRect rect) {
		return (float) Math.toDegrees(Math.atan2(rect.rotateMatrix[4], rect.rotateMatrix[0]));
	}

	/** The focus arrow at the band's top (or left) edge. */
	public static TextureRect upArrow(FocusSquare focusArea) {
		return org.robolectric.util.ReflectionHelpers.getField(focusArea, "upArrow");
	}
}
