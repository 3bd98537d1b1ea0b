/*
 * Second screen for the same auto-answer flag, using two radio buttons and an explicit confirm
 * button. onCreate binds the title and back views, preselects the radio that matches
 * LogicSetting.isAutoAnswer, wires the buttons, and writes a tip line stating the current setting.
 * Confirming reads the checked radio, saves the flag, refreshes the tip, and then finishes with a
 * toast.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;

public class CallHandleActivity extends BaseActivity {
 

	// 标题
	TextView title;
	// 标题返回
	LinearLayout back;
	Button mBack;

	// 初始化控件
	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as window features cannot be requested after the content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_handle);
		initUi();
		initButton();
		checkBusinessHandle();
	}

	private void initButton() {
		title.setText(getString(R.string.call_handle));
		backHandle(back);
		Button ok = (Button) findViewById(R.id.call_handle_btn);
		RadioButton open = (RadioButton) findViewById(R.id.call_open);
		RadioButton close = (RadioButton) findViewById(R.id.call_close);

		// Both radios are set explicitly from the stored flag, so the screen opens showing the
		// saved state.
		boolean onOrOff = LogicSetting.isAutoAnswer();
		if (onOrOff) {
			open.setChecked(true);
			close.setChecked(false);
		} else {
			open.setChecked(false);
			close.setChecked(true);
		}
		buttonListener(ok);
	}

	private void backHandle(LinearLayout back) {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallHandleActivity.this.finish();
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallHandleActivity.this.finish();
			}
		});
	}

	private void buttonListener(Button ok) {
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getBusinessListener();
			}
		});
	}

	private void getBusinessListener() {
		// If no radio is checked, getCheckedRadioButtonId returns -1, matches neither id, and the
		// flag is saved as off.
		boolean choice = false;
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.call_handle_menu);// 单选框
		RadioButton open = (RadioButton) findViewById(R.id.call_open);
		RadioButton close = (RadioButton) findViewById(R.id.call_close);
		int buttonId = radioGroup.getCheckedRadioButtonId();
		if (buttonId == open.getId()) {
			choice = true;
		} else if (buttonId == close.getId()) {
			choice = false;
		}
		LogicSetting.setAutoAnswer(choice);
		checkBusinessHandle();
		modified();
	}

	private void modified() {
		// finish only schedules the activity to close, so the toast created afterwards is still
		// shown.
		finish();
		Toast.makeText(this, R.string.set_success, Toast.LENGTH_SHORT).show();
	}

	private void checkBusinessHandle() {
		TextView shower = (TextView) findViewById(R.id.call_handle_tip);
		String view;
		if (LogicSetting.isAutoAnswer()) {
			view = getString(R.string.call_handle_open);
		} else {
			view = getString(R.string.call_handle_close);
		}
		// The tip is the fixed prefix, a space, and the open or closed wording chosen from the
		// stored flag.
		shower.setText(getString(R.string.business_text_show_tip) + " " + view);
	}
}
