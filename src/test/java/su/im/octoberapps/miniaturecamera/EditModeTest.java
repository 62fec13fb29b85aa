/*
 * Drives the app's edit mode under Robolectric through Host. A picker app is registered, a picture
 * is picked, and the result is checked in the GL camera texture; taps and drags then edit it
 * before going back to the camera. pick() runs the steps in the order the activity needs: tap
 * edit, take the picker intent, pause, deliver the result, resume, rebuild the surface and draw.
 * Further tests cover an undecodable file, the free build's capture and review links, the banner's
 * timing and reload, and the decode sample size.
 */
package su.im.octoberapps.miniaturecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import su.im.octoberapps.framework.gl.EditUi;
import su.im.octoberapps.framework.gl.Spot;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditModeTest {

	/**
	 * Registers an activity in package "other" whose filter matches the action and the optional
	 * MIME type or URI scheme, so implicit intents for it resolve instead of failing.
	 */
	void addApp(Host host, String action, String type, String scheme) throws Exception {
		ComponentName app = new ComponentName("other", "other." + action);
		IntentFilter filter = new IntentFilter(action);
		// Implicit intents started with startActivity only match filters that carry
		// CATEGORY_DEFAULT, so without it the app would not be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null)
			filter.addDataType(type);
		if (scheme != null)
			filter.addDataScheme(scheme);
		// The activity must be known to the package manager before a filter can be attached to it.
		shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** A 1200 x 1600 portrait picture, red above and blue below, as a PNG. */
	File portraitPicture() throws Exception {
		// eraseColor fills all 1600 rows blue, then the rect paints rows 0 to 799 red, so the top
		// half is red. PNG is lossless, so both colours come back exact.
		Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawRect(0, 0, 1200, 800, red);
		File file = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A pixel of that colour as the platform's bitmaps hold it. */
	byte[] pixelBytes(int color) {
		// copyPixelsToBuffer writes the bitmap's in-memory byte order, so comparing frame bytes
		// against this avoids hard-coding RGBA or BGRA.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		pixel.eraseColor(color);
		ByteBuffer bytes = ByteBuffer.allocate(4);
		pixel.copyPixelsToBuffer(bytes);
		return bytes.array();
	}

	/** Taps edit, picks the file through the picker and comes back. */
	void pick(Host host, File file, boolean editUi) throws Exception {
		// The edit button lives on the camera UI before the first pick and on the edit UI after
		// it.
		host.tap(editUi ? host.screen().ui.editUi.editButton : host.screen().ui.cameraUi.editButton);
		Intent picker = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Clearing the started activities keeps later getNextStartedActivity calls from returning
		// this picker intent again.
		shadowOf(host.activity).clearNextStartedActivities();
		// The result is delivered while paused and followed by resume, as the platform does when
		// the picker returns.
		host.controller.pause();
		shadowOf(host.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		host.controller.resume();
		// After resume the GL surface must be created and sized again before a frame can draw the
		// picked picture.
		host.newSurface();
		host.frame();
	}

	@Test
	public void editModeShowsAPickedPictureAndGoesBackToTheCamera() throws Exception {
		Host host = new Host();
		host.frame();
		host.tap(host.screen().ui.cameraUi.editButton);
		// No app handles ACTION_GET_CONTENT yet, so the tap only shows this toast.
		assertEquals("Error: Cannot start edit mode...", ShadowToast.getTextOfLatestToast());
		addApp(host, Intent.ACTION_GET_CONTENT, "image/*", null);
		pick(host, portraitPicture(), false);

		// Decoded at half size, scaled to 0.96 and turned landscape: red on the left.
		assertEquals(GLES20.GL_RGBA, host.activity.glCameraTexture.pixelFormat);
		// The 1200 x 1600 picture decodes to 600 x 800, turns to 800 x 600, and 0.96 of that is
		// 768 x 576.
		assertEquals(768, host.activity.glCameraTexture.width);
		assertEquals(576, host.activity.glCameraTexture.height);
		byte[] frame = host.activity.glCameraTexture.glCameraFrame;
		// Middle row: 288 is half of 576, and each RGBA pixel is 4 bytes. Pixel 10 lies in the red
		// half, and pixel 758, 10 from the right edge, in the blue half.
		int row = 288 * 768 * 4;
		assertArrayEquals(pixelBytes(Color.RED), Arrays.copyOfRange(frame, row + 10 * 4, row + 11 * 4));
		assertArrayEquals(pixelBytes(Color.BLUE), Arrays.copyOfRange(frame, row + 758 * 4, row + 759 * 4));
		// Edit mode releases the camera and shows the banner.
		assertNull(host.activity.cameraPreview.mCamera);
		assertEquals(View.VISIBLE, host.activity.adView.getVisibility());

		EditUi ui = host.screen().ui.editUi;
		host.tap(ui.colorBar, 0.5f);
		assertEquals(0.5f, host.screen().tiltShift.colorCoeff, 1e-4);
		// The drag is split over frames because touches are handled when a frame is drawn.
		host.touch(MotionEvent.ACTION_DOWN, 320, 180);
		host.frame();
		host.touch(MotionEvent.ACTION_MOVE, 320, 216);
		host.frame();
		// This drag is half as long as the one in EffectTest (36 against 72 pixels), and it leaves
		// the top edge 0.2 lower there, at -0.1 instead of 0.1.
		assertEquals(-0.1f, host.screen().tiltShift.topFocusCoord, 1e-4);

		// Going back reopens the camera and switches the texture to RGB. The next preview frame
		// initializes it, and the camera's edit button starts the picker again.
		host.tap(ui.camButton);
		assertNotNull(host.activity.cameraPreview.mCamera);
		assertEquals(GLES20.GL_RGB, host.activity.glCameraTexture.pixelFormat);
		host.frame();
		assertTrue(host.activity.glCameraTexture.initialized);
		host.tap(host.screen().ui.cameraUi.editButton);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aFileThatIsNoPictureKeepsCameraMode() throws Exception {
		Host host = new Host();
		addApp(host, Intent.ACTION_GET_CONTENT, "image/*", null);
		File text = File.createTempFile("picked", ".png");
		// A zero-byte file with a .png name, which cannot be decoded.
		new FileOutputStream(text).close();
		host.tap(host.screen().ui.cameraUi.editButton);
		host.controller.pause();
		shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals("This file is not supported...", ShadowToast.getTextOfLatestToast());
		host.controller.resume();
		assertNotNull(host.activity.cameraPreview.mCamera);
		// After the failed pick the camera is open again on resume and the banner stays hidden, as
		// in camera mode.
		assertEquals(View.INVISIBLE, host.activity.adView.getVisibility());
	}

	@Test
	public void freeBuildSendsToTheProListingAndAsksForAReview() throws Exception {
		// constructorCount is static, so it is reset to count only this test's constructions.
		EditUi.constructorCount = 0;
		Host host = new Host();
		addApp(host, Intent.ACTION_GET_CONTENT, "image/*", null);
		pick(host, portraitPicture(), false);
		assertTrue(Configuration.FREE_VERSION);
		EditUi ui = host.screen().ui.editUi;
		assertSame(Assets.editModeWariningTexture, Spot.texture(ui.warningText));
		// In the free build capture opens the pro listing; with no handler for the market scheme
		// it shows this toast.
		host.tap(ui.captureButton);
		assertEquals("Google play is not found...", ShadowToast.getTextOfLatestToast());
		addApp(host, Intent.ACTION_VIEW, null, "market");
		host.tap(ui.captureButton);
		assertEquals("market://details?id=su.im.octoberapps.miniaturecamerapro",
				shadowOf(host.activity).getNextStartedActivity().getDataString());
		// While the spot shows the warning texture, tapping it starts nothing.
		host.tap(ui.warningText);
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		// Each new surface may rebuild the UI. Once EditUi has been constructed eight times since
		// the reset, the spot shows the review texture and links to the app's own listing.
		while (EditUi.constructorCount < 8)
			host.newSurface();
		ui = host.screen().ui.editUi;
		assertSame(Assets.reviewAppTexture, Spot.texture(ui.warningText));
		host.tap(ui.warningText);
		assertEquals("market://details?id=su.im.octoberapps.miniaturecamera",
				shadowOf(host.activity).getNextStartedActivity().getDataString());
		// Capture never saved, so the MiniatureCamera folder does not exist and list() returns
		// null.
		assertNull(new File(android.os.Environment.getExternalStorageDirectory(), "MiniatureCamera").list());
	}

	@Test
	public void adBannerShowsAfterAMinuteInCameraMode() throws Exception {
		Host host = new Host();
		host.frame();
		// The colour bar's position before any time passes, for comparison below.
		float colorBarY = Spot.v(host.screen().ui.cameraUi.colorBar);
		host.advance(46);
		host.frame();
		// At 46 seconds the colour bar has moved up by 50 of the 360 screen pixels, while the
		// banner is still hidden.
		assertEquals(0.92f - 50 / 360f, Spot.v(host.screen().ui.cameraUi.colorBar), 1e-4);
		assertTrue(Spot.v(host.screen().ui.cameraUi.colorBar) < colorBarY);
		assertEquals(View.INVISIBLE, host.activity.adView.getVisibility());
		host.advance(15);
		host.frame();
		assertEquals(View.VISIBLE, host.activity.adView.getVisibility());
		// A banner hidden by hand stays hidden through another minute, so it is not shown a second
		// time.
		host.activity.adView.setVisibility(View.INVISIBLE);
		host.advance(60);
		host.frame();
		assertEquals(View.INVISIBLE, host.activity.adView.getVisibility());

		// The stand-in's answer is a network error: no retry. NO_FILL asks again.
		final int[] loads = { 0 };
		final AdListener[] listener = { null };
		// The probe counts loadAd calls and keeps the listener it is given. setAd must register
		// that listener, or listener[0] stays null.
		AdView probe = new AdView(host.activity, AdSize.BANNER, "") {
			@Override
			public void setAdListener(AdListener adListener) {
				listener[0] = adListener;
				super.setAdListener(adListener);
			}

			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
				super.loadAd(request);
			}
		};
		host.activity.setAd(probe);
		// The first load is made by hand, so after it the count is 1.
		probe.loadAd(new AdRequest());
		assertEquals(1, loads[0]);
		// A NO_FILL failure makes the listener load again, which raises the count from 1 to 2.
		listener[0].onFailedToReceiveAd(probe, AdRequest.ErrorCode.NO_FILL);
		assertEquals(2, loads[0]);
	}

	@Test
	public void sampleSizeKeepsTheDecodeAtOrAboveTheTarget() {
		MiniatureCamera app = new Host().activity;
		// Each row holds width, height and the sample size expected for a 1024 x 576 target.
		int[][] cases = { { 2000, 1000, 1 }, { 4000, 3000, 4 }, { 1200, 1600, 2 }, { 1000, 4000, 3 } };
		for (int[] c : cases) {
			// getOptimalSampleSize is not public, so it is called by reflection.
			assertEquals(c[2], (int) ReflectionHelpers.callInstanceMethod(app, "getOptimalSampleSize",
					ClassParameter.from(int.class, c[0]), ClassParameter.from(int.class, c[1]),
					ClassParameter.from(int.class, 1024), ClassParameter.from(int.class, 576)));
		}
	}
}
