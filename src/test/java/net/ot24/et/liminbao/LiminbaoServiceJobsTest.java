package net.ot24.et.liminbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ot24.et.Et;
import net.ot24.et.liminbao.ui.contact.CustomerActivity;
import net.ot24.et.liminbao.ui.found.game.LotteryEggActivity;
import net.ot24.et.liminbao.ui.found.shop.ShopLocalDetailActivity;
import net.ot24.et.liminbao.ui.found.sign.SiginActivity;
import net.ot24.et.liminbao.ui.found.sign.SignQueryActivity;
import net.ot24.et.liminbao.ui.merchant.FavoritesActivity;
import net.ot24.et.liminbao.ui.merchant.FavoritesCouponActivity;
import net.ot24.et.liminbao.ui.setting.account.MessageCenterActivity;
import net.ot24.et.liminbao.ui.setting.account.PackageActivity;
import net.ot24.et.liminbao.ui.setting.other.TaskSouthActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.AttendanceSiginTask;
import net.ot24.et.logic.task.CardN2dPayTask;
import net.ot24.et.logic.task.MallBuyTask;
import net.ot24.et.logic.task.MsgUpLoadTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.EtQDialogImpl;
import net.ot24.et.utils.EtR;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The liminbao screens' mall, packages, card bag, eggs, check-in and customer service against the stand-in, for a registered account. */
@RunWith(RobolectricTestRunner.class)
public class LiminbaoServiceJobsTest {
	StandIn standIn;
	Activity act;

	@Before
	public void start() throws Exception {
		standIn = new StandIn();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		standIn.register(act, "13800000161");
		dismissDialogs();
	}

	@After
	public void stop() throws Exception {
		// the app's dialog queue is a static one, bound to this test's looper: the next test's app makes its own
		Field queue = EtQDialogImpl.class.getDeclaredField("etQDialogImpl");
		queue.setAccessible(true);
		queue.set(null, null);
		standIn.stop();
	}

	/** Closes the dialogs a task showed: the app shows one at a time. */
	static void dismissDialogs() {
		StandIn.until(() -> {
			ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).forEach(d -> d.dismiss());
			shadowOf(Looper.getMainLooper()).idle(); // the next one in the app's queue shows
			return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing());
		});
	}

	<T extends Activity> T open(Class<T> cls, Intent in) {
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/** The message of the dialog shown last ("" with none). */
	static String dialogText() {
		TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(EtR.getId("message"));
		return message == null ? "" : message.getText().toString();
	}

	String balance() {
		standIn.run(new UserGetTask(act, false), UserGetTask.NetListener.class);
		return N2D_User.getFromDB().getBalance();
	}

	void charge50() {
		standIn.run(new CardN2dPayTask(act, standIn.server.charge.card(2), "attendance", null, true), CardN2dPayTask.NetListener.class);
		dismissDialogs();
	}

	@Test
	public void taskSouthShowsTheStoredBalance() {
		charge50();
		TextView money = open(TaskSouthActivity.class, new Intent()).findViewById(R.id.task_text_money);
		StandIn.until(() -> "50.00".equals(money.getText().toString()));
	}

	@Test
	public void aBoughtPackageIsChargedListedAndCancelled() {
		charge50();
		ShopLocalDetailActivity detail = open(ShopLocalDetailActivity.class, new Intent().putExtra("id", "3"));
		StandIn.until(() -> detail.findViewById(R.id.shop_local_detail_buy).isEnabled());
		detail.findViewById(R.id.shop_local_detail_buy).performClick();
		StandIn.until(() -> dialogText().equals("1000分钟季度套餐售价 60.00 元，超过当前余额 50.00 元，请先充值"));
		dismissDialogs();
		ShopLocalDetailActivity detail1 = open(ShopLocalDetailActivity.class, new Intent().putExtra("id", "1"));
		StandIn.until(() -> detail1.findViewById(R.id.shop_local_detail_buy).isEnabled());
		detail1.findViewById(R.id.shop_local_detail_buy).performClick();
		StandIn.until(() -> dialogText().startsWith("购买成功"));
		dismissDialogs();
		assertEquals("40.00", balance());

		PackageActivity packages = open(PackageActivity.class, new Intent());
		ExpandableListView list = packages.findViewById(R.id.package_ExpandableListView);
		StandIn.until(() -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // the header row and the package
		list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.view_package_del_img).performClick();
		StandIn.until(() -> dialogText().equals("确定取消这个套餐？"));
		ShadowDialog.getLatestDialog().findViewById(EtR.getId("button1")).performClick();
		StandIn.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		TextView title = open(PackageActivity.class, new Intent()).findViewById(R.id.package_title_name);
		StandIn.until(() -> title.getText().toString().equals("您还没有套餐"));
	}

	@Test
	public void aBoughtCouponIsInTheCardBag() {
		charge50();
		assertEquals("onSuccess", standIn.run(new MallBuyTask(act, "4", "test"), MallBuyTask.NetListener.class));
		FavoritesActivity bag = open(FavoritesActivity.class, new Intent());
		AdapterView<ListAdapter> list = bag.findViewById(R.id.favorites_listview);
		StandIn.until(() -> list.getAdapter().getCount() == 1 + 2); // with the list's header and footer
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_favorites_a_ly).performClick();
		Intent coupon = shadowOf(bag).getNextStartedActivity();
		assertEquals(FavoritesCouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("示例商户20元代金券", coupon.getStringExtra(FavoritesCouponActivity.TITLE));
	}

	/** As StandIn.until, with the clock moving: frames come as it moves, so the egg's endless animations don't hold the looper. */
	static void untilOnClock(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("not within 5 s", i < 250);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void eggsWinByTheStandInsRuleUntilNoneIsLeft() throws Exception {
		ShadowChoreographer.setPaused(true);
		LotteryEggActivity egg = open(LotteryEggActivity.class, new Intent());
		TextView point = egg.findViewById(R.id.lottery_text_point), note = egg.findViewById(R.id.lottery_text_note);
		for (int left = 2; left >= 0; left--) {
			String freetimes = "今天还可免费砸蛋" + left + "次";
			egg.findViewById(R.id.lottery_button_retry).performClick();
			egg.findViewById(R.id.lottery_image_egg).performClick();
			untilOnClock(() -> note.getText().toString().equals(freetimes));
			assertEquals(new String[] { "积分：10", "积分：10", "积分：40" }[2 - left], point.getText().toString());
		}
		egg.findViewById(R.id.lottery_button_retry).performClick();
		egg.findViewById(R.id.lottery_image_egg).performClick();
		untilOnClock(() -> dialogText().equals("今天的3次砸蛋机会已用完，明天再来吧"));
		assertEquals("40", N2D_User.getFromDB().getPoint());
	}

	/** A finger's tap on the egg while it breaks opens no second egg. */
	@Test
	public void theBreakingEggTakesNoSecondTap() throws Exception {
		ShadowChoreographer.setPaused(true);
		LotteryEggActivity egg = open(LotteryEggActivity.class, new Intent());
		TextView note = egg.findViewById(R.id.lottery_text_note);
		View image = egg.findViewById(R.id.lottery_image_egg);
		image.performClick();
		untilOnClock(() -> note.getText().toString().equals("今天还可免费砸蛋2次"));
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals("今天还可免费砸蛋2次", note.getText().toString());
	}

	@Test
	public void todaysCheckInCountsOnce() {
		SignQueryActivity query = open(SignQueryActivity.class, new Intent());
		TextView button = query.findViewById(R.id.sign_query_sigin_btn);
		StandIn.until(() -> button.getText().toString().equals("签到"));
		button.performClick();
		SiginActivity sign = open(SiginActivity.class, shadowOf(query).getNextStartedActivity());
		AdapterView<?> grid = sign.findViewById(R.id.sigin_gridView);
		grid.performItemClick(null, 2, 2);
		TextView tip = sign.findViewById(R.id.sigin_tip_text);
		StandIn.until(() -> tip.getText().toString().equals("恭喜你，获得5积分"));
		assertEquals("onError", standIn.run(new AttendanceSiginTask(act, LocalDate.now().toString(), false), AttendanceSiginTask.NetListener.class));
		assertEquals("1", LogicSetting.getSignAllDays());
	}

	/** A message of the account as the older message store kept it: with the account's uid. */
	Msg stored(String id, String body, String type) throws Exception {
		Msg m = new Msg(id, "", body, type, "2016-05-08 09:00", "", "0", "1", LogicSetting.getUid());
		Field uid = Msg.class.getDeclaredField("uid");
		uid.setAccessible(true);
		uid.set(m, LogicSetting.getUid());
		Et.DB.save(m);
		return m;
	}

	@Test
	public void chatMarksReadSendsAndSubscribesAndTheCentreFetchesADetail() throws Exception {
		CustomerActivity chat = open(CustomerActivity.class, new Intent());
		standIn.run(new MsgUpLoadTask(act, "5", false), MsgUpLoadTask.NetListener.class);
		assertEquals("2", LogicSetting.getNewMsgCou()); // message/asread marked the three stored messages read
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，套餐怎么退订");
		chat.findViewById(R.id.btn_send).performClick();
		AdapterView<ListAdapter> list = chat.findViewById(R.id.listview);
		int sent = list.getAdapter().getCount() - 2; // after the account's stored messages, before the footer
		StandIn.until(() -> ((Msg) list.getAdapter().getItem(sent)).getStatus() == 0); // sent (1: sending)
		assertEquals("你好，套餐怎么退订", ((TextView) list.getAdapter().getView(sent, null, list).findViewById(R.id.tv_chatcontent)).getText().toString());
		chat.onRefresh(); // pulling the list down: the merchants the account subscribes to
		StandIn.until(() -> Et.DB.findAllByWhere(Merchant.class, null).size() == 1);

		Et.DB.deleteByWhere(Msg.class, null);
		stored("2", "", "text");
		MessageCenterActivity centre = open(MessageCenterActivity.class, new Intent());
		AdapterView<ListAdapter> msgs = centre.findViewById(R.id.msglistView);
		msgs.performItemClick(null, 0, 0);
		StandIn.until(() -> "会员日到店消费享九折".equals(((Msg) msgs.getAdapter().getItem(0)).getBody()));
		List<Msg> kept = Et.DB.findAllByWhere(Msg.class, null);
		assertEquals("1", kept.get(0).getIsRead());
	}
}
