/*
 * Shows whether a WeChat authorization is stored and lets the user drop it. onCreate binds the
 * views, then checkAuthorStatus reads the stored flag into isAuthor and paints the status area,
 * then initView wires the back controls and the cancel button. The cancel handler tests the
 * isAuthor value captured when the screen opened, not a fresh read. Clearing writes "0" back
 * through LogicSetting and sets MainActivity.WXLoginTip to "1" before closing the screen.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;

/**   
 * @Title: AuthorizationActivity.java 
 * @Description:微信授权页面
 */
public class AuthorizationActivity extends BaseActivity {
    /**
     * Holds the flag read from LogicSetting. Only the exact string "1" counts as authorized;
     * anything else, including null or empty, is treated as not authorized.
     */
    String isAuthor = "";
    String imgUrl = "";
    String account = "";

    LinearLayout back;
    Button mBack;
    TextView title;
    TextView mStatus;
    TextView mAccount;
    ImageView mIcon;
    LinearLayout mCancelBtn;

    public void initUi() {
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
        mStatus = (TextView) findViewById(R.id.author_status_text);
        mAccount = (TextView) findViewById(R.id.author_account_text);
        mIcon = (ImageView) findViewById(R.id.author_status_img);
        mCancelBtn = (LinearLayout) findViewById(R.id.author_cancel_author);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authorization);
        initUi();
        // Runs after initUi because it writes into the views that method looks up.
        checkAuthorStatus();
        initView();
    }

    private void checkAuthorStatus() {
        // 检测微信授权状态，并进行界面设置
        isAuthor = LogicSetting.isAuthorizeted();
        if (Strings.equals("1", isAuthor)) {
            // 已授权
            mCancelBtn.setBackgroundResource(R.drawable.common_ok_btn_bg);
            mStatus.setText("当前微信授权账号");
            // 加载头像
            imgUrl = LogicSetting.getNickname();
            account = LogicSetting.getHeadImagurl();
            // Glide is bound to the application-wide context from Runtimes rather than to this
            // activity.
            Glide.with(Runtimes.getContext()).load(account).into(mIcon);
            mAccount.setText(imgUrl);
        } else {
            // 未授权
            mCancelBtn.setBackgroundResource(R.drawable.common_cancel_btn_bg);
            mStatus.setText("当前无微信授权账号");
            mAccount.setText("");
            mIcon.setBackgroundResource(R.drawable.setting_unauthorizetion_icon);
        }
    }

    void initView() {
        backHandle();
    }

    void backHandle() {
        title.setText("授权账号");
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
        // The button stays clickable in both states; the background chosen in checkAuthorStatus is
        // the only visual difference.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断授权状态，退出之前是否已经授权
                if (Strings.equals("1", isAuthor)) {
                    LogicSetting.setAuthorizeted("0");
                    // 取消授权登录之后，界面上需要提醒
                    MainActivity.WXLoginTip = "1";
                    finish();
                    // The toast is shown after finish. A toast is not tied to the activity window,
                    // so it still appears as the screen closes.
                    Toast.makeText(mContext, "已取消微信授权登录，再次授权需重启应用", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "当前无微信授权账号", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
