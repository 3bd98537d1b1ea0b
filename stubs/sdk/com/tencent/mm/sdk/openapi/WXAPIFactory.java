// Stand-in for the old WeChat SDK (libammsdk) WXAPIFactory: no WeChat app here, so nothing is registered or
// sent (share, sign-in and pay all answer "not sent"; a payment request is printed and stays unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					System.out.println("[WeChat pay stand-in] prepay " + ((PayReq) req).prepayId + ": unpaid");
				}
				return false;
			}
		};
	}
}
