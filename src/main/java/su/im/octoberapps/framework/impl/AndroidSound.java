/*
 * Plays the sound once, at the same volume on both channels, normal rate and priority 0; dispose
 * unloads it from the shared pool.
 */
package su.im.octoberapps.framework.impl;

import android.media.SoundPool;

import su.im.octoberapps.framework.Sound;

/**
 * One sound loaded into a shared SoundPool.
 */
public class AndroidSound implements Sound {
	int soundId;
	SoundPool soundPool;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundId = soundId;
		this.soundPool = soundPool;
	}

	@Override
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	@Override
	public void dispose() {
		soundPool.unload(soundId);
	}
}
