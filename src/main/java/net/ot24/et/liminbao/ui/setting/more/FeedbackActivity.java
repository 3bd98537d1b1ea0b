/*
 * Collects an email and a suggestion, validates them and submits them through FeedbackTask.
 * onCreate binds views, labels the title bar, routes the back, history and commit controls to one
 * shared click listener and attaches text watchers. The email watcher offers domain completions
 * once '@' is typed, using the text field and the static flag shared across its three callbacks.
 * On success the pair is saved as a Feedback record with a relative time label and the suggestion
 * is cleared. A RESULT_OK from the history screen clears both fields.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Feedback;
import net.ot24.et.logic.task.FeedbackTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

/**
 * 意见反馈。
 * <p>(组成:输入 email，内容)</p>
 */
public class FeedbackActivity extends BaseActivity {

    AutoCompleteTextView mUserEmail;

    EditText             mSuggestion;

    Button               mCommitBtn;

    TextView             view_title_title;

    Button               record;

    ArrayAdapter<String> mAdapter = null;

    /**
     * Latest full email text, written in onTextChanged and read in afterTextChanged to build the
     * completion list.
     */
    String               text     = null;

    /**
     * Static, so the value is shared by every instance of this activity; true only while the last
     * typed character is '@' and the length is 3 to 30.
     */
    static boolean       flag     = false;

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
        // Only resultCode is checked, so any child screen returning RESULT_OK clears the form;
        // here only the history screen is started for a result.
        if (resultCode == RESULT_OK) {
            clearCache();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void clearCache() {
        // The check only skips redundant setText calls; the commit button is re-enabled either
        // way.
        if (Strings.notEmpty(mSuggestion.getText().toString()) || Strings.notEmpty(mUserEmail.getText().toString())) {
            mSuggestion.setText("");
            mUserEmail.setText("");
        }
        mCommitBtn.setEnabled(true);
    }

    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.view_title_back_lyt:
            case R.id.view_title_back:
                finish();
                break;

            case R.id.view_title_right_lyt:
            case R.id.view_title_right:
                // Request code 1; the returned result is handled in onActivityResult.
                startActivityForResult(new Intent(FeedbackActivity.this, FeedbackListActivity.class), 1);
                break;

            case R.id.feed_back_commit:
                praperCommit();
                break;
            }
        }
    };

    void initViewListener() {
        // Each title control's wrapper layout and its inner button get the same listener, so
        // tapping either area works.
        int idArr[] = new int[] { R.id.view_title_back_lyt, R.id.view_title_back, R.id.view_title_right, R.id.view_title_right_lyt,
                R.id.feed_back_commit };
        for (int id : idArr) {
            findViewById(id).setOnClickListener(listener);
        }
        mCommitBtn.setEnabled(true);
    }

    void changeListener() {

        mUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();

                // start + count is the end of the inserted text; 0 means nothing was inserted past
                // the start, for example after clearing the field.
                if ((start + count > 0)) {
                    int len = s.toString().length();
                    if (3 <= len && len <= 30) {
                        // Example: typing "ab@" gives start=2, count=1 and len=3; the character at
                        // index 2 is '@', so flag becomes true and the threshold becomes 3.
                        if (s.toString().charAt(start + count - 1) == '@') {
                            // A threshold equal to the current length lets the dropdown open for
                            // the text already typed without waiting for more characters.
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

                if ((text.length() > 0) && (mSuggestion.getText().toString().length() > 0)) {
                    mCommitBtn.setEnabled(true);
                } else {
                    mCommitBtn.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // While flag from the previous edit is still true, the threshold follows the
                // length before this edit.
                if (flag) {
                    mUserEmail.setThreshold(s.toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag) {
                    String[] comp = { text + "qq.com", text + "126.com", text + "163.com", text + "email.com" };
                    mAdapter = new ArrayAdapter<String>(FeedbackActivity.this, R.layout.item_list_down, comp);
                    mUserEmail.setAdapter(mAdapter);
                }
            }
        });

        mSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((mSuggestion.getText().toString().length() > 0) && (mUserEmail.getText().toString().length() > 0)) {
                    mCommitBtn.setEnabled(true);
                } else {
                    mCommitBtn.setEnabled(true);
                }
            }
        });

    }

    /** 准备提交 */
    void praperCommit() {
        // This local flag hides the static field of the same name and holds the code from
        // isInputErrorTip.
        int flag = isInputErrorTip();
        String warning;
        if (flag == 1) { // 邮箱为空
            warning = getString(R.string.setting_feedback_email_empty);
        } else if (flag == 2) { // 输入错误
            warning = getString(R.string.setting_feedback_invaild_email);
        } else if (flag == 3) { // 输入错误
            warning = getString(R.string.setting_feedback_content);
        } else if (flag == 4) { // 输入错误
            warning = getString(R.string.setting_feedback_content);
        } else {// 正确提交
            // The suggestion is stored as history and cleared only once the task succeeds. The
            // email is kept for the next submission.
            startCommitTask();
            return;
        }
        // Reached only for a nonzero code; a valid form returns early above.
        D.tl(this, warning);
    }

    /**
     * Returns 1 when the email is empty, 2 when the email format is invalid and 3 when the content
     * has fewer than 5 characters. A well-formed email with content of 5 or more characters
     * returns 0.
     */
    int isInputErrorTip() {
        if (mUserEmail.getText().toString().length() == 0) {
            return 1;
        } else if (!checkMailInput(mUserEmail.getText().toString())) {
            return 2;
        } else if (mSuggestion.getText().toString().length() < 5) {
            return 3;
        } else if (mUserEmail.getText().toString().length() == 5 && mSuggestion.getText().toString().length() < 5) {
            return 4;
        }
        return 0;
    }

    /** 验证邮箱 */
    boolean checkMailInput(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = java.util.regex.Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    void startCommitTask() {
        // The task receives the email and suggestion as they are at the moment of submission.
        FeedbackTask task = new FeedbackTask(this, mUserEmail.getText().toString(), mSuggestion.getText().toString());
        task.execute(new FeedbackTask.NetListener() {

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess(String msg) {
                // saveToDB reads the fields again when the callback runs, so it must come before
                // the suggestion is cleared, or the stored suggestion would be empty.
                saveToDB();
                mSuggestion.setText("");
                D.tl(FeedbackActivity.this, msg);
            }

            @Override
            public void onError(String code, String title, String msg) {
                // Shows the message, or the title when the message is empty.
                D.tl(FeedbackActivity.this, Strings.notEmpty(msg) ? msg : title);
            }
        });
    }

    /** 保存到数据库 */
    void saveToDB() {
        Feedback feedback = new Feedback();
        Date curDate = new Date();
        String date = getTime(curDate);
        feedback.setEmail(mUserEmail.getText().toString());
        feedback.setSuggestion(mSuggestion.getText().toString());
        feedback.setData(date);
        feedback.setUid(LogicSetting.getUid());
        Et.DB.save(feedback);
    }

    private String getTime(Date date) {

        // The today and yesterday labels come from string resources and are prefixed to an
        // hour:minute pattern.
        String todySDF = getString(R.string.tody) + " HH:mm";
        String yesterDaySDF = getString(R.string.yesterday) + " HH:mm";
        String otherSDF = "M-d  HH:mm";

        SimpleDateFormat sfd = null;
        String time = "";

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        Date now = new Date();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(now);
        // Setting hour and minute to zero moves the target back to the start of today.
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);

        // 将当天的开始时间作为目标时间
        if (dateCalendar.after(targetCalendar)) {
            sfd = new SimpleDateFormat(todySDF);
            time = sfd.format(date);
            return time;
        } else {
            // 将昨天的开始时间作为目标时间
            targetCalendar.add(Calendar.DATE, -1);
            // Stepping back one day makes this test cover yesterday. saveToDB always passes the
            // current time, so its records take the today branch.
            if (dateCalendar.after(targetCalendar)) {
                sfd = new SimpleDateFormat(yesterDaySDF);
                time = sfd.format(date);
                return time;
            } else {
                // Older times show month and day with no year.
                sfd = new SimpleDateFormat(otherSDF);
                time = sfd.format(date);
                return time;
            }
        }

    }

}
