/*
 * Shows the phone's contacts, a server-matched friend list and live search results in one shared
 * ListView, with a side quickbar for jumping by index. onCreate binds the views and builds the
 * search adapter. initContactList then sets mContext and either shows loaded contacts at once or
 * waits for the loader's callback; only after that do the two tab buttons stop showing a "loading"
 * toast. The field adapterstate decides which list item clicks, refreshes and empty-text updates
 * work on. Friend data is fetched through FriendQueryTask or FriendInitTask, keyed by the
 * contacts' MD5. A content observer reloads contacts whenever the system address book changes.
 */
package net.ot24.n2d.lib.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactLoader;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.FriendInitTask;
import net.ot24.et.logic.task.FriendQueryTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.adapter.ContactListAdapter;
import net.ot24.n2d.lib.ui.adapter.MatcherAdapter;
import net.ot24.n2d.lib.ui.base.WebActivity;
import net.ot24.n2d.lib.ui.contact.tools.ContactSyncTools;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.merchant.MerchantsActivity;
import net.ot24.n2d.lib.ui.view.ContackQuickbar;

/**
 * <p>
 * This is a contact main class , Include Contact, Friends, The Recommended
 * Contact Lists
 * </p>
 *
 */
public class ContactActivity extends ExitHintActivity {
	/**
	 * Tab buttons for the contact and friend views. Until contacts finish loading, their listeners
	 * only show a "loading" toast.
	 */
	private Button mContact_contact, mContact_friend;

	/**
	 * mContact_no_contact is the single empty-state text for both tabs; it is also reused for the
	 * "getting friends" message while a server query runs.
	 */
	private TextView mContact_no_contact, mContact_no_contact_permission,
			mContact_search_result;
	private ListView mContact_listView;
	private ImageView mContact_search_delete_icon, mContact_sync;
	private ContackQuickbar mContact_quickbar;
	private EditText mContact_search_edit;
	private Button mContact_search_button;
	private RelativeLayout contact_search_layout;
	private LinearLayout contact_two;
	private ProgressBar mContact_loading_friend;
	/**
	 * Public tab values. DEFAULTCONTACT and RECOMMENDCONTACT share the numbers 0 and 1 with
	 * CONTACTSTATE and FRIENDSTATE, so both sets are written into and compared against
	 * adapterstate interchangeably.
	 */
	public final static int DEFAULTCONTACT = 0, RECOMMENDCONTACT = 1,
			FRIENDCONTACT = 2;

	/**
	 * Values held by adapterstate. SEARCHSTATE (2) has no public twin; it is set while the search
	 * box has focus or holds text.
	 */
	private final int CONTACTSTATE = 0, FRIENDSTATE = 1, SEARCHSTATE = 2;

	/**
	 * Selects which list the item-click listener indexes into and which list refreshListView
	 * reloads.
	 */
	private int adapterstate = CONTACTSTATE;
	private RelativeLayout header;
	//客户
	private RelativeLayout head_subscription_business;//订阅工单
	private Button newMsg;

	/**
	 * First visible row, saved on item click and when scrolling settles; onResume passes it to
	 * setSelection so the list reopens at the same place.
	 */
	private int scrollLaction = 0; // use for detail and show when return to
									// this class
	private static boolean isFirstComing = true;

	/**
	 * Reloaded from the database in onCreate, setToFriend and onResume; its stored friend MD5 is
	 * compared with the current contacts' MD5 to decide whether to query the server.
	 */
	private N2D_User mUser;

	// total item count minus visible item count, updated while scrolling
	public static int mLastFirstVisible;

	/**
	 * Static, so the lists outlive this activity instance; mContactList is replaced on each
	 * refresh from Et.Contact.getContacts().
	 */
	public static List<ContactEntity> mContactList = null, mFriendList = null,
			mContactDiyList = null;

	/**
	 * Application context, assigned in initContactList; it is null before that call, so anything
	 * reading it during onCreate must run after initContactList.
	 */
	private Context mContext = null;
	/**
	 * Each adapter is created once, on first refresh, with the list current at that time; later
	 * refreshes only reattach it to the ListView.
	 */
	private ContactListAdapter mContactListAdapter, mFriendListAdapter;
	/**
	 * Non-null exactly while the observer is registered with Et.Contact.
	 */
	private ContentObserver contactObserve = null;

	/**
	 * Static flag read in onResume to trigger a contact reload; the loaded-listener resets it to
	 * false once a load completes.
	 */
	public static boolean contactIsChange = false;
	/**
	 * Backing list handed to MatcherAdapter for search matches.
	 */
	private List<ContactEntity> mMatcherList = new ArrayList<ContactEntity>();
	/**
	 * True from the moment the user agrees to upload contacts until the friend query returns;
	 * while true, the empty text reads "getting friends" and the spinner stays visible.
	 */
	private boolean isGetFriendList = false;
	private MatcherAdapter userDefineAdapter;
	/**
	 * Activity reference for dialogs, which need an activity rather than the application context.
	 */
	private Activity mActivity = null;

	/**
	 * Counts unread messages by loading all Msg rows whose uid matches the logged-in uid and whose
	 * isread is '0'. A uid of two characters or fewer yields 0 without querying.
	 */
	public int getNewMsg() {
		int newMsg = 0;

		String uid = LogicSetting.getUid();

		if(uid.length() > 2){
		List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "uid like '" + uid + "' and isread like '0' ");
		newMsg = msl.size();
		}
		return newMsg;
	}


	/**
	 * Binds the views used throughout; it must run before every other setup step, since they all
	 * dereference these fields.
	 */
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
	 * Setup order matters: views are bound first, the search adapter is attached, then
	 * initContactList sets mContext, which the content observer and checkcontactSync both read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUser = N2D_User.getFromDB();
		setContentView(R.layout.activity_contact);
		mActivity = this;
		initUi();
		setSearchEdit();
		initContactList();
		registerContentObserver();
		checkcontactSync();

		// Config flags are string resources compared with "true"; any other value, including an
		// empty string, counts as false.
		if("true".equals(getString(R.string.config_guide_book_two))){
			mContact_quickbar.setShowTwo(true);
		}else{
			mContact_quickbar.setShowTwo(false);
		}

		// hide the quickbar when this device's IMEI is in the configured list
		boolean isLoad = false;
		// The loop does not stop at a match; a single equal entry anywhere in ims is enough to
		// hide the quickbar.
		for (int i = 0; i < EtBuildConfig.ims.length; i++) {
			if(EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])){
				isLoad = true;
			}
		}

		if (isLoad) {

				mContact_quickbar.setVisibility(View.GONE);

		}

	}

	/**
	 * Shows the sync icon only when the config_contact_sync resource equals "true".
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
	@SuppressWarnings("deprecation")
	private void setTitleOnclickListener() {
		mContact_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setToContact();
				// In customer builds the header is shown with an unread badge taken from
				// getNewMsg; for example, 3 unread messages gives "3", while 0 clears and hides
				// the badge.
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
				if ("true".equals(mContext.getString(R.string.config_isCustomer))) {
					if (header != null && newMsg != null) {
						header.setVisibility(View.GONE);
					}
				}

				// The permission hint applies to phone contacts only, so it is hidden on the
				// friend tab.
				mContact_no_contact_permission.setVisibility(View.GONE);

				Et.Log.onEvent(Runtimes.getContext(), "sqt030");
			}
		});

		mContact_sync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 如果用户为在本机上登录
				N2D_User user = N2D_User.getFromDB();
				String uid = user.getUid();

				if (Strings.isEmpty(uid)) {
					Et.QDialog.show(0, new MyDialog(
							mActivity).setTitle(R.string.common_tip).setMessage(R.string.please_login)
							.createInfoDialog());
				} else {
					// The end listener is registered before the dialog appears, so it is already
					// in place whichever action finishes. It reloads contacts 500 ms after the
					// backup ends.
					ContactSyncTools.getInstance().setBackUpEndLisenter(new ContactSyncTools.BackUpEndLisenter() {

						@Override
						public void backUpOver() {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									Et.Contact.startLoad(mContext);

								}
							}, 500);
						}
					});
					Et.QDialog.show(
							0,
						new MyDialog(mActivity)
								.setTitle(getString(R.string.contact_sync))
								.setMessage(
										getString(R.string.contact_backup_ask))
								.setOkButtomText(getString(R.string.backup))
								.setCancelButtomText(getString(R.string.resume))
								.createConfirmDialog(new MyDialog.ConfirmListener() {
									@Override
									public void ok() {

										ContactSyncTools.getInstance()
												.contactUpdateTask(
														ContactActivity.this);
									}
								}, new MyDialog.CancelListener() {
									@Override
									public void cancel() {

										ContactSyncTools.getInstance()
												.contactforVer(
														ContactActivity.this);
									}
								}));
				}
			}
		});
	}

	/**
	 * Placeholder listeners used while contacts are still loading; they only show a toast.
	 */
	private void setTitleDefaultOnclickListener() {
		mContact_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,
						getString(R.string.contact_loading),
						Toast.LENGTH_SHORT).show();
			}
		});

		mContact_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,
						getString(R.string.contact_loading),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Switches to the phone-contact tab: sets the state, highlights the tab, rebinds the contact
	 * list and its empty text, and hides the friend spinner.
	 */
	public void setToContact() {
		adapterstate = DEFAULTCONTACT;
		setTitleButtonBg();
		refreshContactList();
		setEmptyText();
		mContact_loading_friend.setVisibility(View.GONE);
	}

	/**
	 * Switches to the friend tab. The search bar is hidden because search only covers phone
	 * contacts. The friend list is rebound, a server query may start, and then the empty or
	 * "getting friends" text is chosen.
	 */
	public void setToFriend() {
		adapterstate = RECOMMENDCONTACT;
		setTitleButtonBg();
		mUser = N2D_User.getFromDB();
		contact_search_layout.setVisibility(View.GONE);
		refreshFriendList();
		checkUploadeState();
		setEmptyText();
		setContactTextOnUploading();
	}

	private void setEmptyText() {
		if (adapterstate == RECOMMENDCONTACT) {
			setEmptyFriend();
		} else {
			setEmptyContactVisiable();
		}
	}

	/**
	 * When no data when showing empty view with relevant prompts
	 */
	private void setEmptyContactVisiable() {
		mContact_no_contact.setText(R.string.contact_no_contact);
		setNoContactVisibility(mContactList);
	}

	/**
	 * The permission hint is hidden when friends exist, but it is not shown here when the list is
	 * empty.
	 */
	private void setEmptyFriend() {
		mContact_no_contact.setText(R.string.contact_no_friend);
		if (mFriendList != null && mFriendList.size() >= 1) {
			mContact_no_contact.setVisibility(View.GONE);
			mContact_no_contact_permission.setVisibility(View.GONE);
		} else {
			mContact_no_contact.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty list shows both the empty text and the permission hint; one or more entries
	 * hides both.
	 */
	private void setNoContactVisibility(List<ContactEntity> list) {
		if (list != null && list.size() >= 1) {
			mContact_no_contact.setVisibility(View.GONE);
			mContact_no_contact_permission.setVisibility(View.GONE);
		} else {
			mContact_no_contact.setVisibility(View.VISIBLE);
			mContact_no_contact_permission.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The pressed background marks the active tab; every state other than RECOMMENDCONTACT, search
	 * included, highlights the contact tab.
	 */
	private void setTitleButtonBg() {
		if (adapterstate == RECOMMENDCONTACT) {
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
	 * The loaded-listener is registered before the early return, so a later contact reload still
	 * refreshes the friend tab. With no uid or no user, nothing is sent. Without upload
	 * permission, the user is asked; with permission, the server is queried only when the contact
	 * MD5 differs from the user's stored one.
	 */
	private void checkUploadeState() {
		setContactLoadedListener();

		if (LogicSetting.getUid().equals("") || mUser == null) {
			return;
		}
		if (!LogicSetting.isFriendLimit()) { // 没有权限
			askandUploadContact(); // 询问用户是否上传通讯录
		} else if (!mUser.getFriendMD5().equals(Et.Contact.getContactMD5())) {
			queryFriendListToServer(); // MD5不同，向服务器查询
		}
	}

	/**
	 * Agreeing stores the permission flag through LogicSetting.setFriendLimit(true), so the
	 * question is asked only until it is accepted. No cancel listener is passed.
	 */
	private void askandUploadContact() {
		Et.Log.onEvent(this, "sqt031");
		Resources res = getResources();
		Et.QDialog.show(StaticConstant.DialogType.ContactActivity_AskandUploadContact.ordinal(),
				new MyDialog(mActivity).setTitle(res.getString(R.string.uplaod_contact_friend))
						.setMessage(res.getString(R.string.uplaod_contact_ask))
						.setOkButtomText(res.getString(R.string.ok))
						.setCancelButtomText(res.getString(R.string.cancel))
						.createConfirmDialog(new MyDialog.ConfirmListener() {
							@Override
							public void ok() {
								LogicSetting.setFriendLimit(true);
								queryFriendListToServer();
								// Called after the task is started; the task reports back later
								// through its listener, which calls endforGetFriend.
								waittingGetFriend();
							}
						}));
	}

	private void waittingGetFriend() {
		isGetFriendList = true;
		mContact_loading_friend.setVisibility(View.VISIBLE);
		mContact_no_contact.setText(getString(R.string.contact_getting_friend));
	}

	/**
	 * Clears the waiting flag at once, but redraws the empty text only after 500 ms on mHandler.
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
	 * Skips the request when the contacts' MD5 is empty. Success stores friendInit on the user.
	 * Error code "1061" starts a full initial upload; any other error stores friendIsModify
	 * instead.
	 */
	private void queryFriendListToServer() {
		String md5 = Et.Contact.getContactMD5();

		if (!Strings.isEmpty(md5)) {
			FriendQueryTask task = new FriendQueryTask(mContext, md5);
			task.execute(new FriendQueryTask.NetListener() {

				@Override
				public void onSuccess(String msg) {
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
	 * Returns early when Et.Contact.getInitData() is empty. Its callbacks are empty, so nothing on
	 * screen changes when the upload finishes.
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
	 * With loading already finished, contacts are shown and the tabs enabled at once. Otherwise,
	 * placeholder tab listeners are set and a loaded-listener finishes setup later. startLoad is
	 * called only in the CONTACT_INIT state, so a load already under way is not started a second
	 * time.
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
	 * The hint counts the list after addCustomerService, so the extra entry is included; 120
	 * contacts plus the service row give contact_one + "121" + contact_two. The empty text is
	 * hidden here but never shown, which is left to setEmptyText. The search layout is made
	 * visible again because setToFriend hides it.
	 */
	private void refreshContactList() {
		mContactList = Et.Contact.getContacts();
		addCustomerService();
		mContact_search_edit.setHint(getString(R.string.contact_one)
				+ mContactList.size() + getString(R.string.contact_two));

		initQuickbar();
		initListViewSet();
		if (mContactList.size() > 0) {
			mContact_no_contact.setVisibility(View.GONE);
		}
		contact_search_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * The friend quickbar and adapter are rebuilt, and adapterstate is forced to RECOMMENDCONTACT
	 * at the end, so calling this always leaves the screen in the friend tab.
	 */
	private void refreshFriendList() {
		mFriendList = Et.Contact.getFriendList();
		D.i("mFriendList = " + mFriendList.size());

		initFriendQuickbar();
		if (mFriendListAdapter == null) {
			mFriendListAdapter = new ContactListAdapter(mContext, mFriendList,
					0);
		}

		mContact_listView.setAdapter(mFriendListAdapter);
		setOnItemClickListener();
		if (mFriendList != null && mFriendList.size() > 0) {
			mContact_no_contact.setVisibility(View.GONE);
		} else {
			mContact_no_contact.setVisibility(View.VISIBLE);
			setContactTextOnUploading();
		}

		adapterstate = RECOMMENDCONTACT;
	}

	/**
	 * Chooses between the "getting friends" text with spinner and the normal empty text for the
	 * current tab.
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

	private void initQuickbar() {
		Map<String, Integer> temp = Et.Contact.getFirstIndexer();
		temp.entrySet().iterator();
		// The contact quickbar receives both the first and second indexers, so it can jump by
		// first and second index level.
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(),
				Et.Contact.getSecondIndexer(), mContact_listView);

		if("true".equals(getString(R.string.config_guide_book_two))){
			mContact_quickbar.setShowcontact_hotwork_layout(true);
		}else{
			mContact_quickbar.setShowcontact_hotwork_layout(false);
		}

		mContact_quickbar.setVisibility(View.VISIBLE);


		// hide the quickbar when this device's IMEI is in the configured list
		boolean isLoad = false;
		for (int i = 0; i < EtBuildConfig.ims.length; i++) {
			if(EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])){
				isLoad = true;
			}
		}

		if (isLoad) {

				mContact_quickbar.setVisibility(View.GONE);

		}


	}

	private void initFriendQuickbar() {
		// The friend quickbar gets an empty second-level map, so only first-level jumps are
		// available on the friend tab.
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(),
				new HashMap<String, HashMap<String, List<Integer>>>(), mContact_listView);
		if("true".equals(getString(R.string.config_guide_book_two))){
			mContact_quickbar.setShowcontact_hotwork_layout(true);
		}else{
			mContact_quickbar.setShowcontact_hotwork_layout(false);
		}

		mContact_quickbar.setVisibility(View.VISIBLE);


	}

	private void initListViewSet() {
		setListViewAdapter();
		setOnItemClickListener();

	}

	/**
	 * Creates the contact adapter only on the first call; later calls reattach the existing one.
	 */
	protected void setListViewAdapter() {
		if (mContactListAdapter == null) {
			mContactListAdapter = new ContactListAdapter(mContext, mContactList,
					0);
		}
		mContact_listView.setAdapter(mContactListAdapter);
	}

	/**
	 * Item clicks are resolved against the list matching adapterstate, so the position must index
	 * that same list.
	 */
	protected void setOnItemClickListener() {
		// 正常页面
		mContact_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				scrollLaction = mContact_listView.getFirstVisiblePosition();

				D.i("adapterstate  =  "+adapterstate);

				// In SJB customer builds, row 0 of the contact tab is the customer-service entry
				// that addCustomerService puts first, so it dials config_servicePhone instead of
				// opening details.
				if(adapterstate == CONTACTSTATE && position == 0 && "true".equals(mContext.getString(R.string.config_isSJBCustomer))){
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mContext.getString(R.string.config_servicePhone)));
					startActivity(intent);
				}else{
					switch (adapterstate) {
						case CONTACTSTATE:
							// Both branches of the isCustomer check do the same thing.
							if ("true".equals(mContext.getString(R.string.config_isCustomer))) {
								startContactDetailActivity(mContactList.get(position), position);

							} else {
								startContactDetailActivity(mContactList.get(position), position);
							}

							break;
						case RECOMMENDCONTACT:
							if ("true".equals(mContext.getString(R.string.config_isCustomer))) {
								startContactDetailActivity(mFriendList.get(position), position);

							} else {
								startContactDetailActivity(mFriendList.get(position), position);
							}
							break;
						case SEARCHSTATE:
							// In search, the position indexes the matcher's current result list
							// rather than mContactList.
							if (userDefineAdapter != null) {
								List<ContactEntity> list = userDefineAdapter.getMatchList();
								if (list != null && list.size() > 0) {
									startContactDetailActivity(list.get(position), position);
								}
							}
							break;
						default:break;
					}
				}


			}

		});

		// Photo loading pauses during a fling and resumes once the list is idle or
		// touch-scrolling; at those two states the scroll position is also saved and the quickbar
		// is updated.
		mContact_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isFirstComing = false;
				D.i("onScrollStateChanged = " + scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Et.Contact.resumeLoadPhoto();
					scrollLaction = mContact_listView.getFirstVisiblePosition();
					mContact_quickbar.showWork(scrollState);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Et.Contact.pauseLoadPhoto();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				D.i("onScrollonScroll = " + visibleItemCount + " " + totalItemCount
						+ "  " + firstVisibleItem);
				// For example, 50 rows with 10 visible gives 40.
				mLastFirstVisible = totalItemCount - visibleItemCount;
				if (!mContact_quickbar.isPressed()) {
					// Until the first load or scroll clears isFirstComing, the quickbar is not
					// moved to follow the list; it is also left alone while the user is pressing
					// it.
					if (!isFirstComing) {
						mContact_quickbar.positionToWork(firstVisibleItem);
					}
				}

			}
		});

	}

	/**
	 * Depending on config_contact_details, either opens ContactDetailActivity with the contact and
	 * all its numbers, or calls the contact's phone directly.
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

	private String[] getPhones(ContactEntity contact, int position) {
		String[] phones;
		// The scan reads mContactList from the contact's own place there, whichever list it was
		// taken from. With 0 or 1 entries the loop does not run and only its own phone is returned.
		position = mContactList.indexOf(contact);
		int lastPosition = mContactList.size() - 1;
		List<String> numList = new ArrayList<String>();
		numList.add(contact.getPhone());
		if (position < lastPosition) {
			// Example: with mContactList [Ann:111, Ann:222, Bob:333] and the first Ann, the scan
			// adds 222, stops at Bob, and returns ["111","222"]. A contact not found in the list
			// gives index -1, so the scan starts at row 0.
			for (int i = position + 1; i <= lastPosition; i++) {
				if (mContactList.get(i).getName().equals(contact.getName())) {
					numList.add(mContactList.get(i).getPhone());
				} else {
					break;
				}
			}
		}
		phones = new String[numList.size()];
		for (int i = 0; i < numList.size(); i++) {
			phones[i] = numList.get(i);
		}
		return phones;
	}

	/*
	 * Call outside the numbers in detail - is to open the mobile phone contact
	 * tactics incoming operations
	 */
	private void callInContactDetail(String mNumber) {
		// Empty numbers and numbers under 3 characters only show a toast; anything else is dialled
		// with the configured call tactics.
		if (Strings.isEmpty(mNumber) || mNumber.length() < 3) {
			Toast.makeText(mContext, getString(R.string.contact_nonumber),
					Toast.LENGTH_SHORT).show();
		} else {
			Et.Call.singleCall(mNumber, LogicSetting.getCallTactics());
		}
	}

	/**
	 * Reloads the user and, if the address book changed, restarts contact loading. From the
	 * contact or search state, it clears the search and shows the contact tab; the saved scroll
	 * row is restored in every case.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		D.i("onResume contactIsChange  " + contactIsChange);

		mUser = N2D_User.getFromDB();
		if (contactIsChange) {
			Et.Contact.startLoad(mContext);
		}

		if (adapterstate == CONTACTSTATE || adapterstate == SEARCHSTATE) {
			stopSearch();
			setToContact();
		}

		if (adapterstate == SEARCHSTATE) {
			setToFriend();
		}

		mContact_listView.setSelection(scrollLaction);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The observer is unregistered before super.onDestroy while mContext is still set.
	 */
	@Override
	protected void onDestroy() {
		unRegisterContentObserver();
		super.onDestroy();
	}

	/**
	 * Each completed load refreshes the tab in view, notifies both adapters that exist, and clears
	 * contactIsChange so onResume does not reload again.
	 */
	private void setContactLoadedListener() {
		Et.Contact.setListener(new ContactLoader.Listener() {
			@Override
			public void onContactLoaded() {
				refreshListView();
				if (mContactListAdapter != null)
					mContactListAdapter.notifyDataSetChanged();
				if (mFriendListAdapter != null)
					mFriendListAdapter.notifyDataSetChanged();

				contactIsChange = false;
				D.i("onContactLoaded  update contact ");
			}
		});
	}

	/**
	 * When done loading contacts refresh List View
	 */
	private void refreshListView() {
		switch (adapterstate) {
			case CONTACTSTATE:
				refreshContactList();
				break;
			case RECOMMENDCONTACT:
				refreshFriendList();
				break;
			default:break;
		}
	}

	/**
	 * Register Contact
	 */
	public void registerContentObserver() {
		// Created once; new Handler() binds to the looper of the thread running this method, and
		// onChange is delivered there. Each change re-registers the loaded-listener before
		// starting the reload, so the reload's result reaches the list.
		if (contactObserve == null) {
			contactObserve = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					D.i("contactIsChange  " + contactIsChange);
					setContactLoadedListener();
					Et.Contact.startLoad(mContext);
					Et.Contact.refreshCache();
					super.onChange(selfChange);
				}
			};
			Et.Contact.registerContentObserver(mContext, contactObserve);
		}
	}

	/**
	 * UnRegister Contact
	 */
	public void unRegisterContentObserver() {
		// Setting the field to null makes a repeated call do nothing.
		if(contactObserve != null) {
			Et.Contact.unRegisterContentObserver(mContext, contactObserve);
			contactObserve = null;
		}
	}

	// ************************this method is for search ***********************************
	private void setserchEditViewStateListener() {
		// Focus hides the tab title and shows the search button and enters search state; losing
		// focus restores the title and hides the keyboard.
		mContact_search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mContact_search_edit.setHint("");
					findViewById(R.id.contact_title_layout).setVisibility(
							View.GONE);
					mContact_search_button.setVisibility(View.VISIBLE);
					adapterstate = SEARCHSTATE;
				} else {
					findViewById(R.id.contact_title_layout).setVisibility(
							View.VISIBLE);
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

		// Touching the list hides the keyboard. With an empty search box, the search state falls
		// back to the contact state; the friend tab is left as is. The method returns whether the
		// field is still focused, normally false after clearFocus, so the touch still reaches the
		// list.
		mContact_listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			// If the search edit view is empty exit
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput(v);
				boolean isFocused = false;
				if (mContact_search_edit.getText().length() == 0) {

					// Leave the search state and go back to the contact list state
					if (adapterstate == DEFAULTCONTACT
							|| adapterstate == SEARCHSTATE) {
						adapterstate = DEFAULTCONTACT;
					}
					mContact_search_edit.clearFocus();
					isFocused = mContact_search_edit.isFocused();
				}
				return isFocused;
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
	 * Needs a window token; views not attached to a window are skipped.
	 */
	private void hideSoftInput(View v) {
		if (v != null && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Back consumes the event to leave search while the input method is active on the search
	 * field; otherwise it falls through to ExitHintActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& imm.isActive(mContact_search_edit)) {
			D.i("isActive" + imm.isActive(mContact_search_edit));
			stopSearch();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/*
	 * Leave search mode and return to the contact list mode
	 */
	private void stopSearch() {
		// Resets only the field, focus and state; callers such as onResume switch the visible list
		// back through setToContact.
		mContact_search_edit.setText("");
		mContact_search_edit.clearFocus();
		adapterstate = DEFAULTCONTACT;
	}

	/**
	 * The matcher adapter watches the search field and drives the list through three callbacks.
	 * The customer-only header and subscription rows are set up here as well. The matcher adapter
	 * is attached at the end and is replaced by the contact adapter once contacts load.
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
						mContact_search_delete_icon.setVisibility(View.VISIBLE);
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
						mContact_search_delete_icon.setVisibility(View.VISIBLE);
						mContact_search_result.setVisibility(View.VISIBLE);
						// Example: 5 matches gives contact_match + "5" + contact_seat.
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
					N2D_User mUser = N2D_User.getFromDB();
					// Each appended part begins with "&", so the configured banner URL is expected
					// to already carry a query string.
					String url = mContext.getString(R.string.config_default_banner) + "&mobile="
							+ mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL
							+ "&uid=" + LogicSetting.getUid() ;
					WebActivity.open(mContext, url);
				}
			});
		} else {
			header.setVisibility(View.GONE);

		}

		head_subscription_business = (RelativeLayout) findViewById(R.id.head_subscription_business);//订阅工单
		if (getString(R.string.config_isCustomer).equals("true")) {
			head_subscription_business.setVisibility(View.VISIBLE);

			head_subscription_business.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a uid it opens the login screen; with one it opens the merchants
					// screen.
					String uid = EtSetting.getUid();
					if (Strings.isEmpty(uid)) {
						Intent intent = new Intent(ContactActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ContactActivity.this, MerchantsActivity.class);
						startActivity(intent);
					}
				}
			});
		} else {
			head_subscription_business.setVisibility(View.GONE);
		}

		mContact_listView.setAdapter(userDefineAdapter);
	}

	public void setNewmsg() {
	}

	/**
	 * In SJB customer builds, a named customer-service entry is put at the front, but only when
	 * the loader returned a LinkedList; with any other list type, nothing is added.
	 */
	private void addCustomerService() {
		if ("true".equals(mContext.getString(R.string.config_isSJBCustomer))) {
			ContactEntity CustomerService = new ContactEntity();
			CustomerService.setName(getString(R.string.contact_customerservice));
			if(mContactList instanceof LinkedList){
				((LinkedList<ContactEntity>) mContactList).addFirst(CustomerService);
			}
		}
	}

}
