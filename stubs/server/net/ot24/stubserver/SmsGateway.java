// The stand-in's SMS/voice gateway: prints what it "sends" and keeps the last code per phone.
package net.ot24.stubserver;

import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

    private final Map<String, String> lastCode = new HashMap<String, String>();

    synchronized void send(String channel, String phone, String text, String code) {
        lastCode.put(phone, code);
        System.out.println("[" + channel + " -> " + phone + "] " + text);
    }

    /** The last code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCode.get(phone);
    }
}
