/*
 * Runs the dialer screen as a child activity whose parent must implement
 * MainActivityPublicInterface: a custom keypad types into mDigits, MatcherAdapter fills the match
 * list from that text, and tapping a match places a call, with optional tip dialogs first. The top
 * of the screen shows either one Glide-loaded ad image or a carousel built by createPages. For the
 * carousel, ads whose local image cannot be decoded get a default picture, and their image is then
 * downloaded and retried until MyDownloadListener can swap it in. Fields shared across methods
 * carry state between calls: showLogList lets hideDialPad and showDialPad agree on whether the
 * list should come back, and bannerRefresh, set by a local broadcast, makes the next onResume
 * rebuild the banner. onCreate must run initUi first, because every later setup step reads the
 * views it finds.
 */
package net.ot24.n2d.lib.ui.call;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.img.BitmapUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.Tips;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.adapter.MatcherAdapter;
import net.ot24.n2d.lib.ui.adapter.MiniNumberPadAdapter;
import net.ot24.n2d.lib.ui.banner.ViewBanner;
import net.ot24.n2d.lib.ui.banner.holder.LocalImageHolder;
import net.ot24.n2d.lib.ui.banner.holder.ViewHolderCreator;
import net.ot24.n2d.lib.ui.banner.listener.OnPageClickListener;
import net.ot24.n2d.lib.ui.found.banner.adapter.PadBannerNewAdapter;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;
import net.ot24.n2d.lib.ui.publicinterface.MainActivityPublicInterface;

import net.ot24.mwall.ui.widget.ViewFlow;

/**
 * Casts getParent() in onCreate, so it only works when hosted inside a parent activity
 * implementing MainActivityPublicInterface; the hide and show methods call back into that parent.
 */
public class DialActivity extends ExitHintActivity{
	public enum CallLogType {
		/**
		 * These ints are handed to RecordingAdapter.setmCallType, so the values 0–3 must keep
		 * matching what the adapter expects.
		 */
		CALL_LOG_SHOW_ALL(0), CALL_LOG_SHOW_INCALL(1), CALL_LOG_SHOW_OUTCALL(
				2), CALL_LOG_SHOW_MISS(3);
		private final int type;

		private CallLogType(int type) {
			this.type = type;
		}

		public int gettypeint() {
			return this.type;
		}
	}

	/**
	 * Request code for the contact picker; onActivityResult matches the literal 1, so the two must
	 * stay equal.
	 */
	public static int PICK_CONTACT =1;
	private TextView mAdd_to_new_Contact_textView;
	private TextView mAdd_to_old_Contact_TextView;
	private LinearLayout mKeyboard_input_layout;
	private TextView mDigits;
	private LinearLayout mKeypad;
	private ListView mListView=null;
	private LinearLayout mDialPad;
	private RelativeLayout mDialer_and_call_logs_no_show_layout;
	/**
	 * Passed to mBanner.startTurning on every onResume.
	 */
	private int bannerShowSec=3000;
	/**
	 * Handed to MatcherAdapter, but clickItemCall reads the adapter's static
	 * MatcherAdapter.mMatcherList, not this field.
	 */
	private List<ContactEntity> mMatcherList = new ArrayList<ContactEntity>();
	private ViewBanner mBanner;
	private ImageView mSingleBanner;
	private MatcherAdapter mUserDefineAdapter;
	private MainActivityPublicInterface mParentAct;
	PadBannerNewAdapter mPadBannerAdapter;
	private ViewFlow viewFlow;
	String mBannerUrl;
	/**
	 * Built in onCreate from the default banner string plus user parameters, and replaced by the
	 * ad's redirect URL when exactly one ad exists; the click handlers build their own URLs.
	 */
	String singlePageUrl = "";
	/**
	 * Only flips the string flag; the banner is rebuilt later, in refreshBanner on the next
	 * onResume. It is registered in onCreate for "BaseTask.AdUpdate" and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mAdUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bannerRefresh="true";
		}
	};
	/**
	 * Image URLs of ads whose local file failed to decode. The download listener acts only on URLs
	 * in this list and removes each one once its bitmap is shown.
	 */
	private List<String> mNullAds = new ArrayList<String>();
	private ResourceDownloader mDownloader;
	private MyDownloadListener mDownloadListener;
	/**
	 * This is the delay in ms before a picture's first download request is posted (retries wait retryDuration).
	 */
	private int downloadDuration = 0;
	/** The delay in ms before a failed banner picture is asked for again. */
	private int retryDuration = 10 * 1000;
	/**
	 * Read by mDownloadRunable when it runs, not when it is posted, so these always hold the most
	 * recently queued URL and name.
	 */
	String mDUrl = "";
	String mDName = "";
	int mSize;
	String mUid;
	/**
	 * Takes null, "close", "open" or "noClose". hideDialPad writes "close" when it hides the list,
	 * showDialPad reopens the list only on "close", and a list scroll sets "noClose" so the list
	 * stays up.
	 */
	String showLogList;
	/**
	 * Created during construction, so it posts to the main thread's looper; the banner download
	 * requests and retries all run there.
	 */
	public Handler mDownloadHandler = new Handler();
	private List<ConfBannerDial> mDialAds;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAdUpdateReceiver);
		if (mDownloadListener != null) {
			mDownloader.removeOnDownloadListener(mDownloadListener);
			mDownloadListener = null;
		}
	}
	/**
	 * Must run after setContentView and before any setup method, because those use these fields
	 * without null checks.
	 */
	public void initUi() {
		mBanner = (ViewBanner) findViewById(R.id.banner);
		mDigits = (TextView) findViewById(R.id.keyboard_input_et);
		mKeyboard_input_layout = (LinearLayout) findViewById(R.id.keyboard_input_layout);
		mKeypad = (LinearLayout) findViewById(R.id.first_row_id);
		mListView=(ListView)findViewById(R.id.dialer_and_call_logs_contact_list);
		mDialPad=(LinearLayout)findViewById(R.id.main_dial_pad_layout);
		mAdd_to_new_Contact_textView=(TextView)findViewById(R.id.add_number_new_contact);
		mAdd_to_old_Contact_TextView=(TextView)findViewById(R.id.add_number_old_contact);
		mDialer_and_call_logs_no_show_layout=(RelativeLayout)findViewById(R.id.dialer_and_call_logs_no_show_layout);
		mSingleBanner = ((ImageView) findViewById(R.id.banner_single));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial);
        initUi();
        mParentAct = (MainActivityPublicInterface)getParent();
        user = N2D_User.getFromDB();
		// Appends mobile, tag and uid with "&", so the config_default_banner string is expected to
		// already carry a query part.
		singlePageUrl = mContext.getString(R.string.config_default_banner) + "&mobile=" + user.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
		setupKeyboard();
        setMatcher();
        registerClickHandlerForListview();
		initBannerNew();
        // Runs after mParentAct is assigned, because hideDialPad calls the parent to set the hide
        // icon and hide the contact buttons.
        hideDialPad();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAdUpdateReceiver, new IntentFilter("BaseTask.AdUpdate"));
	}
	/**
	 * With exactly one ad, the single ImageView shows its remote image and the carousel is hidden.
	 * With zero or several ads, the carousel shows; it is filled by createPages in both cases.
	 */
	private void initBannerNew(){
		mDialAds = Et.DB.findAllByWhere(ConfBannerDial.class, null);
		if (mDialAds.size()==1){
			mSingleBanner.setVisibility(View.VISIBLE);
			mBanner.setVisibility(View.GONE);
			singlePageUrl = mDialAds.get(0).getRedirectUrl();
			Glide.with(this).load(mDialAds.get(0).getImgUrl()).into(mSingleBanner);
		}else {
			mSingleBanner.setVisibility(View.GONE);
			mBanner.setVisibility(View.VISIBLE);
		}
		// Must be set before createPages, which posts downloads to it and registers the listener.
		mDownloader = ResourceDownloader.getInstance(mContext);
		mBanner.setOnPageClickListener(new OnPageClickListener() {
			@Override
			public void onPageClick(int position) {
				N2D_User mUser = N2D_User.getFromDB();
				Log.i("see","user.getPhone() is "+mUser.getPhone());
				String url = mContext.getString(R.string.config_default_banner) + "&mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
				// The position indexes mDialAds directly, which works because createPages adds one
				// page per ad in list order. With no ads, the three default pages open the default
				// URL. The parameters are joined with "?" or "&": a redirect "a/b" becomes
				// "a/b?mobile=…", and "a/b?k=1" becomes "a/b?k=1&mobile=…".
				if (mDialAds.size() != 0) {
					url = mDialAds.get(position).getRedirectUrl();
					url += (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
				}
				Log.i("see", "url?" + url);
				Intent webIntent = new Intent(mContext, WebShowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("WEB_URL", url);
				webIntent.putExtras(bundle);
				mContext.startActivity(webIntent);
			}
		});
		mBanner.setPages(new ViewHolderCreator<LocalImageHolder>() {
			@Override
			public LocalImageHolder createHolder() {
				return new LocalImageHolder();
			}
		}, createPages());
		mSingleBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same URL rule as the carousel click, but always for the first ad, since the
				// single image is only shown when there is one ad.
				N2D_User mUser = N2D_User.getFromDB();
				String url = mContext.getString(R.string.config_default_banner) + "&mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
				if (mDialAds.size() != 0) {
					url = mDialAds.get(0).getRedirectUrl();
					url += (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
				}

				Intent webIntent = new Intent(mContext, WebShowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("WEB_URL", url);
				webIntent.putExtras(bundle);
				mContext.startActivity(webIntent);
			}
		});
	}

	/**
	 * Decodes each ad's local file within 720x1280. On failure it queues a download named
	 * "dial"+index and substitutes a default image chosen by index modulo 3; for example, index 4
	 * gives 4 % 3 = 1, the second default. With no ads it returns the three defaults.
	 */
	private ArrayList<Bitmap> createPages() {
		ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
		int[] defImages = new int[] { R.drawable.banner_dial_default1, R.drawable.banner_dial_default2, R.drawable.banner_dial_default3 };
		if (mDialAds.size() != 0) {
			int index = 0;
			for (ConfBannerDial ad : mDialAds) {
				Bitmap bm = BitmapUtil.decodeBitmapFromFile(ad.getLocalPath(), 720, 1280);
				if (bm == null) {
					String url = ad.getImgUrl();
					if (Strings.notEmpty(url)) {
						mNullAds.add(url);
						mDUrl = url;
						// The numeric suffix is what onComplete parses back into the page
						// position, so it must stay equal to the page index.
						mDName = "dial" + index;
						final String dUrl = url;
						final String dName = mDName;
						// With downloadDuration at 0, the request still runs on a later turn of
						// the main looper, not inside this loop.
						mDownloadHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mDownloader.download(dUrl, dName);
							}
						}, downloadDuration);
					}
					int imageId = defImages[index % defImages.length];
					bm = BitmapUtil.decodeBitmapFromResource(getResources(), imageId, 720, 1280);
				}
				pages.add(bm);
				index++;
			}
			// Registers a single listener, and only when at least one image is missing; onDestroy
			// removes it.
			if (mNullAds.size() != 0 && mDownloadListener == null) {
				mDownloadListener = new MyDownloadListener();
				mDownloader.addOnDownloadListener(mDownloadListener);
			}
		} else {
			for (int id : defImages) {
				Bitmap bm = BitmapUtil.decodeBitmapFromResource(getResources(), id, 720, 1280);
				pages.add(bm);
			}
		}
		return pages;
	}

	// 是否已输入被叫帐号
	public boolean hasNum() {
		String num = mDigits.getText().toString();
		return Strings.notEmpty(num);
	}
	
	public void cleanAllNum() {
		mDigits.setText("");
	}
	
	/**
	 * The two touch listeners return true, marking touches on those containers as handled so they
	 * go no further.
	 */
	private void setupKeyboard() {

		mDigits.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				Log.i("see","v shi ?"+v);
				return false;
			}
		});

		mKeyboard_input_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mKeypad.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// One MiniNumberPadAdapter serves the clicks of all 13 keys and writes into mDigits; only
		// delete and 0 also get long-press handling.
		MiniNumberPadAdapter mKeyNumber = new MiniNumberPadAdapter(this, mDigits);
		int[] buttonIds = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3,R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
				R.id.num_8, R.id.num_9, R.id.num_jing, R.id.num_star,R.id.num_delete };
		for (int buttonId : buttonIds) {
	
			findViewById(buttonId).setOnClickListener(mKeyNumber);
		}
		findViewById(R.id.num_delete).setOnLongClickListener(mKeyNumber);
		findViewById(R.id.num_0).setOnLongClickListener(mKeyNumber);
	}
	
	/**
	 * The adapter reports text state: empty input hides the list, the no-result layout and the
	 * parent's contact buttons, while any input shows all three.
	 */
	private void setMatcher() {
		mUserDefineAdapter = new MatcherAdapter(this,mMatcherList,mDigits,mListView);
		mUserDefineAdapter.setonViewChangeListener(new MatcherAdapter.OnViewChangeListener(){
			@Override
			public void onEditViewChange() {
			}
			@Override
			public void onEditTextIsEmpty() {
				showRecordsList();
				mParentAct.hideDialContactBtns();
				mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
			}
			@Override
			public void onEditViewNoEmpty() {
				mListView.setVisibility(View.VISIBLE);
				mDialer_and_call_logs_no_show_layout.setVisibility(View.VISIBLE);
				mParentAct.showDialContactBtns();
			}
		});
		mListView.setAdapter(mUserDefineAdapter);
		mListView.setEmptyView(mDialer_and_call_logs_no_show_layout);
		// setEmptyView makes the no-result layout visible while the adapter is empty, so it is
		// hidden again here until digits are typed.
		mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
		setAddToContact();
	}
	private void setAddToContact(){
		mAdd_to_new_Contact_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAddContactByIntent();
			}
		});
		mAdd_to_old_Contact_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
	}

	/**
	 * 新增手机联系人
	 */
	private void startAddContactByIntent() {
		// Prefills the new contact's phone with the typed digits. If no app handles the insert
		// intent, the exception is caught and passed to D.e.
		try {
			// 创建一个意图
			Intent intent = new Intent(Intent.ACTION_INSERT);
			// 设置数据和类型
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			// 给相应的输入框设置相应的值
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, mDigits.getText().toString());
			// 启动意图
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			D.e(e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 1:
				if (data != null) {
					Uri contactData = data.getData();
					Intent intent = new Intent();  
					intent.setAction("android.intent.action.EDIT");  
        			intent.setData(contactData);  
        			intent.putExtra("phone", mDigits.getText());  
        			startActivity(intent);  
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Hides both the match list and the no-result layout.
	 */
	private void showRecordsList(){
		mListView.setVisibility(View.GONE);
		mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
	}
	
	/**
	 * The list is hidden only when showLogList is not "noClose", and "close" is recorded so
	 * showDialPad restores it. After a scroll, the pad folds away but the list stays visible.
	 */
	public void hideDialPad( ) {
        if(mDialPad.getVisibility() == View.VISIBLE) {
			mDialPad.setVisibility(View.GONE);
		}
		if(mListView.getVisibility() ==View.VISIBLE && Strings.notEquals("noClose", showLogList)){
        	mListView.setVisibility(View.GONE);
			showLogList = "close";
        }
        if(mDialer_and_call_logs_no_show_layout.getVisibility()==View.VISIBLE){
        	mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
        }
        mParentAct.changeDialIcon(MainActivityPublicInterface.DialType.HIDE);
		mParentAct.hideDialContactBtns();
    }
	
	@Override
	protected void onPause(){
		mDigits.clearFocus();
		super.onPause();
    }
	
	/**
	 * Reopens the list only if hideDialPad closed it. The no-result layout comes back only when
	 * the list stays hidden and digits exist. Each call ends with showLogList set to "open", and
	 * the parent's buttons are shown only for non-empty input.
	 */
	public void showDialPad() {
        if(mDialPad.getVisibility() == View.GONE) {
			mDialPad.setVisibility(View.VISIBLE);
			mDialPad.requestLayout();
		}
        if(mListView.getVisibility() ==View.GONE && Strings.equals(showLogList, "close")){
			mListView.setVisibility(View.VISIBLE);
        }
        if(mDialer_and_call_logs_no_show_layout.getVisibility()==View.GONE
        		&&mListView.getVisibility()==View.GONE
        		&&!mDigits.getText().toString().isEmpty()){
        	mDialer_and_call_logs_no_show_layout.setVisibility(View.VISIBLE);
        }
        showLogList = "open";

		mParentAct.changeDialIcon(MainActivityPublicInterface.DialType.SHOW);
        if (Strings.notEmpty(mDigits.getText().toString())){
        	mParentAct.showDialContactBtns();
        }

    }
	private void registerClickHandlerForListview(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickItemCall(position);
			}
		});
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every scroll state change, including the return to idle, so any scroll
				// of the list folds the pad while keeping the list open.
				showLogList = "noClose";
				hideDialPad();
			}
		};
		mListView.setOnScrollListener(scrollListener);
    }
	/**
	 * Returns early when the adapter is empty or the position is INVALID_POSITION. When the stored
	 * setting is "false" and tips of type '0' exist, one dialog is queued per tip, and only the
	 * last one places the call through either button. For example, with 3 tips, only the third
	 * dialog calls, where total == shown == 3. The cancel button also stores "true", so later taps
	 * skip the tips; any other stored value calls directly.
	 */
	void clickItemCall(final int position) {
		if(positionIsInValid(position)){
			return;
		}
		ContactEntity matcher = MatcherAdapter.mMatcherList.get(position);
		final String name = matcher.getName();
		final long cid = matcher.getContactId();
		final String phone = matcher.getPhone();
		if(Strings.isEmpty(phone)){
			Toast.makeText(getApplicationContext(), getString(R.string.calla_nonumber), Toast.LENGTH_SHORT).show();
		}else{
			List<Tips> callTips = new ArrayList<Tips>();
			callTips = Et.DB.findAllByWhere(Tips.class, "type like '0'");
			List<Tips> callBackTips= new ArrayList<Tips>();
			callBackTips = Et.DB.findAllByWhere(Tips.class, "type like '1'");
			String callClose = LogicSetting.getTipsCallCLose();
			if (Strings.equals(callClose, "false")){
				Log.i("see","提示对话框");
				// 如果有提示，需提示
				if(callTips!=null && callTips.size()!=0){
					final int total = callTips.size();
					for(int i = 0; i < callTips.size(); i++){
						final int shown = i + 1;
						Et.QDialog.show(0, new MyDialog(this).setTitle(callTips.get(i).getTitle())
								.setMessage(callTips.get(i).getMsg())
								.setCancelButtomText("不再提醒")
								.setOkButtomText("确定")
								.createConfirmDialog(new MyDialog.ConfirmListener() {

									@Override
									public void ok() {
										if(total == shown){
											call(name, phone, cid);
										}
									}
								},new MyDialog.CancelListener() {

									@Override
									public void cancel() {
										//结果偏好设置存为true
										LogicSetting.setTipsCallCLoser("true");
										if(total == shown){
											call(name, phone, cid);
										}
									}
								}));
					}
				} else{
					call(name, phone, cid);
				}
			} else{
				call(name, phone, cid);
			}

		}

	}

	N2D_User user = null;
	/**
	 * Dials the typed text. The user's own number is refused with calling_number_error1. Text
	 * starting with "*" or at least 8 characters long is dialed, and the exact string "80089" is
	 * also let through. Anything else, such as the 7 characters "1234567", gets
	 * calling_number_error. The toast duration 0 is LENGTH_SHORT.
	 */
	public void call(){
		String number = mDigits.getText().toString();
		user = N2D_User.getFromDB();
		String mAnwser ="";
		mAnwser = user.getPhone();
		if (Strings.equals(number, mAnwser)){
			Toast.makeText(mContext, getString(R.string.calling_number_error1), 0).show();
		} else if (number.indexOf("*")==0||(!Strings.isEmpty(number) && number.length() >= 8)) {
			Et.Call.singleCall(number, LogicSetting.getCallTactics());
		} else{
			if(number.equals("80089")){
				Et.Call.singleCall(number, LogicSetting.getCallTactics());;
			}else{
				Toast.makeText(mContext, getString(R.string.calling_number_error), 0).show();
			}
		}
	}
    /**
     * The list-item path uses a looser check: any number of at least 3 characters that differs
     * from the user's phone is dialed. The name and cid arguments are not read.
     */
    private void call(String name, String number, long cid) {
		if (Strings.isEmpty(number)||number.length()<3) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.calling_number_error), Toast.LENGTH_SHORT).show();
		} else{
			N2D_User user = N2D_User.getFromDB();
			String mAnwser ="";
			mAnwser = user.getPhone();
			if (Strings.equals(number, mAnwser)){
				Toast.makeText(mContext, getString(R.string.calling_number_error1), 0).show();
			}
			else
				Et.Call.singleCall(number, LogicSetting.getCallTactics());
		}
	}

	boolean positionIsInValid(int position){
    	return mListView.getAdapter().getCount() <= 0 || position == ListView.INVALID_POSITION ;
    }
    Bitmap bm = null, bm2 = null;
	String bannerRefresh = "false";
	@Override
	protected void onResume() {
		super.onResume();
		hideSystemDialPadForEdit();
		setDialContactBtnState();
		mBanner.startTurning(bannerShowSec);

		refreshBanner();
	}

	/**
	 * Reloads the ads, replaces every carousel page with a fresh createPages result, redoes the
	 * single-or-carousel choice as initBannerNew does, and clears the flag so the rebuild happens
	 * once per broadcast.
	 */
	private void refreshBanner() {
		if (Strings.equals(bannerRefresh, "true")) {
			mDialAds = Et.DB.findAllByWhere(ConfBannerDial.class, null);
			mBanner.updatePages(createPages());
			if (mDialAds.size()==1){
				mSingleBanner.setVisibility(View.VISIBLE);
				mBanner.setVisibility(View.GONE);
				singlePageUrl = mDialAds.get(0).getRedirectUrl();
				Glide.with(this).load(mDialAds.get(0).getImgUrl()).into(mSingleBanner);
			}else {
				mSingleBanner.setVisibility(View.GONE);
				mBanner.setVisibility(View.VISIBLE);
			}
			bannerRefresh = "false";
		}
	}

	/**
     * 延迟重新检索联系人并恢复拨号盘状态
     */
    private void rematcherContactAfter(){
        resumeDialPad();
        // Re-runs matching on the current digits 1500 ms later, then applies the hidden-pad state
        // again.
        mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mUserDefineAdapter.handleDigitInputChange(mDigits.getText().toString());
					resumeDialPad();
				}
			}, 1500);
    }
    /**
     * When the pad is not visible, hideDialPad is called again so the list, no-result layout and
     * parent icon match the hidden state.
     */
    private void resumeDialPad(){
        if(mDialPad.getVisibility() != View.VISIBLE){
        	hideDialPad();
        }
    }
	/**
	 * Listens to the downloader for every resource, but acts only on URLs still in mNullAds. A
	 * failed download, or a downloaded file that will not decode, is requested again after
	 * retryDuration (10 s).
	 */
	private class MyDownloadListener implements ResourceDownloader.OnDownloadListener {
		@Override
		public void onFailed(String resUrl, String resName) {
			if (mNullAds.contains(resUrl)) {
				mDUrl = resUrl;
				mDName = resName;
				mDownloadHandler.postDelayed(mDownloadRunable, retryDuration);
			}
		}

		@Override
		public void onComplete(String resUrl, String resName, String resPath) {
			if (mNullAds.contains(resUrl)) {
				Bitmap bm = BitmapUtil.decodeBitmapFromFile(resPath, 720, 1280);
				if (bm == null) {
					mDUrl = resUrl;
					mDName = resName;
					mDownloadHandler.postDelayed(mDownloadRunable, retryDuration);
				} else {
					// Strips the non-digits from the name to recover the page index, so "dial2"
					// gives 2 and page 2 gets the new bitmap.
					int pos = Integer.parseInt(resName.replaceAll("[\\D]", ""));
					mBanner.updatePage(pos, bm);
					mNullAds.remove(resUrl);
				}
			}
		}
	}
	/**
	 * Downloads whatever mDUrl and mDName hold when it runs.
	 */
	private Runnable mDownloadRunable = new Runnable() {

		@Override
		public void run() {
			mDownloader.download(mDUrl, mDName);
		}
	};
	/**
     * 设置dialConstactBtn状态
     */
    private void setDialContactBtnState(){
        if(Strings.notEmpty(mDigits.getText().toString())){
            if(mDialPad.getVisibility() == View.VISIBLE){
            	mParentAct.showDialContactBtns();
            }
        }
    }

    void setUserId(){
        String uid = "";
		// When the uid equals the empty string the method starts with, the register_no_exist text
		// is shown instead; the label always gets a ": " prefix.
		if (LogicSetting.getUid().equals(uid)) {
			uid = getString(R.string.register_no_exist);
		} else {
			uid = LogicSetting.getUid();
		}
        TextView userId = (TextView)findViewById(R.id.dial_title_user_ID);
        userId.setText(": " + uid );
    }
    
    /**
     * 隐藏系统的键盘不让弹出编辑框弹出，使用自己写的编辑框
     */
    private void hideSystemDialPadForEdit(){
        // The input type is just the cap-characters flag, with no class bits. Together with
        // hideSoftInputFromWindow, this runs on each resume so typing goes through the custom
        // keypad.
        mDigits.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDigits.getWindowToken(), 0);
    }
}
