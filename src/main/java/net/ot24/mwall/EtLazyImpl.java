/*
 * Supplies the EtLazy hooks for the wall module. A single, eagerly created instance reports
 * WallBuildConfig.baseUrl as the base URL, and every other hook returns null or does nothing.
 */
package net.ot24.mwall;

import android.content.Context;
import android.content.Intent;

import net.ot24.et.etinterface.EtLazy;

/**
 * 懶加載接口實現
 */
public class EtLazyImpl extends EtLazy {

	/**
	 * Created when the class loads, so getInstance never returns null, and the private constructor
	 * prevents a second instance.
	 */
	public static EtLazyImpl etLazyImpl = new EtLazyImpl();

	private EtLazyImpl() {
	}

	public static EtLazy getInstance() {
		return etLazyImpl;
	}

	@Override
	public String getBaseUrl() {
		return WallBuildConfig.baseUrl;
	}

	@Override
	public Class getCallServiceClass() {
		return null;
	}

	@Override
	public Class getMainActivityClass() {
		return null;
	}

	@Override
	public Intent getMissCallIntent(Context context) {
		return null;
	}

	@Override
	public String getSecondBaseUrl() {
		return null;
	}

	@Override
	public void appFirstInit() {

	}

	@Override
	public Intent showCallActivity() {
		return null;
	}

	@Override
	public void toCallSetting() {

	}

	@Override
	public void toLoginActivity() {

	}

	@Override
	public void toRegisterManuActivity() {

	}

	@Override
	public void useSelfCall(String self_username) {

	}

}
