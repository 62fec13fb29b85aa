package su.im.octoberapps.framework.impl;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import su.im.octoberapps.framework.Audio;
import su.im.octoberapps.framework.FileIO;
import su.im.octoberapps.framework.Game;
import su.im.octoberapps.framework.Screen;

/**
 * Activity that owns a GLES 2.0 view and runs the current screen on its GL thread: update and
 * present once a frame, with the time since the last frame. Touches on the view are collected in
 * motionInput, with the pinch as the span change since it began.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
	public GLSurfaceView glView;
	public MotionInput motionInput;
	public AdView adView;
	FileIO fileIO;
	Audio audio;
	Screen screen;
	long startTime;
	float pinchStartSpan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setEGLContextClientVersion(2);
		glView.setRenderer(this);
		motionInput = new MotionInput();
		fileIO = new AndroidFileIO(getAssets());
		audio = new AndroidAudio(this);

		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						pinchStartSpan = detector.getCurrentSpan();
						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						motionInput.addScale(detector.getCurrentSpan() - pinchStartSpan);
						return true;
					}
				});
		glView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				motionInput.addEvent(event);
				scaleDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The subclass lays the view out anew on every resume.
		if (glView.getParent() != null) {
			((ViewGroup) glView.getParent()).removeView(glView);
		}
		glView.onResume();
	}

	@Override
	public void onPause() {
		glView.onPause();
		super.onPause();
	}

	/**
	 * The start screen is made on the first surface; every new surface rebuilds the screen's GL
	 * objects through resume.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (screen == null) {
			screen = getStartScreen();
		}
		screen.resume();
		startTime = SystemClock.elapsedRealtimeNanos();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.elapsedRealtimeNanos();
		float deltaTime = (now - startTime) / 1000000000.0f;
		startTime = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
		motionInput.clear();
	}

	@Override
	public MotionInput getInput() {
		return motionInput;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public void setScreen(Screen screen) {
		this.screen.pause();
		this.screen.dispose();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}

	@Override
	public Screen getCurrentScreen() {
		return screen;
	}
}
