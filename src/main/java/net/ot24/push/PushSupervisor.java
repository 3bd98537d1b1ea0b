/*
 * Broadcast receiver that keeps the push service pinged on a schedule through AlarmManager. Its
 * own actions are prefixed with the package name, so each app gets distinct ones. start and stop
 * send CMD_ACTION broadcasts back to this receiver, which sets a repeating wake-up alarm or
 * cancels it. Every alarm firing arrives as START_ACTION and asks PushManager to ping the service.
 * After boot, a one-shot CMD_BOOT broadcast is scheduled 20 seconds later, and that broadcast in
 * turn arms the repeating alarm at once.
 */
package net.ot24.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PushSupervisor extends BroadcastReceiver {
	/**
	 * ping service interval, unit is millisecond.
	 */
	final static long PING_DURATION = 30 * 60 * 1000;
	/**
	 * start server after the system boot, unit is second.
	 */
	final static int START_AFTER_BOOT = 20;

	/**
	 * quick boot action for some android device.
	 */
	final static String QUICK_BOOT_ACTION = "android.intent.action.QUICKBOOT_POWERON";
	/**
	 * push intent action for alarm trigger.
	 */
	final static String START_ACTION = ".push.start";
	/**
	 * push intent action for push supervisor's control.
	 */
	final static String CMD_ACTION = ".push.boot";
	/**
	 * push intent action extra key for push supervisor's control .
	 */
	final static String INTENT_CMD_KEY = "cmd";

	final static int CMD_BOOT = 0;
	final static int CMD_START = 1;
	final static int CMD_STOP = 2;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + CMD_ACTION);
		intent.putExtra(INTENT_CMD_KEY, CMD_START);
		context.sendBroadcast(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + CMD_ACTION);
		intent.putExtra(INTENT_CMD_KEY, CMD_STOP);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushLog.d("PushSupervisor", action);
		if ((context.getPackageName() + START_ACTION).equals(action)) {
			PushManager.pingService(context);
		} else if ((context.getPackageName() + CMD_ACTION).equals(action)) {
			// A missing cmd extra defaults to CMD_STOP, so a bare CMD_ACTION broadcast cancels the
			// alarm.
			int cmd = intent.getIntExtra(INTENT_CMD_KEY, CMD_STOP);
			switch (cmd) {
			case CMD_BOOT:
				setupAlarm(context, intent, 0L);
				break;
			case CMD_START:
				// The first ping comes one interval later: 30 * 60 * 1000 = 1,800,000 ms, i.e. 30
				// minutes, then every 30 minutes after that.
				setupAlarm(context, intent, PING_DURATION);
				break;
			case CMD_STOP:
				cancelAlarm(context, intent);
				break;
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| QUICK_BOOT_ACTION.equals(action)) {
			bootAlarm(context);
		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			PushManager.stopService(context, false);
		}
	}

	/**
	 * setupAlarm and cancelAlarm both build their PendingIntent here, with the same explicit
	 * component, action and request code 0, so the cancel matches the alarm that was set;
	 * FLAG_CANCEL_CURRENT replaces any earlier one.
	 */
	PendingIntent createPi(Context context) {
		Intent intent = new Intent(context, PushSupervisor.class);
		intent.setAction(context.getPackageName() + START_ACTION);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}

	void setupAlarm(Context context, Intent intent, long startup) {
		PendingIntent pi = createPi(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ startup, PING_DURATION, pi);
	}

	void cancelAlarm(Context context, Intent intent) {
		PendingIntent pi = createPi(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	void bootAlarm(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + CMD_ACTION);
		intent.putExtra(INTENT_CMD_KEY, CMD_BOOT);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 20 * 1000 ms puts the CMD_BOOT broadcast 20 seconds after the boot broadcast.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) 20 * 1000,
				pi);
	}
}
