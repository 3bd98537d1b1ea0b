/*
 * Shows the logged-in account's subscription messages in a pull-to-refresh list, with the local
 * database as the only data source the list reads. On creation it clears pending message
 * notifications, queries the messages for the current login number newest first and binds them to
 * the adapter. It then starts a background upload task. Each network callback (upload,
 * mark-all-read, download of older messages) re-runs that same query and hands the new list to the
 * adapter. The shared msgs field is replaced on every reload. initView must run before initData,
 * and initData creates mAdapter, which every later callback and onResume depend on.
 */
package net.ot24.n2d.lib.ui.found.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.MsgAllReadTask;
import net.ot24.et.logic.task.MsgDownLoadTask;
import net.ot24.et.logic.task.MsgUpLoadTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.adapter.SubscribeMessageAdapter;
import net.ot24.n2d.lib.ui.view.XListView;

public class MessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private SubscribeMessageAdapter mAdapter;
	private TextView title;
	private Button mBack;
	private LinearLayout mBackLy;
	private Button mReaded;
	private LinearLayout mReadedLy;
	private Handler mHandler;
	private TextView no_msg;// 无信息提示
	MainActivity main;

	List<Msg> msgs;// 聊天的信息
	ProgressBar pro;
	int screenHeight;
	long timers = 60000;
	String to = "10000";
	private int start = 0;// 起始页
	private int end = 70;
	private int maxlend = 0;
	/**
	 * Set true once a refresh has found the list exhausted; every later refresh then only shows
	 * the prompt.
	 */
	boolean over = false;
	String replyMsg = "";
	/**
	 * Guards getPage so a refresh cannot start it while a previous one is still unfinished; onLoad
	 * sets it back to true.
	 */
	boolean isLoad = true;
	N2D_User user = N2D_User.getFromDB();

	String sendData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer);
		// Pending message alerts and push notifications are cleared because the user is now
		// looking at the messages.
		Et.Lazy.cancleAllMsg();
		MiPushClient.clearNotification(this);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		main = Et.UiMar.get(MainActivity.class);

		initView();
		initData();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setSelection(1);
		// The stored message version is sent to the upload task as its maxId.
		String maxId = LogicSetting.getMsgVer();
		new MsgUpLoadTask(this, maxId, false)
				.execute(new MsgUpLoadTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {
						String loginNum = LogicSetting.getLoginNum();
						msgs = Et.DB.findAllByWhere(Msg.class,
								"loginNum LIKE '" + loginNum
										+ "' ORDER BY whentime DESC");
						mAdapter.setMsg(msgs);
						mAdapter.notifyDataSetChanged();
						// Only this path and initData switch between the list and the empty tip;
						// the refresh and load-older paths only swap the adapter data.
						showListOrTip();
					}
				});
	}

	/** 初始化页面 */
	public void initView() {

		mListView = (XListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.view_title_msg);
		mBack = (Button) findViewById(R.id.view_title_back_msg);
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mReaded = (Button) findViewById(R.id.view_title_right_msg);
		mReadedLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		pro = (ProgressBar) findViewById(R.id.page_message_pro);
		no_msg = (TextView) findViewById(R.id.no_msg_tip);
		pro.setVisibility(View.GONE);
		backHandle();
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void select(int con) {
		mListView.setSelection(con);
	}

	/** 事件处理 */
	void backHandle() {
		title.setText("订阅消息");
		mContext.getString(R.string.config_servicePhone);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mBackLy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		mReaded.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				allReadedMsg();
			}
		});

		mReadedLy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				allReadedMsg();
			}
		});
	}

	protected void allReadedMsg() {
		String maxId = LogicSetting.getMsgVer();
		// Marks every Msg row read locally before the server call, with no loginNum filter, so the
		// list shows the change even if the request fails.
		Et.DB.updateBySql("update Msg set read_status='1'");
		new MsgAllReadTask(this, maxId, true)
				.execute(new MsgAllReadTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {
						String loginNum = LogicSetting.getLoginNum();
						msgs = Et.DB.findAllByWhere(Msg.class,
								"loginNum LIKE '" + loginNum
										+ "' ORDER BY whentime DESC");
						mAdapter.setMsg(msgs);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/** 初始化数据 */
	public void initData() {
		String loginNum = LogicSetting.getLoginNum();
		msgs = Et.DB.findAllByWhere(Msg.class, "loginNum LIKE '" + loginNum
				+ "' ORDER BY whentime DESC");

		showListOrTip();
		upMsg();

		// The adapter starts with this list; later reloads replace it through setMsg rather than
		// building a new adapter.
		mAdapter = new SubscribeMessageAdapter(mContext, msgs);
		mListView.setAdapter(mAdapter);
	}

	/** Shows the list when there are messages, else the no-message tip. */
	private void showListOrTip() {
		// An empty result hides the list entirely and shows no_msg in its place.
		if (msgs.size() > 0) {
			no_msg.setVisibility(android.view.View.GONE);
			mListView.setVisibility(android.view.View.VISIBLE);
		} else {
			no_msg.setVisibility(android.view.View.VISIBLE);
			mListView.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Resets the new-message state and, if MainActivity is still registered with UiMar, asks it to
	 * update its indicator.
	 */
	private void upMsg() {
		Et.Lazy.receiveNewMag("", false);
		MainActivity main = Et.UiMar.get(MainActivity.class);
		if (main != null) {
			main.setNewmsg();
		}
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH));
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 1);
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String second = String.valueOf(c.get(Calendar.SECOND));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day + " "
				+ hour + ":" + mins + ":" + second);
		return sbBuffer.toString();
	}

	/**
	 * The upload task runs asynchronously, so the branch below tests msgs as it was before the
	 * callback replaces it. For example, with five messages the first pull has over false and
	 * isLoad true, so getPage stops the animation and sets over. The next pull takes the first
	 * branch and shows the prompt after 1000 ms.
	 */
	public void onRefresh() {
		String maxId = LogicSetting.getMsgVer();
		new MsgUpLoadTask(this, maxId, false)
				.execute(new MsgUpLoadTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {
						String loginNum = LogicSetting.getLoginNum();
						msgs = Et.DB.findAllByWhere(Msg.class,
								"loginNum LIKE '" + loginNum
										+ "' ORDER BY whentime DESC");
						mAdapter.setMsg(msgs);
						mAdapter.notifyDataSetChanged();
					}
				});
		if (over || msgs.size() <= 0) {
			// isRefresh stays false during the one-second delay and is restored in the runnable.
			mListView.isRefresh = false;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					D.t(MessageActivity.this,
							getString(R.string.customer_prompt));
					onLoad();
					over = true;
					mListView.isRefresh = true;
				}
			}, 1000);

		} else if (isLoad) {
			mListView.isRefresh = false;
			getPage();
			// getPage's onLoad has just set isLoad to true; this line clears it again until the
			// next onLoad.
			isLoad = false;
		}
	}

	void getPage() {
		if (msgs.size() > 0) {
			onLoad();
			over = true;
		}
	}

	/**
	 * Prepends an older page and selects index pageList.size() so the view stays on the same row.
	 * For example, prepending 10 messages selects index 10, the row that was at the top before.
	 */
	void addPage(List<Msg> pageList) {
		msgs.addAll(0, pageList);
		onLoad();
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(pageList.size());
	}

	@SuppressLint("SimpleDateFormat")
	public long data(String data) {

		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	/**
	 * Ends both the refresh and load-more animations, stamps the refresh label, hides the progress
	 * bar and sets isLoad back to true.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.customer_just));
		pro.setVisibility(View.GONE);
		isLoad = true;
	}

	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		String loginNum = LogicSetting.getLoginNum();
		msgs = Et.DB.findAllByWhere(Msg.class, "loginNum LIKE '" + loginNum
				+ "' ORDER BY whentime DESC");
		mAdapter.setMsg(msgs);
		mAdapter.notifyDataSetChanged();
		upMsg();
	}

	@Override
	public void onLoadNew() {
		// The list is sorted by whentime descending, so the last entry is the oldest message, and
		// its msgid marks where the download of older messages starts.
		String minId = msgs.get(msgs.size() - 1).getMsgid();
		new MsgDownLoadTask(this, minId, false)
				.execute(new MsgDownLoadTask.NetListener() {
					public void onCancelled() {

					}

					public void onError(String code, String title, String msg) {

					}

					public void onSuccess(String result) {
						mListView.closeFooter();
						String loginNum = LogicSetting.getLoginNum();
						msgs = Et.DB.findAllByWhere(Msg.class,
								"loginNum LIKE '" + loginNum
										+ "' ORDER BY whentime DESC");
						mAdapter.setMsg(msgs);
						mAdapter.notifyDataSetChanged();
						// A toast appears only when the server reports that there are no more
						// messages.
						if (Strings.equals("没有更多消息了", result)) {
							D.t(MessageActivity.this, result);
						}
					}
				});
	}

}
