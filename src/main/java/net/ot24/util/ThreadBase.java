/*
 * Thread base with lifecycle hooks: the constructor runs onCreate on the creating thread, and run
 * calls onStart, then onRun while running is true, then onDestroy in a finally block. close stops
 * the loop and blocks until run ends. Errors in run are printed, not rethrown.
 */
package net.ot24.util;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class ThreadBase extends Thread {
    volatile boolean running = false;
    volatile boolean closed = false;
    volatile CountDownLatch closeMux = null;

    String debugFlag = "ThreadBase";

    /**
     * onCreate runs here, before subclass field initializers, so a subclass field set in onCreate
     * must have no initializer or the initializer would overwrite it.
     */
    public ThreadBase(String debugFlag) {
        Contract.require(Strings.notEmpty(debugFlag), "empty flag is not allowed.");
        this.debugFlag = debugFlag;
        try {
            debug("onCreate begin");
            onCreate();
            debug("onCreate end");
        } catch (Exception e) {
            throw Exceptions.toRuntime(e);
        }
    }

    void debug(String msg) {
        Log.d(debugFlag, msg);
    }

    @Override
    public void run() {
        debug("run begin");
        running = true;
        // A close() before run starts leaves running false, so onStart and onDestroy still run but
        // onRun never does.
        if (closed) {
            running = false;
        }
        closeMux = new CountDownLatch(1);
        try {
            debug("onStart begin");
            onStart();
            debug("onStart end");

            debug("onRun begin");
            tryRun();
            debug("onRun end");
        } catch (Exception e) {
            running = false;
            Exceptions.print(e);
        } finally {
            try {
                debug("onDestroy begin");
                onDestroy();
                debug("onDestroy end");
            } catch (Exception e1) {
                Exceptions.print(e1);
            }
        }
        // release any close() waiting now or later
        closeMux.countDown();
        debug("run end");
    }

    /**
     * running is checked only between onRun calls, so close waits for the current call to return.
     */
    void tryRun() throws Exception {
        while (running) {
            onRun();
        }
    }

    public void close() {
        if (!closed) {
            closed = true;
            running = false;
            // The latch exists only once run has begun; a close that comes earlier returns without
            // waiting.
            if (closeMux != null) {
                try {
                    closeMux.await();
                } catch (InterruptedException e) {
                    Exceptions.print(e);
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void onCreate() throws Exception {

    }

    public void onStart() throws Exception {

    }

    public void onRun() throws Exception {

    }

    public void onDestroy() throws Exception {

    }
}
