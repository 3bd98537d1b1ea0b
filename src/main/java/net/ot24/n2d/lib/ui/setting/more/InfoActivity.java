/*
 * Shows text passed in the intent under INFO and chooses which buttons to show from the URL extra.
 * Both extras are read with getSerializableExtra and cast to String. A URL longer than 8
 * characters shows the submit button, the cancel button and the line between them; otherwise only
 * submit is shown. Every button here closes the activity. A static helper reports whether external
 * storage is mounted.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class InfoActivity extends BaseActivity {

	public static final String INFO = "INFO";
	public static final String URL = "URL";
	Button cancel;
	Button submit;
	View mLine;
	String mInfo;
	String mUrl;
	TextView mUpdateInfo;

	private void initUI() {
		submit = (Button) findViewById(R.id.activity_submit);
		cancel = (Button) findViewById(R.id.activity_cancel);
		mLine = findViewById(R.id.activity_btn_line);
		mUpdateInfo = (TextView) findViewById(R.id.activity_info_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView; calling it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);
		initUI();
		onListener();

		Intent intent = getIntent();
		mInfo = (String) intent.getSerializableExtra(INFO);
		mUrl = (String) intent.getSerializableExtra(URL);
		mUpdateInfo.setText(mInfo);

		// A 9-character URL passes this check; null, empty or 8 characters or fewer hides cancel
		// and the divider.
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

	/**
	 * True only when the external storage state string equals MEDIA_MOUNTED; read-only mounts and
	 * other states return false.
	 */
	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void onListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Strings.notEmpty(mUrl)
						&& mUrl.length() > 8) {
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
