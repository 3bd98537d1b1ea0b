/*
 * Shows the phone's contacts and the user's server-matched friends in one ListView, switching
 * among three adapter states (contacts, friends, search) that decide what a row click, an
 * empty-text update or a reload does. Contacts come from the shared Et.Contact loader; until it
 * finishes, the two tab buttons only show a loading toast, and a load listener then builds the
 * list and installs the real tab handlers. A ContentObserver reloads contacts and marks the stored
 * friend list as modified when the address book changes. The friend tab asks for upload
 * permission, then compares contact MD5s to decide whether to query the server. Search text is
 * handled by a MatcherAdapter whose callbacks switch list adapters and visibility.
 */
package net.ot24.et.liminbao.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactLoader;
import net.ot24.et.db.EtSetting;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.liminbao.ui.ExitHintActivity;
import net.ot24.et.liminbao.ui.adapter.ContactListAdapter;
import net.ot24.et.liminbao.ui.adapter.MatcherAdapter;
import net.ot24.et.liminbao.ui.contact.tools.ContactSyncTools;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.merchant.MerchantsActivity;
import net.ot24.et.liminbao.ui.view.ContackQuickbar;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.FriendInitTask;
import net.ot24.et.logic.task.FriendQueryTask;
import net.ot24.et.logic.task.tools.SqtFriend;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

public class ContactActivity extends ExitHintActivity {

	/**
	 * Values of adapterstate; onItemClick, getPhones, refreshListView and setEmptyText all branch
	 * on them.
	 */
	private final int CONTACTSTATE = 0;
	private final int FRIENDSTATE = 1;
	private final int SEARCHSTATE = 2;
	/** 联系人列表 */
	public static List<ContactEntity> mContactList = null;
	/** 好友列表 */
	public static List<ContactEntity> mFriendList = null;
	/**
	 * 判断来源的ADAPTERSTATE
	 */
	private int adapterstate = CONTACTSTATE;
	/**
	 * 默认联系人状态
	 */
	public static final int DEFAULTCONTACT = 0;
	/**
	 * 推荐联系人状态
	 */
	public static final int RECOMMENDCONTACT = 1;
	/**
	 * 好友状态
	 */
	public static final int FRIENDCONTACT = 2;

	/** 记录滑动到的位置 */
	private int scrollLaction = 0;
	/** 是否进来时加载 */
	private static boolean isFirstComing = true;
	private RelativeLayout contact_search_layout;
	private ContackQuickbar mContact_quickbar;
	private EditText mContact_search_edit;
	private ImageView mContact_search_delete_icon;
	private Button mContact_search_button;

	/**
	 * Counts unread Msg rows for the logged-in uid. A uid of two characters or fewer skips the
	 * query and yields 0. The result is shown as the badge on the new-message button.
	 */
	public int getNewMsg() {
		String uid = LogicSetting.getUid();
		int size = 0;
		if (uid.length() > 2) {
			List<Msg> msl = Et.DB.findAllByWhere(Msg.class,
					"uid like '" + uid + "' and isread like '0' ");
			size = msl.size();
		}
		return size;

	}

	private Button mContact_friend;
	private TextView mContact_no_contact;
	private TextView mContact_no_contact_permission;
	private ListView mContact_listView;
	private RelativeLayout header;
	private RelativeLayout head_subscription_business;
	private LinearLayout contact_two;

	private Button mContact_contact;
	private Button newMsg;

	private TextView mContact_search_result;
	private ProgressBar mContact_loading_friend;
	private ImageView mContact_sync;
	private MatcherAdapter userDefineAdapter;

	public void initUi() {

		mContact_contact = (Button) findViewById(R.id.contact_button);
		mContact_search_result = (TextView) findViewById(R.id.contact_search_result);
		mContact_friend = (Button) findViewById(R.id.friend_button);
		mContact_no_contact = (TextView) findViewById(R.id.contact_no_contact);
		mContact_no_contact_permission = (TextView) findViewById(R.id.contact_no_contact_permission);
		mContact_listView = (ListView) findViewById(R.id.contact_listView);
		mContact_quickbar = (ContackQuickbar) findViewById(R.id.contact_quickbar);
		mContact_search_edit = (EditText) findViewById(R.id.contact_search_edit);

		mContact_search_delete_icon = (ImageView) findViewById(R.id.contact_search_delete_icon);

		mContact_search_button = (Button) findViewById(R.id.contact_search_button);
		contact_search_layout = (RelativeLayout) findViewById(R.id.contact_search_layout);
		mContact_loading_friend = (ProgressBar) findViewById(R.id.contact_loading_friend);
		mContact_sync = (ImageView) findViewById(R.id.contact_update);
	}

	/**
	 * Application context, first assigned in initContactList. Methods that read it
	 * (checkcontactSync, registerContentObserver, addCustomerService) throw a NullPointerException
	 * if they run before that.
	 */
	private Context mContext = null;
	private ContactListAdapter mContactListAdapter = null;
	private ContactListAdapter mFriendListAdapter = null;
	private ContentObserver contactObserve = null;
	/**
	 * Backing list for the MatcherAdapter built in setSearchEdit.
	 */
	private List<ContactEntity> mMatcherList = new ArrayList<ContactEntity>();
	private User mUser;
	/**
	 * True while a friend query started from the permission dialog is pending;
	 * setContactTextOnUploading keeps the spinner and "getting friend" text up while it is set.
	 */
	private boolean isGetFriendList = false;

	/**
	 * Owner for the dialogs built here: the parent activity in the embedded layout variant,
	 * otherwise this activity.
	 */
	private Activity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of the steps below matters. setSearchEdit installs the matcher adapter first,
		// initContactList then sets mContext and may replace that adapter, and
		// registerContentObserver and checkcontactSync need mContext to be set.
		super.onCreate(savedInstanceState);
		mUser = User.getFromDB();

		// For this package name the screen is embedded in another activity, so getParent() becomes
		// the owner of dialogs.
		if (getApplication().getPackageName().equals("net.ot24.et.dt")) {
			setContentView(R.layout.activity_contact_dt);
			mActivity = getParent();
		} else {
			setContentView(R.layout.activity_contact);
			mActivity = this;
		}
		initUi();
		setSearchEdit();
		initContactList();
		registerContentObserver();
		checkcontactSync();
		if ("true".equals(getString(R.string.config_guide_book_two))) {
			mContact_quickbar.setShowTwo(true);
		} else {
			mContact_quickbar.setShowTwo(false);
		}

		// Hides the quick index bar when the trimmed build-config imei equals any entry of
		// EtBuildConfig.ims. initQuickbar repeats this check because it makes the bar visible
		// again.
		boolean isLoad = false;
		for (int i = 0; i < EtBuildConfig.ims.length; i++) {
			if (EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])) {
				isLoad = true;
			}
		}

		if (isLoad) {
			mContact_quickbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the sync icon only when the config string is exactly "true".
	 */
	private void checkcontactSync() {
		if ("true".equals(mContext.getString(R.string.config_contact_sync))) {
			mContact_sync.setVisibility(View.VISIBLE);
		} else {
			mContact_sync.setVisibility(View.GONE);
		}
	}

	/**
	 * Installed only once contacts have loaded, replacing the toast-only listeners from
	 * setTitleDefaultOnclickListener.
	 */
	private void setTitleOnclickListener() {
		mContact_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setToContact();
				// When customer mode is on, the service header returns with the contact tab, and
				// its badge shows the unread count or is hidden when the count is 0.
				if ("true".equals(mContext.getString(R.string.config_isCustomer))
						&& header != null && newMsg != null) {
					header.setVisibility(View.VISIBLE);
					int is = getNewMsg();
					if (is > 0) {

						newMsg.setText(is + "");
						newMsg.setVisibility(View.VISIBLE);

					} else {

						newMsg.setText("");
						newMsg.setVisibility(View.GONE);

					}
				} else {
					header.setVisibility(View.GONE);

				}
			}
		});
		mContact_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setToFriend();
				if ("true".equals(mContext.getString(R.string.config_isCustomer))
						&& header != null && newMsg != null) {
					header.setVisibility(View.GONE);
				}
				mContact_no_contact_permission.setVisibility(View.GONE);
				Et.Log.onEvent(Runtimes.getContext(), "sqt030");
			}
		});
		// Sync needs a logged-in user. Without a uid only a login hint is shown; otherwise a
		// backup-finished listener is registered before the dialog so the contact reload can
		// follow either choice.
		mContact_sync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Strings.isEmpty(User.getFromDB().getUid())) {
					Et.QDialog
							.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact
									.ordinal(),
									new MyDialog(mActivity)
											.setTitle(R.string.common_tip)
											.setMessage(R.string.please_login)
											.createInfoDialog());
				} else {
					ContactSyncTools.getInstance().setBackUpEndLisenter(
							new ContactSyncTools.BackUpEndLisenter() {

								@Override
								public void backUpOver() {
									// Reloads contacts 500 ms after the backup reports completion,
									// posted through mHandler.
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											Et.Contact.startLoad(mContext);
										}
									}, 500);
								}
							});
					Et.QDialog
							.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact
									.ordinal(),
									new MyDialog(mActivity)
											.setTitle(
													getString(R.string.contact_sync))
											.setMessage(
													getString(R.string.contact_backup_ask))
											.setOkButtomText(
													getString(R.string.backup))
											.setCancelButtomText(
													getString(R.string.resume))
											.createConfirmDialog(
													new MyDialog.ConfirmListener() {

														@Override
														public void ok() {
															ContactSyncTools
																	.getInstance()
																	.contactUpdateTask(
																			ContactActivity.this);
														}
													},
													new MyDialog.CancelListener() {
														@Override
														public void cancel() {
															ContactSyncTools
																	.getInstance()
																	.contactforVer(
																			ContactActivity.this);
														}
													}));
				}
			}
		});
	}

	/**
	 * Placeholder handlers used while contacts are still loading, so the tabs cannot switch to an
	 * unbuilt list.
	 */
	private void setTitleDefaultOnclickListener() {
		mContact_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Toast.makeText(mContext,
						getString(R.string.contact_loading), Toast.LENGTH_SHORT)
						.show();

			}
		});
		mContact_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Toast.makeText(mContext,
						getString(R.string.contact_loading), Toast.LENGTH_SHORT)
						.show();

			}
		});
	}

	public void setToContact() {
		// The state is set first because setTitleButtonBg and setEmptyText read it.
		adapterstate = CONTACTSTATE;
		setTitleButtonBg();
		refreshContactList();
		setEmptyText();
		mContact_loading_friend.setVisibility(View.GONE);
	}

	public void setToFriend() {
		adapterstate = FRIENDSTATE;
		setTitleButtonBg();
		// Re-reads the user so checkUploadeState sees the current permission and MD5 fields.
		mUser = User.getFromDB();

		// Search works only on contacts, so its bar is hidden on the friend tab.
		contact_search_layout.setVisibility(View.GONE);
		refreshFriendList();
		checkUploadeState();
		setEmptyText();
		// Called last so a pending friend query overrides the empty text that setEmptyText just
		// set.
		setContactTextOnUploading();
	}

	private void setEmptyText() {
		if (adapterstate == FRIENDSTATE) {
			setEmptyFriend();
		} else {
			setEmptyContactVisiable();
		}
	}

	private void setEmptyContactVisiable() {
		mContact_no_contact.setText(R.string.contact_no_contact);
		setNoContactVisibility(mContactList);
	}

	/**
	 * Unlike the contact case, an empty friend list does not show the permission hint; it is only
	 * hidden when friends exist.
	 */
	private void setEmptyFriend() {
		mContact_no_contact.setText(R.string.contact_no_friend);
		if (mFriendList == null || mFriendList.size() < 1) {
			mContact_no_contact.setVisibility(View.VISIBLE);
		} else {
			mContact_no_contact.setVisibility(View.GONE);
			mContact_no_contact_permission.setVisibility(View.GONE);
		}
	}

	/**
	 * A null list counts as empty and shows both the empty text and the permission hint.
	 */
	private void setNoContactVisibility(List<ContactEntity> list) {
		if (list == null || list.size() < 1) {
			mContact_no_contact.setVisibility(View.VISIBLE);
			mContact_no_contact_permission.setVisibility(View.VISIBLE);
		} else {
			mContact_no_contact.setVisibility(View.GONE);
			mContact_no_contact_permission.setVisibility(View.GONE);
		}
	}

	private void setTitleButtonBg() {
		if (adapterstate == FRIENDSTATE) {
			mContact_friend
					.setBackgroundResource(R.drawable.account_tab_widget_right_bg_press);
			mContact_contact
					.setBackgroundResource(R.drawable.account_tab_widget_left_bg);
		} else {
			mContact_contact
					.setBackgroundResource(R.drawable.account_tab_widget_left_bg_press);
			mContact_friend
					.setBackgroundResource(R.drawable.account_tab_widget_right_bg);
		}
	}

	/**
	 * The loaded listener is set first, so any later contact reload refreshes whichever tab is
	 * showing. Without a uid or a stored user nothing else happens. Without friend permission the
	 * user is asked; with it, the server is queried only when the contact MD5 differs from the one
	 * stored on the user.
	 */
	private void checkUploadeState() {
		setContactLoadedListener();

		if (LogicSetting.getUid().equals("") || mUser == null) {
			return;
		}
		SqtFriend.DeBugSqtFriendMsg(mUser);

		if (!LogicSetting.isFriendLimit()) { // 没有权限
			askandUploadContact(); // 询问用户是否上传通讯录

		} else {
			if (mUser.getFriendMD5().equals(Et.Contact.getContactMD5())) {
				// 没有更新联系人 MD5相同
				return;
			} else {
				queryFriendListToServer(); // MD5不同，向服务器查询
			}
		}
	}

	/**
	 * Only the confirm button has a listener. Confirming stores the permission, starts the query
	 * and shows the waiting state.
	 */
	private void askandUploadContact() {
		Et.Log.onEvent(this, "sqt031");
		Resources res = getResources();
		Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact.ordinal(), new MyDialog(mActivity)
				.setTitle(res.getString(R.string.uplaod_contact_friend))
				.setMessage(res.getString(R.string.uplaod_contact_ask))
				.setOkButtomText(res.getString(R.string.ok))
				.setCancelButtomText(res.getString(R.string.cancel))
				.createConfirmDialog(new MyDialog.ConfirmListener() {

					@Override
					public void ok() {
						LogicSetting.setFriendLimit(true);
						queryFriendListToServer();
						waittingGetFriend();
						Et.Log.onEvent(Runtimes.getContext(), "sqt032");
					}
				}));
	}

	private void waittingGetFriend() {
		isGetFriendList = true;
		mContact_loading_friend.setVisibility(View.VISIBLE);
		mContact_no_contact.setText(getString(R.string.contact_getting_friend));
	}

	/**
	 * Clears the pending flag right away but updates the text 500 ms later through mHandler.
	 */
	private void endforGetFriend() {
		isGetFriendList = false;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setContactTextOnUploading();
			}
		}, 500);
	}

	/**
	 * Skipped when there is no contact MD5. Both result paths call endforGetFriend first. Error
	 * code "1061" triggers a full upload through initFriendListToServer, and any other error marks
	 * the stored friend list as modified.
	 */
	private void queryFriendListToServer() {

		String md5 = Et.Contact.getContactMD5();
		if (!Strings.isEmpty(md5)) {

			FriendQueryTask task = new FriendQueryTask(mContext, md5);
			task.execute(new FriendQueryTask.NetListener() {

				@Override
				public void onSuccess(String msg) {
					D.i("queryFriendListToServer");
					mUser.setFriendInit(true);
					Et.DB.update(mUser);
					endforGetFriend();
				}

				@Override
				public void onError(String code, String title, String msg) {
					D.i(" code:" + code + "msg:" + msg);
					endforGetFriend();

					if (code.equals("1061")) { // 服务器上没有初始化数据，重新初始化
						initFriendListToServer();
					} else {
						mUser.setFriendIsModify(true);
						Et.DB.update(mUser);
					}
				}

				@Override
				public void onCancelled() {
				}
			});
		}
	}

	/**
	 * Does nothing when the loader has no init data, i.e. when getInitData() has length 0.
	 */
	private void initFriendListToServer() {

		if (Et.Contact.getInitData().length() < 1) {
			return;
		}
		FriendInitTask task = new FriendInitTask(mContext);
		task.execute(new FriendInitTask.NetListener() {

			@Override
			public void onSuccess(String msg) {
			}

			@Override
			public void onError(String code, String title, String msg) {
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * When loading has already finished, the list is built at once. Otherwise toast-only tabs are
	 * installed and a listener finishes setup later. startLoad runs only in the CONTACT_INIT
	 * state, so a load already under way is not started again.
	 */
	private void initContactList() {
		mContext = getApplicationContext();
		if (Et.Contact.getLoadState() == ContactLoader.CONTACT_FINISH) {
			isFirstComing = false;
			refreshContactList();
			setTitleOnclickListener();
		} else {
			setTitleDefaultOnclickListener();
			Et.Contact.setListener(new ContactLoader.Listener() {
				@Override
				public void onContactLoaded() {
					refreshContactList();
					setTitleOnclickListener();
					isFirstComing = false;
				}
			});
			if (Et.Contact.getLoadState() == ContactLoader.CONTACT_INIT) {
				Et.Contact.startLoad(mContext);
			}
		}
	}

	/**
	 * The hotline entry is added before the hint is built, so the count includes it: 10 contacts
	 * plus the hotline gives a hint showing 11.
	 */
	private void refreshContactList() {
		mContactList = Et.Contact.getContacts();
		Log.i("see", "mContactList.size()" + mContactList.size());
		Log.i("see", "mContactList.size()" + mContactList.size());
		addCustomerService();
		mContact_search_edit.setHint(getString(R.string.contact_one)
				+ mContactList.size() + getString(R.string.contact_two));
		initQuickbar();
		initListViewSet();
		// Only hides the empty text. Showing it for an empty list is left to setEmptyText.
		if (mContactList.size() > 0) {
			mContact_no_contact.setVisibility(View.GONE);
		}
		contact_search_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * The friend quickbar gets an empty second indexer. The adapter is created only on the first
	 * call, so it keeps the list fetched then; later calls only reattach it and reset listeners.
	 */
	private void refreshFriendList() {
		mFriendList = Et.Contact.getFriendList();
		D.i("mFriendList = " + mFriendList.size());
		initFriendQuickbar();
		if (mFriendListAdapter == null) {
			mFriendListAdapter = new ContactListAdapter(mContext, mFriendList,
					DEFAULTCONTACT);
		}
		mContact_listView.setAdapter(mFriendListAdapter);
		setOnItemClickListener();
		if (mFriendList != null && mFriendList.size() > 0) {
			mContact_no_contact.setVisibility(View.GONE);
		} else {
			mContact_no_contact.setVisibility(View.VISIBLE);
			setContactTextOnUploading();
		}
		adapterstate = FRIENDSTATE;
	}

	/**
	 * Chooses between the waiting state and the normal empty text for the current tab.
	 */
	private void setContactTextOnUploading() {
		if (isGetFriendList) {
			mContact_no_contact.setText(R.string.contact_getting_friend);
			mContact_loading_friend.setVisibility(View.VISIBLE);
		} else {
			setEmptyText();
			mContact_loading_friend.setVisibility(View.GONE);
		}
	}

	/**
	 * The second indexer is passed only for contacts; the friend version passes an empty map.
	 */
	private void initQuickbar() {
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(),
				Et.Contact.getSecondIndexer(), mContact_listView);

		if ("true".equals(getString(R.string.config_guide_book_two))) {
			mContact_quickbar.setShowcontact_hotwork_layout(true);
		} else {
			mContact_quickbar.setShowcontact_hotwork_layout(false);
		}

		mContact_quickbar.setVisibility(View.VISIBLE);

		// Repeats the imei check from onCreate because setVisibility(VISIBLE) above would
		// otherwise show the bar again.
		boolean isLoad = false;
		for (int i = 0; i < EtBuildConfig.ims.length; i++) {
			if (EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])) {
				isLoad = true;
			}
		}

		if (isLoad) {
			mContact_quickbar.setVisibility(View.GONE);
		}

	}

	private void initFriendQuickbar() {
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(),
				new HashMap<>(), mContact_listView);

		if ("true".equals(getString(R.string.config_guide_book_two))) {
			mContact_quickbar.setShowcontact_hotwork_layout(true);
		} else {
			mContact_quickbar.setShowcontact_hotwork_layout(false);
		}

		mContact_quickbar.setVisibility(View.VISIBLE);
	}

	private void initListViewSet() {
		setListViewAdapter();
		setOnItemClickListener();
	}

	/**
	 * Like the friend adapter, it is built once from the list present at the first call and
	 * afterwards only reattached.
	 */
	protected void setListViewAdapter() {
		if (mContactListAdapter == null) {
			mContactListAdapter = new ContactListAdapter(mContext, mContactList,
					DEFAULTCONTACT);
		}
		mContact_listView.setAdapter(mContactListAdapter);
	}

	protected void setOnItemClickListener() {
		mContact_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onResume can scroll back to the same place after returning from a
				// detail screen.
				scrollLaction = mContact_listView.getFirstVisiblePosition();
				D.i("adapterstate  =  " + adapterstate);
				// Position 0 of the contact list dials the service line only when
				// config_isSJBCustomer is "true", matching the entry addCustomerService puts at
				// index 0. ACTION_DIAL opens the dialer without placing the call.
				if (position == 0 && adapterstate == CONTACTSTATE
						&& "true".equals(mContext
								.getString(R.string.config_isSJBCustomer))) {
					Intent intent = new Intent(
							"android.intent.action.DIAL",
							Uri.parse("tel:"
									+ mContext
											.getString(R.string.config_servicePhone)));
					startActivity(intent);
				} else {
					switch (adapterstate) {
					case CONTACTSTATE:
						if ("true".equals(mContext
								.getString(R.string.config_isCustomer))) {
							startContactDetailActivity(mContactList
									.get(position), position);
						} else {
							startContactDetailActivity(mContactList
									.get(position), position);
						}

						break;
					case FRIENDSTATE:
						if ("true".equals(mContext
								.getString(R.string.config_isCustomer))) {
							startContactDetailActivity(mFriendList
									.get(position), position);
						} else {
							startContactDetailActivity(mFriendList
									.get(position), position);
						}
						break;
					// Search rows are indexed into the matcher's current list, and an empty match
					// list ignores the click.
					case SEARCHSTATE:
						if (userDefineAdapter != null) {
							List<ContactEntity> list = userDefineAdapter
									.getMatchList();
							if (list != null && list.size() > 0) {
								startContactDetailActivity(list.get(position),
										position);
							}

						}
						break;
					default:
						break;
					}
				}
			}

		});

		// Photo loading is paused during a fling and resumed when the list is idle or
		// touch-scrolling.
		mContact_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isFirstComing = false;
				D.i("onScrollStateChanged = " + scrollState);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Et.Contact.resumeLoadPhoto();
					scrollLaction = mContact_listView.getFirstVisiblePosition();
					mContact_quickbar.showWork(scrollState);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Et.Contact.pauseLoadPhoto();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				D.i("onScrollonScroll = " + visibleItemCount+" " + totalItemCount+"  "+firstVisibleItem);

				// The index of the first row when the list is scrolled to the end: 50 rows with 10
				// visible gives 40.
				mLastFirstVisible = totalItemCount - visibleItemCount;

				// The quickbar follows the list only when the user is not pressing it and after
				// loading or a first scroll has cleared isFirstComing.
				if (!mContact_quickbar.isPressed() && !isFirstComing) {
					mContact_quickbar.positionToWork(firstVisibleItem);
				}
			}
		});
	}
	
	public static int mLastFirstVisible=0;

	/**
	 * With contact details enabled, opens the detail screen with all numbers for the contact;
	 * otherwise dials the clicked row's number at once.
	 */
	private void startContactDetailActivity(ContactEntity contact, int position) {
		if ("true".equals(mContext.getString(R.string.config_contact_details))) {
			String[] numbers = getPhones(contact, position);
			Intent intent = new Intent(mContext, ContactDetailActivity.class);
			intent.putExtra("numbers", numbers);
			intent.putExtra("ContactEntity", contact);
			D.i(contact);
			startActivity(intent);

		} else {
			callInContactDetail(contact.getPhone());
		}

	}

	/**
	 * 根据点击到的联系人得到该联系人的号码列表
	 * @param contact
	 * @param position
	 * @return
	 */
	private String[] getPhones(ContactEntity contact, int position) {
		// Picks the list matching the clicked adapter, then collects the clicked row's phone plus
		// those of the rows right after it with the same name, stopping at the first different
		// name. For example, with [A:1, B:2, B:3, C:4] and position 1 the result is ["2", "3"].
		// Same-name rows must be adjacent for all of a contact's numbers to be found.
		List<ContactEntity> list = adapterstate == FRIENDSTATE ? mFriendList
				: adapterstate == SEARCHSTATE ? userDefineAdapter.getMatchList()
						: mContactList;
		int lastPosition = list.size() - 1;
		List<String> numList = new ArrayList<String>();
		numList.add(contact.getPhone());

		if (position < lastPosition) {
			for (int i = position + 1; i <= lastPosition; i++) {
				if (list.get(i).getName().equals(contact.getName())) {
					numList.add(list.get(i).getPhone());
				} else {
					break;
				}
			}

		}

		String[] phones = new String[numList.size()];
		for (int i = 0; i < numList.size(); i++) {
			phones[i] = numList.get(i);
		}

		return phones;
	}

	/**
	 * Numbers that are empty or shorter than 3 characters only show a "no number" toast.
	 */
	private void callInContactDetail(String mNumber) {

		if (Strings.isEmpty(mNumber) || mNumber.length() < 3) {
			Toast.makeText(mContext, getString(R.string.contact_nonumber),
					Toast.LENGTH_SHORT).show();

		} else {
			Et.Call.singleCall(mNumber, LogicSetting.getCallTactics());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		D.i("onResume contactIsChange  " + contactIsChange);
		mUser = User.getFromDB();
		// Reloads contacts if the static change flag was left set; setContactLoadedListener clears
		// it when a load finishes.
		if (contactIsChange) {
			Et.Contact.startLoad(mContext);
		}

		// Leaving the screen always ends a search and returns to the contact tab; the friend tab
		// is left as it was.
		if (adapterstate == CONTACTSTATE || adapterstate == SEARCHSTATE) {
			stopSearch();
			setToContact();
		}

		if (adapterstate == SEARCHSTATE) {
			setToFriend();
		}

		// Restores the position saved by the last click or scroll.
		mContact_listView.setSelection(scrollLaction);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the superclass teardown while mContext is still set.
		unRegisterContentObserver();
		super.onDestroy();
	}

	/**
	 * Replaces the loader listener, so a finished load refreshes the visible tab and notifies both
	 * adapters.
	 */
	private void setContactLoadedListener() {
		Et.Contact.setListener(new ContactLoader.Listener() {
			@Override
			public void onContactLoaded() {
				refreshListView();
				if (mContactListAdapter != null) {
					mContactListAdapter.notifyDataSetChanged();
				}
				if (mFriendListAdapter != null) {
					mFriendListAdapter.notifyDataSetChanged();
				}

				contactIsChange = false;
				D.i("onContactLoaded  update contact ");
			}
		});
	}

	/**
	 * In search state nothing is rebuilt, so the matcher results on screen stay in place.
	 */
	private void refreshListView() {
		switch (adapterstate) {
		case CONTACTSTATE:
			refreshContactList();
			break;
		case FRIENDSTATE:
			refreshFriendList();
			break;
		default:
			break;
		}
	}

	/** 标识联系人有变化 */
	public static boolean contactIsChange = false;

	public void registerContentObserver() {
		// The null check prevents a second registration; unRegisterContentObserver resets it.
		if (contactObserve == null) {
			// new Handler() binds to the looper of the thread running this method, so onChange is
			// delivered there.
			contactObserve = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					D.i("contactIsChange  " + contactIsChange);
					// The listener is set before startLoad so the reload triggered by this change
					// refreshes the screen.
					setContactLoadedListener();
					updataFriendIsModify();
					Et.Contact.startLoad(mContext);
					Et.Contact.refreshCache();

					super.onChange(selfChange);
				}
			};
			Et.Contact.registerContentObserver(mContext, contactObserve);
		}
	}

	/**
	 * Flags the stored user's friend data as modified after an address-book change.
	 */
	private void updataFriendIsModify() {
		mUser = User.getFromDB();
		if (mUser != null) {
			mUser.setFriendIsModify(true);
			Et.DB.update(mUser);
		}
	}

	public void unRegisterContentObserver() {
		if (contactObserve != null) {
			Et.Contact.unRegisterContentObserver(mContext, contactObserve);
			contactObserve = null;
		}
	}

	/**
	 * Focusing the search box hides the title bar, shows the cancel button and enters search
	 * state. Losing focus restores the title and hides the keyboard.
	 */
	private void setserchEditViewStateListener() {
		mContact_search_edit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mContact_search_edit.setHint("");
							findViewById(R.id.contact_title_layout)
									.setVisibility(View.GONE);
							mContact_search_button.setVisibility(View.VISIBLE);
							adapterstate = SEARCHSTATE;
						} else {
							findViewById(R.id.contact_title_layout)
									.setVisibility(View.VISIBLE);

							mContact_search_button.setVisibility(View.GONE);
							hideSoftInput(v);
						}
					}
				});

		mContact_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopSearch();

			}
		});
		// Any touch on the list hides the keyboard. With an empty search box, the contact or
		// search state goes back to contacts and focus is cleared. The return value is false
		// unless focus stayed on the box, so the list still gets the touch.
		mContact_listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput(v);
				if (mContact_search_edit.getText().length() == 0) {
					if (adapterstate == CONTACTSTATE
							|| adapterstate == SEARCHSTATE) {
						adapterstate = CONTACTSTATE;
					}
					mContact_search_edit.clearFocus();
					return mContact_search_edit.isFocused();
				}
				return false;

			}
		});
		mContact_search_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContact_search_edit.setText("");

			}
		});
	}

	/**
	 * Returns early for a null view or one not attached to a window, since hiding the keyboard
	 * needs a window token.
	 */
	private void hideSoftInput(View v) {
		if (v == null) {
			return;
		}
		if (v.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Back while the keyboard serves the search box ends the search and consumes the key; any
		// other key goes to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& imm.isActive(mContact_search_edit)) {// 判断点击的是否是返回键和EditText为焦点状态
			D.i("isActive" + imm.isActive(mContact_search_edit));
			stopSearch();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Resets text, focus and state together so the next click indexes mContactList.
	 */
	private void stopSearch() {
		mContact_search_edit.setText("");
		mContact_search_edit.clearFocus();
		adapterstate = CONTACTSTATE;
	}

	/**
	 * The matcher adapter filters mMatcherList as the search box changes and reports through three
	 * callbacks: text became non-empty (hide quickbar, search state), text emptied (rebuild the
	 * contact list and its adapter), and results changed (show the match count and swap in the
	 * matcher adapter).
	 */
	private void setSearchEdit() {
		setserchEditViewStateListener();
		userDefineAdapter = new MatcherAdapter(this, mMatcherList,
				mContact_search_edit, mContact_listView);
		userDefineAdapter
				.setonViewChangeListener(new MatcherAdapter.OnViewChangeListener() {

					@Override
					public void onEditViewNoEmpty() {
						D.i("onEditViewNoEmpty");
						mContact_listView.setVisibility(View.VISIBLE);
						mContact_search_delete_icon
								.setVisibility(View.VISIBLE);
						mContact_quickbar.setVisibility(View.GONE);
						adapterstate = SEARCHSTATE;
					}

					@Override
					public void onEditTextIsEmpty() {
						D.i("onEditTextIsEmpty");
						mContact_search_delete_icon.setVisibility(View.GONE);
						mContact_search_result.setVisibility(View.GONE);
						refreshContactList();

					}

					@Override
					public void onEditViewChange() {
						D.i("onEditViewChange");
						mContact_search_delete_icon
								.setVisibility(View.VISIBLE);
						mContact_search_result.setVisibility(View.VISIBLE);
						mContact_search_result.setText(getString(R.string.contact_match)
								+ userDefineAdapter.getMatcherList().size()
								+ getString(R.string.contact_seat));
						mContact_listView.setVisibility(View.VISIBLE);
						mContact_listView.setAdapter(userDefineAdapter);

					}
				});

		header = (RelativeLayout) findViewById(R.id.head_relative);
		newMsg = (Button) findViewById(R.id.new_msg_button);
		if (getString(R.string.config_isCustomer).equals("true")) {
			header.setVisibility(View.VISIBLE);
			header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly, unlike the DIAL intent used for the
					// hotline row. Numbers shorter than 8 characters are ignored, and any
					// exception from starting the call, such as a missing call permission, is
					// swallowed.
					String num = getString(R.string.config_servicePhone);
					try {
						if (num != null && num.length() >= 8) {
							Intent phoneIntent = new Intent(
									Intent.ACTION_CALL, Uri.parse("tel:" + num));
							startActivity(phoneIntent);
						}
					} catch (Exception e) {
						Exceptions.ignore(e);
					}

				}
			});
		} else {
			header.setVisibility(View.GONE);
		}

		head_subscription_business = (RelativeLayout) findViewById(R.id.head_subscription_business);

		if (getString(R.string.config_isCustomer).equals("true")) {
			head_subscription_business.setVisibility(View.VISIBLE);
			head_subscription_business.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a stored uid the merchant entry opens the login screen instead.
					String uid = EtSetting.getUid();
					if (Strings.isEmpty(uid)) {
						Intent intent = new Intent(ContactActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ContactActivity.this,
								MerchantsActivity.class);
						startActivity(intent);
					}

				}
			});
		} else {
			head_subscription_business.setVisibility(View.GONE);
		}

		// The matcher adapter is the first one attached; initContactList replaces it once contacts
		// are loaded.
		mContact_listView.setAdapter(userDefineAdapter);
	}

	public void setNewmsg() {
	}

	/**
	 * Puts a name-only hotline entry at index 0, which the row-0 branch in onItemClick depends on.
	 * It is added only when the config flag is "true" and the list is a LinkedList; otherwise
	 * nothing is inserted.
	 */
	private void addCustomerService() {
		// 添加官方热线
		if ("true".equals(mContext.getString(R.string.config_isSJBCustomer))) {
			ContactEntity CustomerService = new ContactEntity();
			CustomerService
					.setName(getString(R.string.contact_customerservice));
			if (mContactList instanceof LinkedList<?>) {
				((LinkedList<ContactEntity>) mContactList)
						.addFirst(CustomerService);
			}

		}
	}

}
