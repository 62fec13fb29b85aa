/*
 * Static helpers: two wrap Java arrays in direct, native-order NIO buffers of the kind OpenGL
 * calls take, and one writes a Bitmap as a JPEG into a MiniatureCamera folder on external storage.
 * The methods share no state.
 */
package su.im.octoberapps.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;

public class ImageMediaUtils {
	
	
	/**
	 * Four bytes per float; position is reset to 0 so readers start at the first element.
	 */
	public static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
	
	public static ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer fb = bb.asShortBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
	
	/**
	 * Returns the saved path, or an empty string when compression fails; file creation or opening
	 * errors are thrown.
	 */
	public static String saveJpeg(Context context, Bitmap bitmap) throws Exception {

		String savePath = "";
		boolean success = false;
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/MiniatureCamera");
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		Calendar calendar = Calendar.getInstance();

		// The name is year-month-day-hour-minute-second, with month plus one because
		// Calendar.MONTH counts from 0, so two saves in the same second share a name and the later
		// one overwrites.
		savePath = Environment.getExternalStorageDirectory().getPath() + "/MiniatureCamera" + "/" + calendar.get(Calendar.YEAR) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND) + ".jpg";

		File imageFile = new File(savePath);
		if (!imageFile.exists()) {
			imageFile.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(savePath, false);
		try {
			success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
	
			try {
				// Close errors are swallowed so the compress result alone decides the return
				// value.
				fos.close();
			} catch (IOException e) {}
		}
		if (!success) {
			savePath = "";
		}
		
		return savePath;
	}
}
