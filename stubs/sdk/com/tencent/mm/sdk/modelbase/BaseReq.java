package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK (libammsdk) BaseReq. */
public abstract class BaseReq {
	public String transaction;
}
