/*
 * Settings screen for call behaviour: it reads the saved call tactic, auto-answer flag, echo
 * cancellation, audio quality and gain-control mode, shows them, and writes each change straight
 * back through LogicSetting or SelfCallModule. onCreate binds the views, builds three popup menus,
 * fills in the current values and only then attaches the listeners. Picking an item in a popup
 * runs one of three click handlers, which close the popups, store the choice and redraw the
 * matching label. The popups are shared state that menuDismiss touches, so they must exist before
 * any handler or onPause runs.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtCall;
import net.ot24.n2d.lib.R;
import net.ot24.et.logic.call.service.code.SelfCallModule;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.widget.EtPopWindow;
import net.ot24.et.utils.D;
import net.ot24.et.utils.UnitTransformUtil;

public class HigherSettingActivity extends BaseActivity {
	TextView title;
	LinearLayout back;
	CheckBox mAutoAnswerCheckBox;
	boolean isAutoanswer;
	RelativeLayout mClickLyt;
	ImageView mSelectImg;
	LinearLayout higher_voice_quality_lay;
	RelativeLayout higher_voice_quality_rly;
	RelativeLayout volume_control_rly;
	RelativeLayout higher_echo_cancellation;
	TextView higher_voice_quality_selected_text;
	TextView higher_voice_quality_info;
	TextView volume_buff_control_selected_text;
	TextView volume_control_info;
	TextView higher_echo_cancellation_info;
	CheckBox higher_echo_cancellation_checkbox;
	LinearLayout volume_control_ly;
	TextView mChangeFlow;
	Button mBack;
	TextView mCallDeclare;
	/**
	 * Row descriptions by call-tactic index. Entry i must stay paired with modeArr[i], and both
	 * follow the order set in initAndsetupMode: wifi3g, wifiOnly, noUse, auto.
	 */
	int[] textArr = { R.string.setting_highersetting_3gwifi_text,
			R.string.setting_highersetting_wifi_text,
			R.string.setting_highersetting_disuse_text,
			R.string.setting_highersetting_auto_text };
	/**
	 * Short labels for the same four indexes as textArr.
	 */
	int[] modeArr = { R.string.setting_highersetting_3gwifi_ctrl,
			R.string.setting_highersetting_wifi_ctrl,
			R.string.setting_highersetting_disuse,
			R.string.setting_highersetting_auto };
	/**
	 * Last tactic chosen on this screen; onClickListener overwrites it and then persists it.
	 */
	private EtCall.CallTactics mCallStyle;
	LinearLayout pop_lyt_id;
	EtPopWindow mWindowMenu;
	EtPopWindow mVoiceQualityWindowMenu;
	EtPopWindow mVolumeControlWindowMenu;

	/**
	 * Looks up every view in the content layout, so it has to run after setContentView and before
	 * anything that uses these fields.
	 */
	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		higher_voice_quality_selected_text = (TextView) findViewById(R.id.higher_voice_quality_selected_text);
		volume_buff_control_selected_text = (TextView) findViewById(R.id.volume_buff_control_selected_text);
		higher_echo_cancellation_checkbox = (CheckBox) findViewById(R.id.higher_echo_cancellation_checkbox);
		higher_voice_quality_lay = (LinearLayout) findViewById(R.id.higher_voice_quality_lay);
		mAutoAnswerCheckBox = (CheckBox) findViewById(R.id.auto_anwser_item_checkbox);
		mClickLyt = (RelativeLayout) findViewById(R.id.higher_click_lyt);
		mSelectImg = (ImageView) findViewById(R.id.heighersetting_select_img);
		higher_voice_quality_rly = (RelativeLayout) findViewById(R.id.higher_voice_quality);
		higher_voice_quality_info = (TextView) findViewById(R.id.higher_voice_quality_info);
		volume_control_rly = (RelativeLayout) findViewById(R.id.volume_buff_control_rly);
		volume_control_ly = (LinearLayout) findViewById(R.id.volume_buff_control_lay);
		volume_control_info = (TextView) findViewById(R.id.volume_buff_control_info);
		higher_echo_cancellation = (RelativeLayout) findViewById(R.id.higher_echo_cancellation);
		higher_echo_cancellation_info = (TextView) findViewById(R.id.higher_echo_cancellation_info);
		mChangeFlow = (TextView) findViewById(R.id.heighersetting_flow);
		mCallDeclare = (TextView) findViewById(R.id.call_mode_declare);
		pop_lyt_id = (LinearLayout) findViewById(R.id.pop_lyt_id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_highersetting);
		initUi();
		// initView needs mChangeFlow and mCallDeclare from initUi, and it builds the popups that
		// the row listeners later open.
		initView();
		initBackBtn();
		isAutoanswer = LogicSetting.isAutoAnswer();
		mCallStyle = LogicSetting.getCallTactics();
		// The stored values are applied before setListener attaches the change listeners, so these
		// setChecked calls do not trigger a save back into settings.
		mAutoAnswerCheckBox.setChecked(isAutoanswer);
		setEchoCancellation();
		setAudioQuality();
		setVolumeControl();
		// When the guide type config is "v3", the voice quality row and its description are
		// hidden, so that popup cannot be opened.
		if ("v3".equals(getString(R.string.config_guide_type))) {
			higher_voice_quality_rly.setVisibility(View.GONE);
			higher_voice_quality_info.setVisibility(View.GONE);
		}
		setListener();
	}

	/**
	 * Both the back container and the back button close the screen.
	 */
	private void initBackBtn() {
		title.setText(getString(R.string.call_setting_title));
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

	}

	private void setEchoCancellation() {
		higher_echo_cancellation_checkbox.setChecked(SelfCallModule
				.isEchoOn(mContext));
	}

	/**
	 * Maps the stored quality to a label: 0 shows standard and 1 shows HD. Any other value leaves
	 * the label unchanged.
	 */
	private void setAudioQuality() {
		D.i("getAudioQuality:"
				+ SelfCallModule.getAudioQuality(mContext));
		switch (SelfCallModule.getAudioQuality(mContext)) {
		case 0:
			higher_voice_quality_selected_text
					.setText(getString(R.string.setting_standard));

			break;
		case 1:
			higher_voice_quality_selected_text
					.setText(getString(R.string.setting_hd));
			break;
		}
	}

	/**
	 * Shows the stored gain-control mode as one of four labels. The MIDDLE case uses the calla_in
	 * string.
	 */
	private void setVolumeControl() {
		switch (SelfCallModule.getAgcMode(mContext)) {
		case CLOSE:
			volume_buff_control_selected_text
					.setText(getString(R.string.setting_close));
			break;
		case SMALL:
			volume_buff_control_selected_text
					.setText(getString(R.string.setting_min));
			break;
		case MIDDLE:
			volume_buff_control_selected_text
					.setText(getString(R.string.calla_in));
			break;
		case LARGE:
			volume_buff_control_selected_text
					.setText(getString(R.string.setting_max));
			break;
		}
	}

	private void initView() {
		initAndsetupMode(LogicSetting.getCallTactics());
		initWindowMenu();
	}

	void setListener() {
		// Each toggle is saved as soon as it changes; there is no confirm step.
		mAutoAnswerCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						LogicSetting.setAutoAnswer(isChecked);
					}
				});
		higher_echo_cancellation_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SelfCallModule.setEchoOn(mContext, isChecked);

					}
				});

		// Tapping each of the three rows opens its own popup, anchored to the matching layout.
		mClickLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		higher_voice_quality_rly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showVoiceQualityMenu();

			}
		});
		volume_control_rly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showVolumeControlMenu();
			}
		});
	}

	/**
	 * Handles the call-tactic popup. Each of the four items maps to one tactic, closes the popups
	 * and logs an event. A click on any other view returns before anything is saved or enabled.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCallStyle = EtCall.CallTactics.noUse;
			if (v.getId() == R.id.higher_multi_item) {
				mCallStyle = EtCall.CallTactics.wifi3g;
				menuDismiss();
				Et.Log.onEvent(HigherSettingActivity.this, "sqt053");
			} else if (v.getId() == R.id.higher_wifi_item) {
				mCallStyle = EtCall.CallTactics.wifiOnly;
				menuDismiss();
				Et.Log.onEvent(HigherSettingActivity.this, "sqt054");
			} else if (v.getId() == R.id.higher_unuse_item) {
				mCallStyle = EtCall.CallTactics.noUse;
				menuDismiss();
				Et.Log.onEvent(HigherSettingActivity.this, "sqt055");
			} else if (v.getId() == R.id.higher_auto_item) {
				mCallStyle = EtCall.CallTactics.auto;
				menuDismiss();
				Log.i("see", "选择自动拨号优化");
			} else {
				return;
			}
			// The tactic is stored first. SIP calling is then enabled only when the tactic reports
			// isUseSip, and the labels are redrawn. For example, choosing wifiOnly saves it, sets
			// SIP from wifiOnly.isUseSip() and shows the index 1 texts.
			LogicSetting.setCallTactics(mCallStyle);
			if (mCallStyle.isUseSip()) {
				EtVoip.setSipCallEnabled(true);
			} else {
				EtVoip.setSipCallEnabled(false);
			}
			initAndsetupMode(mCallStyle);
		}
	};

	/**
	 * Builds the three popups with one shared width (160 dp converted to pixels) and wrap-content
	 * height. Each popup is wired to the item ids its listener checks, and all three use the same
	 * pair of above and below backgrounds.
	 */
	void initWindowMenu() {
		int menuWidth = UnitTransformUtil.dip2px(this, 160.0F);
		mWindowMenu = new EtPopWindow(this,
				R.layout.setting_higher_item_menu_oem, menuWidth,
				LayoutParams.WRAP_CONTENT);

		mWindowMenu.setOnClickListener(onClickListener, R.id.higher_auto_item,
				R.id.higher_multi_item, R.id.higher_wifi_item,
				R.id.higher_unuse_item);
		mWindowMenu.setAboveBackground(R.drawable.ic_menu_down);
		mWindowMenu.setBelowBackground(R.drawable.spinner_bg);

		mVoiceQualityWindowMenu = new EtPopWindow(this,
				R.layout.setting_higher_item_menu_vq, menuWidth,
				LayoutParams.WRAP_CONTENT);
		mVoiceQualityWindowMenu.setOnClickListener(onClickListener_vq,
				R.id.higher_vq_h, R.id.higher_vq_n);
		mVoiceQualityWindowMenu.setAboveBackground(R.drawable.ic_menu_down);
		mVoiceQualityWindowMenu.setBelowBackground(R.drawable.spinner_bg);

		mVolumeControlWindowMenu = new EtPopWindow(this,
				R.layout.setting_higher_item_menu_volume, menuWidth,
				LayoutParams.WRAP_CONTENT);
		mVolumeControlWindowMenu
				.setOnClickListener(onClickListener_volume,
						R.id.volume_close_item, R.id.volume_small_item,
						R.id.volume_middle_item, R.id.volume_large_item);
		mVolumeControlWindowMenu.setAboveBackground(R.drawable.ic_menu_down);
		mVolumeControlWindowMenu.setBelowBackground(R.drawable.spinner_bg);
	}

	/**
	 * Voice-quality popup: the HD item stores 1 and the normal item stores 0. setAudioQuality then
	 * reads the stored value back to refresh the label.
	 */
	View.OnClickListener onClickListener_vq = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popups are closed first, so even a click on an unknown id leaves the menu
			// closed.
			menuDismiss();
			D.i("v.getId():"
					+ v.getId()
					+ "       " + R.id.higher_vq_h + "          "
					+ R.id.higher_vq_n);
			if (v.getId() == R.id.higher_vq_h) {
				SelfCallModule.setAudioQuality(mContext, 1);
			} else if (v.getId() == R.id.higher_vq_n) {
				SelfCallModule.setAudioQuality(mContext, 0);
			} else {
				return;
			}
			setAudioQuality();
		}
	};

	/**
	 * Gain-control popup: each of the four items stores the matching AgcMode. setVolumeControl
	 * then redraws the label from the stored value.
	 */
	View.OnClickListener onClickListener_volume = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuDismiss();
			if (v.getId() == R.id.volume_close_item) {
				SelfCallModule.setAgcMode(mContext, SelfCallModule.AgcMode.CLOSE);
			} else if (v.getId() == R.id.volume_small_item) {
				SelfCallModule.setAgcMode(mContext, SelfCallModule.AgcMode.SMALL);
			} else if (v.getId() == R.id.volume_middle_item) {
				SelfCallModule.setAgcMode(mContext, SelfCallModule.AgcMode.MIDDLE);
			} else if (v.getId() == R.id.volume_large_item) {
				SelfCallModule.setAgcMode(mContext, SelfCallModule.AgcMode.LARGE);
			} else {
				return;
			}
			setVolumeControl();
		}
	};

	/**
	 * Turns a tactic into an index into modeArr and textArr, then shows both texts.
	 */
	void initAndsetupMode(EtCall.CallTactics flag) {
		int index = 0;
		switch (flag) {
		case wifi3g:
			index = 0;
			break;
		case wifiOnly:
			index = 1;
			break;
		case noUse:
			index = 2;
			break;
		case auto:
			index = 3;
			break;
		// Any tactic not listed above keeps index 0 and shows the wifi3g texts.
		default:
			break;
		}
		mChangeFlow.setText(modeArr[index]);
		mCallDeclare.setText(textArr[index]);
	}

	/**
	 * The null check skips the popup if a tap arrives before initWindowMenu has run.
	 */
	private void showMenu() {
		if (mWindowMenu != null) {
			mWindowMenu.show(pop_lyt_id);
		}
	}

	private void showVoiceQualityMenu() {
		if (mVoiceQualityWindowMenu != null) {
			mVoiceQualityWindowMenu.show(higher_voice_quality_lay);
		}
	}

	private void showVolumeControlMenu() {
		if (mVolumeControlWindowMenu != null) {
			mVolumeControlWindowMenu.show(volume_control_ly);
		}
	}

	/**
	 * Closes whichever popups are open. Unlike the show methods it does not check for null, so it
	 * relies on initWindowMenu having built all three.
	 */
	private void menuDismiss() {
		if (mWindowMenu.isShowing()) {
			mWindowMenu.dismiss();
		}
		if (mVoiceQualityWindowMenu.isShowing()) {
			mVoiceQualityWindowMenu.dismiss();
		}
		if (mVolumeControlWindowMenu.isShowing()) {
			mVolumeControlWindowMenu.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the popups on pause means no popup is left showing when the screen is left.
		menuDismiss();
	}

}
