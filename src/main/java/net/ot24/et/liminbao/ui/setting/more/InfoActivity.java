/*
 * Displays an info message passed in the intent. When a URL longer than 8 characters is also
 * passed, it offers confirm and cancel buttons, and confirm opens that URL; otherwise only confirm
 * is shown and it just closes the screen. Before opening the URL, it checks that external storage
 * is mounted and shows a tip dialog instead if it is not.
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
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

/**
 * 提示（是否升级）
 *
 */
public class InfoActivity extends BaseActivity {

	/**
	 * Extra keys whose values are read as Serializable and cast to String.
	 */
	public static final String INFO = "INFO";
	public static final String URL = "URL";

	/* 信息 */
	String mInfo;
	/* 下载连接 */
	String mUrl;

	/* 提交 */
	Button submit;
	/* 取消 */
	Button cancel;
	/* 中间线 */
	View mLine;
	/* 新版本信息 */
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_info);
		initUI();
		onListener();


		Intent intent = getIntent();
		mInfo = (String) intent.getSerializableExtra(INFO);
		mUrl = (String) intent.getSerializableExtra(URL);
		mUpdateInfo.setText(mInfo);
		if (!Strings.notEmpty(mUrl) || mUrl.length() <= 8) {
			/* 只显示确定 */
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		} else {
			submit.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 开启网页更新当前app
	 * 
	 * @param url 下载连接
	 */
	protected void download(String url) {

		if (!isSDCardReady()) {
			Et.QDialog
					.show(StaticConstant.DialogType.MoreAppActivity_Download.ordinal(),
							new MyDialog(this)
									.setTitle(R.string.common_tip)
									.setMessage(R.string.update_sdcard_not_ready)
									.createInfoDialog());
			// The submit handler also calls finish after download returns, so the activity closes
			// on either branch.
			finish();
		} else {
			WebUtils.open(this, url);
		}
	}

	public static boolean isSDCardReady() {
		// Storage counts as ready only in the MEDIA_MOUNTED state; read-only or unmounted states
		// fail.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void onListener() {
		/* 确定 */
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// download either opens the URL or shows the storage tip, and the activity
				// finishes right after in both cases.
				if (Strings.notEmpty(mUrl) && mUrl.length() > 8) {
					download(mUrl);
					finish();
				} else {
					finish();
				}
			}
		});

		/* 取消 */
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}
