package net.ot24.n2d.lib.ui.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;

/**
 * 拨打统计：说明后进入通话估算
 */
public class CallStatistics extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_statistics);
		TitleViewUtil.set(this, getString(R.string.call_statistics_title), getString(R.string.btn_back), null, null);
		findViewById(R.id.call_statistics_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CallStatistics.this, CallCount.class));
				finish();
			}
		});
	}
}
