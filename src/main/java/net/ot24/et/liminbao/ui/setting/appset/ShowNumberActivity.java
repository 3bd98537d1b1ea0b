/*
 * Lets the user turn a show-number setting on ("1") or off ("0") with two radio buttons and an OK
 * button. The stored value from LogicSetting presets the radios and the status tip. OK saves the
 * checked choice, refreshes the tip and closes the screen.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

public class ShowNumberActivity extends BaseActivity {
	private TextView mMsgView;
	/**
	 * Starts as the stored value. If no radio is checked when OK is pressed, this earlier value is
	 * the one that gets tested.
	 */
	String mChoice = LogicSetting.getShowNum();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_number);
		initButton();
		checkBusinessHandle();
	}

	/**
	 * Shows the stored value as the message, falling back to business_text_info when it is empty.
	 */
	protected void initMsgView() {
		String NewBusinessMsg = LogicSetting.getShowNum();
		if (Strings.isEmpty(NewBusinessMsg)) {
			NewBusinessMsg = getString(R.string.business_text_info);
		}
		mMsgView = (TextView) findViewById(R.id.show_number_open_info);
		mMsgView.setText(NewBusinessMsg);
	}

	private void initButton() {
		Button back = (Button) findViewById(R.id.show_number_back);
		backHandle(back);
		Button ok = (Button) findViewById(R.id.show_number_btn_open);

		RadioButton open, close;

		open = (RadioButton) findViewById(R.id.open);
		close = (RadioButton) findViewById(R.id.close);
		String showNum = LogicSetting.getShowNum();
		// Any value other than "1" or "0" leaves both radios as the layout defines them.
		if (showNum.equals("1")) {
			open.setChecked(true);
			close.setChecked(false);
		} else if (showNum.equals("0")) {
			open.setChecked(false);
			close.setChecked(true);
		}
		buttonListener(ok);
	}

	private void backHandle(Button back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void buttonListener(Button ok) {
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBusinessListener();
			}

		});
	}

	private void getBusinessListener() {
		RadioGroup radioGroup;
		RadioButton open, close;
		radioGroup = (RadioGroup) findViewById(R.id.menu);
		open = (RadioButton) findViewById(R.id.open);
		close = (RadioButton) findViewById(R.id.close);
		// getCheckedRadioButtonId returns -1 when nothing is checked. In that case mChoice keeps
		// its earlier value and is saved only if it is "1" or "0".
		int buttonId = radioGroup.getCheckedRadioButtonId();
		if (buttonId == open.getId()) {
			mChoice = "1";
		} else if (buttonId == close.getId()) {
			mChoice = "0";
		}
		if (Strings.equals(mChoice, "1") || Strings.equals(mChoice, "0")) {
			setBusinessHandle();
		}
	}

	private void setBusinessHandle() {
		String businessMsg = "";
		if (Strings.isEmpty(businessMsg)) {
			businessMsg = getString(R.string.business_success_set);
		}
		// The choice is saved before checkBusinessHandle runs, so the tip reads the new value.
		LogicSetting.setShowNum(mChoice);
		checkBusinessHandle();
		D.t(this, getString(R.string.num_success));
		finish();
	}

	/**
	 * Builds the tip from the prefix string, a space, and then the open, close or not-set text for
	 * the stored value.
	 */
	private void checkBusinessHandle() {
		TextView shower = (TextView) findViewById(R.id.show_number_tip);
		String tipText;
		String showNum = LogicSetting.getShowNum();
		if (showNum.equals("1")) {
			tipText = getString(R.string.business_open_set);
		} else if (showNum.equals("0")) {
			tipText = getString(R.string.business_close_set);
		} else {
			tipText = getString(R.string.business_no_set);
		}

		shower.setText(getString(R.string.business_text_show_tip) + " "
				+ tipText);
	}

}
