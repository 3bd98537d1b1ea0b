package net.ot24.et.liminbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.liminbao.ui.setting.SettingUpdateActivity;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.n2d.lib.StandIn;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Each screen that stands only in the liminbao package opens by explicit intent and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class LiminbaoScreensTest {
	static final String[] SCREENS = { "call.RecordingActivity", "contact.CustomerActivity", "found.game.GameListActivity",
			"found.game.LotteryEggActivity", "found.game.LotteryRuleActivity", "found.shop.ShopLocalActivity",
			"found.shop.ShopLocalDetailActivity", "found.sign.RetroactiveActivity", "found.sign.SiginActivity",
			"found.sign.SignQueryActivity", "login.RegistedGuideActivity", "merchant.FavoritesActivity",
			"merchant.FavoritesCouponActivity", "merchant.FavoritesMembershipActivity", "recharge.ChargeActivity",
			"setting.SettingUpdateActivity", "setting.account.Call12306Activity", "setting.account.MessageCenterActivity",
			"setting.account.PackageActivity", "setting.account.VipnumActivity", "setting.appset.AnswerNumberActivity",
			"setting.appset.HigherSettingActivity", "setting.more.GetPwdActivity", "setting.more.HelpActivity",
			"setting.more.HelpSimpleActivity", "setting.other.AppStoreActivity", "setting.other.ChargeAdvisoryActivity",
			"setting.other.MigrateActivity", "setting.other.PhoneStoreActivity", "setting.other.RecommedTipActivity",
			"setting.other.TaskDetailActivity", "setting.other.TaskSouthActivity", "setting.other.WebLotteryActivity",
			"setting.skin.SkinActivity", "setting.skin.Vip2VThreeActivity" };

	private final StubServer server = new StubServer();

	@Before
	public void start() throws Exception {
		server.start(StubServer.PORT);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachScreenOpens() throws Exception {
		// frames wait for the clock, so the screens' endless animations don't keep the looper busy
		ShadowChoreographer.setPaused(true);
		// a logged-in user, and the task that TaskDetailActivity shows for the id it is given
		EtSetting.setUid("10001");
		GiftTask task = new GiftTask();
		task.setId("1");
		task.setStatus("0");
		task.setClientStatus(1);
		task.setDescription("");
		Et.DB.save(task);
		for (String screen : SCREENS) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("net.ot24.et.liminbao.ui." + screen);
			Activity activity = Robolectric.buildActivity(cls, new Intent().putExtra("id", "1")).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertFalse(screen, activity.isFinishing());
			assertTrue(screen, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

	/** A screen that reads the account before the first login leaves the account record whole for the registration. */
	@Test
	public void registrationWorksAfterAScreenReadTheAccountFirst() throws Exception {
		Robolectric.buildActivity(SettingUpdateActivity.class).setup();
		StandIn standIn = new StandIn();
		standIn.register(Robolectric.buildActivity(Activity.class).setup().get(), "13800000171");
		standIn.stop();
		assertEquals("13800000171", N2D_User.getFromDB().getPhone());
	}

	/** The call broadcasts' audio-exception dialog sends the user to the call settings through Et.Lazy. */
	@Test
	public void callSettingOpensHigherSetting() {
		Et.Lazy.toCallSetting();
		assertEquals(HigherSettingActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
