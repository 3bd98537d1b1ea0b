/*
 * Runs a dial screen inside a parent activity: a custom number pad feeds a digits field, the typed
 * digits drive contact matching, and a filterable call-log list, a popup filter menu, a sliding
 * account drawer and an auto-scrolling banner share the screen. onCreate binds views, then wires
 * the keypad, matcher, filter menu, call logs, list handlers, drawer and call-log observer, and
 * ends with the pad hidden. Matcher callbacks and scroll events switch which list and which parent
 * buttons are visible. Calls placed from the matched-contact list may first queue reminder dialogs
 * from the local database. A feedback step can estimate the cost of the latest call from a stored
 * rate and its duration.
 */
package net.ot24.et.liminbao.ui.call;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.ExitHintActivity;
import net.ot24.et.liminbao.ui.adapter.CallLogsAdapter;
import net.ot24.et.liminbao.ui.adapter.MatcherAdapter;
import net.ot24.et.liminbao.ui.adapter.MatcherAdapter.OnViewChangeListener;
import net.ot24.et.liminbao.ui.adapter.MiniNumberPadAdapter;
import net.ot24.et.liminbao.ui.found.banner.adapter.BannerDialAdapter;
import net.ot24.et.liminbao.ui.found.banner.adapter.PadBannerAdapter;
import net.ot24.et.liminbao.ui.publicinterface.MainActivityPublicInterface;
import net.ot24.et.liminbao.ui.publicinterface.MainActivityPublicInterface.DialType;
import net.ot24.et.liminbao.ui.publicinterface.MainActivityPublicInterface.TabName;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.CallItem;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.et.logic.entity.ConfBannerDial;
import net.ot24.et.logic.entity.TipsCall;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.UnitTransformUtil;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Expects to be embedded as a child activity: onCreate casts getParent() to
 * MainActivityPublicInterface and uses it for dial icons, contact buttons and tab switching.
 */
public class DialActivity extends ExitHintActivity implements OnClickListener {
    private ListView mListView = null;

    private ExpandableListView mCallLogsList = null;
    private TextView mDigits;

    private ImageView mTitleAnimMark = null;

    public static int PICK_CONTACT = 1;

    private TextView dial_charge_btn = null;

    private int mDigitTextSize = 19;

    /**
     * The int codes 0 to 3 are what CallLogsAdapter receives through gettypeint(), both in
     * initCallLogs and in updateCallLogList.
     */
    public enum CallLogType {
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
     * Last filter chosen in the popup menu; updateCallLogList keeps it and the adapter's type in
     * step.
     */
    private CallLogType callLogState = CallLogType.CALL_LOG_SHOW_ALL;

    private TextView mMenuTypeTextView;

    private ImageView mMenuTypeImageView;

    private FrameLayout mTitleLyt;

    private RelativeLayout mDialer_and_call_logs_no_show_layout;

    private TextView mList_empty_textView;

    private LinearLayout mMenuTypeLayout;

    private LinearLayout mDialPad;

    private LinearLayout mKeyboard_input_layout;
    private LinearLayout mKeypad;

    /**
     * Set to false by the matcher while digits are being typed and back to true when the digits
     * field empties.
     */
    private boolean isShowCallLog = true;

    private SlidingDrawer mDetailLayout;
    private TextView mCapital;
    private TextView mGift;
    private ImageView mRankIcon;

    private CallLogsAdapter mCallLogAdapter = null;

    private TextView mAdd_to_new_Contact_textView;

    private TextView mAdd_to_old_Contact_TextView;

    private PopupWindow mMenuView;

    private ViewFlipper mViewFlipper;

    private List<ContactEntity> mMatcherList = new ArrayList<ContactEntity>();

    private MatcherAdapter mUserDefineAdapter;

    /**
     * Tracks the account drawer; the open and close listeners in initUserInfo set it.
     */
    private boolean drawerOpened = true;
    private MainActivityPublicInterface mParentAct;

    private AnimationDrawable mAnim;

    User user = null;

    /**
     * When false, setBaseAccount and the non-"v3" branch of setGiftValue show their empty
     * placeholder strings instead of account figures.
     */
    private boolean baseresult = false;

    /**
     * Set by the call-log observer whenever the system call log changes.
     */
    private boolean callLogUpdate = false;

    private ContentObserver callLogObserve;

    public void initUi() {
        mDigits = (TextView) findViewById(R.id.keyboard_input_et);
        mKeyboard_input_layout = (LinearLayout) findViewById(R.id.keyboard_input_layout);
        mKeypad = (LinearLayout) findViewById(R.id.first_row_id);
        mMenuTypeLayout = (LinearLayout) findViewById(R.id.call_log_menu_type_layout);
        mList_empty_textView = (TextView) findViewById(R.id.dialer_and_call_logs_no_show_record_text);
        mTitleLyt = (FrameLayout) findViewById(R.id.dial_title_lyt);
        mMenuTypeImageView = (ImageView) findViewById(R.id.call_log_menu_type_img);
        mMenuTypeTextView = (TextView) findViewById(R.id.call_log_menu_type_name);
        mListView = (ListView) findViewById(R.id.dialer_and_call_logs_contact_list);
        mDialPad = (LinearLayout) findViewById(R.id.main_dial_pad_layout);
        mCallLogsList = (ExpandableListView) findViewById(R.id.dialer_call_logs_listView);
        mDetailLayout = (SlidingDrawer) findViewById(R.id.detial_layout);
        mTitleAnimMark = (ImageView) findViewById(R.id.dialer_mark);

        dial_charge_btn = (TextView) findViewById(R.id.dial_charge_btn);
        mRankIcon = (ImageView) findViewById(R.id.dial_title_rank_icon);
        mCapital = (TextView) findViewById(R.id.dial_title_base_account);
        mGift = (TextView) findViewById(R.id.dial_title_gift_value);
        mAdd_to_new_Contact_textView = (TextView) findViewById(R.id.add_number_new_contact);
        mAdd_to_old_Contact_TextView = (TextView) findViewById(R.id.add_number_old_contact);
        mDialer_and_call_logs_no_show_layout = (RelativeLayout) findViewById(R.id.dialer_and_call_logs_no_show_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters: initUi must bind views before any setup step uses
        // them, mParentAct must be set before hideDialPad calls it, and setMenuTypeTextView builds
        // the popup that menuDismiss later expects to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        initUi();
        mParentAct = (MainActivityPublicInterface) getParent();
        setupKeyboard();
        setMatcher();
        setMenuTypeTextView();
        initCallLogs();
        registerClickHandlerForListview();
        initUserInfo();
        registerContentObserver();
        initBannerNew();
        hideDialPad();
    }
    
    
    /**
     * Sets up the dial banner: the number of stored "dial" banner rows fixes the ViewFlow side
     * buffer, the circle indicator is attached, and auto-flow starts.
     */
    private void initBannerNew(){
    	//初始化广告条
    	mBannerDialAdapter = new BannerDialAdapter(mContext);
    	// The buffer never drops below 3; with zero or two stored rows mSize is 3, with five rows
    	// it stays 5.
    	mSize = Et.DB.findAllByWhere(ConfBannerDial.class, "suite like 'dial'").size();
    	if(mSize<3){
    		mSize = 3;
    	}
    	viewFlow = (ViewFlow) findViewById(R.id.viewflow);
    	viewFlow.setAdapter(null);
    	viewFlow.setAdapter(mBannerDialAdapter);
    	viewFlow.setmSideBuffer(mSize);

    	CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
    	viewFlow.setFlowIndicator(indic);
    	viewFlow.setTimeSpan(1800);
    	// Initial position is mSize times 1000, for example 3000 when mSize is 3.
    	viewFlow.setSelection(mSize*1000); // set initial selection
    	viewFlow.startAutoFlowTimer(); // start auto flow
    }
    
    
    long timeUnit;
    double mUseMoney = 0;
    long mUseTime = 0;
    CallLogs firstLog;
    boolean isShow = false;
    String mRate = "0";
    double rateTo;
    int rateInt = 0;
    int times = 0;
    String mBannerUrl;
	BannerDialAdapter mBannerDialAdapter;
	PadBannerAdapter mPadBannerAdapter;
	private ViewFlow viewFlow;
	String mUid;
	int mSize;
	 /**
	  * Static, so every instance shares it; setBaseAccount uses it to choose the user's amount
	  * (true) or balance (false).
	  */
	 public static boolean useAmount = false;
    
    public boolean hasNum() {
        String num = mDigits.getText().toString();
        return Strings.notEmpty(num);
    }

    public void cleanAllNum() {
        mDigits.setText("");
    }

    /**
     * Each touch listener returns true, so touches on the digits field, the input row and the
     * first keypad row are consumed there and can't focus the field or fall through. Input comes
     * only from the button listeners registered below.
     */
    private void setupKeyboard() {
        mDigits.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mKeyboard_input_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mKeypad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // One MiniNumberPadAdapter serves every key and writes into mDigits; delete and 0 also get
        // its long-click handling.
        MiniNumberPadAdapter mKeyNumber = new MiniNumberPadAdapter(this, mDigits);
        for (int id : new int[] { //
                R.id.num_0, R.id.num_1, R.id.num_2, //
                R.id.num_3, R.id.num_4, R.id.num_5, //
                R.id.num_6, R.id.num_7, R.id.num_8, //
                R.id.num_9, R.id.num_jing, R.id.num_star, //
                R.id.num_delete //
        }) {
            findViewById(id).setOnClickListener(mKeyNumber);
        }
        findViewById(R.id.num_delete).setOnLongClickListener(mKeyNumber);

        findViewById(R.id.num_0).setOnLongClickListener(mKeyNumber);
    }

    /**
     * Connects the digits field to contact matching; the adapter fills mListView and reports
     * through three callbacks that swap the visible list, empty layout and parent buttons.
     */
    private void setMatcher() {

        mUserDefineAdapter = new MatcherAdapter(this, mMatcherList, mDigits, mListView);
        mUserDefineAdapter.setonViewChangeListener(new OnViewChangeListener() {
            // Digits present: the match list is shown and the call-log list hidden; the empty
            // layout becomes visible, and the "add to contact" actions live in it.
            @Override
            public void onEditViewNoEmpty() {
                // EditText不为空
                mListView.setVisibility(View.VISIBLE);
                mList_empty_textView.setText(R.string.contact_empty_matcher);
                mList_empty_textView.setVisibility(View.GONE);
                mCallLogsList.setVisibility(View.GONE);
                mDialer_and_call_logs_no_show_layout.setVisibility(View.VISIBLE);
                hideTitleNumber();
                mParentAct.showDialContactBtns();
            }

            // Digits cleared: returns to the call-log state, hides the parent's contact buttons
            // and sets isShowCallLog back to true.
            @Override
            public void onEditTextIsEmpty() {
                // editText为空
                ShowTitleNumber();
                showRecordsList();
                mParentAct.hideDialContactBtns();
                mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
                isShowCallLog = true;
            }

            @Override
            public void onEditViewChange() {
                // editText 输入
                isShowCallLog = false;
            }
        });

        mListView.setAdapter(mUserDefineAdapter);

        mList_empty_textView.setText(R.string.contact_empty_matcher);
        // mListView shows mDialer_and_call_logs_no_show_layout whenever the match adapter is
        // empty, but the layout starts GONE until the first non-empty input callback.
        mListView.setEmptyView(mDialer_and_call_logs_no_show_layout);
        mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
        setAddToContact();
    }

    private void setAddToContact() {
        mAdd_to_new_Contact_textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startAddContactByIntent();
            }
        });

        mAdd_to_old_Contact_TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contact comes back to onActivityResult under request code
                // PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
    }

    /**
     * Opens the system insert-contact screen with the typed digits as the phone; if no activity
     * handles the intent, the error is logged and nothing else happens.
     */
    private void startAddContactByIntent() {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/contact");
            intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, mDigits
                    .getText().toString());

            startActivity(intent);// goto the interface of add new contact
        } catch (ActivityNotFoundException e) {
            D.e(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Literal 1 matches PICK_CONTACT's initial value; a cancelled pick returns null data
            // and is ignored.
            case 1:
                if (data != null) {
                    Uri contactData = data.getData();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_EDIT);
                    intent.setData(contactData);
                    intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
                            mDigits.getText());
                    startActivity(intent);
                }
                break;
        }

    }

    private void ShowTitleNumber() {
        mTitleLyt.setVisibility(View.GONE);
    }

    private void hideTitleNumber() {
        mTitleLyt.setVisibility(View.GONE);
    }

    /**
     * Resets the lists to the call-log state: both lists and the empty layout are hidden, and the
     * shared empty text gets the call-log message.
     */
    private void showRecordsList() {
        mCallLogsList.setVisibility(View.GONE);
        mList_empty_textView.setText(R.string.call_logs_empty);
        mListView.setVisibility(View.GONE);
        mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
        showCallEmptyText();
    }

    private void setMenuTypeTextView() {
        createmMenuView();
        mMenuTypeLayout.setOnClickListener(this);
        mMenuTypeTextView.setOnClickListener(this);
    }

    public void setMenuClickable(boolean clickable) {

        mMenuTypeLayout.setClickable(clickable);

        mMenuTypeTextView.setClickable(clickable);
    }

    /**
     * Single handler for the filter header (both open the popup) and the four popup entries (each
     * closes the popup and then applies its filter).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.call_log_menu_type_layout) {
            D.i("onClick call_log_menu_type_layout");
            showMenu();
        } else if (id == R.id.call_log_menu_type_name) {
            D.i("onClick call_log_menu_type_name");
            showMenu();
        } else if (id == R.id.call_log_type_all) {
            menuDismiss();
            updateCallLogList(CallLogType.CALL_LOG_SHOW_ALL);
        } else if (id == R.id.call_log_type_miss) {
            menuDismiss();
            updateCallLogList(CallLogType.CALL_LOG_SHOW_MISS);
        } else if (id == R.id.call_log_type_incall) {
            menuDismiss();
            updateCallLogList(CallLogType.CALL_LOG_SHOW_INCALL);
        } else if (id == R.id.call_log_type_outcall) {
            menuDismiss();
            updateCallLogList(CallLogType.CALL_LOG_SHOW_OUTCALL);
        }
    }

    /**
     * Updates the header label for the chosen filter, stores it, and has the adapter reload its
     * data under the matching int code.
     */
    public void updateCallLogList(CallLogType calltype) {
        switch (calltype) {
            case CALL_LOG_SHOW_ALL:
                mMenuTypeTextView.setText(getString(R.string.calla_call_all));
                break;
            case CALL_LOG_SHOW_MISS:
                mMenuTypeTextView.setText(getString(R.string.calla_call_back));
                break;
            case CALL_LOG_SHOW_INCALL:
                mMenuTypeTextView.setText(getString(R.string.calla_call_yes));
                break;
            case CALL_LOG_SHOW_OUTCALL:
                mMenuTypeTextView.setText(getString(R.string.calla_call_call));
                break;
            default:
                break;
        }
        callLogState = calltype;
        mCallLogAdapter.setmCallType(callLogState.gettypeint());
        mCallLogAdapter.initCallLogs();

    }

    /**
     * Refreshes the call-log adapter and list; any exception is handed to Exceptions.ignore, so a
     * refresh failure never reaches the caller.
     */
    public void handercallLog(int callType) {
    	try {
    		mCallLogAdapter.notifyDataSetChanged();
    		mCallLogsList.invalidate();
    		if (isShowCallLog) {
    			mCallLogsList.setVisibility(View.GONE);
    		} else {
    			mCallLogsList.setVisibility(View.GONE);

    		}
    		showCallEmptyText();
    	} catch (Exception e) {
    		Exceptions.ignore(e);
    	}
    }

    private void showMenu() {
        D.i("showMenu" + mMenuView);
        if (mMenuView != null) {
            if (!mMenuView.isShowing()) {

                mMenuTypeImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.call_log_popup_down_img));
                int dWidth = mMenuTypeLayout.getWidth();
                int menuWidth = mMenuView.getWidth();
                // Centres the popup under the header: a 400 px header and a 300 px popup give
                // moveX = 50; a popup wider than the header gives a negative shift to the left.
                int moveX = (dWidth - menuWidth) / 2;
                mMenuView.showAsDropDown(mMenuTypeLayout, moveX, 0);
                mViewFlipper.startFlipping();
            }
        }

    }

    /**
     * Has no null check, so it relies on createmMenuView having run in onCreate; onPause and the
     * back key both call it.
     */
    public void menuDismiss() {
        D.i("menuDismiss" + mMenuView);
        if (mMenuView.isShowing()) {
            mMenuView.dismiss();
        }
    }

    /**
     * Builds the filter popup once: the inflated menu layout sits inside a ViewFlipper, its four
     * entries route to onClick, and the window is 150 dp wide and not focusable.
     */
    private void createmMenuView() {
        LinearLayout layout;
        int menuWidth;

        mViewFlipper = new ViewFlipper(this);
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_call_log_menu, null);

        mViewFlipper.addView(layout);

        setCallLogsTypeListener(layout);
        // Converted to pixels for the current screen density, so the same 150 dp appears the same
        // size on every screen.
        menuWidth = UnitTransformUtil.dip2px(this, 150);
        mMenuView = new PopupWindow(mViewFlipper, menuWidth, LayoutParams.WRAP_CONTENT);
        mMenuView.setFocusable(false);
        mMenuView.update();
        // The open arrow image set in showMenu is switched back here, whatever closed the popup.
        mMenuView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuTypeImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.call_log_popup_up_img));
            }
        });
    }

    /**
     * While the popup is showing, a touch that reaches this activity only closes the popup;
     * returning true stops the event, so the view underneath doesn't react to that tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        D.i(System.currentTimeMillis());
        if (mMenuView != null && mMenuView.isShowing()) {
            mMenuView.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setCallLogsTypeListener(LinearLayout layout) {

        View allTextView = layout.findViewById(R.id.call_log_type_all);

        View missTextView = layout.findViewById(R.id.call_log_type_miss);
        View incallTextView = layout.findViewById(R.id.call_log_type_incall);
        View outcallTextView = layout.findViewById(R.id.call_log_type_outcall);

        allTextView.setOnClickListener(this);
        incallTextView.setOnClickListener(this);
        missTextView.setOnClickListener(this);
        outcallTextView.setOnClickListener(this);

    }

    /**
     * Creates the call-log adapter with the "all" filter and makes the shared empty text the empty
     * view of the expandable list.
     */
    private void initCallLogs() {
        mList_empty_textView.setText(R.string.call_logs_empty);
        mCallLogsList.setEmptyView(mList_empty_textView);
        mCallLogAdapter = new CallLogsAdapter(this, CallLogType.CALL_LOG_SHOW_ALL.gettypeint());
        mCallLogsList.setAdapter(mCallLogAdapter);
        showCallEmptyText();
    }

    private void showCallEmptyText() {

        if (mCallLogAdapter.isEmptyCallLogs()) {
            mList_empty_textView.setVisibility(View.GONE);
        } else {
            mList_empty_textView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the pad and tells the parent to show its "hidden" dial icon and hide the contact
     * buttons. The match list is hidden as well, except when a scroll has set showLogList to
     * "noClose".
     */
    public void hideDialPad() {
        if (mDialPad.getVisibility() == View.VISIBLE) {
            mDialPad.setVisibility(View.GONE);
        }
        Log.i("see", "hideDialPad le ?");
        // Marking "close" records that this method hid the list, so showDialPad knows to show it
        // again.
        if(mListView.getVisibility()==View.VISIBLE&&Strings.notEquals("noClose", showLogList)){
        	mListView.setVisibility(View.GONE);
        	showLogList = "close";
        }
        mParentAct.changeDialIcon(DialType.HIDE);
        mParentAct.hideDialContactBtns();
    }

    /**
     * Closes the account drawer and the filter popup before leaving, so neither is still open when
     * the screen comes back.
     */
    @Override
    protected void onPause() {
        mDetailLayout.close();
        menuDismiss();
        super.onPause();
    }

    /**
     * Shows the pad, brings back the match list only if hideDialPad had hidden it, and switches
     * the parent icon; with digits present the parent's contact buttons return as well.
     */
    public void showDialPad() {
        if (mDialPad.getVisibility() == View.GONE) {
            mDialPad.setVisibility(View.VISIBLE);
            mDialPad.requestLayout();
        }
        if(mListView.getVisibility()==View.GONE&&Strings.equals(showLogList, "close")){
        	mListView.setVisibility(View.VISIBLE);
        }
        // Set after the check above, so the next hideDialPad call may hide the list again.
        showLogList = "open";
        mParentAct.changeDialIcon(DialType.SHOW);
        if(Strings.notEmpty(mDigits.getText().toString())){
        	hideTitleNumber();
        	mParentAct.showDialContactBtns();
        }
    }

    /**
     * Item clicks on the match list place calls; one scroll listener is shared by both lists.
     */
    private void registerClickHandlerForListview() {
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	clickItemCall(position);
            }
        });

        //ListView列表收起键盘的效果
        OnScrollListener mScrollLis = new OnScrollListener() {

            // Any scroll state change hides the pad. "noClose" is set first so hideDialPad leaves
            // the match list visible while the user is scrolling it.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	showLogList = "noClose";
            	hideDialPad();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
        mListView.setOnScrollListener(mScrollLis);
        mCallLogsList.setOnScrollListener(mScrollLis);
        
    }
    
    /**
     * Places a call to a matched contact, possibly after queued reminder dialogs. It returns early
     * on an invalid position, and shows a toast and returns when the contact has no phone.
     */
    void clickItemCall(int position) {
    	if (positionIsInValid(position))
    		return;

    	// Reads the static list held by MatcherAdapter, not this activity's mMatcherList field, so
    	// the position refers to what the match list displays.
    	ContactEntity matcher = MatcherAdapter.mMatcherList.get(position);
    	final String name = matcher.getName();
    	final long cid = matcher.getContactId();
    	final String phone = matcher.getPhone();
    	if(Strings.isEmpty(phone)){
    		Toast.makeText(getApplicationContext(),getString(R.string.calla_nonumber), Toast.LENGTH_SHORT).show();
        	return;
        }
    	
    	List<TipsCall> List0 = new ArrayList<TipsCall>();
    	List0 = Et.DB.findAllByWhere(TipsCall.class, "type like '0'");
    	List<TipsCall> Lis1 = new ArrayList<TipsCall>();
    	Lis1 = Et.DB.findAllByWhere(TipsCall.class, "type like '1'");

    	String balanceClose = LogicSetting.getTipsBlanceCLose();
    	// Balance reminders run only while the stored close flag is "false" and type-1 tips exist;
    	// they never place the call themselves.
    	if(Strings.equals(balanceClose, "false")&&Lis1!=null&&Lis1.size()!=0){
    		user = User.getFromDB();
    		final String baseValue = user.getAmount();
    		// The stored amount and each tip value must be numeric text; Double.parseDouble throws
    		// NumberFormatException otherwise, and that exception leaves this method before any
    		// call is placed.
    		final Double base = Double.parseDouble(baseValue);

    		for(int i = 0;i<Lis1.size();i++){
    			final int i1 = i+1;
    			String mV = Lis1.get(i).getVal();
    			Double baseV = Double.parseDouble(mV);
    			// A dialog is queued for every tip whose threshold is above the balance: with a
    			// balance of 5 and tip values 3, 10 and 20, two dialogs are queued.
    			if(base<baseV){
    				Et.QDialog.show(0,
    						new MyDialog(mContext)
    						.setTitle(Lis1.get(i).getTitle())
    						.setMessage(Lis1.get(i).getMsg())
    						.setCancelButtomText("不再提醒")
    						.setOkButtomText("确定")
    						.createConfirmDialog(
    								new MyDialog.ConfirmListener() {
    									@Override
    									public void ok() {

    									}
    								},
    								new MyDialog.CancelListener() {
    									public void cancel() {
    										// Choosing cancel stores "true", which turns off
    										// balance reminders for later clicks.
    										LogicSetting.setTipsBanlanceCLoser("true");

    									}
    								}));
    			}
    		}
    		
    	}
    	String callClose = LogicSetting.getTipsCallCLose();

    	// When call reminders are off, or there are no type-0 tips, the call is placed at once.
    	if(Strings.equals(callClose, "false")){
    		if(List0!=null&&List0.size()!=0){

    			// k is the tip count and j is the 1-based index of each dialog. Only the dialog
    			// with k == j, the last one built, places the call; with 3 tips only the third
    			// dialog's ok or cancel dials.
    			final int k = List0.size();
    			for(int i = 0;i<List0.size();i++){
    				final int j = i+1;

    				Et.QDialog.show(0,
    						new MyDialog(mContext)
    						.setTitle(List0.get(i).getTitle())
    						.setMessage(List0.get(i).getMsg())
    						.setCancelButtomText("不再提醒")
    						.setOkButtomText("确定")
    						.createConfirmDialog(
    								new MyDialog.ConfirmListener() {
    									@Override
    									public void ok() {
    										if(k==j){
    											call(name, phone, cid);
    										}
    									}
    								},
    								new MyDialog.CancelListener() {
    									public void cancel() {
    										LogicSetting.setTipsCallCLoser("true");
    										if(k==j){
    											call(name, phone, cid);
    										}
    										
    									}
    								}));


    			}
    		}else{

    			call(name, phone, cid);

    		}
    	}else{
    		call(name, phone, cid);
    	}

    }

    /**
     * Dials the typed digits. A number equal to the user's stored answer phone is refused with a
     * toast.
     */
    public void call() {
        String number = mDigits.getText().toString();
        User user = User.getFromDB();
        String mAnwser = user.getAnswerPhone();
        if(Strings.equals(number, mAnwser)){
        	Toast.makeText(mContext, getString(R.string.calling_number_error1), Toast.LENGTH_SHORT).show();
        	return;
        }
        // Accepted when the number starts with "*" or has 8 or more characters: "*123" and
        // "12345678" dial, "1234567" does not.
        if (number.indexOf("*") == 0 || (!Strings.isEmpty(number) && number.length() >= 8)) {
            Et.Call.singleCall(number, LogicSetting.getCallTactics());
        } else {
        	// The exact string "80089" is allowed despite its length; any other short number gets
        	// the error toast.
        	if(number.equals("80089")){
        		Et.Call.singleCall(number, LogicSetting.getCallTactics());
        	}else {
        		Toast.makeText(mContext, getString(R.string.calling_number_error), Toast.LENGTH_SHORT).show();
			}
            
        }
    }

    /**
     * Used for matched contacts and has a looser rule than call(): it refuses only empty numbers,
     * numbers under 3 characters and the user's own answer phone.
     */
    private void call(String name, String number, long cid) {
        if (Strings.isEmpty(number) || number.length() < 3) {
            Toast.makeText(getApplicationContext(),
                           getResources().getString(R.string.calling_number_error), Toast.LENGTH_SHORT)
                    .show();
        } else {
        	User user = User.getFromDB();
    		String mAnwser = user.getAnswerPhone();
    		if(Strings.equals(number, mAnwser)){
    			Toast.makeText(mContext, getString(R.string.calling_number_error1), Toast.LENGTH_SHORT).show();
    		}else {
    			Et.Call.singleCall(number, LogicSetting.getCallTactics());
    		}
            
        }
    }

    /**
     * Treats an empty match adapter, or position -1, as a click with nothing to call.
     */
    boolean positionIsInValid(int position) {
        return mListView.getAdapter().getCount() <= 0 || position == -1;
    }

    /**
     * Sets placeholder labels and drawer listeners. Opening the drawer plays the get-back
     * animation and disables the filter header; closing it plays the pop animation and enables the
     * header again.
     */
    private void initUserInfo() {
        mCapital.setText(getString(R.string.setting_check_basis_amount));
        mGift.setText(getString(R.string.setting_check_gift_amount));
        mDetailLayout.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                drawerOpened = false;
                popMarkAnim();
                setMenuClickable(true);
            }
        });

        mDetailLayout.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
            	//刷新账户信息
                drawerOpened = true;
                getAccountInfo();
                getBackAnim();
                balance();
                setMenuClickable(false);
                
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: the soft keyboard is suppressed again and the
        // parent's contact buttons are restored when digits and the pad are both showing.
        super.onResume();
        hideSystemDialPadForEdit();
        setDialContactBtnState();
    }

    /**
     * Reapplies the pad state now and again 1500 ms later, after re-running matching for the
     * current digits.
     */
    private void rematcherContactAfter() {
        resumeDialPad();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mUserDefineAdapter.handleDigitInputChange(mDigits.getText().toString());
                resumeDialPad();
            }
        }, 1500);
    }

    /**
     * Reapplies the pad's current visibility through showDialPad or hideDialPad, so the list and
     * the parent's buttons match it.
     */
    private void resumeDialPad() {
        if (mDialPad.getVisibility() == View.VISIBLE) {
            showDialPad();
        } else {
            hideDialPad();
        }
    }

    /**
     * Only shows the buttons; it never hides them. Hiding is left to hideDialPad and the
     * empty-input callback.
     */
    private void setDialContactBtnState() {
        if (Strings.notEmpty(mDigits.getText().toString())
                && mDialPad.getVisibility() == View.VISIBLE) {
            mParentAct.showDialContactBtns();
        }
    }

    /**
     * Fills the drawer's account, gift and user-ID fields, points the recharge button at the
     * parent's recharge tab, and hides both loading spinners.
     */
    private void refreshUserInfo() {
        setBaseAccount();
        setGiftValue();
        setUserId();
        setRank();
        dial_charge_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentAct.setCurrentTabByTag(TabName.RECHARGE);
            }
        });
        hindCapitalGiftProgress();
    }

    /**
     * An empty stored uid shows the "not registered" string in place of an ID.
     */
    void setUserId() {
    	String uid = "";
    	if(LogicSetting.getUid().equals(uid)){
    		uid = getString(R.string.register_no_exist);
    	}else{
    		uid = LogicSetting.getUid();
    	}
        ((TextView)findViewById(R.id.dial_title_user_ID)).setText(": "+uid);
        
    }

    void setRank() {
        User user = User.getFromDB();
        if (user != null) {
            Strings.parseInt(user.getVip(), 0);
        }
        
    }

    void setBaseAccount() {
        User user = User.getFromDB();
        String baseAccount;
        if (baseresult) {
        	// The unit is appended straight after the figure, for example "12.5" and a unit give
        	// "12.5" followed by that unit, all after the label string.
        	baseAccount = (useAmount ? user.getAmount() : user.getBalance())+user.getUnit();
        	baseAccount = getString(R.string.setting_check_basis_amount) + baseAccount;
		}else{
			baseAccount = getString(R.string.setting_check_basis_amount_empty);
		}
        D.i(baseAccount);
        mCapital.setText(baseAccount);
    }

    /**
     * For guide type "v3", the package sum is shown as a whole count: "3" gives 3 / 0.15 = 20 and
     * "1" gives 6 after truncation. A sum that fails to parse counts as 0, and an empty sum leaves
     * the text unchanged.
     */
    void setGiftValue() {
        User user = User.getFromDB();
        
        if("v3".equals(getString(R.string.config_guide_type))){
			double doublenum = 0;
			if(user.getPackageSum().length() > 0){
    			try{
    				doublenum = Double.parseDouble(user.getPackageSum());
    			}catch(Exception e){
    				
    			}
    			int sum = (int)(doublenum / 0.15);
    			mGift.setText(getString(R.string.setting_myPackage)+sum+getString(R.string.calla_minute));
    		}
		}else{
			String baseGift;
			if (baseresult) {
				baseGift = user.getPackageSum()+user.getUnit();
				baseGift = getString(R.string.setting_myPackage) + baseGift;
			}else{
				baseGift = getString(R.string.setting_myPackage_empty);
			}
			D.i(baseGift);
			mGift.setText(baseGift);
		}
    }

    public void getAccountInfo() {
    }

    private void showCapitalGiftProgress() {
        ((ProgressBar) findViewById(R.id.dial_title_capital_progress)).setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.dial_title_gift_progress)).setVisibility(View.VISIBLE);
    }

    private void hindCapitalGiftProgress() {
        ((ProgressBar) findViewById(R.id.dial_title_capital_progress)).setVisibility(View.GONE);
        ((ProgressBar) findViewById(R.id.dial_title_gift_progress)).setVisibility(View.GONE);
    }

    /**
     * The drawable resources used here and in getBackAnim must be animation drawables, because the
     * background is cast to AnimationDrawable and started at once.
     */
    void popMarkAnim() {
        mTitleAnimMark.setBackgroundResource(R.drawable.title_pop_anim);
        mAnim = (AnimationDrawable) mTitleAnimMark.getBackground();
        mAnim.start();
    }

    void getBackAnim() {
        mTitleAnimMark.setBackgroundResource(R.drawable.title_get_back_anim);
        mAnim = (AnimationDrawable) mTitleAnimMark.getBackground();
        mAnim.start();
    }

    private void balance() {
        if (Strings.isEmpty(LogicSetting.getUid())) {
            return;
        }
    }

    private void hideSystemDialPadForEdit() {
        // Input type 0 keeps the system keyboard from opening for the digits field; the explicit
        // hide closes any keyboard already showing.
        mDigits.setInputType(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDigits.getWindowToken(), 0);
    }
    /**
     * 使用ContentObserver观察通话记录数据库变化
     */
    public void registerContentObserver(){
        // The observer is created and registered only once, guarded by the null check. Its Handler
        // is built on the calling thread, the main thread when called from onCreate, so onChange
        // runs there and only sets callLogUpdate.
        if(callLogObserve==null){
            callLogObserve = new ContentObserver(new Handler()){
                @Override
                public void onChange(boolean selfChange) {
                    D.i("callLogObserve  "+callLogObserve);

                    callLogUpdate = true;
                    super.onChange(selfChange);
                }
            };

            // Passing true also reports changes to URIs below the call-log content URI.
            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserve);
        }


    }

    /**
     * Must be paired with registerContentObserver; onDestroy calls it only when an observer
     * exists.
     */
    public void unRegisterContentObserver(){
        mContext.getContentResolver().unregisterContentObserver(callLogObserve);
    }

    @Override
    protected void onDestroy() {
        if (callLogObserve != null) {
            unRegisterContentObserver();
        }
        super.onDestroy();
    }

	/**
	 * Back key presses close the filter popup, and the event is still passed on for normal back
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				menuDismiss();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	

	
	String showType;
	/**
	 * Shared by hideDialPad, showDialPad and the scroll listener. "noClose" keeps the list during
	 * scrolls, "close" means hideDialPad hid it, and "open" means showDialPad ran last.
	 */
	String showLogList;
	Handler handler = new Handler();
	/**
	 * Handles a one-shot flag: when it is "1", it is reset to "0" first, so the delayed feedback
	 * check runs once for each time the flag is set.
	 */
	void callFeekbackHanlde(){
		showType = LogicSetting.getShowCallFeedback();
    	if(Strings.equals("1", showType)){
    		LogicSetting.setShowCallFeedback("0");
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					callFeekback();
					
				}
			}, 1000);
    		
    	}
	}
	/**
	 * Estimates the cost of the most recent call and, every fifth qualifying call, opens
	 * CallFeekback with the cost and duration. It is skipped when no rate is stored, the rate
	 * doesn't parse or the call-log list is empty.
	 */
	void callFeekback(){
        
    	mRate = (String) Et.MDB_2.get("rate");
        if(!Strings.isEmpty(mRate)){
        	// Strips every character except digits and dots before parsing, so a unit suffix does
        	// not stop the parse. Because '-' is removed too, a result of -1 can only mean the
        	// parse failed.
        	mRate = mRate.replaceAll("[^0-9.]",""); 
        	rateTo = strToDouble(mRate, -1);
        	if(rateTo!=-1){
        		firstLog = mCallLogAdapter.getmGroupFirst();
        		if(firstLog!=null){
        			// 通话时长
        			mUseTime= ((CallItem)firstLog.getPhoneList().get(0)).getDuration();
        			// Calls of 10 seconds or less are ignored and don't advance the feedback
        			// counter.
        			if(mUseTime>10){
        				count();
        				// The count is read before it is incremented, so the screen opens when the
        				// stored value is 0, 5, 10 and so on, starting with the first qualifying
        				// call.
        				times = LogicSetting.getCallFeekback();  
        					LogicSetting.setCallFeekback(times+1);
        					if(times%5==0){  
        						if(!isFinishing()){
        							Intent i = new Intent(DialActivity.this,CallFeekback.class);
                					String Money = mUseMoney+"";
                					// Keeps the first five characters of the double's text, for
                					// example "0.30000000000000004" becomes "0.300".
                					if(Money.length()>5){
                						Money = Money.substring(0, 5);
                					}
                					i.putExtra("useMoney",Money+"元");
                					i.putExtra("useTime", mUseTime+"秒");
                					startActivity(i);
                				}
        					}

        			}
        		} 
        	}
        }
	}
	/**
	 * Bills by started minute: 61 s gives timeUnit 2 and 120 s gives 2. The cost is the rate added
	 * timeUnit times, so a rate of 0.1 and 61 s give about 0.2.
	 */
	private void count(){
		if(mUseTime%60!=0){
				timeUnit = mUseTime/60+1; 
		} else {
			timeUnit = mUseTime/60;
		}
		mUseMoney = 0;
		for(double i = 0;i<timeUnit;i++){
			mUseMoney+= rateTo;
		}
		D.i(timeUnit+"=========="+rateTo+"-="+mUseMoney+"=-="+mUseTime);
	}

    /**
     * Any parse failure, including null input, returns defaultValue: "abc" with default -1 gives
     * -1.
     */
    public static double strToDouble(String value, double defaultValue) { 
    	double point;
    	try {
    		point = Double.valueOf(value); 
    	}catch(Exception e) {
    		point = defaultValue;
    	}
        return point; 
    }

    /**
     * Same contract for whole numbers: text that Long.valueOf can't parse, such as "1.5", gives
     * defaultValue.
     */
    public static long strToInt(String value, long defaultValue) { 
    	long point;
    	try {
    		point = Long.valueOf(value); 
    	}catch(Exception e) {
    		 point = defaultValue;
    	}
        return point; 
    }

}
