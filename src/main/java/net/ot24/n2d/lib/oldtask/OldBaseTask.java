/*
 * Base class for requests to the old server. It fixes the endpoint to the config_oldBaseUrl
 * resource with the path netcall.aspx and adds a common ctx object of client and device details to
 * each request. Replies are dispatched on the err code found in the reply's own ctx object.
 * Subclasses add their own request fields and implement onSuccess, which runs when err is "0".
 */
package net.ot24.n2d.lib.oldtask;

import android.content.Context;

import java.text.ParseException;

import net.ot24.et.http.Session;
import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.MyBuildConfig;
import net.ot24.n2d.lib.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OldBaseTask extends BaseTask {


    /**
     * Rebuilt on each initCommonRequest call and attached to the outgoing request under the key
     * "ctx".
     */
    private JSONObject ctx = null;

    /**
     * The url argument is ignored. Every task posts to the old server's address (config_oldBaseUrl)
     * with zipLib compression and the given key.
     */
    public OldBaseTask(Context context, String url, boolean needShow) {
        super(context, context.getString(R.string.config_oldBaseUrl), needShow,
                Session.ZipType.zipLib, "YOUR_AES_KEY");
    }

    @Override
    public String getBaseUrl(){
            return  mContext.getString(R.string.config_oldBaseUrl);
    }

    public static String getUrlPath(){
            return  "netcall.aspx";
    }

    /**
     * Fills ctx with app version, channel, OS, phone model, screen size, MAC, IMEI, IMSI, network
     * type and SIM number. serial is a fresh random number from 0 to 65535 on each request, and
     * uid, pwd and safe are sent empty.
     */
    @Override
    public void initCommonRequest(JSONObject req) throws JSONException {
        ctx = new JSONObject();
        ctx.put("ver", MyBuildConfig.VER);
        ctx.put("os", Runtimes.getOsName());
        ctx.put("phone", Runtimes.getPhoneModel());
        ctx.put("screen", Runtimes.getScreenSize());
        ctx.put("mac", Runtimes.getLocalMacAddress());
        ctx.put("imei", Runtimes.Imei.get());
        ctx.put("imsi", Runtimes.Imsi.get());
        ctx.put("chan", MyBuildConfig.CHANNEL);

        ctx.put("mver", "9999999|9999999|9999999");
        ctx.put("serial", Randoms.nextIntString());

        ctx.put("uid", "");
        ctx.put("pwd", "");
        ctx.put("net", Runtimes.Net.get());
        ctx.put("simnum", Runtimes.SimNum.get());
        ctx.put("safe", "");
        ctx.put("sharever", "999");
        ctx.put("smscharge", "0");
        ctx.put("carrier", "none");
        req.put("ctx", ctx);


    }

    /**
     * A reply without a ctx object, or without err inside it, gets no callback. reason is read
     * before err is tested, so a ctx with err but no reason throws JSONException. err "0" passes
     * the whole reply to onSuccess, "3" calls onError with the reason text, and other codes get no
     * callback.
     */
    @Override
    public void handleResponse(JSONObject jlocal) throws JSONException, ParseException {

        if (jlocal.has("ctx")) {
            JSONObject jsonObject = jlocal.getJSONObject("ctx");

            if (jsonObject.has("err")) {

                String err = jsonObject.getString("err");
                String reason = jsonObject.getString("reason");

                    if ("0".equals(err)) {

                        onSuccess(jlocal);

                    } else if ("2".equals(err)) {
                    } else if ("3".equals(err)) {

                        this.onError(err, err, reason);


                    } else if ("4".equals(err)) {
                    }
            }
        }
    }
}
