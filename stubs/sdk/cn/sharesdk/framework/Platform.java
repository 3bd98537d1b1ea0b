package cn.sharesdk.framework;

/** Stand-in for ShareSDK's Platform: types only. */
public abstract class Platform {
	public static class ShareParams {
	}
}
