/*
 * Runs the tilt-shift camera screen in two modes, live camera and editing, on a GL render loop.
 * Each update advances an ad countdown in camera mode, then passes the touch batch to the handler
 * for the current mode. Handlers change TiltShift, camera and UI state, or send integer-coded
 * Messages to uiEventListener. A capture tap only sets saveReq, and the next present renders a
 * full-size frame, reads it back and saves a JPEG. A synchronized block on this keeps setCamera
 * from swapping the camera pair while present is drawing from it.
 */
package su.im.octoberapps.miniaturecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.List;

import su.im.octoberapps.framework.CameraLayer;
import su.im.octoberapps.framework.Game;
import su.im.octoberapps.framework.gl.EditUi;
import su.im.octoberapps.framework.gl.TiltShift;
import su.im.octoberapps.framework.gl.Ui;
import su.im.octoberapps.framework.gl.Util;
import su.im.octoberapps.framework.impl.GLCameraTexture;
import su.im.octoberapps.framework.impl.GLScreen;
import su.im.octoberapps.framework.impl.ImageMediaUtils;

public class MainMenuScreen extends GLScreen {
	
	/**
	 * Camera-mode deltaTime is added up against this limit. At 45 (60 - 15) the camera UI moves to
	 * ad mode, and at 60 message 8 is sent. After that the guard on adTimer stops counting until
	 * resume resets it, so the message goes out once per resume.
	 */
	private final float ADTIMER_LENGTH = 60f;

	/**
	 * Chooses the input handler in update and which UI set is shown; it changes only through
	 * setMode.
	 */
	private boolean isEditMode;
	private CameraLayer cameraPreview;
	private GLCameraTexture glCameraTexture;
	private int screenWidth;
	private int screenHeight;
	private int adWidth;
	private int adHeight;
	private int orientation;
	TiltShift tiltShift;
	Handler uiEventListener;

	Ui ui;

	public EventInterface eventIf = new EventInterface();

	/**
	 * Reallocated on every save to match the current camera preview size.
	 */
	int[] pixels;
	IntBuffer buffer;
	Context context;
	/**
	 * Set by the input handlers on the update side and consumed in present, where the GL read-back
	 * can happen.
	 */
	boolean saveReq;

	/**
	 * Seconds since the last pinch-scale; scaling resets it to 0. Taps are ignored until it passes
	 * 0.1 in camera mode or 0.2 in edit mode. It starts at 1.0 so the first tap works at once.
	 */
	private float chatteringBlock;
	private float adTimer;

	/**
	 * Last JPEG path saved in camera mode, used by gallery and share and to restore button
	 * visibility on resume.
	 */
	private String savedCameraImagePath;
	/**
	 * Last path saved in edit mode; the cam and edit buttons clear it.
	 */
	private String savedEditImagePath;

	public MainMenuScreen(Game game, CameraLayer cameraPreview, GLCameraTexture glCameraTexture, Context context, Handler uiEventListener, int screenWidth, int screenHeight, int adWidth, int adHeight, int orientation) {
		super(game);
		this.context = context;
		this.uiEventListener = uiEventListener;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		this.orientation = orientation;
		// The filter is sized from the constructor's camera texture argument before the fields are
		// set by setCamera below.
		tiltShift = new TiltShift(glCameraTexture.width, glCameraTexture.height);
		tiltShift.setRotation(orientation);
		ui = new Ui(screenWidth, screenHeight, adWidth, adHeight, false, orientation);


		setCamera(cameraPreview, glCameraTexture);


		// Must follow the Ui construction because setMode calls ui.setMode.
		setMode(false);
		saveReq = false;

		chatteringBlock = 1.0f;

		adTimer = 0f;
	}
	
	public void setCamera(CameraLayer cameraPreview, GLCameraTexture glCameraTexture) {
		// Shares its lock with present, so a frame is drawn either wholly from the old camera pair
		// or wholly from the new one.
		synchronized (this) {
			this.cameraPreview = cameraPreview;
			this.glCameraTexture = glCameraTexture;
		}
	}
	
	public void setMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		ui.setMode(isEditMode);
	}
	
	@Override
	public void update(float deltaTime) {
		// The countdown only runs in camera mode; in edit mode it stays frozen at its current
		// value.
		if (!isEditMode && adTimer < ADTIMER_LENGTH) {
			adTimer += deltaTime;
			if (adTimer >= ADTIMER_LENGTH - 15f)
				ui.cameraUi.moveToAdmode(screenWidth, screenHeight, adWidth, adHeight);
			if (adTimer >= ADTIMER_LENGTH) {
				Message msg = new Message();
				msg.what = 8;
				uiEventListener.sendMessage(msg);
			}
		}

		if (isEditMode)
			editModeInputHandle(deltaTime);
		else
			cameraModeInputHandle(deltaTime);

	}

	@Override
	public void present(float deltaTime) {
		// Until the camera texture is ready, clears to black and returns, skipping the UI draw
		// too.
		if (!glCameraTexture.initialized) {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			return;
		}

		synchronized (this) {

			tiltShift.setSize(glCameraTexture.width, glCameraTexture.height);
			// Focus coordinates run from -1 to 1 and are mapped to 0 to 1 for the UI; for example,
			// -0.5 becomes 0.25.
			ui.setFocus((tiltShift.topFocusCoord + 1) / 2f, (tiltShift.bottomFocusCoord + 1) / 2f, tiltShift.isLandscape());
			tiltShift.draw(glCameraTexture.pixelFormat, glCameraTexture.glCameraFrame, screenWidth, screenHeight, false);
			if (saveReq) {
				// The save pass redraws at camera preview resolution with the final flag true, and
				// saveImage then reads that result through getFb.
				tiltShift.draw(glCameraTexture.pixelFormat, glCameraTexture.glCameraFrame, cameraPreview.width, cameraPreview.height, true);
				saveImage();
				// Resets the viewport to screen size so the UI draw below covers the screen.
				GLES20.glViewport(0, 0, screenWidth, screenHeight);
				saveReq = false;
			}

		}

		// Binds the default framebuffer so the UI draws to the screen and not to a TiltShift
		// target.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		ui.draw();

	}

	private void saveImage() {
		// One int per pixel; a 1920x1080 preview needs 2,073,600 ints.
		pixels = new int[cameraPreview.width * cameraPreview.height];
		buffer = IntBuffer.wrap(pixels);
		((Buffer) buffer).position(0);
		tiltShift.getFb(buffer);
		String result = "";
		try {
			Bitmap org = Util.createBitmap(pixels, cameraPreview.width, cameraPreview.height, Bitmap.Config.ARGB_8888);
			// Orientation 0 is saved as is; otherwise the bitmap is rotated by orientation*90
			// degrees, so orientation 1 gives 90.
			if (orientation == 0) {
				result = ImageMediaUtils.saveJpeg(context, org);
			} else {
				Matrix mat = new Matrix();
				mat.postRotate(orientation * 90);
				Bitmap bmp = Bitmap.createBitmap(org, 0, 0, cameraPreview.width, cameraPreview.height, mat, true);
				result = ImageMediaUtils.saveJpeg(context, bmp);
			}
		} catch (Exception e) {
			// On any failure the camera is released, message -1 is sent and the render thread
			// sleeps 10 seconds. result stays empty, so message 0 is also sent below.
			cameraPreview.releaseCamera();
			Message msg = new Message();
			msg.what = -1;
			uiEventListener.sendMessage(msg);
			try {
				Thread.sleep(10000);
			} catch (Exception ex) {

			}
		}
		// A non-empty path means success: message 1 carries the path, and the share and gallery
		// buttons appear in place of the tutorial button.
		if (result.length() > 0) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			uiEventListener.sendMessage(msg);

			ui.cameraUi.galleryButton.visible = true;
			ui.cameraUi.shareButton.visible = true;
			ui.cameraUi.tutorialButton.visible = false;

			ui.editUi.shareButton.visible = true;

			// The path is filed under the mode that was active when the save ran.
			if (isEditMode)
				savedEditImagePath = result;
			else
				savedCameraImagePath = result;

		} else {
			uiEventListener.sendEmptyMessage(0);
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		// Rebuilds the UI and TiltShift from scratch, so focus, color and darkness settings go
		// back to TiltShift's defaults. Button visibility is restored from the saved paths, and
		// the ad countdown restarts.
		ui = new Ui(screenWidth, screenHeight, adWidth, adHeight, isEditMode, orientation);

		if (savedCameraImagePath != null && savedCameraImagePath.length() > 0) {
			ui.cameraUi.galleryButton.visible = true;
			ui.cameraUi.shareButton.visible = true;
			ui.cameraUi.tutorialButton.visible = false;
		}

		if (savedEditImagePath != null && savedEditImagePath.length() > 0) {
			ui.editUi.shareButton.visible = true;
		}

		tiltShift = new TiltShift(glCameraTexture.width, glCameraTexture.height);
		tiltShift.setRotation(orientation);
		chatteringBlock = 1.0f;
		adTimer = 0f;
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Handles orientation changes only when the value differs. TiltShift rotation is updated
	 * before the UI is re-laid out, then the focus is pushed again so the UI matches the rotated
	 * filter.
	 */
	public class EventInterface {
		public void setOrientation(int orientation) {
			if (MainMenuScreen.this.orientation != orientation) {
				MainMenuScreen.this.orientation = orientation;
				tiltShift.setRotation(MainMenuScreen.this.orientation);

				ui.setOrientation(MainMenuScreen.this.orientation);
				ui.setFocus((tiltShift.topFocusCoord + 1) / 2f, (tiltShift.bottomFocusCoord + 1) / 2f, tiltShift.isLandscape());
			}
		}
	}
	
	private void cameraModeInputHandle(float deltaTime) {
		List<MotionEvent> events = game.getInput().getMotionEvents();
		float scale = game.getInput().scale;
		int i, len;
		float touchU, touchV, moveU, moveV;
		// -1 marks "no DOWN event" and "no MOVE event" in this batch, since normalized positions
		// are never negative.
		touchU = touchV = moveU = moveV = -1f;
		int touchNum;

		touchNum = 0;
		len = events.size();
		for (i = 0; i < len; i++) {
			MotionEvent event = events.get(i);

			// Bitwise OR, not a sum: events with 1 pointer keep it at 1, but any event with 2
			// pointers makes it 2 or 3. So the tap branch below runs only if every event in the
			// batch had exactly one pointer.
			touchNum |= event.getPointerCount();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Raw pixels are normalized to 0 to 1; x = 540 on a 1080-wide screen gives 0.5. If
				// a batch has several DOWN events, the last one wins.
				touchU = event.getRawX() / screenWidth;
				touchV = event.getRawY() / screenHeight;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveU = event.getRawX() / screenWidth;
				moveV = event.getRawY() / screenHeight;
			}
		}

		if (touchNum == 0)
			return;

		// Pinch distance is normalized by the screen side that matches the orientation: width for
		// 0 and 2, height otherwise.
		if (scale != 0) {
			if (orientation == 0 || orientation == 2)
				tiltShift.scaleFocus(scale / screenWidth, orientation);
			else
				tiltShift.scaleFocus(scale / screenHeight, orientation);
			chatteringBlock = 0f;
		}

		if (chatteringBlock < 0.1f)
			chatteringBlock += deltaTime;
		else if (touchNum == 1){
			// A DOWN in the batch takes priority over any MOVE; only one of tap or drag is handled
			// per update.
			if (touchU >= 0) {
				if (ui.cameraUi.captureButton.isBound(touchU, touchV)) {
					saveReq = true;
				} else if (ui.cameraUi.flashButton.isBound(touchU, touchV)) {
					// flipFlash returns the new flash state: 0 off, 1 on, -1 error, which sends
					// message 6. Other values leave the UI unchanged.
					switch (cameraPreview.flipFlash()) {
						case 0: // flashmode off
							ui.cameraUi.flashButton.visible = true;
							ui.cameraUi.flashOnButton.visible = false;
							break;
						case 1: // flashmode on
							ui.cameraUi.flashButton.visible = false;
							ui.cameraUi.flashOnButton.visible = true;
							break;
						case -1: // error
							Message msg = new Message();
							msg.what = 6;
							uiEventListener.sendMessage(msg);
							break;
						default:
							break;
					}
				} else if (ui.cameraUi.galleryButton.isBound(touchU, touchV)) {
					if (savedCameraImagePath != null) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = savedCameraImagePath;
						uiEventListener.sendMessage(msg);
					}
				} else if (ui.cameraUi.shareButton.isBound(touchU, touchV)) {
					// While no image has been saved the share button is hidden, and tapping its
					// area instead sends message 9 and switches to TutorialScreen.
					if (ui.cameraUi.shareButton.visible) {
						if (savedCameraImagePath != null) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = savedCameraImagePath;
							uiEventListener.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 9;
						uiEventListener.sendMessage(msg);
						game.setScreen(new TutorialScreen(game, context, screenWidth, screenHeight));
					}
				} else if (ui.cameraUi.editButton.isBound(touchU, touchV)) {
					Message msg = new Message();
					msg.what = 4;
					uiEventListener.sendMessage(msg);
				} else if (ui.cameraUi.sharpnessButton.isBound(touchU, touchV)) {
					ui.cameraUi.colorBar.visible = true;
					ui.cameraUi.sharpnessButton.setBackground(Assets.yellowTexture);
					ui.cameraUi.darknessBar.visible = false;
					ui.cameraUi.darknessButton.setBackground(Assets.whiteTexture);
				} else if (ui.cameraUi.darknessButton.isBound(touchU, touchV)) {
					ui.cameraUi.colorBar.visible = false;
					ui.cameraUi.sharpnessButton.setBackground(Assets.whiteTexture);
					ui.cameraUi.darknessBar.visible = true;
					ui.cameraUi.darknessButton.setBackground(Assets.yellowTexture);
				} else if (ui.cameraUi.zoomBar.isBound(touchU, touchV)) {
					float zoomValue = ui.cameraUi.zoomBar.getPercentage(touchU);
					// The cursor is set to the value setZoom returns, not the touched one, so the
					// bar shows what the camera accepted.
					zoomValue = cameraPreview.setZoom(zoomValue);
					ui.cameraUi.zoomBar.setCursor(zoomValue);
				} else if (ui.cameraUi.colorBar.visible && ui.cameraUi.colorBar.isBound(touchU, touchV)) {
					float touchedPoint = ui.cameraUi.colorBar.getPercentage(touchU);
					tiltShift.setColorCoeff(touchedPoint);
					ui.cameraUi.colorBar.setCursor(touchedPoint);
				} else if (ui.cameraUi.darknessBar.visible && ui.cameraUi.darknessBar.isBound(touchU, touchV)) {
					float touchedPoint = ui.cameraUi.darknessBar.getPercentage(touchU);
					tiltShift.setDarkness(touchedPoint);
					ui.cameraUi.darknessBar.setCursor(touchedPoint);
				}

			}

			else if (moveU >= 0) {
				if (ui.cameraUi.zoomBar.isBound(moveU, moveV)) {
					float zoomValue = ui.cameraUi.zoomBar.getPercentage(moveU);
					zoomValue = cameraPreview.setZoom(zoomValue);
					ui.cameraUi.zoomBar.setCursor(zoomValue);
				} else if (ui.cameraUi.colorBar.visible && ui.cameraUi.colorBar.isBound(moveU, moveV)) {
					float touchedPoint = ui.cameraUi.colorBar.getPercentage(moveU);
					tiltShift.setColorCoeff(touchedPoint);
					ui.cameraUi.colorBar.setCursor(touchedPoint);
				} else if (ui.cameraUi.darknessBar.visible && ui.cameraUi.darknessBar.isBound(moveU, moveV)) {
					float touchedPoint = ui.cameraUi.darknessBar.getPercentage(moveU);
					tiltShift.setDarkness(touchedPoint);
					ui.cameraUi.darknessBar.setCursor(touchedPoint);
				} else if (!ui.cameraUi.captureButton.isBound(moveU, moveV) &&
						!ui.cameraUi.flashButton.isBound(moveU, moveV) &&
						!ui.cameraUi.galleryButton.isBound(moveU, moveV) &&
						!ui.cameraUi.shareButton.isBound(moveU, moveV) &&
						!ui.cameraUi.colorBar.isBound(moveU, moveV) &&
						!ui.cameraUi.zoomBar.isBound(moveU, moveV)) {
					// A drag outside the listed controls moves the focus band by the input's
					// movement, normalized by screen size.
					tiltShift.moveFocus(game.getInput().moveX / screenWidth, game.getInput().moveY / screenHeight, orientation);
				}
			}
		}
	}

	/**
	 * Uses the same batch scan and single-pointer gate as camera mode, but with a 0.2 debounce.
	 * There is no zoom, flash or gallery, and drag hit-tests use the cameraUi control bounds.
	 */
	private void editModeInputHandle(float deltaTime) {
		List<MotionEvent> events = game.getInput().getMotionEvents();
		float scale = game.getInput().scale;
		int i, len;
		float touchU, touchV, moveU, moveV;
		touchU = touchV = moveU = moveV = -1f;
		int touchNum;

		touchNum = 0;
		len = events.size();
		for (i = 0; i < len; i++) {
			MotionEvent event = events.get(i);

			touchNum |= event.getPointerCount();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchU = event.getRawX() / screenWidth;
				touchV = event.getRawY() / screenHeight;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveU = event.getRawX() / screenWidth;
				moveV = event.getRawY() / screenHeight;
			}
		}
		if (touchNum == 0)
			return;

		if (scale != 0) {
			if (orientation == 0 || orientation == 2)
				tiltShift.scaleFocus(scale / screenWidth, orientation);
			else
				tiltShift.scaleFocus(scale / screenHeight, orientation);
			chatteringBlock = 0f;
		}

		if (chatteringBlock < 0.2f)
			chatteringBlock += deltaTime;
		else if (touchNum == 1){
			if (touchU >= 0) {
				if (ui.editUi.captureButton.isBound(touchU, touchV)) {
					// In the free build, capture sends message 7 with the current edit path
					// instead of saving.
					if (Configuration.FREE_VERSION
							&& isEditMode) {
						Message msg = new Message();
						msg.what = 7;
						msg.obj = savedEditImagePath;
						uiEventListener.sendMessage(msg);
					} else {
						saveReq = true;
					}
				} else if (ui.editUi.shareButton.isBound(touchU, touchV)) {
					if (savedEditImagePath != null) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = savedEditImagePath;
						uiEventListener.sendMessage(msg);
					}

				} else if (ui.editUi.sharpnessButton.isBound(touchU, touchV)) {
					ui.editUi.colorBar.visible = true;
					ui.editUi.sharpnessButton.setBackground(Assets.yellowTexture);
					ui.editUi.darknessBar.visible = false;
					ui.editUi.darknessButton.setBackground(Assets.whiteTexture);
				} else if (ui.editUi.darknessButton.isBound(touchU, touchV)) {
					ui.editUi.colorBar.visible = false;
					ui.editUi.sharpnessButton.setBackground(Assets.whiteTexture);
					ui.editUi.darknessBar.visible = true;
					ui.editUi.darknessButton.setBackground(Assets.yellowTexture);
				} else if (ui.editUi.camButton.isBound(touchU, touchV)) {
					// The cam and edit buttons forget the edited image's path before sending
					// messages 5 and 4.
					savedEditImagePath = null;
					Message msg = new Message();
					msg.what = 5;
					uiEventListener.sendMessage(msg);
				} else if (ui.editUi.editButton.isBound(touchU, touchV)) {
					savedEditImagePath = null;
					Message msg = new Message();
					msg.what = 4;
					uiEventListener.sendMessage(msg);
				} else if (ui.editUi.colorBar.visible && ui.editUi.colorBar.isBound(touchU, touchV)) {
					float touchedPoint = ui.editUi.colorBar.getPercentage(touchU);
					tiltShift.setColorCoeff(touchedPoint);
					ui.editUi.colorBar.setCursor(touchedPoint);
				} else if (ui.editUi.darknessBar.visible && ui.editUi.darknessBar.isBound(touchU, touchV)) {
					float touchedPoint = ui.editUi.darknessBar.getPercentage(touchU);
					tiltShift.setDarkness(touchedPoint);
					ui.editUi.darknessBar.setCursor(touchedPoint);
				} else if (ui.editUi.warningText.isBound(touchU, touchV) && EditUi.constructorCount >= 8) {
					Message msg = new Message();
					msg.what = 10;
					uiEventListener.sendMessage(msg);
				}
			}

			else if (moveU >= 0) {
				if (ui.editUi.colorBar.visible && ui.editUi.colorBar.isBound(moveU, moveV)) {
					float touchedPoint = ui.editUi.colorBar.getPercentage(moveU);
					tiltShift.setColorCoeff(touchedPoint);
					ui.editUi.colorBar.setCursor(touchedPoint);
				} else if (ui.editUi.darknessBar.visible && ui.editUi.darknessBar.isBound(moveU, moveV)) {
					float touchedPoint = ui.editUi.darknessBar.getPercentage(moveU);
					tiltShift.setDarkness(touchedPoint);
					ui.editUi.darknessBar.setCursor(touchedPoint);
				} else if (!ui.cameraUi.captureButton.isBound(moveU, moveV) &&
						!ui.cameraUi.flashButton.isBound(moveU, moveV) &&
						!ui.cameraUi.galleryButton.isBound(moveU, moveV) &&
						!ui.cameraUi.shareButton.isBound(moveU, moveV) &&
						!ui.cameraUi.colorBar.isBound(moveU, moveV) &&
						!ui.cameraUi.zoomBar.isBound(moveU, moveV)) {
					tiltShift.moveFocus(game.getInput().moveX / screenWidth, game.getInput().moveY / screenHeight, orientation);
				}
			}
		}

	}

}
