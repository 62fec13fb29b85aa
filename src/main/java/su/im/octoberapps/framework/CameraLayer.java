/*
 * Shows the preview of an android.hardware.Camera in a SurfaceView and forwards each preview frame
 * to a callback supplied by the caller. open must come first. It opens the camera, applies the
 * chosen preview size and turns the flash off, registers this view for surface and frame
 * callbacks, and sets isCameraOpening. The surface callbacks then attach the holder to the camera
 * and start the preview. surfaceChanged, setZoom, flipFlash and releaseCamera act only while
 * isCameraOpening is true, and open and releaseCamera change mCamera inside synchronized(this)
 * blocks.
 */
package su.im.octoberapps.framework;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraLayer extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Null until open succeeds, and null again after releaseCamera or a failed open.
	 */
	public Camera mCamera ;
	SurfaceView previewSurface;
	SurfaceHolder previewHolder;
	boolean isPreviewRunning = false;
	Camera.PreviewCallback callback;
	/**
	 * These hold the main size from the constructor at first; open overwrites them with the
	 * preview size it picked.
	 */
	public int width, height;
	/**
	 * True only between a successful open and the next releaseCamera.
	 */
	public boolean isCameraOpening;

	public CameraLayer(Context context, int mainWidth, int mainHeight,
                       int width, int height) {
		super(context);
		this.width = mainWidth;
		this.height = mainHeight;
		isCameraOpening  = false;
	}

	public CameraLayer(Context context) {
		super(context);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The preview starts only once the surface exists, and only while the camera is open.
		if (isCameraOpening)
			mCamera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Needs open to have set mCamera and previewHolder first; any exception here releases
			// the camera.
			mCamera.setPreviewDisplay(previewHolder);
		} catch (Exception e) {
			releaseCamera();
		}
	}

	/**
	 * Opens the default camera and picks the largest supported preview size within width x height.
	 * Turns flash off and registers for surface and frame callbacks. If any step throws, the
	 * camera is released, mCamera is cleared and the method returns false.
	 */
	public boolean open (Context context, Camera.PreviewCallback callback, int width, int height) {
		boolean isOpened = true;
		try {
			synchronized (this) {
				this.callback  = callback;
				mCamera = Camera.open();

				Camera.Parameters p = mCamera.getParameters();

				// Picked before setPreviewSize, so width and height match what the camera
				// delivers. If no supported size fits, null comes back, the dereference throws,
				// and the catch makes open return false.
				Camera.Size bestPreviewSize = getBestPreviewSize(width, height);
				this.width = bestPreviewSize.width;
				this.height = bestPreviewSize.height;

				p.setPreviewSize(this.width, this.height);
				
				// When Build.MODEL equals the one string checked, the picture size is matched to
				// the preview's aspect ratio; a null match throws into the same catch.
				if(Build.MODEL.equals("Nexus 4"))
				{
					Camera.Size bestPictureSize = getBestPictureSizeForNexus4(this.width, this.height);
					p.setPictureSize(bestPictureSize.width, bestPictureSize.height);
				}
				

				// Only a camera that reports a flash mode has it forced off.
				if (p.getFlashMode() != null) {
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				mCamera.setParameters(p);

				previewSurface = this;
				previewSurface.getHolder().setType(
						SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				previewHolder = previewSurface.getHolder();
				// Registering this view as the holder callback is what later leads surfaceCreated
				// and surfaceChanged to attach the display and start the preview.
				previewHolder.addCallback(this);

				// Frames arrive in onPreviewFrame, which passes them to the callback stored above.
				mCamera.setPreviewCallback(this);
			}
		} catch (Exception ex) {
			if (mCamera != null)
				mCamera.release();
			mCamera = null;
			isCameraOpening = false;
			return false;
		}
		// Set outside the synchronized block, and only after every step has succeeded.
		isCameraOpening = true;
		return isOpened;
	}

	public void releaseCamera() {
		if (isCameraOpening) {
			synchronized (this) {
				try {
					if (mCamera != null) {
						// Stops the preview and drops the frame callback before release, and
						// clears mCamera so later code sees null.
						mCamera.stopPreview();
						isPreviewRunning = false;
						mCamera.setPreviewCallback(null);
						mCamera.release();
						mCamera = null;
					}
				} catch (Exception e) {
					Log.e("Camera", e.getMessage());
				}
			}
			isCameraOpening = false;
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		if (callback != null) {
			callback.onPreviewFrame(data, camera);
		}
	}

	public float setZoom(float percent) { 
		if (isCameraOpening) { 
			int result;
			Camera.Parameters cameraParameter = mCamera.getParameters();
			if (cameraParameter.isZoomSupported()) {
				int currentZoom = cameraParameter.getZoom();
				// percent is a fraction of the maximum zoom and is truncated: with a maximum of
				// 30, 0.5 gives 15, and the method returns 15 / 30 = 0.5.
				int newZoom = (int) (cameraParameter.getMaxZoom() * percent);
				// A value that is out of range or equal to the current zoom leaves the camera
				// untouched and reports the current zoom as a fraction.
				if (newZoom < 0 || newZoom > cameraParameter.getMaxZoom()
						|| newZoom == currentZoom) {
					result = currentZoom;
				} else {
					cameraParameter.setZoom(newZoom);
					mCamera.setParameters(cameraParameter);
					result = newZoom;
				}
				return ((float) result / (float) cameraParameter.getMaxZoom());
			}
		}
		// Returned when the camera is not open or cannot zoom.
		return 0;
	}

	private Camera.Size getBestPreviewSize(int w, int h) {
		Camera.Size result = null;

		Camera.Parameters p = mCamera.getParameters();
		if(Build.MODEL.equals("Nexus 4")){
			// On that model the bounds rise to at least 1280 x 720, so a request for 800 x 480
			// searches up to 1280 x 720.
			w = Math.max(w,1280);
			h = Math.max(h,720);
		}
		// Keeps the fitting size with the largest area; result stays null if no size fits.
		for (Camera.Size size : p.getSupportedPreviewSizes()) {
			if (size.width <= w && size.height <= h) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}

		return (result);
	}
	
	// Largest picture size with the same aspect ratio as the preview
	private Camera.Size getBestPictureSizeForNexus4(int w,int h){	
		Camera.Size result = null;
		
		Camera.Parameters p = mCamera.getParameters();
		for (Camera.Size size : p.getSupportedPictureSizes()) {
			
				// Cross-multiplying compares aspect ratios without division: for a 1280 x 720
				// preview, 1920 x 1080 matches because 1920*720 and 1080*1280 are both 1382400.
				if ((size.width*h) == (size.height*w)) {
					if (result == null) {
						result = size;
					} else {
						int resultArea = result.width * result.height;
						int newArea = size.width * size.height;

						if (newArea > resultArea)
							result = size;
					}
				}
			}
		return (result);
	}

	public int flipFlash() {
		if (isCameraOpening) { 
			Camera.Parameters camParam = mCamera.getParameters();
			int result = -1;
			// Flash counts as supported only if torch mode is listed.
			List<String> flashModes = camParam.getSupportedFlashModes();
			boolean isFlashSupported = false;
			if (flashModes != null) {
				for (String s : flashModes) {
					if (s.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
						isFlashSupported = true;
					}
				}
			}
			if (!isFlashSupported)
				return result;
			// Switches between torch and off, returning 1 when torch is now on and 0 when it is
			// now off; any other current mode leaves result at -1, and the unchanged parameters
			// are still written back.
			if (camParam.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				result = 0;
			} else if (camParam.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {

				camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				result = 1;
			}
			mCamera.setParameters(camParam);
			return result;
		}
		return -1;
	}
	

}
