package su.im.octoberapps.miniaturecamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import su.im.octoberapps.framework.gl.PositionBar;
import su.im.octoberapps.framework.gl.Spot;
import su.im.octoberapps.framework.gl.TextureRect;

/**
 * Plays the host's part for MiniatureCamera under Robolectric, where no GL thread calls the
 * renderer and the camera surface gets no callbacks by itself: it fires those callbacks, feeds
 * NV21 preview frames and touches, and calls the renderer on this thread.
 */
public class Host {
	public final ActivityController<MiniatureCamera> controller;
	public final MiniatureCamera activity;
	public int framesDrawn;

	/** Starts the activity on a device with an accelerometer and a magnetic sensor. */
	public Host() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		controller = Robolectric.buildActivity(MiniatureCamera.class).setup();
		activity = controller.get();
		newSurface();
	}

	/** The parameters that the next Camera.open hands out, to set up before a start. */
	public static Camera.Parameters cameraParameters() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		camera.release();
		return parameters;
	}

	/** A new GL surface, with the camera preview's surface too when a camera is open. */
	public void newSurface() {
		if (activity.cameraPreview.mCamera != null) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.cameraPreview).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
			holder.emitSurfaceChanged(0, activity.cameraPreview.width, activity.cameraPreview.height);
		}
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, 640, 360);
	}

	public MainMenuScreen screen() {
		return (MainMenuScreen) activity.getCurrentScreen();
	}

	/**
	 * One frame: a preview frame from the camera when one is open (waiting for the GL view's
	 * thread to copy it), then the renderer's draw and the main thread's messages.
	 */
	public void frame() throws InterruptedException {
		if (activity.cameraPreview != null && activity.cameraPreview.mCamera != null) {
			int w = activity.cameraPreview.width, h = activity.cameraPreview.height;
			byte[] nv21 = new byte[w * h * 3 / 2];
			for (int i = 0; i < nv21.length; i++) {
				nv21[i] = (byte) (i < w * h ? i % w : (i % 2 == 0 ? 100 : 200));
			}
			shadowOf(activity.cameraPreview.mCamera).invokePreviewCallback(nv21);
			long end = System.currentTimeMillis() + 5000;
			while (!activity.glCameraTexture.receiveReady && System.currentTimeMillis() < end) {
				Thread.sleep(1);
			}
		}
		activity.onDrawFrame(null);
		framesDrawn++;
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass before the next frame (the renderer takes it from SystemClock). */
	public void advance(float seconds) {
		ShadowSystemClock.advanceBy(Duration.ofMillis((long) (seconds * 1000)));
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap at a screen fraction, then a frame to handle it. */
	public void tap(float u, float v) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, u * 640, v * 360);
		touch(MotionEvent.ACTION_UP, u * 640, v * 360);
		frame();
	}

	public void tap(TextureRect rect) throws InterruptedException {
		tap(Spot.u(rect), Spot.v(rect));
	}

	public void tap(PositionBar bar, float percentage) throws InterruptedException {
		tap(Spot.u(bar, percentage), Spot.v(bar));
	}
}
