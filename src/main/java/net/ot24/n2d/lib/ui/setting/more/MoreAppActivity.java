/*
 * Builds the settings screen. After the layout is inflated, onCreate binds the title bar and wires
 * each settings row to a handler. Most rows share one touch pattern: a press highlights the row,
 * and a release restores it and then opens another screen, dials the service line or starts an
 * update check. Some releases also log an analytics event. The update path runs from
 * updateItemInit through startUpdataTask to handleForceUpdate, which reads the hint and URL held
 * in LogicSetting and leads to UpdateActivity or to a confirm dialog that calls download.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.et.liminbao.ui.setting.more.HelpActivity;
import net.ot24.et.liminbao.ui.setting.more.HelpSimpleActivity;
import net.ot24.et.logic.task.AppUpdateTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.setting.appset.AutoAnswerActivity;
import net.ot24.n2d.lib.ui.setting.appset.PushSettingActivity;
import net.ot24.n2d.lib.ui.setting.appset.ShowNumberActivity;

/**
 * 设置界面
 * 
 */
public class MoreAppActivity extends BaseActivity 
{
	/**
	 * Holds the AppUpdateTask returned by execute in startUpdataTask; each release on the update
	 * row replaces it with a new task.
	 */
	AppUpdateTask mUpdateTask = null;
	/**
	 * Written only by handleForceUpdate, from the stored hint or a fallback string; in the
	 * empty-URL branch it is passed to UpdateActivity under the key INFO.
	 */
	String mReason = "";
	TextView title;
	LinearLayout back;
	Button mBack;
	
	/**
	 * Caches the title-bar views. It must run after setContentView, because before that
	 * findViewById finds nothing. It must also run before backHanlde, which dereferences these
	 * fields and would throw NullPointerException if they were unset.
	 */
	public void initUi(){
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initUi and every row init look up views in it; initUi
        // then runs before backHanlde, which uses the cached title fields.
        setContentView(R.layout.activity_more_app);
        initUi();
        
        // Each row init finds its own views by id, so every id used below must exist in
        // activity_more_app, or the listener call fails on a null view.
        callItemListener();
        appItemListener();
        backHanlde();
        
    }
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Sets the screen title and makes both the back layout and the back button close the activity
	 * by calling finish.
	 */
	private void backHanlde() {
		title.setText(getString(R.string.setting_title));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
	
	/**
	 * Wires the call-related rows and the account button; each call binds its own independent
	 * views, so their order does not change behaviour.
	 */
	void callItemListener(){
		callSettingItemInit();
		showNumberItemInit();
		callSetItemInit();
		sipCallItemInit();
		switchAccountItemInit();
	}
	
	/**
	 * Uses a plain click listener instead of the touch pattern, so this button gets no custom
	 * pressed colours. The quit status "1" is stored before LoginActivity is started.
	 */
	void switchAccountItemInit(){
		Button btn = (Button)findViewById(R.id.setting_account_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicSetting.setQuiteStatus("1");
				startIntent(MoreAppActivity.this,LoginActivity.class);
				Et.Log.onEvent(MoreAppActivity.this, "sqt072");
			}
		});
	}
	
	void callSettingItemInit(){
		final LinearLayout showNumLy = (LinearLayout)findViewById(R.id.setting_call_setting_layout);
		final ImageView showNumImage = (ImageView)findViewById(R.id.setting_call_setting_image);
		final TextView showNumText = (TextView)findViewById(R.id.setting_call_setting_item);
		// Touch pattern shared by the rows below. ACTION_DOWN sets the pressed background and
		// white text and returns true, so the row keeps getting the rest of the gesture. ACTION_UP
		// restores the normal colours and acts. ACTION_MOVE is consumed with no change. Any other
		// action, such as ACTION_CANCEL, restores the normal look and returns false. The action
		// runs on any ACTION_UP that arrives, whatever point the finger lifts from.
		showNumLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
					showNumText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
					// Opens AutoAnswerActivity, the same target that the auto-call row in
					// callSetItemInit opens.
					startIntent(MoreAppActivity.this, AutoAnswerActivity.class);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
				}
				
				return false;
			}
		});
	}
	
	void showNumberItemInit(){
		final LinearLayout showNumLy = (LinearLayout)findViewById(R.id.setting_call_out_show_number_layout);
		final ImageView showNumImage = (ImageView)findViewById(R.id.setting_call_out_show_number_image);
		final TextView showNumText = (TextView)findViewById(R.id.setting_call_out_show_number_item);
		showNumLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Unlike the call-setting row, this row swaps to a separate pressed icon,
					// setting_show_num_click, and returns to setting_show_num on release or
					// cancel.
					setBackgroundResource(showNumImage, R.drawable.setting_show_num_click);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
					showNumText.setTextColor(getResources().getColor(R.color.white));
					
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(showNumImage, R.drawable.setting_show_num);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
					startIntent(MoreAppActivity.this, ShowNumberActivity.class);
					// The event is logged after the launch request, on each release.
					Et.Log.onEvent(MoreAppActivity.this, "sqt058");
					
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(showNumImage, R.drawable.setting_show_num);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
				}
				
				return false;
			}
		});
	}
	
	void callSetItemInit(){
		final LinearLayout callAutoLy = (LinearLayout)findViewById(R.id.setting_call_auto_layout);
		final ImageView callAutoImage = (ImageView)findViewById(R.id.setting_call_auto_image);
		final TextView callAutoText = (TextView)findViewById(R.id.setting_call_auto_item);
		callAutoLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The pressed state uses setting_auto_call_click; release and cancel both
					// restore setting_auto_call.
					setBackgroundResource(callAutoImage, R.drawable.setting_auto_call_click);
					setBackgroundResource(callAutoLy, R.color.support_card_extend_bk_click);
					callAutoText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
					setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
					callAutoText.setTextColor(getResources().getColor(R.color.black));
					startIntent(MoreAppActivity.this, AutoAnswerActivity.class);
					Et.Log.onEvent(MoreAppActivity.this, "sqt050");
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
					setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
					callAutoText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * On release this row resets its look, opens the call settings and logs an event.
	 */
	void sipCallItemInit(){
		final LinearLayout showNumLy = (LinearLayout)findViewById(R.id.setting_sip_call_layout);
		final ImageView showNumImage = (ImageView)findViewById(R.id.setting_sip_call_image);
		final TextView showNumText = (TextView)findViewById(R.id.setting_sip_call_item);
		showNumLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
					showNumText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
					// The target is HigherSettingActivity from the liminbao settings package, not
					// from this module's appset package.
					startIntent(MoreAppActivity.this, HigherSettingActivity.class);
					Et.Log.onEvent(MoreAppActivity.this, "sqt052");
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
					setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
					showNumText.setTextColor(getResources().getColor(R.color.black));
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Wires the password, service-call, feedback, help, update, about and push rows; each init
	 * binds separate views.
	 */
	void appItemListener(){
		getPwdItemInit();
		modifyPwdItemInit();
		callItemInit();
		sendSmsInit();
		helpInfoInit();
		updateItemInit();
		aboutItemInit();
		mipushItemInit();
	}
	/**
	 * The push row keeps the setting_show_num icon in every state, so only the row background and
	 * text colour show the press; a release opens PushSettingActivity and logs nothing.
	 */
	private void mipushItemInit() {
		final LinearLayout mipushLy = (LinearLayout)findViewById(R.id.setting_mipush_layout);
		final ImageView mipushImage = (ImageView)findViewById(R.id.setting_mipush_image);
		final TextView mipushText = (TextView)findViewById(R.id.setting_mipush_item);
		mipushLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(mipushImage, R.drawable.setting_show_num);
					setBackgroundResource(mipushLy, R.color.support_card_extend_bk_click);
					mipushText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(mipushImage, R.drawable.setting_show_num);
					setBackgroundResource(mipushLy, R.color.support_card_extend_bk);
					mipushText.setTextColor(getResources().getColor(R.color.black));
					startIntent(MoreAppActivity.this, PushSettingActivity.class);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(mipushImage, R.drawable.setting_show_num);
					setBackgroundResource(mipushLy, R.color.support_card_extend_bk);
					mipushText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
		
	}
	/**
	 * The getback-password row and the modify-password row below both launch ResetPwdActivity on
	 * release.
	 */
	void getPwdItemInit(){
		final LinearLayout getPwdLy = (LinearLayout)findViewById(R.id.setting_getback_password_layout);
		final ImageView getPwdImage = (ImageView)findViewById(R.id.setting_getback_password_image);
		final TextView getPwdText = (TextView)findViewById(R.id.setting_getback_password_item);
		getPwdLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd_click);
					setBackgroundResource(getPwdLy, R.color.support_card_extend_bk_click);
					getPwdText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd);
					setBackgroundResource(getPwdLy, R.color.support_card_extend_bk);
					getPwdText.setTextColor(getResources().getColor(R.color.black));
					startIntent(MoreAppActivity.this, ResetPwdActivity.class);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd);
					setBackgroundResource(getPwdLy, R.color.support_card_extend_bk);
					getPwdText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * Keeps setting_modify_pwd as the icon in all states; only the background and text colour
	 * change.
	 */
	void modifyPwdItemInit(){
		final LinearLayout modifyPwdLy = (LinearLayout) findViewById(R.id.setting_modify_password_layout);
		final ImageView modifyPwdImage = (ImageView)findViewById(R.id.setting_modify_password_image);
		final TextView modifyText = (TextView)findViewById(R.id.setting_modify_password_item);
		modifyPwdLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd);
					setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk_click);
					modifyText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd);
					setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk);
					modifyText.setTextColor(getResources().getColor(R.color.black));
					
					startIntent(MoreAppActivity.this, ResetPwdActivity.class);
					return true;
					
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd);
					setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk);
					modifyText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * On release this row places a call to the service number and logs an event, instead of
	 * opening another screen.
	 */
	void callItemInit(){
		final LinearLayout serviceLy = (LinearLayout)findViewById(R.id.setting_consulting_service_layout);
		final ImageView serviceImage = (ImageView)findViewById(R.id.setting_consulting_service_image);
		final TextView serviceText = (TextView)findViewById(R.id.setting_consulting_service_item);
		serviceLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(serviceImage, R.drawable.setting_service_click);
					setBackgroundResource(serviceLy, R.color.support_card_extend_bk_click);
					serviceText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(serviceImage, R.drawable.setting_service);
					setBackgroundResource(serviceLy, R.color.support_card_extend_bk);
					serviceText.setTextColor(getResources().getColor(R.color.black));
					
					// The number comes from the config_servicePhone resource and is dialled only
					// when it has at least 8 characters: a 7-character value is skipped silently,
					// while an 8-character one places the call.
					String num = getString(R.string.config_servicePhone);
					if (num != null) {
						try {
							if (num.length() >= 8) {
								// ACTION_CALL starts the call directly rather than opening the
								// dialer. Any exception thrown while building or starting the
								// intent is handed to Exceptions.ignore, so the handler still logs
								// the event and returns true.
								Intent phoneIntent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:" + num));
								startActivity(phoneIntent);
							}
						} catch (Exception e) {
							Exceptions.ignore(e);
						}
					}
					
					// Logged whether or not a call was placed.
					Et.Log.onEvent(MoreAppActivity.this, "sqt075");
					return true;
					
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(serviceImage, R.drawable.setting_service);
					setBackgroundResource(serviceLy, R.color.support_card_extend_bk);
					serviceText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * On release it opens FeedbackActivity and logs an event; the feedback icon stays the same in
	 * all states.
	 */
	void sendSmsInit(){
		final LinearLayout feedBackLy = (LinearLayout)findViewById(R.id.setting_feedback_layout);
		final ImageView feedBackImage = (ImageView)findViewById(R.id.setting_feedback_image);
		final TextView feedBackText = (TextView)findViewById(R.id.setting_feedback_item);
		feedBackLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(feedBackImage, R.drawable.setting_feedback);
					setBackgroundResource(feedBackLy, R.color.support_card_extend_bk_click);
					feedBackText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(feedBackImage, R.drawable.setting_feedback);
					setBackgroundResource(feedBackLy, R.color.support_card_extend_bk);
					feedBackText.setTextColor(getResources().getColor(R.color.black));
					startIntent(MoreAppActivity.this, FeedbackActivity.class);
					Et.Log.onEvent(MoreAppActivity.this, "sqt076");
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(feedBackImage, R.drawable.setting_feedback);
					setBackgroundResource(feedBackLy, R.color.support_card_extend_bk);
					feedBackText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	
	/**
	 * The help row chooses its target screen from the device model at release time, through
	 * getPhoneModel.
	 */
	void helpInfoInit(){
		final LinearLayout mHelpLy = (LinearLayout)findViewById(R.id.setting_help_info_layout);
		final ImageView mHelpImg = (ImageView)findViewById(R.id.setting_help_info_image);
		final TextView mHelpText = (TextView)findViewById(R.id.setting_help_info_item);
		mHelpLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(mHelpImg, R.drawable.setting_help_click);
					setBackgroundResource(mHelpLy, R.color.support_card_extend_bk_click);
					mHelpText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// Calls the view method directly; the effect is the same as the
					// setBackgroundResource helper used elsewhere.
					mHelpLy.setBackgroundResource(R.color.support_card_extend_bk);
					
					setBackgroundResource(mHelpImg, R.drawable.setting_help);
					mHelpText.setTextColor(getResources().getColor(R.color.black));
					
					// The C8500 model gets the short help, every other model the full one.
					startActivity(new Intent(MoreAppActivity.this, Strings.equals("C8500", getPhoneModel()) ? HelpSimpleActivity.class : HelpActivity.class));
					return true;
					
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					mHelpImg.setBackgroundResource(R.drawable.setting_help);
					setBackgroundResource(mHelpLy, R.color.support_card_extend_bk);
					mHelpText.setTextColor(getResources().getColor(R.color.black));
					
				}
				return false;
			}
		});
	}
	
	/**
	 * Static, so it needs no instance; it returns the model string that the platform reports in
	 * Build.MODEL.
	 */
	public static final String getPhoneModel(){
		 return Build.MODEL;
	}
	
	/**
	 * On release it starts the update check and logs an event; the icon stays setting_update in
	 * every state.
	 */
	void updateItemInit(){
		final LinearLayout mUpdateLy = (LinearLayout)findViewById(R.id.setting_check_update_layout);
		final ImageView mUpdateImg = (ImageView)findViewById(R.id.setting_check_update_image);
		final TextView mUpdateText = (TextView)findViewById(R.id.setting_check_update_item);
		mUpdateLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(mUpdateLy, R.color.support_card_extend_bk_click);
					setBackgroundResource(mUpdateImg, R.drawable.setting_update); 
					mUpdateText.setTextColor(getResources().getColor(R.color.white));
    				return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mUpdateLy.setBackgroundResource(R.color.support_card_extend_bk);
					setBackgroundResource(mUpdateImg, R.drawable.setting_update); 
					mUpdateText.setTextColor(getResources().getColor(R.color.black));
					// Only starts the network check; the screen reacts later, through the listener
					// callbacks set up in startUpdataTask.
					startUpdataTask();
					Et.Log.onEvent(MoreAppActivity.this, "sqt078");
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(mUpdateLy, R.color.support_card_extend_bk);
					setBackgroundResource(mUpdateImg, R.drawable.setting_update); 
					mUpdateText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
    /**
     * Clears the stored hint and URL and zeroes the version time; after this, handleForceUpdate
     * would take its empty-URL branch.
     */
    protected void resetUpdate() {
        LogicSetting.setAppHint("");
        LogicSetting.setAppUrl("");
        LogicSetting.setAppVerTime(0);
    }
    
    protected void startUpdataTask() {
        // The listener decides the outcome. onError shows an info dialog with the given title and
        // message, shown through Et.QDialog under the dialog-type ordinal. onCancelled shows the
        // balance_cancel text through D.t. onSuccess hands off to handleForceUpdate.
        mUpdateTask=(AppUpdateTask) new AppUpdateTask(this).execute(new AppUpdateTask.NetListener() {
            @Override
            public void onError(String code, String title, String msg) {
                Et.QDialog.show(
                        StaticConstant.DialogType.MoreAppActivity_StartUpdataTask_onError.ordinal(),
                        new MyDialog(MoreAppActivity.this).setTitle(title)
                                .setMessage(msg).createInfoDialog());
            }

            @Override
            public void onCancelled() {
                D.t(MoreAppActivity.this,
                        getString(R.string.balance_cancel));
            }

            @Override
            public void onSuccess() {
                handleForceUpdate();
            }
        });
    }
	
	/**
	 * Reads the hint and URL saved in LogicSetting. An empty URL means there is no newer version:
	 * UpdateActivity is opened with INFO set to the hint, or update_now_version when the hint is
	 * empty, and URL set to "". A non-empty URL instead shows a confirm dialog offering the
	 * download.
	 */
	protected void handleForceUpdate(){
		final String reason = LogicSetting.getAppHint();
		final String url  = LogicSetting.getAppUrl();
		D.i("handleForceUpdate== "+url);
		if(url.isEmpty()){
			//没有需要更新的版本
			if(Strings.notEmpty(reason)){
				mReason = reason;
			}else {
				mReason = getString(R.string.update_now_version);
			}
			Intent resultIntent = new Intent(MoreAppActivity.this, UpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("INFO", mReason);
			bundle.putString("URL", "");
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);
		}else{
			//发现新版本
			if(Strings.notEmpty(reason)){
				mReason = reason;
			}else {
				mReason = getString(R.string.update_fetching_version);
			}
			// Reads the hint again for the dialog text and falls back to more_ver; mReason falls
			// back to update_fetching_version instead.
			String msg = LogicSetting.getAppHint();
			if (Strings.isEmpty(msg)){
				msg = getString(R.string.more_ver);
			}
			Et.QDialog.show(
					StaticConstant.DialogType.MoreAppActivity_HandleForceUpdate_Yes.ordinal(),
					new MyDialog(this)
					.setTitle(R.string.update_new_versions)
					.setMessage(msg)
					.createConfirmDialog(
							new MyDialog.ConfirmListener() {
								@Override
								public void ok() {
									// The URL must be longer than 8 characters before download is
									// called, so an 8-character value is ignored and a 9-character
									// one goes on.
									if (Strings.notEmpty(url) && url.length() > 8) {
										download(url);
									}
								}
							}));
		}
	}
	
	/**
	 * When external storage is not mounted, it shows the update_sdcard_not_ready dialog and opens
	 * nothing; otherwise it hands the URL to WebUtils.open.
	 */
	protected void download(String url) {
        if(!isSDCardReady()){
            Et.QDialog.show(
                    StaticConstant.DialogType.MoreAppActivity_Download.ordinal(), new MyDialog(
                            this).setTitle(R.string.common_tip)
                            .setMessage(R.string.update_sdcard_not_ready)
                            .createInfoDialog());
        }else{
            WebUtils.open(this, url);
        }
    }
	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or missing storage yields false, which blocks
	 * download.
	 */
	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * On release it opens AboutUsActivity and logs an event; only the background and text colour
	 * change on press.
	 */
	void aboutItemInit(){
		final LinearLayout mAboutLy = (LinearLayout)findViewById(R.id.setting_about_us_layout);
		final ImageView mAboutImg = (ImageView)findViewById(R.id.setting_about_us_image);
		final TextView mAboutText = (TextView)findViewById(R.id.setting_about_us_item);
		mAboutLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setBackgroundResource(mAboutLy, R.color.support_card_extend_bk_click);
					setBackgroundResource(mAboutImg, R.drawable.setting_about_us); 
					mAboutText.setTextColor(getResources().getColor(R.color.white));
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mAboutLy.setBackgroundResource(R.color.support_card_extend_bk);
					setBackgroundResource(mAboutImg, R.drawable.setting_about_us); 
					mAboutText.setTextColor(getResources().getColor(R.color.black));
					Intent intent = new Intent(MoreAppActivity.this, AboutUsActivity.class);
					startActivity(intent);
					Et.Log.onEvent(MoreAppActivity.this, "sqt079");
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					setBackgroundResource(mAboutLy, R.color.support_card_extend_bk);
					setBackgroundResource(mAboutImg, R.drawable.setting_about_us); 
					mAboutText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * A thin wrapper; the id may be a drawable or a color resource, since
	 * View.setBackgroundResource accepts either.
	 */
	void setBackgroundResource(View v, int id){
		v.setBackgroundResource(id);
	}
	
	/**
	 * Builds an explicit intent from fromCtx to the target class but starts it from this activity;
	 * every call in this class passes MoreAppActivity.this.
	 */
	void startIntent(Context fromCtx, Class<?> toCtx){
		Intent intent = new Intent(fromCtx,toCtx);
		startActivity(intent);
	}
}
