package net.ot24.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ot24.device.ShadowSofiaJni;
import net.ot24.n2d.lib.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Through the SIP library's stand-in: the stored account registers, an outgoing call rings and is answered, an incoming INVITE rings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSofiaJni.class)
public class VoipCallTest {

    /** Saves a SIP account on 127.0.0.1 and creates the VoipService that binding to it reaches. */
    static VoipService boundService(Application app) throws Exception {
        VoipProfile p = new VoipProfile();
        p.host = "127.0.0.1";
        p.port = 5060;
        p.account = "1001";
        p.pwd = "pwd";
        p.bind = 5061;
        p.save(app);
        VoipService service = Robolectric.buildService(VoipService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoipService.class), service.onBind(null));
        return service;
    }

    @Test
    public void registersCallsAndRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoipService service = boundService(app);
        final List<String> said = new CopyOnWriteArrayList<>();
        IntentFilter f = new IntentFilter();
        for (String a : new String[] {"RING", "ANSWER", "TERM", "INVITE"}) f.addAction(app.getPackageName() + "." + a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                said.add(i.getAction().replace(c.getPackageName() + ".", "") + (i.hasExtra("from") ? ":" + i.getStringExtra("from") : ""));
            }
        }, f);

        final VoipManager voip = new VoipManager(app);
        voip.bind();
        voip.start();
        StandIn.until(voip::isRegisterd);
        assertTrue(voip.isRegisterd());

        voip.invite("139-0000 2222");
        StandIn.until(voip::isCalling);
        assertTrue(voip.isCalling());
        voip.hangup();
        StandIn.until(() -> said.contains("TERM"));
        assertEquals("[RING, ANSWER, TERM]", said.toString());

        ShadowSofiaJni.incoming("13800001111");
        StandIn.until(() -> said.size() > 3);
        assertEquals("INVITE:13800001111", said.get(3));
        voip.unbind();
        service.onDestroy();
    }
}
