package net.ot24.n2d.lib.ui.found.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.task.MsgUpLoadTask;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StandIn;
import net.ot24.n2d.lib.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Messages of the merchant an account subscribes to (ctx.msg, app/msg/*): 5 posts, the newest 3 on every answer. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	StandIn standIn;
	Activity act;

	@Before
	public void start() throws Exception {
		standIn = new StandIn();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		LogicSetting.setMsgVer("0");
		standIn.register(act, "13800000031");
		standIn.run(new MsgUpLoadTask(act, "0", false), MsgUpLoadTask.NetListener.class);
	}

	@After
	public void stop() {
		standIn.stop();
	}

	int stored() {
		return Et.DB.findAllByWhere(Msg.class, null).size();
	}

	@Test
	public void listShowsMessagesAndLoadsOlderUntilNoMore() {
		assertEquals("5", LogicSetting.getNewMsgCou());
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		assertEquals(3 + 2, list.getAdapter().getCount()); // with the list's header and footer
		screen.onLoadNew();
		StandIn.until(() -> list.getAdapter().getCount() == 5 + 2);
		screen.onLoadNew();
		StandIn.until(() -> "没有更多消息了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messagesFetchedWhenNoneWereStoredAreShown() {
		Et.DB.deleteByWhere(Msg.class, null);
		LogicSetting.setMsgVer("0");
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		StandIn.until(() -> list.getAdapter().getCount() == 3 + 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.no_msg_tip).getVisibility());
	}

	void detail(String id, int button) {
		Intent i = new Intent(act, MsgDetialActivity.class).putExtra(MsgDetialActivity.MSGID, id).putExtra(MsgDetialActivity.ISREAD, "0")
				.putExtra(MsgDetialActivity.DIDISQL, "update Msg set read_status='1' where msgid='" + id + "'")
				.putExtra(MsgDetialActivity.DELESQL, "delete from Msg where msgid='" + id + "'");
		Robolectric.buildActivity(MsgDetialActivity.class, i).setup().get().findViewById(button).performClick();
	}

	@Test
	public void theContactsTabCountsTheAccountsStoredMessages() {
		assertEquals(stored(), Robolectric.buildActivity(ContactActivity.class).get().getNewMsg());
	}

	@Test
	public void oneIsReadAndOneDeleted() {
		detail("4", R.id.msg_detial_didi_ly);
		StandIn.until(() -> "4".equals(LogicSetting.getNewMsgCou()));
		detail("3", R.id.msg_detial_dele_ly);
		StandIn.until(() -> "3".equals(LogicSetting.getNewMsgCou()));
		assertEquals(2, stored());
	}

	@Test
	public void allReadClearsTheUnreadCount() {
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		screen.findViewById(R.id.view_title_right_msg).performClick();
		StandIn.until(() -> "0".equals(LogicSetting.getNewMsgCou()));
	}

	@Test
	public void aVersionEqualToTheAppsSendsNoMessages() {
		Et.DB.deleteByWhere(Msg.class, null);
		standIn.run(new MsgUpLoadTask(act, LogicSetting.getMsgVer(), false), MsgUpLoadTask.NetListener.class);
		assertEquals(0, stored());

		LogicSetting.setMsgVer("0");
		standIn.run(new MsgUpLoadTask(act, "0", false), MsgUpLoadTask.NetListener.class);
		assertEquals(3, stored());
	}
}
