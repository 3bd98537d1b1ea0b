// Stand-in for Tencent X5 (TBS) WebSettings: hands on to the system WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
	private final android.webkit.WebSettings s;

	WebSettings(android.webkit.WebSettings s) {
		this.s = s;
	}

	public void setJavaScriptEnabled(boolean b) {
		s.setJavaScriptEnabled(b);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
		s.setJavaScriptCanOpenWindowsAutomatically(b);
	}

	public void setAllowFileAccess(boolean b) {
		s.setAllowFileAccess(b);
	}

	public void setDomStorageEnabled(boolean b) {
		s.setDomStorageEnabled(b);
	}

	public void setSupportZoom(boolean b) {
		s.setSupportZoom(b);
	}

	public void setBuiltInZoomControls(boolean b) {
		s.setBuiltInZoomControls(b);
	}

	public void setUseWideViewPort(boolean b) {
		s.setUseWideViewPort(b);
	}

	public void setLoadWithOverviewMode(boolean b) {
		s.setLoadWithOverviewMode(b);
	}

	public void setDisplayZoomControls(boolean b) {
		s.setDisplayZoomControls(b);
	}
}
