/*
 * Guide screen shown after registration, using the layout from the n2d library resources. When the
 * config_toMigrate string is "true", it shows either a single OK button or an OK-plus-migrate
 * pair, chosen by whether the stored migrate setting is "1"; otherwise both layouts keep their
 * layout visibility. Listeners are attached to the buttons of both layouts whatever is visible.
 * The guide text opens HelpActivity, migrate opens MigrateActivity, and either OK closes the
 * screen.
 */
package net.ot24.et.liminbao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.setting.more.HelpActivity;
import net.ot24.et.liminbao.ui.setting.other.MigrateActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;

public class RegistedGuideActivity extends BaseActivity{
	N2D_User mUser = null;

	Button  mGuide;
	TextView AboutTextView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registed_guide);
		initLigic();
	}

	/**
	 * Loads the user record, then sets layout visibility before wiring the click listeners.
	 */
	private void initLigic() {
		mUser = N2D_User.getFromDB(); 
 		migateTipHandle();
		guideHandle();
 		okHandle();
		doubleBtnHandle();
	}

	private void migateTipHandle() {
		LinearLayout aloneBtnLy = (LinearLayout)findViewById(R.id.registed_guide_btn_alone_layout);
		LinearLayout doubleBtnLy = (LinearLayout)findViewById(R.id.registed_guide_btn_double_layout);
 		String mMigetare =LogicSetting.getMigrate();

		// The config string is compared to "true"; any other value leaves both button layouts as
		// the layout file defines them.
		if ("true".equals(mContext.getString(R.string.config_toMigrate))) {
			// Migrate setting "1" shows the two-button layout with the migrate option; any other
			// value, null included, shows the single OK button.
			if (Strings.equals(mMigetare,"1")) {
 
				aloneBtnLy.setVisibility(View.GONE);
				doubleBtnLy.setVisibility(View.VISIBLE);

			} else {

				aloneBtnLy.setVisibility(View.VISIBLE);
				doubleBtnLy.setVisibility(View.GONE);
			}

		}
 	}

	private void doubleBtnHandle() {
		Button doubleOk = (Button)findViewById(R.id.registed_guide_double_ok_btn);
		doubleOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button migrate = (Button)findViewById(R.id.registed_guide_doubles_migrate_btn);
		migrate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistedGuideActivity.this, MigrateActivity.class);
				startActivity(intent);
			}
		});
	}

	private void okHandle() {
		Button ok = (Button)findViewById(R.id.registed_guide_ok_btn);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void guideHandle() {
		TextView guide = (TextView)findViewById(R.id.registed_guide_tip_btn);
		guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistedGuideActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
	}
}
