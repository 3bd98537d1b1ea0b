/*
 * Ties a VoeJni engine to the audio device for one call. bind lazily creates the engine with the
 * payload type and AGC mode from AudioConfig, and associate records the remote host and port.
 * start hands that address to the engine, starts it, then opens audio input and output through
 * AudioDevice. destroy, stop and create tear both down, and create also clears the remote address.
 */
package net.ot24.voip;

import android.content.Context;

import net.ot24.audio.VoeJni;
import net.ot24.util.Strings;

public class AudioStream {

    Context mCtx = null;
    VoeJni mVoe = null;
    AudioDevice mAudio = null;
    
    String mRemoteSdpHost = null;
    int mRemoteSdpPort = 0;
    
    public int bind(Context ctx)
    {
        mCtx = ctx;
        if(mVoe == null) {
            mVoe = new VoeJni();
            int nRet = mVoe.init(AudioConfig.instance(mCtx).getPayloadType(), 
                    AudioConfig.instance(mCtx).getAgcMode());
            // A failed init closes and drops the engine, so a later bind retries from scratch.
            if(nRet != 0) {
                mVoe.close();
                mVoe = null;
                return nRet;
            }
        }
        return mVoe.bind();
    }
    
    public void associate(String sdpHost, int sdpPort)
    {
        mRemoteSdpHost = sdpHost;
        mRemoteSdpPort = sdpPort;
    }
    
    public boolean associated()
    {
        if(Strings.notEmpty(mRemoteSdpHost) && mRemoteSdpPort != 0) {
            return true;
        }
        return false;
    }
    
    public void create()
    {
        destroy();
        //重新关联
        mRemoteSdpHost = null;
        mRemoteSdpPort = 0;
    }
    
    public void destroy()
    {
        if(mAudio != null) {
            mAudio.stop();
            mAudio = null;
        }
        if(mVoe != null) {
            mVoe.close();
            mVoe = null;
        }
    }
    
    public int start(AudioListener listener)
    {
        // Requires a prior successful bind, since destroy and a failed bind leave mVoe null; any
        // negative result aborts before a device is opened.
        int nRet = mVoe.associate(mRemoteSdpHost, mRemoteSdpPort);
        if(nRet < 0) {
			VoipLog.d("AudioStream", "associate:" + nRet);
            return nRet;
        }
        nRet = mVoe.start();
        if(nRet < 0) {
			VoipLog.d("AudioStream", "voe start:" + nRet);
            return nRet;
        }
        //最后，音频输入输出打开 ...
        mAudio = new AudioDevice(mCtx, mVoe, listener);
        nRet = mAudio.start();
        return nRet;
    }
    
    public void stop()
    {
        destroy();
    }
    
    public void setEchoMode(int mode) {
        if(mAudio != null) {
            mAudio.setEchoMode(mode);
        }
    }
    
}
