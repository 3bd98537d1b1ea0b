package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the old WeChat SDK (libammsdk) SendAuth (sign-in). */
public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
