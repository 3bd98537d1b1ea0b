package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the old WeChat SDK (libammsdk) WXWebpageObject. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
