/*
 * Runs the push connection as a hierarchical state machine whose message handler serialises every
 * event: public calls, connectivity broadcasts and client callbacks all arrive as messages.
 * DefaultState is the root; it watches connectivity and turns the start, ping and reconnect calls
 * into a move to RunState, or to SleepState when offline. Under RunState, the client is built from
 * the profile, RegState connects and subscribes with retries, and IdleState pings on a timer and
 * receives pushes. OffState holds the client while the network is down. Leaving RunState always
 * tears the client down.
 */
package net.ot24.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import net.ot24.mqtt.PahoJni;
import net.ot24.util.NetUtils;
import net.ot24.util.State;
import net.ot24.util.StateMachine;

/**
 * States share mClient and mP. start must set mP before the Run subtree reads host, token, user,
 * password or topic from it.
 */
class PushFsm extends StateMachine {
    static final String TAG = "PushFsm";

    /**
     * One instance of each state is kept, because transitions refer to these fields and IdleState
     * registers itself as the client listener.
     */
    DefaultState mDefaultState = new DefaultState();
    ExitState mExitState = new ExitState();
    SleepState mSleepState = new SleepState();
    RunState mRunState = new RunState();
    RegState mRegState = new RegState();
    OffState mOffState = new OffState();
    IdleState mIdleState = new IdleState();

    void logd(String msg) {
        PushLog.d(TAG, msg);
    }

    void logd(String tag, String msg) {
        PushLog.d(TAG, tag + ":" + msg);
    }

    void loge(String tag, String msg) {
        PushLog.e(TAG, tag + ":" + msg);
    }

    /**
     * Codes in the 300s are network and connection events, the 200s are internal commands, and the
     * 100s are the public calls below.
     */
    static final int MSG_NET_ON = 300;
    static final int MSG_NET_OFF = MSG_NET_ON + 1;
    static final int MSG_NET_SWITCH = MSG_NET_ON + 2;

    static final int MSG_CONN_OFF = MSG_NET_ON + 3;

    static final int CMD_RUN = 200;
    static final int CMD_REG = 201;
    static final int CMD_KEEP_ALIVE = 202;

    static final int API_START = 100;
    static final int API_EXIT = 101;
    static final int API_PING = 102;
    static final int API_RECONNECT = 103;

    PahoJni mClient;
    PushProfile mP = null;
    Context mCtx;

    public PushFsm(Context ctx) {
        super(TAG);

        // The application context is used for registering the connectivity receiver, querying the
        // network and starting the supervisor.
        mCtx = ctx.getApplicationContext();

        prepareStates();

        startFsm();
    }

    /**
     * OffState, RegState and IdleState are children of RunState. Moves among them keep the client
     * that RunState.exit would close, while a move to SleepState or ExitState leaves RunState and
     * closes it.
     */
    void prepareStates() {
        addState(mDefaultState);

        addState(mExitState, mDefaultState);
        addState(mSleepState, mDefaultState);
        addState(mRunState, mDefaultState);
        addState(mOffState, mRunState);
        addState(mRegState, mRunState);
        addState(mIdleState, mRunState);

        setInitialState(mDefaultState);

    }

    public void start(PushProfile p) {
        logd("start", "host:" + p.getHost() + " user:" + p.getUser()
                + " topic:" + p.getTopic());
        // The profile is assigned on the caller's thread before API_START is queued, so the states
        // that handle the message read this profile.
        mP = p;

        sendMessage(API_START);
    }

    public void ping() {
        logd("ping");
        sendMessage(API_PING);
    }

    public void reconnect() {
        logd("reconnect");
        sendMessage(API_RECONNECT);
    }

    public void destroy() {
        logd("destroy");
        sendMessage(API_EXIT);
    }

    @Override protected void onHalting() {
        logd("onHalting");

        // destroy ends here: API_EXIT leads to ExitState, then halting, then quit.
        quit();
    }

    @Override protected void onQuitting() {
        logd("onQuitting");

        // This kills the whole app process, not only the machine, so every other component running
        // in that process ends too.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    class ExitState extends State {
        @Override public void enter() {
            logd("ExitState", "enter");
            // ExitState only passes through to halting. Its processMessage swallows anything still
            // queued.
            transitionToHaltingState();
        }

        @Override public boolean processMessage(Message msg) {
            return HANDLED;
        }

        @Override public void exit() {
            logd("ExitState", "exit");
        }
    }

    class DefaultState extends State {
        /**
         * Holds the active network type, and 0 when there is none. Because mobile is also type 0,
         * a move from Wi‑Fi (1) to mobile counts as a switch, but mobile to no network does not:
         * it is reported as MSG_NET_OFF.
         */
        int lastNetType = 0;

        BroadcastReceiver netReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {

                handleNetbroadcast(intent);
            }
        };

        /**
         * This runs on the receiver's thread and only posts messages, so every state change still
         * happens on the machine's handler.
         */
        void handleNetbroadcast(Intent i) {
            int newType = getCurrentNetType();

            // A type change is reported as a switch even when the new state is disconnected, which
            // is why every MSG_NET_SWITCH handler checks connectivity again.
            if(lastNetType != newType) {
                lastNetType = newType;
                sendMessage(MSG_NET_SWITCH);
            } else {
                if(NetUtils.isConnected(mCtx)) {
                    sendMessage(MSG_NET_ON);
                } else {
                    sendMessage(MSG_NET_OFF);
                }
            }
        }

        int getCurrentNetType() {
            ConnectivityManager conn =
                    (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();

            // A null active network maps to 0, the same value as the mobile type.
            return info!=null ? info.getType() : 0;
        }

        @Override public void enter() {
            // The current type is taken before registering, so the first broadcast is compared
            // against the real starting network.
            lastNetType = getCurrentNetType();

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mCtx.registerReceiver(netReceiver, filter);
        }

        @Override public void exit() {
            // The receiver registered in enter is removed here, so the pair must stay balanced
            // while the root state is active.
            mCtx.unregisterReceiver(netReceiver);
        }

        /**
         * As the root, this handles the API calls that no child claimed. For example, in the
         * initial state API_START goes to RunState when connected and to SleepState when not.
         */
        @Override public boolean processMessage(Message msg) {
            logd("DefaultState", "processMessage:" + msg);

            switch (msg.what) {
                case API_START:
                case API_PING:
                case API_RECONNECT:
                    if(NetUtils.isConnected(mCtx)) {
                        transitionTo(mRunState);
                    } else {
                        transitionTo(mSleepState);
                    }
                    break;

                case API_EXIT:
                    transitionTo(mExitState);
                    break;

                // Anything else, such as a late CMD_REG, is logged and reported unhandled.
                default:
                    loge("DefaultState", "Error! unhandled message" + msg);
                    return false;
            }

            return HANDLED;
        }
    }

    class SleepState extends State {
        @Override public void enter() {
            logd("SleepState", "enter");
        }

        @Override public void exit() {
            logd("SleepState", "exit");
        }

        /**
         * SleepState waits with no client until a network or API event finds the device connected.
         */
        @Override public boolean processMessage(Message msg) {
            boolean ret = HANDLED;
            logd("SleepState", "processMessage:" + msg);

            switch (msg.what) {
                case API_PING:
                case API_RECONNECT:
                case MSG_NET_ON:
                case MSG_NET_SWITCH:

                    // If the device is still offline it stays asleep. The case then falls through
                    // into MSG_NET_OFF's break, so no transition happens.
                    if(NetUtils.isConnected(mCtx)) {
                        transitionTo(mRunState);
                    }

                case MSG_NET_OFF:
                    break;
                // API_START and API_EXIT are not listed here. They are reported unhandled, leaving
                // them to DefaultState.
                default:
                    loge("SleepState", "Error! unhandled message" + msg);
                    ret = NOT_HANDLED;
            }

            return ret;
        }
    }

    class RunState extends State {
        @Override public void enter() {
            logd("RunState", "enter");

            // Connectivity is checked again on entry, because RunState is also reached from
            // IdleState after a lost connection.
            if(!NetUtils.isConnected(mCtx)) {
                transitionTo(mSleepState);
            } else {
                // Client creation is queued as CMD_RUN instead of being done inside enter, so it
                // runs as an ordinary message once the transition has finished.
                sendMessage(obtainMessage(CMD_RUN));
            }
        }

        @Override public void exit() {
            logd("RunState", "exit");

            // Teardown order is unsubscribe from the backed-up topics, then disconnect, then
            // close. Each step has its own try, so one failure does not skip the later steps, and
            // mClient is cleared in every case.
            if(mClient != null) {
                try {
                    mClient.unsubscribe(mP.getBakSubscribes());
                } catch (Exception e) {
                    loge("RunState", e.toString());
                }

                try {
                    mClient.disconnect();
                } catch (Exception e) {
                    loge("RunState", e.toString());
                }

                try {
                    mClient.close();
                } catch (Exception e) {
                    loge("RunState", e.toString());
                }
            }

            mClient = null;
        }

        @Override public boolean processMessage(Message msg) {
            logd("RunState", "processMessage:" + msg);

            switch (msg.what) {
                case CMD_RUN:
                    handleRun(msg);
                    break;
                // A reconnect while the client is being set up is ignored, since a connection
                // attempt is already under way.
                case API_RECONNECT:
                    break;
                case MSG_NET_OFF:
                    transitionTo(mSleepState);
                    break;
                case MSG_NET_ON:
                	// Net-on is deferred rather than acted on here, so a later state can still see
                	// it.
                	deferMessage(msg);
                	break;
                case MSG_NET_SWITCH:
                    if(!NetUtils.isConnected(mCtx)) {
                        transitionTo(mSleepState);
                    }

                    break;

                default:
                    loge("RunState", "Error! unhandled message" + msg);
                    return false;
            }

            return HANDLED;
        }

        /**
         * This creates and initialises the client with the host and token. On any exception it
         * drops to SleepState, which waits for a network or API event before trying again.
         */
        void handleRun(Message msg) {
            try{
                mClient = new PahoJni();
                mClient.init(mP.getHost(), mP.getToken());

                transitionTo(mRegState);
            } catch (Exception e) {
                loge("RunState", e.toString());

                transitionTo(mSleepState);
            }
        }

    }

    /**
     * OffState keeps the existing client after a lost network or exhausted retries, and goes back
     * to RegState to reconnect once the network returns.
     */
    class OffState extends State {
        @Override
        public void enter() {
            logd("OffState", "enter");
        }

        @Override
        public void exit() {
            logd("OffState", "exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("OffState", "processMessage:" + msg);

            switch (msg.what) {
                case API_PING:
                case API_RECONNECT:
                    transitionTo(mRunState);
                    break;
                case MSG_NET_ON:
                    transitionTo(mRegState);
                    break;
                case MSG_NET_OFF:
                    break;

                case MSG_NET_SWITCH:
                    if(NetUtils.isConnected(mCtx)) {
                        transitionTo(mRegState);
                    }

                    break;

                default:
                    loge("OffState", "Error! unhandled message" + msg);
                    return false;
            }

            return HANDLED;
        }
    }

    class RegState extends State {
        /**
         * Counts failed connect attempts since RegState was entered. enter and exit reset it, so
         * each visit gets a fresh budget.
         */
        int tryRegCount = 0;

        @Override
        public void enter() {
            logd("RegState", "enter");

            tryRegCount = 0;
            // The first attempt is queued at once, and later attempts come from the delayed
            // CMD_REG in handleReg.
            sendMessage(CMD_REG);
        }

        @Override
        public void exit() {
            logd("RegState", "exit");

            tryRegCount = 0;
            // Pending retries are dropped, so a delayed CMD_REG cannot fire after another state
            // has taken over.
            removeMessages(CMD_REG);
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("RegState", "processMessage:" + msg);

            switch (msg.what) {
                case CMD_REG:
                    handleReg(msg);
                    break;
                case MSG_NET_ON:
                	deferMessage(msg);
                	break;
                case API_PING:
                case API_RECONNECT:
                    break;
                case MSG_NET_OFF:
                    transitionTo(mOffState);
                    break;

                case MSG_NET_SWITCH:
                    if(!NetUtils.isConnected(mCtx)) {
                        transitionTo(mOffState);
                    }

                    break;

                default:
                    loge("RegState", "Error! unhandled message" + msg);
                    return false;
            }

            return HANDLED;
        }

        void handleReg(Message msg) {
            if(!NetUtils.isConnected(mCtx)) {
                transitionTo(mOffState);
                return;
            }

            // Attempts run at counts 0, 1, 2 and 3. After the fourth failure the count is 4, so
            // the next CMD_REG gives up and moves to OffState.
            if(tryRegCount > 3) {
                transitionTo(mOffState);
                return;
            }

            // The keep-alive is given in seconds: 900 by default, 180 on Wi‑Fi, and 300 on a fast
            // non-Wi‑Fi link.
            int keepAlive = 15*60;// 15min;
            if(NetUtils.isConnectedWifi(mCtx)) {
                keepAlive = 180;
            } else if(NetUtils.isConnectedFast(mCtx)) {
                keepAlive = 5*60;
            }

            logd("RegState", "keepAlive:" + keepAlive);
            try {
                mClient.connect(mP.getUser(), mP.getPwd(), keepAlive, 0);

                mClient.subscribe(mP.getSubscribes());
                // The topics just subscribed are recorded, and RunState.exit later unsubscribes
                // exactly those.
                mP.bakSubscribes();

                transitionTo(mIdleState);
            } catch (Exception e) {
                loge("RegState", e.toString());

                tryRegCount++;
                // After a failure the attempt is retried in 3 seconds.
                sendMessageDelayed(CMD_REG, 3*1000);
            }
        }
    }

    class IdleState extends State implements PahoJni.Listener{
        @Override
        public void enter() {
            logd("IdleState", "enter");

            // IdleState registers itself as the listener. Its callbacks only post work to the
            // handler, so state changes stay on the machine's thread.
            mClient.setListener(mIdleState);

            // The first keep-alive pings at once, and each later one is rescheduled 10 minutes
            // after the last.
            sendMessage(CMD_KEEP_ALIVE);
        }

        void ping() {
            try {
                logd("IdleState", "ping");
                // A ping publishes the token to "/ping". A failure is only logged, because a dead
                // connection is reported through connectionLost.
                mClient.publish("/ping", mP.getToken(), 0, 0);
            }
            catch (Exception e) {
                loge("IdleState", "ping fail:" + e.toString());
            }
        }

        @Override
        public void connectionLost(String cause) {
            logd("IdleState", "connectionLost:" + cause);

            sendMessage(MSG_CONN_OFF);
        }

        @Override
        public void messageArrived(final String topic, final byte[] payload) {
            logd("IdleState", "messageArrived, topic:" + topic);

            // Payload handling is posted to the machine's handler, so PushHandler runs there, and
            // its exceptions are caught so they cannot stop the handler.
            getHandler().post(new Runnable(){

                @Override
                public void run() {
                    try{
                        PushHandler.handle(mCtx, topic, payload);
                    } catch (Exception e) {
                        loge("IdleState", "PushHandler:" + e);
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(int token) {
            logd("IdleState", "deliveryComplete");
        }

        @Override
        public void exit() {
            logd("IdleState", "exit");

            // Both the keep-alive timer and any queued connection-lost message are removed, so
            // neither reaches the next state.
            removeMessages(CMD_KEEP_ALIVE);
            removeMessages(MSG_CONN_OFF);

            // PushSupervisor.start is called each time IdleState is left, whatever the cause.
            PushSupervisor.start(mCtx);

            mClient.setListener(null);
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("IdleState", "processMessage:" + msg);

            switch (msg.what) {
                case API_PING:
                case API_RECONNECT:
                // On a ping, a reconnect or net-on, the state just pings over the existing
                // connection.
                case MSG_NET_ON:
                    ping();
                    break;
                case CMD_KEEP_ALIVE:
                    ping();
                    sendMessageDelayed(CMD_KEEP_ALIVE, 10*60*1000);
                    break;

                case MSG_CONN_OFF:
                    // A lost connection goes back to RunState to rebuild the client.
                    transitionTo(mRunState);
                    break;

                case MSG_NET_OFF:
                    // Net-off keeps the client and waits in OffState. A switch to no network
                    // instead goes to SleepState, which closes the client.
                    transitionTo(mOffState);
                    break;

                case MSG_NET_SWITCH:
                    if(NetUtils.isConnected(mCtx)) {
                        ping();
                    } else {
                        transitionTo(mSleepState);
                    }

                    break;

                default:
                    loge("IdleState", "Error! unhandled message" + msg);
                    return false;
            }

            return HANDLED;
        }

    }
}
