/*
 * Shows a URL passed as the "url" intent extra, titled with an optional "title" extra; open()
 * builds such an intent with only the url, so the title stays empty.
 */
package net.ot24.et.liminbao.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.ot24.et.liminbao.R;
import net.ot24.et.utils.D;

/**
 * 打开指定url的网页页面
 * 
 */
public class WebActivity extends BaseWebView {

	public static void open(Context context, String url) {
		Intent intent = new Intent(context,WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	String title = "";

	@Override
	protected void initTitle() {

		Intent in = getIntent();
		if (in != null) {
			// Without a title extra the title stays the empty string.
			if (in.getStringExtra("title") != null)
				title = in.getStringExtra("title");
		}
		setTitleText(title);
		setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected String intdUrl() {
		String url = "";
		Intent in = getIntent();
		if (in != null) {
			url = in.getStringExtra("url");
			// A missing or empty url shows an error toast and finishes the activity.
			if (url == null || url.length() <= 0) {
				D.t(mContext, getString(R.string.task_error));
				finish();
			}
		} else {
			// 如果页面传过来的是空
			D.t(mContext, getString(R.string.task_error));
			finish();
		}
		return url;
	}

	@Override
	protected void onUrlClick(String url) {
		
	}

	@Override
	protected void loadSon() {
		
	}

	@Override
	protected boolean loadUrl1(String url) {
		// Returning false lets the WebView load any link the jump helpers decline.
		return false;
	}


}
