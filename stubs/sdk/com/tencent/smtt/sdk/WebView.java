// Stand-in for Tencent X5 (TBS) WebView: hands everything on to a system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;

public class WebView extends FrameLayout {
	private final android.webkit.WebView web;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		web = new android.webkit.WebView(context);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		return new WebSettings(web.getSettings());
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public void reload() {
		web.reload();
	}

	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}

	public String getUrl() {
		return web.getUrl();
	}

	public void stopLoading() {
		web.stopLoading();
	}

	public void clearView() {
		web.loadUrl("about:blank");
	}

	public void clearCache(boolean includeDiskFiles) {
		web.clearCache(includeDiskFiles);
	}

	public void clearHistory() {
		web.clearHistory();
	}

	public void destroy() {
		web.destroy();
	}

	public void addJavascriptInterface(Object object, String name) {
		web.addJavascriptInterface(object, name);
	}

	public void setDownloadListener(final DownloadListener l) {
		web.setDownloadListener(l::onDownloadStart);
	}

	public void setWebViewClient(final WebViewClient c) {
		web.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return c.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, WebResourceRequest r) {
				return c.shouldOverrideUrlLoading(WebView.this, r.getUrl().toString());
			}

			@Override
			public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
				c.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				c.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView v, WebResourceRequest r, WebResourceError e) {
				if (r.isForMainFrame())
					c.onReceivedError(WebView.this, e.getErrorCode(), String.valueOf(e.getDescription()), r.getUrl().toString());
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler h, android.net.http.SslError e) {
				c.onReceivedSslError(WebView.this, h::cancel, new SslError() {
				});
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient c) {
		web.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView v, int p) {
				c.onProgressChanged(WebView.this, p);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				c.onReceivedTitle(WebView.this, title);
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> cb, FileChooserParams p) {
				c.openFileChooser(uri -> cb.onReceiveValue(uri == null ? null : new Uri[] { uri }), "", "");
				return true;
			}
		});
	}
}
