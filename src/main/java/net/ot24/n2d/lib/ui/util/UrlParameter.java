/*
 * Builds URLs that carry the current user's identity. Each method puts the stored uid and other
 * fields into a JSON object, encrypts its bytes with XXTEA, Base64-encodes the result with an
 * explicit alphabet and appends it to the given url. The three variants differ only in their JSON
 * fields: base64Encode sends uid, pid and client; base64Encode_share sends uid, pid and mobile
 * when a user record exists; base64Encode_fenxiao sends uid, mobile, tag, mid and session. The
 * result is also stored in the static enCodePara.
 */
package net.ot24.n2d.lib.ui.util;

import android.util.Log;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.n2d.lib.MyBuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlParameter {

    /**
     * Holds the last URL built by any of the three encoders; every call overwrites it and then
     * returns it.
     */
    static String enCodePara="";

    public static String base64Encode(String url){
        try {
            JSONObject requestJSONObject = new JSONObject();
            // The user row is looked up in Et.DB by the same uid and may be null, which the log
            // line below handles.
            String nowUid =LogicSetting.getUid();
            requestJSONObject.put("uid", nowUid);
            // In this variant the user record feeds only the log line; mobile is not added to the
            // JSON.
            N2D_User user =  Et.DB.findById(LogicSetting.getUid(),N2D_User.class);
            requestJSONObject.put("pid","");
            requestJSONObject.put("client","app");
            String key = "";
            byte[] dKey = key.getBytes();
            // getBytes() with no charset uses the platform default, so non-ASCII values encode
            // according to that setting.
            byte[] dJS = requestJSONObject.toString().getBytes();
            //对源数据进行加密
            byte[] dEncoe = XXTEA.encrypt(dJS, dKey);
            // The alphabet is passed first; its last two characters are '-' and '_', so the output
            // can go into a URL without percent-escaping.
            String base64Req = new String(net.ot24.et.utils.Base64.encodeToByte("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", dEncoe));
            Log.i("see", "nowUid+"+nowUid+"mobile+"+(user != null ? user.getPhone() : null)+"tag"+MyBuildConfig.CHANNEL + "mid" + LogicSetting.getMidVer());

            // The encoded value is appended directly, with no separator or escaping, so any
            // query-parameter prefix must already end url.
            enCodePara = url + base64Req;

        } catch (JSONException e) {
            // JSONException is a checked exception; it is rethrown unchecked with the original as
            // its cause, so callers need no try block.
            throw new RuntimeException("", e);
        }

        return enCodePara;
    }

    public static String base64Encode_share(String url){
        try {
            JSONObject requestJSONObject = new JSONObject();
            String nowUid =LogicSetting.getUid();
            requestJSONObject.put("uid", nowUid);
            N2D_User user =  Et.DB.findById(LogicSetting.getUid(),N2D_User.class);
            // mobile is added only when the user row exists; otherwise the key is absent from the
            // JSON.
            if (user!=null)
                requestJSONObject.put("mobile", user.getPhone());
            requestJSONObject.put("pid","");
            String key = "";
            byte[] dKey = key.getBytes();
            byte[] dJS = requestJSONObject.toString().getBytes();
            //对源数据进行加密
            byte[] dEncoe = XXTEA.encrypt(dJS, dKey);
            String base64Req = new String(net.ot24.et.utils.Base64.encodeToByte("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", dEncoe));
            Log.i("see", "nowUid+" + nowUid + "mobile+" + (user != null ? user.getPhone() : null) + "tag" + MyBuildConfig.CHANNEL + "mid" + LogicSetting.getMidVer());

            enCodePara = url + base64Req;
        } catch (JSONException e) {
            throw new RuntimeException("", e);
        }

        return enCodePara;
    }

    public static String base64Encode_fenxiao(String url){
        try {
            JSONObject requestJSONObject = new JSONObject();
            String nowUid =LogicSetting.getUid();
            requestJSONObject.put("uid", nowUid);
            N2D_User user =  Et.DB.findById(LogicSetting.getUid(),N2D_User.class);
            if (user!=null)
                 requestJSONObject.put("mobile", user.getPhone());
            // tag, mid and session are read again on every call, so the URL reflects the current
            // channel, version and session.
            requestJSONObject.put("tag",MyBuildConfig.CHANNEL);
            requestJSONObject.put("mid",LogicSetting.getMidVer());
            requestJSONObject.put("session",LogicSetting.getSession());
            String key = "";
            byte[] dKey = key.getBytes();
            byte[] dJS = requestJSONObject.toString().getBytes();
            //对源数据进行加密
            byte[] dEncoe = XXTEA.encrypt(dJS, dKey);
            String base64Req = new String(net.ot24.et.utils.Base64.encodeToByte("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", dEncoe));
            Log.i("see", "nowUid+" + nowUid + "mobile+" + (user != null ? user.getPhone() : null) + "tag" + MyBuildConfig.CHANNEL + "mid" + LogicSetting.getMidVer());

            enCodePara = url + base64Req;

        } catch (JSONException e) {
            throw new RuntimeException("", e);
        }

        return enCodePara;
    }


    /**
     * No JSON or XXTEA step is involved here; an IOException from Base64.encode propagates to the
     * caller.
     */
    public static String base64(String jsonReq) throws IOException {
        return Base64.encode(jsonReq, "");
    }
}
