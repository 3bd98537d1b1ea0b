/*
 * Shows the register-gift share screen, with a title, back controls, a text area and a button that
 * opens the SMS composer prefilled with share text and link. onCreate binds the views, wires the
 * buttons, hides the optional panels and starts UserShareTask, whose success replaces the text and
 * share fields. showWebView can show recommend content in a WebView, choosing the cache policy
 * from LogicSetting's new-recommend flag and clearing that flag once a page that is not an error
 * page finishes. Links inside that WebView open in outside apps.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.UserShareTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;

public class RecommedTipActivity extends BaseActivity {
	TextView title;
	Button mBack;
	LinearLayout back;
	TextView mTextView;
	TextView AboutTextView;
	WebView mWebView;
	Button mGuide;
	String mText;
	String mUrl;

	/**
	 * Stay empty until UserShareTask succeeds with non-empty values, so an early SMS carries only
	 * a space.
	 */
	String shareTitle = "";
	String shareContext = "";
	String shareUrl = "";
	/**
	 * Limits viewHandle during page completion to once per run of new content; it is reset when
	 * uncached new content is shown.
	 */
	int times = 0;
	UserShareTask mUserShareTask;

	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommed_tip);

		// initUi must come before initBtn, because backHandle uses the title and back views it
		// looks up.
		initUi();
		initView(); // 初始化内容
		initBtn();
		viewHandle();
		shareTask(); // 获取分享内容
	}

	private void shareTask() {
		UserShareTask task = new UserShareTask(this, true);
		task.setCancelable(true).execute(new UserShareTask.NetListener() {

			@Override
			public void onError(String code, String title, String msg) {
			}

			@Override
			public void onCancelled() {
				D.tl(mContext, getString(R.string.balance_cancel));
				finish();
			}

			@Override
			public void onSuccess(String title, String sub_title, String content, String url, String icon_url) {
				if (Strings.notEmpty(content)) {
					mTextView.setText(content);
					shareContext = content;
				}

				if (Strings.notEmpty(url))
					shareUrl = url;
			}
		});
	}

	/**
	 * Hides the privilege panel, tip view, progress bar and WebView; a later completed page shows
	 * the WebView and hides the bar again.
	 */
	private void viewHandle() {
		findViewById(R.id.charge_new_privilege_ly).setVisibility(View.GONE);
		findViewById(R.id.recomed_tip_view).setVisibility(View.GONE);
		findViewById(R.id.progressBar_recom).setVisibility(View.GONE);
		findViewById(R.id.recommed_tip_web).setVisibility(View.GONE);
	}

	void showWebView(String msg, final boolean isErroePage) {
		WebView webView = (WebView) findViewById(R.id.recommed_tip_web);
		webView.getSettings().setJavaScriptEnabled(true);

		if (!LogicSetting.isNewRecommend()) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先用缓存
			webView.getSettings().setBlockNetworkImage(false);
		} else {
			times = 0;
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不用缓存
			webView.getSettings().setBlockNetworkImage(true);
		}

		String msgCopy = msg.trim();
		// Counts "<p>" by length difference divided by 3: "<p>x</p>" yields 1 and qualifies, while
		// two paragraphs yield 2 and do not.
		boolean isNet = msgCopy.startsWith("<p>") && msgCopy.endsWith("</p>")
				&& (msgCopy.length() - msgCopy.replace("<p>", "").length()) / 3 == 1;
		if (isNet) {
			msgCopy = msgCopy.replace("\n", "").replace("\t", "").replace("\r", "");
			msg = msgCopy.substring(msgCopy.indexOf("<p>") + 3, msgCopy.indexOf("</p>"));
		}

		if (msg.startsWith("http://")) {
			webView.loadUrl(msg);
			webView.removeCallbacks(null);
		} else {
			webView.loadDataWithBaseURL("file:///android_asset/", msg, "text/html", "utf-8", null);
			webView.removeCallbacks(null);
		}

		webView.setFocusable(false);
		((ProgressBar) findViewById(R.id.progressBar_recom)).setMax(100);
		webView.clearFocus();
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				((ProgressBar) findViewById(R.id.progressBar_recom)).setProgress(progress);
				if (progress == 100) {
					// The new-recommend flag is cleared only by a real page, so after an error
					// page the next visit still loads without cache.
					if (!isErroePage)
						LogicSetting.setIsNewRecommend(false);

					if (times < 1) {
						times++;
						viewHandle();
					}

					setProgressBarVisibility(View.GONE);
					setWebViewVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Fallback content loads only when config_useRecommendWeb is "true"; it is passed
				// as an error page, so the flag stays set.
				String msg = new ResourceUtils(RecommedTipActivity.this).getStringFromRawResource(R.raw.secret_txt);
				if ("true".equals(mContext.getString(R.string.config_useRecommendWeb))) {
					showWebView(msg, true);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 链接交给外部应用打开
				// Any failure to start an outside app, such as no handler for the scheme, is
				// ignored, and true still keeps the WebView from following the link.
				try {
					Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					viewWebIntent.setData(uri);
					startActivity(viewWebIntent);
				} catch (Exception e) {
				}
				return true;
			}
		});
	}

	void setProgressBarVisibility(int i) {
		((ProgressBar) findViewById(R.id.progressBar_recom)).setVisibility(i);
	}

	void setWebViewVisibility(int i) {
		((WebView) findViewById(R.id.recommed_tip_web)).setVisibility(i);
	}

	private void initView() {
		mTextView = (TextView) findViewById(R.id.recommed_tip_text); // 文本区
		mWebView = (WebView) findViewById(R.id.recommed_tip_web);
	}

	private void initBtn() {
		backHandle();
		recommedHandle();
	}

	private void backHandle() {
		title.setText("注册有礼");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void recommedHandle() {
		// 掏出手机，发送短信
		Button recom = (Button) findViewById(R.id.recommed_tip_ok_btn);
		recom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "smsto:" names no recipient, so the user picks one; the body joins share text
				// and link with one space.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", shareContext + " " + shareUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
}
