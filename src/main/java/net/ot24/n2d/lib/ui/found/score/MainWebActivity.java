/*
 * Web screen built on BaseWebView whose page address is the config_main_web string resource, with
 * back buttons on the left and an inert right button. intdUrl sets the inherited back flag and
 * returns getIndexUrl. getIndexUrl also marks the result as RESULT_OK and loads the user record
 * from the database before returning the address. The URL-click, loadUrl1 and loadSon hooks do
 * nothing.
 */
package net.ot24.n2d.lib.ui.found.score;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;

public class MainWebActivity extends BaseWebView {

    static final boolean mIsBase64 = true;
    static final boolean useZlib = true;
    N2D_User user;
    String nowUid = "";
    String type = "";
    String pack = "";

    /**
     * The current screen is finished before MainActivity is started, so the recharge request
     * replaces this page instead of stacking on top of it.
     */
    protected void goChargeHandle() {
        finish();
        Intent goCharge = new Intent(this, MainActivity.class);
        goCharge.putExtra("what", "recharge");
        startActivity(goCharge);
    }

    private String getIndexUrl() {
        setResult(RESULT_OK);
        getIntent();
        user = N2D_User.getFromDB();

        return mContext.getString(R.string.config_main_web);
    }

    /**
     * Null input is treated as an empty string. The bytes are compressed by ZipUtil.ziplib before
     * Base64 encoding, and both the byte and String conversions use the platform default charset.
     */
    public static String base64(String jsonReq) throws IOException {
        String base64Req = "";
        if (jsonReq != null)
            base64Req = jsonReq;
        base64Req = new String(Base64.encodeToByte(ZipUtil.ziplib(base64Req.getBytes())));
        return base64Req;
    }

    @Override
    protected void initTitle() {

        setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backHandle();
            }
        });
        setLeftBtnLy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backHandle();
            }
        });
        // The right button gets an empty label and a click handler with no body, so tapping it has
        // no effect.
        setRightBtn("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setTitleText(getString(R.string.found_main_web));
    }

    @Override
    protected String intdUrl() {

        back = true;
        return getIndexUrl();
    }

    @Override
    protected void onUrlClick(String begin) {

    }

    @Override
    protected boolean loadUrl1(String url) {

        return false;
    }

    @Override
    protected void loadSon() {
    }

}
