/*
 * Auto-answer settings screen: a checkbox toggles the auto-answer flag kept by LogicSetting, and a
 * popup menu picks the "quick" or "normal" answer mode kept by EtSetting. onCreate binds the views
 * and fills the mode label and description from the stored mode. It then builds the popup, wires
 * the back controls and syncs the checkbox and row visibility, attaching listeners only at the
 * end. A menu pick writes the mode string and relabels the selection, and onPause closes the
 * popup.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.db.EtSetting;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.widget.EtPopWindow;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.UnitTransformUtil;

/**
 * 自动接听
 */
public class AutoAnswerActivity extends BaseActivity  {
	// 标题
	TextView title;
	// 返回按钮
	LinearLayout back;
	Button mBack;
	// 开关
	CheckBox mAutoAnswerCheckBox;
	// 自动接听模式
	TextView mAuto_anwser_mode_selected_text;
	// 点击按钮
	RelativeLayout mAuto_anwser_mode_rly;
	// 自动接听模式提示
	TextView mAuto_anwser_mode_info;
	// 模式选择自定义菜单框收缩
	LinearLayout mAuto_anwser_mode_lyt;

	/**
	 * Last value read from LogicSetting; the checkbox and the visibility of the mode rows follow
	 * it.
	 */
	boolean isAutoanswer;

	// 模式描述
	int[] textArr = new int[] { R.string.setting_auto_answer_mode_quick_info,
			R.string.setting_auto_answer_mode_normal_info };
	// 模式
	int[] modeArr = new int[] { R.string.setting_auto_answer_mode_quick,
			R.string.setting_auto_answer_mode_normal };

	// 模式必选栏
	EtPopWindow mAAnswerModeWindowMenu;

	// 模式菜单栏选择事件监听
	View.OnClickListener onClickListener_answer_mode = new View.OnClickListener() {
		// The menu is closed first. Ids other than the two menu items return without changing the
		// stored mode or the label.
		@Override
		public void onClick(View v) {
			menuDismiss();
			if (v.getId() == R.id.auto_answer_mode_quick) {
				EtSetting.setCallAnswerMode("quick");
			} else if (v.getId() == R.id.auto_answer_mode_normal) {
				EtSetting.setCallAnswerMode("normal");
			} else {
				return;
			}
			// Only the selected-mode label is refreshed here; the description text set by
			// initAndsetupMode keeps its earlier value.
			setAutoAnswerMode();
		}
	};

	// 初始化控件
	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		mAutoAnswerCheckBox = (CheckBox) findViewById(R.id.auto_anwser_item_checkbox);
		mAuto_anwser_mode_selected_text = (TextView) findViewById(R.id.auto_anwser_mode_selected_text);
		mAuto_anwser_mode_rly = (RelativeLayout) findViewById(R.id.auto_anwser_mode_rly);
		mAuto_anwser_mode_lyt = (LinearLayout) findViewById(R.id.auto_anwser_mode_lyt);
		mAuto_anwser_mode_info = (TextView) findViewById(R.id.auto_anwser_mode_info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_answer);
		initUi();
		initView();
		initBackBtn();
		// The checkbox is synced before setListener attaches its listener, so this initial
		// setChecked does not write the flag back to LogicSetting.
		setAutoAnswerControl();
		setListener();
	}

	/**
	 * 返回按钮
	 */
	private void initBackBtn() {
		title.setText(getString(R.string.call_handle));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoAnswerActivity.this.finish();
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoAnswerActivity.this.finish();
			}
		});
	}

	/**
	 * 自动接听开关状态控制
	 */
	private void setAutoAnswerControl() {
		// The mode row and its hint are only visible while auto-answer is on.
		isAutoanswer = LogicSetting.isAutoAnswer();
		mAutoAnswerCheckBox.setChecked(isAutoanswer);

		if (isAutoanswer) {
			mAuto_anwser_mode_rly.setVisibility(View.VISIBLE);
			mAuto_anwser_mode_info.setVisibility(View.VISIBLE);
		} else {
			mAuto_anwser_mode_rly.setVisibility(View.GONE);
			mAuto_anwser_mode_info.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置接听模式状态
	 */
	private void setAutoAnswerMode() {
		String mode = EtSetting.getCallAnswerMode();
		// A stored mode other than these two strings leaves the label unchanged.
		if (Strings.equals("normal", mode)) {
			mAuto_anwser_mode_selected_text.setText(getString(R.string.auto_call));
		} else if (Strings.equals("quick", mode)) {
			mAuto_anwser_mode_selected_text
					.setText(getString(R.string.auto_call_fast));
		}
	}

	private void initView() {
		initAndsetupMode();
		initWindowMenu();
	}

	void setListener() {
		mAutoAnswerCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is persisted immediately. Calling setChecked with the same value
				// inside setAutoAnswerControl fires no further change event.
				LogicSetting.setAutoAnswer(isChecked);
				setAutoAnswerControl();
			}
		});
		mAuto_anwser_mode_rly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAnswerModeMenu();
			}
		});
	}

	/**
	 * 接听菜单创建
	 */
	@SuppressWarnings("deprecation")
	void initWindowMenu() {
		// 设置下拉框宽度
		int menuWidth = UnitTransformUtil.dip2px(this, 160f);
		// The popup is 160dp wide, converted to pixels with dip2px for this screen, and its height
		// wraps its content.
		mAAnswerModeWindowMenu = new EtPopWindow(this,
				R.layout.item_auto_answer_menu_mode, menuWidth,
				LayoutParams.WRAP_CONTENT);
		// Clicks on the two menu item ids are routed to onClickListener_answer_mode.
		mAAnswerModeWindowMenu.setOnClickListener(onClickListener_answer_mode,
				R.id.auto_answer_mode_quick,
				R.id.auto_answer_mode_normal);
		// 设置下拉菜单背景
		mAAnswerModeWindowMenu.setAboveBackground(R.drawable.ic_menu_down);
		mAAnswerModeWindowMenu.setBelowBackground(R.drawable.spinner_bg);
	}

	/**
	 * 接听模式的默认选择
	 */
	void initAndsetupMode() {
		String mode = EtSetting.getCallAnswerMode();
		// mode_id indexes both modeArr and textArr, so the two arrays must keep the same order.
		// "normal" gives 1, and any other value, including null or "quick", gives 0, the quick
		// entries.
		int mode_id = 0;
		if (Strings.equals("normal", mode)) {
			mode_id = 1;
		}
		mAuto_anwser_mode_selected_text.setText(modeArr[mode_id]);
		mAuto_anwser_mode_info.setText(textArr[mode_id]);
	}

	/**
	 * 展示一个菜单栏，让用户选择
	 */
	private void showAnswerModeMenu() {
		// show anchors the popup to mAuto_anwser_mode_lyt.
		if (mAAnswerModeWindowMenu != null) {
			mAAnswerModeWindowMenu.show(mAuto_anwser_mode_lyt);
		}
	}

	private void menuDismiss() {
		// Relies on initWindowMenu having run in onCreate, since the window is dereferenced
		// without a null check.
		if (mAAnswerModeWindowMenu.isShowing()) {
			mAAnswerModeWindowMenu.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup whenever the screen leaves the foreground, so it is not left showing
		// over a paused activity.
		menuDismiss();
	}

}
