/*
 * Keeps the VoIP manager alive while it is busy and stops the hosting service once it is idle.
 * START moves the machine from the default state into a start state, which creates, binds and
 * starts a VoipManager and then moves straight on to a watch state. The watch state checks every
 * 60 seconds whether the manager is bound and busy. When it is not, the stop state unbinds the
 * manager and waits 3 seconds; a START or REGISTER in that window restarts it, and otherwise the
 * exit state halts the machine and the service stops itself.
 */
package net.ot24.voip;

import android.app.Service;
import android.os.Message;

import net.ot24.util.State;
import net.ot24.util.StateMachine;

final class OnlineFsm extends StateMachine {
    static final String TAG = "OnlineFsm";
    static final int CMD_API_START = 1;
    static final int CMD_API_STOP = 2;
    static final int CMD_API_REGISTER = 3;
    static final int CMD_PING = 4;
    static final int CMD_WAIT_EXIT = 5;
    
    DefaultState mDefaultState = new DefaultState();
    StartState mStartState = new StartState();
    WatchState mWatchState = new WatchState();
    StopState mStopState = new StopState();
    ExitState mExitState = new ExitState();
    
    Service mCtx = null;
    VoipManager mVoip = null;
        
    void logd(String msg) {
        VoipLog.d(TAG, msg);
    }
    
    void logd(String tag, String msg) {
        VoipLog.d(TAG, tag + ":" + msg);
    }
    
    void loge(String msg) {
        VoipLog.e(TAG, msg);
    }
    
    void loge(String tag, String msg) {
        VoipLog.e(TAG, tag + ":" + msg);
    }

    public OnlineFsm(Service ctx)
    {
        super(TAG);
        mCtx = ctx;
        
        // States nest by the second argument: Watch inside Start, Start and Stop inside Default,
        // Exit inside Stop.
        addState(mDefaultState);
        addState(mStartState, mDefaultState);
        addState(mWatchState, mStartState);
        addState(mStopState, mDefaultState);
        addState(mExitState, mStopState);

        setInitialState(mDefaultState);
        
        // Started here, so the machine runs as soon as it is built; start and register only post
        // messages.
        startFsm();
    }
    
    public void start()
    {
        logd("start");
        sendMessage(CMD_API_START);
    }
    
    public void register()
    {
        logd("register");
        sendMessage(CMD_API_REGISTER);
    }
    
    void startVoip()
    {
        // Always builds a fresh manager; the stop state clears the old one first, so going from
        // stop back to start gets a new instance.
        mVoip  = new VoipManager(mCtx);
        mVoip.bind();
        mVoip.start();
    }
    void destroyVoip()
    {
        if(mVoip != null){
            mVoip.unbind();
            mVoip = null;
        }
    }
    
    void registerVoip()
    {
        if(mVoip != null){
            mVoip.register();
        }
    }
    
    // 停机后退出状态机。
    @Override
    protected void onHalting() {
        logd("onHalting");
        quit();
    }
    
    //退出时停止服务。
    @Override
    protected void onQuitting() {
        logd("onQuitting");
        mCtx.stopSelf();
    }
    
    class DefaultState extends State {
        @Override public void enter() {
            logd("DefaultState", "enter");
        }
        @Override public boolean processMessage(Message msg) {
            logd("DefaultState", "processMessage:" + msg);
            switch(msg.what) {
            case CMD_API_START:
                transitionTo(mStartState);
                break;
            case CMD_API_STOP:
                transitionTo(mStopState);
                break;
            // REGISTER is ignored while no manager exists.
            case CMD_API_REGISTER:
                break;
            default:
                loge("DefaultState", "Error! unhandled message" + msg);
                return false;
            }
            return true;
        }
        @Override public void exit() {
            logd("DefaultState", "exit");
        }
    }
    
    class StartState extends State {
        @Override public void enter() {
            logd("StartState", "enter");
            
            startVoip();
            // The start state never waits: once the manager is running it hands over to the watch
            // state.
            transitionTo(mWatchState);
        }
        @Override public boolean processMessage(Message msg) {
            logd("StartState", "processMessage:" + msg);
            switch(msg.what) {
            // Returning true marks these as handled, so they are dropped here.
            case CMD_API_START:
            case CMD_API_REGISTER:
            case CMD_PING:
                break;
            default:
                loge("StartState", "Error! unhandled message" + msg);
                return false;
            }
            return true;
        }
        @Override public void exit() {
            logd("StartState", "exit");
        }
    }
    
    class WatchState extends State {
        @Override public void enter() {
            logd("WatchState", "enter");
            ping();
        }
            
        void ping() {
            // Schedules the next idle check 60,000 ms ahead.
            sendMessageDelayed(CMD_PING, 60 * 1000);
        }
        
        @Override public boolean processMessage(Message msg) {
            logd("WatchState", "processMessage:" + msg);
            switch(msg.what) {
            case CMD_API_REGISTER:
                registerVoip();
                break;
            // A repeated START registers again and schedules another check.
            case CMD_API_START:
                registerVoip();
                ping();
                break;
            case CMD_PING:
                // Only a bound, busy manager keeps the service alive; anything else, including a
                // missing manager, leads to the stop state.
                if(isVoipBusy()) {
                    ping();
                } else {
                    transitionTo(mStopState);
                }
                break;
            default:
                loge("WatchState", "Error! unhandled message" + msg);
                return false;
            }
            return true;
        }
        
        boolean isVoipBusy()
        {
            return (mVoip != null && mVoip.isBinded() && mVoip.isBusy());
        }
        
        @Override public void exit() {
            logd("WatchState", "exit");
            // Drops any pending ping so that a check scheduled here cannot fire after the watch
            // state is left.
            removeMessages(CMD_PING);
        }
    }
    
    class StopState extends State {
        @Override public void enter() {
            logd("StopState", "enter");
            destroyVoip();
            // Gives a 3-second grace period before exiting, during which START or REGISTER brings
            // the manager back.
            sendMessageDelayed(CMD_WAIT_EXIT, 3000);
        }
        
        @Override public boolean processMessage(Message msg) {
            logd("StopState", "processMessage:" + msg);
            switch(msg.what) {
            // Already stopping, so a further STOP changes nothing.
            case CMD_API_STOP:
                break;
            case CMD_API_START:
            case CMD_API_REGISTER:
                transitionTo(mStartState);
                break;
            case CMD_WAIT_EXIT:
                transitionTo(mExitState);
                break;
            default:
                loge("StopState", "Error! unhandled message" + msg);
                return false;
            }
            return true;
        }
        
        @Override public void exit() {
            logd("StopState", "exit");
            // Cancels the pending exit when a restart leaves this state first.
            removeMessages(CMD_WAIT_EXIT);
        }
    }
    
    class ExitState extends State {
        @Override public void enter() {
            logd("ExitState", "enter");
            transitionToHaltingState();
        }
        @Override public boolean processMessage(Message msg) {
            logd("ExitState", "processMessage:" + msg);
            // Every message is accepted and dropped once the machine is exiting.
            return true;
        }
        @Override public void exit() {
            logd("ExitState", "exit");
        }
    }
    
}
