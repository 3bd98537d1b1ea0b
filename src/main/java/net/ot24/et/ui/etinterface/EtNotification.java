/*
 * Declares showing a one-off notification from string resource ids, and showing and cancelling a
 * long-time notification tied to an object argument.
 */
package net.ot24.et.ui.etinterface;

import android.content.Intent;

public interface EtNotification {

    public void cancleLongTimeNotification(Object v);

    public void showLongTimeNotification(Object v, int titleId, int msgId, boolean showTime,
            Intent intent, boolean sound, boolean vibrate, boolean light);

    public void showNotification(int titleId, int msgId, boolean showTime, Intent intent,
            boolean sound, boolean vibrate, boolean light);
}
