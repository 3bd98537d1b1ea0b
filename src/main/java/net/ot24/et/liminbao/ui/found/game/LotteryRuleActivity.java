package net.ot24.et.liminbao.ui.found.game;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;

/**
 * 砸金蛋规则
 *
 */

public class LotteryRuleActivity extends BaseActivity {

	private WebView prize_rule_web = null;
	private ImageView prize_rule_close_image = null;
	private Resources mRes = null;
	private TextView prize_rule_note;
	private TextView prize_webview_load_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lottery_rule);
		prize_rule_web = (WebView) findViewById(R.id.prize_rule_web);
		prize_rule_close_image = (ImageView) findViewById(R.id.prize_rule_close);
		prize_rule_note = (TextView) findViewById(R.id.prize_rule_note);
		prize_webview_load_text = (TextView) findViewById(R.id.prize_webview_load_text);
		mRes = getResources();

		initclose();

		// A non-empty value that is not an http(s) link is not displayed; that branch shows the
		// same raw text as the empty case.
		String ruleWeb = LogicSetting.getLotteryRule();
		String msg;
		if (Strings.notEmpty(ruleWeb)) {
			if (ruleWeb.startsWith("http://") || ruleWeb.startsWith("https://")) {
				// The loading text stays visible here until onPageFinished hides it.
				showWebView(ruleWeb, false);
				prize_rule_web.setVisibility(View.VISIBLE);
				prize_rule_note.setVisibility(View.GONE);
			} else {
				msg = new ResourceUtils(this)
				.getStringFromRawResource(R.raw.lottery_rule_txt);
				showWebView(msg, false);
				prize_rule_web.setVisibility(View.VISIBLE);
				prize_rule_note.setVisibility(View.GONE);
				prize_webview_load_text.setVisibility(View.GONE);
			}
		} else {
			msg = new ResourceUtils(this)
			.getStringFromRawResource(R.raw.lottery_rule_txt);
			showWebView(msg, false);
			prize_rule_web.setVisibility(View.VISIBLE);
			prize_rule_note.setVisibility(View.GONE);
			prize_webview_load_text.setVisibility(View.GONE);
		}

	}

	private void initclose() {
		prize_rule_close_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Set to 1 on the first page load that reaches 100% progress; each showWebView call resets it.
	 */
	private int times = 0;

	private void showWebView(String msg, final boolean isErroePage) {
		prize_rule_web.getSettings().setJavaScriptEnabled(true);
		times = 0;
		prize_rule_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		boolean isNet = true;
		String msgCopy = msg.trim();
		// 判断当前的文章是否是文本为空，但又多排版标签维持结构的链接
		// <p>网址</p> ->>> 变为真正的链接
		if (!(msgCopy.startsWith("<p>") && msgCopy.endsWith("</p>"))
				|| (msgCopy.length()
						- msgCopy.replace("<p>", "").length()) / 3 != 1) {
			isNet = false;
		}
		// 取出<p>标签中的链接
		if (isNet) {
			// Line breaks and tabs are removed so the extracted link has none; the link is the
			// text between the first <p> and the first </p>.
			msgCopy = msgCopy.replace("\n", "").replace("\t", "")
					.replace("\r", "");
			msg = msgCopy
					.substring(msgCopy.indexOf("<p>") + 3,
							msgCopy.indexOf("</p>"));
		}

		// An unwrapped http(s) link is loaded as a URL; any other text is rendered as HTML, with
		// relative references resolved against the app's assets.
		if (msg.startsWith("http://") || msg.startsWith("https://")) {
			prize_rule_web.loadUrl(msg);
			prize_rule_web.removeCallbacks(null);
		} else {
			prize_rule_web.loadDataWithBaseURL("file:///android_asset/", msg,
					"text/html", "utf-8", null);
			prize_rule_web.removeCallbacks(null);
		}
		prize_rule_web.setFocusable(false);
		prize_rule_web.clearFocus();
		prize_rule_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					if (isErroePage) {
					} else {
					}
					if (times < 1) {
						times++;
					}
				}
				super.onProgressChanged(view, progress);
			}
		});
		prize_rule_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Shows the secret_txt raw text; passing true has no effect in the shown code.
				String msg = new ResourceUtils(LotteryRuleActivity.this)
						.getStringFromRawResource(R.raw.secret_txt);
				showWebView(msg, true);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from navigating; the link opens through
				// ACTION_VIEW, and a failure such as no app to handle it is ignored.
				try {
					Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					viewWebIntent.setData(uri);
					startActivity(viewWebIntent);
				} catch (Exception e) {
					Exceptions.ignore(e);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				prize_webview_load_text.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});

	}

	private void initHelpView() {
	}

}
