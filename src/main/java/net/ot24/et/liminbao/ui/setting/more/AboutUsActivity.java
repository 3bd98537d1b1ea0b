/*
 * Builds the about-us screen. onCreate hides the window title, inflates the layout, then runs
 * initUi to bind the title-bar and service views before initView, whose handlers read those
 * fields. initView makes the service row place a phone call and both back controls finish the
 * activity. It also writes a fixed version label and makes the website text report an event key. A
 * QQ-row handler copies a string resource to the clipboard and tries to launch an app by package
 * name, falling back to a second package and then to a message.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;

/**
 * 关于我们。
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Outer back area of the title bar; both it and mBack finish the activity, so either tap
     * target closes the screen.
     */
    LinearLayout      back;

    Button            mBack;

    TextView          title;

    TextView          mCustomer;

    /**
     * 其他apk的包名
     */
    String tencentPack = "";

    public void initUi() {
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
        mCustomer = (TextView) findViewById(R.id.about_us_service_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        // initUi has to run before initView because backHandle and serviceBtnHandle dereference
        // title, back, mBack and mCustomer.
        initUi();
        initView();
    }

    void initView() {
        serviceBtnHandle();
        backHandle();
        versionInit();
        wapClickLis();

    }

    /**
     * 网址设置监听
     */
    private void wapClickLis() {
        TextView wap = (TextView) findViewById(R.id.about_us_wap_url_text);
        wap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only passes an event key to Et.Log.onEvent; this listener opens nothing.
                Et.Log.onEvent(AboutUsActivity.this, "sqt082");
            }
        });

    }

    /**
     * 设置版本号
     */
    private void versionInit() {
        TextView version = (TextView) findViewById(R.id.about_us_logo_text2);
        // The version is a literal, not read from the package manager, so the label reads "v1.0.4"
        // until this string is edited.
        String mVersion = "1.0.4";
        version.setText("v" + mVersion);

    }

    /**
     * 返回按钮
     */
    void backHandle() {
        title.setText(getString(R.string.setting_about_us_title));

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * qq按钮
     */
    private void qqBtnHandle() {
        LinearLayout mQQ = (LinearLayout) findViewById(R.id.about_us_qq_layout);
        mQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The copy happens before the launch attempt, so the string is on the clipboard
                // even when no app can be started.
                copyText(AboutUsActivity.this, getString(R.string.common_service_qq));// 复制qq号到剪切板
                D.tl(getApplicationContext(), getString(R.string.about_qq));
                Et.Log.onEvent(AboutUsActivity.this, "sqt081");
                // QQ
                tencentPack = "com.tencent.mobileqq";
                startAppByPackName(AboutUsActivity.this, tencentPack);

            }
        });
    }

    /**
     * 打开指定包名的应用
     * 
     * @param context
     * @param packageName
     */
    public void startAppByPackName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String s = "com.tencent.qq";
        try {
            Intent intent = new Intent();
            // A launch intent from getLaunchIntentForPackage already carries
            // FLAG_ACTIVITY_NEW_TASK, which lets the application context start it. A package with
            // no launcher entry yields null, and a failure here moves control to the catch, which
            // retries with s.
            intent = packageManager.getLaunchIntentForPackage(packageName);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent = packageManager.getLaunchIntentForPackage(s);
                getApplicationContext().startActivity(intent);
            } catch (Exception e1) {
                // Reached only when both package names fail to launch.
                D.tl(getApplicationContext(), getString(R.string.about_no_qq));
            }
        }
    }

    /**
     * 复制qq号的剪贴板实现
     * 
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void copyText(Context context, String text) {
        // This is the older android.text ClipboardManager, hence the deprecation suppression;
        // setText replaces the current clip with plain text.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * 拨打电话
     */
    private void serviceBtnHandle() {
        // The label comes from post_sale_phone, but the number dialled comes from
        // config_servicePhone, a separate resource, so the two may differ.
        mCustomer.setText(R.string.post_sale_phone);
        LinearLayout mService = (LinearLayout) findViewById(R.id.about_us_service_layout);
        mService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = mContext.getString(R.string.config_servicePhone);

                // Values shorter than 8 characters are ignored; for example, a 7-character number
                // makes the tap do nothing.
                if (num != null && (num.length() >= 8)) {
                    try {
                        // ACTION_CALL dials at once without a confirmation screen and needs the
                        // CALL_PHONE permission. Any failure to start it is passed to
                        // Exceptions.ignore and the tap ends with no call.
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + num));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        Exceptions.ignore(e);
                    }
                }
            }
        });
    }
}
