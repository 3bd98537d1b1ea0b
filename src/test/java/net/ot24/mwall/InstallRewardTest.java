package net.ot24.mwall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import net.ot24.et.Mwall;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.AppUserInfo;
import net.ot24.mwall.service.MwallService;
import net.ot24.mwall.ui.AppDetialActivity;
import net.ot24.mwall.ui.MainActivity;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A download from the detail screen is offered for install; the system's PACKAGE_ADDED then reports the rebate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallRewardTest {
    StubServer server = new StubServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadInstallThenRebate() throws Exception {
        server.start(StubServer.PORT);
        final Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MwallManager.getInstance().init(app, "");
        MwallManagerTest.waitFor(() -> !AppUserInfo.getUuid(app).isEmpty());
        final ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.intergation_wall_listview);
        MwallManagerTest.waitFor(() -> list.getAdapter().getCount() > 2);
        AppInfo first = (AppInfo) list.getAdapter().getItem(1);

        AppDetialActivity detail = Robolectric.buildActivity(AppDetialActivity.class,
                new Intent(app, AppDetialActivity.class).putExtra("appinfo_data", first)).setup().get();
        final Button download = detail.findViewById(R.id.download);
        download.performClick();
        MwallManagerTest.waitFor(() -> "安装".contentEquals(download.getText()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo installed = new PackageInfo();
        installed.packageName = first.getApkpack();
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", first.getApkpack(), null)));
        MwallManagerTest.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent added = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MwallService.class, added).create().startCommand(0, 1);
        MwallManagerTest.waitFor(() -> "打开".contentEquals(download.getText()) && "-1".equals(row(first).getInstall()));
        assertEquals("打开", download.getText().toString());
        assertEquals("-1", row(first).getInstall());
    }

    static AppInfo row(AppInfo a) {
        // the row of that package, picked in Java: the DB's where takes no parameters
        return Mwall.DB.findAll(AppInfo.class).stream().filter(r -> a.getApkpack().equals(r.getApkpack())).findFirst().get();
    }
}
