/*
 * Shows an update prompt, taking the hint text and download URL from LogicSetting. When the URL
 * looks usable, submit hands it to WebUtils.open after checking that external storage is mounted;
 * otherwise only submit is shown and it just closes the screen. An update type of "1" from
 * LogicSetting hides cancel and makes Back do nothing, so the user can only leave through submit.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;

public class UpdateActivity extends BaseActivity {

	String mInfo, mUrl;
	public static final String INFO = "INFO";
	public static final String URL = "URL";
	Button submit, cancel;
	TextView mUpdateInfo;
	View mLine;

	private void initUI() {

		submit = (Button) findViewById(R.id.update_submit);
		cancel = (Button) findViewById(R.id.update_cancel);
		mLine = findViewById(R.id.update_btn_line);
		mUpdateInfo = (TextView) findViewById(R.id.update_info);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);
		initUI();
		onListener();
		Intent i = getIntent();

		// These extras are overwritten on the next two lines, so what is shown and opened always
		// comes from LogicSetting.
		mInfo = (String) i.getSerializableExtra(INFO);
		mUrl = (String) i.getSerializableExtra(URL);
		mInfo = LogicSetting.getAppHint();
		mUrl = LogicSetting.getAppUrl();
		if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {

			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		} else {
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}

		if (Strings.isEmpty(mInfo))
			mInfo = getString(R.string.update_now_version);

		mUpdateTyp=LogicSetting.getUpdatetype();
		// This runs after the URL branch, so a forced update hides cancel even when the URL is
		// usable.
		if (Strings.equals(mUpdateTyp, "1")) {
			cancel.setVisibility(View.GONE);
		}

		mUpdateInfo.setText(mInfo);

	}

	/** 是否强制升级："1" 为强制升级 **/
	String mUpdateTyp = "";

	/**
	 * 用浏览器打开链接 ，下载并安装
	 */
	protected void download(String mUrl) {

		// Without mounted external storage the download is not attempted: a tip dialog is shown
		// and the activity finishes.
		if (!isSDCardReady()) {
			Et.QDialog.show(
					StaticConstant.DialogType.MoreAppActivity_Download.ordinal(),
					new MyDialog(UpdateActivity.this).setTitle(
							R.string.common_tip).setMessage(
							R.string.update_sdcard_not_ready).createInfoDialog());
			finish();
			return;
		}
		WebUtils.open(UpdateActivity.this, mUrl);
	}

	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void onListener() {

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
					download(mUrl);
					// finish follows download in both cases, so the screen closes whether or not
					// the browser was opened.
					finish();
				} else {
					finish();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled here and always consumed; it closes the screen
		// unless the update is forced.
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null
				&& event.getRepeatCount() == 0) {

			if (!Strings.equals(mUpdateTyp, "1")) {
				finish();
			}

			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
