package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds by index; a sound must be set with SetRes a little before it is played, as it
 * loads in the background.
 */
public class MusicTool {
	private Context mContext;
	/**
	 * At most two sounds play at once, on the ring stream.
	 */
	private SoundPool mPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
	private SparseIntArray mSounds = new SparseIntArray();
	private SparseIntArray mStreams = new SparseIntArray();

	public MusicTool(Context context) {
		mContext = context;
	}

	public void SetRes(int index, int resId) {
		mSounds.put(index, mPool.load(mContext, resId, 1));
	}

	/** loop: n > 0 plays the sound n times; 0 rings on until stopped, as the door call does. */
	public void playSound(int index, int loop) {
		// SoundPool counts repeats after the first play: loop 3 passes 2, three plays in all; -1
		// repeats until stopped.
		mStreams.put(index, mPool.play(mSounds.get(index), 1f, 1f, 1, loop > 0 ? loop - 1 : -1, 1f));
	}

	/** Callers drop the tool once it is stopped, so its sounds are released here. */
	public void stopSound(int index) {
		mPool.stop(mStreams.get(index));
		mPool.release();
	}
}
