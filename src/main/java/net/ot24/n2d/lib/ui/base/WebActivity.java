/*
 * Concrete web activity that loads the URL passed in its launch intent, titled from an optional
 * "title" extra, with a back button that closes it. open adds the stored user's phone, the build
 * channel and the uid as query parameters before it launches the activity.
 */
package net.ot24.n2d.lib.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;

public class WebActivity extends BaseWebView {

	/**
	 * Read again from the database on every call to open.
	 */
	static N2D_User user = null;

	public static void open(Context c, String url) {
		Intent in = new Intent(c, WebActivity.class);
		user = N2D_User.getFromDB();
		// Chooses & or ? so the parameters join any existing query: "a?b=1" becomes
		// "a?b=1&mobile=...", while "a" becomes "a?mobile=...".
		if (url.contains("?")) {
			url += "&mobile=" + user.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
		} else {
			url += "?mobile=" + user.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
		}
		in.putExtra("url", url);
		// The new-task flag lets open be called with a Context that is not an activity.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(in);
	}

	String title = "";

	@Override
	protected void initTitle() {
		Intent in = getIntent();
		if (in != null && in.getStringExtra("title") != null) {
			title = in.getStringExtra("title");
		}
		setTitleText(title);
		// The button and its surrounding layout both finish the activity.
		setLeftBtn(getString(R.string.btn_back), new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
		setLeftBtnLy(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});

	}

	@Override
	protected String intdUrl() {
		String url = "";
		Intent in = getIntent();
		if (in != null) {
			url = in.getStringExtra("url");
			// A missing or empty extra passes task_error to D.t and finishes the activity.
			if (url == null || url.length() <= 0) {
				D.t(mContext, getString(R.string.task_error));
				finish();
			}
		} else {
			D.t(mContext, getString(R.string.task_error));
			finish();
		}
		return url;
	}

	@Override
	protected void loadSon() {

	}

	@Override
	protected void onUrlClick(String url) {

	}

	/**
	 * Declines every URL, so links the jump helpers do not take load in place.
	 */
	@Override
	protected boolean loadUrl1(String url) {
		return false;
	}

}
