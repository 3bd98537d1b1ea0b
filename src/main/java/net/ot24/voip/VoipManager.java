/*
 * Client-side front end for VoipService. It binds to the service in the same process and turns
 * call commands into Handler messages on the main looper. State queries are answered directly by
 * the bound service. Commands posted before the binding completes are copied into mDelayed and
 * replayed in order when onServiceConnected posts MSG_BINDED. bind() must come before any command,
 * and after unbind() every pending or later message is dropped. Static helpers build per-package
 * broadcast action names and read or write audio settings through AudioConfig.
 */
package net.ot24.voip;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

import net.ot24.util.Contract;

/**
 * 负责与VoIP服务和客户端的交互
 * 
 * */
public class VoipManager {
    /**
     * Values returned by getAudioQuality and accepted by setAudioQuality; getAudioQuality returns
     * -1 for any stored payload type it does not map.
     */
    public static final int AUDIO_QUALITY_STANDARD = 0;
    public static final int AUDIO_QUALITY_HIGH = 1;

    /**
     * Message codes handled by mHandler and dispatched in processMessage; MSG_BINDED carries no
     * work of its own and only triggers the replay of queued commands.
     */
    static final int MSG_START = 1;
    static final int MSG_ANSWER = 2;
    static final int MSG_DENY = 3;
    static final int MSG_HANGUP = 4;
    static final int MSG_REGISTER = 5;
    static final int MSG_BINDED = 6;
    static final int MSG_UNREGISTER = 7;
    static final int MSG_INVITE = 8;


    public static int ECHO_MODE_DEFAULT = 2;

    public static int ECHO_MODE_STRONG = 4;

    Context mCtx = null;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; while null, commands are
     * queued and state queries return false.
     */
    VoipService mService = null;
    /**
     * mIsBound guards against binding twice; mIsUnBound is set once by unbind() and never cleared,
     * so a manager cannot be reused after unbinding.
     */
    boolean mIsBound = false;
    boolean mIsUnBound = false;
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            d("handleMessage");

            // Checked first so that a MSG_BINDED from a connection completing after unbind() does
            // not replay queued commands.
            if (mIsUnBound) {
                return; // MSG_BINDED should be ignore when unbinded
            }

            if (mService == null) { // not binded
                // The Looper recycles msg once handleMessage returns, so a fresh copy of what and
                // obj is queued instead of the original.
                Message s = new Message();
                s.what = msg.what;
                s.obj = msg.obj;
                boolean ok = mDelayed.add(s);
                if (!ok)
                    d("repeat message");
            } else {
                if (msg.what == MSG_BINDED) {
                    // Queued commands run before MSG_BINDED's own no-op, keeping the callers'
                    // order; e.g. start() then register() posted before binding still run as
                    // start, then register.
                    for (Message m : mDelayed) {
                        processMessage(m);
                    }
                    mDelayed.clear();
                }

                processMessage(msg);
            }
        }
    };
    /**
     * Created in bind(), so commands must not be posted before bind(); cleared and set to null
     * again in unbind().
     */
    LinkedList<Message> mDelayed;

    static void d(String msg) {
        VoipLog.d("VoipManager", msg);
    }

    public VoipManager(Context ctx) {
        mCtx = ctx;
    }

    void processMessage(Message msg) {
        switch (msg.what) {
        case MSG_BINDED:
            break;
        case MSG_START: {
            // VoipService.start declares Exception, so failures such as a profile save error are
            // printed here instead of propagating into the main looper.
            try {
                d("start");
                mService.start((VoipProfile) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;
        case MSG_ANSWER: {
            d("answer");
            mService.answer();
        }
            break;
        case MSG_DENY: {
            d("deny");
            mService.deny();
        }
            break;
        case MSG_HANGUP: {
            d("hangup");
            mService.hangup();
        }
            break;
        case MSG_REGISTER: {
            d("register");
            mService.register();
        }
            break;
        case MSG_UNREGISTER: {
            d("unregister");
            mService.unregister();
        }
            break;
        case MSG_INVITE: {
            d("invite");
            mService.invite((InviteReq) msg.obj);
        }
            break;
        }
    }

    /**
     * 绑定到VoipService
     * */
    public void bind() {
        d("bind");
        if (mIsBound) {
            d("bound");
        } else {
            // A fresh queue for each binding; the flag is set right after bindService, before the
            // connection callback arrives, so a second bind() in between is ignored.
            mDelayed = new LinkedList<Message>();
            mCtx.bindService(new Intent(mCtx, VoipService.class), mConn,
                    Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    /**
     * 与VoipService解绑
     * */
    public void unbind() {
        d("unbind");
        // Set first so messages still waiting in the handler's queue are discarded; the fields
        // cleared below leave this instance unusable afterwards.
        mIsUnBound = true;
        if (mIsBound) {
            mIsBound = false;
            d("unbindService");
            mCtx.unbindService(mConn);
        }
        mDelayed.clear();
        mDelayed = null;
        mService = null;
        mHandler = null;
        mCtx = null;
    }

    public boolean isBinded() {
        return mService != null;
    }

    ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            d("onServiceDisconnected");
            // After a disconnect, new commands queue in mDelayed again until a reconnection posts
            // MSG_BINDED.
            mService = null;
            mIsBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            d("onServiceConnected");
            // The cast relies on VoipService running in this process and returning its
            // LocalBinder; MSG_BINDED goes through the handler so the replay runs on the main
            // thread after commands already posted.
            mService = ((VoipService.LocalBinder) service).getService();
            mHandler.sendEmptyMessage(MSG_BINDED);
        }
    };

    /**
     * 初始化VoipService,并尝试注册SIP帐号
     * 
     * @param profile
     *            用户的VoIP配置
     * */
    public void start(VoipProfile profile) {
        // Checked on the caller's thread before posting, so only profiles that pass validate()
        // reach the service.
        Contract.require(profile != null, "profile == null");
        Contract.require(profile.validate(), "profile.validate fail");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START, profile));
    }

    /**
     * 初始化VoipService,并尝试注册上一次成功注册的SIP帐号
     * 
     * */
    public void start() {
        // Posts MSG_START with a null obj; VoipService.start(null) then keeps its stored profile.
        mHandler.sendEmptyMessage(MSG_START);
    }

    public static String getTermBroadcast(Context ctx) {
        // Action names are prefixed with the application's package name, e.g. package a.b yields
        // a.b.TERM, so they stay distinct between apps.
        return ctx.getPackageName() + ".TERM";
    }

    public static String getInviteBroadcast(Context ctx) {
        return ctx.getPackageName() + ".INVITE";
    }

    public static String getRingBroadcast(Context ctx) {
        return ctx.getPackageName() + ".RING";
    }

    public static String getAnswerBoradcast(Context ctx) {
        return ctx.getPackageName() + ".ANSWER";
    }

    public static String getAudioExceptionBroadcast(Context ctx) {
        return ctx.getPackageName() + ".AUDIO_EXCEPTION";
    }

    public static final String INVITE_KEY_FROM = "from";
    public static final String INVITE_KEY_RESP = "resp";

    public static String getRespBroadcast(Context ctx) {
        return ctx.getPackageName() + ".RESP";
    }

    public void answer() {
        mHandler.sendEmptyMessage(MSG_ANSWER);
    }

    public void deny() {
        mHandler.sendEmptyMessage(MSG_DENY);
    }

    public void hangup() {
        mHandler.sendEmptyMessage(MSG_HANGUP);
    }

    public void invite(String to) {
        invite(to, "");
    }

    public void invite(String to, String req) {
        // Null or empty numbers are dropped; the check runs before stripping, so input made only
        // of removed characters is still sent as an empty number.
        if (to == null || to.length() == 0)
            return;

        // 去除空格-#*

        to = to.replaceAll(" ", "");
        // replaceAll takes a regex, so '*' must be escaped while space, tab, '-' and '#' match
        // literally; e.g. "12-34 56#" becomes "123456".
        to = to.replaceAll("\t", "");
        to = to.replaceAll("-", "");
        to = to.replaceAll("#", "");
        to = to.replaceAll("\\*", "");

        InviteReq m = new InviteReq(to, req);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_INVITE, m));
    }

    public void register() {
        d("register");
        mHandler.sendEmptyMessage(MSG_REGISTER);
    }

    public boolean isRegisterd() {
        // Like the other state queries, returns false instead of queueing when the service is not
        // bound yet.
        if (!isBinded())
            return false;
        return mService.isRegistered();
    }

    public void unregister() {
        d("unregister");
        mHandler.sendEmptyMessage(MSG_UNREGISTER);
    }

    public boolean isBusy() {
        if (!isBinded())
            return false;
        return mService.isBusy();
    }

    public boolean isCalling() {
        if (!isBinded())
            return false;
        return mService.isCalling();
    }

    public boolean isRinging() {
        if (!isBinded())
            return false;
        return mService.isRinging();
    }

    public void sendDTMF(char v) {
        // Unlike the queued commands, DTMF is sent directly and ignored while not bound; the char
        // becomes a one-character string.
        if (isBinded()) {
            mService.sendDTMF("" + v);
        }
    }

    public static void setEchoOn(Context ctx, boolean on) {
        // Stores 1 for on and 0 for off; isEchoOn treats any stored value other than 1 as off.
        int mode = on ? 1 : 0;
        AudioConfig.instance(ctx).setEchoMode(mode);
    }

    public static boolean isEchoOn(Context ctx) {
        return 1 == AudioConfig.instance(ctx).getEchoMode();
    }

    public void setRuntimeEchoMode(int mode) {
        // Applies the mode only to the running service; nothing is stored, and the call is ignored
        // when not bound.
        if (isBinded()) {
            mService.setEchoMode(mode);
        }
    }

    public static int getAudioQuality(Context ctx) {
        int type = AudioConfig.instance(ctx).getPayloadType();

        switch (type) {
        case 18:
            return AUDIO_QUALITY_STANDARD;

        case 98:
            return AUDIO_QUALITY_HIGH;
        }

        return -1;
    }

    public static void setAudioQuality(Context ctx, int quality) {
        // Any value other than AUDIO_QUALITY_HIGH, including unknown ones, selects useG729.
        switch (quality) {
        case AUDIO_QUALITY_STANDARD: {
            AudioConfig.instance(ctx).useG729();
        }
            break;

        case AUDIO_QUALITY_HIGH: {
            AudioConfig.instance(ctx).useILBC();
        }
            break;

        default: {
            AudioConfig.instance(ctx).useG729();
        }
        }
    }

    /*
     * 设置音频输出为免提
     */
    @SuppressLint("NewApi")
    public static boolean setSpearker(Context _context, boolean loudspeakerOn) {
        AudioManager _audioManager = null;

        // _audioManager starts null, so the system service is fetched whenever a context is given;
        // with a null context no audio setting changes and the requested flag is still returned.
        if (_audioManager == null && _context != null) {
            _audioManager = ((AudioManager) _context
                    .getSystemService(Context.AUDIO_SERVICE));
        }
        if (_audioManager != null) {
            int apiVer = Build.VERSION.SDK_INT;
            // On API 3 and 4 the route is chosen by audio mode alone: MODE_NORMAL for the speaker,
            // MODE_IN_CALL for the earpiece.
            if (apiVer == 3 || apiVer == 4) {
                if (loudspeakerOn) { // 选择免提
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                } else { // 选择听筒
                    _audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else if ((apiVer == 5 || apiVer == 6 || apiVer == 7)
                    && (Build.BRAND.equals("Samsung") || Build.BRAND
                            .equals("samsung"))) {
                // For Samsung devices on API 5 to 7 the mode is switched before enabling the
                // speaker and restored to MODE_NORMAL only after disabling it.
                if (loudspeakerOn) { // 选择免提
                    _audioManager.setMode(AudioManager.MODE_IN_CALL);
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                } else
                // 选择听筒
                {
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } else {
                // All other API levels and brands only toggle the speakerphone flag.
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }

        }
        // Returns the requested state, not one read back from AudioManager.
        return loudspeakerOn;
    }

    public static void setAgcMode(Context ctx, int mode) {
        // AGC mode values pass to AudioConfig unchecked.
        AudioConfig.instance(ctx).setAgcMode(mode);
    }

    public static int getAgcMode(Context ctx) {
        return AudioConfig.instance(ctx).getAgcMode();
    }
}
