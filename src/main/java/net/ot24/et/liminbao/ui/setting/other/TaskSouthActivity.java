/*
 * Shows the task wall: the user id and balance at the top, and below them the gift tasks stored in
 * the local database. On first open, initData fills the header from stored values. If no tasks are
 * cached it runs RegOptionTask through getTask and, when logged in, loads the balance. Otherwise
 * getTask1 refreshes whichever the login state allows. balan reloads the balance and then calls
 * refresh, which re-queries the table into the adapter. Tapping a row or its claim control goes to
 * start or onOnClickItem. A detail screen returning result 2 triggers a new balance load and list
 * refresh.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.adapter.TaskSouthAdapter;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.RegOptionTask;
import net.ot24.et.logic.task.TaskDetail;
import net.ot24.et.logic.task.TaskGiftGetTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

/**
 * 任务列表
 * 
 */
public class TaskSouthActivity extends BaseActivity implements TaskSouthAdapter.onItem{

	// 存入列表用于显示到页面
	private List<GiftTask> list = new ArrayList<GiftTask>();
	// 显示列表
	private ListView listview;
	// 显示用户ID
	private TextView uid;
	// 如果没有任务就显示这个找不到任务
	private TextView text;
	// 显示余额
	private TextView money;
	/**
	 * Id of the task last passed to start, kept in a field because the TaskDetail callback reads
	 * it after start has returned.
	 */
	String taskId;

	// 适配器初始化
	private TaskSouthAdapter myAdapter;

	TextView title;
	LinearLayout back;
	Button mBack;
	Button reButton;
	LinearLayout reLinear;
	private ProgressBar pro;

	private void initUi() {
		title = ((TextView) findViewById(R.id.view_title));
		title.setText(getString(R.string.task_wall));
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		reButton = (Button) findViewById(R.id.view_title_right);
		reLinear = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		// The right-hand title button stays hidden until a balance load fails. balan's onError
		// shows it, tapping reButton retries balan, and a successful load hides it again.
		reLinear.setVisibility(View.GONE);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				balan();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_south);
		initUi();
		initView();

		initData();
	}

	private void initView() {
		text = (TextView) findViewById(R.id.task_text_message);
		listview = (ListView) findViewById(R.id.task_listView);
		uid = (TextView) findViewById(R.id.task_text_id);
		money = (TextView) findViewById(R.id.task_text_money);
		pro = (ProgressBar) findViewById(R.id.task_pro_money);
		pro.setVisibility(View.GONE);
	}

	/**
	 * Used when no tasks are cached. Whether RegOptionTask succeeds or fails, inTask then reads
	 * whatever the table now holds; an error only adds a toast.
	 */
	void getTask() {
		new RegOptionTask(this).firstParseOnSuccess(false).execute(
				new RegOptionTask.NetListener() {
					public void onSuccess(String balance) {

						inTask();
					}

					public void onError(String code, String showText,
							String content) {

						D.t(TaskSouthActivity.this, content);
						inTask();
					}

					public void onCancelled() {

					}
				});
	}

	/**
	 * Used when tasks are already cached. A user who is not logged in goes through RegOptionTask
	 * and then refresh. A logged-in user only reloads the balance, and balan's success calls
	 * refresh.
	 */
	void getTask1() {
		if (N2D_User.isNoLogin(mContext)) {
			new RegOptionTask(this).firstParseOnSuccess(false)
					.setShowDialogWhenNetError(true)
					.setShowDialogWhenCommonError(true)
					.setCallBackWhenCommonError(true)
					.setCallBackWhenNetError(true)
					.execute(new RegOptionTask.NetListener() {
						public void onSuccess(String balance) {

							refresh();
						}

						public void onError(String code, String showText,
								String content) {

						}

						public void onCancelled() {

						}
					});
		}else{
			balan();
		}
	}

	/**
	 * Hides the amount behind the progress bar while UserGetTask runs, and every outcome except
	 * cancellation restores it. Success re-reads the user from the database and refreshes the list
	 * as well.
	 */
	void balan() {
		pro.setVisibility(View.VISIBLE);
		money.setVisibility(View.GONE);
		new UserGetTask(this, false).firstParseOnSuccess(false)
				.setShowDialogWhenNetError(true)
				.setShowDialogWhenCommonError(true)
				.setCallBackWhenCommonError(true)
				.setCallBackWhenNetError(true)
				.execute(new UserGetTask.NetListener() {

					@Override
					public void onSuccess() {
						D.i("onSuccess() ---> balanceTask ");

						String amount = null;
						String mUnit = null;

						N2D_User mUser = N2D_User.getFromDB();
						amount = mUser.getBalance();
						mUnit = mUser.getUnit();
						// Both the amount and the unit must be present and the amount non-empty.
						// An amount of "30" with a unit of "pts" shows "30pts"; a missing part
						// shows the no-refresh text.
						if (amount != null && mUnit != null
								&& amount.length() > 0) {
							money.setText(amount + mUnit);
						} else {
							money.setText(getString(R.string.task_no_refresh));
						}
						uid.setText(LogicSetting.getUid());

						pro.setVisibility(View.GONE);
						money.setVisibility(View.VISIBLE);
						reLinear.setVisibility(View.GONE);
						refresh();
					}

					@Override
					public void onError(String code, String showText,
							String content) {
						System.out.println("code = " + code + ", msg = "
								+ content);
						if (content != null) {
							D.t(TaskSouthActivity.this, content);
						}
						pro.setVisibility(View.GONE);
						money.setVisibility(View.VISIBLE);
						money.setText(getString(R.string.task_no_refresh));
						reLinear.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCancelled() {
						D.t(
								mContext,
								TaskSouthActivity.this
										.getString(R.string.balance_cancel));
					}
				});
	}

	/**
	 * Re-queries the whole table and passes the new list to the adapter created by initData or
	 * inTask. It never switches the empty-list text on or off; only inTask does that.
	 */
	void refresh() {
		list.clear();
		list = Et.DB.findAllByWhere(GiftTask.class, "");
		myAdapter.setList(list);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the adapter with one built on the fresh query. An empty table hides the list and
	 * shows the "no tasks" text, and in that case no new adapter is made.
	 */
	void inTask() {
		list = Et.DB.findAllByWhere(GiftTask.class, "");

		if (list.size() <= 0) {
			listview.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
		} else {
			myAdapter = new TaskSouthAdapter(this, list, this);
			listview.setAdapter(myAdapter);
			listview.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {

		// Fills the header from stored values before any network call, so an id and a balance are
		// visible straight away. Without a uid both fields show placeholder strings.
		if (LogicSetting.getUid() != null
				&& LogicSetting.getUid().length() > 0) {
			String amount = null;
			String mUnit = null;
			uid.setText(LogicSetting.getUid());
			N2D_User mUser = N2D_User.getFromDB();
			amount = mUser.getBalance();
			mUnit = mUser.getUnit();
			if (amount != null && mUnit != null
					&& amount.length() > 0) {
				money.setText(amount + mUnit);
			} else {
				money.setText(getString(R.string.task_no_refresh));
			}

		} else {
			
			money.setText(getString(R.string.task_no_refresh));
			uid.setText(getString(R.string.register_no_exist));
		}

		// The cached table decides the startup path. Afterwards an adapter is always attached over
		// the current list, so the later refresh calls from the callbacks have one to fill.
		list = Et.DB.findAllByWhere(GiftTask.class, "");
		if (list.size() <= 0) {
			getTask();
			
			if(!N2D_User.isNoLogin(mContext)){
				balan();
			}
			
		} else {
			getTask1();
		}
		// 适配器初始化: refresh() fills it once the balance answers, with or without tasks
		myAdapter = new TaskSouthAdapter(this, list, this);
		listview.setAdapter(myAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				start(position);	
			}
		});

	}
	
	/**
	 * Result code 2 is what TaskDetailActivity.gift sets after a successful claim, so the balance
	 * and the task list are both reloaded; any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从TaskDetailActivity.class进来
		if (resultCode == 2) {
			//更新余额
			balan();
			//刷刷列表
			refresh();
		}
	}

	/**
	 * Adapter callback that claims the reward for the given task id. On success balan is called,
	 * and its own success calls refresh again after the refresh made here.
	 */
	@Override
	public void onOnClickItem(String Id) {
		new TaskGiftGetTask(mContext, Id)
				.firstParseOnSuccess(false).execute(
						new TaskGiftGetTask.NetListener() {
							@Override
							public void onSuccess(String showText, String content) {
								// 成功返回
								balan();
								refresh();
								Et.QDialog
										.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_301
												.ordinal(), new MyDialog(mContext)
												.setTitle(getString(R.string.common_tip))
												.setMessage(
														getString(R.string.task_success))
												.createInfoDialog(
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}));
							}

							@Override
							public void onError(String code, String showText, String content) {
								// 一般失败
								D.t(mContext, content);
							}

							@Override
							public void onCancelled() {
								// 被用户取消
							}
						});
		
	}

	/**
	 * Adapter callback that behaves exactly like tapping the row at that position.
	 */
	@Override
	public void onOnStart(int id) {
		start(id);
	}
	
	/**
	 * The position indexes list, the same list object last passed to the adapter. A task with
	 * clientStatus 0 has its details fetched through TaskDetail before the detail screen opens.
	 * Any other value opens it straight away. Both paths use request code 2.
	 */
	void start(int id){
		taskId = list.get(id).getId();
		if(list.get(id).getClientStatus()==0){
			// If the fetch fails, a toast is shown and the detail screen is not opened.
			new TaskDetail(this, list, true).firstParseOnSuccess(false)
			.setCallBackWhenCommonError(true).setCallBackWhenNetError(true)
			.execute(new TaskDetail.NetListener() {

				@Override
				public void onSuccess(List<GiftTask> mlist) {
					Intent intent = new Intent(
							TaskSouthActivity.this, TaskDetailActivity.class);
					intent.putExtra("id", taskId);
					startActivityForResult(intent,2);
				}

				@Override
				public void onError(String code, String showText,
						String content) {
					D.t(TaskSouthActivity.this, content);
				}

				@Override
				public void onCancelled() {
				}
			});
		}else{
			Intent intent = new Intent(
					TaskSouthActivity.this, TaskDetailActivity.class);
			intent.putExtra("id", list.get(id).getId());
			startActivityForResult(intent,2);
		}
	}
}
