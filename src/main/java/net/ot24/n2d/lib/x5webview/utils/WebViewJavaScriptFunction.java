/*
 * Declares a single callback that receives a string tag.
 */
package net.ot24.n2d.lib.x5webview.utils;

public interface WebViewJavaScriptFunction {
	void onJsFunctionCalled(String tag);
}
