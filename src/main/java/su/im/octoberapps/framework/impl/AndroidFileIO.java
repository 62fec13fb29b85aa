/*
 * Reads come either from the app's packaged assets or from external storage, and reads and writes
 * there share one base path. Each call opens a new stream, which the caller must close.
 */
package su.im.octoberapps.framework.impl;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import su.im.octoberapps.framework.FileIO;

/**
 * Assets come from the app's asset folder; files are named relative to external storage.
 */
public class AndroidFileIO implements FileIO {
	AssetManager assets;
	String externalStoragePath;

	public AndroidFileIO(AssetManager assets) {
		this.assets = assets;
		// Taken once, with a trailing slash, so readFile and writeFile can append the name as it
		// is.
		this.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	@Override
	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		return new FileInputStream(externalStoragePath + fileName);
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// Replaces any file of that name, and the folder must already exist.
		return new FileOutputStream(externalStoragePath + fileName);
	}
}
