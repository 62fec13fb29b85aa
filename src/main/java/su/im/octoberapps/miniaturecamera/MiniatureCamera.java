/*
 * Runs the camera app's GL game activity: each resume registers magnetic and accelerometer
 * listeners, builds either a live-camera layout or an edit-mode layout with a bottom banner ad,
 * and gives the main menu screen the current camera layer, texture and mode. Sensor events turn
 * device roll into one of four orientation codes, which are pushed to the screen's event
 * interface. Picking an image from the gallery decodes, downsamples, scales and turns it to
 * landscape, then copies its RGBA pixels into a GLCameraTexture and switches to edit mode.
 * MessageHandler receives numbered messages posted by the screens and turns them into toasts,
 * media scans, intents, ad visibility changes and mode switches.
 */
package su.im.octoberapps.miniaturecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import su.im.octoberapps.framework.CameraLayer;
import su.im.octoberapps.framework.Screen;
import su.im.octoberapps.framework.impl.GLCameraTexture;
import su.im.octoberapps.framework.impl.GLGame;

public class MiniatureCamera extends GLGame implements SensorEventListener {
	
	
	/**
	 * Set by getStartScreen; onResume reconfigures the screen only once this exists.
	 */
	private MainMenuScreen mainScreen;
	/**
	 * Taken from the screen in getStartScreen; orientation changes are pushed through it while
	 * holding a lock on this activity.
	 */
	public MainMenuScreen.EventInterface mainScreenEventIf;
	
	private SensorManager sensorManager;
	/**
	 * These flags record whether any listener was registered, so onPause unregisters once and then
	 * clears both.
	 */
	private boolean isMagSensor = false;
	private boolean isAccSensor = false;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Banner size in pixels, filled by initAd and passed to MainMenuScreen together with the
	 * screen size.
	 */
	private int adWidth;
	private int adHeight;
	
	protected  CameraLayer cameraPreview;
	protected  GLCameraTexture glCameraTexture;
	/**
	 * False means live camera. A successful gallery pick sets it true; a failed or cancelled pick
	 * and message 5 set it back to false.
	 */
	private boolean isEditMode;
	
	boolean firstTimeCreate = true;
	
	private static final int REQUEST_GALLERY = 0;
	private static final int MATRIX_SIZE = 16;
	
	/**
	 * Orientation code derived from roll in onSensorChanged: 1 near 0°, 2 near +90°, 0 near -90°,
	 * 3 near ±180°.
	 */
	public int orientation = 0;
    float[] orientationValues = new float[3];
    float[] magneticValues;
    float[] accelerometerValues;
    /**
     * 4x4 rotation matrices, reused on every sensor event.
     */
    float[] sensorIn = new float[MATRIX_SIZE];
    float[] sensorOut = new float[MATRIX_SIZE];
    float[] inclinationMatrix = new float[MATRIX_SIZE];
    
	/**
	 * Reads the camera, texture, size and orientation fields as they stand at call time, so the
	 * screen only sees a camera if setupCamera has already run.
	 */
	public Screen getStartScreen() {	
		MainMenuScreen mainScreen = new MainMenuScreen(this, cameraPreview, glCameraTexture, getApplicationContext(), uiEventListener, screenWidth, screenHeight, adWidth, adHeight, orientation);
		mainScreenEventIf = mainScreen.eventIf;
		this.mainScreen = mainScreen;
		return(mainScreen);
	}
	
	
	private void initAd() {
		// A new banner view is made on every onResume call; its pixel size is recorded and the
		// failure listener is attached.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adWidth = AdSize.BANNER.getWidthInPixels(getApplicationContext());
		adHeight = AdSize.BANNER.getHeightInPixels(getApplicationContext());
		setAd(adView);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		WindowManager window = getWindowManager();
		Display defaultDisplay = window.getDefaultDisplay();
		// Display size taken once at creation and used for the preview size, the edit-mode target
		// size and screen layout.
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		isEditMode = false;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Assets.load(this);
		firstTimeCreate = false;
		super.onSurfaceCreated(gl, config);
	}
	
	Thread toastWaitThread = new Thread() {
	    public void run(){
	        try{
	            sleep(200000);
	        } catch(Exception e) { e.printStackTrace(); }
	    }
	};
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The camera is released on pause; setupCamera opens a fresh one on the next camera-mode
		// resume.
		if(cameraPreview != null && cameraPreview.isCameraOpening) {
	        cameraPreview.releaseCamera();
	    }
		
		if(isMagSensor || isAccSensor) {
			sensorManager.unregisterListener(this);
			isMagSensor = false;
			isAccSensor = false;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Drops touch input queued while the activity was paused.
		motionInput.clear();
		// Replaces the static handler that screens post UI messages to; the handler holds this
		// activity only weakly.
		uiEventListener = new MessageHandler(this);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		
		// Every sensor of either type is registered, but an orientation is only computed once both
		// kinds have delivered values.
		for(Sensor sensor : sensors) {
			if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
		  		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				isMagSensor = true;
			}
			if(sensor.getType() == Sensor.TYPE_ACCELEROMETER) {					
		  		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				isAccSensor = true;
			}
		}
		
	
		// In camera mode, setupCamera makes the preview the content view, and the GL view and a
		// hidden banner are added over it with addContentView; the banner stays invisible until
		// message 8 arrives.
		if(!isEditMode) {
			setupCamera();
			initAd();
			
			RelativeLayout layout = new RelativeLayout(this);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout.addView(glView, lp);
			
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(adView, lp);
			adView.bringToFront();
			adView.setVisibility(View.INVISIBLE);
			adView.loadAd(requestAd());
			
	        addContentView(layout, new RelativeLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT,
	                LayoutParams.MATCH_PARENT));
		}  else {
			// Edit mode has no live camera: setContentView replaces everything with the GL view
			// and a visible banner.
			initAd();
			
			RelativeLayout layout = new RelativeLayout(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(glView);
			layout.addView(adView, lp);
			adView.bringToFront();
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(requestAd());
			
			setContentView(layout);
		}
		// When resuming after a pause or a gallery pick, the existing screen is handed the new
		// camera layer, texture and mode.
		if(mainScreen != null) {
			mainScreen.setCamera(cameraPreview, glCameraTexture);
			mainScreen.setMode(isEditMode);
			
		}
		if(mainScreenEventIf != null) {
			synchronized(this) {
				mainScreenEventIf.setOrientation(orientation);
			}
		}
	}
	
	/**
	 * A failed camera open only shows a toast; the texture is still sized from whatever width and
	 * height the layer reports.
	 */
	private void setupCamera() {
		glCameraTexture = new GLCameraTexture(glView);
		cameraPreview = new CameraLayer(getApplicationContext());
		if(!cameraPreview.open(getApplicationContext(), glCameraTexture, screenWidth, screenHeight)) {
			Toast.makeText(getApplicationContext(), "Camera cannot be initialized.", Toast.LENGTH_LONG).show();
		}
		// Edit-mode textures use RGBA, matching the 4-byte pixels copied in onActivityResult;
		// camera mode uses RGB and puts the preview in the content view before the GL layer is
		// added over it.
		if(isEditMode) {
			glCameraTexture.setSize(cameraPreview.width, cameraPreview.height, GLES20.GL_RGBA);
		} else {
			cameraPreview.setZOrderMediaOverlay(false);
			setContentView(cameraPreview);
			glCameraTexture.setSize(cameraPreview.width, cameraPreview.height, GLES20.GL_RGB);
		}
}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}
	
	/*
	 * Sensor changing event
	 * This: mainly update orientation value.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
        // Each sensor's latest values are cloned, because the event array can be reused by the
        // system after this call returns.
        switch(event.sensor.getType()) {
        	case Sensor.TYPE_ACCELEROMETER:
		  		accelerometerValues = event.values.clone();
		  		break;
        	case Sensor.TYPE_MAGNETIC_FIELD:
		  		magneticValues  = event.values.clone();
		  		break;
		  	default:
		}
	    // Nothing is computed until both the accelerometer and the magnetometer have reported at
	    // least once.
	    if(magneticValues != null && accelerometerValues != null) {
	        SensorManager.getRotationMatrix(sensorIn, inclinationMatrix, accelerometerValues, magneticValues);
	        // Remaps axes for a device held upright; index 2 of the resulting orientation is roll
	        // in radians.
	        SensorManager.remapCoordinateSystem(sensorIn, SensorManager.AXIS_X, SensorManager.AXIS_Z, sensorOut);
	        SensorManager.getOrientation(sensorOut, orientationValues);
		  		
	        double roll = Math.toDegrees(orientationValues[2]);
	        
	        // Hysteresis: the current orientation is kept while roll stays inside a band wider
	        // than its 90° sector. For example, in orientation 1 a roll of 50° is kept, while 70°
	        // falls outside (-30,60), is re-picked as 2, and is then kept down to 31°.
	        if(!((orientation == 1 && roll > -30 && roll < 60) ||
	        	(orientation == 2 && roll > 30 && roll < 150) ||
	        	(orientation == 0 && roll < -20 && roll > -150) ||
	        	(orientation == 3 && (roll < -120 || roll > 120)))) {
	        		// Re-picks by 90° sectors. Values exactly on a boundary (±45, ±135) match no
	        		// open range and fall through to 3.
	        		if(roll > -45 && roll < 45) {
	        			orientation = 1;
	        			}
	        		else if(roll > 45 && roll < 135) {
	        			orientation = 2;
	        		}
	        		else if(roll < -45 && roll > -135) {
	        			orientation = 0;
	        		}
	        		else {
		  		 			orientation = 3;
	        		}
		  		 		// The screen is only told when the code was re-picked.
		  		 		if(mainScreenEventIf != null) {
		  		 			synchronized(this) {
		  		 				mainScreenEventIf.setOrientation(orientation);
		  		 			}
		  		 		}	        	
	        }
	    }
	}

	/*
	 *  start edit mode if selected image file is valid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request code or a cancelled pick leaves edit mode off.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
			InputStream is = null;
			try {
					// The texture is replaced and edit mode is set before decoding; the catch
					// block turns edit mode back off.
					glCameraTexture = new GLCameraTexture(glView);
					isEditMode = true;
					
					is = getContentResolver().openInputStream(data.getData());
					
					// The target is at least 1024 wide, with its height scaled by the screen
					// aspect; e.g. a 720x1280 screen gives 1024 and max(1310720/720=1820,
					// 1280)=1820.
					int targetWidth = Math.max(1024, screenWidth);
					int targetHeight = Math.max(1024 * screenHeight/screenWidth, screenHeight);
					
					BitmapFactory.Options o = new BitmapFactory.Options();
					// The first pass reads only the bounds to choose a sample size; the stream is
					// used up by this read, so it is closed and opened again.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, o);
					int inSampleSize = getOptimalSampleSize(o.outWidth, o.outHeight, targetWidth, targetHeight);
					
					is.close();
					
					is = getContentResolver().openInputStream(data.getData());
					
		            o.inJustDecodeBounds = false;
		            o.inSampleSize = inSampleSize;
		            // ARGB_8888 gives 4 bytes per pixel, matching the buffer size and GL_RGBA.
		            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		            o.inDither = false;
					Bitmap img = BitmapFactory.decodeStream(is, null, o);					
					Bitmap tmpImg = img;
					
					int width = img.getWidth();
					int height = img.getHeight();
					// Dimensions are compared in landscape form, since portrait images are turned
					// later.
					if(height > width) {
						int tmp = width;
						width = height;
						height = tmp;
					}
					// The smaller scale keeps the aspect ratio and only ever shrinks the image;
					// e.g. decoded 2000x1500 with target 1024x1820 gives min(0.512, 1.213)=0.512,
					// so 1024x768.
					float xScale = (float)targetWidth/(float)width;
					float yScale = (float)targetHeight/(float)height;
					float scale = Math.min(xScale, yScale);
					if(scale < 1.0f) {
						int widthResult = (int)(img.getWidth()*scale);
						int heightResult = (int)(img.getHeight()*scale);
						img = CreateScaledBitmap(tmpImg, widthResult, heightResult, true);
						tmpImg.recycle();
						tmpImg = img;
					}
					
					// Portrait images are turned a quarter turn, so the width is at least the
					// height from here on.
					if(img.getWidth() < img.getHeight()) {
						img = RotateBitmap(tmpImg, 90, true);
						tmpImg.recycle();
					}
					
					ByteBuffer byteBuffer = ByteBuffer.allocate(img.getWidth()*img.getHeight()*4);
					img.copyPixelsToBuffer(byteBuffer);
					
					glCameraTexture.setSize(img.getWidth(), img.getHeight(), GLES20.GL_RGBA);
					// Rows are copied at the same offset because the row stride is width*4 in both
					// the buffer and glCameraFrame.
					int vLine = 0;
					for(int y = 0; y < img.getHeight(); y ++) {
						System.arraycopy(byteBuffer.array(), vLine, glCameraTexture.glCameraFrame, vLine, img.getWidth() * 4);
						vLine += img.getWidth() * 4;
					}
					// The camera layer is built from the image size instead of a device camera.
					cameraPreview = new CameraLayer(getApplicationContext(), img.getWidth(), img.getHeight(), targetWidth, targetHeight);
					// Marks the texture as holding a frame, since no camera will fill it.
					glCameraTexture.initialized = true;
					
					is.close();
			} catch (Exception e) {
				// Any failure, such as an unreadable stream or a null bitmap, returns to camera
				// mode.
				Toast.makeText(getApplicationContext(), "This file is not supported...", Toast.LENGTH_LONG).show();
				isEditMode = false;
				try {
					if (is != null) is.close();
				} catch (Exception ex) {}
			}
		} else {
			isEditMode = false;
		}
	}	
	
	/**
	 * Tries ratios 2 to 4 and returns one less than the first ratio at which target times ratio
	 * covers the image; a portrait image is compared height to target width. E.g. 4000x3000 with
	 * target 1024x1820: 2048 and 3072 are too small, 4096 covers it, so the result is 3. If no
	 * ratio fits, the loop ends at 5 and the result is 4.
	 */
	private int getOptimalSampleSize(int imgWidth, int imgHeight, int targetWidth, int targetHeight) {		
		int ratio;
		
		for(ratio = 2; ratio < 5; ratio ++) {
			if(imgWidth >= imgHeight) {
				if(targetWidth * ratio >= imgWidth && targetHeight * ratio >= imgHeight) break;
			} else {
				if(targetWidth * ratio >= imgHeight && targetHeight * ratio >= imgWidth) break;
			}
		}
		
		return ratio - 1;
	}
	
	/**
	 * Draws the source through a scale matrix onto a new bitmap of the same config; filter turns
	 * on bitmap filtering.
	 */
	private Bitmap CreateScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		Matrix m = new Matrix();
		m.setScale(((float) dstWidth) / src.getWidth(), ((float) dstHeight) / src.getHeight());
		Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
		
		Canvas canvas = new Canvas(result);

	    Paint paint = new Paint();
	    paint.setFilterBitmap(filter);
	    canvas.drawBitmap(src, m, paint);
	    
		return result;
	}
	
	/**
	 * The result has width and height swapped. Rotating -90° about (w,0) and then shifting by -w
	 * maps source pixel (x,y) to (y, w-x), a quarter turn counterclockwise.
	 */
	private Bitmap RotateBitmap(Bitmap src, int angle, boolean filter) {
		Bitmap result = Bitmap.createBitmap(src.getHeight(), src.getWidth(), src.getConfig());

		Canvas canvas = new Canvas(result);
		Matrix m = new Matrix();
		m.setRotate(-90, src.getWidth(), 0);
		m.postTranslate(-src.getWidth(), 0);
		
		Paint paint = new Paint();
	    paint.setFilterBitmap(filter);
	    
		canvas.drawBitmap(src, m, paint);
		
		return result;
	}
	
	/*
	 * Code for Ads. 
	 * requestAd / setAd
	 */
	private AdRequest requestAd() {
		// A plain request with no targeting, used for every load and reload.
		AdRequest req = new AdRequest();

		return req;
	}
	
	public void setAd(AdView ad) {
		// Only failures are handled.
		ad.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(Ad arg0) {
			}

			@Override
			public void onFailedToReceiveAd(Ad adView, ErrorCode errorCode) {
				adView.stopLoading();
				// Only a no-fill failure triggers an immediate reload; other errors leave the
				// banner stopped.
				if(errorCode == ErrorCode.NO_FILL) {
					adView.loadAd(requestAd());
				}
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
			}

			@Override
			public void onPresentScreen(Ad arg0) {
			}

			@Override
			public void onReceiveAd(Ad arg0) {
			}

			
			
		});
	}
	
	/*
	 * handler for UI events.
	 * 
	 * This object also monitor file saving operation: success / failure.
	 */
	static class MessageHandler extends Handler {
		
		/**
		 * Weak, so a queued message does not keep a finished activity alive.
		 */
		private final WeakReference<MiniatureCamera> miniatureCamera; 
		private int rotate = 0;
		
		public MessageHandler(MiniatureCamera miniatureCamera) {
		       this.miniatureCamera = new WeakReference<MiniatureCamera>(miniatureCamera); 
		}
		
		@Override
		public void handleMessage(Message message) {

			MiniatureCamera miniatureCameraEntity = miniatureCamera.get();
			// Message codes: 0 save failed; 1 saved (toast and media scan); 2 view; 3 share; 4
			// pick image; 5 back to camera; 6 no flash; 7 pro listing; 8 show and reload ad; 9
			// hide ad; 10 review; -1 save error and finish.
			if(message.what == 0) {
		    		Toast.makeText(miniatureCameraEntity.getApplicationContext(),"Failed to save image... Please check SD card status.", Toast.LENGTH_LONG).show();
		    } else if(message.what == 1) {
		    		Toast.makeText(miniatureCameraEntity.getApplicationContext(),"Saved to " + getFileName((String)message.obj), Toast.LENGTH_LONG).show();
	    			// The scan path joins the external storage root with the last two path
	    			// segments, e.g. ".../Pics/a.jpg" becomes root + "/Pics/a.jpg".
	    			String[] paths = {Environment.getExternalStorageDirectory().toString() +"/"+ getFileName((String)message.obj)};
	    			String[] mimeTypes = {"image/jpeg"};
	    			MediaScannerConnection.scanFile(miniatureCameraEntity.getApplicationContext(), paths, mimeTypes, miniatureCameraEntity.mScanCompletedListener);
		    } else if(message.what == 2) {
		    		startGallery((String)message.obj, miniatureCameraEntity);
		    } else if(message.what == 3) {
		    		startSharing((String)message.obj, miniatureCameraEntity);
		    } else if(message.what == 4) {
	    			startEdit(miniatureCameraEntity);
		    } else if(message.what == 5) {
		    		switchToCameraMode();
		    } else if(message.what == 6) {
		    		Toast.makeText(miniatureCameraEntity.getApplicationContext(), "Flash is not supported on this device.", Toast.LENGTH_LONG).show();
		    } else if(message.what == 7) {
		    		getPro(miniatureCameraEntity);
		    } else if(message.what == 8) {
		    		miniatureCameraEntity.adView.setVisibility(View.VISIBLE);
		    		miniatureCameraEntity.adView.loadAd(miniatureCameraEntity.requestAd());
	    		} else if(message.what == 9) {
	    			miniatureCameraEntity.adView.setVisibility(View.INVISIBLE);
	    		} else if(message.what == 10) {
	    			startReview(miniatureCameraEntity);
	    		} else if(message.what == -1) {
		    		Toast.makeText(miniatureCameraEntity.getApplicationContext(),"Error while saving image...", Toast.LENGTH_LONG).show();
		    		miniatureCameraEntity.finish();	    			
		    }
		}
		
		private void startReview(Activity activity) {
			// The resolveActivity check avoids an ActivityNotFoundException when no app handles
			// market URIs.
			Uri webPage = Uri.parse("market://details?id=su.im.octoberapps.miniaturecamera");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, webPage);
			if (goToMarket.resolveActivity(activity.getPackageManager()) != null) {
		    	activity.startActivity(goToMarket);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Google play is not found...", Toast.LENGTH_LONG).show();
			}
		}
		
		private void getPro(Activity activity) {
			Uri webPage = Uri.parse("market://details?id=su.im.octoberapps.miniaturecamerapro");
		    Intent goToMarket = new Intent(Intent.ACTION_VIEW, webPage);
			if (goToMarket.resolveActivity(activity.getPackageManager()) != null) {
		    	activity.startActivity(goToMarket);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Google play is not found...", Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * The result comes back to onActivityResult under REQUEST_GALLERY.
		 */
		private void startEdit(Activity activity) {
			Intent photoPickerIntent = new Intent();
			photoPickerIntent.setType("image/*");
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
			
			if(photoPickerIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Error: Cannot start edit mode...", Toast.LENGTH_LONG).show();
			}

		}
		
		private void startGallery(String path, Activity activity) {
			Intent launchGallery = new Intent();
		    launchGallery.setAction(Intent.ACTION_VIEW);
		    // The saved image is opened through a file URI built from its absolute path.
		    launchGallery.setDataAndType(Uri.parse("file://" + path), "image/jpg");
			if (launchGallery.resolveActivity(activity.getPackageManager()) != null) {
		    	activity.startActivity(launchGallery);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Viewer app is not found...", Toast.LENGTH_LONG).show();
			}
		}
		
		private void startSharing(String path, Activity activity) {
			 Intent share = new Intent();
		     share.setAction(Intent.ACTION_SEND);
		     share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
		     share.setType("image/jpg");
			 if (share.resolveActivity(activity.getPackageManager()) != null) {
		    	activity.startActivity(share);
			} else {
				Toast.makeText(activity.getApplicationContext(), "Share app is not found...", Toast.LENGTH_LONG).show();
			}
			 
			
		}
		
	
	
	/**
	 * Calls onResume directly to rebuild the camera layout, sensors, banner and handler in camera
	 * mode.
	 */
	private void switchToCameraMode() {
    		MiniatureCamera miniatureCameraEntity = miniatureCamera.get();
    		miniatureCameraEntity.isEditMode = false;
    		miniatureCameraEntity.onResume();
	}
	
	/**
	 * Keeps the last folder and the file name; the path needs at least one "/", or indexing
	 * token.length-2 fails.
	 */
	private String getFileName(String path) {
		String[] token = path.split("/");
		
        return token[token.length-2] + "/" + token[token.length-1];
	}
	
	}
    
	/**
	 * Static, so screens can post messages without holding the activity.
	 */
	public static Handler uiEventListener;
	
	/**
	 * Only logs the scanned path and URI.
	 */
	MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = 
			new MediaScannerConnection.OnScanCompletedListener(){
			public void onScanCompleted(String path, Uri uri) { 
				Log.d("MediaScannerConnection", "Scanned " + path + ":"); 
				Log.d("MediaScannerConnection", "-> uri=" + uri); 
				}
			};
}
