/*
 * Wraps an AudioTrack that streams 16-bit PCM at 8000 Hz on AudioDevice.PLAY_STREAM. Callers run
 * init, start, write and finally stop, which releases the track so init can build it again; the
 * methods return 0 on success and -1 on failure.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class AudioPlayer {
    AudioTrack tracker = null;
    /**
     * Set by init when the play stream is the voice-call stream; start then uses the louder
     * volume.
     */
    boolean callStream = false;
    
    public int init() {
        int nRet = 0;
        if(tracker != null) {
            return 0;
        }
        if(AudioDevice.PLAY_STREAM == AudioManager.STREAM_VOICE_CALL) {
            callStream = true;
        }
        try {
            tracker = new AudioTrack(AudioDevice.PLAY_STREAM, 8000, 
                    AudioDevice.PLAY_CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT, 
                    getBufferSize(), AudioTrack.MODE_STREAM);
        } catch(Exception e) {
            e.printStackTrace();
            nRet = -1;
        }
        // A track that is not initialized can come back without an exception, so its state is
        // checked too; any failure releases it through stop.
        if(tracker == null || tracker.getState() != AudioTrack.STATE_INITIALIZED) {
            nRet = -1;
        }
        if(nRet != 0) {
            stop();
        }
        return nRet;
    }
    
    int getBufferSize()
    {
        int size = AudioTrack.getMinBufferSize(8000, AudioDevice.PLAY_CHANNEL_CONFIG,
                AudioFormat.ENCODING_PCM_16BIT);
        // Rounds the minimum up and always adds one more 320-byte block: a minimum of 1000 gives
        // (3+1)*320 = 1280, and exactly 640 gives 960.
        int frames = size / 320;
        return (frames + 1) * 320;
    }
    
    /*
     * 开始播放并设置音量
     */
    public int start() {
        int nRet = 0;
        if(tracker == null || tracker.getState() != AudioTrack.STATE_INITIALIZED) {
            return -1;
        }
        try {
            tracker.flush();
            tracker.play();
        } catch(Exception e) {
            e.printStackTrace();
            nRet = -1;
        }
        // Scales the maximum gain by 0.98 for the call stream or 0.4 otherwise, never going below
        // that factor; a maximum of 1.0 yields 0.98 or 0.4 on both channels.
        float max = AudioTrack.getMaxVolume();
        float volume = 0.4F;
        if(callStream) {
            volume = 0.98F;
            max *= volume;
            if(max < volume) {
                max = volume;
            }
        } else {
            max *= volume;
            if(max < volume) {
                max = volume;
            }
        }
        tracker.setStereoVolume(max, max);
        return nRet;
    }
    
    public boolean isCallStream() {
        return this.callStream;
    }
    
    //将给定short数组中的声音写入播放器
    public void write(short[] buffer) {
        tracker.write(buffer, 0, buffer.length);
    }
    
    public int getPlaybackHeadPosition() {
        return tracker.getPlaybackHeadPosition();
    }
    
    public int stop() {
        int nRet = 0;
        if(tracker == null) {
            return nRet;
        }
        if(tracker.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                tracker.stop();
            } catch(Exception e) {
                e.printStackTrace();
                nRet = -1;
            }
        }
        tracker.release();
        tracker = null;
        return nRet;
    }
}
