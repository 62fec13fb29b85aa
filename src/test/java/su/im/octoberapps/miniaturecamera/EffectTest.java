/*
 * Checks capture, band gestures, device orientation and the band's limits under Robolectric with
 * Host. capture() taps the capture button and expects exactly one JPEG in the MiniatureCamera
 * folder. roll() sends accelerometer and magnetic readings so the activity computes a screen roll.
 * pinch() sends two-finger events straight to the GL view. The band and bitmap tests use TiltShift
 * and Util directly, without the activity.
 */
package su.im.octoberapps.miniaturecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import su.im.octoberapps.framework.gl.CameraUi;
import su.im.octoberapps.framework.gl.Spot;
import su.im.octoberapps.framework.gl.TiltShift;
import su.im.octoberapps.framework.gl.Util;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class EffectTest {

	/** Captures a picture and returns the file saved. */
	File capture(Host host) throws Exception {
		CameraUi ui = host.screen().ui.cameraUi;
		host.tap(ui.captureButton);
		// Exactly one file must exist, so each test may capture once.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MiniatureCamera").listFiles();
		assertEquals(1, saved.length);
		return saved[0];
	}

	/** Tilts the device so that the screen's roll is the given angle. */
	void roll(Host host, double degrees) {
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		// Gravity lies in the screen plane at degrees + 90. At -25 the angle is 65 degrees, giving
		// x = 9.8 cos 65, about 4.14, and y about 8.88. The magnetic reading stays fixed.
		double gravity = Math.toRadians(degrees + 90);
		float[][] values = { { (float) (9.8 * Math.cos(gravity)), (float) (9.8 * Math.sin(gravity)), 0 },
				{ 0, -20, -40 } };
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD };
		// Both readings are sent because the orientation is computed from the pair.
		for (int i = 0; i < 2; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(types[i])).setValues(values[i]).build());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureSavesAJpegOfThePreviewSize() throws Exception {
		Host host = new Host();
		host.frame();
		File file = capture(host);
		// The name is six groups of digits separated by dashes, ending in .jpg.
		assertTrue(file.getName().matches("\\d+-\\d+-\\d+-\\d+-\\d+-\\d+\\.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the type and size, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		// The JPEG has the preview's 320 x 240 size, not the 640 x 360 screen size.
		assertEquals(320, options.outWidth);
		assertEquals(240, options.outHeight);
		assertEquals("Saved to MiniatureCamera/" + file.getName(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
		CameraUi ui = host.screen().ui.cameraUi;
		// After a capture the gallery and share buttons appear and the tutorial button hides.
		assertTrue(ui.galleryButton.visible && ui.shareButton.visible);
		assertFalse(ui.tutorialButton.visible);
	}

	@Test
	public void dragMovesAndPinchWidensTheBand() throws Exception {
		Host host = new Host();
		host.frame();
		TiltShift band = host.screen().tiltShift;
		host.touch(MotionEvent.ACTION_DOWN, 320, 180);
		host.frame();
		// A 72-pixel drag down on the 360-pixel screen leaves the band at 0.1 to 0.7, 0.6 wide.
		host.touch(MotionEvent.ACTION_MOVE, 320, 252);
		host.frame();
		assertEquals(0.1f, band.topFocusCoord, 1e-4);
		assertEquals(0.7f, band.bottomFocusCoord, 1e-4);
		CameraUi ui = host.screen().ui.cameraUi;
		// The up arrow tracks the band's top edge, mapped from -1..1 to 0..1 plus 0.05. For a top
		// of 0.1 that is 0.55 + 0.05 = 0.6.
		assertEquals((band.topFocusCoord + 1) / 2 + 0.05f, Spot.v(Spot.upArrow(ui.focusArea)), 1e-4);

		// (1 << 8) is pointer index 1, shifted by ACTION_POINTER_INDEX_SHIFT.
		pinch(host, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 200);
		pinch(host, MotionEvent.ACTION_MOVE, 250);
		host.frame();
		pinch(host, MotionEvent.ACTION_MOVE, 350);
		host.frame();
		// The move to 250 sets the base, so only the 100-pixel growth to 350 counts. Twice 100/640
		// is 0.3125, so the band is 0.9125 wide.
		assertEquals(0.6f + 2 * 100 / 640f, band.bottomFocusCoord - band.topFocusCoord, 1e-4);
		assertEquals((band.topFocusCoord + 1) / 2 + 0.05f, Spot.v(Spot.upArrow(ui.focusArea)), 1e-4);
	}

	/** Two fingers on the screen's middle row, span pixels apart. */
	void pinch(Host host, int action, float span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// The two fingers sit symmetrically about x = 320, each span/2 pixels away.
			coords[i].x = 320 + (i == 0 ? -span : span) / 2;
			coords[i].y = 180;
		}
		// Zero times and flags, one pointer id per finger, and precision 1.
		host.activity.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deviceOrientationTurnsBandControlsAndPicture() throws Exception {
		Host host = new Host();
		host.frame();
		// At -25 the screen stays in orientation 0, at -10 it turns to 1, and back at -25 it keeps
		// 1. It only returns to 0 at -50.
		roll(host, -25);
		assertEquals(0, host.activity.orientation);
		roll(host, -10);
		assertEquals(1, host.activity.orientation);
		roll(host, -25);
		assertEquals(1, host.activity.orientation);
		MainMenuScreen screen = host.screen();
		assertFalse(screen.tiltShift.isLandscape());
		assertEquals(-90, Spot.rotation(screen.ui.cameraUi.captureButton), 1e-3);
		Bitmap picture = BitmapFactory.decodeFile(capture(host).getPath());
		// In orientation 1 the 320 x 240 preview is saved turned, as 240 x 320.
		assertEquals(240, picture.getWidth());
		assertEquals(320, picture.getHeight());
		roll(host, -50);
		assertEquals(0, host.activity.orientation);
		assertTrue(screen.tiltShift.isLandscape());
		assertEquals(0, Spot.rotation(screen.ui.cameraUi.captureButton), 1e-3);
	}

	@Test
	public void bandStaysOnScreenWithALeastWidthAlongItsAxis() {
		TiltShift band = new TiltShift(320, 240);
		// Moving down by 2 pins the bottom at 1 and keeps the width of 0.6, so the top is 0.4.
		band.moveFocus(0, 2, 0);
		assertEquals(0.4f, band.topFocusCoord, 1e-4);
		assertEquals(1f, band.bottomFocusCoord, 0);
		band.moveFocus(0, -5, 2);
		assertEquals(-1f, band.topFocusCoord, 0);
		assertEquals(-0.4f, band.bottomFocusCoord, 1e-4);
		// An x move of 0.1 leaves the band in place with a third argument of 0, but raises the top
		// from -1 to -0.8 with 1.
		band.moveFocus(0.1f, 0, 0);
		assertEquals(-1f, band.topFocusCoord, 0);
		band.moveFocus(0.1f, 0, 1);
		assertEquals(-0.8f, band.topFocusCoord, 1e-4);
		// Shrinking stops at a width of 0.1, and growing stops at the full -1..1 range.
		band.scaleFocus(-1, 0);
		assertEquals(0.1f, band.bottomFocusCoord - band.topFocusCoord, 1e-4);
		band.scaleFocus(5, 3);
		assertEquals(-1f, band.topFocusCoord, 0);
		assertEquals(1f, band.bottomFocusCoord, 0);
		for (int orientation = 0; orientation < 4; orientation++) {
			band.setRotation(orientation);
			// Even orientations are landscape and odd ones are not.
			assertEquals(orientation % 2 == 0, band.isLandscape());
		}
	}

	@Test
	public void createBitmapTurnsGlReadBackUpright() {
		// Bottom row first; each int holds A, B, G, R from its high byte down.
		int[] gl = { 0xff0000ff, 0xff00ff00, 0xffff0000, 0xff332211 };
		Bitmap bitmap = Util.createBitmap(gl, 2, 2, Bitmap.Config.ARGB_8888);
		// gl[0] is 0xff0000ff, with R in its low byte. As the bottom-left pixel it becomes (0,1) =
		// 0xffff0000. gl[3]'s bytes 33, 22, 11 read back as 0xff112233 at top right.
		assertEquals(0xffff0000, bitmap.getPixel(0, 1));
		assertEquals(0xff00ff00, bitmap.getPixel(1, 1));
		assertEquals(0xff0000ff, bitmap.getPixel(0, 0));
		assertEquals(0xff112233, bitmap.getPixel(1, 0));
	}
}
