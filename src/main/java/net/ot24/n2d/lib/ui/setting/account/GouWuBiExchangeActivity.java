/*
 * Lets the user type an amount to exchange, mirrors each edit into a preview line and into mGwb
 * through a TextWatcher, and on submit checks the text before starting GouWuBiExchangeTask. A
 * literal "0" or a value that fails the digit pattern shows an input error dialog instead of
 * starting the task. Task errors and success both go through fetchResultTip, whose dialog closes
 * the activity when dismissed.
 */
package net.ot24.n2d.lib.ui.setting.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.logic.task.GouWuBiExchangeTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class GouWuBiExchangeActivity extends BaseActivity {

	Button submit;
	Button cancel;
	EditText exchangeNum;
	TextView mUpdateInfo;
	GouWuBiExchangeTask mGouWuBiExchangeTask;

	/**
	 * Holds the input text exactly as typed and starts as "0", so pressing submit before typing
	 * shows the invalid-value dialog.
	 */
	String mGwb = "0";
	Editable mGwbText;
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mUpdateInfo.setText("将消耗话费余额："+s+"元");
			mGwb = "" + s;
			
		}
	};

	private void initUI() {
		submit = (Button) findViewById(R.id.gouwubi_exchange_submit);
		cancel = (Button) findViewById(R.id.gouwubi_exchange_cancel);
		exchangeNum = (EditText) findViewById(R.id.gouwubi_exchange_input);
		mUpdateInfo = (TextView) findViewById(R.id.gouwubi_exchange_info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gouwubi_exchange);

		initUI();
		onListener();
	}

	private void onListener() {
		exchangeNum.addTextChangedListener(watcher);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the exact string "0" is caught here; inputs such as "00" go on to the
				// pattern check.
				if (Strings.equals("0", mGwb)) {
					Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage("请输入有效的整数数值")
							.createInfoDialog());
				} else {
					// With matches(), the whole string must be 1 to 20 digits: "150" passes, while
					// "1.5", "-3" or an empty string fail and show the second error dialog.
					Pattern pattern = Pattern.compile("[0-9]{1,20}?$");
					if (pattern.matcher(mGwb).matches()) {
						mGouWuBiExchangeTask = (GouWuBiExchangeTask) new GouWuBiExchangeTask(GouWuBiExchangeActivity.this, mGwb).execute(new GouWuBiExchangeTask.NetListener() {

							@Override
							public void onError(String code, String title, String msg) {
								fetchResultTip(title, msg);
							}

							@Override
							public void onCancelled() {
								D.tl(mContext, getString(R.string.balance_cancel));

							}

							@Override
							public void onSuccess(String msg) {
								fetchResultTip("提示", msg);
							}
						});
					} else {
						Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage("请输入合适的整数数字").createInfoDialog());
					}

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

	/**
	 * Accepts a 0 followed by up to 20 digits, a 1 followed by exactly 10 digits, or 00 followed
	 * by up to 20 digits; for example, "13812345678" passes the second pattern.
	 */
	private boolean check(String phone) {
		Pattern pattern = Pattern.compile("^(0)\\d{0,20}$");
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		}
		Pattern pattern1 = Pattern.compile("^(1)\\d{10}$");
		matcher = pattern1.matcher(phone);
		if (matcher.matches()) {
			return true;
		}
		Pattern pattern2 = Pattern.compile("^(00)\\d{0,20}$");
		matcher = pattern2.matcher(phone);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	void fetchResultTip(String resId, String msgId) {
		// While the activity is still open, the result is shown in a dialog whose button closes
		// it; if it is already finishing, only a toast shows the message.
		if (!isFinishing()) {
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(resId).setMessage(msgId)
					.createInfoDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}));
		} else {
			D.tl(mContext, msgId);
		}
	}
}
