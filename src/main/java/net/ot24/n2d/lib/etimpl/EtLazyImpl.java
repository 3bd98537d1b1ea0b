/*
 * Supplies the app-specific side of the shared lazy-access layer. It covers navigation to the
 * login, registration, call and call-setting screens, the configured server base URLs, the main
 * activity and call service classes, first-run defaults, and handling of incoming messages. Screen
 * launches other than the dialer call go through the private startActivity helper. That helper
 * uses the application context from Runtimes, so it must add FLAG_ACTIVITY_NEW_TASK. The single
 * instance lives in a static field and is reached through getInstance, and receiveNewMag adds each
 * posted notification id to the static MESSAGE list.
 */
package net.ot24.n2d.lib.etimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.etinterface.EtCall;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.etimpl.EtLogicLazy;
import net.ot24.et.ui.notification.NotificationUtil;
import net.ot24.et.ui.utils.ShortcutUtil;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.call.CallActivity;
import net.ot24.n2d.lib.ui.contact.ContactActivity;
import net.ot24.n2d.lib.ui.found.message.MessageActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.login.RegisterManuActivity;

public class EtLazyImpl extends EtLogicLazy {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    public static EtLazyImpl etLazyImpl = new EtLazyImpl();

    /**
     * receiveNewMag appends the id of each message notification it posts.
     */
    public static List<Integer> MESSAGE = new ArrayList();

    private EtLazyImpl() {
        // thou shalt not construct
    }

    /**
     * Returns the instance typed as the EtLazy interface, so callers see only interface methods.
     */
    public static EtLazy getInstance() {
        return etLazyImpl;
    }

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. The intent is
     * returned so callers such as showCallActivity can hand it back.
     */
    private Intent startActivity(Context ctx, Class cls) {
        Intent intent = new Intent(ctx, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        return intent;
    }

    @Override
    public void toLoginActivity() {
        startActivity(Runtimes.getContext(), LoginActivity.class);
    }

    @Override
    public void toRegisterManuActivity() {
        startActivity(Runtimes.getContext(), RegisterManuActivity.class);
    }

    /**
     * Places a call through the system dialer with ACTION_CALL. A null number or one shorter than
     * three characters is ignored, so "10" starts nothing while "110" dials. Any launch failure,
     * such as a SecurityException when call permission is not granted, is swallowed.
     */
    @Override
    public void useSelfCall(String num) {
        try {
            if (num != null && num.length() >= 3) {
                Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Runtimes.getContext().startActivity(it);
            }
        } catch (Exception e) {
            Exceptions.ignore(e);
        }
    }

    @Override
    public Intent showCallActivity() {
        return startActivity(Runtimes.getContext(), CallActivity.class);
    }

    @Override
    public void toCallSetting() {
        startActivity(Runtimes.getContext(), HigherSettingActivity.class);
    }

    /**
     * Returns the alternate server address from the config_baseUrl_B string resource; getBaseUrl
     * below returns the primary config_baseUrl.
     */
    @Override
    public String  getSecondBaseUrl(){
         return Runtimes.getContext().getString(R.string.config_baseUrl_B);
    }


    @Override
    public String getBaseUrl(){
        return Runtimes.getContext().getString(R.string.config_baseUrl);
    }


    @Override
    public Intent getMissCallIntent(Context ctx) {
        return MainActivity.getMissCallIntent(ctx);
    }

    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    public Class getCallServiceClass() {
        return CallBaseService.class;
    }


    /**
     * Applies first-run defaults: call tactics set to noUse with its ignore setting on, PSTN
     * calling allowed, and SIP calls allowed to switch to PSTN automatically. It then logs the
     * device's ANDROID_ID, product and brand, ignoring any failure. Finally it adds the
     * home-screen shortcut once; the stored shortcutCreated flag stops a later call from adding a
     * duplicate.
     */
    public void appFirstInit(){
        EtSetting.setCallTactics(EtCall.CallTactics.noUse);
        LogicSetting.setCallNoUseIgnoreSetting(true);
        LogicSetting.setCallCanUsePstn(true);
        LogicSetting.setCallSipCanChangeToPstn(true);
        // 设置是否自动sip切换至pstn
        LogicSetting.setCallAutoSipToPstn(true);
        LogicSetting.setShowNum("1");
        try {
            String android_id = Settings.Secure.getString(Runtimes.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Et.Log.log(EtLog.LogAction.info,"ANDROID_ID:"+android_id+"##PRODUCT:"+Build.PRODUCT+"##BRAND:"+Build.BRAND, 0L);
        } catch (Exception e){
            Exceptions.ignore(e);
        }

       // 快捷方式 添加一次
        if(!LogicSetting.isShortcutCreated()){
            ShortcutUtil.addShortcut(Runtimes.getContext());
            LogicSetting.setShortcutCreated(true);
        }

    }

    @Override
    public void receiveNewMag(String msg, boolean isShown) {
        // Only builds whose config_isCustomer resource is "true" react to messages; otherwise the
        // message is dropped here.
        if("true".equals(Runtimes.getContext().getString(R.string.config_isCustomer))){
             // A notification is posted only when the caller asks for it and the message screen is
             // not already showing.
             if(isShown && !(Et.UiMar.isShowing(Et.UiMar.get(MessageActivity.class))))
             {
                String title = Runtimes.getContext().getString(R.string.setting_message_center);
                String bodys = msg;

                // Tapping the notification opens the main activity class with the extra
                // what=message.
                Intent intentx = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
                intentx.putExtra("what", "message");
                int id2 = NotificationUtil.getInstance(Runtimes.getContext()).showNotificationId(title, bodys,false,intentx,true,true,true);
                MESSAGE.add(id2);

            }

            // Whether or not a notification was posted, the contact and main screens are flagged
            // for a new message. Each screen is skipped when Et.UiMar returns null for it.
            ContactActivity contact = Et.UiMar.get(ContactActivity.class);
            if(contact!=null)  contact.setNewmsg();

            MainActivity mainx = Et.UiMar.get(MainActivity.class);
            if(mainx!=null) mainx.setNewmsg();

        }
    }








}
