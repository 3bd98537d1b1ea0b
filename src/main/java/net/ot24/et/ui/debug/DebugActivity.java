/*
 * Log viewer with two modes, chosen by the boolean extra "EtCallBaseImp.AllLogs". With the extra
 * set, it shows every log and adds a button per LogType plus one untagged button; a click switches
 * the view to that type and a long click clears it. Without the extra, it shows the ERRORCODE log,
 * and its single button emails that log file together with the uncaught-exception log. A LogDebug
 * listener appends new entries for the selected type until onDestroy removes it.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.log.LogDebug;
import net.ot24.et.log.LogDebug.LogListener;
import net.ot24.et.log.LogDebug.LogType;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EmailSender;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class DebugActivity extends BaseActivity implements OnClickListener, OnLongClickListener {
	private LinearLayout linearLayoutButtons;
	private TextView logTextView;
	private ScrollView scrollView;
	private List<Button> allButton = new ArrayList<Button>();
	private boolean allLogs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EtR.getLayoutId("et_activity_debug"));
		linearLayoutButtons = (LinearLayout) findViewById(EtR.getId("debug_LinearLayout_buttons"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		allLogs = this.getIntent().getBooleanExtra(
				"EtCallBaseImp.AllLogs", false);
		// Created in both modes. It has no tag, so onClick and onLongClick treat it as the
		// null-type button.
		Button abutton = new Button(mContext);

		if (allLogs) {
			for (LogType type : LogType.values()) {
				Button button = new Button(mContext);
				button.setText(type.name());
				button.setOnClickListener(this);
				button.setOnLongClickListener(this);
				button.setTag(type);
				allButton.add(button);
				linearLayoutButtons.addView(button, lp);
			}
			abutton.setText(Runtimes.getContext().getString(EtR.getStringId("debug_all")));
		} else {
			abutton.setText("发送邮件反馈问题");
		}
		abutton.setOnClickListener(this);
		abutton.setOnLongClickListener(this);
		allButton.add(abutton);
		linearLayoutButtons.addView(abutton, lp);

		logTextView = (TextView) findViewById(EtR.getId("debug_log"));
		scrollView = (ScrollView) findViewById(EtR.getId("debug_scrollView"));
		if (allLogs) {
			logTextView.setText(LogDebug.getLog(null));
		} else {
			logTextView.setText(LogDebug.getLog(LogType.ERRORCODE));
		}
		LogDebug.setListener(new LogListener() {

			@Override
			public void addlog(LogType logType, final String log) {
				// nowLogType starts null and only setLogtext changes it, so before a type button
				// is clicked an entry is appended only when its logType is null. The append is
				// posted through mHandler rather than run on the caller's thread.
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
			// Scrolling again when focus arrives brings the newest text set in onCreate into view.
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
		if (allLogs) {
			Object o = v.getTag();
			// The untagged button maps to a null type, the same value onCreate passes to getLog in
			// all-logs mode.
			if (o == null) {
				setLogtext(null);
			} else {
				LogType type = (LogType) o;
				setLogtext(type);
			}
			setSecectButtonTextColor(v);
			scrollView.fullScroll(View.FOCUS_DOWN);
			
		} else {
			// In single-button mode a click always sends mail, attaching the ERRORCODE log file
			// and the file named UncaughtException.log.
			File attachment1 = LogDebug.getLogFile(LogType.ERRORCODE.name());
			File attachment2 = LogDebug.getLogFile("UncaughtException.log");
			EmailSender.send(this, new File[]{attachment1, attachment2});
		}
		
	}

	/**
	 * Marks the pressed button red and every other button in allButton black, so the highlight
	 * follows the last click or long click.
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
		// Long click works in both modes. A tagged button clears that type's log, the untagged one
		// clears with a null type, and the view is emptied either way.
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
