package net.ot24.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import net.ot24.et.EtApplication;
import net.ot24.et.utils.Runtimes;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A push wakes OnlineService: OnlineFsm binds VoipService and starts it with the stored profile,
 * watches it while busy, unbinds once idle and stops the service after the grace period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class OnlineFsmTest {

    void settle(OnlineFsm fsm) {
        for (int i = 0; i < 5; i++) {
            shadowOf(fsm.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void init() {
        Runtimes.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushStartsVoipThenStopsWhenIdle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoipService voip = VoipCallTest.boundService(app);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new PushHandler().onReceive(app, null);
        assertEquals(OnlineService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        OnlineService online = Robolectric.buildService(OnlineService.class).create().startCommand(0, 1).get();
        OnlineFsm fsm = online.mFsm;
        settle(fsm);

        assertNotNull(fsm.mVoip);
        assertTrue(fsm.mVoip.isBinded());
        assertEquals("1001", voip.mProfile.account);
        assertNotNull(voip.mFsm);
        // The SIP stack's native library is absent, so the account stays unregistered and idle.
        shadowOf(voip.mFsm.getHandler().getLooper()).idle();
        assertNull(voip.mFsm.mSofia);
        assertFalse(fsm.mVoip.isRegisterd());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle(fsm);
        assertNull(fsm.mVoip);
        assertFalse(shadowOf(online).isStoppedBySelf());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the machine's own thread stops the service and may quit before an idle() could reach it
        for (int i = 0; i < 100 && !shadowOf(online).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(online).isStoppedBySelf());
    }
}
