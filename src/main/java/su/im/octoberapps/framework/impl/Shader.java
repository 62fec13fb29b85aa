/*
 * Builds an OpenGL ES 2.0 program from vertex and fragment source strings. Set both sources, then
 * call compile, or compileVert, compileFrag and link in that order, on a thread with a current GL
 * context. Failures are only logged under the GL tag, never thrown, so programHandle is assigned
 * even when compiling or linking failed.
 */
package su.im.octoberapps.framework.impl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

public class Shader {
	int vertShaderHandle;
	int fragShaderHandle;	
	public 	int programHandle;
	String vertShaderCode;
	String fragShaderCode;
	
	public Shader(){

	}
	
	public void setVertexShader(String shader){
		vertShaderCode = shader;
	}
	
	public void setFragmentShader(String shader){
		fragShaderCode = shader;
	}
	
	public void compile(){
		compileVert();
		compileFrag();
		link();
	}
	
	public void compileVert(){
		vertShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		
		// A zero handle is only logged; the following calls still run with it.
		if (vertShaderHandle == 0) 
		{
			Log.d("GL", "Error in creating vert shader");
		}
		// Pass in the shader source.
		GLES20.glShaderSource(vertShaderHandle, vertShaderCode);
		GLES20.glCompileShader(vertShaderHandle);
		IntBuffer compileStatus = IntBuffer.allocate(1);
		GLES20.glGetShaderiv(vertShaderHandle,GLES20.GL_COMPILE_STATUS,compileStatus);
		// Check for compilation errors
		compileStatus.position(0);
		if (compileStatus.get()==GLES20.GL_FALSE)
		{
			Log.d("GL", "Error in compiling vert shader");
			Log.e("GL", GLES20.glGetShaderInfoLog(vertShaderHandle));
		}
	}
	
	/**
	 * Same steps as compileVert, without the zero-handle check.
	 */
	public void compileFrag(){
		fragShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		GLES20.glShaderSource(fragShaderHandle, fragShaderCode);
		GLES20.glCompileShader(fragShaderHandle);
		IntBuffer compileStatus = IntBuffer.allocate(1);
		GLES20.glGetShaderiv(fragShaderHandle,GLES20.GL_COMPILE_STATUS,compileStatus);
		// Check for compilation errors
		compileStatus.position(0);
		if (compileStatus.get()==GLES20.GL_FALSE)
		{
			Log.d("GL", "Error in compiling frag shader");
			Log.e("GL", GLES20.glGetShaderInfoLog(fragShaderHandle));
		}
	}
	
	/**
	 * Attaches the handles stored by compileVert and compileFrag, so both must have run first; a
	 * failed link's details come from glGetProgramInfoLog.
	 */
	public void link(){
		programHandle = GLES20.glCreateProgram();
		if (programHandle == 0) 
		{
			Log.d("GL", "Error in creating program");
		}
		// Bind the vertex shader to the program object.
		GLES20.glAttachShader(programHandle, vertShaderHandle);
		// Bind the fragment shader to the program object.
		GLES20.glAttachShader(programHandle, fragShaderHandle);
		// Link the two shaders together into a program object.
		GLES20.glLinkProgram(programHandle);
		IntBuffer linkStatus = IntBuffer.allocate(1);
		GLES20.glGetProgramiv(programHandle,GLES20.GL_LINK_STATUS,linkStatus);
		// Check for linking error
		linkStatus.position(0);
		if(linkStatus.get()==GLES20.GL_FALSE){
			Log.d("GL", "Error in linking program");
			Log.e("GL", GLES20.glGetProgramInfoLog(programHandle));
		}
	}
}
