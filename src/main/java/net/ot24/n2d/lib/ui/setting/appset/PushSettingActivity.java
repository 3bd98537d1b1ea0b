/*
 * Turns Xiaomi push delivery on or off from a single checkbox. initButton wires the back controls
 * and checks the box when the stored push switch is "0". setListener is attached afterwards, so
 * setting that initial state neither saves anything nor calls the push client. Each toggle stores
 * the flag, "0" for on and "1" for off, and then resumes or pauses push through MiPushClient.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.PushItem;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.widget.EtPopWindow;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

/**
 * 
 * @Title: PushSettingActivity.java 
 * @Description: 消息推送
 */
public class PushSettingActivity extends BaseActivity {

	LinearLayout back;
	Button mBack;
	TextView title;
	CheckBox mAutoAnswerCheckBox;
	// whether use auto answer
	boolean isAutoanswer;
	EtPopWindow mAAnswerModeWindowMenu;

	/** 接听模式 quick快速接听模式 normal普通接听模式 */
	int[] textArr = { // mode
			R.string.setting_auto_answer_mode_quick_info, // quick
			R.string.setting_auto_answer_mode_normal_info// normal

	};
	int[] modeArr = {
			// mode
			R.string.setting_auto_answer_mode_quick, // quick
			R.string.setting_auto_answer_mode_normal// normal
	};

	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		// Bound to push_setting_item_checkbox. initButton and setListener, which run next, both
		// depend on this lookup.
		mAutoAnswerCheckBox = (CheckBox) findViewById(R.id.push_setting_item_checkbox);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		initUi();
		initButton();
		// Called after initButton, so the setChecked done while loading the stored state does not
		// reach the listener.
		setListener();
	}

	private void initButton() {
		title.setText("消息推送");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String mPushSwitch = LogicSetting.getPushSwitch();
		// A stored "0" means push is on. Any other value, null included, shows the box unchecked.
		if (Strings.equals("0", mPushSwitch)) {
			mAutoAnswerCheckBox.setChecked(true);
		} else {
			mAutoAnswerCheckBox.setChecked(false);
		}
	}

	void setListener() {
		mAutoAnswerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is the new state. Each change writes the flag first, then calls
				// MiPushClient with this activity as the context.
				if (isChecked) {
					// 开 --true
					// 点击开关，变成开
					LogicSetting.setPushSwitch("0");
					MiPushClient.resumePush(PushSettingActivity.this, null);
				} else {
					// 关 -- false
					// 点击开关，变成关
					LogicSetting.setPushSwitch("1");
					MiPushClient.pausePush(PushSettingActivity.this, null);
				}
			}
		});
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private List<PushItem> pushAlias = null;

}
