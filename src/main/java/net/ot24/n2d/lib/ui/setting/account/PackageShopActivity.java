/*
 * A BaseWebView screen whose start address carries a session built from the stored uid and
 * password, an optional type, the screen width and the channel. getIndexUrl turns these fields
 * into JSON, and base64 compresses it with ZipUtil.ziplib and Base64-encodes it. A "package"
 * intent extra selects the call-time URL with name and session parameters; otherwise the shop URL
 * is followed directly by the encoded payload. The title buttons either go back or close this
 * screen and open MainActivity with "what" set to "recharge".
 */
package net.ot24.n2d.lib.ui.setting.account;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.log.LogDebug;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.MyBuildConfig;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageShopActivity extends BaseWebView {

    String nowUid = "";
    String type="";
    String pack="";
    @Override
    protected void onUrlClick(String begin) {

    }

    @Override
    protected void loadSon() {

    }
    /**
     * Finishes this screen before starting MainActivity, so the package screen is no longer open
     * behind the recharge screen.
     */
    protected void goChargeHandle(){
    	finish();
    	Intent goCharge=new Intent(PackageShopActivity.this,MainActivity.class);
    	goCharge.putExtra("what", "recharge");
    	startActivity(goCharge);
    }

    static final boolean useZlib = true;

    static final boolean mIsBase64 = true;


    @Override
    protected void initTitle() {
        setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backHandle();
            }
        });
        setRightBtn(getString(R.string.charge_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChargeHandle();
            }
        });
        setTitleText(getString(R.string.package_shop));
    }

    @Override
    protected String intdUrl() {
        back = true;
        return getIndexUrl();
    }

    @Override
    protected boolean loadUrl1(String url) {
        return false;
    }

private String getIndexUrl() {
    // The result is set to RESULT_OK while the URL is built, so a caller that checks for it sees
    // success even if the user only backs out.
    setResult(RESULT_OK);
        Intent in = getIntent();
        if(in!=null){
        	type=in.getStringExtra("type");
        }
        pack=in.getStringExtra("package");
        JSONObject requestJSONObject = new JSONObject();
        try {
            nowUid = LogicSetting.getUid();
            requestJSONObject.put("uid", nowUid);
            
            N2D_User user= Et.DB.findById(LogicSetting.getUid(),N2D_User.class);
            
            // The password is added only when a user record exists for the uid; otherwise the
            // request carries the uid alone.
            if(user!=null){
            	requestJSONObject.put("pwd",user.getPwd());
            }
            	
            // "image" maps to "button" and "billing" maps to "banner"; any other value adds no
            // type field.
            if(type!=null&&type.length()>0){
	            if(type.equals("image"))
	            	requestJSONObject.put("type","button");
		           else if(type.equals("billing"))
		           requestJSONObject.put("type","banner"); 
	            }
            requestJSONObject.put("screenwidth",screenWidth);
            requestJSONObject.put("channel",MyBuildConfig.CHANNEL);
            requestJSONObject.put("t", "1");

            String base64Req = base64(requestJSONObject.toString());
            String url;
            if(pack!=null&&pack.length()>0){
            String sub=mContext.getString(R.string.config_callTime_url);
             url = sub+"name="+pack +"&session=" +base64Req ;
             D.i(url);
        	 LogDebug.log(LogDebug.LogType.Http,url);
            }else
            url=mContext.getString(R.string.config_shopPackageUrl)+base64Req;
            
            D.i(url);
            return url;
        }  catch (JSONException e) {
            // JSON and compression failures are rethrown unchecked, so building the URL fails
            // instead of loading a page without a session.
            throw new RuntimeException("协议错误", e);
        } catch (IOException e) {
            throw new RuntimeException("加密错误", e);
        }
    }

public static String base64(String jsonReq) throws IOException {
    String base64Req = "";
    // A null argument is treated as an empty string before compression.
    if (jsonReq != null) {
        base64Req = jsonReq;
    }
    // getBytes uses the platform default charset before the bytes are compressed and then
    // Base64-encoded.
    byte[] compress = ZipUtil.ziplib(base64Req.getBytes());
    String base64Req1 = new String(Base64.encodeToByte(compress));
    return base64Req1;
}

}
