/*
 * Maps call error codes, given as strings, to localized messages taken from string resources
 * looked up by name. The map is filled once when the class loads, so Runtimes.getContext() must
 * already return a usable context before the first access.
 */
package net.ot24.et.logic.task.tools;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class ErrorCode {

	/**
	 * Holds eight codes: 401, 403, 404, 408, 500, 1001, 1011 and 1100.
	 */
	static Map<String, String> errCode = new HashMap<String, String>();
	static {
		errCode.put("401",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_401")));
		errCode.put("403",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_403")));
		errCode.put("404",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_404")));
		errCode.put("408",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_408")));
		errCode.put("500",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_500")));
		errCode.put("1001",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_1001")));
		errCode.put("1011",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_1011")));
		errCode.put("1100",
				Runtimes.getContext().getString(
						EtR.getStringId("et_call_error_1100")));
	}

	/**
	 * Any code outside the map, including null (HashMap.get returns null for it), falls back to
	 * the generic et_call_error_code text, which is looked up on each such call.
	 */
	public static String getMeaning(String code) {
		String re = errCode.get(code);
		if (re == null)
			re = Runtimes.getContext().getString(
					EtR.getStringId("et_call_error_code"));// 调用失败
		return re;
	}

}
