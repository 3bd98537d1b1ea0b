/*
 * Screen that shows the user's current callback number and lets them replace it with a new one.
 * onCreate inflates the layout, binds the views, loads the user record for the stored uid to
 * display the number, and then wires the back controls and the confirm button. Confirming reads
 * the input and validates it against three regex rules in check. An invalid number raises an error
 * dialog. A valid number is written to both the user record and LogicSetting, and then the screen
 * closes.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

/**
 * 修改回拨号码功能
 */
public class AnswerNumberActivity extends BaseActivity {
	// 标题
	TextView title;
	// 标题返回
	LinearLayout back;
	Button mBack;
	// 当前回拔号码
	String caller;
	// 当前用户
	N2D_User mUser;
	// 输入框
	EditText editor;
	// 回拨号码显示
	TextView callernumber;
	// 确定
	Button submit;
	// 输入的新回拨号码
	String number = "";
	// 验证手机号正则
	Pattern pattern;
	// 验证手机号匹配
	Matcher matcher;

	// 初始化控件
	public void initUi() {
		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout; every later step dereferences these fields.
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		editor = (EditText) findViewById(R.id.answer_number_new_input);
		callernumber = (TextView) findViewById(R.id.answer_number_now_text);
		submit = (Button) findViewById(R.id.answer_num_btn_ok_modify);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise Android throws when
		// the window decor already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_answer_number);
		initUi();
		// getUserInfo needs title and callernumber from initUi, so this order must hold.
		getUserInfo();
		initButton();
	}

	/**
	 * 先去获取身份信息准备各业务使用
	 */
	private void getUserInfo() {
		title.setText(getString(R.string.answer_number_title));
		// findById can yield null when no row exists for the uid; caller then stays empty and the
		// placeholder text is shown instead.
		mUser = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
		caller = "";
		if (mUser != null) {
			caller = mUser.getAnswerPhone();
		}
		if (Strings.notEmpty(caller)) {
			callernumber.setText(caller);
		} else {
			callernumber
					.setText(getString(R.string.setting_local_phone_number_empty));
		}
	}

	/**
	 * 初始化界面所有组件
	 */
	private void initButton() {
		backHandle();
		confirmModifyHandle();
	}

	/**
	 * 返回按钮的处理
	 */
	private void backHandle() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerNumberActivity.this.finish();
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerNumberActivity.this.finish();
			}
		});
	}

	/**
	 * 确认按钮处理事件
	 */
	private void confirmModifyHandle() {
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only acts when the stored uid is longer than two characters; otherwise
				// nothing happens.
				if (LogicSetting.getUid().length() > 2) {
					executeEvent();
				}
			}
		});
	}

	/**
	 * 确定修改按钮之后 校验号码并执行本地修改操作
	 */
	private void executeEvent() {
		editor.setInputType(InputType.TYPE_CLASS_PHONE);
		number = editor.getText().toString();
		// Normalises to an empty string so check always gets a non-null argument; an empty string
		// matches none of the three patterns and produces the error dialog.
		if (number == null) {
			number = "";
		}

		boolean check = check(number);
		if (!check) {
			// The dialog is registered under the ordinal of its DialogType constant.
			Et.QDialog
					.show(
							StaticConstant.DialogType.AnswerNumberActivity_ExecuteEvent_Check_Format
									.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.number_format_err)
									.createInfoDialog());
		} else {
			D.tl(this, getResources().getString(R.string.answer_number_set));

			// 本地修改操作
			mUser = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
			if (mUser != null) {
				mUser.setAnswerPhone(number);
				// LogicSetting keeps its own copy of the number, so it is updated together with
				// the database row; when no user row exists, neither is changed.
				LogicSetting.setAnswerNum(  number);				
				Et.DB.update(mUser);
			}
			getUserInfo();
			editor.setText("");
			finish();
		}
	}

	/**
	 * 判断手机号码格式 支持 0/1开头的格式 以及国际码 00开头的
	 * 
	 * @param checkStr
	 * @return
	 */
	private boolean check(String checkStr) {
		// The rules are tried in order. For example, "0101234567" (0 plus 9 digits) passes the
		// first, "13800000000" (1 plus 10 digits) passes the second, and "00" plus 9 to 14 digits
		// passes the third. Any other character, such as "+", fails all three. Each call
		// recompiles the patterns into the shared fields.
		boolean flag = false;
		pattern = Pattern.compile("^(" + "0)\\d{9,11}$");
		matcher = pattern.matcher(checkStr);
		if (matcher.matches()) {
			flag = true;
		} else {
			pattern = Pattern.compile("^(" + "1)\\d{10}$");
			matcher = pattern.matcher(checkStr);
			if (matcher.matches()) {
				flag = true;
			} else {
				pattern = Pattern.compile("^(" + "00)\\d{9,14}$");
				matcher = pattern.matcher(checkStr);
				if (matcher.matches()) {
					flag = true;
				}
			}
		}
		return flag;
	}
}
