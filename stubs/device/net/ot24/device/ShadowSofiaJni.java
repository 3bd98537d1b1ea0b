// Stand-in for the device's native SIP library ot24_sofia (Sofia-SIP, loaded by net.ot24.sip.SofiaJni) and the SIP server it reaches: a Robolectric shadow of SofiaJni's native methods.
package net.ot24.device;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.ot24.sip.SofiaJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Answers each native call with the events VoipFsm reads, through SofiaJni.callback on the SIP
 * thread (the one in runNative), as the library does for a plain SIP server on the proxy's
 * address: a REGISTER is taken (nua_r_register 200; with no address it fails); an INVITE rings (nua_r_invite 180) and the
 * callee answers (200, then nua_i_state ready with the callee's SDP); answer brings the call up;
 * hangup, cancel and decline end it (nua_i_terminated). The server's call replies carry
 * "status|key=value;..." (a call here is free: rate=0). incoming(from) is an INVITE the server
 * brings to the phone, bye() the far end hanging up. Prints each exchange. The start runner and
 * the tests load it through @Config(shadows).
 */
@Implements(value = SofiaJni.class, isInAndroidSdk = false)
public class ShadowSofiaJni {
    static final String REMOTE_SDP = "v=0\r\nc=IN IP4 127.0.0.1\r\nm=audio 40000 RTP/AVP 18 101\r\n";
    static volatile ShadowSofiaJni current;

    @RealObject
    SofiaJni real;
    final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    /** The SIP server brings an INVITE from the number to the phone whose SIP stack runs. */
    public static void incoming(String from) {
        System.out.println("(sip: INVITE from " + from + ")");
        current.event(SofiaJni.nua_i_invite, 100, from);
        current.event(SofiaJni.nua_i_state, SofiaJni.nua_callstate_received, REMOTE_SDP);
    }

    /** The far end hangs up. */
    public static void bye() {
        System.out.println("(sip: BYE from the far end)");
        current.event(SofiaJni.nua_i_terminated, 200, "BYE");
    }

    void event(int event, int status, String phrase) {
        events.add(new Object[] {event, status, phrase});
    }

    @Implementation
    protected long createNative(boolean userb, String proxyUri) {
        current = this;
        return 1;
    }

    /** One turn of the SIP loop: delivers the next event that comes within 100 ms. */
    @Implementation
    protected int runNative(long ctx) {
        try {
            Object[] e = events.poll(100, TimeUnit.MILLISECONDS);
            if (e != null) {
                real.callback((Integer) e[0], (Integer) e[1], (String) e[2]);
            }
        } catch (InterruptedException stop) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    @Implementation
    protected int destroyNative(long ctx) {
        return 0;
    }

    @Implementation
    protected int regsitarNative(long ctx, String host, int port, String phone, String pwd, int expire) {
        if (host.isEmpty() || port <= 0) {
            return -1; // no server to send it to
        }
        System.out.println("(sip: REGISTER " + phone + "@" + host + ":" + port + " -> 200 OK)");
        event(SofiaJni.nua_r_register, 200, "OK");
        return 0;
    }

    @Implementation
    protected int unregisterNative(long ctx) {
        return 0;
    }

    @Implementation
    protected int inviteNative(long ctx, String dest, String sdp, String type) {
        System.out.println("(sip: INVITE " + dest + " -> 180 Ringing, 200 OK)");
        event(SofiaJni.nua_r_invite, 180, "180|");
        event(SofiaJni.nua_r_invite, 200, "200|rate=0");
        event(SofiaJni.nua_i_state, SofiaJni.nua_callstate_ready, REMOTE_SDP);
        return 0;
    }

    @Implementation
    protected int answerNative(long ctx, String sdp) {
        System.out.println("(sip: 200 OK to the INVITE)");
        event(SofiaJni.nua_i_state, SofiaJni.nua_callstate_ready, REMOTE_SDP);
        return 0;
    }

    @Implementation
    protected int hangupNative(long ctx) {
        return end("BYE");
    }

    @Implementation
    protected int cancelNative(long ctx) {
        return end("CANCEL");
    }

    @Implementation
    protected int declineNative(long ctx) {
        return end("603 Decline");
    }

    int end(String how) {
        System.out.println("(sip: " + how + ")");
        event(SofiaJni.nua_i_terminated, 200, how);
        return 0;
    }

    @Implementation
    protected int infoNative(long ctx, String content) {
        System.out.println("(sip: INFO " + content.trim().replace("\r\n", " ") + ")");
        return 0;
    }
}
