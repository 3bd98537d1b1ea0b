/*
 * Shows a banner tip with no title bar and closes it when the tip area is tapped.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;

/**
 * 广告提示框
 */
public class BannerTipActivity extends BaseActivity {
    LinearLayout tipLy;
    String mUpdateTyp = "";
    String mUrl;
    String mInfo;
    public static final String URL = "URL";
    public static final String INFO = "INFO";

    private void initUI() {
        tipLy = (LinearLayout) findViewById(R.id.banner_tip_ly);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_banner_tip);
        // initUI must run before onListener, because tipLy stays null until it is looked up.
        initUI();
        onListener();
    }

    /**
     * 监听
     */
    private void onListener(){
        tipLy.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                finish();
            }
        });
    }
    

}
