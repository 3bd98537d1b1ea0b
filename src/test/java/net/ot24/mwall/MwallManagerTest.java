package net.ot24.mwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.AppUserInfo;
import net.ot24.mwall.entity.LocalAppInfo;
import net.ot24.mwall.ui.MainActivity;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Init registers the device and uploads its apps; the wall then shows the first page and the top list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MwallManagerTest {
    StubServer server = new StubServer();

    @Before
    public void start() throws Exception {
        server.start(StubServer.PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void initThenOpenTheWall() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        MwallManager.getInstance().init(app, "");
        waitFor(() -> !AppUserInfo.getUuid(app).isEmpty() && !Mwall.DB.findAll(LocalAppInfo.class).isEmpty());
        assertTrue(AppUserInfo.getUuid(app).matches("\\d+"));
        List<LocalAppInfo> uploaded = Mwall.DB.findAll(LocalAppInfo.class);
        assertTrue(uploaded.contains(new LocalAppInfo("", app.getPackageName(), "", 1)));

        final MainActivity wall = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = wall.findViewById(R.id.intergation_wall_listview);
        waitFor(() -> list.getAdapter().getCount() > 2);
        // header + 5 apps of page 1 + footer
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("示例应用1", ((AppInfo) list.getAdapter().getItem(1)).getAppName());
        assertEquals(5, Mwall.DB.findAllByWhere(AppInfo.class, "pageNo = 1").size());
        TextView title = wall.findViewById(R.id.header_title);
        assertEquals("示例应用1", title.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
