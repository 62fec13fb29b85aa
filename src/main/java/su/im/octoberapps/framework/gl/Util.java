package su.im.octoberapps.framework.gl;

import android.graphics.Bitmap;

public class Util {

	/**
	 * glPixels is a glReadPixels RGBA read-back into an int array: rows bottom-up, and on a
	 * little-endian device each int holds A, B, G, R from its high byte down. Returns the
	 * picture upright, as ARGB.
	 */
	public static Bitmap createBitmap(int[] glPixels, int width, int height, Bitmap.Config config) {
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int pixel = glPixels[row * width + col];
				argb[(height - 1 - row) * width + col] = (pixel & 0xff00ff00)
						| ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, config);
	}
}
