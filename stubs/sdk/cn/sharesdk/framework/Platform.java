// Stand-in for ShareSDK's Platform: types only.
package cn.sharesdk.framework;

public abstract class Platform {
	public static class ShareParams {
	}
}
