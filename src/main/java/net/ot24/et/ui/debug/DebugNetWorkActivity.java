/*
 * Log viewer that reuses the debug layout. It opens with the text of LogDebug.getLog(null) and
 * registers a LogDebug listener that appends entries of the selected type until onDestroy removes
 * it. Clicking a button tagged with a LogType shows that type and highlights the button. A long
 * click clears that type, or clears with null for an untagged view, and empties the text.
 */
package net.ot24.et.ui.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.log.LogDebug;
import net.ot24.et.log.LogDebug.LogListener;
import net.ot24.et.log.LogDebug.LogType;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class DebugNetWorkActivity extends BaseActivity implements OnClickListener, OnLongClickListener {
	private LinearLayout linearLayoutButtons;
	private TextView logTextView;
	private ScrollView scrollView;
	private List<Button> allButton = new ArrayList<Button>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EtR.getLayoutId("et_activity_debug"));
		linearLayoutButtons = (LinearLayout) findViewById(EtR.getId("debug_LinearLayout_buttons"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		logTextView = (TextView) findViewById(EtR.getId("debug_log"));
		scrollView = (ScrollView) findViewById(EtR.getId("debug_scrollView"));
		logTextView.setText(LogDebug.getLog(null));
		LogDebug.setListener(new LogListener() {

			@Override
			public void addlog(LogType logType, final String log) {
				// nowLogType is null until a click calls setLogtext, so before then only entries
				// with a null logType are appended. The append is posted through mHandler instead
				// of running on the logging caller's thread.
				if (nowLogType == logType) {
					mHandler.post(new Runnable() {
						public void run() {
							logTextView.setText(logTextView.getText().toString()
									+ "\n\n" + log);
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Scrolls to the end once the window gains focus, so the newest text is in view.
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogDebug.setListener(null);
	}

	@Override
	public void onClick(View v) {
		Object o = v.getTag();
		if (o == null) {
			setLogtext(null);
		} else {
			LogType type = (LogType) o;
			setLogtext(type);
		}
		setSecectButtonTextColor(v);
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	/**
	 * Turns the clicked view red and every other button in allButton black.
	 */
	private void setSecectButtonTextColor(View v) {
		for (Button b : allButton) {
			if (b == v) {
				b.setTextColor(Color.RED);
			} else {
				b.setTextColor(Color.BLACK);
			}
		}
	}

	LogType nowLogType;

	private void setLogtext(LogType type) {
		nowLogType = type;
		logTextView.setText(LogDebug.getLog(type));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click follows it.
		Object o = v.getTag();
		if (o == null) {
			LogDebug.clearLog(null);
		} else {
			LogType type = (LogType) o;
			LogDebug.clearLog(type);
		}
		logTextView.setText("");
		setSecectButtonTextColor(v);
		D.t(mContext, Runtimes.getContext().getString(EtR.getStringId("debug_clear")));
		return true;
	}

}
