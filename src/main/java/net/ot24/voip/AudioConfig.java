/*
 * Holds the VoIP audio settings (codec, echo mode, playback stream, gain-control level and invite
 * delay) in a lazily created singleton. The constructor loads each value from the default
 * SharedPreferences, falling back to the constants here. Each setter updates its field and commits
 * it to preferences only when the value changes. The codec getters map the stored payload type to
 * a packet size, an RTP payload type and an SDP template, and treat any value other than iLBC as
 * G.729.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * 音频配置信息
 */
public class AudioConfig {
    public static final int SAMPLE_RATE = 8000;
    /**
     * 160 samples at 8000 Hz make one 20 ms frame, matching a=ptime:20 in both SDP templates.
     */
    public static final int AUDIO_SAMPLE_COUNT = 160;

    public static final int AGC_OFF = 0;
    public static final int AGC_MAX = 8;
    public static final int ECHO_OFF = 0;
    public static final int ECHO_ON = 1;

    public static final int G729_PAYLOAD_TYPE = 18;
    public static final int ILBC_PAYLOAD_TYPE = 98;
    public static final int INVITE_DELAY_DEFAULT = 2;

    static final int PAYLOAD_DEFAULT = G729_PAYLOAD_TYPE;
    static final int ECHO_DEFAULT = ECHO_ON;
    static final int AGC_DEFAULT = 2;

    /**
     * Payload bytes per packet for each codec, returned by getPayloadSize.
     */
    static final int G729_PAYLOAD_SIZE = 20;
    static final int ILBC_PAYLOAD_SIZE = 38;

    static final String CODEC_KEY = "ot24_voip_codec";
    static final String ECHO_KEY = "ot24_voip_echo";
    static final String STREAM_KEY = "ot24_voip_stream";
    static final String AGC_KEY = "ot24_voip_agc";
    static final String INVITE_DELAY_KEY = "ot24_voip_invite_delay";

    /**
     * The %d placeholder takes the port of the m= line; payload 101 advertises telephone-event
     * with events 0-16 beside the voice codec.
     */
    static final String G729_SDP_FORMAT =
        "m=audio %d RTP/AVP 18 101\n"
        + "a=rtpmap:18 G729/8000\n"
        + "a=rtpmap:101 telephone-event/8000\n"
        + "a=fmtp:101 0-16\n"
        + "a=ptime:20";
    static final String ILBC_SDP_FORMAT =
        "m=audio %d RTP/AVP 98 101\n"
        + "a=rtpmap:98 iLBC/8000/1\n"
        + "a=fmtp:98 mode=20\n"
        + "a=rtpmap:101 telephone-event/8000\n"
        + "a=fmtp:101 0-16\n"
        + "a=ptime:20";

    /**
     * Matched case-insensitively against Build.DEVICE in getPlayStream; SPECIAL_BRANDS is matched
     * against Build.BRAND the same way.
     */
    static final String[] SPECIAL_DEVICES = {
        "lenovo13_td",
        "Z7",
        "hwC8813Q",
        "hwc8813",
        "lc1810_8720",
    };

    static final String[] SPECIAL_BRANDS = {
        "archos",
    };

    static AudioConfig sInstance = null;

    /**
     * Built with the first context passed in; later calls return the same instance and ignore
     * their context.
     */
    public static AudioConfig instance(Context ctx) {
        if (sInstance == null) {
            sInstance = new AudioConfig(ctx);
        }
        return sInstance;
    }

    Context mCtx;

    int mCodec = PAYLOAD_DEFAULT;
    int mEchoMode = ECHO_DEFAULT;
    int mPlayStream = AudioManager.STREAM_VOICE_CALL;
    int mAgcMode = AGC_DEFAULT;
    int mInviteDelay = INVITE_DELAY_DEFAULT;

    AudioConfig(Context ctx) {
        mCtx = ctx;
        restore(mCtx);
    }

    /**
     * Missing keys keep the defaults, so a fresh install starts with G.729, echo on, the
     * voice-call stream, AGC level 2 and an invite delay of 2.
     */
    void restore(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        mEchoMode = prefs.getInt(ECHO_KEY, ECHO_DEFAULT);
        mCodec = prefs.getInt(CODEC_KEY, PAYLOAD_DEFAULT);
        mPlayStream = prefs.getInt(STREAM_KEY, AudioManager.STREAM_VOICE_CALL);
        mAgcMode = prefs.getInt(AGC_KEY, AGC_DEFAULT);
        mInviteDelay = prefs.getInt(INVITE_DELAY_KEY, INVITE_DELAY_DEFAULT);
    }

    /**
     * 获取语音包大小
     */
    public int getPayloadSize() {
        // Only iLBC yields 38; G.729 and any unknown stored codec yield 20.
        int size = G729_PAYLOAD_SIZE;
        switch (mCodec) {
            case ILBC_PAYLOAD_TYPE:
                size = ILBC_PAYLOAD_SIZE;
                break;
        }
        return size;
    }

    /**
     * 获取语音包类型
     */
    public int getPayloadType() {
        // Any stored codec other than iLBC reports payload type 18.
        int payloadType = G729_PAYLOAD_TYPE;
        switch (mCodec) {
            case ILBC_PAYLOAD_TYPE:
                payloadType = ILBC_PAYLOAD_TYPE;
                break;
        }
        return payloadType;
    }

    /**
     * 获取sdp格式
     */
    public String getSdpFormat() {
        String result = G729_SDP_FORMAT;
        switch (mCodec) {
            case G729_PAYLOAD_TYPE:
                result = G729_SDP_FORMAT;
                break;
            case ILBC_PAYLOAD_TYPE:
                result = ILBC_SDP_FORMAT;
                break;
            default:
                result = G729_SDP_FORMAT;
                break;
        }
        return result;
    }

    public void useILBC() {
        setCodec(ILBC_PAYLOAD_TYPE);
    }

    public void useG729() {
        setCodec(G729_PAYLOAD_TYPE);
    }

    /**
     * Writes only on change; commit is synchronous, so the value is stored when this returns.
     */
    void setCodec(int codec) {
        if (mCodec != codec) {
            mCodec = codec;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(CODEC_KEY, mCodec);
            edit.commit();
        }
    }

    /**
     * No range check here: any int is stored and persisted as given.
     */
    public void setEchoMode(int mode) {
        if (mEchoMode != mode) {
            mEchoMode = mode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(ECHO_KEY, mEchoMode);
            edit.commit();
        }
        return;
    }

    public int getEchoMode() {
        return mEchoMode;
    }

    /**
     * The value is persisted even on listed devices or brands, where getPlayStream ignores it.
     */
    public void setPlayStream(int type) {
        if (mPlayStream != type) {
            mPlayStream = type;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(STREAM_KEY, mPlayStream);
            edit.commit();
        }
        return;
    }

    public int getPlayStream() {
        // Listed devices and brands always get STREAM_MUSIC, whatever setPlayStream stored; all
        // other devices get the stored stream.
        int stream = AudioManager.STREAM_MUSIC;
        String device = Build.DEVICE;
        for (String name : SPECIAL_DEVICES) {
            if (name != null && name.equalsIgnoreCase(device)) {
                return stream;
            }
        }

        String brand = Build.BRAND;
        for (String val : SPECIAL_BRANDS) {
            if (val != null && val.equalsIgnoreCase(brand)) {
                return stream;
            }
        }

        return mPlayStream;
    }

    public int getAgcMode() {
        return mAgcMode;
    }

    public void setAgcMode(int mode) {
        // Clamped into AGC_OFF..AGC_MAX before comparing with the stored level, e.g. 12 becomes 8
        // and -3 becomes 0.
        if (mode > AGC_MAX) {
            mode = AGC_MAX;
        } else if (mode < AGC_OFF) {
            mode = AGC_OFF;
        }

        if (mAgcMode != mode) {
            mAgcMode = mode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(AGC_KEY, mAgcMode);
            edit.commit();
        }
    }

    public int getInviteDelay() {
        return mInviteDelay;
    }

    public void setInviteDelay(int sec) {
        // Clamped to 0..8 before the change check, so 10 is stored as 8.
        if (sec < 0) {
            sec = 0;
        }
        if (sec > 8) {
            sec = 8;
        }
        if (mInviteDelay != sec) {
            mInviteDelay = sec;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(INVITE_DELAY_KEY, mInviteDelay);
            edit.commit();
        }
    }
}
