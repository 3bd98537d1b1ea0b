/*
 * Lets the user pick between two call tactics using a pair of radio buttons. initButton checks
 * "open" only when the stored tactic is wifiOnly, and wires the back and confirm buttons. On
 * confirm, getBusinessListener turns the selection into "1" or "0". setBusinessHandle then saves
 * wifiOnly for "1" and noUse otherwise, shows a success message and closes the screen.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.ot24.et.etinterface.EtCall.CallTactics;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

/**
 * 呼叫模式设置
 * 
 */
public class CallModelSettingActivity extends BaseActivity {
	// 显示号码权限
	String mChoice = LogicSetting.getShowNum();
	private CallTactics mCallStyle;
	private TextView mMsgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_model_setting);
		initButton();
	}

	private void initButton() {
		Button back = (Button) findViewById(R.id.call_model_setting_back);
		backHandle(back);
		Button ok = (Button) findViewById(R.id.call_model_setting_btn_open);
		RadioButton open = (RadioButton) findViewById(R.id.open);
		RadioButton close = (RadioButton) findViewById(R.id.close);
		// initAndsetupMode returns 0 to 3 for the four tactics. Only 1 (wifiOnly) checks "open",
		// so wifi3g, noUse and auto all show "close".
		int i = initAndsetupMode(LogicSetting.getCallTactics());
		if (i == 1) {
			open.setChecked(true);
			close.setChecked(false);
		} else {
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
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.menu);
		RadioButton open = (RadioButton) findViewById(R.id.open);
		RadioButton close = (RadioButton) findViewById(R.id.close);
		// Equals -1 when no radio button is checked; in that case mChoice keeps its earlier value.
		final int checkedId = radioGroup.getCheckedRadioButtonId();

		if (checkedId == open.getId()) {
			mChoice = "1";
		} else if (checkedId == close.getId()) {
			mChoice = "0";
		}
		// Saves only when mChoice holds "1" or "0". If nothing was checked, the value loaded from
		// getShowNum when the activity was built decides whether anything is stored.
		if (Strings.equals(mChoice, "1") || Strings.equals(mChoice, "0")) {
			setBusinessHandle(mChoice);
		}
	}

	/**
	 * For example, "1" stores CallTactics.wifiOnly, while "0" or any other string stores noUse.
	 */
	private void setBusinessHandle(String mControl) {
		if (Strings.equals("1", mControl)) {
			mCallStyle = CallTactics.wifiOnly;
		} else {
			mCallStyle = CallTactics.noUse;
		}
		LogicSetting.setCallTactics(mCallStyle);

		D.t(this, getString(R.string.num_success));
		finish();
	}

	/**
	 * A tactic not listed in the switch reaches default and returns 0, the same result as wifi3g.
	 */
	int initAndsetupMode(CallTactics flag) {
		int tag = 0;
		switch (flag) {
		case wifi3g:
			tag = 0;
			break;
		case wifiOnly:
			tag = 1;
			break;
		case noUse:
			tag = 2;
			break;
		case auto:
			tag = 3;
			break;
		default:
			break;
		}
		return tag;

	}

}
