/*
 * Wires this app's own screens, server URLs and first-run defaults into the EtLogicLazy hooks
 * through one instance built when the class loads. The screen-opening hooks share one helper that
 * starts an activity from the Runtimes context with FLAG_ACTIVITY_NEW_TASK. appFirstInit writes
 * fixed call settings, logs device identifiers and adds a home-screen shortcut once. receiveNewMag
 * turns an incoming message into a notification and then signals each of three screens that
 * Et.UiMar currently holds.
 */
package net.ot24.et.liminbao.etimpl;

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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.call.CallActivity;
import net.ot24.et.liminbao.ui.contact.ContactActivity;
import net.ot24.et.liminbao.ui.contact.CustomerActivity;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.login.RegisterManuActivity;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.etimpl.EtLogicLazy;
import net.ot24.et.ui.notification.NotificationUtil;
import net.ot24.et.ui.utils.ShortcutUtil;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Exceptions;

public class EtLazyImpl extends EtLogicLazy {

	/**
	 * Created when the class loads. getInstance returns this object, and the private constructor
	 * stops any other from being made.
	 */
	public static EtLazyImpl etLazyImpl = new EtLazyImpl();


	private EtLazyImpl() {
		super();
	}

	public static EtLazy getInstance() {
		return etLazyImpl;
	}

	/**
	 * The flag is needed because the Runtimes context need not be an Activity. The Intent is
	 * returned so that showCallActivity can pass it back to its caller.
	 */
	private Intent startActivity(Context context, Class cls) {
		Intent i = new Intent(context, cls);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return i;
	}

	@Override
	public void toLoginActivity() {
		this.startActivity(Runtimes.getContext(), LoginActivity.class);
	}

	@Override
	public void toRegisterManuActivity() {
		this.startActivity(Runtimes.getContext(), RegisterManuActivity.class);
	}

	@Override
	public void useSelfCall(String phone) {
		// Null numbers and numbers under three characters are dropped without dialing. For
		// example, "11" returns here, while "110" goes on.
		if (phone == null || phone.length() < 3) {
			return;
		}
		try {
			Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Runtimes.getContext().startActivity(i);
		} catch (Exception e) {
			Exceptions.ignore(e);
		}
	}

	@Override
	public Intent showCallActivity() {
		return this.startActivity(Runtimes.getContext(), CallActivity.class);
	}

	@Override
	public void toCallSetting() {
		this.startActivity(Runtimes.getContext(), HigherSettingActivity.class);
	}

	@Override
	public String getSecondBaseUrl() {
		return Runtimes.getContext().getString(R.string.config_baseUrl_B);
	}

	@Override
	public String getBaseUrl() {
		return Runtimes.getContext().getString(R.string.config_baseUrl);
	}

	@Override
	public Intent getMissCallIntent(Context context) {
		return MainActivity.getMissCallIntent(context);
	}

	@Override
	public Class getMainActivityClass() {
		return MainActivity.class;
	}

	@Override
	public Class getCallServiceClass() {
		return CallBaseService.class;
	}

	@Override
	public void appFirstInit() {
		// These call settings are written first, so they are stored even if a later step throws.
		EtSetting.setCallTactics(EtCall.CallTactics.noUse);
		LogicSetting.setCallNoUseIgnoreSetting(true);
		LogicSetting.setCallCanUsePstn(true);
		LogicSetting.setCallSipCanChangeToPstn(true);
		LogicSetting.setCallAutoSipToPstn(true);
		LogicSetting.setShowNum("1");

		// Reading ANDROID_ID and logging it with the build product and brand is wrapped, so a
		// failure there cannot stop the shortcut step below.
		try {
			String id = Settings.Secure.getString(Runtimes.getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);

			Et.Log.log(EtLog.LogAction.info, "ANDROID_ID:" + id + "##PRODUCT:" + Build.PRODUCT + "##BRAND:"
					+ Build.BRAND, 0L);

		} catch (Exception e) {
			Exceptions.ignore(e);
		}
		// The persisted flag limits the shortcut and its event to a single run. It is set only
		// after addShortcut returns, so if that throws the flag stays false and the next call
		// tries again.
		if (!LogicSetting.isShortcutCreated()) {
			ShortcutUtil.addShortcut(Runtimes.getContext());
			LogicSetting.setShortcutCreated(true);
			Et.Log.onEvent(Runtimes.getContext(), "sqt001");
		}
	}

	/**
	 * Ids of the message notifications shown by receiveNewMag, appended in order. Nothing in this
	 * class removes them.
	 */
	public static List<Integer> MESSAGE = new ArrayList<Integer>();

	@Override
	public void receiveNewMag(String body, boolean show) {
		// All message handling depends on the config_isCustomer string resource being exactly
		// "true". Any other value makes this method do nothing.
		if ("true".equals(Runtimes.getContext().getString(R.string.config_isCustomer))) {
			// A notification is posted only when show is true and the CustomerActivity instance
			// from Et.UiMar is not showing. Tapping it opens the main activity class with the
			// extra what=message.
			if (show &&

					!Et.UiMar.isShowing(Et.UiMar.get(CustomerActivity.class))) {

				String title = Runtimes.getContext().getString(R.string.setting_message_center);
				String bodys = body;
				Intent intents = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
				intents.putExtra("what", "message");

				int id = NotificationUtil.getInstance(Runtimes.getContext()).showNotificationId(title, bodys, false,
						intents, true, true, true);

				MESSAGE.add(id);

			}
			// Each screen is flagged only when Et.UiMar returns a non-null instance for it, and
			// this happens whether or not a notification was shown.
			ContactActivity contactc = Et.UiMar.get(ContactActivity.class);
			if (contactc != null) {
				contactc.setNewmsg();
			}

			MainActivity mainc = Et.UiMar.get(MainActivity.class);
			if (mainc != null) {
				mainc.setNewmsg();
			}
			CustomerActivity customerc = Et.UiMar.get(CustomerActivity.class);
			if (customerc != null) {
				customerc.setNewmsg();
			}
		}
	}
}
