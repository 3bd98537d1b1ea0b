/*
 * Shows a web page whose address carries the logged-in user's details, and can pop up the call
 * panel while a phone call is ringing. When the page asks for its address through intdUrl,
 * getIndexUrl puts the uid, the stored user fields and the session into JSON. It then
 * zlib-compresses that JSON with ZipUtil.ziplib, Base64-encodes it and appends it to
 * config_call12306Url. The right title button closes this screen and opens MainActivity with
 * "what" set to "recharge".
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.call.PstnShowPanelListener;
import net.ot24.et.http.ZipUtil;
import net.ot24.n2d.lib.MyBuildConfig;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;
import net.ot24.et.logic.call.ui.PstnShowPanel;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Call12306Activity extends BaseWebView {

    /**
     * Both flags are constant true, so base64 always compresses and then encodes; with useZlib
     * false the plain JSON would be returned whatever mIsBase64 says.
     */
    static final boolean useZlib = true;
    static final boolean mIsBase64 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LogicSetting.isPstnCallShowPanel()) {
            PstnShowPanelListener.getInstance().pstnCallBegin(
                    new PstnShowPanelListener.ShowPanelListener() {
                        // The Handler is bound to the main looper, so PstnShowPanel.show always
                        // runs on the UI thread, whichever thread reports the call state.
                        Handler showHandler = new Handler(Looper.getMainLooper());
                        Runnable showRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PstnShowPanel.show();
                            }
                        };

                        @Override
                        public void onCallRinging() {
                            // If the call goes idle within 500 ms of ringing, onCallIdle removes
                            // this pending runnable and the panel is never shown.
                            showHandler.postDelayed(showRunnable, 500);
                        }

                        @Override
                        public void onCallIdle() {
                            // Pending shows are removed before hiding so a delayed show cannot
                            // reopen the panel after the call has ended.
                            showHandler.removeCallbacks(showRunnable);
                            PstnShowPanel.hide();
                        }
                    }
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Overwritten with the current uid each time getIndexUrl builds the address.
     */
    String nowUid = "";

    private String getIndexUrl() {
        try {
            JSONObject requestJSONObject = new JSONObject();
            nowUid = LogicSetting.getUid();
            requestJSONObject.put("uid", nowUid);
            // fetch pwd from db
            N2D_User user = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
            // With no stored user row, only uid, channel and "t" are sent.
            if (user != null) {
                requestJSONObject.put("pwd", user.getPwd());
                requestJSONObject.put("phone", user.getAnswerPhone());
                requestJSONObject.put("packageId", user.getPackageId());
                requestJSONObject.put("sessionId", LogicSetting.getSession());
            }
            requestJSONObject.put("channel", MyBuildConfig.CHANNEL);
            requestJSONObject.put("t", "1");
            // 经过base64一下
            String base64Req = base64(requestJSONObject.toString());
            String url = mContext.getString(R.string.config_call12306Url) + base64Req;

            return url;
        } catch (JSONException e) {
            // Checked JSON and IO failures are rethrown unchecked so intdUrl needs no throws
            // clause; the caller gets a RuntimeException.
            throw new RuntimeException("协议错误", e);
        } catch (IOException e) {
            throw new RuntimeException("加密错误", e);
        }
    }

    /**
     * 压缩后进行base64编码
     */
    public static String base64(String jsonReq) throws IOException {
        String base64Req = "";
        // A null request is treated as the empty string, which is still compressed and encoded.
        if (jsonReq != null) {
            base64Req = jsonReq;
        }
        if (useZlib) {
            // getBytes with no argument uses the platform default charset, as does the String
            // built from the Base64 bytes below.
            byte[] compress = ZipUtil.ziplib(base64Req.getBytes());
            if (mIsBase64) {
                base64Req = new String(Base64.encodeToByte(compress));
            }
        }
        return base64Req;
    }

    @Override
    protected void initTitle() {
        setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightBtn(getString(R.string.charge_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChargeHandle();
            }
        });

        setTitleText(getString(R.string.call12306_title));
    }

    @Override
    protected String intdUrl() {
        return getIndexUrl();
    }

    @Override
    protected boolean loadUrl1(String url) {
        return false;
    }

    @Override
    protected void onUrlClick(String begin) {

    }

    @Override
    protected void loadSon() {

    }

    protected void goChargeHandle() {
        // The screen finishes before starting MainActivity, so pressing back from the recharge
        // screen does not return here.
        finish();
        Intent goCharge = new Intent(this, MainActivity.class);
        goCharge.putExtra("what", "recharge");
        startActivity(goCharge);
    }

}
