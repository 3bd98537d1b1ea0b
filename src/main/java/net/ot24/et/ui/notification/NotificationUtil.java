/*
 * Posts Android status-bar notifications through a process-wide singleton that holds the
 * NotificationManager. The public overloads pick a notification id and icon, then funnel into one
 * private method. That method builds both a legacy Notification and a NotificationCompat version
 * and posts whichever suits the running API level. Ids for ordinary notifications come from the
 * instance's toString hash plus an incrementing counter. Long-time ones hash the given object's
 * toString, so cancleLongTimeNotification can recompute the same id.
 */
package net.ot24.et.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import net.ot24.et.ui.etinterface.EtNotification;
import net.ot24.et.utils.EtR;
import net.ot24.util.Exceptions;

public class NotificationUtil implements EtNotification {

    /**
     * Also assigned in the constructor; getInstance keeps the Context from its first call and
     * ignores the contexts passed later.
     */
    private static NotificationUtil instance;

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private Context mContext;
    public boolean mIsSms;

    /**
     * Incremented by many show methods, including some that take an explicit id, so it only moves
     * forward; automatic ids are Math.abs(toString().hashCode() + count).
     */
    int count;
    public long mThreadId;

    private NotificationUtil(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        instance = this;
    }

    public static synchronized NotificationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtil(context);
        }
        return instance;
    }

    public void showNotification(int titleId, int msgId, boolean showTime, Intent intent) { // 1。通知栏标题2。MSG的ID
        count++;
        // If the hash were 1000 and count had just become 3, the id is 1003; the next call gives
        // 1004, so successive notifications get different ids.
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                false, false, false);
    }

    public void showNotification(String titleId, String msgId, boolean showTime, Intent intent) {
        count++;
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                false, false, false);
    }

    public void showNotification(String titleId, String msgId) {
        count++;
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, new Intent(), false, id,
                false, false, false);
    }

    /** 使用指定的通知栏id 1。通知栏标题2。MSG的ID */
    public void showNotification(int titleId, int msgId, boolean showTime, Intent intent, int id) {
        count++;
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                false, false, false);
    }

    @Override
    public void showNotification(int titleId, int msgId, boolean showTime, Intent intent,
            boolean sound, boolean vibrate, boolean light) {
        count++;
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                sound, vibrate, light);
    }

    public void showNotification(String titleId, String msgId, boolean showTime, Intent intent,
            boolean sound, boolean vibrate, boolean light) {
        count++;
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                sound, vibrate, light);
    }

    /**
     * Returns the generated id so the caller can later pass it to cancleNotification.
     */
    public int showNotificationId(String titleId, String msgId, boolean showTime, Intent intent,
            boolean sound, boolean vibrate, boolean light) {
        count++;
        int id = Math.abs(this.toString().hashCode() + count);
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                sound, vibrate, light);
        return id;
    }

    /** 根据Id创建通知消息 */
    public void showNotification(String titleId, String msgId, boolean showTime, Intent intent,
            boolean sound, boolean vibrate, boolean light, int id) {
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, false, id,
                sound, vibrate, light);
    }

    @Override
    public void showLongTimeNotification(Object v, int titleId, int msgId, boolean showTime,
            Intent intent, boolean sound, boolean vibrate, boolean light) {
        count++;

        // The id depends only on v.toString(), so posting twice for the same object replaces the
        // notification instead of adding one, and cancleLongTimeNotification(v) removes it.
        int id = Math.abs(v.toString().hashCode());
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, true, id,
                sound, vibrate, light);
    }

    // 漏接电话
    public void showNotificationMissCall(String title, String msg, boolean showTime, Intent intent,
            int id) {
        count++;
        int mResId = android.R.drawable.sym_call_missed;
        boolean keep = false;
        boolean sound = false;
        boolean vibrate = false;
        boolean light = false;
        showNotification(mResId, title, msg, intent, keep, id, sound, vibrate, light);
    }

    /** 取消所有ID通知 */
    public void cancleAllOnceNotification() {
        // Cancels every notification posted through this manager, including the long-time and
        // explicit-id ones.
        mNotificationManager.cancelAll();
    }

    /** 取消通知 */
    public void cancleNotification(int id) {
        mNotificationManager.cancel(id);
    }

    /** 显示不可取消的通知的处理 */
    public void showLongTimeNotification(Object v, int titleId, int msgId, boolean showTime,
            Intent intent) {
        int id = Math.abs(v.toString().hashCode());
        showNotification(EtR.getDrawableId("ic_launcher"), titleId, msgId, intent, true, id, false,
                false, false);
    }

    /** 显示不可取消的通知的处理 */
    public void showLongTimeNotification(Object v, String title, String msgId, boolean showTime,
            Intent intent) {
        int id = Math.abs(v.toString().hashCode());
        showNotification(EtR.getDrawableId("ic_launcher"), title, msgId, intent, true, id, false,
                false, false);
    }

    @Override
    public void cancleLongTimeNotification(Object v) {
        // Recomputes the id used by the long-time show methods; an object whose toString differs
        // from the one used when posting cancels nothing.
        mNotificationManager.cancel(Math.abs(v.toString().hashCode()));
    }

    private void showNotification(int mResId, int titleId, int msgId, Intent intent,
            boolean keep, int id, boolean sound, boolean vibrate, boolean light) {
        // Resolves both resource ids through the stored context and delegates to the String
        // version.
        showNotification(mResId, mContext.getString(titleId), mContext.getString(msgId), intent,
                keep, id, sound, vibrate, light);
    }

    /** 根据Id创建通知消息 */
    private void showNotification(int mResId, String titleId, String msgId, Intent intent,
            boolean keep, int id, boolean sound, boolean vibrate, boolean light) {

        int currentApiVersion = Build.VERSION.SDK_INT;
        // The legacy Notification is built on every call but posted only on API 16 and below; its
        // ticker text is the title.
        mNotification = new Notification(mResId, titleId, System.currentTimeMillis());
        if (keep) {
            // Assignment rather than OR, so keep yields an ongoing notification without
            // auto-cancel and the other case an auto-cancel one; the light branch below ORs its
            // flag in afterwards.
            this.mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        } else {
            this.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // setFlags replaces any flags the caller put on the intent, and the caller's Intent object
        // itself is modified.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code gives each notification id its own PendingIntent;
        // FLAG_UPDATE_CURRENT makes a repost with the same id refresh the extras of the existing
        // one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        this.mNotification.setLatestEventInfo(mContext, titleId, msgId, contentIntent);

        // Durations in milliseconds alternate off and on, starting with a delay: wait 100, vibrate
        // 200, pause 100, vibrate 300.
        long[] vibratel = new long[] {
                100, 200, 100, 300
        };// 震动数组
        try {
            if (sound) {
                this.mNotification.defaults = this.mNotification.defaults
                        | Notification.DEFAULT_SOUND;
            }
            if (vibrate) {
                this.mNotification.defaults = this.mNotification.defaults
                        | Notification.DEFAULT_VIBRATE;
                this.mNotification.vibrate = vibratel;
            }
            // 指示灯
            if (light) {
                this.mNotification.defaults = this.mNotification.defaults
                        | Notification.DEFAULT_LIGHTS;
                this.mNotification.ledARGB = Color.GREEN;// 闪光颜色
                this.mNotification.ledOnMS = 300;// 闪光时间，毫秒
                this.mNotification.ledOffMS = 1000; // 闪光时间，毫秒
                this.mNotification.flags = this.mNotification.flags
                        | Notification.FLAG_SHOW_LIGHTS;
            }
        } catch (Exception e) {
            Log.i("see", "通知栏声音资源为空");
            Exceptions.ignore(e);
        }

        // The small icon is always ic_launcher here, so mResId affects only the legacy path.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(EtR.getDrawableId("ic_launcher")).setContentTitle(titleId)
                .setContentText(msgId).setContentIntent(contentIntent);

        if (keep) {
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setAutoCancel(true);
        }
        // Sound selects DEFAULT_ALL plus the explicit pattern and green lights of 300 ms on and
        // 1000 ms off. Without sound, either vibrate or light selects only DEFAULT_VIBRATE with
        // the pattern.
        if (sound) {
            try {
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setVibrate(vibratel);
                mBuilder.setLights(Color.GREEN, 300, 1000);

            } catch (Exception e) {
                Log.i("see", "通知栏声音资源为空");
                Exceptions.ignore(e);
            }

        } else if (vibrate || light) {
            try {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                mBuilder.setVibrate(vibratel);
            } catch (Exception e) {
                Log.i("see", "通知栏声音资源为空");
                Exceptions.ignore(e);
            }

        }

        // When expanded, the notification shows the full message text that the collapsed content
        // line may cut off.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(titleId);
        bigTextStyle.bigText(msgId);
        mBuilder.setStyle(bigTextStyle);

        // currentApiVersion was read at the start; API 16 and below post the legacy object, newer
        // versions the compat build.
        if (currentApiVersion <= 16) {
            this.mNotificationManager.notify(id, mNotification);
        } else {
            this.mNotificationManager.notify(id, mBuilder.build());
        }
    }

    // ////////////////////////////////////自定义notification//////////////////////
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();

    // 显示图像的通知消息

    public void showNotification(byte[] b, String Name, String TimeString, String MsgString,
            Intent intent) {
        // A null byte array posts nothing.
        if (b != null) {
            int id = Math.abs(this.toString().hashCode() + count);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            // 创建一个RemoteView内容
            System.currentTimeMillis();
            this.mNotification = new Notification();
            this.mNotification.icon = EtR.getDrawableId("ic_launcher");
            // Always ongoing, with no sound, vibration or light defaults set.
            this.mNotification.flags = Notification.FLAG_ONGOING_EVENT;

            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    EtR.getLayoutId("et_notification"));
            rv.setTextViewText(EtR.getId("notify_name"), Name);// 标题
            rv.setTextViewText(EtR.getId("notify_msg"), TimeString);
            rv.setTextViewText(EtR.getId("notify_time"), MsgString);
            rv.setImageViewBitmap(EtR.getId("notify_imageLog"), bitmap);
            this.mNotification.contentView = rv;
            // Request code 0 is shared by every image notification, so with FLAG_UPDATE_CURRENT a
            // later call replaces the extras in earlier pending intents whose intents match apart
            // from extras.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            this.mNotification.contentIntent = contentIntent;

            mNotificationManager.notify(id, this.mNotification);
        }
    }
}
