/*
 * Hosts the app's main screen: a tab host with five child activities (dial, contacts, call log,
 * the "商城" shop and "我"), plus a bottom bar of dial and contact buttons that is shown only over
 * the dial tab. onCreate finds the views, builds the tabs, routes the user to login or runs an
 * automatic login, applies the launch intent's "what" extra through the same parseIntent path that
 * later intents take, checks for updates and may open a deep-linked web page. Tapping the dial tab
 * while it is already selected toggles the dial pad through DialActivity, and changeDialIcon keeps
 * the tab's icon and text in step with mDialShowType. A receiver registered in onStart and
 * unregistered in onStop switches tabs on broadcast, and onResume refreshes push subscriptions and
 * the unread badge on the shop tab.
 */
package net.ot24.n2d.lib.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAd;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.PushItem;
import net.ot24.et.logic.entity.Tips;
import net.ot24.et.logic.task.LoginAutoTask;
import net.ot24.et.ui.base.BaseActivityGroup;
import net.ot24.et.ui.base.EtIntent;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.MyApplication;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.call.CallLogsActivity;
import net.ot24.n2d.lib.ui.call.DialActivity;
import net.ot24.n2d.lib.ui.contact.ContactActivity;
import net.ot24.n2d.lib.ui.found.FoundNewActivity;
import net.ot24.n2d.lib.ui.found.message.MessageActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.publicinterface.MainActivityPublicInterface;
import net.ot24.n2d.lib.ui.setting.SettingLMBActivity;
import net.ot24.n2d.lib.ui.setting.more.UpdateActivity;
import net.ot24.n2d.lib.ui.util.WxUtil;
import net.ot24.n2d.lib.ui.view.MainSlideHost;

/**
 * 首页activity
 */
public class MainActivity extends BaseActivityGroup implements MainActivityPublicInterface {


    /**
     * Broadcast action that MainStatusReceiver answers by selecting the SETTING tab.
     */
    public static final String CHANGE_TO_SETTING = "change.setting";

    /**
     * Broadcast action that is in the receiver's filter; onReceive takes no action for it.
     */
    public static final String REG_SUCCESS = "reg.success";

	/**
     * 首页 tab
     */
    public MainSlideHost mTabHost;

    /**
     * 监听
     */
    MainStatusReceiver mReceiver = new MainStatusReceiver();

    public static boolean isUpdateCheck = true;
    /**
     * 用户 bean
     */
    public N2D_User mUser;
    /**
     * 是否是客服
     */
    public boolean isCustomer = true;
    /**
     * push 开关
     */
    private String pushSwitch = "0";

    /**
     * 微信登录
     */
    private IWXAPI msgApi;
    String bannerTip = "";

    /**
     * 通知数据
     */
    private List<PushItem> pushAlias = null;

    /**
     * Push switch read from LogicSetting in onResume; only the value "0" leads to topic
     * subscriptions.
     */
    String mPushSwitch = "0";

    /**
     * ID
     */
    String mId = "";

    /**
     * 是否退出
     */
    String quiteStatus = "";
    /**
     * 是否有ID
     */
    String hasId = "";
    /**
     * 微信登录提示
     */
    public static String WXLoginTip = "0";

    /**
     * 底部tab拨号页面拨号，联系人布局
     */
    LinearLayout mBottomLyt;

    /**
     * 底部tab拨号按钮
     */
    RelativeLayout mDial;

    /**
     * 底部tab拨号空间
     */
    ImageView mIcon;

    /**
     * 底部tab拨号 text 空间
     */
    TextView mTitle;
    /**
     * Unread badge. initUi first takes it from the activity layout; addTab then replaces it with
     * the badge inside the shop tab's indicator when that indicator has one. addTab and setNewmsg
     * both set its text and visibility.
     */
    private TextView newMsg;

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set.
     * setupTabs and every later handler depend on these fields.
     */
    public void initUi() {
        mTabHost = (MainSlideHost) findViewById(android.R.id.tabhost);
        mBottomLyt = (LinearLayout) findViewById(R.id.main_bottom_layout);
        mDial = (RelativeLayout) findViewById(R.id.main_bottom_dial);
        mIcon = (ImageView) findViewById(R.id.main_tab_icon);
        mTitle = (TextView) findViewById(R.id.main_tab_title);
        mDailIcon = (ImageView) findViewById(R.id.main_bottom_dial_icon);
        newMsg=(TextView) findViewById(R.id.simpl_main_msg_new);
    }

    /**
     * 拨号显示类型
     */
    private DialType mDialShowType = DialType.SHOW;

    /**
     * 拨号显示按钮
     */
    ImageView mDailIcon;

    /**
     * Launch intent kept by onCreate for deep-link parsing. The onNewIntent and parseIntent
     * parameters named intent hide this field inside those methods.
     */
    Intent intent;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must exist before initUi, and the tabs must exist before
        // onNewIntent(getIntent()), because parseIntent selects tabs by tag. handleLoginAuto may
        // start LoginActivity above this screen, and the later steps still run underneath it.
        super.onCreate(savedInstanceState);

        EtVoip.mainActivityOnCreate(this);

        setContentView(R.layout.activity_main);

        initUi();
        setupTabs();

        Et.Lazy.mainOnCreate(mContext);

        handleLoginAuto();
        // Applies the launch intent's "what" extra through the same route that later intents
        // delivered to onNewIntent take.
        onNewIntent(getIntent());

        checkForUpdate();
        registerWXAPI();

        //外链解析
        intent = getIntent();
        String dataString = intent.getDataString();
        if (Strings.notEmpty(dataString)) {
            String mDate = dataString.replaceAll("EJump://qrl/merchant/info/", "");
            // only the app's own server gets the user's id
            if (Strings.notEmpty(mDate) && mDate.startsWith("http:")
                    && Strings.equals(Uri.parse(mDate).getHost(), Uri.parse("http://" + Et.Lazy.getBaseUrl()).getHost())) {
                String mUid = LogicSetting.getUid();
                Intent in = new Intent(this, WebMessage.class);
                in.putExtra("url", mDate + "&userId=" + mUid + "&check=false");
                startActivity(in);
            }
        }
        listenVer();
        // Set to true on every create. addServiceNum is the method here that sets it to false.
        LogicSetting.setCallNoNetCalling(true);
    }

    /**
     * msgApi is assigned only here. WXLogin sends its request through it, so this must have run
     * before WXLogin.
     */
    private void registerWXAPI() {
        // 注册到微信
        msgApi = WxUtil.instance(getApplicationContext());
    }

    /**
     * Runs only while the stored marker differs from "6". For each of two fixed numbers it finds
     * every Data row whose phone number matches and deletes the whole contact through that row's
     * lookup key. It then stores "6" so later calls do nothing, and sets the no-network calling
     * flag to false.
     */
    private void addServiceNum() {
        String hasNewding = LogicSetting.isAddContactNewding();
        if (!Strings.equals("6", hasNewding)) {
            ContentResolver cr = getContentResolver();
            String NewdingPhone = "0000-00000000";
            Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.NUMBER + "='" + NewdingPhone + "'", null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    try {

                        // Deleting through CONTENT_LOOKUP_URI removes the aggregate contact, not
                        // only this data row. An exception on one row is caught, so the loop moves
                        // on to the next row.
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        // 通过URI和selection语句来删除
                        cr.delete(uri, null, null);

                    } catch (Exception e) {
                        System.out.println(e.getStackTrace());
                    }
                }
                // Closed after the loop so the cursor is released even when every row failed to
                // delete.
                cur.close();
            }

            // Second pass, the same as the first but for the other fixed number, with its own
            // resolver and cursor.
            String NewdingPhone1 = "10000000000";
            ContentResolver cr1 = getContentResolver();
            Cursor cur1 = cr1.query(ContactsContract.Data.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.NUMBER + "='" + NewdingPhone1 + "'", null, null);
            if (cur1 != null) {
                while (cur1.moveToNext()) {
                    try {

                        String lookupKey = cur1.getString(cur1.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        // 通过URI和selection语句来删除
                        cr1.delete(uri, null, null);

                    } catch (Exception e) {
                        System.out.println(e.getStackTrace());
                    }
                }
                cur1.close();
            }

            // Stored even if some deletions threw, so a failed delete is not tried again.
            LogicSetting.setAddContactNewding("6");
            LogicSetting.setCallNoNetCalling(false);

        }
    }

    /**
     * Treats the contact as already present, and returns true without writing, when any Data row
     * has this GIVEN_NAME. The check uses the name only, not the numbers. Otherwise it inserts an
     * empty raw contact and uses its id for one Data row per field block. Any exception returns
     * false, and finally closes the lookup cursor on every path.
     */
    public boolean insert(final String given_name, String mobile_number, String mobile2_number, String work_number, String work_email, String work_website, String im_qq) {
        Bitmap sourceBitmap;
        Cursor cursor = Runtimes.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " = ?", new String[]{String.valueOf(given_name)}, null);
        if (cursor.getCount() > 0) {
            return true;
        } else {
            try {
                ContentValues values = new ContentValues();
                // The empty ContentValues creates a bare raw contact. parseId takes the new row id
                // from the last segment of the returned URI.
                Uri rawContactUri = Runtimes.getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);
                // 往data表入姓名数据
                if (given_name != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given_name);
                    Runtimes.getContext().getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                if (mobile_number != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, mobile_number);
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                    Runtimes.getContext().getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                if (work_number != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, work_number);
                    values.put(Phone.TYPE, Phone.TYPE_WORK);
                    Runtimes.getContext().getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                // The second mobile number gets TYPE_MOBILE as well, so the contact can hold two
                // numbers of the same type.
                if (mobile2_number != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, mobile2_number);
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                    Runtimes.getContext().getContentResolver().insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
                if (work_email != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    values.put(Email.DATA, work_email);
                    values.put(Email.TYPE, Email.TYPE_WORK);
                    Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (work_website != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                    values.put(Website.URL, work_website);
                    values.put(Website.TYPE, Website.TYPE_HOMEPAGE);
                    Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                if (im_qq != "") {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                    values.put(Im.DATA, im_qq);
                    values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
                    Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                //照片
                // 往data表入头像
                //读出头像图片
                sourceBitmap = BitmapFactory.decodeResource(Runtimes.getContext().getResources(), R.drawable.ic_launcher);
                //获得输出流
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                //压缩图片
                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                //获得输出流数据
                byte[] avatar = os.toByteArray();
                // Adds the launcher icon as the contact photo. The PNG quality value of 100 has no
                // effect, because PNG compression is lossless.
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar);
                //添加到ContentProvider
                Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            } catch (Exception e) {
                return false;
            } finally {
                cursor.close();
            }

        }
        return true;
    }

    /**
     * Runs its body once per version change. Example: a stored next version "1.0" with a last
     * version "1.1" stores "1.1", resets the banner version to "0.0.0" and deletes every BannerAd
     * row. The next launch then finds the two versions equal and skips the body.
     */
    private void listenVer() {
        String nextVer = LogicSetting.getNextAppVer();
        String onlineVer = LogicSetting.getLastAppVer();
        if (Strings.notEquals(nextVer, onlineVer)) {
            LogicSetting.setNextAppVer(onlineVer);
            LogicSetting.setBannerVer("0.0.0");
            Et.DB.deleteByWhere(BannerAd.class, null);
            // Draws the launcher icon at the top-left of a new 800x600 ARGB bitmap. The rest of
            // the bitmap keeps its initial transparent pixels. The result is saved as app_logo.png
            // in the app's internal files directory, and any file error is only printed.
            Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Bitmap bmps = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            canvas.drawBitmap(bmps, 0, 0, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();
            Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(mContext.getFilesDir().getAbsolutePath() + File.separator + "app_logo.png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EtVoip is notified before super.onResume. pushSwitch starts at "0" and becomes "1" only
     * after at least one stored PushItem has been subscribed. Until then, registration and the
     * alias are repeated on every resume. The badge is refreshed on each resume.
     */
    @Override
    protected void onResume() {
        EtVoip.mainActivityOnResume();
        super.onResume();

        //注册一个PUSH 别名
        if (Strings.equals("0", pushSwitch)) {
            MiPushClient.registerPush(this, MyApplication.APP_ID, MyApplication.APP_KEY);
            //设置别名
            MiPushClient.setAlias(this, "lala1", null);
            mPushSwitch = LogicSetting.getPushSwitch();
            if (Strings.equals("0", mPushSwitch)) {
                pushAlias = new ArrayList<>();
                pushAlias = Et.DB.findAllByWhere(PushItem.class, null);
                if (pushAlias != null) {
                    if (pushAlias.size() != 0) {
                        pushSwitch = "1";
                        for (int i = 0; i < pushAlias.size(); i++) {
                            // Each stored PushItem's team value becomes a MiPush topic
                            // subscription.
                            MiPushClient.subscribe(this, pushAlias.get(i).getTeam(), null);
                        }
                    }
                }
            }
        }
        setNewmsg();
    }


    /**
     * 检查微信授权
     */
    private void WXStatusCheck() {
        // Shows the dialog at most once per process, because WXLoginTip is static and is set to
        // "1" before the dialog is shown. It appears only when a uid is stored and the
        // authorization flag is not "1". The dialog cannot be cancelled, and its button starts
        // WXLogin.
        hasId = LogicSetting.getUid();
        String isAuth = LogicSetting.isAuthorizeted();
        if ((Strings.notEmpty(hasId) && Strings.notEquals("1", isAuth)) && Strings.equals("0", WXLoginTip)) {
            WXLoginTip = "1";
            MyDialog dial = new MyDialog(this).setTitle("重要提示").setMessage("完成微信授权后就可以正常使用商城!").setCancelable(false);
            Et.QDialog.show(0, dial.createInfoDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WXLogin();
                }
            }));
        }
    }

    /**
     * 微信登录
     */
    protected void WXLogin() {
        // Records "main" with setFrom_author before sending. It then sends an authorization
        // request with scope snsapi_userinfo through msgApi, which registerWXAPI must have set.
        LogicSetting.setFrom_author("main");
        Log.i("see", "使用授权登录");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action value is read and discarded, so every touch event is passed to super
        // unchanged.
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Also called directly from onCreate. The system does not replace getIntent() with a later
     * intent here, because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Maps the "what" extra to a tab. A null or unknown value leaves the current tab alone, and
     * "activity.prefer" does nothing. Writing "1".equals(what) avoids a NullPointerException when
     * the extra is missing. "message" selects CONTACT and opens MessageActivity only if it is not
     * already showing. "system.brower" selects SETTING and opens WebMessage with the weburl and
     * title extras.
     */
    private void parseIntent(Intent intent) {
        String what = intent.getStringExtra("what");
        D.i(what);
        // "1" is the value set by getMissCallIntent, so opening from that notification also
        // cancels the recorded missed-call notifications.
        if ("1".equals(what)) { // 通知栏
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.DIAL.name());

            // 如果是未接电话是点击通知，清除该通知。
            cancelMissCallNotify(getMissCallIds());
        } else if ("dial".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.DIAL.name());
        } else if ("contact".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.CONTACT.name());
        } else if ("recharge".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.RECHARGE.name());
        } else if ("setting".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.SETTING.name());
        } else if ("message".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.CONTACT.name());
            if (!Et.UiMar.isShowing(Et.UiMar.get(MessageActivity.class))) {
                startActivity(new Intent(this, MessageActivity.class));
            }
        } else if ("system.brower".equals(what)) {
            String url = intent.getStringExtra("weburl");
            String title =intent.getStringExtra("title");
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.SETTING.name());
            Intent in = new Intent(this, WebMessage.class);
            in.putExtra("url", url);
            in.putExtra("title", title);
            startActivity(in);
        } else if ("activity.prefer".equals(what)) {
        } else if ("activity.pay".equals(what)) {
        	mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.RECHARGE.name());
        } else if ("activity.persional".equals(what)) {
            mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.SETTING.name());
        }

    }

    /**
     * Builds the intent whose "what" value of "1" makes parseIntent select DIAL and clear
     * missed-call notifications.
     */
    public static Intent getMissCallIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("what", "1");
        return intent;
    }

    private String[] getMissCallIds() {
        // Example: "3;7;" splits to ["3","7"] because Java's split drops trailing empty strings.
        // An empty stored value gives [""], whose single entry then fails parseInt in
        // cancelMissCallNotify.
        String[] ids = Settings.getString("missCallIds", "").split(";");
        D.i(ids.length);
        return ids;
    }

    /**
     * Cancels each id that parses as an int and skips any that does not. It then clears the stored
     * list whether or not any cancel happened.
     */
    private void cancelMissCallNotify(String[] ids) {
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        for (String id : ids) {
            try {
                int i = Integer.parseInt(id);
                nm.cancel(i);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Settings.putString("missCallIds", "");
    }

    @Override
    protected void onDestroy() {
        // The EtVoip and other teardown hooks run before super.onDestroy.
        EtVoip.mainActivityOnDestory();
        Et.Log.mainOnDestory();
        Et.Lazy.mainOnDestory(mContext);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop. Android always pairs these callbacks,
        // so unregisterReceiver is never called for a receiver that was not registered.
        mReceiver.register();
    }

    @Override
    protected void onStop() {
        if (mReceiver != null) {
            mReceiver.unRegister();
        }
        super.onStop();
    }

    /**
     * Filled only on the quit-status path of handleLoginAuto, where the saved phone is passed to
     * LoginActivity.
     */
    N2D_User user = null;

    /**
     * 跳转登录
     */
    private void handleLoginAuto() {
        // Has three routes. A quit status of "1" opens login with the saved phone as ACCOUNT. A
        // uid that is empty or shorter than 2 characters opens login with hide_back. Otherwise, an
        // IdExit value of "false" is set to "true" and skips auto login this once, and any other
        // value runs LoginAutoTask without network-error dialogs. This local quiteStatus hides the
        // field of the same name, which stays "".
        String quiteStatus = LogicSetting.getQuiteStatus();
        if (Strings.equals("1", quiteStatus)) {
            user = N2D_User.getFromDB();
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("ACCOUNT", user.getPhone());
            startActivity(i);
        } else {
            String mUid = LogicSetting.getUid();
            if (Strings.isEmpty(mUid) || mUid.length() < 2) {
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("hide_back", "hide_back");
                startActivity(i);
            } else {
                String isExit = LogicSetting.getIdExit();

                if (Strings.equals("false", isExit)) {
                    LogicSetting.setIdExit("true");
                } else {
                    LoginAutoTask task = (LoginAutoTask) new LoginAutoTask(this)
                            .setShowDialogWhenNetError(false)
                            .execute(new LoginAutoTask.NetListener() {

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onError(String code, String title, String msg) {
                                    // Codes "301" and "302" both clear the stored uid and show a
                                    // dialog whose button opens LoginActivity. With the uid
                                    // cleared, the next handleLoginAuto also goes to login. Any
                                    // other code shows the message with a button that does
                                    // nothing.
                                    if (Strings.equals("301", code)) {
                                        LogicSetting.setUid("");
                                        MyDialog dial = new MyDialog(MainActivity.this).setTitle(title).setMessage(msg);
                                        Et.QDialog.show(0,
                                                dial.createInfoDialog(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }));
                                    } else if (Strings.equals("302", code)) {
                                        LogicSetting.setUid("");
                                        MyDialog dial = new MyDialog(MainActivity.this).setTitle(title).setMessage(msg);
                                        Et.QDialog.show(0,
                                                dial.createInfoDialog(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }));
                                    } else {
                                        MyDialog dial = new MyDialog(MainActivity.this).setTitle(title).setMessage(msg);
                                        Et.QDialog.show(0,
                                                dial.createInfoDialog(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }));
                                    }
                                }

                                @Override
                                public void onSuccess(String msg) {

                                }
                            });
                }
            }
        }
    }

    void setupTabs() {
        // Called before any addTab so the host can start the intent-based tab contents in this
        // group's LocalActivityManager.
        mTabHost.setup(getLocalActivityManager());
        // Tabs are added in the order DIAL, CONTACT, RECORDING, RECHARGE, SETTING, so DIAL has
        // index 0 and RECHARGE has index 3. getChildAt(0) and getChildAt(3) elsewhere rely on this
        // order. The DIAL tab starts with arrow_down, the same icon that changeDialIcon uses for
        // SHOW.
        addTab(MainActivityPublicInterface.TabName.DIAL.name(),
                getString(R.string.main_tab_item_call), R.drawable.arrow_down,
                DialActivity.class);

        addTab(MainActivityPublicInterface.TabName.CONTACT.name(), getString(R.string.main_tab_item_contact),
                R.drawable.main_tab_item_contact, ContactActivity.class);
        addTab(MainActivityPublicInterface.TabName.RECORDING.name(), "通话记录",
                R.drawable.main_tab_item_recording, CallLogsActivity.class);

        addTab(MainActivityPublicInterface.TabName.RECHARGE.name(), "商城",
                R.drawable.main_tab_item_charge, FoundNewActivity.class);

        addTab(MainActivityPublicInterface.TabName.SETTING.name(), "我", R.drawable.main_tab_item_setting, SettingLMBActivity.class);

        // DIAL is selected before the listener is attached, so the listener does not run for this
        // first selection.
        mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.DIAL.name());
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Leaving DIAL resets tab 0 to the plain call icon and text and hides the bottom
                // bar. Selecting DIAL changes nothing here; changeDialIcon and showDialContactBtns
                // set its look.
                if (tabId.equals(MainActivityPublicInterface.TabName.DIAL.name())) {
                } else {
                    TextView dialTv = (TextView) mTabHost.getTabWidget().getChildAt(0)
                            .findViewById(R.id.main_tab_title);
                    ImageView dialImg = (ImageView) mTabHost.getTabWidget().getChildAt(0)
                            .findViewById(R.id.main_tab_icon);
                    dialImg.setImageDrawable(getResources().
                            getDrawable(R.drawable.main_tab_item_dial_src));
                    dialTv.setText(getString(R.string.main_tab_item_call));
                    mBottomLyt.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    void addTab(String tabLabel, String textId, int drawableId, Class<?> c) {

        // Finds the same host view again on every call, so addTab also works if mTabHost has not
        // been set.
        mTabHost = (MainSlideHost) findViewById(android.R.id.tabhost);
        Intent intent = new EtIntent(this, c);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabLabel);
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.view_main_tab_indicator, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.main_tab_title);
        // textId is the shown text, not a resource id. The shop tab is recognised by its text
        // "商城".
        title.setText(textId);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.main_tab_icon);
        icon.setImageResource(drawableId);
        TextView msg = (TextView) tabIndicator.findViewById(R.id.simpl_main_msg_new);
        // Net effect for the stored count: any value other than "0" or "" is shown. Example: "3"
        // makes the badge visible with text "3". "0" passes the first test, then the second test
        // hides it.
        if (msg != null && Strings.equals("商城",textId)) {
            newMsg = msg;
            String hasNewMsg = LogicSetting.getNewMsgCou();
            if(Strings.notEmpty(hasNewMsg) || Strings.notEquals("0", hasNewMsg)){
                newMsg.setVisibility(View.VISIBLE);
                newMsg.setText(hasNewMsg);
            }else{
                newMsg.setVisibility(View.GONE);
            }

            if(Strings.equals("0",hasNewMsg) || Strings.equals("",hasNewMsg)){
                newMsg.setVisibility(View.GONE);
            }
        }
        // Only the DIAL tab's indicator gets the touch listener that toggles the dial pad.
        if (tabLabel.equals(MainActivityPublicInterface.TabName.DIAL.name())) {
            setOnDialTabClickListener(tabIndicator, icon, title);
        }
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    private void setOnDialTabClickListener(View p, ImageView icon,
                                           TextView title) {
        // One listener is shared by the indicator, its icon and its title, so a touch on any of
        // them gives the same toggle.
        OnDialpadClickListener listener = new OnDialpadClickListener();
        p.setOnTouchListener(listener);
        icon.setOnTouchListener(listener);
        title.setOnTouchListener(listener);
    }

    class OnDialpadClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // Acts only on ACTION_DOWN while DIAL is already the current tab, and then returns
            // true so the touch is consumed. In every other case it returns false and the host's
            // normal tab switching goes ahead. Example: a first tap from CONTACT selects DIAL, and
            // a second tap toggles the pad.
            if (mTabHost.getCurrentTabTag().equals(MainActivityPublicInterface.TabName.DIAL.name())

                    && event.getAction() == MotionEvent.ACTION_DOWN ) {
                changeDialShowState();
                result = true;
            }
            return result;
        }
    }

    /**
     * 如果拨号界面显示,隐藏; 如果拨号界面隐藏,显示拨号界面
     */
    private void changeDialShowState() {
        // Returns quietly when no DialActivity instance is held. HIDE and OTHER both count as
        // hidden and show the pad, while SHOW hides the pad and the bottom bar. mDialShowType is
        // changed only in changeDialIcon, never here.
        DialActivity dialer = (DialActivity) EtUiMar
                .getInstance().get(DialActivity.class);
        D.i("changeDialShowState");
        if (dialer == null) {
            return;
        }
        if (mDialShowType != MainActivityPublicInterface.DialType.SHOW) {
            dialer.showDialPad();
            Log.i("see", "changeDialShowState  DIAL_PAD_SHOW");
        } else {
            Log.i("see", "changeDialShowState  hideDialPad");
            dialer.hideDialPad();
            mBottomLyt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 改变图标显示状态
     */
    @Override
    public void changeDialIcon(DialType type) {

        // Stores the type, then redraws tab 0, which must be DIAL. SHOW shows arrow_down with the
        // hide text, HIDE shows arrow_up with the show text, and OTHER restores the plain call
        // icon and text.
        mDialShowType = type;
        TextView dialTv = (TextView) mTabHost.getTabWidget().getChildAt(0)
                .findViewById(R.id.main_tab_title);
        ImageView dialImg = (ImageView) mTabHost.getTabWidget().getChildAt(0)
                .findViewById(R.id.main_tab_icon);
        switch (type) {
            case SHOW:
                dialImg.setImageDrawable(getResources().
                        getDrawable(R.drawable.arrow_down));
                dialTv.setText(getString(R.string.main_tab_item_hide));
                break;
            case HIDE:
                dialImg.setImageDrawable(getResources().
                        getDrawable(R.drawable.arrow_up));
                dialTv.setText(getString(R.string.main_tab_item_show));
                break;
            case OTHER:
                dialImg.setImageDrawable(getResources().
                        getDrawable(R.drawable.main_tab_item_dial_src));
                dialTv.setText(getString(R.string.main_tab_item_call));
                break;
            default:
                break;
        }
    }

    /**
     * 换tab
     */
    @Override
    public void setCurrentTabByTag(TabName tabName) {
        // The tag must be the enum constant's name, because setupTabs gave every tab that name as
        // its tag.
        mTabHost.setCurrentTabByTag(tabName.name());
    }

    @Override
    public void showDialContactBtns() {
        // The literal "DIAL" works because it equals TabName.DIAL.name(). Renaming the enum
        // constant would make this branch always hide the bar. Each call rebinds the click
        // listeners; setOnClickListener replaces the previous listener rather than adding another.
        String s = mTabHost.getCurrentTabTag().toString();
        Log.i("see", "tab名" + s);
        if (Strings.equals("DIAL", s)) {
            mBottomLyt.setVisibility(View.VISIBLE);
            setupDialEvent();
            showLastItem();
        } else {
            mBottomLyt.setVisibility(View.INVISIBLE);
        }
        D.i("showDialContactBtns");
    }

    /**
     * 拨号电话键盘
     */
    private void setupDialEvent() {
        mDial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LocalActivityManager keys the tab activities by their tab tag, so this returns
                // the DialActivity started for the DIAL tab.
                final DialActivity dialActivity = (DialActivity) getLocalActivityManager()
                        .getActivity(MainActivityPublicInterface.TabName.DIAL.name());

                List<Tips> List1 = new ArrayList<>();
                // A LIKE pattern without wildcards matches only type values equal to "0". The
                // fresh ArrayList is replaced by the query result.
                List1 = Et.DB.findAllByWhere(Tips.class, "type like '0'");

                List<Tips> List2 = new ArrayList<>();
                List2 = Et.DB.findAllByWhere(Tips.class, "type like '1'");

                String isClose = LogicSetting.getTipsCallCLose();


                // Tips are shown only when the close flag is exactly "false". Any other stored
                // value, including one never set, calls straight away. With no type-0 tips, or a
                // null result, it also calls directly.
                if (Strings.equals(isClose, "false")) { //没有禁止提醒

                    if (List1 != null) {
                        if (List1.size() != 0) {
                            // Example with 3 tips: j is 1, 2 and 3 while k is 3, so only the third
                            // dialog's buttons start the call. "不再提醒" on any dialog sets the close
                            // flag to "true", and later clicks skip the tips.
                            final int k = List1.size();
                            for (int i = 0; i < List1.size(); i++) {
                                final int j = i + 1;
                                Et.QDialog.show(0, new MyDialog(mContext).setTitle(List1.get(i).getTitle()).setMessage(List1.get(i).getMsg())
                                        .setCancelButtomText("不再提醒").setOkButtomText("确定")
                                        .createConfirmDialog(new MyDialog.ConfirmListener() {

                                                                 @Override
                                                                 public void ok() {
                                                                     if (k == j) {
                                                                         dialActivity.call();
                                                                     }
                                                                 }
                                                             }

                                                , new MyDialog.CancelListener() {
                                                    @Override
                                                    public void cancel() {
                                                        LogicSetting.setTipsCallCLoser("true");
                                                        if (k == j) {
                                                            dialActivity.call();
                                                        }
                                                    }
                                                }));
                            }
                        } else {
                            dialActivity.call();
                        }
                    } else {
                        dialActivity.call();
                    }

                } else {
                    dialActivity.call();
                }
            }
        });
        // The dial icon on the bar hides the bar and then toggles the dial pad.
        mDailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialContactBtns();
                changeDialShowState();
            }
        });

    }

    /**
     * 显示联系人
     */
    public void showLastItem() {
        // Sets the bottom bar's contact item. Tapping it selects the CONTACT tab and hides the
        // bar. The listener is replaced on each call, not stacked.
        mIcon.setImageResource(R.drawable.main_tab_item_contact);
        mTitle.setText(R.string.contact_title);
        findViewById(R.id.main_bottom_contact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.CONTACT.name());
                hideDialContactBtns();
            }
        });
    }

    private void changeLastItem(int isVisible) {
        // Index 3 is the RECHARGE tab in setupTabs order. isVisible takes a View visibility
        // constant, and nothing happens if fewer than four tabs exist.
        if (mTabHost.getTabWidget().getChildAt(3) != null) {
            mTabHost.getTabWidget().getChildAt(3).setVisibility(isVisible);
            D.i("hideDialContactBtnsD.i----->" + isVisible);
        }
    }


    @Override
    public void hideDialContactBtns() {
        // INVISIBLE keeps the bar's space in the layout, which GONE would not.
        mBottomLyt.setVisibility(View.INVISIBLE);
        D.i("hideDialContactBtns");
    }

    /**
     * Non-null exactly while registered, so repeated register or unregister calls do nothing.
     */
    private ContentObserver contactObserve = null;

    public void registerContentObserver() {
        if (contactObserve == null) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. onChange is delivered on that thread.
            contactObserve = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    // Starts a reload and clears the cache so the contact list is rebuilt from new
                    // data.
                    Et.Contact.startLoad(mContext);
                    // 清除缓存，为了更新列表
                    Et.Contact.refreshCache();
                    super.onChange(selfChange);
                }
            };
            Et.Contact.registerContentObserver(mContext, contactObserve);
        }
    }

    public void unRegisterContentObserver() {
        if (contactObserve != null) {
            Et.Contact.unRegisterContentObserver(mContext, contactObserve);
            contactObserve = null;
        }
    }

    class MainStatusReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(REG_SUCCESS);
            // Both actions must be in the filter, or onReceive never sees them.
            intentFilter.addAction(CHANGE_TO_SETTING);

            MainActivity.this.registerReceiver(this, intentFilter);
        }

        public void unRegister() {
            MainActivity.this.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Testing REG_SUCCESS.equals(action) first keeps a null action from throwing there.
            // CHANGE_TO_SETTING switches to the SETTING tab.
            if (REG_SUCCESS.equals(action)) {

            } else if (action.equals(CHANGE_TO_SETTING)) {
                Log.i("see", "应用墙");
                mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.SETTING.name());
            }

        }
    }


    public int getNewMsg() {
        int size = 0;
        // Counts Msg rows for this login number that have isread '0'. It returns 0 when the login
        // number has 2 or fewer characters, or when no row matches.
        String uid = LogicSetting.getLoginNum();
        if (uid.length() > 2) {
            List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "loginNum like '" + uid + "' and isread like '0' ");
            if (msl.size() > 0) {
                size = msl.size();
            }
        }

        return size;
    }


    public void setNewmsg() {
        // Does nothing until newMsg is set by initUi or addTab. It uses the same visibility rule
        // as addTab: the stored count is shown unless it is "0" or "". invalidate asks for a
        // redraw with the new text.
        if (newMsg != null) {
            int nmsg = getNewMsg();
            String hasNewMsg = LogicSetting.getNewMsgCou();
            if(Strings.notEmpty(hasNewMsg) || Strings.notEquals("0", hasNewMsg)){
                newMsg.setText(hasNewMsg);
                newMsg.setVisibility(View.VISIBLE);
            }else{
                newMsg.setVisibility(View.GONE);
            }

            if(Strings.equals("0",hasNewMsg) || Strings.equals("",hasNewMsg)){
                newMsg.setVisibility(View.GONE);
            }
            newMsg.invalidate();
        }
    }

    //检查更新
    void checkForUpdate() {
        // Nothing happens when the online version equals the build's VER. Type "1" opens
        // UpdateActivity on every launch, and any type other than "1" or "0" does nothing. Type
        // "0" prompts at most three times. Example: a stored count of 2 becomes 3 and prompts, and
        // the next launch finds 3, clears the stored URL and hint, and does not prompt.
        String onlienVer = LogicSetting.getOnlineAppVer();
        String mVer = EtBuildConfig.VER;
        if (Strings.equals(onlienVer, mVer)) {
        } else {
            String updateType = LogicSetting.getUpdatetype();
            if (Strings.equals(updateType, "1")) {  //强制更新
                startActivity(new Intent(this, UpdateActivity.class));
            } else if (Strings.equals(updateType, "0")) {
                int times = LogicSetting.getAppVerTime();
                if (times >= 3) {
                    LogicSetting.setAppUrl("");
                    LogicSetting.setAppHint("");
                } else {
                    LogicSetting.setAppVerTime(times + 1);
                    startActivity(new Intent(this, UpdateActivity.class));
                }
            }
        }
    }
}
