package net.ot24.n2d.lib.ui;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.Feedback;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.setting.more.FeedbackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** 我的反馈: the long-press menu deletes the pressed feedback, or all of them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackListTest {

	@Test
	public void longPressMenuDeletesOneThenAll() {
		for (String text : new String[] { "第一条意见", "第二条意见", "第三条意见" }) {
			Feedback f = new Feedback();
			f.setEmail("me@example.com");
			f.setSuggestion(text);
			Et.DB.save(f);
		}
		FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
		LinearLayout rows = list.findViewById(R.id.parent_suggesion_lyt);
		rows.getChildAt(1).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(R.id.context_menu_del));
		assertEquals(2, Et.DB.findAll(Feedback.class).size());
		assertEquals("第三条意见", Et.DB.findAll(Feedback.class).get(1).getSuggestion());
		rows.getChildAt(0).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(R.id.context_menu_clear));
		assertEquals(0, Et.DB.findAll(Feedback.class).size());
		assertEquals(0, rows.getChildCount());
	}
}
