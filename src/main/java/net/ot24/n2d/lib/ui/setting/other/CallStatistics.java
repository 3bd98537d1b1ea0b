package net.ot24.n2d.lib.ui.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;

/**
 * 拨打统计：说明后进入通话估算
 */
public class CallStatistics extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_statistics);
		((TextView) findViewById(R.id.view_title)).setText(R.string.call_statistics_title);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.view_title_back).setOnClickListener(back);
		findViewById(R.id.view_title_back_lyt).setOnClickListener(back);
		findViewById(R.id.call_statistics_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CallStatistics.this, CallCount.class));
				finish();
			}
		});
	}
}
