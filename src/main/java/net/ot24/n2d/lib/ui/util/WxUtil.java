/*
 * Lazily creates one shared WeChat IWXAPI handle, registers the app on first use and returns the
 * same instance afterwards.
 */
package net.ot24.n2d.lib.ui.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxUtil {

    static IWXAPI msgApi = null;

    public static IWXAPI instance(Context ctx) {
        // Only the first caller's Context is used; contexts passed later are ignored.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(ctx, "", true);
            msgApi.registerApp("");
        }
        return msgApi;
    }

}
