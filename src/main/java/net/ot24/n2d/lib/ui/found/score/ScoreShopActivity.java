/*
 * Score shop web screen built on BaseWebView. intdUrl sets the back flag and returns getIndexUrl,
 * which marks the result as RESULT_OK, reloads the user from the database and appends the shop
 * query parameters to the config_score_shop address. The title bar has back on the left and a
 * close button on the right that finishes the screen.
 */
package net.ot24.n2d.lib.ui.found.score;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;

public class ScoreShopActivity extends BaseWebView {

	static final boolean mIsBase64 = true;
	static final boolean useZlib = true;
	N2D_User user;
	String nowUid = "";
	String type = "";
	String pack = "";

	protected void goChargeHandle() {
		finish();
		Intent goCharge = new Intent(this, MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}

	private String getIndexUrl() {
		setResult(RESULT_OK);
		getIntent();
		user = N2D_User.getFromDB();

		// Query values are joined without URL encoding. For example, uid 42, score 100 and mobile
		// 555 give "?uid=42&score=100&mobile=555&tag=" followed by the build channel. The user
		// loaded just above must be non-null for this line to succeed.
		return mContext.getString(R.string.config_score_shop)
				+ "?uid="
				+ LogicSetting.getUid()
				+ "&score="
				+ user.getIntegral() + "&mobile=" + user.getPhone() + "&tag="
				+ EtBuildConfig.CHANNEL;
	}

	/**
	 * Null input counts as an empty string; the zlib-compressed bytes are Base64-encoded, using
	 * the platform default charset both ways.
	 */
	public static String base64(String jsonReq) throws IOException {
		String base64Req = "";
		if (jsonReq != null)
			base64Req = jsonReq;
		base64Req = new String(Base64
				.encodeToByte(ZipUtil.ziplib(base64Req.getBytes())));
		return base64Req;
	}

	@Override
	protected void initTitle() {

		setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setLeftBtnLy(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setRightBtn("关闭", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText(getString(R.string.found_shop));
	}

	@Override
	protected String intdUrl() {

		back = true;
		return getIndexUrl();
	}

	@Override
	protected void onUrlClick(String begin) {

	}

	@Override
	protected boolean loadUrl1(String url) {

		return false;
	}

	@Override
	protected void loadSon() {
	}

}
