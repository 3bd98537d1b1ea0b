/*
 * Plays a raw resource in a loop. start always stops any current player first and then creates a
 * fresh MediaPlayer, and stop releases it.
 */
package net.ot24.et.hardware;

import android.content.Context;
import android.media.MediaPlayer;

public class RawPlayer {
    private Context context;
    private int rawId;
    private MediaPlayer mMediaPlayer;

    public RawPlayer(Context context, int rawId) {
        super();
        this.rawId = rawId;
        this.context = context;
    }

    public void start() {
        stop();
        // MediaPlayer.create returns null when the resource cannot be prepared, in which case
        // nothing plays and isPlaying reports false.
        mMediaPlayer = MediaPlayer.create(context, rawId);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null)
            return false;
        return mMediaPlayer.isPlaying();
    }

    public void stop() {
        // Stops and releases only while isPlaying is true; a created player that is not playing
        // keeps its reference.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
