package net.ot24.n2d.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.WelcomeActivity;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.call.DialActivity;
import net.ot24.n2d.lib.ui.guide.GuideActivity;
import net.ot24.n2d.lib.ui.setting.account.PackageShopActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start: the manifest's Application, then the welcome screen leads to the guide once, then to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Manager.class })
public class StartTest {

	/** The welcome screen moves on after a one-second timer, through the main looper. */
	static Intent next(Activity welcome) throws InterruptedException {
		for (int i = 0; i < 40 && !welcome.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void welcomeLeadsToGuideOnFirstStartThenToMain() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// the device's task list holds this app's task; no server runs here, so a task may end in a network error that reads it
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

		Intent first = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		assertFalse(LogicSetting.isShowGuide());

		Intent second = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
		assertEquals(5, main.mTabHost.getTabWidget().getTabCount());
		Activity dial = main.getLocalActivityManager().getActivity("DIAL");
		assertTrue(dial instanceof DialActivity);
		assertSame(main.mTabHost.getTabContentView(), dial.getWindow().getDecorView().getParent());
		assertNotNull(dial.findViewById(R.id.main_dial_pad_layout));
	}

	/** The package shop's 充值 brings the running main screen back on its recharge tab. */
	@Test
	public void chargeButtonShowsTheRechargeTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		PackageShopActivity shop = Robolectric.buildActivity(PackageShopActivity.class, new Intent().putExtra("type", "billing")).setup().get();
		shop.findViewById(R.id.view_title_right).performClick();
		main.newIntent(shadowOf(shop).getNextStartedActivity());
		assertEquals("RECHARGE", main.get().mTabHost.getCurrentTabTag());
	}

	/** A merchant link from outside opens its page, with the user's id, only on the app's own server. */
	@Test
	public void anOutsideLinkOpensOnlyTheServersOwnPages() {
		assertNull(pageOpenedBy("EJump://qrl/merchant/info/http://example.com/m?id=1"));
		String own = "http://" + RuntimeEnvironment.getApplication().getString(R.string.config_baseUrl) + "/m?id=1";
		assertTrue(pageOpenedBy("EJump://qrl/merchant/info/" + own).startsWith(own + "&userId="));
	}

	static String pageOpenedBy(String link) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && WebMessage.class.getName().equals(i.getComponent().getClassName()))
				return i.getStringExtra("url");
		}
		return null;
	}
}
