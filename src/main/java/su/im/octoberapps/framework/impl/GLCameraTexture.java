/*
 * Receives camera preview frames in NV21 layout, expands each into one interleaved Y,U,V byte
 * triplet per pixel, and queues a copy into glCameraFrame on the GL thread. setSize must run first
 * so width, height and glCameraFrame are set. The receiveReady flag drops incoming frames while a
 * queued copy is still pending, and initialized turns true once the first copy has finished.
 */
package su.im.octoberapps.framework.impl;

import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

public class GLCameraTexture implements Camera.PreviewCallback{
	/**
	 * Read on the GL thread and sized by setSize from the pixel format, e.g. 640x480 with GL_RGB
	 * gives 921600 bytes.
	 */
	public byte [] glCameraFrame;
	public int pixelFormat, width, height;
	GLSurfaceView glView;
	/**
	 * Cleared when a frame is queued and set again by the GL-thread copy, so frames arriving in
	 * between are skipped.
	 */
	public boolean receiveReady=true;
	public boolean initialized = false;
	public byte[] packedYuv;
	
	public GLCameraTexture(GLSurfaceView glView){
		this.glView = glView;
	}
	
	/**
	 * An unknown format leaves glCameraFrame as it was, which is null if it was never sized.
	 */
	public void setSize(int width, int height, int pixelFormat){
		this.pixelFormat = pixelFormat;
		this.width = width;
		this.height = height;
		switch(pixelFormat){
			case GLES20.GL_LUMINANCE:
				glCameraFrame = new byte[width*height];
				break; 
			case GLES20.GL_RGB:
				glCameraFrame = new byte[width*height*3];
				break; 
			case GLES20.GL_RGBA:
				glCameraFrame = new byte[width*height*4];
				break; 
			default:
				break; 
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized(this){
			if(receiveReady){
				// Repack the NV21 frame into interleaved Y, U, V triplets
				packedYuv = new byte[width*height*3];
				final int frameSize = width*height;
			    int yPtr = 0;
			    int uvPtr = 0;
			    int uvp = 0;
				
			    for(int j = 0; j < height; j++) {
		            // Chroma rows are half height, so rows 2 and 3 both read the VU row that
		            // starts at frameSize + 1*width.
		            uvp = frameSize + (j >> 1) * width;
		            uvPtr = uvp;
		            // Each pass handles two pixels because i is advanced again by ++i, so width
		            // must be even or the second read runs into the next row.
		            for(int i = 0; i < width; i++) {
		                // NV21 stores V before U in each pair.
		                byte v = data[uvPtr++];
		                byte u = data[uvPtr++];
		                packedYuv[yPtr++] = data[width*j+i];
		                packedYuv[yPtr++] = u;
		                packedYuv[yPtr++] = v;
		                packedYuv[yPtr++] = data[width*j+(++i)];
		                packedYuv[yPtr++] = u;
		                packedYuv[yPtr++] = v;
		            }
		        }
			    	receiveReady = false;
					
					glView.queueEvent(new Runnable(){
						public void run(){
							 int yuvsCounter = 0;
							
							 // glCameraFrame must hold at least width*height*3 bytes, which GL_RGB
							 // or GL_RGBA sizing gives.
							 for (int i = 0; i < height; i++) {
							     System.arraycopy(packedYuv, yuvsCounter, glCameraFrame, yuvsCounter, width * 3);
							     yuvsCounter += width * 3;
							 }
							 
							 receiveReady = true;
							 initialized = true;
							}
							});  
					}
				}
			}
		}
