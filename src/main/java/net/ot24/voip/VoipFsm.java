package net.ot24.voip;

import android.content.Intent;
import android.os.Message;

import net.ot24.sip.SofiaJni;
import net.ot24.util.State;
import net.ot24.util.StateMachine;
import net.ot24.util.ThreadBase;

/**
 * The SIP account and call machine. Default is the root with Idle and Call under it; Ringing
 * (incoming), Inviting (outgoing) and Calling sit under Call, whose exit ends the call.
 * SofiaJni events come on the SIP thread and are posted here: for nua_i_invite the phrase is the
 * caller, for nua_i_state the status is the call state and the phrase the remote SDP, if any.
 */
final class VoipFsm extends StateMachine implements SofiaJni.Listener {
    static final String TAG = "VoipFsm";
    static final int REGISTER_EXPIRE = 600;

    static final int API_START = 1;
    static final int API_REGISTER = 2;
    static final int API_UNREGISTER = 3;
    static final int API_ANSWER = 4;
    static final int API_DENY = 5;
    static final int API_HANGUP = 6;
    static final int API_INVITE = 7;
    static final int API_DTMF = 8;
    static final int API_DESTROY = 9;
    static final int EVT_SIP = 10;
    static final int EVT_FIRST_RTP = 11;

    DefaultState mDefaultState = new DefaultState();
    IdleState mIdleState = new IdleState();
    CallState mCallState = new CallState();
    RingingState mRingingState = new RingingState();
    InvitingState mInvitingState = new InvitingState();
    CallingState mCallingState = new CallingState();

    final VoipService mCtx;
    final AudioStream mAudio = new AudioStream();
    final RingPlayer mRing;
    final WifiMutex mWifi;
    VoipProfile mP;
    SofiaJni mSofia;
    SipThread mThread;

    volatile boolean mRegistered = false;
    volatile State mCurrent = mIdleState;

    void logd(String tag, String msg) {
        VoipLog.d(TAG, tag + ":" + msg);
    }

    void loge(String tag, String msg) {
        VoipLog.e(TAG, tag + ":" + msg);
    }

    VoipFsm(VoipService ctx) {
        super(TAG);
        mCtx = ctx;
        mRing = new RingPlayer(ctx);
        mWifi = new WifiMutex(ctx);

        addState(mDefaultState);
        addState(mIdleState, mDefaultState);
        addState(mCallState, mDefaultState);
        addState(mRingingState, mCallState);
        addState(mInvitingState, mCallState);
        addState(mCallingState, mCallState);
        setInitialState(mIdleState);
        startFsm();
    }

    public void start(VoipProfile p) {
        sendMessage(msg(API_START, p));
    }

    public void register() {
        sendMessage(API_REGISTER);
    }

    public void unregister() {
        sendMessage(API_UNREGISTER);
    }

    public void answer() {
        sendMessage(API_ANSWER);
    }

    public void deny() {
        sendMessage(API_DENY);
    }

    public void hangup() {
        sendMessage(API_HANGUP);
    }

    public void invite(InviteReq to) {
        sendMessage(msg(API_INVITE, to));
    }

    public void sendDTMF(String c) {
        sendMessage(msg(API_DTMF, c));
    }

    public void setEchoMode(int mode) {
        mAudio.setEchoMode(mode);
    }

    public void destroy() {
        sendMessage(API_DESTROY);
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public boolean isBusy() {
        return mCurrent != mIdleState;
    }

    public boolean isRinging() {
        return mCurrent == mRingingState;
    }

    public boolean isInviting() {
        return mCurrent == mInvitingState;
    }

    public boolean isCalling() {
        return mCurrent == mCallingState;
    }

    @Override
    public void onEvent(int event, int status, String phrase) {
        Message m = msg(EVT_SIP, phrase);
        m.arg1 = event;
        m.arg2 = status;
        sendMessage(m);
    }

    Message msg(int what, Object obj) {
        Message m = obtainMessage(what);
        m.obj = obj;
        return m;
    }

    @Override
    protected void onHalting() {
        stopSip();
        quit();
    }

    void broadcast(Intent i) {
        i.setPackage(mCtx.getPackageName());
        mCtx.sendBroadcast(i);
    }

    /** The SIP stack runs its loop on this thread; creating it creates the native context. */
    class SipThread extends ThreadBase {
        SipThread() {
            super("SipThread");
        }

        @Override
        public void onCreate() throws Exception {
            mSofia = new SofiaJni(VoipFsm.this);
            mSofia.create(false, "sip:" + mP.host + ":" + mP.port);
        }

        @Override
        public void onRun() throws Exception {
            mSofia.run();
        }
    }

    void startSip() {
        stopSip();
        try {
            mThread = new SipThread();
            mThread.start();
        } catch (Throwable e) {
            // No native SIP library, or no context: the account stays unregistered.
            loge("startSip", e.toString());
            mSofia = null;
            mThread = null;
        }
    }

    void stopSip() {
        mRegistered = false;
        mWifi.unlock();
        if (mSofia != null) {
            mSofia.unregister();
            try {
                mSofia.destroy();
            } catch (Exception e) {
                loge("stopSip", e.toString());
            }
            mSofia = null;
        }
        if (mThread != null) {
            mThread.close();
            mThread = null;
        }
    }

    void registerSip() {
        if (mSofia == null) {
            return;
        }
        try {
            String host = mP.hostIP != null ? mP.hostIP : mP.host;
            mSofia.registar(host, mP.port, mP.account, mP.pwd, REGISTER_EXPIRE);
        } catch (Exception e) {
            loge("register", e.toString());
        }
    }

    /** Reads "c=IN IP4 host" and "m=audio port" of the remote SDP into the audio stream. */
    void associate(String sdp) {
        if (sdp == null || !sdp.contains("m=audio")) {
            return;
        }
        String host = null;
        int port = 0;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("c=IN IP4 ")) {
                host = line.substring(9).trim();
            } else if (line.startsWith("m=audio ")) {
                port = Integer.parseInt(line.split(" ")[1]);
            }
        }
        mAudio.associate(host, port);
    }

    /** Binds the local audio and fills the SDP with its port; null when audio fails. */
    String localSdp() {
        int port = mAudio.bind(mCtx);
        if (port <= 0) {
            loge("localSdp", "audio bind:" + port);
            broadcast(new Intent(VoipManager.getAudioExceptionBroadcast(mCtx)));
            return null;
        }
        return String.format(AudioConfig.instance(mCtx).getSdpFormat(), port);
    }

    class DefaultState extends State {
        @Override
        public boolean processMessage(Message msg) {
            logd("DefaultState", "processMessage:" + msg.what);
            switch (msg.what) {
            case API_START:
                mP = (VoipProfile) msg.obj;
                startSip();
                registerSip();
                break;
            case API_REGISTER:
                registerSip();
                break;
            case API_UNREGISTER:
                if (mSofia != null) {
                    mSofia.unregister();
                }
                mRegistered = false;
                mWifi.unlock();
                break;
            case API_DESTROY:
                transitionToHaltingState();
                break;
            case EVT_SIP:
                if (msg.arg1 == SofiaJni.nua_r_register) {
                    mRegistered = msg.arg2 == 200;
                    if (mRegistered) {
                        mWifi.lock();
                    }
                }
                break;
            default:
                // Call commands outside a call do nothing.
                break;
            }
            return HANDLED;
        }
    }

    class IdleState extends State {
        @Override
        public void enter() {
            mCurrent = this;
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case API_INVITE: {
                if (mSofia == null) {
                    return HANDLED;
                }
                String sdp = localSdp();
                if (sdp == null) {
                    return HANDLED;
                }
                InviteReq to = (InviteReq) msg.obj;
                try {
                    mSofia.invite("sip:" + to.num + "@" + mP.host + ":" + mP.port, sdp,
                            "application/sdp");
                    transitionTo(mInvitingState);
                } catch (Exception e) {
                    loge("IdleState", e.toString());
                    mAudio.create();
                }
                return HANDLED;
            }
            case EVT_SIP:
                if (msg.arg1 == SofiaJni.nua_i_invite) {
                    Intent i = new Intent(VoipManager.getInviteBroadcast(mCtx));
                    i.putExtra(VoipManager.INVITE_KEY_FROM, (String) msg.obj);
                    transitionTo(mRingingState);
                    broadcast(i);
                    return HANDLED;
                }
                return NOT_HANDLED;
            }
            return NOT_HANDLED;
        }
    }

    /** Any call: a terminated call goes back to Idle, and leaving it stops media and says TERM. */
    class CallState extends State {
        @Override
        public void enter() {
            mWifi.lock();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case API_HANGUP:
                try {
                    mSofia.hangup();
                } catch (Exception e) {
                    loge("CallState", e.toString());
                }
                transitionTo(mIdleState);
                return HANDLED;
            case EVT_SIP:
                if (msg.arg1 == SofiaJni.nua_i_terminated || (msg.arg1 == SofiaJni.nua_i_state
                        && msg.arg2 == SofiaJni.nua_callstate_terminated)) {
                    transitionTo(mIdleState);
                    return HANDLED;
                }
                if (msg.arg1 == SofiaJni.nua_i_state) {
                    associate((String) msg.obj);
                    if (msg.arg2 == SofiaJni.nua_callstate_ready) {
                        transitionTo(mCallingState);
                    }
                    return HANDLED;
                }
                return NOT_HANDLED;
            }
            return NOT_HANDLED;
        }

        @Override
        public void exit() {
            mRing.stopRingMusic();
            mRing.stopHoldMusic();
            mAudio.create();
            if (!mRegistered) {
                mWifi.unlock();
            }
            broadcast(new Intent(VoipManager.getTermBroadcast(mCtx)));
        }
    }

    class RingingState extends State {
        @Override
        public void enter() {
            mCurrent = this;
            mRing.playRingMusic();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case API_ANSWER: {
                mRing.stopRingMusic();
                String sdp = localSdp();
                try {
                    if (sdp == null) {
                        mSofia.decline();
                        transitionTo(mIdleState);
                    } else {
                        mSofia.answer(sdp);
                    }
                } catch (Exception e) {
                    loge("RingingState", e.toString());
                    transitionTo(mIdleState);
                }
                return HANDLED;
            }
            case API_DENY:
            case API_HANGUP:
                try {
                    mSofia.decline();
                } catch (Exception e) {
                    loge("RingingState", e.toString());
                }
                transitionTo(mIdleState);
                return HANDLED;
            }
            return NOT_HANDLED;
        }

        @Override
        public void exit() {
            mRing.stopRingMusic();
        }
    }

    class InvitingState extends State {
        @Override
        public void enter() {
            mCurrent = this;
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case API_HANGUP:
                try {
                    mSofia.cancel();
                } catch (Exception e) {
                    loge("InvitingState", e.toString());
                }
                transitionTo(mIdleState);
                return HANDLED;
            case EVT_SIP:
                if (msg.arg1 != SofiaJni.nua_r_invite) {
                    return NOT_HANDLED;
                }
                Intent resp = new Intent(VoipManager.getRespBroadcast(mCtx));
                resp.putExtra(VoipManager.INVITE_KEY_RESP, (String) msg.obj);
                broadcast(resp);
                if (msg.arg2 == 200) {
                    broadcast(new Intent(VoipManager.getAnswerBoradcast(mCtx)));
                } else if (msg.arg2 == 180 || msg.arg2 == 183) {
                    broadcast(new Intent(VoipManager.getRingBroadcast(mCtx)));
                    mRing.playHoldMusic();
                } else if (msg.arg2 >= 300) {
                    transitionTo(mIdleState);
                }
                return HANDLED;
            }
            return NOT_HANDLED;
        }
    }

    class CallingState extends State {
        @Override
        public void enter() {
            mCurrent = this;
            int ret = mAudio.start(new AudioListener() {
                @Override
                public void OnFirstRtpArrived() {
                    sendMessage(EVT_FIRST_RTP);
                }
            });
            if (ret < 0) {
                loge("CallingState", "audio start:" + ret);
                broadcast(new Intent(VoipManager.getAudioExceptionBroadcast(mCtx)));
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case EVT_FIRST_RTP:
                mRing.stopHoldMusic();
                return HANDLED;
            case API_DTMF:
                mSofia.sendDTMF((String) msg.obj);
                return HANDLED;
            }
            return NOT_HANDLED;
        }
    }
}
