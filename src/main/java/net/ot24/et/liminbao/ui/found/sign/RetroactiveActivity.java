/*
 * Runs the "补签" screen, where a signed-in user pays by one of several channels to extend a
 * package's validity period. onCreate reads the package name, the extension limit ("extend") and
 * the chosen value ("extendval", kept in signDay) from the launching intent, then wires every
 * payment entry to one shared click listener. The listener either starts ChargeEntryActivity for
 * card charges, checks the Alipay service and opens AlipyActivity, or opens a web charge page with
 * a compressed, Base64-encoded login payload; each path first sends a user who is not logged in to
 * login. signDay is forwarded with the key "extendval" into the card and Alipay flows. The
 * activity result is set to 1 when a flow is started and to RESULT_OK when a card charge returns
 * OK or the Alipay result string passes the check in aliHandler.
 */
package net.ot24.et.liminbao.ui.found.sign;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.http.ZipUtil;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.alipay.MobileSecurePayHelper;
import net.ot24.et.liminbao.alipay.MobileSecurePayer;
import net.ot24.et.liminbao.ui.recharge.AlipyActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;
import net.ot24.et.liminbao.ui.view.MyProgress;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Bank;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.ChargeAlipayTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * 
 */
public class RetroactiveActivity extends BaseActivity {
    /**
     * Charge type codes sent as the "charge_type" extra to ChargeEntryActivity; the click listener
     * uses -1 to mean "no card type chosen".
     */
    public static final int MOBILE = 0;
    public static final int UNION = 1;
    public static final int TELECOM = 2;
    public static final int SQT = 3;
    public static String urlBank = "http://v3.bank.example";

    private ScrollView mChargeScroll;
    private LinearLayout mChargeLayout;         //充值选项总布局
    private LinearLayout mChargeMobileLayout;   //充值选项布局： 移动
    private ImageView mChargeMobileImage;
    private TextView mChargeMobileItem;
    private LinearLayout mChargeUnionLayout;	//充值选项布局： 联通
    private ImageView mChargeUnionImage;
    private TextView mChargeUnionItem;
    private LinearLayout mChargeTelecomLayout;	//充值选项布局： 电信
    private ImageView mChargeTelecomImage;
    private TextView mChargeTelecomItem;
    private LinearLayout mChargeSqtLayout;	//充值选项布局： 商旗通
    private ImageView mChargeSqtImage;
    private TextView mChargeSqtItem;
    private LinearLayout mChargeAlipayLayout;	//充值选项布局： 支付宝
    private ImageView mChargeAlipayImage;
    private TextView mChargeAlipayItem;
    private LinearLayout mChargePurchaseLayout;	//充值选项布局： 点卡
    private ImageView mChargePurchaseImage;
    private TextView mChargePurchaseItem;
    private LinearLayout mChargeMoreLayout;     //充值选项布局： 更多
    private ImageView mChargeMoreImage;
    private TextView mChargeMoreItem;
    
    private TextView mSettingDeclare;
    private TextView mChargeNewPrivilege;
    private MyProgress mProgressBarCharge;

    /**
     * packagein_price's tag is read as an Integer by alipyPay to form the amount sent with the
     * Alipay charge task.
     */
    TextView packagein_price;  
    TextView packagein_packageinfo;
    ImageView packagein_selbut_img1;
    ImageView packagein_selbut_img2;
    ImageView packagein_selbut_img3;
    ImageView packagein_selbut_img4;
    TextView packagein_selbut_text1;
    TextView packagein_selbut_text2;
    TextView packagein_selbut_text3;
    TextView packagein_selbut_text4;
    WebView packagein_down_infoweb;    
    /**
     * Package id taken from the "pid" extra in onCreate.
     */
    String pid;
    /**
     * Dialog text set by checkExtend each time it runs.
     */
    String mExtendMaxTip;
    
    ImageView[] mImages;
    
    /**
     * x and y hold the ACTION_DOWN position that dispatchTouchEvent measures each later
     * ACTION_MOVE against.
     */
    float x; //down x
    float y; //down y
    /**
     * Threshold in radians (about 34 degrees) below which a drag counts as horizontal in
     * dispatchTouchEvent.
     */
    final float ANGLE = 0.6f;
    /**
     * Upper bound for checkExtend; stays 12 unless onCreate can parse the "extend" extra as an
     * int.
     */
    int mIntExtendMax = 12; //上限值
    String mUid = "";
    
    /**
     * Must run after setContentView, since every lookup resolves against the inflated
     * activity_retroactive layout; a view missing from it leaves its field null.
     */
    public void initUi() { 
        mChargeScroll = (ScrollView) findViewById(R.id.charge_scroll);
        mChargeLayout = (LinearLayout) findViewById(R.id.charge_layout);
        mChargeMobileLayout = (LinearLayout) findViewById(R.id.charge_mobile_layout);
        mChargeMobileImage = (ImageView) findViewById(R.id.charge_mobile_image);
        mChargeMobileItem = (TextView) findViewById(R.id.charge_mobile_item);
        mChargeUnionLayout = (LinearLayout) findViewById(R.id.charge_union_layout);
        mChargeUnionImage = (ImageView) findViewById(R.id.charge_union_image);
        mChargeUnionItem = (TextView) findViewById(R.id.charge_union_item);
        mChargeTelecomLayout = (LinearLayout) findViewById(R.id.charge_telecom_layout);
        mChargeTelecomImage = (ImageView) findViewById(R.id.charge_telecom_image);
        mChargeTelecomItem = (TextView) findViewById(R.id.charge_telecom_item);
        mChargeSqtLayout = (LinearLayout) findViewById(R.id.charge_sqt_layout);
        mChargeSqtImage = (ImageView) findViewById(R.id.charge_sqt_image);
        mChargeSqtItem = (TextView) findViewById(R.id.charge_sqt_item);
        mChargeAlipayLayout = (LinearLayout) findViewById(R.id.charge_alipay_layout);
        mChargeAlipayImage = (ImageView) findViewById(R.id.charge_alipay_image);
        mChargeAlipayItem = (TextView) findViewById(R.id.charge_alipay_item);
        mChargePurchaseLayout = (LinearLayout) findViewById(R.id.charge_purchase_layout);
        mChargePurchaseImage = (ImageView) findViewById(R.id.charge_purchase_image);
        mChargePurchaseItem = (TextView) findViewById(R.id.charge_purchase_item);
        mChargeMoreLayout = (LinearLayout) findViewById(R.id.charge_more_layout);
        mChargeMoreImage = (ImageView) findViewById(R.id.charge_more_image);
        mChargeMoreItem = (TextView) findViewById(R.id.charge_more_item);
        mChargeNewPrivilege = (TextView) findViewById(R.id.charge_new_privilege);
        mProgressBarCharge = (MyProgress) findViewById(R.id.progressBar_charge);
        mSettingDeclare = (TextView) findViewById(R.id.setting_declare);
        packagein_price=(TextView) findViewById(R.id.packagein_price);
        packagein_packageinfo=(TextView) findViewById(R.id.packagein_packageinfo);
        packagein_selbut_img1=(ImageView) findViewById(R.id.packagein_selbut_img1);
        packagein_selbut_img2=(ImageView) findViewById(R.id.packagein_selbut_img2);
        packagein_selbut_img3=(ImageView) findViewById(R.id.packagein_selbut_img3);
        packagein_selbut_img4=(ImageView) findViewById(R.id.packagein_selbut_img4);
        packagein_selbut_text1=(TextView) findViewById(R.id.packagein_selbut_text1);
        packagein_selbut_text2=(TextView) findViewById(R.id.packagein_selbut_text2);
        packagein_selbut_text3=(TextView) findViewById(R.id.packagein_selbut_text3);
        packagein_selbut_text4=(TextView) findViewById(R.id.packagein_selbut_text4);
        packagein_down_infoweb=(WebView) findViewById(R.id.packagein_down_infoweb);     
    }
    
    static final boolean useZlib = true; //是否压缩 
    static final boolean mIsBase64 = true; // 通用网银充值的url中是否需要Base64加密传输
    
    public RetroactiveActivity() {
        super();
    }
    
    /** 
     * 检查后端传送过来的限定值
     * @param extendChoice 选择的延长值
     */
    public void checkExtend( int extendChoice ) {
        // Warns only when the choice is strictly above the limit; with the limit parsed from
        // "extend" as 6, a choice of 8 shows the dialog, 6 does not. The dialog's button handler
        // does nothing, so closing it only dismisses it.
        mExtendMaxTip = "超出本类套餐最大可延有效期";
        if( mIntExtendMax < extendChoice ) { //超过最大值时提示
            Et.QDialog.show(0, new MyDialog(mContext).setTitle("温馨提示").setMessage(mExtendMaxTip).createInfoDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout is set first so initUi and setupChargeEnty can find their
        // views.
        setContentView(R.layout.activity_retroactive);     
        initUi();
        setupChargeEnty();
        
        // The purchase entry is hidden unless the config string is exactly "true".
        if (!getString(R.string.config_purchaseCharge).equals("true")) {
            mChargePurchaseLayout.setVisibility(View.GONE);
        }
        
        //设置标题 
        TitleViewUtil.set(mContext, "补签", "返回", null, null);

        Intent intent = getIntent(); 
        // pid, pname, extend and extendval come only from the launching intent; openPay puts a
        // PayItem under "payItem" instead, and onCreate does not read that key.
        pid = intent.getStringExtra("pid");
        String pname = intent.getStringExtra("pname");
        packagein_packageinfo.setText("充值免费延长" + pname + "有效期");
            
        // mExtend keeps the raw string; signDay is later passed on as "extendval" by the card and
        // Alipay flows.
        mExtend = intent.getStringExtra("extend");
        signDay=intent.getStringExtra("extendval");
        
        // 限定值
        try{
            // A null or non-numeric "extend" throws NumberFormatException, which is ignored, so
            // mIntExtendMax keeps its default of 12.
            mIntExtendMax = Integer.parseInt( mExtend );
        } catch ( Exception e ) {
            Exceptions.ignore( e );
        }
  
        // Inline HTML with a style block; the leading &nbsp; runs indent each line, and the first
        // line comes from the charge_delay_info resource.
        String data = "  <style type=\"text/css\">" +
                        "p{ padding:0; margin:0; font-size:16px; line-height:30px; color:#111; border-left:0px solid #9FC;} " +
                        "\t</style>" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; " + mContext.getString(R.string.charge_delay_info) + "<br/>" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;充值50可延一个月，依此类推，充100可延两个月。</p>";    
        // Colour 0 and background alpha 0 make the WebView transparent so the page background
        // shows through.
        packagein_down_infoweb.setBackgroundColor(0); // 设置背景色  
        packagein_down_infoweb.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255  
        packagein_down_infoweb.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式  
        // Loading with an explicit "UTF-8" encoding and no base URL renders the Chinese text
        // inline without fetching anything.
        packagein_down_infoweb.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);//这种写法可以正确解码  
    }
    
    /**
     * Converts full-width characters to half-width: the ideographic space (12288) becomes an ASCII
     * space, and characters 65281 to 65374 are shifted down by 65248, e.g. '！' (65281) becomes '!'
     * (33). Anything else, including 65280 and 65375, is left as is.
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    

    /**
     * 打开本页面并传入支付项
     * @param context
     * @param payItem
     */
    public static void openPay(Context context, PayItem payItem) {
        // Starts this activity with the given PayItem stored as the "payItem" extra.
        Intent intent = new Intent(context, RetroactiveActivity.class);
        intent.putExtra("payItem", payItem);
        context.startActivity(intent);
    }

    void setupChargeEnty() {
        // One listener instance serves all seven entries and tells them apart by view id in
        // ChargeEntryClickListener.onClick.
        ChargeEntryClickListener listener = new ChargeEntryClickListener();
        int[] ids = { R.id.charge_mobile_layout, R.id.charge_union_layout,
                R.id.charge_telecom_layout, R.id.charge_sqt_layout,
                R.id.charge_alipay_layout,R.id.charge_purchase_layout, R.id.charge_more_layout };
        for (int resId : ids) {
            findViewById(resId).setOnClickListener(listener);
        }
    }

    public void BankSuccess(List<Bank> list) {
        // Stores the given bank list in listBank.
        listBank = list;
        if(listBank.size() > 0){
            if(listBank.size() != 1 || !(listBank.get(0).getMethod().equals("wappay"))){
            }
        }else if (listBank.size() <= 0) {
        }
    }
    
    List<Bank> listBank;
    /**
     * For a user who is not logged in, sends them to login and returns.
     */
    public void purchaseHandle() {
        // 点卡充值
    	if (N2D_User.isNoLogin(this)) {
    		// 用户还未登录
    		N2D_User.login(this);
    		return;
    	}
    }

    /**
     * Sends a user who is not logged in to the manual registration flow rather than login.
     */
    private void noUserHandle(){
        if (N2D_User.isNoLogin(mContext)) {
        	// 用户还未登录
        	N2D_User.registerManu(mContext);
        }
    }
    
    /**
     * 点击快充入口，先检测支付宝安全支付服务，再进入支付宝充值。
     */
    void detectalipayService(){
    	// A user who is not logged in goes to login; otherwise AlipyActivity opens only when
    	// MobileSecurePayHelper.detectMobile_sp() returns true, carrying signDay as "extendval".
    	if (N2D_User.isNoLogin(this)) {
    		// 用户还未登录
    		N2D_User.login(this);
    	}else {
		MobileSecurePayHelper mobileSecurePayHelper = new MobileSecurePayHelper(this);
		if (mobileSecurePayHelper.detectMobile_sp()) {
                Intent intent = new Intent(this, AlipyActivity.class);
                intent.putExtra("extendval", signDay);
                startActivity(intent);
                
                // Result 1 is set as soon as the Alipay screen is launched, before any payment
                // outcome is known.
                setResult(1);  
		}
	}
    }
    String mPay="";
    /**
     * Sends the price tag as text with the fixed key "attendance" and signDay; on success the
     * server data goes to aliPay, on error the server's title and message are shown in a dialog.
     */
    private void alipyPay(){
    	mPay = "" + (Integer) packagein_price.getTag();
    	// 创建支付宝充值任务
        mChargeAlipayTask = (ChargeAlipayTask) new ChargeAlipayTask(mContext,
        		mPay,null,"attendance",signDay).execute(new ChargeAlipayTask.NetListener() {
            @Override
            public void onSuccess(String msg, String data) {
                aliPay(data);
                setResult(1); 
            }
            @Override
            public void onError(String errorCode, String title, String msg) {
                Et.QDialog.show(0,
                        new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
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
    
    /**
     * Receives the Alipay result; what 1 matches the code passed to MobileSecurePayer.pay in
     * aliPay.
     */
    Handler aliHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				String re = (String)msg.obj;
				// Success needs "{9000}" present and "{6001}" absent in the result text; then the
				// result becomes -1, which equals RESULT_OK. A null result or any other text
				// leaves the result unchanged.
				if(re != null && re.indexOf("{6001}") < 0 && re.indexOf("{9000}") >= 0 ){ // 含9000且不含6001时视为成功
                        setResult(-1);
                }
			}
			}
		}
	};	

   /**
    * android.util.Base64 exists from API level 8, hence the annotation.
    */
   @TargetApi(8)
   void aliPay(String data){
		
		String strRet = data;      
        // The server data is Base64-decoded and turned into a string with the platform default
        // charset before being handed to MobileSecurePayer.
        String info = new String(Base64.decode(strRet, Base64.DEFAULT).clone());  
		try{
			    MobileSecurePayer msp = new MobileSecurePayer();
			    // A failure thrown from pay is caught and shown as the alipay_remote_call_failed
			    // toast.
			    msp.pay(info,aliHandler,1,RetroactiveActivity.this);
		}catch (Exception e) {//not alipay activity
			Toast.makeText(this,R.string.alipay_remote_call_failed, Toast.LENGTH_SHORT).show();
		}
    }    
    
    /**
     * Builds the login payload {uid, pwd if the user exists in the local database, t: "1"},
     * compresses and encodes it with base64(), appends it to config_chargeWapUrl and opens the
     * result with WebUtils; nowUid and url keep the last values.
     */
    void moreCharge() {

        if (N2D_User.isNoLogin(this)) {

            N2D_User.login(this);
            return;
        } else {
            // 生成充值登录信息
            try {
                // 封装登录信息jsonString
                JSONObject requestJSONObject = new JSONObject();
                nowUid = LogicSetting.getUid();
                requestJSONObject.put("uid", nowUid);// 用户ID
                N2D_User user = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
                if (user != null) { // 本地数据库存在
                    requestJSONObject.put("pwd", user.getPwd());// 用户密码
                }
                requestJSONObject.put("t", "1");

                // 将充值登录信息jsonString压缩并Base64编码
                String base64Req = base64(requestJSONObject.toString());

                // 封装充值地址
                url = getString(R.string.config_chargeWapUrl) + base64Req;
            } catch (JSONException e) {
                // JSON and compression failures are rethrown unchecked, so the page is never
                // opened with a partial URL.
                throw new RuntimeException("协议错误", e);
            } catch (IOException e) {
                throw new RuntimeException("加密错误", e);
            }
            WebUtils.open(this, url);
        }
    }
    
    /**
     * A null input is treated as an empty string; the bytes (platform default charset) go through
     * ZipUtil.ziplib and then net.ot24.et.utils.Base64.encodeToByte, and the encoded bytes are
     * returned as a String.
     */
    public static String base64(String jsonReq) throws IOException {
        String base64Req = "";
        if (jsonReq != null) {
            base64Req = jsonReq;
        }
        byte[] compress = ZipUtil
                .ziplib(base64Req.getBytes());
        String base64Req1 = new String(net.ot24.et.utils.Base64
                .encodeToByte(compress));
        return base64Req1;
    }
    
    /**
     * Opens the URL with an ACTION_VIEW intent; any exception, such as no activity to handle it,
     * is swallowed and the "网络地址错误" toast is shown.
     */
    private void open(RetroactiveActivity chargeActivity, String url) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri
                    .parse(url));
            startActivity(viewIntent);
        }
        // 网络地址错误
        catch (Exception ignored) {
            Exceptions.ignore(ignored);
            Toast.makeText(this, "网络地址错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击充值调转到充值流程
     * 
     * @param chargeType
     */
    void startChargeEntry(int chargeType, int titleResId, int inforResId) {
        // A user who is not logged in goes to login and nothing else happens.
        if (N2D_User.isNoLogin(this)) {
            N2D_User.login(this);
            return;
        } else {
            // The extras carry the card type, resolved title and info strings, the fixed
            // "attendance" key and signDay as "extendval".
            Intent intent = new Intent(this, ChargeEntryActivity.class);// 此处具有回传值
            intent.putExtra("charge_type", chargeType);
            intent.putExtra("charge_title", getString(titleResId));
            intent.putExtra("charge_infor", getString(inforResId));
            intent.putExtra("extendkey", "attendance");
            intent.putExtra("extendval", signDay);
            // Request code 333 is what onActivityResult checks to upgrade the result to RESULT_OK.
            startActivityForResult(intent, 333);
            
            
            // Result 1 is set right after launching, so leaving the card flow without paying still
            // reports 1 to the caller.
            setResult(1);  
        }
    }
    
    String nowUid = "";
    int times = 0;
    String url = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the card flow (request 333) overrides the earlier result 1; other
        // outcomes keep it.
        if (requestCode == 333 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Maps the clicked entry's id to a charge type and its title and info string resources,
     * logging an analytics event for most entries.
     */
    class ChargeEntryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Alipay, purchase and more are handled directly and return early; an unmatched id
            // leaves chargeType at -1 so nothing starts.
            int chargeType = -1;
            int titleResId = -1;
            int inforResId = -1;
            if (v.getId() == R.id.charge_mobile_layout) {
                chargeType = MOBILE;
                titleResId = R.string.charge_mobile_card;
                inforResId = R.string.charge_mobile_info;
                Et.Log.onEvent(RetroactiveActivity.this, "sqt035");
            } else if (v.getId() == R.id.charge_union_layout) {
                chargeType = UNION;
                titleResId = R.string.charge_union_card;
                inforResId = R.string.charge_union_info;
                Et.Log.onEvent(RetroactiveActivity.this, "sqt037");
            } else if (v.getId() == R.id.charge_telecom_layout) {
                chargeType = TELECOM;
                titleResId = R.string.charge_telecom_card;
                inforResId = R.string.charge_telecom_info;
                Et.Log.onEvent(RetroactiveActivity.this, "sqt039");
            } else if (v.getId() == R.id.charge_sqt_layout) {
                chargeType = SQT;
                titleResId = R.string.charge_sqt_card;
                inforResId = R.string.charge_sqt_info;
                Et.Log.onEvent(RetroactiveActivity.this, "sqt041");
            } else if (v.getId() == R.id.charge_alipay_layout) {
            	detectalipayService();
            	Et.Log.onEvent(RetroactiveActivity.this, "sqt043");
            	return;
            } else if (v.getId() == R.id.charge_purchase_layout) {
                purchaseHandle();
                return;
            } else if(v.getId() == R.id.charge_more_layout){
                moreCharge();
                Et.Log.onEvent(RetroactiveActivity.this, "sqt045");
                return;
            }
            if (chargeType != -1) {
                startChargeEntry(chargeType, titleResId, inforResId);
            }
        }
    }

    /**
     * The argument is passed straight to setVisibility, so it must be a View visibility constant
     * such as View.GONE, not a resource id.
     */
    void setProgressBarVisibility(int resId) {
        ProgressBar progressBarCharge = (ProgressBar) findViewById(R.id.progressBar_charge);
        progressBarCharge.setVisibility(resId);
    }

    /**
     * Looks up charge_new_info on each call and applies the given visibility constant to it.
     */
    void setWebViewVisibility(int resId) {
        WebView webView = (WebView) findViewById(R.id.charge_new_info);
        webView.setVisibility(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps mostly horizontal drags from scrolling the page vertically by removing their vertical
     * movement before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            y = event.getY();
            x = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentY = event.getY();
            float currentX = event.getX();
            // atan of dy/dx; if dx is 0, float division gives infinity and the angle is pi/2, and
            // 0/0 gives NaN, so neither case is treated as horizontal.
            double angle = Math.atan((currentY - y) / (currentX - x));
            // 滑动角度小于ANGLE时视为横向滑动，抵消纵向位移
            if ((Math.abs(angle) - ANGLE) < 0) {
                // Shifts the event back to the down y; e.g. down at (100,200), move to (200,230):
                // atan(0.3) is about 0.29 < 0.6, so y is offset by -30 and reported as 200.
                event.offsetLocation(0, y - currentY);

            }
        }
        // Every event, adjusted or not, is still passed on to the normal dispatch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Value of the "extendval" extra; forwarded to the card entry, the Alipay screen and the
     * Alipay charge task.
     */
    String signDay = "";
    /**
     * Holds the last task started by alipyPay.
     */
    ChargeAlipayTask mChargeAlipayTask = null;
    /**
     * Raw "extend" extra that onCreate parses into mIntExtendMax.
     */
    String mExtend;
}
