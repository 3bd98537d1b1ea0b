/*
 * Holds the process-wide service slots (database, log, call, dialog, contact, lazy hooks) that the
 * rest of the SDK reads through static fields, and fills them during startup. init must run first:
 * it prepares Runtimes and Settings, installs the default log, call and dialog implementations,
 * warns when storage is low, and settles the channel for the demo project. The initX methods then
 * swap in host-supplied implementations, so they belong after init, which would otherwise
 * overwrite Log, Call and QDialog. initLazy compares the stored app version with the current one
 * to fire a first-run or upgrade hook.
 */
package net.ot24.et;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

import net.ot24.et.call.EtCallBaseImpl;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.MDB;
import net.ot24.et.db.Settings;
import net.ot24.et.etinterface.EtCall;
import net.ot24.et.etinterface.EtContact;
import net.ot24.et.etinterface.EtDb;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.etinterface.EtQDialog;
import net.ot24.et.log.EtFileLog;
import net.ot24.et.log.EtLogBaseImpl;
import net.ot24.et.ui.base.AopClass;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.EtQDialogImpl;
import net.ot24.et.ui.dialog.HuzAlertDialog;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.MemoryUtil;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

public class Et {
    public static EtDb DB;
    public static EtLog Log;
    public static EtCall Call;
    public static EtQDialog QDialog;
    public static EtContact Contact;
    public static EtLazy Lazy;
    /**
     * These three singletons are fetched when the class loads, before init runs.
     */
    public static MDB MDB_2 = MDB.getInstance();
    public static EtUiMar UiMar = EtUiMar.getInstance();
    public static EtFileLog FileLog = EtFileLog.getInstance();

    public static void init(Context context) {
        Runtimes.init(context);
        Settings.init(context);
        // A null map installs the default class mapping; initAop later replaces it with a
        // caller-supplied map.
        AopClass.getInstance().initMap(context, null);
        Log = EtLogBaseImpl.getInstance(context);
        Call = EtCallBaseImpl.getInstance(context);
        QDialog = EtQDialogImpl.getInstance();
        // Must follow the QDialog assignment, because checkSize shows its warning through QDialog.
        checkSize(Runtimes.getContext());
        EtR.init(context);
        // Only the demo project rewrites CHANNEL: a configured channel in the listed set is kept,
        // and any other value, e.g. "2000", falls back to "1017".
        if ("EtSdkDemo".equals(EtBuildConfig.PROJECT)) {
            String channel = context.getString(EtR.getStringId("config_channel"));
            if ("1017".equals(channel) || "1024".equals(channel) || "1005".equals(channel)
                    || "1026".equals(channel) || "1032".equals(channel)) {
                EtBuildConfig.CHANNEL = channel;
            } else {
                EtBuildConfig.CHANNEL = "1017";
            }
        }

    }

    /**
     * Fires at most one hook per call: appFirstInit when the first-init flag is unset, otherwise
     * appVerChange when the stored version differs. For example, stored "2.0" with VER "2.1" calls
     * appVerChange("2.0", "2.1") and then stores "2.1", while an equal version fires nothing. Lazy
     * is assigned first so the hooks can reach it.
     */
    public static void initLazy(EtLazy etLazy) {
        Lazy = etLazy;
        if (!EtSetting.isEtAppFirstInit()) {
            Lazy.appFirstInit();
            EtSetting.setEtAppFirstInit(true);
            EtSetting.setLastAppVer(EtBuildConfig.VER);
        } else {
            if (!EtBuildConfig.VER.equals(EtSetting.getLastAppVer())) {
                Lazy.appVerChange(EtSetting.getLastAppVer(), EtBuildConfig.VER);
                EtSetting.setLastAppVer(EtBuildConfig.VER);
            }
        }

    }

    public static void initDB(EtDb etDb) {
        DB = etDb;
    }

    public static void initContact(EtContact etContact) {
        Contact = etContact;
    }

    public static void initLog(EtLog etLog) {
        Log = etLog;
    }

    public static void initCall(EtCall etCall) {
        Call = etCall;
    }

    public static void initQDialog(EtQDialog etQDialog) {
        QDialog = etQDialog;
    }

    public static void initAop(final Map<Class, Object> changeClassMap) {
        AopClass.getInstance().initMap(Runtimes.getContext(), changeClassMap);
    }

    /**
     * When MemoryUtil reports too little space, shows a confirm dialog whose OK button opens the
     * system application-management settings screen.
     */
    private static void checkSize(final Context context) {
        if (!MemoryUtil.isEnoughSize()) {
            HuzAlertDialog md = new MyDialog(context, true).setTitle(
                    context.getString(EtR.getStringId("et_memlow_notify")))
                    .setMessage(context.getString(EtR.getStringId("et_memlow_msg")))
                    .setOkButtomText(context.getString(EtR.getStringId("et_memlow_ok")))
                    .setCancelButtomText(context.getString(EtR.getStringId("et_memlow_cancel")))
                    .createConfirmDialog(new MyDialog.ConfirmListener() {

                        @Override
                        public void ok() {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.MAIN");
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.ManageApplications");
                            // The context here may not be an Activity, and starting an activity
                            // from a non-Activity context needs a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            QDialog.show(0, md);
        }
    }

    /**
     * Ends the process when isEmulator is true, unless CHANNEL is "1000".
     */
    private static void checkEmulator(Context context) {

        if (isEmulator(context)) {
            if (!"1000".equals(EtBuildConfig.CHANNEL))
                System.exit(0);
        }
    }

    private static boolean isEmulator(Context context) {
        String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        D.i("EmulatorCheck", "ANDROID_ID: " + android_id);
        D.i("EmulatorCheck", "Build.PRODUCT: " + Build.PRODUCT);
        D.i("EmulatorCheck", "Build.BRAND: " + Build.BRAND);
        // True when ANDROID_ID is empty or Build.PRODUCT is "google_sdk" or "sdk"; the logged
        // brand does not affect the result.
        return Strings.isEmpty(android_id) || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT);
    }

    /**
     * Cached by the method below after its first lookup; null means the value has not been read
     * yet.
     */
    private static String config_debug_activity_channel = null;

    public static String config_debug_activity_channel() {
        if (config_debug_activity_channel == null) {
            // An Error from the lookup leaves the value "1"; either way the result is cached, so
            // later calls skip the resource read.
            try {
                config_debug_activity_channel = Runtimes.getContext().getString(
                        EtR.getStringId("config_debug_activity_channel"));
            } catch (Error e) {
                // if not define.
                config_debug_activity_channel = "1";
            }
        }
        return config_debug_activity_channel;
    }
}
