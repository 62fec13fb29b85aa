/*
 * Checks the app's start and resume under Robolectric with Host: camera and sensors, preview
 * frames reaching the GL texture, and what happens when the camera cannot be opened or bound.
 * TrackedCamera replaces the Camera shadow in one test to record each opened camera and to make
 * binding the preview surface throw on demand. Its fields are static, so that test resets them
 * between its two starts. The last tests go through the app's FileIO and Audio to read assets,
 * write files and play sounds.
 */
package su.im.octoberapps.miniaturecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import su.im.octoberapps.framework.FileIO;
import su.im.octoberapps.framework.Music;
import su.im.octoberapps.framework.Sound;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartTest {

	SensorManager sensors(Host host) {
		return (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
	}

	@Test
	public void startsInCameraModeAndDrawsPreviewFrames() throws Exception {
		Host host = new Host();
		host.frame();
		MiniatureCamera app = host.activity;
		assertTrue(app.getCurrentScreen() instanceof MainMenuScreen);
		// The preview opens at 320 x 240, is running, and the activity is registered as a sensor
		// listener.
		assertEquals(320, app.cameraPreview.width);
		assertEquals(240, app.cameraPreview.height);
		assertTrue(shadowOf(app.cameraPreview.mCamera).isPreviewing());
		assertTrue(shadowOf(sensors(host)).hasListener(app));
		assertEquals(View.INVISIBLE, app.adView.getVisibility());
		assertTrue(app.glCameraTexture.initialized);
		// Each pixel becomes Y, U, V; NV21 keeps V before U.
		byte[] frame = app.glCameraTexture.glCameraFrame;
		// Host writes luma i % w and chroma alternating 100 then 200. In NV21 that means V = 100
		// and U = 200, so pixels 0 and 1 become 0, 200, 100 and 1, 200, 100.
		assertArrayEquals(new byte[] { 0, (byte) 200, 100, 1, (byte) 200, 100 },
				java.util.Arrays.copyOf(frame, 6));
		assertNotNull(Assets.tutorialButtonTexture);
	}

	@Test
	public void cameraThatCannotOpenShowsToast() {
		// Leaves the next camera with an empty list of supported preview sizes, so setup fails and
		// shows this toast.
		shadowOf(Host.cameraParameters()).initSupportedPreviewSizes();
		new Host();
		assertEquals("Camera cannot be initialized.", ShadowToast.getTextOfLatestToast());
	}

	/** Keeps each camera that opens, and fails to bind the preview surface when asked. */
	@Implements(Camera.class)
	public static class TrackedCamera extends ShadowCamera {
		/**
		 * Shared by all tests in the class, so it is cleared before it is read again.
		 */
		static final List<Camera> opened = new ArrayList<>();
		static boolean failBind;

		@Implementation
		protected static Camera open() {
			opened.add(ShadowCamera.open());
			return opened.get(opened.size() - 1);
		}

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// Makes setPreviewDisplay throw while failBind is set.
			if (failBind) throw new RuntimeException("surface lost");
			super.setPreviewDisplay(holder);
		}
	}

	@Test
	@Config(shadows = TrackedCamera.class)
	public void cameraIsReleasedWhenBindingOrOpeningFails() {
		TrackedCamera.failBind = true;
		Host host = new Host();
		// A bind failure must still release the camera it opened and clear the opening flag.
		assertTrue(shadowOf(TrackedCamera.opened.get(0)).isReleased());
		assertFalse(host.activity.cameraPreview.isCameraOpening);
		// With no camera, setZoom returns 0.
		assertEquals(0f, host.activity.cameraPreview.setZoom(0.5f), 0f);
		TrackedCamera.failBind = false;
		// The second start fails on the empty preview sizes instead of the bind, and that camera
		// must also be released.
		shadowOf(Host.cameraParameters()).initSupportedPreviewSizes();
		TrackedCamera.opened.clear();
		new Host();
		assertTrue(shadowOf(TrackedCamera.opened.get(0)).isReleased());
	}

	@Test
	public void pauseReleasesCameraAndSensorsAndResumeRebuildsLayout() throws Exception {
		Host host = new Host();
		host.frame();
		Camera first = host.activity.cameraPreview.mCamera;
		View glView = host.activity.glView;
		Object ui = host.screen().ui;
		host.controller.pause();
		// Pause releases the camera and unregisters the sensor listener.
		assertTrue(shadowOf(first).isReleased());
		assertFalse(shadowOf(sensors(host)).hasListener(host.activity));
		host.controller.resume();
		// Resume keeps the same attached GL view but opens a new camera, and after a new surface
		// the UI object is rebuilt.
		assertSame(glView, host.activity.glView);
		assertTrue(glView.isAttachedToWindow());
		assertNotSame(first, host.activity.cameraPreview.mCamera);
		assertTrue(shadowOf(sensors(host)).hasListener(host.activity));
		host.newSurface();
		host.frame();
		assertNotSame(ui, host.screen().ui);
		assertTrue(host.activity.glCameraTexture.initialized);
	}

	@Test
	public void fileIoReadsAssetsAndFiles() throws Exception {
		FileIO files = new Host().activity.getFileIO();
		InputStream in = files.readAsset("capture.png");
		// 0x89 followed by 'P' starts the PNG signature.
		assertEquals(0x89, in.read());
		assertEquals('P', in.read());
		in.close();
		try {
			files.readAsset("missing.png");
			fail();
		} catch (IOException expected) {
		}
		OutputStream out = files.writeFile("note.txt");
		out.write(42);
		out.close();
		// A byte written through writeFile is read back by readFile.
		assertEquals(42, files.readFile("note.txt").read());
	}

	@Test
	public void audioLoadsSoundsAndMusicFromAssets() {
		MiniatureCamera app = new Host().activity;
		// The shadows do not decode: any stored asset serves as the sound's data.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Sound sound = app.getAudio().newSound("capture.png");
		sound.play(1);
		sound.dispose();
		Music music = app.getAudio().newMusic("capture.png");
		music.play();
		assertTrue(music.isPlaying());
		music.stop();
		assertTrue(music.isStopped());
		music.play();
		// After stop, play again leaves the music no longer stopped.
		assertFalse(music.isStopped());
		music.dispose();
		try {
			// A missing asset makes newSound throw an unchecked exception.
			app.getAudio().newSound("missing.ogg");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
