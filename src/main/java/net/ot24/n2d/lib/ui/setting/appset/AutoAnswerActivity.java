/*
 * Controls the auto-answer switch and the choice between its quick and normal modes. onCreate
 * fills the mode label and info text from EtSetting, builds the popup menu, wires the back
 * controls, sets the checkbox from LogicSetting and only then attaches listeners, so the initial
 * setChecked writes nothing back. Toggling the checkbox saves the flag and shows or hides the mode
 * row. Tapping the row opens the popup, whose handler saves "quick" or "normal" and refreshes the
 * label. The popup is dismissed when the activity pauses.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.widget.EtPopWindow;
import net.ot24.util.Strings;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;

/**
 * 
 * @Title: AutoAnswerActivity.java 
 * @Description: 自动接听
 */
public class AutoAnswerActivity extends BaseActivity {

    LinearLayout back;
    Button mBack;
    TextView title;
    CheckBox mAutoAnswerCheckBox;
    // whether use auto answer
    boolean isAutoanswer;
    TextView mAuto_anwser_mode_selected_text;
    TextView mAuto_anwser_mode_info;
    RelativeLayout mAuto_anwser_mode_rly;
    EtPopWindow mAnswerModeWindowMenu;
    LinearLayout mAuto_anwser_mode_lyt;
    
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
        mAutoAnswerCheckBox = (CheckBox) findViewById(R.id.auto_anwser_item_checkbox);
        mAuto_anwser_mode_selected_text = ((TextView) findViewById(R.id.auto_anwser_mode_selected_text));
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
        setAutoAnswerControl();
        setListener();
    }

    private void initBackBtn() {
        title.setText(getString(R.string.setting_call_setting));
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

    /**
     * Re-reads the stored flag rather than trusting the checkbox, so the mode row and info line
     * always follow what was saved. When called from the listener, setChecked gets the value just
     * saved, so the box does not change and its listener is not fired again.
     */
    private void setAutoAnswerControl() {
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
     * Maps the stored mode to a label. Any value other than "normal" or "quick" leaves the label
     * as it was.
     */
    private void setAutoAnswerMode() {
        String mode = EtSetting.getCallAnswerMode();
        if (Strings.equals("normal", mode)) {
            mAuto_anwser_mode_selected_text.setText(getString(R.string.auto_call));
        } else if (Strings.equals("quick", mode)) {
            mAuto_anwser_mode_selected_text.setText(getString(R.string.auto_call_fast));
        }
    }

    /**
     * Must run after initUi, since both helpers use views that method looks up.
     */
    private void initView() {
        initAndsetupMode();
        initWindowMenu();
    }

    void setListener() {

        mAutoAnswerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogicSetting.setAutoAnswer(isChecked);
                setAutoAnswerControl();
            }
        });

        mAuto_anwser_mode_rly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnswerModeMenu();
            }
        });
    }

    void initWindowMenu() {
        // The 160dp width is converted to pixels, so the menu keeps the same physical width across
        // screen densities.
        int menuWidth = UnitTransformUtil.dip2px(this, 160);
        mAnswerModeWindowMenu = new EtPopWindow(this, R.layout.item_auto_answer_menu_mode, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAnswerModeWindowMenu.setOnClickListener(onClickListener_answer_mode, R.id.auto_answer_mode_quick, R.id.auto_answer_mode_normal);
        mAnswerModeWindowMenu.setAboveBackground(R.drawable.ic_menu_down);
        mAnswerModeWindowMenu.setBelowBackground(R.drawable.spinner_bg);
    }

    /**
     * Any stored mode other than "normal", including null, falls back to tag 0, the quick mode.
     * For example, "normal" gives tag 1 and selects the second entry of both arrays.
     */
    void initAndsetupMode() {
        int tag = 0;
        String mode = EtSetting.getCallAnswerMode();
        if (Strings.equals("normal", mode)) {
            // normal
            tag = 1;
        } else {
            // quick
            tag = 0;
        }
        mAuto_anwser_mode_selected_text.setText(modeArr[tag]);
        mAuto_anwser_mode_info.setText(textArr[tag]);
    }

    private void showAnswerModeMenu() {
        // The menu is shown anchored to the mode layout. The null check covers a click arriving
        // before initWindowMenu has run.
        if (mAnswerModeWindowMenu != null)
            mAnswerModeWindowMenu.show(mAuto_anwser_mode_lyt);
    }

    View.OnClickListener onClickListener_answer_mode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first, so the menu closes even for an unrecognized view id; that case then
            // returns without saving.
            menuDismiss();
            if (v.getId() == R.id.auto_answer_mode_quick) {
                EtSetting.setCallAnswerMode("quick");
            } else if (v.getId() == R.id.auto_answer_mode_normal) {
                EtSetting.setCallAnswerMode("normal");
            } else {
                // do nothing
                return;
            }
            setAutoAnswerMode();
        }
    };

    private void menuDismiss() {
        // Guarded by isShowing so that dismiss is called only on a visible popup. This relies on
        // initWindowMenu having created the popup in onCreate.
        if (mAnswerModeWindowMenu.isShowing()) {
            mAnswerModeWindowMenu.dismiss();
        }
    }
    
    @Override
    protected void onPause () {
    	super.onPause();
    	// Closes the popup so it is not left showing when the activity leaves the foreground.
    	menuDismiss();
    }
}
