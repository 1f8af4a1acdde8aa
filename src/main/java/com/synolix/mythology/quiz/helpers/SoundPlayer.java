/*
 * Wraps a SoundPool of at most two streams: load turns a raw resource into a sound id, and play
 * plays that id at the shared volume.
 */
package com.synolix.mythology.quiz.helpers;

import android.content.Context;
import android.media.SoundPool;

/**
 * Plays short sounds through a SoundPool, at one volume for all.
 */
public class SoundPlayer {

    private final Context context;
    private final SoundPool soundPool;
    /**
     * Ranges from 0 to 1, as SoundPool expects; setVolume(50) gives 0.5.
     */
    private float volume = 1.0F;

    public SoundPlayer(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    }

    /**
     * Loads a raw resource and returns its sound id.
     */
    public int load(int rawResId) {
        // SoundPool loads asynchronously, so a play right after load may stay silent.
        return soundPool.load(context, rawResId, 1);
    }

    /**
     * Sets the volume, in percent.
     */
    public void setVolume(float percent) {
        volume = percent / 100.0F;
    }

    public void play(int soundId) {
        // Plays at the same volume on both channels, with priority 1, no loop (0) and normal rate
        // (1.0).
        soundPool.play(soundId, volume, volume, 1, 0, 1.0F);
    }
}
