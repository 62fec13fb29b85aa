/*
 * Robolectric tests that drive the camera screen through Host as a user would, tapping controls
 * and then checking the camera parameters, the tilt-shift values, toasts, started intents and
 * which controls show. The screen is 640 x 360 dp in landscape, and the drag test uses that size
 * to turn screen fractions into touch coordinates. The last two tests build controls directly with
 * null textures, so they check only geometry.
 */
package su.im.octoberapps.miniaturecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import su.im.octoberapps.framework.gl.CameraUi;
import su.im.octoberapps.framework.gl.PositionBar;
import su.im.octoberapps.framework.gl.Spot;
import su.im.octoberapps.framework.gl.TextureRect;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ControlsTest {

	void addApp(Host host, String action) throws Exception {
		ComponentName app = new ComponentName("viewer", "viewer." + action);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/jpg");
		shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	public void galleryAndShareOpenTheSavedPicture() throws Exception {
		Host host = new Host();
		host.frame();
		CameraUi ui = host.screen().ui.cameraUi;
		// Capturing saves a picture, and that is what makes the gallery and share buttons appear.
		host.tap(ui.captureButton);
		assertTrue(ui.galleryButton.visible && ui.shareButton.visible);
		host.tap(ui.galleryButton);
		// With no app yet able to handle the intents, each button only shows a toast.
		assertEquals("Viewer app is not found...", ShadowToast.getTextOfLatestToast());
		host.tap(ui.shareButton);
		assertEquals("Share app is not found...", ShadowToast.getTextOfLatestToast());

		addApp(host, Intent.ACTION_VIEW);
		addApp(host, Intent.ACTION_SEND);
		host.tap(ui.galleryButton);
		Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().contains("/MiniatureCamera/"));
		host.tap(ui.shareButton);
		Intent send = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share sends the same picture that the gallery button opened.
		assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A new surface rebuilds the controls; the saved picture keeps them shown.
		host.newSurface();
		ui = host.screen().ui.cameraUi;
		assertTrue(ui.galleryButton.visible && ui.shareButton.visible);
		// The tutorial button sits in the share spot, so it stays hidden while share is shown.
		assertFalse(ui.tutorialButton.visible);
	}

	@Test
	public void flashTogglesTheTorch() throws Exception {
		// The camera parameters are set up before the Host is built.
		Camera.Parameters parameters = Host.cameraParameters();
		shadowOf(parameters).setSupportedFlashModes("off", "torch");
		parameters.setFlashMode("off");
		Host host = new Host();
		host.frame();
		CameraUi ui = host.screen().ui.cameraUi;
		host.tap(ui.flashButton);
		// The first tap swaps flash for the flash-on button and switches the camera to torch mode;
		// the second tap reverses both.
		assertEquals("torch", host.activity.cameraPreview.mCamera.getParameters().getFlashMode());
		assertTrue(ui.flashOnButton.visible);
		assertFalse(ui.flashButton.visible);
		host.tap(ui.flashOnButton);
		assertEquals("off", host.activity.cameraPreview.mCamera.getParameters().getFlashMode());
		assertTrue(ui.flashButton.visible);
		assertFalse(ui.flashOnButton.visible);
	}

	@Test
	public void cameraWithoutTorchShowsToast() throws Exception {
		Camera.Parameters parameters = Host.cameraParameters();
		shadowOf(parameters).setSupportedFlashModes("off");
		parameters.setFlashMode("off");
		Host host = new Host();
		host.frame();
		host.tap(host.screen().ui.cameraUi.flashButton);
		assertEquals("Flash is not supported on this device.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomBarZoomsTheCamera() throws Exception {
		Camera.Parameters parameters = Host.cameraParameters();
		parameters.set("zoom-supported", "true");
		// With max-zoom 30, a tap halfway along the bar gives zoom 0.5 * 30 = 15, and dragging to
		// 0.8 gives 24.
		parameters.set("max-zoom", 30);
		parameters.setZoom(0);
		Host host = new Host();
		host.frame();
		PositionBar zoomBar = host.screen().ui.cameraUi.zoomBar;
		host.tap(zoomBar, 0.5f);
		assertEquals(15, host.activity.cameraPreview.mCamera.getParameters().getZoom());
		assertEquals(0.5f, Spot.cursor(zoomBar), 1e-4);
		// Spot gives screen fractions, and scaling them by 640 and 360 gives the move's
		// coordinates; the move only counts once the next frame runs.
		host.touch(android.view.MotionEvent.ACTION_MOVE, Spot.u(zoomBar, 0.8f) * 640, Spot.v(zoomBar) * 360);
		host.frame();
		assertEquals(24, host.activity.cameraPreview.mCamera.getParameters().getZoom());
		assertEquals(0.8f, Spot.cursor(zoomBar), 1e-4);
	}

	@Test
	public void colourAndDarknessBarsSetTheEffect() throws Exception {
		Host host = new Host();
		host.frame();
		CameraUi ui = host.screen().ui.cameraUi;
		// The yellow background marks the selected one of the sharpness and darkness buttons, and
		// sharpness starts selected with the colour bar shown.
		assertSame(Assets.yellowTexture, Spot.background(ui.sharpnessButton));
		// A tap at 0.75 along the colour bar sets colorCoeff to 0.75 and puts the cursor there.
		host.tap(ui.colorBar, 0.75f);
		assertEquals(0.75f, host.screen().tiltShift.colorCoeff, 1e-4);
		assertEquals(0.75f, Spot.cursor(ui.colorBar), 1e-4);

		host.tap(ui.darknessButton);
		assertTrue(ui.darknessBar.visible);
		assertFalse(ui.colorBar.visible);
		assertSame(Assets.yellowTexture, Spot.background(ui.darknessButton));
		assertSame(Assets.whiteTexture, Spot.background(ui.sharpnessButton));
		host.tap(ui.darknessBar, 0.25f);
		assertEquals(0.25f, host.screen().tiltShift.darkness, 1e-4);
		// Setting darkness leaves the colour value as it was.
		assertEquals(0.75f, host.screen().tiltShift.colorCoeff, 1e-4);

		// Sharpness brings the colour bar back and hides the darkness bar.
		host.tap(ui.sharpnessButton);
		assertTrue(ui.colorBar.visible);
		assertFalse(ui.darknessBar.visible);
	}

	@Test
	public void tutorialShowsTwoPagesThenReturns() throws Exception {
		Host host = new Host();
		host.frame();
		MainMenuScreen start = host.screen();
		CameraUi ui = start.ui.cameraUi;
		assertTrue(ui.tutorialButton.visible);
		assertFalse(ui.shareButton.visible || ui.galleryButton.visible);
		assertFalse(start.ui.editUi.shareButton.visible);
		// The ad is shown first, so the test can see the tutorial tap hide it.
		host.activity.adView.setVisibility(View.VISIBLE);
		host.tap(ui.tutorialButton);
		assertEquals(View.INVISIBLE, host.activity.adView.getVisibility());
		TutorialScreen tutorial = (TutorialScreen) host.activity.getCurrentScreen();
		// A tap in the middle of the screen turns the page.
		host.tap(0.5f, 0.5f);
		assertEquals(1, tutorial.pageNumber);
		host.advance(0.6f);
		host.frame();
		host.tap(0.5f, 0.5f);
		assertEquals(2, tutorial.pageNumber);
		host.advance(0.6f);
		host.frame();
		host.tap(0.5f, 0.5f);
		// After page 2 the tutorial returns to a new main menu screen, not the old one, and has
		// dropped the tutorial texture.
		assertTrue(host.activity.getCurrentScreen() instanceof MainMenuScreen);
		assertNotSame(start, host.activity.getCurrentScreen());
		assertNull(Assets.tutorialScreenTexture);
	}

	@Test
	public void isBoundTakesTheStretchedSizeEdgesIncluded() {
		// Aspect 2 gives xStretch 0.5 and yStretch 1, so the half sizes are 0.0625 across and
		// 0.125 down; (0.5625, 0.625) is the corner, while 0.563 and 0.626 lie just outside.
		TextureRect landscape = new TextureRect(null, 0.5f, 0.5f, 0.25f, 0.25f, 2f);
		assertTrue(landscape.isBound(0.5625f, 0.625f));
		assertFalse(landscape.isBound(0.563f, 0.5f));
		assertFalse(landscape.isBound(0.5f, 0.626f));
		// Aspect 0.5 swaps the stretches, giving half sizes of 0.125 across and 0.0625 down, with
		// the corner at (0.375, 0.4375).
		TextureRect portrait = new TextureRect(null, 0.5f, 0.5f, 0.25f, 0.25f, 0.5f);
		assertTrue(portrait.isBound(0.375f, 0.4375f));
		assertFalse(portrait.isBound(0.374f, 0.5f));
		assertFalse(portrait.isBound(0.5f, 0.437f));
	}

	@Test
	public void barPercentageIsClamped() {
		// Aspect 1 means no stretch, so the bar runs from 0.25 to 0.75; 0.1 and 0.9 lie outside
		// and clamp to 0 and 1, and 0.5 is the midpoint.
		PositionBar bar = new PositionBar(null, null, null, 0.5f, 0.5f, 0.5f, 0.1f, 1f);
		assertEquals(0f, bar.getPercentage(0.1f), 0);
		assertEquals(0.5f, bar.getPercentage(0.5f), 1e-6);
		assertEquals(1f, bar.getPercentage(0.9f), 0);
	}
}
