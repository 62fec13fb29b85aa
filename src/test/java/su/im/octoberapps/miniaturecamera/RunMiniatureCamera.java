package su.im.octoberapps.miniaturecamera;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric as the README says (not part of the test suite): builds the
 * activity on a landscape screen, plays the host's part for a few frames and prints what the app
 * did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RunMiniatureCamera {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		for (int i = 0; i < 30; i++) {
			host.advance(1 / 30f);
			host.frame();
		}
		MiniatureCamera app = host.activity;
		System.out.println("MiniatureCamera started, screen: " + app.getCurrentScreen().getClass().getSimpleName());
		System.out.println("camera preview size: " + app.cameraPreview.width + "x" + app.cameraPreview.height);
		System.out.println("camera frames reached GLCameraTexture: " + app.glCameraTexture.initialized);
		System.out.println("frames drawn: " + host.framesDrawn);
		assertTrue(app.glCameraTexture.initialized);
	}
}
