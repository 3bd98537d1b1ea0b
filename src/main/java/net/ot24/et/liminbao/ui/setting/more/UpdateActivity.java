/*
 * Shows update information passed in by the caller and offers to open a download URL. onCreate
 * reads the INFO and URL extras and uses the URL's length to pick a layout with a cancel button or
 * one with only a single button. The submit listener opens the URL through download when it is
 * usable; otherwise it simply closes. download checks that external storage is mounted before
 * opening the link.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant.DialogType;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

public class UpdateActivity extends BaseActivity {

	private void initUI() {
		submit = (Button) findViewById(R.id.update_submit);
		cancel = (Button) findViewById(R.id.update_cancel);
		mLine = findViewById(R.id.update_btn_line);
		mUpdateInfo = (TextView) findViewById(R.id.update_info);
	}

	/**
	 * Intent extra keys read in onCreate. Both values are cast to String, so callers must put
	 * String extras under these keys.
	 */
	public static final String INFO = "INFO";
	public static final String URL = "URL";
	View mLine;
	TextView mUpdateInfo;
	String mInfo;
	String mUrl;
	Button cancel, submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);
		initUI();
		onListener();

		Intent intent = getIntent();
		mInfo = (String) intent.getSerializableExtra(INFO);
		mUrl = (String) intent.getSerializableExtra(URL);

		mUpdateInfo.setText(mInfo);
		// A URL counts as usable only if it is non-empty and longer than 8 characters. With a
		// usable URL the cancel button and divider are shown; otherwise only submit remains, and
		// it just closes the screen.
		if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		} else {
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}

	}

	protected void download(String url) {
		// When external storage is not mounted, the tip dialog is shown and the activity finishes
		// instead of opening the URL.
		if (isSDCardReady() == false) {
			Et.QDialog.show(
					DialogType.MoreAppActivity_Download.ordinal(),
					new MyDialog(this).setTitle(R.string.common_tip)
							.setMessage(R.string.update_sdcard_not_ready)
							.createInfoDialog());
			finish();
		} else {
			WebUtils.open(this, url);
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void onListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same length rule as onCreate. The activity finishes after download
				// returns in either branch.
				if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
					download(mUrl);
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
}
