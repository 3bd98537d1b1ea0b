// Stand-in for Tencent X5 (TBS) WebChromeClient; WebView calls it from the system client.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}
}
