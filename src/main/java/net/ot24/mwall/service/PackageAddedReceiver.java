package net.ot24.mwall.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.mwall.util.Constant;

/**
 * Turns the system's PACKAGE_ADDED ("package:<name>") into the intent MwallService waits for.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MwallService.class);
		i.putExtra(MwallService.INTENT_TYPE, MwallService.MWALL_ACTION_PACKAGE_ADDED);
		i.putExtra(Constant.INSTALLAPK_PNAME, intent.getData().getSchemeSpecificPart());
		context.startService(i);
	}
}
