/*
 * Runs a dial screen that shows typed digits, a contact match list while digits are present, and
 * an expandable call-log list filtered through a popup menu, with an account header inside a
 * sliding drawer. onCreate binds the views, then wires the keypad, the matcher, the popup menu,
 * the call-log adapter and the drawer listeners, and registers a call-log observer. The matcher's
 * callbacks switch between the match list and the call-log list and resize the digits. The
 * observer only raises callLogUpdate, and onResume reloads the logs from that flag. Calls go
 * through one of two call methods, each checking the number against the user's answer phone before
 * handing it to Et.Call.singleCall.
 */
package net.ot24.et.liminbao.ui.call;

import net.ot24.n2d.lib.ui.call.CallFeekback;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.adapter.MatcherAdapter;
import net.ot24.n2d.lib.ui.adapter.MiniNumberPadAdapter;
import net.ot24.et.liminbao.ui.adapter.RecordingAdapter;
import net.ot24.n2d.lib.ui.found.banner.adapter.BannerDialAdapter;
import net.ot24.n2d.lib.ui.found.banner.adapter.PadBannerAdapter;
import net.ot24.n2d.lib.ui.publicinterface.MainActivityPublicInterface;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.CallItem;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.et.logic.entity.ConfBannerAd;
import net.ot24.et.logic.entity.TipsCall;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.et.utils.UnitTransformUtil;

import net.ot24.mwall.ui.widget.ViewFlow;

public class RecordingActivity extends ExitHintActivity implements View.OnClickListener {

    /**
     * Request code for the contact picker. onActivityResult matches it with the literal case 1, so
     * changing this value without changing that case stops the picked-contact edit from launching.
     */
    public static int PICK_CONTACT = 1;
    private ListView mListView = null;
    private ExpandableListView mCallLogsList = null;
    private TextView mList_empty_textView;

    private LinearLayout mDialPad;

    private SlidingDrawer mDetailLayout;
    private RelativeLayout mDialer_and_call_logs_no_show_layout;

    private ImageView mTitleAnimMark = null;
    /**
     * 外拨拨号键盘
     */
    private LinearLayout mKeypad;

    private TextView dial_charge_btn = null;
    private ImageView mRankIcon;


    private TextView mCapital;

    private TextView mGift;

    /**
     * 键盘显示的字
     */
    private TextView mDigits;
    /**
     * 可以填充号码的区域
     */
    private LinearLayout mKeyboard_input_layout;

    private FrameLayout mTitleLyt;
    /**
     * 填充的号码的字体大小
     */
    private int mDigitTextSize = 19;

    /**
     * Static, so it is shared by every instance. setBaseAccount reads it to choose between the
     * user's amount (true) and balance (false).
     */
    public static boolean useAmount = false;
    private TextView mMenuTypeTextView;

    private LinearLayout mMenuTypeLayout;
    private ImageView mMenuTypeImageView;
    private PopupWindow mMenuView;

    private ViewFlipper mViewFlipper;
    private TextView mAdd_to_new_Contact_textView;
    private TextView mAdd_to_old_Contact_TextView;

    /**
     * 通话记录的显示类型：全部、来电、去电、未接
     */
    public enum CallLogType {
        /**
         * The int codes 0 to 3 are what RecordingAdapter receives through setmCallType, so their
         * order must stay in step with the adapter's filtering.
         */
        CALL_LOG_SHOW_ALL(0), CALL_LOG_SHOW_INCALL(1), CALL_LOG_SHOW_OUTCALL(2), CALL_LOG_SHOW_MISS(3);

        private final int type;

        CallLogType(int type) {
            this.type = type;
        }

        public int gettypeint() {
            return type;
        }
    }

    /**
     * Current filter. It starts at ALL, matching the type initCallLogs passes to the adapter, and
     * updateCallLogList replaces it.
     */
    private CallLogType callLogState = CallLogType.CALL_LOG_SHOW_ALL;

    /**
     * true显示 通话记录，false 隐藏通话记录
     */
    private boolean isShowCallLog = true;

    /**
     * 通话记录适配器
     */
    private RecordingAdapter mCallLogAdapter = null;
    /**
     * 正则查询 适配器
     */
    private MatcherAdapter mUserDefineAdapter;

    /**
     * 正则查询列表
     */
    private List<ContactEntity> mMatcherList = new ArrayList<ContactEntity>();


    N2D_User user = null;

    private MainActivityPublicInterface mParentAct;
    private AnimationDrawable mAnim;

    private boolean drawerOpened = true;

    /**
     * When false, setBaseAccount and setGiftValue (outside the v3 guide type) show their
     * placeholder "empty" strings instead of the user's figures.
     */
    private boolean baseresult = false;

    private ContentObserver callLogObserve;

    /**
     * Raised by the call-log ContentObserver and consumed in onResume, so the reload runs when the
     * screen returns rather than at each provider change.
     */
    private boolean callLogUpdate = false;

    private ViewFlow viewFlow;
    BannerDialAdapter mBannerDialAdapter;
    PadBannerAdapter mPadBannerAdapter;
    String mBannerUrl;
    String mUid;
    int mSize;
    CallLogs firstLog;


    /**
     * 初始化控件
     */
    public void initUi() {
        // Every view field used elsewhere is bound here, so this must run after setContentView and
        // before any other setup in onCreate.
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
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recording);

        initUi();

        // The activity is expected to sit inside a parent activity that implements
        // MainActivityPublicInterface. Hosted any other way, getParent returns null or the cast
        // throws, and the later mParentAct calls fail.
        mParentAct = (MainActivityPublicInterface) getParent();

        // Order matters here. setMatcher needs mDigits and mListView from setupKeyboard and
        // initUi. setMenuTypeTextView creates mMenuView, which menuDismiss dereferences without a
        // null check. initCallLogs creates mCallLogAdapter, which showRecordsList and
        // showCallEmptyText use.
        setupKeyboard();
        setMatcher();
        setMenuTypeTextView();
        initCallLogs();
        registerClickHandlerForListview();

        initUserInfo();

        // Registered last, after mCallLogAdapter exists. Its onChange only sets a flag, and the
        // adapter is touched later, in onResume.
        registerContentObserver();

    }


    /**
     * 拨号键盘是否显示了号码
     *
     * @return true 显示了，false 没有 显示号码
     */
    public boolean hasNum() {
        String num = mDigits.getText().toString();
        return Strings.notEmpty(num);
    }

    public void cleanAllNum() {
        mDigits.setText("");
    }

    /**
     * 初始化键盘
     */
    private void setupKeyboard() {

        // Returning true consumes every touch on the digit display, its surrounding layout and the
        // first keypad row. The views' own touch handling never runs, so tapping them places no
        // caret and opens no soft keyboard. Keys are entered only through the number buttons.
        mDigits.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mKeyboard_input_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mKeypad.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A single MiniNumberPadAdapter, bound to mDigits, serves as the click listener for all
        // thirteen keys. It is also the long-click listener for the delete and zero keys only.
        MiniNumberPadAdapter mKeyNumber = new MiniNumberPadAdapter(this, mDigits);
        int[] buttonIds = new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
                R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_jing, R.id.num_star, R.id.num_delete};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(mKeyNumber);
        }

        findViewById(R.id.num_delete).setOnLongClickListener(mKeyNumber);

        findViewById(R.id.num_0).setOnLongClickListener(mKeyNumber);

    }


    /**
     * 设置正则匹配的数字
     */
    private void setMatcher() {

        // The adapter receives mDigits and mListView and reports through three callbacks whether
        // the digit text became non-empty, became empty, or changed. These callbacks are the only
        // place where the match list and the call-log list trade visibility.
        mUserDefineAdapter = new MatcherAdapter(this, mMatcherList, mDigits, mListView);
        mUserDefineAdapter.setonViewChangeListener(new MatcherAdapter.OnViewChangeListener() {
            @Override
            public void onEditViewNoEmpty() {
                // Digits present: show the match list and hide the call logs.
                // mDialer_and_call_logs_no_show_layout is the match list's empty view, so making
                // it visible here lets the add-contact options appear when nothing matches.
                mListView.setVisibility(View.VISIBLE);
                mList_empty_textView.setText(R.string.contact_empty_matcher);
                mList_empty_textView.setVisibility(View.GONE);

                mCallLogsList.setVisibility(View.GONE);
                mDialer_and_call_logs_no_show_layout.setVisibility(View.VISIBLE);

                //设置标题不显示
                hideTitleNumber();
                mParentAct.showDialContactBtns();

            }

            @Override
            public void onEditTextIsEmpty() {
                //着设置通话记录
                ShowTitleNumber();
                showRecordsList();
                mParentAct.hideDialContactBtns();
                mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);
                isShowCallLog = true;
            }

            @Override
            public void onEditViewChange() {
                // Only records the state here. The call-log list's visibility follows later, when
                // handercallLog runs.
                isShowCallLog = false;

            }
        });

        mListView.setAdapter(mUserDefineAdapter);

        mList_empty_textView.setText(R.string.contact_empty_matcher);
        // setEmptyView updates visibility at once from the adapter's count. The explicit GONE that
        // follows keeps the add-contact panel hidden at startup, before any digits are typed.
        mListView.setEmptyView(mDialer_and_call_logs_no_show_layout);
        mDialer_and_call_logs_no_show_layout.setVisibility(View.GONE);

        setAddToContact();
    }

    //设置 新增联系人 和添加到已有联系人
    private void setAddToContact() {
        mAdd_to_new_Contact_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddContactByIntent();
            }
        });

        mAdd_to_old_Contact_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker under PICK_CONTACT. onActivityResult then opens the
                // chosen contact for editing with the typed digits attached.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

    }

    /**
     * 插入一个联系人
     */
    private void startAddContactByIntent() {
        try {
            // Starts the contact-insert screen with the current digits in the "phone" extra. If no
            // activity handles the intent, the exception is only logged and the user gets no
            // message.
            Intent addpIntent = new Intent(Intent.ACTION_INSERT);
            addpIntent.setType("vnd.android.cursor.dir/contact");
            addpIntent.putExtra("phone", mDigits.getText().toString());
            startActivity(addpIntent);
        } catch (ActivityNotFoundException e) {
            D.e(e.toString());
        }

    }

    /**
     * 插入到已存在的联系人
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The result code is not checked. A null data intent, such as the one returned
                // when the picker is dismissed without a choice, is the only case that is skipped.
                if (data != null) {
                    // 联系人的Uri
                    Uri contactData = data.getData();

                    Intent listCon = new Intent();

                    listCon.setAction(Intent.ACTION_EDIT);
                    listCon.setData(contactData);
                    listCon.putExtra("phone", mDigits.getText());

                    startActivity(listCon);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示标题栏，恢复输入号码的字体大小
     */
    private void ShowTitleNumber() {
        mTitleLyt.setVisibility(View.VISIBLE);
        if (mDigitTextSize != 19) {
            mDigits.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            mDigitTextSize = 19;
        }
    }

    /**
     * 隐藏标题栏，放大输入号码的字体
     */
    private void hideTitleNumber() {
        mTitleLyt.setVisibility(View.GONE);

        if (mDigitTextSize != 26) {
            mDigits.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            mDigitTextSize = 26;
        }
    }

    /**
     * 显示通话记录
     */
    private void showRecordsList() {
        // mList_empty_textView is shared between the two lists. Its text is swapped to the
        // call-log message here, and showCallEmptyText then decides its visibility from the
        // adapter's data.
        mCallLogsList.setVisibility(View.VISIBLE);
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

    /**
     * initUserInfo calls this with false when the drawer opens and true when it closes, so the
     * filter popup cannot be opened while the account drawer covers it.
     */
    public void setMenuClickable(boolean clickable) {
        mMenuTypeLayout.setClickable(clickable);
        mMenuTypeTextView.setClickable(clickable);
    }

    /**
     * 菜单单击事件
     */
    @Override
    public void onClick(View v) {
        // Shared handler for the two menu-trigger views and the four popup entries. Each popup
        // entry dismisses the popup first and then applies its filter.
        int id = v.getId();
        if (id == R.id.call_log_menu_type_layout) {
            D.i("onClick " + "call_log_menu_type_layout");
            showMenu();
        } else if (id == R.id.call_log_menu_type_name) {
            D.i("onClick " + "call_log_menu_type_name");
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
     * Updates the label, the stored state and the adapter type, in that order, before reloading.
     * For example, picking the missed entry shows the calla_call_back label, passes 3 to the
     * adapter and re-queries the logs.
     */
    public void updateCallLogList(CallLogType callType) {
        switch (callType) {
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
        }

        callLogState = callType;
        mCallLogAdapter.setmCallType(callLogState.gettypeint());
        mCallLogAdapter.initCallLogs();
    }

    /**
     * 处理通话 记录
     */
    public void handercallLog(int callType) {
        // Refreshes the call-log list, applies isShowCallLog to its visibility and re-evaluates
        // the empty text. Any exception is swallowed, so a failure leaves the list as it was.
        try {

            mCallLogAdapter.notifyDataSetChanged();
            mCallLogsList.invalidate();

            if (isShowCallLog) {
                mCallLogsList.setVisibility(View.VISIBLE);
            } else {
                mCallLogsList.setVisibility(View.GONE);
            }

            showCallEmptyText();
        } catch (Exception e) {
            Exceptions.ignore(e);
        }
    }

    /**
     * The popup is centered under the trigger: moveX = (layout width - popup width) / 2. With a
     * 400 px layout and a 300 px popup, moveX is 50. The arrow is switched to the down image here,
     * and the dismiss listener switches it back.
     */
    private void showMenu() {
        D.i("showMenu" + mMenuView);
        if (mMenuView != null && !mMenuView.isShowing()) {
            mMenuTypeImageView.setImageDrawable(getResources().getDrawable(R.drawable.call_log_popup_down_img));
            int dWidth = mMenuTypeLayout.getWidth();
            int menuWidth = mMenuView.getWidth();
            int moveX = (dWidth - menuWidth) / 2;
            mMenuView.showAsDropDown(mMenuTypeLayout, moveX, 0);
            mViewFlipper.startFlipping();
        }
    }

    /**
     * 取消 弹出菜单
     */
    public void menuDismiss() {
        // mMenuView is assumed non-null. onPause, the back key and every popup entry reach this
        // method, so createmMenuView must already have run from onCreate.
        D.i("menuDismiss" + mMenuView);

        if (mMenuView.isShowing()) {
            mMenuView.dismiss();
        }
    }

    /**
     * 创建弹出菜单
     */
    private void createmMenuView() {
        // The inflated menu is wrapped in a ViewFlipper and given a fixed width of 150 dip
        // converted to pixels. The popup is not focusable, so touches outside it reach this
        // activity. dispatchTouchEvent relies on that to close it.
        mViewFlipper = new ViewFlipper(this);
        LinearLayout layout;
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_call_log_menu, null);
        mViewFlipper.addView(layout);
        setCallLogsTypeListener(layout);
        int menuWidth = UnitTransformUtil.dip2px(this, 150);
        mMenuView = new PopupWindow(mViewFlipper, menuWidth, LayoutParams.WRAP_CONTENT);
        mMenuView.setFocusable(false);// 不允许获得焦点
        mMenuView.update();
        mMenuView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置菜单消失时icon要向上
                mMenuTypeImageView.setImageDrawable(getResources().getDrawable(R.drawable.call_log_popup_up_img));
            }
        });
    }

    /**
     * While the popup is showing, a touch on this activity's window only closes it and is reported
     * as handled, so the touch that closes the menu never reaches the views underneath. Every
     * touch event is logged with a timestamp.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean event = true;
        D.i(System.currentTimeMillis());
        if (mMenuView != null && mMenuView.isShowing()) {
            mMenuView.dismiss();
        } else {
            event = super.dispatchTouchEvent(ev);
        }
        return event;
    }

    /**
     * All four filter entries route back to this activity's onClick, which tells them apart by
     * view id.
     */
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
     * 初始化通话记录
     */
    private void initCallLogs() {
        // The empty text is attached as the expandable list's empty view, and the adapter starts
        // with type 0 (ALL), consistent with callLogState's initial value.
        mList_empty_textView.setText(R.string.call_logs_empty);
        mCallLogsList.setEmptyView(mList_empty_textView);
        mCallLogAdapter = new RecordingAdapter(this, CallLogType.CALL_LOG_SHOW_ALL.gettypeint());
        mCallLogsList.setAdapter(mCallLogAdapter);

        showCallEmptyText();
    }

    private void showCallEmptyText() {
        // Visibility comes from the adapter's own isEmptyCallLogs rather than from the list's item
        // count. It is set explicitly after each change of mode or data.
        if (mCallLogAdapter.isEmptyCallLogs()) {
            mList_empty_textView.setVisibility(View.VISIBLE);// 没有通话记录
        } else {
            mList_empty_textView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏 拨号区域
     */
    public void hideDialPad() {
        // The title is restored only when the match list exists and is empty. With matches still
        // present, the title stays hidden and the enlarged digits stay as they are.
        if (mDialPad.getVisibility() == View.VISIBLE) {
            mDialPad.setVisibility(View.GONE);
        }
        mParentAct.changeDialIcon(MainActivityPublicInterface.DialType.HIDE);
        mParentAct.hideDialContactBtns();
        if (mUserDefineAdapter.getMatcherList() != null && mUserDefineAdapter.getMatcherList().size() < 1) {
            ShowTitleNumber();
        }
    }

    protected void onPause() {
        // Closes the drawer and the popup before the activity leaves the foreground. menuDismiss
        // needs mMenuView, which onCreate always creates first.
        mDetailLayout.close();
        menuDismiss();
        super.onPause();
    }

    /**
     * 显示拨号区域
     */
    public void showDialPad() {
        // After making the pad visible it requests a layout pass. If digits are already typed, it
        // also re-enters the matching layout: title hidden, 26 dip digits and the parent's
        // dial-contact buttons.
        if (mDialPad.getVisibility() == View.GONE) {
            mDialPad.setVisibility(View.VISIBLE);
            mDialPad.requestLayout();
        }

        mParentAct.changeDialIcon(MainActivityPublicInterface.DialType.SHOW);

        if (Strings.notEmpty(mDigits.getText().toString())) {

            hideTitleNumber();
            mParentAct.showDialContactBtns();
        }
    }

    /**
     * 注册点击事件
     */
    private void registerClickHandlerForListview() {
        // Tapping a match row dials it through clickItemCall, which shows any pending tip dialogs
        // first.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                clickItemCall(position);

            }
        });

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        mListView.setOnScrollListener(scrollListener);
        mCallLogsList.setOnScrollListener(scrollListener);
    }

    /**
     * Reads the contact from MatcherAdapter's static mMatcherList, not from this activity's
     * mMatcherList field. Balance tips (TipsCall type 1) and call tips (type 0) are read from the
     * database. Only the call-tip path places the call. The balance-tip dialogs never dial
     * anything themselves.
     */
    void clickItemCall(int position) {
        if (!positionIsInValid(position)) {

            ContactEntity matcher = MatcherAdapter.mMatcherList.get(position);
            final String name = matcher.getName();
            final long cid = matcher.getContactId();
            final String phone = matcher.getPhone();

            if (Strings.isEmpty(phone)) {
                Toast.makeText(getApplicationContext(), getString(R.string.calla_nonumber), Toast.LENGTH_SHORT).show();
                return;
            } else {
                final List<TipsCall> maList = new ArrayList<>();
                List<TipsCall> List1 = Et.DB.findAllByWhere(TipsCall.class, "type like '0'");//呼叫提示
                final List<TipsCall> blanceList = new ArrayList<>();
                List<TipsCall> Lis1 = Et.DB.findAllByWhere(TipsCall.class, "type like '1'");//余额提示


                String blanceIsCLose = LogicSetting.getTipsBlanceCLose();//获取余额购买是否提示下次不再显示
                // Balance tips apply only while the stored setting is the string "false" and at
                // least one tip exists. Each tip whose val is above the user's amount gets its own
                // dialog. With amount 3.5 and tip values 5 and 2, only the tip valued 5 is shown.
                // parseDouble throws if either value is not numeric.
                if (Strings.equals(blanceIsCLose, "false") && Lis1 != null && Lis1.size() != 0) {
                    user = N2D_User.getFromDB();
                    String baseValue = user.getAmount();
                    Double base = Double.parseDouble(baseValue);
                    for(int i=0;i<Lis1.size();i++){
                        int i1 = i+1;
                        String mV = Lis1.get(i).getVal();
                        Double baseV = Double.parseDouble(mV);
                        if (base < baseV) {
                            Et.QDialog.show(0, new MyDialog(mContext).setTitle(Lis1.get(i).getTitle()).setMessage(Lis1.get(i).getMsg())
                                    .setCancelButtomText("不再提醒").setOkButtomText("确定")
                                    .createConfirmDialog(new MyDialog.ConfirmListener() {


                                        @Override
                                        public void ok() {
                                        }

                                    }, new MyDialog.CancelListener() {


                                        @Override
                                        public void cancel() {
                                            // Choosing the cancel button stores "true", so later
                                            // clicks skip every balance tip.
                                            LogicSetting.setTipsBanlanceCLoser("true");
                                        }


                                    }));
                        }

                    }

                }
                String callIsCLose = LogicSetting.getTipsCallCLose();//获取呼叫提示是否提示下次不再显示
                // k is the number of call tips and j is each tip's 1-based position, so only the
                // last dialog's buttons dial. With three tips, the dialogs at j = 1 and 2 do
                // nothing on either button, and the one at j = 3 calls. With no tips, or with the
                // setting not "false", the call is placed directly.
                if (Strings.equals(callIsCLose, "false")) {

                    if (List1 != null && List1.size() != 0) {
                        final int k = List1.size();
                        for(int i=0;i<List1.size();i++){
                            final int j = i+1;
                            Et.QDialog.show(0, new MyDialog(mContext).setTitle(List1.get(i).getTitle()).setMessage(List1.get(i).getMsg())
                                .setCancelButtomText("不再提醒").setOkButtomText("确定")
                                .createConfirmDialog(new MyDialog.ConfirmListener() {


                                    @Override
                                    public void ok() {
                                            if(k == j){
                                                call(name, phone, cid);
                                            }
                                    }

                                }, new MyDialog.CancelListener() {

                                    @Override
                                    public void cancel() {
                                        // Stores "true" so that later clicks skip the call tips
                                        // and dial at once.
                                        LogicSetting.setTipsCallCLoser("true");
                                        if(k == j){
                                            call(name, phone, cid);
                                        }
                                    }


                                }));


                        }
                    } else {
                        call(name, phone, cid);
                    }

                } else {
                    call(name, phone, cid);
                }

            }

        }

    }

    /**
     * 拨打电话
     */
    public void call() {

        // Keypad dialing. A number equal to the user's answer phone is refused. A number that does
        // not start with "*" and has fewer than 8 characters (including empty) is refused unless
        // it is exactly 80089. Any number starting with "*" or of 8 or more characters is dialed.
        // So "12345" is refused, "*12" is dialed and "12345678" is dialed.
        String number = mDigits.getText().toString();
        N2D_User user = N2D_User.getFromDB();
        String mAnwser = user.getAnswerPhone();
        if (Strings.equals(number, mAnwser)) {
            Toast toast = Toast.makeText(mContext, getString(R.string.calling_number_error1), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (number.indexOf("*") != 0 && (Strings.isEmpty(number) || number.length() < 8)) {
                if (number.equals("80089")) {
                    Et.Call.singleCall(number, LogicSetting.getCallTactics());
                } else {
                    Toast toast = Toast.makeText(mContext, getString(R.string.calling_number_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Et.Call.singleCall(number, LogicSetting.getCallTactics());
            }
        }

    }

    private void call(String name, String number, long cid) {
        // Match-list dialing uses a looser length rule than the keypad: anything of 3 or more
        // characters passes. The answer-phone check is the same, and the same call tactics setting
        // is passed to singleCall.
        if (Strings.isEmpty(number) || number.length() < 3) {
            CharSequence text = getResources().getString(R.string.calling_number_error);
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            N2D_User user = N2D_User.getFromDB();
            String mAnwser = user.getAnswerPhone();
            if (Strings.equals(number, mAnwser)) {
                Toast toast = Toast.makeText(mContext, getString(R.string.calling_number_error1), Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Et.Call.singleCall(number, LogicSetting.getCallTactics());
            }
        }
    }


    boolean positionIsInValid(int position) {
        // Counts a position as invalid only when the match list's adapter is empty or the position
        // is -1. There is no upper-bound check against the list that clickItemCall reads.
        return mListView.getAdapter().getCount() <= 0 || position == -1;
    }


    private void initUserInfo() {

        // Shows the plain captions at startup. The figures are filled in only when setBaseAccount
        // and setGiftValue run.
        mCapital.setText(getString(R.string.setting_check_basis_amount));
        mGift.setText(getString(R.string.setting_check_gift_amount));

        mDetailLayout.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // Closing the drawer plays the pop animation and re-enables the filter menu.
                // Opening it plays the get-back animation, calls the account hooks and disables
                // the menu, so the menu is usable only while the drawer is closed.
                drawerOpened = false;
                popMarkAnim();
                setMenuClickable(true);
            }
        });

        mDetailLayout.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                drawerOpened = true;
                getAccountInfo();
                getBackAnim();//动画
                balance();
                setMenuClickable(false);
            }
        });

    }

    /**
     * 每次Resuem恢复的时候
     */
    protected void onResume() {
        super.onResume();
        // Reloads the call logs only if the observer reported a change while the activity was
        // away. The flag is then reset, so each batch of changes triggers at most one reload.
        if (callLogUpdate) {
            if (mCallLogAdapter != null) {
                mCallLogAdapter.initCallLogs();
            }
            callLogUpdate = false;
        }
        // The input type is reset to none and the soft keyboard hidden on every resume, so
        // returning from another screen cannot leave the system keyboard over the dial pad.
        hideSystemDialPadForEdit();
        setDialContactBtnState();

    }

    /**
     * 恢复 数据，重新检索 输入的号码
     */
    private void rematcherContactAfter() {
        // The dial-pad state is re-applied at once, then 1500 ms later the current digits are
        // matched again and the state is re-applied a second time. Matching can fire the adapter
        // callbacks, which change the title and the buttons.
        resumeDialPad();
        //等待联系人加载完成后再匹配
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mUserDefineAdapter.handleDigitInputChange(mDigits.getText().toString());
                resumeDialPad();
            }
        }, 1500);
    }

    /**
     * 恢复拨号区域
     */
    private void resumeDialPad() {
        // Re-runs show or hide for the pad's current visibility, which brings the parent's dial
        // icon, the contact buttons and the title back in line with it.
        if (mDialPad.getVisibility() == View.VISIBLE) {
            showDialPad();
        } else {
            hideDialPad();
        }
    }

    private void setDialContactBtnState() {
        // Only ever shows the buttons, and only when digits are typed and the pad is visible.
        // Hiding them is left to the matcher callback and to hideDialPad.
        if (Strings.notEmpty(mDigits.getText().toString()) && mDialPad.getVisibility() == View.VISIBLE) {
            mParentAct.showDialContactBtns();
        }

    }

    /**
     * 更新个人账户信息
     */
    private void refreshUserInfo() {
        // Fills the header fields from the stored user, points the charge button at the parent's
        // RECHARGE tab, and then hides the two loading spinners.
        setBaseAccount();
        setGiftValue();
        setUserId();
        setRank();
        dial_charge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentAct.setCurrentTabByTag(MainActivityPublicInterface.TabName.RECHARGE);

            }
        });

        hindCapitalGiftProgress();

    }

    /**
     * 设置用户ID
     */
    void setUserId() {
        // When no uid is stored, the register_no_exist string is shown in place of an id. The text
        // is always prefixed with ": ".
        String uid = "";
        if(LogicSetting.getUid().equals(uid))
        {
            uid = getString(R.string.register_no_exist);
        } else {
            uid = LogicSetting.getUid();
        }
        TextView titleUidTv = (TextView) findViewById(R.id.dial_title_user_ID);
        titleUidTv.setText(": " + uid);
    }

    void setRank() {
        N2D_User user = N2D_User.getFromDB();
        if (user != null) {
            Strings.parseInt(user.getVip(), 0);
        }
    }

    /**
     * 设置本金
     */
    void setBaseAccount() {
        // The caption is followed by the amount or the balance, chosen by useAmount, and then the
        // user's unit. With baseresult false, only the empty placeholder string is shown.
        N2D_User user = N2D_User.getFromDB();
        String baseAccount;

        if (baseresult) {
            if (useAmount) {
                baseAccount = user.getAmount() + user.getUnit();
            } else {
                baseAccount = user.getBalance() + user.getUnit();
            }

            baseAccount = getString(R.string.setting_check_basis_amount) + baseAccount;
        } else {
            baseAccount = getString(R.string.setting_check_basis_amount_empty);

        }
        D.i(baseAccount);
        mCapital.setText(baseAccount);
    }

    /**
     * 设置赠送金额
     */
    void setGiftValue() {
        N2D_User user = N2D_User.getFromDB();

        // For the v3 guide type, the package sum is turned into whole minutes as (int)(sum /
        // 0.15), ignoring baseresult. A sum of 1.00 gives 6.67, shown as 6. A value that cannot be
        // parsed counts as 0. An empty sum leaves mGift unchanged.
        if("v3".equals(getString(R.string.config_guide_type))){
            double doublenum = 0.00;
            if(user.getPackageSum().length() > 0){
                try{
                    doublenum = Double.parseDouble(user.getPackageSum());
                }catch(Exception ex){
                }
                int sum = (int)(doublenum / 0.15);
                mGift.setText(getString(R.string.setting_myPackage) + sum+getString(R.string.calla_minute));
            }
        }
        else{
            String baseGift;
            // Other guide types show the raw package sum followed by the unit, or a placeholder
            // while baseresult is false.
            if (baseresult) {
                baseGift = user.getPackageSum() + user.getUnit();
                baseGift = getString(R.string.setting_myPackage) + baseGift;

            } else {
                baseGift = getString(R.string.setting_myPackage_empty);
            }
            D.i(baseGift);
            mGift.setText(baseGift);
        }


    }

    /**
     * 查看账户信息
     */
    public void getAccountInfo() {


    }

    private void showCapitalGiftProgress() {
        ProgressBar second_capital_Progress = (ProgressBar) findViewById(R.id.dial_title_capital_progress);
        second_capital_Progress.setVisibility(View.VISIBLE);
        ProgressBar second_gift_Progress = (ProgressBar) findViewById(R.id.dial_title_gift_progress);
        second_gift_Progress.setVisibility(View.VISIBLE);
    }

    private void hindCapitalGiftProgress() {
        ProgressBar second_capital_Progress = (ProgressBar) findViewById(R.id.dial_title_capital_progress);
        second_capital_Progress.setVisibility(View.GONE);
        ProgressBar second_gift_Progress = (ProgressBar) findViewById(R.id.dial_title_gift_progress);
        second_gift_Progress.setVisibility(View.GONE);
    }

    void popMarkAnim() {
        // The background must be an animation-list drawable for the cast to succeed. Each call
        // replaces mAnim with the new drawable and starts it.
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
        if(Strings.isEmpty(LogicSetting.getUid())){};
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemDialPadForEdit() {
        // With TYPE_NULL the digits view cannot request a soft keyboard. The explicit hide also
        // removes a keyboard that was already showing.
        mDigits.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDigits.getWindowToken(), 0);
    }

    /**
     * 注册呼叫记录的监听器
     */
    public void registerContentObserver() {
        // The null check keeps a single observer per activity. The Handler is created on the
        // calling thread, the main thread when called from onCreate, so onChange runs there. The
        // true flag means changes to single call rows under the Calls URI also notify.
        if (callLogObserve == null) {
            callLogObserve = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    D.i("callLogObserve  " + String.valueOf(callLogObserve));
                    callLogUpdate = true;
                    super.onChange(selfChange);
                }
            };

            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserve);
        }
    }

    /**
     * 卸载呼叫记录监听器
     */
    public void unRegisterContentObserver() {
        // onDestroy calls this only when an observer exists.
        mContext.getContentResolver().unregisterContentObserver(callLogObserve);
    }

    @Override
    protected void onDestroy() {
        if (callLogObserve != null) {
            unRegisterContentObserver();
        }
        super.onDestroy();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press closes the popup first and is still passed on, so the usual back
        // handling follows.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            menuDismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    //showType 为 "1" 时显示通话反馈
    String showType;
    Handler handler = new Handler();
    double mUseMoney = 0.0d;
    long mUseTime = 0;
    boolean isShow = false;
     String mRate = "0";
     int rateInt = 0;
     int times = 0;
     double rateTo;

    void callFeekbackHanlde() {
        // A stored "1" is a one-shot request. It is reset to "0" before the delayed run is posted,
        // so calling this again before the delay ends does not post a second run.
        showType = LogicSetting.getShowCallFeedback();
        if (Strings.equals("1",showType)) {
            LogicSetting.setShowCallFeedback("0");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callFeekback();
                }
            },1000);
        }
    }

    void callFeekback(){
        // The rate is cast to String, and anything other than digits and dots is removed:
        // "0.12/min" becomes "0.12". A missing rate, or a result that does not parse (for example
        // "1.0.12"), leaves through the -1.0 sentinel.
        mRate = (String) Et.MDB_2.get("rate");
        if (Strings.isEmpty(mRate)) {
            return;
        }

        mRate = mRate.replaceAll("[^0-9.]", "");
        rateTo = strToDouble(mRate, -1.0);
        if (rateTo == -1.0) {
            return;
        }
        // Uses the duration of the first item in the adapter's first group and ignores calls of 10
        // seconds or less. The phone list is assumed to hold at least one item.
        firstLog = mCallLogAdapter.getmGroupFirst();
        if (firstLog != null) {
            mUseTime = ((CallItem) firstLog.getPhoneList().get(0)).getDuration();

            if (mUseTime > 10) {
                count();
                // The counter is read before it is incremented, so feedback opens when the old
                // value is a multiple of 5: on the 1st, 6th and 11th qualifying call, and so on.
                times = LogicSetting.getCallFeekback();
                LogicSetting.setCallFeekback(times + 1);
                if (times % 5 == 0) {
                    if (isFinishing()) {
                        return;
                    }
                    Intent i = new Intent(this, CallFeekback.class);
                    String Money = mUseMoney+"";
                    // The cost string is cut to 5 characters, not rounded: 1.23456 becomes
                    // "1.234". Unit suffixes are appended to both extras.
                    if (Money.length()>5) {
                        Money = Money.substring(0,5);
                    }
                    i.putExtra("useMoney", Money + "元");
                    i.putExtra("useTime", mUseTime + "秒");
                    startActivity(i);
                }
            }
        }

    }

    long timeUnit;
    private void count() {
        //当秒数不是整数分钟时，取整加一
        if(mUseTime % 60 != 0){
            timeUnit = mUseTime / 60 + 1;
        } else {
            timeUnit = mUseTime / 60;
        }
        mUseMoney = 0.0d;
        for(double i=0;i< timeUnit;i++){
            mUseMoney =  mUseMoney + rateTo;
        }
        D.i(timeUnit +"=========="+rateTo+"-="+mUseMoney+"=-="+mUseTime);
    }

    /**
     * Any parse failure, a null value included, returns defaultValue. callFeekback passes -1.0 so
     * that a failure can be told apart from a real rate.
     */
    public static double strToDouble(String value, double defaultValue) {
        double d = defaultValue;
        try {
            d = Double.valueOf(value).doubleValue();
        } catch (Exception e) {

        }
        return d;
    }

    /**
     * Parses a long despite the method's name and returns defaultValue on any parse failure.
     */
    public static long strToInt(String value, long defaultValue) {
        long d = defaultValue;
        try {
            d = Long.valueOf(value).longValue();
        } catch (Exception e) {

        }
        return d;
    }
}
