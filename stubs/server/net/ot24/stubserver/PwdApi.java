// Part of the stand-in for the app's backend (see StubServer): the older forgotten-password calls.
package net.ot24.stubserver;

import java.util.Map;

/**
 * pwd/find and pwd/voice: a reset code for the number by SMS or by a voice call, from AccountApi's
 * reset (the code user/pwd/reset takes). Refusal: 1001 number not registered.
 */
public class PwdApi {

    private final AccountApi accounts;

    PwdApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("pwd/find", c -> accounts.sendResetCode("SMS", c.need("num")));
        e.put("pwd/voice", c -> accounts.sendResetCode("VOICE", c.need("num")).put("msg", "语音验证码将拨打到 " + c.need("num") + "，请注意接听"));
    }
}
