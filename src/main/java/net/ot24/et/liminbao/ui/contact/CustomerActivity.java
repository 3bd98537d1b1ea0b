/*
 * Shows the signed-in user's message conversation in a pull-to-refresh list and sends typed text
 * to the fixed recipient "to". onCreate builds the views and then initData loads the newest page
 * of stored messages into mList. initData also marks every unread row as read, locally and through
 * MessageAsreadTask, before wrapping mList in CustomerAdapter. Sends and resends add or reuse a
 * row in mList and move its status through 1, then 0 or 2 as MessageSendTask reports back. A
 * pull-down runs MerchantsSubTask once and merges any unread rows it leaves in the database into
 * the list.
 */
package net.ot24.et.liminbao.ui.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.Settings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.et.liminbao.ui.adapter.CustomerAdapter;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.view.MyDrawFragment;
import net.ot24.n2d.lib.ui.view.XListView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.MsgSend;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.MerchantsSubTask;
import net.ot24.et.logic.task.MessageAsreadTask;
import net.ot24.et.logic.task.MessageSendTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

public class CustomerActivity extends BaseActivity implements
		OnClickListener, CustomerAdapter.onItem, XListView.IXListViewListener {
	private XListView mListView;
	private Button mBack;// 返回键
	private LinearLayout mBackLy;// 返回键
	private Button mcall;// 右上角拨打电话
	private Button bcall;// 点击拨打电话

	MerchantsSubTask mMerchantsSubTask;
	MainActivity main;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private CustomerAdapter mAdapter;
	private TextView title;
	private Handler mHandler;
	ProgressBar pro;
	/**
	 * Minimum gap, in milliseconds, between two consecutive messages before the later one gets its
	 * own timestamp header.
	 */
	long timers = 60 * 1000;
	String to = "10000";

	private int start = 0;
	/**
	 * Page size before initData runs. initData then overwrites it with the total row count, so it
	 * serves as a page size only once.
	 */
	private int end = 70;
	private int maxlend = 0;
	/**
	 * Set once the pull-down load has run; after that every pull only shows the prompt toast.
	 */
	boolean over = false;
	String replyMsg = "";
	/**
	 * True when no pull-down load is in flight. onRefresh clears it and onLoad sets it again, so a
	 * second pull cannot start a second load.
	 */
	boolean isLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去除title */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_customer);
		Et.Lazy.cancleAllMsg();
		replyMsg = getString(R.string.customer_reply);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		main = Et.UiMar.get(MainActivity.class);

		initView();
		// initData needs the views from initView, because it ends by attaching the adapter to
		// mListView.
		initData();
		mListView.setXListViewListener(CustomerActivity.this);
		mHandler = new Handler();
		// mHandler is created here, after initData, so nothing that runs during initData may post
		// to it.
		mListView.setSelection(1);
	}

	public void initView() {

		mListView = (XListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		title = (TextView) findViewById(R.id.view_title_msg);
		mBack = (Button) findViewById(R.id.view_title_back_msg);
		mcall = (Button) findViewById(R.id.view_title_right_msg);
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		pro = (ProgressBar) findViewById(R.id.page_message_pro);
		pro.setVisibility(View.GONE);
		backHandle();
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		// the layout is shared with the subscription messages, which have no send bar
		findViewById(R.id.customer_send_bar).setVisibility(View.VISIBLE);
		// Lets the list show its load-more footer. onLoadMore is empty, so only the pull-down path
		// loads data.
		mListView.setPullLoadEnable(true);
	}

	public void CloseKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/* listview定位到指定位置 */
	private void select(int con) {
		mListView.setSelection(con);
	}

	void backHandle() {

		title.setText("订阅消息");
		mcall.setText(getString(R.string.customer_call));
		bcall = (Button) findViewById(R.id.btn_call);
		final String num = mContext.getString(R.string.config_servicePhone);
		// The title button and the in-page call button place the same call to the configured
		// service number, using the CALL action rather than DIAL.
		mcall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + num));
				startActivity(phoneIntent);
			}
		});
		bcall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + num));
				startActivity(phoneIntent);
			}
		});
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBackLy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	N2D_User user = N2D_User.getFromDB();

	String sendData = "";

	public void initData() {
		String uid = LogicSetting.getUid();
		List<Msg> pageMsgs = new ArrayList<Msg>();
		// Counts this uid's rows to page from the end. With 100 rows and end = 70: start = 30, end
		// = 100, so the query skips the 30 oldest and returns the newest 70, oldest first.
		maxlend = Et.DB
				.findAllByWhere(Msg.class,
						"uid like '" + uid + "' ORDER BY whentime DESC")
				.size();
		// Worked case for a small table: with 20 rows, start becomes 20 - 70 = -50 and end becomes
		// 20.
		start = maxlend - end;
		end = maxlend;
		// A uid of two characters or fewer is treated like the not-logged-in check in send(), and
		// leaves pageMsgs empty.
		if (uid.length() > 2) {
			pageMsgs = Et.DB
					.findAllByWhere(
							Msg.class,
							"uid like '" + uid + "' ORDER BY whentime ASC"
									+ " limit " + end + " offset " + start);
		}

		if (pageMsgs != null) {
			for (int i = 0; i < pageMsgs.size(); i++) {
				Msg entity = pageMsgs.get(i);
				if (i > 0) {

					// Both times go through data(), which keeps only the minutes. For example,
					// 10:05 followed by 10:06 gives exactly 60000 ms, so the second row shows its
					// time, while 10:05:10 followed by 10:05:50 does not.
					long time = data(pageMsgs.get(i - 1).getWhenTime());
					long ti = data(entity.getWhenTime());

					if (ti - time >= timers) {
						entity.setShowTime(true);
					} else {
						entity.setShowTime(false);
					}

				} else {

					entity.setShowTime(true);
				}
				// 设置是否是自己发送的

				if (entity.getFrom() == null
						|| entity.getFrom().equals(user.getUid())) {
					entity.setFrom(user.getUid());
				} else {
					entity.setFrom(null);
				}
				// The "messageprompt" setting holds the id of the message that should be followed
				// by the auto-reply. send() stores it on success, and here the reply row is
				// rebuilt after that message when MainActivity exists and its isCustomer flag is
				// false.
				if (Settings.getString("messageprompt", "").equals(
						entity.getId())) {
					mList.add(entity);
					if (main != null && !main.isCustomer) {
						Msg m = new Msg();
						m.setShowTime(true);
						m.setReply(true);
						m.setType("0");
						main.isCustomer = false;
						m.setWhenTime(getDate());
						m.setBody(replyMsg);
						mList.add(m);
					}
				} else {
					mList.add(entity);
				}

			}
		}
		// The unread rows must be read before the UPDATE on the next line. Otherwise the list
		// would always be empty and the server would never be told which rows were read.
		List<Msg> readMsg = Et.DB.findAllByWhere(Msg.class, "isread = '0' ");
		// This marks every row in the table as read, for all uids, not only those shown on this
		// page.
		Et.DB.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
		if (readMsg != null && readMsg.size() > 0) {
			// The local rows are already marked read at this point, so the listener ignores the
			// outcome of this call.
			new MessageAsreadTask(mContext, readMsg).execute(new MessageAsreadTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
				}

				@Override
				public void onCancelled() {
				}

				@Override
				public void onSuccess() {
				}
			});

		}

		upMsg();

		Log.i("see", "消息列表为" + mList.toString());

		if (mList != null) {

			for (int j = 0; j < mList.size(); j++) {
				Msg entity = mList.get(j);
				Log.i("see", "消息" + j + "是" + entity.getBody());

			}
		}

		// The adapter and the activity share the same mList object, so later additions need only
		// notifyDataSetChanged.
		mAdapter = new CustomerAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 清除新消息提示并刷新主界面
	 */
	private void upMsg() {
		// The empty string and false are handed straight to the notifier. The activity then asks
		// MainActivity, if it exists, to refresh its new-message indicator.
		Et.Lazy.receiveNewMag("", false);
		MainActivity main = Et.UiMar.get(MainActivity.class);
		if (main != null)
			main.setNewmsg();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_send) {
			send();
		}
	}

	private void send() {
		final String contString = mEditTextContent.getText().toString().trim();

		// A uid shorter than two characters is the not-logged-in case. Length is checked before
		// emptiness, so a logged-out user sees the login prompt even with an empty box.
		if (user.getUid().length() < 2) {
			D.t(this, getString(R.string.customer_login));
		} else if (contString.length() > 120) {
			D.t(this, getString(R.string.customer_error));
		} else {
			// The text was trimmed above, so input made only of spaces ends up in the empty-input
			// branch below.
			if (contString.length() > 0) {
				final Msg entity = new Msg();
				entity.setFrom(user.getUid());
				entity.setTo(to);
				entity.setType("0");

				entity.setWhenTime(getDate());
				sendData = entity.getBody();

				if (mList.size() >= 1) {
					// The new message is compared with the last row in the list, using the same
					// one-minute rule as initData.
					long time = data(mList.get(mList.size() - 1).getWhenTime());
					long ti = data(getDate());
					if (ti - time >= timers) {
						entity.setShowTime(true);
					} else {
						entity.setShowTime(false);
					}
				} else {
					entity.setShowTime(true);
				}

				// Status 1 marks the row as in flight. The callbacks below change it to 0 on
				// success or 2 on error, and the adapter is redrawn each time.
				entity.setStatus(1);
				entity.setBody(contString);
				// The row is shown before the network call, so the user sees the message right
				// away. entity is final so that the callbacks can update this same row.
				mList.add(entity);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				mEditTextContent.setText("");

				MsgSend msg = new MsgSend();
				msg.setFrom(user.getUid());
				msg.setTo(to);
				msg.setTitle("");
				msg.setMsg(contString);
				MessageSendTask se = new MessageSendTask(this, msg, false);
				se.firstParseOnSuccess(false).setShowDialogWhenNetError(true)
						.setShowDialogWhenCommonError(true)
						.setCallBackWhenCommonError(true)
						.setCallBackWhenNetError(true)
						.execute(new MessageSendTask.NetListener() {

							@Override
							public void onError(String code, String title,
									String msg) {
								// No toast is shown for codes "-1" and "-2". For every other code
								// the server's message is shown.
								if (!"-2".equals(code) && !"-1".equals(code)) {
									D.t(CustomerActivity.this, msg);
								}
								// Marks the message created by this send.
								entity.setStatus(2);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mListView.getCount() - 1);
							}

							@Override
							public void onCancelled() {

							}

							@Override
							public void onSuccess() {

								String uid = LogicSetting.getUid();
								// Reloads the user's rows oldest first. Only the first id is used,
								// as the "messageprompt" anchor when the auto-reply is added.
								List<Msg> msl = Et.DB.findAllByWhere(Msg.class,
										"uid like '" + uid
												+ "' ORDER BY whentime ASC ");

								entity.setStatus(0);
								mAdapter.notifyDataSetChanged();
								// The auto-reply row is added only while MainActivity's isCustomer
								// flag is set, and the flag is then cleared. So one reply appears
								// per set flag, however many sends follow.
								if (main != null && main.isCustomer) {
									Msg m = new Msg();
									m.setShowTime(true);
									m.setReply(true);
									m.setType("0");
									main.isCustomer = false;
									m.setWhenTime(getDate());
									m.setBody(replyMsg);
									if (msl != null && msl.size() > 0) {
										Settings.putString("messageprompt", msl
												.get(0).getId());
									}
									mList.add(m);
								}
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mListView.getCount() - 1);
								Et.DB.execSQL(Msg.class,
										"UPDATE msg set isread = '1' ");
								upMsg();
							}

						});
			} else {
				mEditTextContent.setText("");
				D.t(this,
						mContext.getString(R.string.customer_null_prompt));
			}
		}
	}

	void update() {
		// Marks every row as sent (status 0), including rows that failed or are still in flight.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setStatus(0);

		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 当前时间，格式为 年-月-日 时:分:秒
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months start at 0, hence the +1.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String second = String.valueOf(c.get(Calendar.SECOND));

		StringBuffer sbBuffer = new StringBuffer();
		// Fields are not zero-padded. For example, hour 9, minute 5, second 7 gives "9:5:7".
		// data() still parses this, because SimpleDateFormat is lenient by default and ignores the
		// trailing seconds.
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins
				+ ":" + second);
		return sbBuffer.toString();
	}

	/**
	 * 数据库格式时间转毫秒
	 */
	@SuppressLint("SimpleDateFormat")
	public long data(String data) {
		// c starts at the current time. If parsing fails, the method returns now instead of
		// throwing, so a malformed time compares as the present moment.
		Calendar c = null;
		c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long t = c.getTimeInMillis();
		return t;
	}

	int screenHeight;

	@Override
	public void onRefresh() {
		// The first pull on a non-empty list loads. Later pulls, or any pull on an empty list,
		// show the prompt toast after one second and stop the refresh indicator.
		if (!over && mList.size() > 0) {
			if (isLoad) {
				mListView.isRefresh = false;
				getPage();
				isLoad = false;
			}
		} else {
			mListView.isRefresh = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					D.t(CustomerActivity.this, getString(R.string.customer_prompt));
					onLoad();
					over = true;
					mListView.isRefresh = true;
				}

			}, 1000);
		}

	}

	void getPage() {

		if (mList.size() > 0) {

			// checkMerchant runs asynchronously, but the refresh indicator is stopped and over is
			// set right away. Its callbacks later repeat onLoad, which does no harm.
			checkMerchant();
			onLoad();
			over = true;
		}

	}

	private void checkMerchant() {

		mMerchantsSubTask = new MerchantsSubTask(mContext, false);
		mMerchantsSubTask.execute(new MerchantsSubTask.NetListener() {

			@Override
			public void onSuccess() {
				onLoad();
				over = true;
				// Rows saved by MerchantsSubTask are picked up from the database as unread rows.
				setNewmsg();
			}

			@Override
			public void onError(String code, String title, String msg) {
				onLoad();
			}

			@Override
			public void onCancelled() {
				onLoad();
			}
		});
	}

	void addPage(List<Msg> pageList) {
		// Older rows go at the front. Selecting index pageList.size() keeps the row that was on
		// top before in view.
		mList.addAll(0, pageList);
		onLoad();
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(pageList.size());
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onLoadNew() {
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.customer_just));
		pro.setVisibility(View.GONE);
		isLoad = true;
	}

	/**
	 * 加载未读消息
	 */
	public void setNewmsg() {
		String uid = LogicSetting.getUid();
		List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "uid like '" + uid
				+ "' and isread like '0'  ORDER BY msgid DESC");
		// Each unread row is inserted at the same index, base. For example, with msgids 9, 8, 7 in
		// that order, 9 goes in first, then 8 pushes 9 down, and so on, so the rows end up as 7,
		// 8, 9 after the existing rows.
		int base = mList.size();
		for (int i = 0; i < msl.size(); i++) {
			Msg entity = msl.get(i);
			if (i > 0) {

				long time = data(mList.get(i - 1).getWhenTime());
				long ti = data(entity.getWhenTime());
				if (ti - time >= timers) {
					entity.setShowTime(true);
				} else {
					entity.setShowTime(false);
				}

			} else {
				entity.setShowTime(true);
			}
			// The first unread row that turns out to be the user's own ends the whole method, so
			// the rows after it are not added.
			if (entity.getFrom() == null
					|| entity.getFrom().equals(user.getUid())) {
				entity.setFrom(user.getUid());
				return;
			} else {
				entity.setFrom(null);
				if (Et.UiMar.get(MainActivity.class) != null)
					Et.UiMar.get(MainActivity.class).isCustomer = false;
				mList.add(base, msl.get(i));
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				// As in initData, the unread list is read before every row is marked read. The
				// server then gets that list.
				List<Msg> readMsg = Et.DB.findAllByWhere(Msg.class,
						"isread = '0' ");
				Et.DB.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
				if (readMsg != null && readMsg.size() > 0) {
					new MessageAsreadTask(mContext, readMsg)
							.execute(new MessageAsreadTask.NetListener() {

								@Override
								public void onError(String code, String title, String msg) {
								}

								@Override
								public void onCancelled() {
								}

								@Override
								public void onSuccess() {
								}
							});

				}
				upMsg();
			}
		}
	}

	/**
	 * 重发消息
	 */
	@Override
	public void onOnClickItem(Msg msg) {

		send(msg);
	}

	public void send(final Msg m) {

		// Resending reuses the existing row and its status, so no duplicate row is added. The
		// message goes to the row's own recipient, not to the field to.
		m.setStatus(1);
		mAdapter.notifyDataSetChanged();
		final N2D_User user = N2D_User.getFromDB();

		MsgSend msgsend = new MsgSend();
		msgsend.setFrom(user.getUid());
		msgsend.setTo(m.getTo());
		msgsend.setMsg(m.getBody());
		MessageSendTask se = new MessageSendTask(this, msgsend, false);
		se.firstParseOnSuccess(false).setShowDialogWhenNetError(true)
				.setShowDialogWhenCommonError(true)
				.setCallBackWhenCommonError(true).setCallBackWhenNetError(true)
				.execute(new MessageSendTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						m.setStatus(2);
						mAdapter.notifyDataSetChanged();
						// Unlike send(), this path filters by message text rather than by code. It
						// shows any non-empty error message.
						if (msg != null && msg.length() > 0) {
							D.t(CustomerActivity.this, msg);
						}

					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void onSuccess() {
						m.setStatus(0);
						mAdapter.notifyDataSetChanged();
						Et.DB.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
						upMsg();
					}

				});
	};

	@Override
	public void onLongClickItem(final Msg msg) {

		// Opens a one-item dialog whose only action copies the pressed message's body.
		new AlertDialog.Builder(this).setTitle(
				getString(R.string.customer_prompt_copy)).setItems(
				new String[] { getString(R.string.customer_copy) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						copy(msg.getBody());
					}

				}).show();

	}

	void copy(String text) {
		ClipboardManager cm = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
		// This replaces whatever text the clipboard held before.
		cm.setText(text);
	}

	@Override
	public void onWebClickItem(String isShare, String url, String logo,
			String title, String text) {

		Intent in = new Intent(mContext, WebMessage.class);
		in.putExtra("url", url);
		// Share details are added only when isShare is "true". Otherwise WebMessage gets just the
		// url.
		if (Strings.equals("true", isShare)) {
			in.putExtra("ISSHARE", isShare);
			in.putExtra("SHAREURL", url);
			in.putExtra("SHARELOGOURL", logo);
			in.putExtra("SHARETITLE", title);
			in.putExtra("SHAREINFO", text);
		}
		startActivity(in);

	}

	@Override
	public void onCompanyClickItem(String url) {
		Intent in = new Intent(mContext, WebMessage.class);
		in.putExtra("url", url);

		startActivity(in);

	}

	MyDrawFragment draw;

	MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;
	private List<Msg> mList = new ArrayList<Msg>();

}
