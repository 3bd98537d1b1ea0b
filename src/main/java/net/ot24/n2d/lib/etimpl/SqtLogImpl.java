/*
 * Logging implementation built on EtLogLogicImpl that forwards activity resume and pause to the
 * MobclickAgent analytics library. The event begin, end and count hooks have empty bodies, so
 * those calls record nothing here, and other log actions fall to the empty default branch.
 */
package net.ot24.n2d.lib.etimpl;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import net.ot24.et.etinterface.EtLog;
import net.ot24.et.logic.log.EtLogLogicImpl;

public class SqtLogImpl extends EtLogLogicImpl {
    private static SqtLogImpl etLogBaseImpl;

    private SqtLogImpl(Context ctx) {
        super(ctx);
    }


    /**
     * Lazily creates the single instance on the first call. A context passed on any later call is
     * not used.
     */
    public static EtLog getInstance(Context ctx) {
        if (etLogBaseImpl == null)
            etLogBaseImpl = new SqtLogImpl(ctx);
        return etLogBaseImpl;
    }

    @Override
    public void onEventBegin(Context ctx, String eventId) {
    }

    @Override
    public void onEventEnd(Context ctx, String eventId) {
    }

    @Override
    public void onEvent(Context ctx, String eventId) {
    }

    @Override
    public void otherLog(Context context, EtLog.OtherLogAction otherLogAction, String... tags) {

        switch (otherLogAction){
            case onResume:
                MobclickAgent.onResume(context);
                break;
            case onPause:
                MobclickAgent.onPause(context);
                break;
            default:

                    break;
        }
    }


}
