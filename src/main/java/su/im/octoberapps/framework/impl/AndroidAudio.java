/*
 * Music gets its own player over an asset file descriptor, while each sound is loaded into the
 * pool and wrapped together with the id the pool hands back. Building it also points the
 * activity's volume keys at the music stream.
 */
package su.im.octoberapps.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import su.im.octoberapps.framework.Audio;
import su.im.octoberapps.framework.Music;
import su.im.octoberapps.framework.Sound;

/**
 * Loads music and sounds from assets; sounds share one SoundPool. A file that cannot be opened
 * throws RuntimeException.
 */
public class AndroidAudio implements Audio {
	AssetManager assets;
	SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		// At most 20 sounds can play from this pool at the same time.
		this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
	}

	@Override
	public Music newMusic(String filename) {
		try {
			return new AndroidMusic(assets.openFd(filename));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + filename + "'");
		}
	}

	@Override
	public Sound newSound(String filename) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			// load returns the sound's id straight away, with priority 0; decoding can still be
			// under way, so a play soon after may stay silent.
			return new AndroidSound(soundPool, soundPool.load(assetDescriptor, 0));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + filename + "'");
		}
	}
}
