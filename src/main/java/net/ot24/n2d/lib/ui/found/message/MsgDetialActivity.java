/*
 * Handles actions on a single message. The caller passes four intent extras: the read flag, two
 * SQL statements and the message id. Delete runs both statements on the local database and asks
 * the server to delete the message. Mark-read runs only the read statement and notifies the
 * server. Both actions finish the screen straight after starting their task and ignore the network
 * result, so the list reflects the change through its own reload when it resumes.
 */
package net.ot24.n2d.lib.ui.found.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.logic.task.MsgDeleteTask;
import net.ot24.et.logic.task.MsgReadedTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class MsgDetialActivity extends BaseActivity {
	LinearLayout mDeleMsg;
	LinearLayout mDidiMsg;
	TextView close;
	View mLine;
	public static final String ISREAD = "ISREAD";
	public static final String DELESQL = "DELESQL";
	public static final String DIDISQL = "DIDISQL";
	public static final String MSGID = "MSGID";
	String isRead;
	String deleSql;
	String didiSql;
	String msgId;
	String mUpdateTyp = "";

	private void initUI() {
		mLine = findViewById(R.id.msg_detial_line);
		mDeleMsg = (LinearLayout) findViewById(R.id.msg_detial_dele_ly);
		mDidiMsg = (LinearLayout) findViewById(R.id.msg_detial_didi_ly);
		close = (TextView) findViewById(R.id.msg_detial_didi);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_detial);
		initUI();
		onListener();
		Intent intent = this.getIntent();
		// Each extra is read as a Serializable and cast to String; this screen executes the SQL
		// text exactly as the caller built it.
		isRead = (String) intent.getSerializableExtra(ISREAD);
		deleSql = (String) intent.getSerializableExtra(DELESQL);
		didiSql = (String) intent.getSerializableExtra(DIDISQL);
		msgId = (String) intent.getSerializableExtra(MSGID);
		// 已读的消息显示为取消操作
		if (Strings.equals("1", isRead)) {
			close.setText("取消操作");
		} else {
			close.setText("标记已读");
		}
	}

	private void onListener() {
		mDeleMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The read statement runs before the delete statement.
				Et.DB.updateBySql(didiSql);
				Et.DB.updateBySql(deleSql);
				delMsg();
				finish();
			}
		});
		mDidiMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a message that is already read, this button only closes the screen.
				if (!Strings.equals("1", isRead)) {
					Et.DB.updateBySql(didiSql);
					didiMsg();
				}
				finish();
			}
		});
	}

	protected void didiMsg() {
		new MsgReadedTask(this, msgId, false)
				.execute(new MsgReadedTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {

					}
				});
	}

	protected void delMsg() {
		new MsgDeleteTask(this, msgId, false)
				.execute(new MsgDeleteTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {

					}
				});
	}

}
