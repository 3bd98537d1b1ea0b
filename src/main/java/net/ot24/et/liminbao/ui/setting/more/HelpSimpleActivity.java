/*
 * Shows plain help text, loaded from a raw resource, in a single TextView on a window without a
 * title bar.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.ResourceUtils;

/**
 * 简单帮助提示
 *
 */
public class HelpSimpleActivity extends BaseActivity {

	private TextView HelpTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_help_simple);

		initHelpView();
	}

	/**
	 * 初始化帮助界面
	 */
	private void initHelpView() {
		// The view is looked up after setContentView has set the layout that contains it.
		HelpTextView = (TextView) findViewById(R.id.help_text);

		ResourceUtils mResourceUtils = new ResourceUtils(
				this);
		String help = mResourceUtils
				.getStringFromRawResource(R.raw.help_simple_txt);
		HelpTextView.setText(help);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
