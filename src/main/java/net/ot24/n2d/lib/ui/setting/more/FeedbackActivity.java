/*
 * Collects a contact email and a suggestion, checks them, and sends them with AppFeedbackTask. On
 * success it stores a Feedback row with a short time label and clears only the suggestion box. The
 * email box offers four domain completions right after an '@' is typed; the static flag passes
 * that state between the three TextWatcher callbacks. The title bar's right button opens
 * FeedbackListActivity for a result, and coming back with result -1 empties both boxes.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Feedback;
import net.ot24.et.logic.task.AppFeedbackTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class FeedbackActivity extends BaseActivity {

	EditText mSuggestion;
	Button mCommitBtn;
	AutoCompleteTextView mUserEmail;
	ArrayAdapter<String> mAdapter = null;
	Button record;
	TextView view_title_title;

	/**
	 * Latest full contents of the email box, written on every edit and used as the prefix of the
	 * completion strings.
	 */
	String text = null;

	/**
	 * Static, so shared by all instances of this activity; true only when the character just typed
	 * is '@' and the box holds 3 to 30 characters.
	 */
	static boolean flag = false;

	public void initUi() {
		mUserEmail = (AutoCompleteTextView) findViewById(R.id.feedback_email_box);
		mSuggestion = (EditText) findViewById(R.id.feedback_edit_box);
		mCommitBtn = (Button) findViewById(R.id.feed_back_commit);
		view_title_title = (TextView) findViewById(R.id.view_title);
		record = (Button) findViewById(R.id.view_title_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);

		initUi();
		view_title_title.setText(R.string.setting_feedback);
		record.setText(getString(R.string.setting_feedback_history));
		initViewListener();
		changeListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, which FeedbackListActivity sets when left through its back
		// button or back key; the request code is not checked.
		if (resultCode == -1) {
			clearCache();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clearCache() {
		/**
		 * 从历史记录页面返回时,清空编辑框所有文字
		 */
		if (Strings.notEmpty(mSuggestion.getText().toString())
				|| Strings.notEmpty(mUserEmail.getText().toString())) {
			mSuggestion.setText("");
			mUserEmail.setText("");
		}
		mCommitBtn.setEnabled(true);
	}

	void initViewListener() {
		// The back and history ids come in pairs (layout and button) so that a tap on either one
		// reaches the same branch in the shared listener.
		int[] idArr = { R.id.view_title_back_lyt, R.id.view_title_back,
				R.id.view_title_right, R.id.view_title_right_lyt,
				R.id.feed_back_commit };
		for (int viewId : idArr) {
			findViewById(viewId).setOnClickListener(listener);
		}
		mCommitBtn.setEnabled(true);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.view_title_back_lyt
					|| viewId == R.id.view_title_back) {
				finish();
			} else if (viewId == R.id.view_title_right_lyt
					|| viewId == R.id.view_title_right) {
				startActivityForResult(new Intent(FeedbackActivity.this,
						FeedbackListActivity.class), 1);
			} else if (viewId == R.id.feed_back_commit) {
				praperCommit();
			}
		}
	};

	void changeListener() {

		mUserEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s.toString();
				// start + count is the end of the text just inserted; it is 0 only when nothing
				// lies before the cursor, e.g. after the whole box is cleared.
				if (start + count > 0) {
					int len = s.toString().length();
					if (len >= 3 && len <= 30) {
						// Typing "ab@" gives start 2 and count 1, so charAt(2) is '@' with length
						// 3: threshold becomes 3 and flag turns on.
						if (s.toString().charAt(start + count - 1) == '@') {
							mUserEmail.setThreshold(s.toString().length());
							flag = true;
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
				if (text.length() > 0
						&& mSuggestion.getText().toString().length() > 0) {
					mCommitBtn.setEnabled(true);
				} else {
					mCommitBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (flag) {
					// Runs before onTextChanged, so it sees the flag from the previous edit and
					// the old length, e.g. 3 for "ab@" just before a fourth character arrives.
					mUserEmail.setThreshold(s.toString().length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (flag) {
					String[] comp = { text + "qq.com", text + "126.com",
							text + "163.com", text + "email.com" };

					mAdapter = new ArrayAdapter<String>(
							FeedbackActivity.this,
							R.layout.item_list_down,
							comp);

					mUserEmail.setAdapter(mAdapter);
				}
			}

		});

		mSuggestion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mSuggestion.getText().toString().length() > 0
						&& mUserEmail.getText().toString().length() > 0) {
					mCommitBtn.setEnabled(true);
				} else {
					mCommitBtn.setEnabled(true);
				}
			}
		});

	}

	void praperCommit() {

		// This local flag hides the static field of the same name and holds the code from
		// isInputErrorTip.
		int flag = isInputErrorTip();
		String warning = null;
		if (flag == 1) {
			warning = getString(R.string.setting_feedback_email_empty);
		} else if (flag == 2) {
			warning = getString(R.string.setting_feedback_invaild_email);
		} else if (flag == 3) {
			warning = getString(R.string.setting_feedback_content);
		} else if (flag == 4) {
			warning = getString(R.string.setting_feedback_content);
		} else {
			// The suggestion is stored as history and cleared only once the task succeeds. The
			// email stays for the next submission.
			startCommitTask();
			return;
		}
		D.tl(FeedbackActivity.this, warning);

	}

	int isInputErrorTip() {

		// The codes are 1 for an empty email, 2 for a malformed one and 3 for a suggestion under 5
		// characters; anything else gives 0.
		int error = mUserEmail.getText().toString().length() == 0 ? 1
				: !checkMailInput(mUserEmail.getText().toString()) ? 2
				: mSuggestion.getText().toString().length() < 5 ? 3
						: ((mUserEmail.getText().toString().length() == 5 && mSuggestion
								.getText().toString().length() < 5) ? 4 : 0);

		return error;
	}

	boolean checkMailInput(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	void startCommitTask() {
		new AppFeedbackTask(FeedbackActivity.this, mUserEmail.getText()
				.toString(), mSuggestion.getText().toString())
				.execute(new AppFeedbackTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						// Must run before the suggestion box is cleared, since saveToDB reads the
						// text from both boxes.
						saveToDB();
						mSuggestion.setText("");
						D.tl(FeedbackActivity.this, msg);
					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onError(String source, String msg, String tips) {
						// The tips text is shown when it is not empty; otherwise the error message
						// is used.
						D.tl(FeedbackActivity.this, Strings.notEmpty(tips) ? tips : msg);
					}
				});

	}

	void saveToDB() {

		Feedback feedback = new Feedback();
		Date curDate = new Date();
		String date = getTime(curDate);
		feedback.setEmail(mUserEmail.getText().toString());
		feedback.setSuggestion(mSuggestion.getText().toString());
		// The record stores the formatted label from getTime, not a raw timestamp.
		feedback.setData(date);
		feedback.setUid(LogicSetting.getUid());

		Et.DB.save(feedback);
	}

	private String getTime(Date date) {
		// Today and yesterday use a localized word plus hour:minute; older dates use month-day,
		// two spaces, then the time, e.g. 5 March 09:07 gives "3-5  09:07".
		String todySDF = getString(R.string.tody) + " HH:mm";
		String yesterDaySDF = getString(R.string.yesterday) + " HH:mm";
		String otherSDF = "M-d  HH:mm";
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		SimpleDateFormat sfd = null;
		String time = null;

		Date now = new Date();
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(now);
		// Only the hour and minute are reset, so at 14:30:15 the boundary is 00:00:15 today;
		// after() is strict, so a time exactly on the boundary falls to the next check.
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		if (mCalendar.after(nowCalendar)) { // today
			sfd = new SimpleDateFormat(todySDF);
			time = sfd.format(date);
		} else {
			// Moving the same boundary back one day marks the start of yesterday; anything not
			// after it uses the month-day format.
			nowCalendar.add(Calendar.DATE, -1);
			if (mCalendar.after(nowCalendar)) { // yesterday
				sfd = new SimpleDateFormat(yesterDaySDF);
				time = sfd.format(date);
			} else {
				sfd = new SimpleDateFormat(otherSDF);
				time = sfd.format(date);
			}
		}
		return time;
	}

}
