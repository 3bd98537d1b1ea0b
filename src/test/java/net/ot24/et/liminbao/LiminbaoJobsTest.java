package net.ot24.et.liminbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.et.liminbao.ui.setting.more.HelpActivity;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.entity.serializable.SkinABList;
import net.ot24.et.logic.task.CardN2dPayTask;
import net.ot24.et.logic.task.MigrateTask;
import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.logic.task.PwdFindVoiceTask;
import net.ot24.et.logic.task.PwdResetTask;
import net.ot24.et.logic.task.RegOptionTask;
import net.ot24.et.logic.task.TaskDetail;
import net.ot24.et.logic.task.TaskGiftGetTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.logic.task.UserRegSmsTask;
import net.ot24.et.logic.task.UserRegVerifyTask;
import net.ot24.et.logic.task.UserShareTask;
import net.ot24.et.logic.task.VipDetailTask;
import net.ot24.et.logic.task.VipThemeTask;
import net.ot24.et.logic.task.VipnumTask;
import net.ot24.et.task.EtTask;
import net.ot24.n2d.lib.StandIn;
import net.ot24.n2d.lib.oldtask.OldPwdFindTask;
import net.ot24.n2d.lib.ui.setting.more.MoreAppActivity;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of the liminbao screens against the stand-in: VIP, skins, tasks, share, password find, migration. */
@RunWith(RobolectricTestRunner.class)
public class LiminbaoJobsTest {

	static final String PHONE = "13800001111";
	private final StubServer server = new StubServer();
	Activity act;
	String result;

	@Before
	public void start() throws Exception {
		server.start(StubServer.PORT);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		run(new UserRegSmsTask(act, PHONE));
		run(new UserRegVerifyTask(act, PHONE, server.sms.lastCode(PHONE)));
	}

	@After
	public void stop() {
		server.stop();
	}

	class L implements VipDetailTask.NetListener, VipnumTask.NetListener, VipThemeTask.NetListener, TaskDetail.NetListener,
			TaskGiftGetTask.NetListener, UserShareTask.NetListener, PwdFindTask.NetListener, PwdFindVoiceTask.NetListener,
			PwdResetTask.NetListener, OldPwdFindTask.NetListener, MigrateTask.NetListener, RegOptionTask.NetListener,
			UserGetTask.NetListener, CardN2dPayTask.NetListener, UserRegSmsTask.NetListener, UserRegVerifyTask.NetListener {
		public void onSuccess(String title, String[][] describe, String level, String btname, String btjump, String[] extendNeed,
				String extendReadme, String[] upgradeNeed, String upgradeReadme) { result = "ok:" + level + ":" + describe.length + ":" + btjump; }
		public void onSuccess(String msg, String[] vipnums) { result = "ok:" + msg + ":" + Arrays.toString(vipnums); }
		public void onSuccess(SkinABList l) { result = "ok:" + l.getUserVip() + ":" + l.getaList().size() + ":" + l.getaList().get(2).getNeedvip(); }
		public void onSuccess(List<GiftTask> list) { StringBuilder b = new StringBuilder("ok"); for (GiftTask t : list) b.append(':').append(t.getStatus()); result = b.toString(); }
		public void onSuccess(String title, String msg) { result = "ok:" + title + ":" + msg; }
		public void onSuccess(String msg, String title, String content, String url, String icon) { result = "ok:" + url; }
		public void onSuccess(String msg) { result = "ok:" + msg; }
		public void onSuccess() { result = "ok"; }
		public void onError(String code, String text, String msg) { result = "err:" + code + ":" + msg; }
		public void onCancelled() { result = "cancelled"; }
	}

	String run(EtTask task) {
		result = null;
		task.execute(new L());
		StandIn.until(() -> result != null || task.getStatus() == AsyncTask.Status.FINISHED);
		return result;
	}

	@Test
	public void vipGradeFollowsTheBalanceAndBindsThatManyNumbers() throws Exception {
		assertEquals("ok:0:3:EJump://activity.pay", run(new VipDetailTask(act)));
		assertEquals("err:1300:余额满 10 元成为 VIP 后才能设置亲情号", run(new VipnumTask(act, new String[] { "13900002222" }, false)));
		run(new CardN2dPayTask(act, server.charge.card(2), "attendance", null, false));
		assertEquals("ok:2:3:EJump://activity.pay", run(new VipDetailTask(act)));
		assertEquals("2", User.getFromDB().getVip());
		assertEquals("ok:亲情号设置成功:[13900002222]", run(new VipnumTask(act, new String[] { "13900002222" }, false)));
		assertEquals("ok:亲情号设置成功:[13900002222, 13900003333]", run(new VipnumTask(act, new String[] { "13900003333" }, false)));
		assertEquals("err:1300:VIP2 最多设置 2 个亲情号", run(new VipnumTask(act, new String[] { "13900004444" }, false)));
		// the avatars need VIP 0, 1, 2; the user's grade comes with them
		assertEquals("ok:2:3:2", run(new VipThemeTask(act).setCallBackWhenCommonError(true)));
	}

	/** The account's tasks come as GiftTask rows with the answers' ctx, their statuses following the account. */
	@Test
	public void aTaskDoneGivesItsGiftOnce() throws Exception {
		assertEquals("ok:请用手机号和验证码注册", run(new RegOptionTask(act)));
		assertEquals("注册账号:1 余额满10元:0 设置亲情号:0 ", tasks());
		assertEquals("ok:1:0:0", run(new TaskDetail(act, Et.DB.findAllByWhere(GiftTask.class, ""), false)));
		assertEquals("ok:领取成功:已领取 1 元话费，余额 1.00 元", run(new TaskGiftGetTask(act, "1")));
		assertEquals("err:1401:该任务的奖励已领取", run(new TaskGiftGetTask(act, "1")));
		assertEquals("err:1400:任务尚未完成：充值使余额达到 10 元", run(new TaskGiftGetTask(act, "2")));
		run(new CardN2dPayTask(act, server.charge.card(2), "attendance", null, false));
		assertEquals("注册账号:2 余额满10元:1 设置亲情号:0 ", tasks());
		run(new UserGetTask(act, false));
		assertEquals("51.00", N2D_User.getFromDB().getBalance());
	}

	String tasks() {
		StringBuilder b = new StringBuilder();
		for (GiftTask t : Et.DB.findAllByWhere(GiftTask.class, "")) b.append(t.getTitle()).append(':').append(t.getStatus()).append(' ');
		return b.toString();
	}

	@Test
	public void shareLinkNamesTheAccount() throws Exception {
		assertEquals("ok:http://127.0.0.1:" + StubServer.PORT + "/share/reg?from=" + PHONE, run(new UserShareTask(act, false)));
	}

	@Test
	public void aFoundPasswordCodeResetsThePassword() throws Exception {
		assertEquals("ok:语音验证码将拨打到 " + PHONE + "，请注意接听", run(new PwdFindVoiceTask(act, PHONE)));
		assertEquals("ok", run(new PwdFindTask(act, PHONE)));
		assertTrue(run(new PwdResetTask(act, PHONE, server.sms.lastCode(PHONE), "654321")).startsWith("ok:"));
	}

	@Test
	public void anOldAccountMigratesOnceWithItsPassword() throws Exception {
		assertEquals("err:3:号码 13900009999 没有旧账号", run(new OldPwdFindTask(act, "13900009999")));
		assertEquals("ok", run(new OldPwdFindTask(act, PHONE)));
		assertEquals("err:401:旧账号或密码错误", run(new MigrateTask(act, "80000001", "000000", false)));
		assertEquals("ok:旧账号 80000001 的余额 20.00 元已转入，当前余额 20.00 元", run(new MigrateTask(act, "80000001", server.sms.lastCode(PHONE), false)));
		assertEquals("err:302:旧账号 80000001 已迁移", run(new MigrateTask(act, "80000001", server.sms.lastCode(PHONE), false)));
	}

	/** MoreAppActivity's 帮助说明 and 通话方式 rows open the liminbao help and call settings. */
	@Test
	public void moreAppRowsOpenHelpAndCallSettings() {
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
		assertEquals(HelpActivity.class.getName(), tap(more, net.ot24.n2d.lib.R.id.setting_help_info_layout));
		assertEquals(HigherSettingActivity.class.getName(), tap(more, net.ot24.n2d.lib.R.id.setting_sip_call_layout));
	}

	String tap(Activity a, int id) {
		long t = SystemClock.uptimeMillis();
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
