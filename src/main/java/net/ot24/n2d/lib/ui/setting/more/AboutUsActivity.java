/*
 * Shows the app name and build version. The back controls in the title bar close the screen, and
 * contact entries copy a service account string to the clipboard or dial the configured service
 * phone. onCreate must call initUi before initView, because the handlers in initView use the views
 * that initUi finds. Tapping the qq entry also tries to open an app by package name and falls back
 * to a second package name.
 */
package net.ot24.n2d.lib.ui.setting.more;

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

import net.ot24.et.EtBuildConfig;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.n2d.lib.R;

public class AboutUsActivity extends BaseActivity {
    TextView mCustomer;
    TextView title;
    LinearLayout back;
    Button mBack;
    /**
     * Holds the package name that the qq click handler sets just before launching.
     */
    String tencentPack = "";

    /**
     * Looks up the title bar and service views; it only works after setContentView has run in
     * onCreate.
     */
    public void initUi() {

        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
        mCustomer = (TextView) findViewById(R.id.about_us_service_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        initUi();
        initView();
    }

    /**
     * Each step wires its own views; backHandle also sets the title text.
     */
    void initView() {

        serviceBtnHandle();
        qqBtnHandle();
        backHandle();
        versionInit();
        wapClickLis();
    }

    private void wapClickLis() {
        TextView wap = (TextView) findViewById(R.id.about_us_wap_url_text);
        wap.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
            }
        });
    }

    private void versionInit() {
        TextView appSta = (TextView) findViewById(R.id.about_us_logo_text1);
        // The label is the app name followed by a fixed suffix.
        appSta.setText(getString(R.string.app_name)
                + "Android版本");
        TextView version = (TextView) findViewById(R.id.about_us_logo_text2);
        String mVersion = EtBuildConfig.VER;
        // Prefixes the build version with "v", e.g. VER "2.1" shows "v2.1".
        version.setText("v" + mVersion);
    }

    void backHandle() {
        title.setText(getString(R.string.setting_about_us_title));
        // Both the back layout and the back button finish the screen, so a tap on either area
        // closes it.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();

            }
        });
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AboutUsActivity.this.finish();

            }
        });
    }

    private void qqBtnHandle() {
        LinearLayout mQQ = (LinearLayout) findViewById(R.id.about_us_qq_layout);

        mQQ.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // The text is copied first, so it stays on the clipboard whether or not the launch
                // below succeeds.
                copyText(AboutUsActivity.this,
                        getString(R.string.common_service_qq));
                D.tl(getApplicationContext(), getString(R.string.about_qq));
                tencentPack = "com.tencent.mobileqq";
                startAppByPackName(AboutUsActivity.this, tencentPack);
            }
        });

        LinearLayout mWeiXin = (LinearLayout) findViewById(R.id.about_us_weixin_layout);
        // This entry only copies its string and shows a toast; it launches no app.
        mWeiXin.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                copyText(AboutUsActivity.this,
                        getString(R.string.common_service_weixin));
                D.tl(getApplicationContext(), "微信号已复制");
            }

        });
    }

    /**
     * 根据包名启动一个app
     * 
     * @param ctx
     *            程序上下文。
     * @param packagename
     *            要启动的app包名
     */
    public void startAppByPackName(Context ctx, String packagename) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity. Any
        // exception from looking up or starting the first package falls through to the fallback
        // package, and if that fails too, a toast is shown. The launch intent carries
        // FLAG_ACTIVITY_NEW_TASK, which allows starting it from the application context.
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent();
        // Fallback package, tried only after the first launch throws.
        String qqPack = "com.tencent.qq";
        try {
            intent = packageManager.getLaunchIntentForPackage(packagename);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            try {
                intent = packageManager.getLaunchIntentForPackage(qqPack);
                getApplicationContext().startActivity(intent);
            } catch (Exception e1) {
                D.tl(getApplicationContext(), getString(R.string.about_no_qq));
            }
        }

    }

    /**
     * 复制文本
     * 
     * @param context
     *            应用程序的上下文
     * @param copyContent
     *            复制的文本值
     */
    @SuppressWarnings({ "deprecation" })
    public static void copyText(Context context, String copyContent) {
        // Uses the older text-only android.text.ClipboardManager; the method is static, so callers
        // need only a Context.
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copyContent);
    }

    /**
     *  客服电话控制
     */
    private void serviceBtnHandle() {
        // The displayed number comes from post_sale_phone, while the dialed number comes from
        // config_servicePhone.
        mCustomer.setText(R.string.post_sale_phone);
        LinearLayout mService = (LinearLayout) findViewById(R.id.about_us_service_layout);
        mService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = mContext.getString(R.string.config_servicePhone);
                if (num != null) {
                    try {
                        // Dials only numbers of at least 8 characters, e.g. "10086" (5) does
                        // nothing and "4001234567" places an ACTION_CALL. Any exception from
                        // starting the call, such as a SecurityException without call permission,
                        // is ignored.
                        if (num.length()>=8){
                            Intent phoneIntent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + num));
                            startActivity(phoneIntent);
                        } 
                    } catch (Exception e) {
                        Exceptions.ignore(e);
                    }
                }
            }
        });
    }
    
  

}
