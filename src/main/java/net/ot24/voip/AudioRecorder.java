/*
 * Wraps an AudioRecord that captures 16-bit PCM at 8000 Hz from the microphone. Callers run init,
 * then start, then read repeatedly, and finish with stop, which releases the recorder so init can
 * build it again.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class AudioRecorder {
    AudioRecord recorder = null;
    
    public int init() {
        int nRet = 0;
        if(recorder != null) {
            return 0;
        }
        int bufSize = getBufferSize();
        //创建AudioRecord，用于录制声音
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
                    AudioDevice.RECORD_CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT, 
                    bufSize);
            if(recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                nRet = -1;
            }
        } catch(Exception e) {
            e.printStackTrace();
            nRet = -1;
        }
        // Success is reported as 200, not 0; any failure releases the recorder through stop and
        // returns -1.
        if(nRet < 0) {
            stop();
        } else {
            nRet = 200;
        }
        return nRet;
    }
    
    int getBufferSize()
    {
        int size = AudioRecord.getMinBufferSize(8000, AudioDevice.RECORD_CHANNEL_CONFIG,
                AudioFormat.ENCODING_PCM_16BIT);
        // For example, a minimum of 1000 bytes gives 3 blocks, so (3+1)*320*4 = 5120 bytes.
        int frames = size / 320;
        //按320字节对齐后再放大4倍
        return (frames + 1) * 320 * 4;
    }

    /*
     * 开始录音
     */
    public int start() {
        int nRet = 0;
        if(recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        //开始录制
        try {
            recorder.startRecording();
        } catch(Exception e) {
            e.printStackTrace();
            nRet = -1;
        }
        
        //drop one record.
        short[] buffer = new short[1];
        read(buffer, buffer.length);
        return nRet;
    }
    
    //从AudioRecord中读取声音数据到给定的short数组中
    public int read(short[] buffer, int size) {
        // Returns the count or error code from AudioRecord.read; it needs a recorder, so it is
        // only valid between a successful init and stop.
        return recorder.read(buffer, 0, size);
    }
    
    public int stop() {
        int nRet = 0;
        if(recorder == null) {
            return nRet;
        }
        //保证release执行
        try {
            if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
        } catch(IllegalStateException e) {
            e.printStackTrace();
            nRet = -1;
        } finally {
            recorder.release();
            recorder = null;
        }
        return nRet;
    }
}
