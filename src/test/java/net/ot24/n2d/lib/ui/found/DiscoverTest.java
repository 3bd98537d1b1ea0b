package net.ot24.n2d.lib.ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.logic.entity.ConfDiscoveryItem;
import net.ot24.et.logic.task.MsgUpLoadTask;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.logic.task.tools.ResourceDownloader.DownloadState;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StandIn;
import net.ot24.n2d.lib.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The backend's configuration (ctx.mer_cfg): the discover tab's banner and items, the welcome picture. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	StandIn standIn;
	Activity act;

	@Before
	public void start() throws Exception {
		// each test is a first start of the app: no configuration, no downloader left from an earlier one
		ReflectionHelpers.setStaticField(ResourceDownloader.class, "sInstance", null);
		LogicSetting.setAdVer("0");
		LogicSetting.setDiscVer("0");
		standIn = new StandIn();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		standIn.register(act, "13800000021");
	}

	@After
	public void stop() {
		standIn.stop();
	}

	boolean downloaded(String name) {
		return ResourceDownloader.getInstance(act).getDownloadState(standIn.base + "/img/" + name + ".png") == DownloadState.COMPLETE;
	}

	@Test
	public void discoverShowsConfiguredBannerAndItemThatOpensItsPage() {
		StandIn.until(() -> downloaded("found1"));
		assertEquals(2, Et.DB.findAllByWhere(ConfBannerFound.class, null).size());
		assertEquals(700, BitmapFactory.decodeFile(ResourceDownloader.getResPath(act, "found0")).getWidth());

		LogicSetting.setTaskApartTime(System.currentTimeMillis());
		FoundNewActivity found = Robolectric.buildActivity(FoundNewActivity.class).setup().get();
		GridView grid = found.findViewById(R.id.found_gridView);
		assertEquals(8, grid.getAdapter().getCount());
		TextView item = grid.getAdapter().getView(6, null, grid).findViewById(R.id.item_found_name);
		assertEquals("每日签到", item.getText().toString());
		grid.performItemClick(null, 6, 6);
		String url = shadowOf(found).getNextStartedActivity().getStringExtra("WEB_URL");
		assertTrue(url, url.startsWith(standIn.base + "/activity/sign?mobile=13800000021"));
	}

	@Test
	public void nextWelcomeShowsTheWelcomePicture() {
		StandIn.until(() -> downloaded("welcome0"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		BitmapDrawable bg = (BitmapDrawable) welcome.findViewById(R.id.welcome_bg).getBackground();
		assertEquals(480, bg.getBitmap().getWidth());
	}

	@Test
	public void aVersionEqualToTheAppsSendsNoNewBlock() {
		Et.DB.deleteByWhere(ConfDiscoveryItem.class, null);
		standIn.run(new MsgUpLoadTask(act, "0", false), MsgUpLoadTask.NetListener.class);
		assertEquals(0, Et.DB.findAllByWhere(ConfDiscoveryItem.class, null).size());

		LogicSetting.setDiscVer("0");
		standIn.run(new MsgUpLoadTask(act, "0", false), MsgUpLoadTask.NetListener.class);
		assertEquals(2, Et.DB.findAllByWhere(ConfDiscoveryItem.class, null).size());
	}
}
