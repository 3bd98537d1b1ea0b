/*
 * Runs the manual phone-number registration screen: the user types a number, accepts the agreement
 * checkbox, and asks for either an SMS or a voice verification code. Both request buttons feed the
 * same path: the typed text is stored in mNumber, checked by check(), and handed to register(),
 * which picks a network task by regType. A number equal to the stored uid skips the network and
 * closes the login and verify screens through regSuccess(). A successful request opens
 * RegisterVerifyActivity with the number and the task's second result value. The title button and
 * the tips link open LoginActivity with the typed number under the ACCOUNT extra, and the back key
 * also closes MainActivity.
 */
package net.ot24.n2d.lib.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.http.HttpManager;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.UserRegSmsTask;
import net.ot24.et.logic.task.UserRegVoiceTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.setting.more.MoreAppActivity;
import net.ot24.n2d.lib.ui.view.MyDrawFragment;

/**
 * View fields are bound once in initUi(); the string fields canReg, regType and mNumber are shared
 * state read by the click listeners and network callbacks.
 */
public class RegisterManuActivity extends BaseActivity {

    EditText mRegisterNumEdit;
    TextView title;
    LinearLayout mMoreLy ;
    LinearLayout mBackLy ;
    Button mBack;
    Button mMore ;
    TextView mRegisterTipsText ;
    Button mRegisterRegisterBtn ;   
    Button mRegisterRegisterPhoneBtn ;   
    CheckBox mCheckbox ;
    TextView mAgreenment;//同意协议

    private ProgressDialog mProgressDlg;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the ACCOUNT intent extra in onCreate, then overwritten with the edit box text on
     * each button click; checkNum passes this field, not its own argument, to register().
     */
    String mNumber;
    String mMsg;
    /**
     * Phone number of the stored user, refreshed on every button click.
     */
    String mBindNum;
    String mAccount;
    public static final String ACCOUNT = "ACCOUNT";
    String mUid;

    boolean keeping = true;
    
    /**
     * Buttons act only while this is not the string "false"; it starts as "true", so requests work
     * before the checkbox is ever touched.
     */
    String canReg = "true";
    
    /**
     * Either "sms" or "phone", set by whichever button was clicked just before checkNum;
     * register() treats any value other than "phone" as SMS.
     */
    String regType = "sms";
    
    /**
     * getUuid rejects an IMSI equal to this value and falls back to a generated id.
     */
    public static final String HTC200_IMSI = "460030911111111";

    MyDrawFragment draw;
    int screenHeight;
    /**
     * Last keyboard state reported by the listener in softInputStatus; starts as hide.
     */
    MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;


    /**
     * Filled by checkQuiteStatus from LogicSetting; the value "1" selects its first branch.
     */
    String quiteStatus = "";


    /**
     * Must run after setContentView and before any other setup, because every later step
     * dereferences these view fields.
     */
    public void initUi() {
        mRegisterNumEdit = (EditText) findViewById(R.id.register_num_edit);
        mRegisterRegisterBtn = (Button) findViewById(R.id.register_register_btn);
        mRegisterRegisterPhoneBtn = (Button) findViewById(R.id.register_register_phone_btn);
        mRegisterTipsText = (TextView) findViewById(R.id.register_tips_text);
        
        title = (TextView) findViewById(R.id.view_title);
        
        mMoreLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
        mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        mMore = (Button) findViewById(R.id.view_title_right);
        
        mCheckbox = (CheckBox) findViewById(R.id.register_checkbox);
        mAgreenment = (TextView) findViewById(R.id.register_agreement);
    }

    /**
     * Each holds the task from the most recent execute call; a new click replaces the reference.
     */
    UserRegVoiceTask mRegManuVoiceTask=null;
    UserRegSmsTask mRegisterManuTask = null;
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_manu);

        initUi();
        
        if (Strings.notEmpty(ACCOUNT)) {
            mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
        }
        LogicSetting.setMsgVer("0");
        // A null where-clause removes every Msg row.
        Et.DB.deleteByWhere(Msg.class, null); //--这里删除数据库中的消息

        initViews();
        mMsg = getString(R.string.registed_end_tip);
        
        Et.Log.onEvent(this, "sqt006");
    }
    


    /**
     * initInput depends on mNumber already set; startRegManu wires both request buttons;
     * titleHandle wires the checkbox, title bar and agreement link.
     */
    void initViews() {
        initInput();
        startRegManu();
        initFetchButton();
        titleHandle();
        hideSoftKeyboard();
    }

    /**
     * Registers a listener given the screen height; the switch has no per-state work, so the only
     * effect is storing and logging the state.
     */
    private void softInputStatus() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        draw = (MyDrawFragment) findViewById(R.id.register_relativelayout);
        draw.setOnSoftInputTypeChangeListener(screenHeight, new MyDrawFragment.OnSoftInputTypeChange() {
            @Override
            public void change(MyDrawFragment.SoftInputType softInputType) {
                mSoftInputType = softInputType;
                D.i(softInputType);
                switch(softInputType){
                    case show:
                        break;
                    case hide:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Leaves the field untouched when no number was passed, so its hint stays visible.
     */
    private void initInput(){
        if(Strings.notEmpty(mNumber)) {
            mRegisterNumEdit.setText(mNumber);
        }
    }

    private void titleHandle() {
    	// Opens WebMessage, passing the page title and address as the "title" and "url" extras.
    	mAgreenment.setOnClickListener(new View.OnClickListener() {//我已阅读并接受使用协议
			public void onClick(View v) {
				String mUrl = "http://files.example/user_agreement.htm";
				Intent in = new Intent(mContext, WebMessage.class);
	    		in.putExtra("title", "使用协议"); //协议文字
	    		in.putExtra("url", mUrl); 
		        mContext.startActivity(in);
			}
		});
    	
    	// Both buttons are restyled together; unchecking turns them gray and sets canReg to
    	// "false", which makes both click handlers do nothing until it is checked again.
    	mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//如果选中
					mRegisterRegisterBtn.setBackgroundResource(R.drawable.common_ok_btn_bg);
					canReg = "true";
				}else{
					mRegisterRegisterBtn.setBackgroundResource(R.drawable.corners_gray_bg_3);
					canReg = "false";
				}
				
				if(isChecked){//如果选中
					mRegisterRegisterPhoneBtn.setBackgroundResource(R.drawable.common_ok_btn_bg);
					canReg = "true";
				}else{
					mRegisterRegisterPhoneBtn.setBackgroundResource(R.drawable.corners_gray_bg_3);
					canReg = "false";
				}
			}
		});

    	
    	//设置标题
        title.setText(getString(R.string.register_title));
        // The right title button is reused as a login entry; it carries the typed text and
        // finishes this screen so it is not left under the login screen.
        mMore.setText("登录");
        
        //设置登录跳转到与登录界面
        mMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = mRegisterNumEdit.getText().toString();
				
				Intent i = new Intent(RegisterManuActivity.this,LoginActivity.class); 
				i.putExtra(ACCOUNT, account);
				startActivity(i);
				finish();
				
			}
		});
        
        //设置返回
        mBackLy.setVisibility(View.INVISIBLE);
        // With a stored uid only this screen closes; without one, MainActivity is also finished if
        // EtUiMar tracks it, so the app leaves entirely.
        mBackLy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String uid = LogicSetting.getUid();
				if(Strings.notEmpty(uid)){
					finish();
				}else{
					MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
					if (mMainActivity != null) {
						mMainActivity.finish();
					}
					finish();
				}
			}
		});
        
        
        
    }
    
    /**
     * 手机操作系统的返回键被调用时候的操作
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled: it finishes MainActivity if
        // tracked, then this activity, and returns true to consume the key; every other key goes
        // to the superclass.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
            MainActivity mMainActivity = EtUiMar.getInstance().get(
                    MainActivity.class);
            if (mMainActivity != null) {
                mMainActivity.finish();
            }
            finish();
            ret = true;

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    /**
     * With status "1", MainActivity, MoreAppActivity and this screen are all closed; otherwise a
     * non-empty uid closes only this screen, while an empty uid closes the same three as status
     * "1".
     */
    private void checkQuiteStatus(){
    	quiteStatus = LogicSetting.getQuiteStatus();
        if(Strings.equals("1", quiteStatus)){
        	//杀掉MainActivity
        	MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
        	if(mMainActivity != null){
        		mMainActivity.finish(); 
        	}
		    //杀掉MoreAppActivity
		    MoreAppActivity mMoreAppActivity = EtUiMar.getInstance().get(MoreAppActivity.class);
		    if (mMoreAppActivity != null) {
				mMoreAppActivity.finish();								
			}
		    
		    finish();
        }else{
        	
        	String uid = LogicSetting.getUid();
        	if(Strings.notEmpty(uid)){
        		finish();
        	}else{
        		//关闭MainActivity 页面
        		MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
        		if(mMainActivity != null){
        			mMainActivity.finish(); 
        		}
        		//关闭更多页面
	    		MoreAppActivity mMoreAppActivity = EtUiMar.getInstance().get(MoreAppActivity.class);
	    		if (mMoreAppActivity != null) {
	    			mMoreAppActivity.finish();								
	    		}
	    		//关闭当前界面
	    		finish();
        	}
        }
    }
    
    /***
     * 号码已是当前账号时，标记账号存在并关闭登录和验证界面
     * */
    private void regSuccess(){
    	// IdExit changes only from "false" to "true"; any other stored value is left as it is.
    	final String isExit = LogicSetting.getIdExit();
    	if(Strings.equals("false", isExit)){
    		LogicSetting.setIdExit("true");
    	}
    	//关闭登录
		LoginActivity mLogin = EtUiMar.getInstance().get(LoginActivity.class);
		if (mLogin!=null) {
			mLogin.finish();
		}
		
		//关闭注册验证界面
		RegisterVerifyActivity mRegiserVerify = EtUiMar.getInstance().get(RegisterVerifyActivity.class);
		if(mRegiserVerify != null){
			mRegiserVerify.finish();
		}
		
		finish();
    }
    
    

    /**
     * The IMSI is kept only if it is non-empty, all digits, exactly 15 characters and not
     * HTC200_IMSI; otherwise Runtimes.getUUID supplies the id.
     */
    private static String getUuid() {
        String guid = Runtimes.Imsi.get();
        
        
        // With matches() this requires the whole string to be 1 to 15 digits; the later length
        // test narrows it to exactly 15, so "12345678901234" (14 digits) passes the pattern but
        // still falls back.
        Pattern pattern = Pattern.compile("[0-9]{1,15}?$");
        if (Strings.isEmpty(guid)
                || !pattern.matcher(guid).matches()
                || guid.equals(HTC200_IMSI)
                || guid.length() != 15) {
            guid = Runtimes.getUUID(Runtimes.getContext());
        }
        return guid;
    }
    
    private void startRegManu(){
    	initRegisterManu();
    }
    
    /**
     * Finishes this screen after starting MainActivity, so back does not return here.
     */
    void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 点击事件
     */
    private void initRegisterManu() {
        // SMS button: when allowed, the typed text becomes mNumber, uid and bound phone are
        // refreshed, an empty entry only shows a toast, and anything else is validated with
        // regType set to "sms".
        mRegisterRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!Strings.equals(canReg,"false")){
            		String number = mNumber = mRegisterNumEdit.getText().toString();
            		
            		mUid = LogicSetting.getUid();
            		
            		N2D_User user = N2D_User.getFromDB();
            		mBindNum = user.getPhone();
            		
            		if(Strings.isEmpty(number)) {
                        D.t(RegisterManuActivity.this, getString(R.string.number_format_empty));
                    } else {
                   	
                   	 regType = "sms"; //使用短信方式验证
                   	 checkNum(number);
                    }
            	}
                
            }

        });
        
        // Same flow as the SMS button but with regType "phone"; the "sqt007" event is logged on
        // every allowed click, including an empty entry.
        mRegisterRegisterPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!Strings.equals(canReg,"false")){
            		String number = mNumber = mRegisterNumEdit.getText().toString();
            		
            		mUid = LogicSetting.getUid();
            		
            		N2D_User user = N2D_User.getFromDB();
            		mBindNum = user.getPhone();
            		
            		if(Strings.isEmpty(number)) {
                        D.t(RegisterManuActivity.this, getString(R.string.number_format_empty));
                    } else {
                   	
                   	 regType = "phone"; //使用电话方式验证
                   	 checkNum(number);
                    }
            		Et.Log.onEvent(RegisterManuActivity.this, "sqt007");
            	}
            	
            }

        });
    }

    /**
     * 验证手机号
     * */
    protected void checkNum(String number) {
    	if(number.length()<1){
    		// Dialog ids are ordinals of StaticConstant.DialogType values, passed to
    		// Et.QDialog.show together with the dialog.
    		Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_CheckNum_Lenght.ordinal(),
    				new MyDialog(this).setTitle(
					R.string.common_input_error).setMessage(
					getString(R.string.number_format_empty))
					.createInfoDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							return;
						}
					}));
    	}
        
    	// check() needs the full string to match; on failure a format dialog is shown and nothing
    	// is sent.
    	boolean check = check(number);
        if (!check) {
        	Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_CheckNum_Format.ordinal(), new MyDialog(this).setTitle(
                    R.string.common_input_error).setMessage(
                    getString(R.string.number_format_err))
                    .createInfoDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            return;
                        }
                    }) );
            return;
        }else{
        	register(mNumber);
        }
    }
    
    /**
     * If the number already equals the stored uid, no code is requested and regSuccess closes the
     * login and verify screens instead.
     */
    private void register(String number){
    	String uidNow = LogicSetting.getUid();
    	if(Strings.equals(number, uidNow)){
    		regSuccess();
    	}else{
    		if(Strings.equals(regType, "phone")){
    			startRegiserManuVoiceTask(number);
        	}else{
        		//发送短信验证码
        		startRegisterManuTask(number);
        	}
    	}
    	
    }

    /**
     * 请求语音验证码，成功后进入验证界面
     */
    private void startRegiserManuVoiceTask(final String numberV) {
    	
    	// Without a network connection only a toast is shown and no task is created.
    	if(HttpManager.checkNet(mContext)){ //检查网络连接
    		
    		mRegManuVoiceTask = (UserRegVoiceTask)
        	new UserRegVoiceTask(this, numberV).execute(new UserRegVoiceTask.NetListener() {
				@Override
				public void onError(String code, String title, String msg) {
					// Error code "1011" gives a dialog whose button opens LoginActivity with this
					// number prefilled; any other code shows the server message with a button that
					// does nothing.
					if (Strings.equals("1011", code)){
    					Log.i("Session", msg);
    					
    					Et.QDialog.show(
    							0,
    							new MyDialog(RegisterManuActivity.this).setTitle(
    									RegisterManuActivity.this.getString(R.string.resphandler_errors))
    									.setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

    										@Override
    										public void onClick(DialogInterface dialog,
    												int which) {
    											Intent i = new Intent(RegisterManuActivity.this,LoginActivity.class);
    											i.putExtra(ACCOUNT, numberV);
    											startActivity(i);
    										}
    									}));
    					
    				}else{
    					
    					Et.QDialog.show(
    							0,
    							new MyDialog(RegisterManuActivity.this).setTitle(
    									RegisterManuActivity.this.getString(R.string.resphandler_errors))
    									.setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

    										@Override
    										public void onClick(DialogInterface dialog,
    												int which) {

    										}
    									}));
    				}
				}
				
				@Override
				public void onCancelled() {
					
				}
				
				// The timeout value from the task is forwarded unchanged to RegisterVerifyActivity
				// as INTENT_TIMEOUT, next to the number as INTENT_NUMBER.
				@Override
				public void onSuccess(String msg, String timeout) {
					EditText edittext = new EditText(RegisterManuActivity.this);
					edittext.setInputType(InputType.TYPE_CLASS_PHONE);
					
					Intent i = new Intent(RegisterManuActivity.this,RegisterVerifyActivity.class);
											i.putExtra("INTENT_NUMBER", numberV);
											i.putExtra("INTENT_TIMEOUT", timeout);
											startActivity(i);
				}
			});
    		
    	}else{
    		D.t(mContext, "请检查您的网络");
    	}
    	
        
    }
    
    private void startRegisterManuTask(final String numberP){
    	
    	// Same connection check as the voice request; offline, only a toast appears.
    	if(HttpManager.checkNet(mContext)){ //检查网络连接
    		
    		mRegisterManuTask = (UserRegSmsTask)
            		new UserRegSmsTask(this, numberP).execute(new UserRegSmsTask.NetListener() {
    					
    					@Override
    					public void onError(String code, String title, String msg) {
    						// Same split as the voice task: "1011" offers LoginActivity with the
    						// number, other codes only show the message; here the dialog ids come
    						// from DialogType ordinals instead of 0.
    						if (Strings.equals("1011", code)){
    	    					
    	    					Et.QDialog.show(
    	    							StaticConstant.DialogType.RegisterManuActivity_StartRegisterManuTask_OnError_201.ordinal(),
    	    							new MyDialog(RegisterManuActivity.this).setTitle(
    	    									RegisterManuActivity.this.getString(R.string.resphandler_errors))
    	    									.setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

    	    										@Override
    	    										public void onClick(DialogInterface dialog,
    	    												int which) {
    	    											Intent i = new Intent(RegisterManuActivity.this,LoginActivity.class);
    	    											i.putExtra(ACCOUNT, numberP);
    	    											startActivity(i);
    	    										}
    	    									}));
    	    					
    	    				}else{
    	    					
    	    					Et.QDialog.show(
    	    							StaticConstant.DialogType.RegisterManuActivity_StartRegisterManuTask_OnError_ELSE.ordinal(),
    	    							new MyDialog(RegisterManuActivity.this).setTitle(
    	    									RegisterManuActivity.this.getString(R.string.resphandler_errors))
    	    									.setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

    	    										@Override
    	    										public void onClick(DialogInterface dialog,
    	    												int which) {

    	    										}
    	    									}));
    	    				}
    					}
    					
    					@Override
    					public void onCancelled() {
    						
    					}
    					
    					@Override
    					public void onSuccess(String msg, final String numberO) {
    						String strMsg = "";
    						String typeVerify = getString(R.string.manu_sms);
    						if(Strings.equals("2",numberO)){
    							typeVerify = getString(R.string.manu_voice);
    							strMsg = new StringBuilder().append(getString(R.string.manu_one)).append(typeVerify).append(getString(R.string.manu_two)).append("\n").append(numberP).append(getString(R.string.manu_three)).toString();
    						}else if(Strings.equals("1",numberO)){
    							typeVerify = getString(R.string.manu_sms);
    							strMsg = new StringBuilder().append(getString(R.string.manu_one)).append(typeVerify).append(getString(R.string.manu_type)).append("\n").append(numberP).append(getString(R.string.manu_three_sms)).toString();
    						}else {
    			    			if (Strings.isEmpty(msg)) {
    			    				msg = getString(R.string.manu_success);
								}
							}
    						
    						// In every branch the second argument is passed on as INTENT_TIMEOUT.
    						Intent i = new Intent(RegisterManuActivity.this,RegisterVerifyActivity.class);
											i.putExtra("INTENT_NUMBER", numberP);
											i.putExtra("INTENT_TIMEOUT", numberO);
											startActivity(i);
    					
    					}
    				});
    		
    	}else{
    		D.t(mContext, "请检查您的网络");
    	}
    	
    }
    
    
    private void initFetchButton() {

        // The a and u tags around the login text render it as underlined link text; the blue color
        // is applied separately below.
        mRegisterTipsText.setText(Html.fromHtml(new StringBuilder().append("<a><u>").append(getString(R.string.register_login)).append("</u></a>").toString()));//<a>标签和<u>标签嵌套，给文本加下划线。

        mRegisterTipsText.setMovementMethod(LinkMovementMethod.getInstance());//设置一个移动方法，让文本框中可以选择连接等内容。

        mRegisterTipsText.setTextColor(Color.BLUE);

        // Unlike the title button, this opens LoginActivity without finishing this screen, so back
        // returns here.
        mRegisterTipsText.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                 	mAccount = mRegisterNumEdit.getText().toString();
                                                 	
                                                     Intent i = new Intent(RegisterManuActivity.this,LoginActivity.class);                    
                                                     i.putExtra(ACCOUNT, mAccount);                 
                                                     startActivity(i); 
                                                     
                                                    
                                                 }
                                             }
        );

    }

    /**
     * Three whole-string patterns are accepted: "0" plus 9 to 11 digits (10 to 12 characters), "1"
     * plus 10 digits (11 characters), or "00" plus 9 to 14 digits (11 to 16 characters); any sign,
     * space or letter fails all three.
     */
    private boolean check(String number) {
        Pattern pa = Pattern.compile("^(0)\\d{9,11}$");
        Matcher ma = pa.matcher(number);
        
        Pattern patten1 = Pattern.compile("^(1)\\d{10}$");//判断手机号码。
        Matcher matcher1 = patten1.matcher(number);
        
        Pattern patten2 = Pattern.compile("^(00)\\d{9,14}$");//判断国际手机号码。
        Matcher matcher2 = patten2.matcher(number);
        
        
        // For example "0012345678" has only 8 digits after "00" and fails the third pattern, but
        // is "0" plus 9 digits, so the first pattern accepts it.
        return ma.matches()||matcher1.matches()||matcher2.matches();   //正则匹配。 
    }
    
    
    
}
