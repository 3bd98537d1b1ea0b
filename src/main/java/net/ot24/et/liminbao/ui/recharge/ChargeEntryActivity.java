/*
 * Runs the account top-up screen, where the user enters a card serial number and password and
 * submits them as a charge request. onCreate wires the title bar, a broadcast receiver, a popup
 * list of charge types and the submit button in a fixed order, because later steps use views and
 * fields set by earlier ones. Picking a card type in the popup changes the label and tip text, and
 * that tip text later picks the analytics event sent with the charge. Submission checks both
 * fields' lengths before ChargeCardTask runs, and the task's callbacks show a result dialog.
 */
package net.ot24.et.liminbao.ui.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.liminbao.alipay.MobileSecurePayHelper;
import net.ot24.et.liminbao.ui.found.sweep.MipcaActivityCapture;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.ChargeCardTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;

public class ChargeEntryActivity extends BaseActivity {
	//返回按钮、扫码充值按钮及其所在布局
 	Button mBackBtn, mRefreshBtn; 
 	LinearLayout mBackLy, mRefreshLyt;
 	
 	TextView tipView, titleView;//标题和备注
 	TextView tipView2,title;
	
	/**
	 * Delay in milliseconds (3000) before another length-error toast may appear.
	 */
	final int CLICKDELAY = 3 * 1000;
	/**
	 * Cleared while a length-error toast is on screen and set again by a delayed runnable, so
	 * repeated taps show at most one toast per CLICKDELAY.
	 */
	boolean isToastShow = true;
	
	/**
	 * Filled by checkIsValidInfo from the two edit fields and read afterwards by startChargeTask.
	 */
	String serialNum = "";//卡号，密码。
	String password = "";
	View contentView;
	
	//消息广播
    BroadcastReceiver receiver = null;
    private PopupWindow mPopWindow;
    TextView mSpinner = null;//标题1
    LinearLayout mSpinners;//标题2
    
    /**
     * Holds the tip text currently shown; writeType compares it against the per-card tip strings
     * to choose an event.
     */
    String typeTip = "";//标题3
    
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity; used only to re-enable the toast.
     */
    Handler handler = new Handler();
    
    /**
     * Card serial passed in by the caller under the ACCOUNT extra; it is put into the serial
     * number field as a prefill.
     */
    String mAccount;
    public static final String ACCOUNT = "ACCOUNT";
    User mUser;
    TextView mAccountInof;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_entry);
        inintBtn();
        register();
        // Must run before parseInput and setupItemListener: it assigns mSpinner, which setTitleTip
        // writes to, and contentView, whose items get click listeners.
        initSetupSpinner();
        parseInput();
        setupItemListener();
        setupChargeBtn();
		// Both fetch calls discard their results, so this step only reads the fields.
		editItemListener();
   
		Intent intent = getIntent();
		mAccount = (String) intent.getSerializableExtra(ACCOUNT);
		
		EditText edit  =  (EditText) findViewById(R.id.charge_serial_number_editview); 
	    edit.setText(mAccount);
 
		mUser = User.getFromDB();
		
		mAccountInof = (TextView) findViewById(R.id.charge_entry_account);
    	mAccountInof.setText("用户："+mUser.getPhone());
    	
	    // signDay is later passed as the last argument of ChargeCardTask; pid is stored but not
	    // read in this class.
	    pid = intent.getStringExtra("pid");
	    signDay = intent.getStringExtra("extendval");
	}

	/**
	 * <br>功能：加载按钮资源文件<br> 
	 */
	private void inintBtn() {
		title = (TextView) findViewById(R.id.view_title);
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.view_title_back);
		mRefreshLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRefreshBtn = (Button) findViewById(R.id.view_title_right);
		
		title.setText("账户充值");
	    // Both the back layout and the back button finish the activity, so a tap on either area
	    // returns to the previous screen.
	    mBackLy.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		ChargeEntryActivity.this.finish();
	    	}
	    });
		
		mBackBtn.setText("返回");
		mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
        		ChargeEntryActivity.this.finish();
            }
        });
		mRefreshBtn.setText("扫码充值");
		mRefreshBtn.setVisibility(View.VISIBLE);
		// The right-hand title button and its layout both open the scan screen and close this one,
		// so the scan screen does not return here.
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            	Intent intent = new Intent(ChargeEntryActivity.this,MipcaActivityCapture.class);
            	startActivity(intent);
            	ChargeEntryActivity.this.finish();
            }
        });
		mRefreshLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            	Intent intent = new Intent(ChargeEntryActivity.this,MipcaActivityCapture.class);
            	startActivity(intent);
            	ChargeEntryActivity.this.finish();
            }
        });
	}

	private void editItemListener(){
		fetchSerialNum();
		fetchPwdNum();
	}
	//获取卡号
	private String fetchSerialNum(){
		EditText edit  =  (EditText)findViewById(R.id.charge_serial_number_editview);  
		return edit.getText().toString(); 
	}
    //获取密码
	private String fetchPwdNum(){
		EditText edit  =  (EditText)findViewById(R.id.charge_password_editview);  
	    return  edit.getText().toString(); 	
	}
	
	void register(){
		//注册广播监听器
        IntentFilter intentFilter  = new IntentFilter("recovery.prior.spinner.item");
        // When the "alipaykey" extra is 0, or missing since getInt then yields 0, the label resets
        // to the mobile-card title. Any other value opens AlipyActivity and closes this screen.
        receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				int flag = bundle.getInt("alipaykey");
				if(flag==0){
					mSpinner.setText(getString(R.string.charge_mobile_card));
				}
				else{
                	Intent alipy = new Intent(ChargeEntryActivity.this,AlipyActivity.class);
                	startActivity(alipy);
                	finish();
				}
			}
		};
        // Registered for the activity's whole lifetime; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
	}

	///平台名称列表
	void initSetupSpinner(){
		
		//params to the popwindow
		int w = LinearLayout.LayoutParams.MATCH_PARENT;
		int h =LinearLayout.LayoutParams.WRAP_CONTENT;
		// The config string must equal "true" exactly; it selects the list layout with the extra
		// purchase item, and setupItemListener applies the same test so the ids it looks up exist
		// in the inflated view.
		if("true".equals(mContext.getString(R.string.config_purchaseCharge))){
			contentView = getLayoutInflater().inflate(R.layout.view_spinner_charge_list_purchase, null, true);
		}
		else{
			contentView = getLayoutInflater().inflate(R.layout.view_spinner_charge_list, null, true);
		}
		// Created focusable with wrap-content size, then widened to match parent below.
		mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置背景，使点击“返回Back”也能使其消失
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setWidth(w);
		mPopWindow.setHeight(h);
		
		
		mSpinner = (TextView)findViewById(R.id.charge_spinner);
	    mSpinners = (LinearLayout)findViewById(R.id.charge_spinner_layout);
		final ImageView mSpinnersImage = (ImageView)findViewById(R.id.charge_spinner_image);
		//show
		mSpinners.setOnTouchListener(new View.OnTouchListener(){
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        
		    	boolean isEventHandled = false;
		    	// DOWN must return true, or the view would not receive the matching UP that
		    	// toggles the popup.
		    	if (event.getAction() == MotionEvent.ACTION_DOWN){
		    		mSpinners.setBackgroundResource(R.color.support_card_bk_press);
		    		mSpinnersImage.setBackgroundResource(R.drawable.spinner_triangle_click);
		    		mSpinner.setTextColor(getResources().getColor(R.color.white));
		    		isEventHandled = true;
		    	}else if(event.getAction() == MotionEvent.ACTION_UP){
		    		
		    		mSpinners.setBackgroundResource(R.color.support_card_bk);
		    		mSpinnersImage.setBackgroundResource(R.drawable.spinner_triangle);
		    		mSpinner.setTextColor(getResources().getColor(R.color.black));
		    		isEventHandled = true;
		    		// A second tap on the selector closes the list it opened.
		    		if(mPopWindow.isShowing())
		    			mPopWindow.dismiss();
		    		else
		    		mPopWindow.showAsDropDown(mSpinner);
		    	}else if(event.getAction() == MotionEvent.ACTION_MOVE){
		    		
		    		isEventHandled = true;
		    	}else{
		    		mSpinners.setBackgroundResource(R.color.support_card_bk);
		    		mSpinnersImage.setBackgroundResource(R.drawable.spinner_triangle);
		    		mSpinner.setTextColor(getResources().getColor(R.color.black));
		    		isEventHandled = false;
		    	}
		    	return isEventHandled;
		    }
		});
	}
	
	String pid;
	String signDay;
	//解析上级传递的信息
	void parseInput(){
		//从intent里提取信息
		Intent intent = getIntent();
		String titleStr = intent.getStringExtra("charge_title");
		String tipStr = intent.getStringExtra("charge_infor");
	    setTitleTip(titleStr, tipStr);
	}
	//显示标题和备注
	void setTitleTip(String title,String tip){
		titleView = (TextView)findViewById(R.id.charge_title);
		tipView = (TextView)findViewById(R.id.charge_tip_text);
		tipView.setText(tip);
		typeTip = tip;
		mSpinner.setText(title);//设置标题
	}

	void setupItemListener(){
		if("true".equals(mContext.getString(R.string.config_purchaseCharge))){
			int[] spinnerItemId = new int[]{
					R.id.spinner_mobile, 
					R.id.spinner_union, 
					R.id.spinner_telecom,
					R.id.spinner_sqt,
					R.id.spinner_alipay,
					R.id.spinner_purchase,
					R.id.spinner_more};
				
				// Each listener captures its own id, so a click forwards exactly that item to
				// handleSpinnerItemTouch.
				for(final int id : spinnerItemId) {
					contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleSpinnerItemTouch(id);
						}
					});
				}
		}
		else{
				int[] spinnerItemId = new int[]{
					R.id.spinner_mobile, 
					R.id.spinner_union, 
					R.id.spinner_telecom,
					R.id.spinner_sqt,
					R.id.spinner_alipay,
					R.id.spinner_more};
				
				for(final int id : spinnerItemId) {
					contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleSpinnerItemTouch(id);
						}
					});
				}
		}

	}
		
	void handleSpinnerItemTouch(int id) {
		
		// -1 marks "no card type chosen"; only the four card items replace it. For spinner_union,
		// title and tip become the union strings, the popup closes, and typeTip becomes the union
		// tip, so a later submit logs sqt038.
		int title = -1;
		int tip = -1;
		if(id == R.id.spinner_mobile) {
			title = R.string.charge_mobile_card;
			tip = R.string.charge_mobile_info;
			
			Et.Log.onEvent(this, "sqt035");
		}
		else if(id == R.id.spinner_union) {
			title = R.string.charge_union_card;
			tip = R.string.charge_union_info;
			
			Et.Log.onEvent(this, "sqt037");
		}
		else if(id == R.id.spinner_telecom) {
			title = R.string.charge_telecom_card;
			tip =  R.string.charge_telecom_info;
			
			Et.Log.onEvent(this, "sqt039");
		}
		else if(id == R.id.spinner_sqt) {
			title = R.string.charge_sqt_card;
			tip = R.string.charge_sqt_info;
			
			Et.Log.onEvent(this, "sqt041");
		}
		// This if starts a new chain, but the ids differ, so a card item never reaches these
		// branches and falls through to the tip check.
		if(id == R.id.spinner_alipay) {
			mPopWindow.dismiss();
			
			detectalipayService();//支付宝快捷支付
	        Et.Log.onEvent(this, "sqt043");
			return ;
		}
		else if(id == R.id.spinner_more) {
			mPopWindow.dismiss();
		    // The activity finishes after the browser is asked to open, whether or not moreCharge
		    // succeeded.
		    moreCharge();//更多充值
			finish();
			
			Et.Log.onEvent(this, "sqt045");
			return ;
        }
		else if(id == R.id.spinner_purchase) {
			// The purchase item closes the screen without dismissing the popup or logging an
			// event.
			finish();
			
			return ;
        }	
		
		if(tip != -1) {
			mPopWindow.dismiss();	    
			setTitleTip(getString(title),getString(tip));
		}
	
	}
	
	//检测是否安装支付服务
	void detectalipayService() {
		MobileSecurePayHelper mHelper ;
		mHelper = new MobileSecurePayHelper(this);
		// Only a true result opens AlipyActivity and finishes; otherwise the screen stays open
		// with the popup already closed.
		if(mHelper.detectMobile_sp() == true)
		{
			Intent alipy = new Intent(ChargeEntryActivity.this,AlipyActivity.class);
        	startActivity(alipy);
        	finish();
			
		}
	}
	
	//更多充值
	void moreCharge(){
		String posturl = "";
		// The user id from LogicSetting is appended as the userid query parameter.
		posturl = "http://pay.vendor.example/czwap/r.aspx?userid="+ LogicSetting.getUid();
		Uri mUri = Uri.parse(posturl);
		try {
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
		} catch (Exception nfe) {
			Toast.makeText(this,getString(R.string.more_charge_error) + mUri,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	void setupChargeBtn(){
		Button button = (Button)findViewById(R.id.charge_ok_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkIsValidInfo returns true when input is invalid, so the task starts only
				// when both fields pass.
				if(!checkIsValidInfo()) {
					startChargeTask();
				}
			}
		});
	}
	//检查卡号或密码是否无效，无效时返回true
	boolean checkIsValidInfo() {
		// 检查卡号
		EditText edit  =  (EditText)findViewById(R.id.charge_serial_number_editview);
		serialNum = edit.getText().toString();
		// Both fields are checked before the result is combined, so serialNum and password are
		// always refreshed. Only the first failing check can toast, because it clears isToastShow
		// before the second runs.
		boolean flagSerial = popUpCaution(serialNum.length(), R.string.charge_serial_pwd_error);
		
		// 检查卡密码
		edit  =  (EditText)findViewById(R.id.charge_password_editview);
		password = edit.getText().toString(); 
        boolean flagPwd =  popUpCaution(password.length(), R.string.charge_serial_pwd_error);
		return flagPwd || flagSerial;
	}
	boolean popUpCaution(int len,int infoId){
		boolean flag = false;
		// Any length under 5 fails: "1234" (4 chars) is rejected, "12345" passes.
		if(len<5){
			flag = true;
			if(isToastShow){
				isToastShow = false;
				Toast.makeText(this, getString(infoId), Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
						public void run() {
							isToastShow = true;		
					}
				},ChargeEntryActivity.this.CLICKDELAY);	
			}
		}
		return flag;
	}
	void startChargeTask() {
		// Logs the event for the chosen card type before the request is sent.
		writeType();
		
		// Sends the serialNum and password captured by the last checkIsValidInfo call, with the
		// fixed type string "attendance" and the signDay extra.
		new ChargeCardTask(this, serialNum, password, "attendance",signDay)
		.execute(new ChargeCardTask.NetListener() {
			
			@Override
			public void onSuccess(String msg) {
				
				// The dialog type's ordinal identifies this dialog to Et.QDialog; confirming the
				// success message closes the screen.
				Et.QDialog.show(StaticConstant.DialogType.ChargeEntryActivity_StartChargeTask_OnSuccess.ordinal(), new MyDialog(ChargeEntryActivity.this).setTitle(getString(R.string.common_tip)).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChargeEntryActivity.this.finish();
					}
				}));
			}
			
			@Override
			public void onError(String errorNum, String operation, String msg) {
				
				// On error the dialog uses the operation as its title, and confirming it leaves
				// the screen open so the user can retry.
				Et.QDialog.show(StaticConstant.DialogType.ChargeEntryActivity_StartChargeTask_OnError.ordinal(), new MyDialog(ChargeEntryActivity.this).setTitle(operation).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}));
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	private void writeType(){
		// typeTip can come from the caller's charge_infor extra, so it may match none of the four
		// tips; then no event is logged.
		if(Strings.notEmpty(typeTip)){
		 String	typeTip1 = getString(R.string.charge_mobile_info);
		 String	typeTip2 = getString(R.string.charge_union_info);
		 String typeTip3 = getString(R.string.charge_telecom_info);
		 String typeTip4 = getString(R.string.charge_sqt_info);
		 if(Strings.equals(typeTip1, typeTip)){
			 Et.Log.onEvent(this, "sqt036");
		}
		else if(Strings.equals(typeTip2, typeTip)){
			Et.Log.onEvent(this, "sqt038");
		}
		else if(Strings.equals(typeTip3, typeTip)){
			Et.Log.onEvent(this, "sqt040");
		}
		else if(Strings.equals(typeTip4, typeTip)){
			Et.Log.onEvent(this, "sqt042");
		}
		  
	    }	
	}
	/**   
	 * {@inheritDoc}
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in register(), which onCreate calls.
		unregisterReceiver(receiver);
	}
	  /**
     * {@inheritDoc}
     */
	@Override
	public void onResume() {
		super.onResume();
	}
 
	  /**
     * {@inheritDoc}
     */
	@Override
	public void onPause() {
		super.onPause();
	}
 
}
