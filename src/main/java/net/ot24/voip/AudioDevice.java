/*
 * Runs call audio on two threads around a VoeJni engine. RecordThread reads 160-sample frames and
 * passes them to mVoe.send, while PlayThread pulls 80-sample blocks from mVoe.recv and writes them
 * to AudioPlayer. The two threads share the delay counters whose sum goes out with each sent
 * frame. stop closes both threads, waits on mSync, then drops the engine.
 */
package net.ot24.voip;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import net.ot24.audio.VoeJni;
import net.ot24.util.Exceptions;
import net.ot24.util.ThreadBase;

public class AudioDevice {
    final static int SAMPLE_RATE = AudioConfig.SAMPLE_RATE;
    final static int AUDIO_SAMPLE_COUNT = AudioConfig.AUDIO_SAMPLE_COUNT;
    final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    static int RECORD_CHANNEL_CONFIG;
    static int PLAY_CHANNEL_CONFIG;
    static int RTP_PAYLOAD_SIZE;
    static int PLAY_STREAM;

    static {
        // CHANNEL_IN_MONO / CHANNEL_OUT_MONO need SDK 5 or later
        int recordConfig = AudioFormat.CHANNEL_IN_MONO;
        int playConfig = AudioFormat.CHANNEL_OUT_MONO;
        // Build.VERSION.SDK is a string, parsed here to choose the channel constants.
        int sdk = Integer.valueOf(Build.VERSION.SDK);
        if (sdk < 5) {
            recordConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            playConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }

        // Models whose name contains "MI 3" use the default channel configurations, overriding the
        // SDK-based choice.
        if (Build.MODEL.contains("MI 3")) {
            VoipLog.d("AudioDevice", "MI 3");
            recordConfig = AudioFormat.CHANNEL_IN_DEFAULT;
            playConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
        }

        RECORD_CHANNEL_CONFIG = recordConfig;
        PLAY_CHANNEL_CONFIG = playConfig;
        // This is only a starting value: each constructor overwrites PLAY_STREAM and
        // RTP_PAYLOAD_SIZE from AudioConfig, so these statics follow the most recently built
        // instance.
        PLAY_STREAM = AudioManager.STREAM_VOICE_CALL;
    }

    Context mCtx;
    VoeJni mVoe;
    AudioListener mListener;
    RecordThread mRecord;
    PlayThread mPlay;
    int mDelayRecord = 0;
    /**
     * Samples written to the player but not yet played; PlayThread writes it and RecordThread
     * reads it.
     */
    volatile int mDelayPlayout = 0;
    /**
     * Counted down by each thread's onDestroy; guarded by mSyncMux because start and stop create
     * and clear it on the caller's thread.
     */
    CountDownLatch mSync;
    final Object mSyncMux = new Object();
    int mEchoOn;

    public AudioDevice(Context ctx, VoeJni voe, AudioListener listener) {
        RTP_PAYLOAD_SIZE = AudioConfig.instance(ctx).getPayloadSize();
        mEchoOn = AudioConfig.instance(ctx).getEchoMode();
        PLAY_STREAM = AudioConfig.instance(ctx).getPlayStream();
        mCtx = ctx;
        mVoe = voe;
        mListener = listener;
    }

    public void setEchoMode(int echoMode) {
        if (mVoe != null) {
            mVoe.setEchoMode(echoMode);
        }
    }

    /**
     * Returns 0 on success. It returns -1 if the record thread failed, and -2 if the play thread
     * failed, which also closes the record thread. A failed init arrives here as the runtime
     * exception thrown from the ThreadBase constructor.
     */
    public int start() {
        int ret = 0;
        try {
            mRecord = new RecordThread();
            mRecord.start();
        } catch (Exception e) {
            if (mRecord != null) {
                mRecord.close();
                mRecord = null;
            }
            ret = -1;
        }

        if (ret == 0) {
            try {
                mPlay = new PlayThread();
                mPlay.start();
            } catch (Exception e) {
                if (mPlay != null) {
                    mPlay.close();
                    mPlay = null;
                }
                if (mRecord != null) {
                    mRecord.close();
                    mRecord = null;
                }
                ret = -2;
            }

            if (ret == 0) {
                synchronized (mSyncMux) {
                    mSync = new CountDownLatch(2);
                }
            }
        }
        return ret;
    }

    public void stop() {
        // Dividing the sample total by 8 gives milliseconds at 8000 Hz.
        VoipLog.d("AudioDevice", "playDelay:" + mDelayPlayout
            + " recordDelay:" + mDelayRecord + " delay:" + (mDelayPlayout + mDelayRecord) / 8);
        // close blocks until each thread's run has returned, including its onDestroy.
        if (mRecord != null) {
            mRecord.close();
            mRecord = null;
        }
        if (mPlay != null) {
            mPlay.close();
            mPlay = null;
        }
        try {
            if (mSync != null) {
                mSync.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (mSyncMux) {
            mSync = null;
        }
        mVoe = null;
    }

    class RecordThread extends ThreadBase {
        AudioRecorder recorder;
        short[] rbuf;
        byte[] rsend;

        public RecordThread() {
            super("RecordThread");
        }

        /**
         * Runs inside the ThreadBase constructor, so recorder, rbuf and rsend must keep no field
         * initializers or they would overwrite what is set here.
         */
        @Override
        public void onCreate() throws Exception {
            recorder = new AudioRecorder();
            int ret = recorder.init();
            // One retry after a one-second pause; a second negative result stops the recorder and
            // throws, which makes start return -1.
            if (ret < 0) {
                Thread.sleep(1000);
                ret = recorder.init();
            }
            if (ret < 0) {
                recorder.stop();
                recorder = null;
                throw Exceptions.create("InitRecording fail:" + ret);
            }
            // A non-negative init result is kept as the record-side delay added into every send.
            mDelayRecord = ret;

            rbuf = new short[AUDIO_SAMPLE_COUNT];
            rsend = new byte[RTP_PAYLOAD_SIZE];
        }

        @Override
        public void onStart() throws Exception {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            int ret = recorder.start();
            if (ret < 0) {
                recorder.stop();
                recorder = null;
                throw Exceptions.create("StartRecording:" + ret);
            }
        }

        @Override
        public void onRun() throws Exception {
            // Short reads are dropped; only full frames of 160 samples reach the engine.
            int len = recorder.read(rbuf, AUDIO_SAMPLE_COUNT);
            if (len == AUDIO_SAMPLE_COUNT) {
                // E.g. 800 playout samples plus 160 record samples give 960 / 8 = 120 ms.
                int delay = (mDelayPlayout + mDelayRecord) / 8;
                mVoe.send(rbuf, rbuf.length, delay, mEchoOn);
            }
        }

        @Override
        public void onDestroy() throws Exception {
            if (recorder != null) {
                int ret = recorder.stop();
                if (ret < 0) {
                    Log.e("AudioDevice", "StopRecording:" + ret);
                }
                recorder = null;
            }
            synchronized (mSyncMux) {
                if (mSync != null) {
                    mSync.countDown();
                }
            }
        }
    }

    class PlayThread extends ThreadBase {
        boolean firstRtpArrived = false;
        long lastHeadPos = 0;
        /**
         * Zero-filled block of 80 samples, 10 ms at 8000 Hz, written instead of audio when recv
         * returns nonzero, so the player keeps receiving data.
         */
        short[] zbuf = new short[AUDIO_SAMPLE_COUNT / 2];

        // audio play
        AudioPlayer player;
        short[] pbuf;

        public PlayThread() {
            super("PlayThread");
        }

        /**
         * Runs before this class's field initializers, as in RecordThread; player and pbuf have
         * none, so the values set here survive.
         */
        @Override
        public void onCreate() throws Exception {
            player = new AudioPlayer();
            int ret = player.init();
            if (ret < 0) {
                Thread.sleep(1000);
                ret = player.init();
            }
            if (ret < 0) {
                player.stop();
                player = null;
                throw Exceptions.create("InitPlaing fail:" + ret);
            }

            pbuf = new short[AUDIO_SAMPLE_COUNT / 2];
        }

        @Override
        public void onStart() throws Exception {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            int ret = player.start();
            if (ret < 0) {
                player.stop();
                player = null;
                throw Exceptions.create("StartPlaing:" + ret);
            }
            // When playback is not on the call stream, the engine's echo mode is set to 4,
            // separately from the mEchoOn passed to send and recv.
            if (!player.isCallStream()) {
                mVoe.setEchoMode(4);
            }
        }

        @Override
        public void onRun() throws Exception {
            int ret = mVoe.recv(pbuf, mEchoOn);
            if (ret == 0) {
                player.write(pbuf);
                if (!firstRtpArrived) {
                    firstRtpArrived = true;
                    // Fires once, on the first successful recv, from the play thread.
                    mListener.OnFirstRtpArrived();
                }
            } else {
                player.write(zbuf);
            }
            // Adds the 80 samples just written and subtracts how far the play head moved; e.g. a
            // head moving from 1000 to 1080 leaves the estimate unchanged. A head position below
            // the last one is counted from 0.
            mDelayPlayout += pbuf.length;

            long headPos = player.getPlaybackHeadPosition();
            if (headPos < lastHeadPos) {
                lastHeadPos = 0;
            }
            mDelayPlayout -= headPos - lastHeadPos;
            lastHeadPos = headPos;
        }

        @Override
        public void onDestroy() throws Exception {
            if (player != null) {
                int ret = player.stop();
                if (ret < 0) {
                    Log.e("AudioDevice", "StopPlaying:" + ret);
                }
                player = null;
            }
            synchronized (mSyncMux) {
                if (mSync != null) {
                    mSync.countDown();
                }
            }
        }
    }
}
