package net.ot24.n2d.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.found.FoundNewActivity;
import net.ot24.n2d.lib.ui.found.message.MessageActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.setting.SettingLMBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discover screen's entries, and the "me" screen sending a logged-out user to login. */
@RunWith(RobolectricTestRunner.class)
public class FoundSettingTest {

	@Test
	public void discoverListsItsEntriesAndOpensMessages() {
		LogicSetting.setTaskApartTime(System.currentTimeMillis());
		FoundNewActivity found = Robolectric.buildActivity(FoundNewActivity.class).setup().get();
		GridView grid = found.findViewById(R.id.found_gridView);
		assertEquals(6, grid.getAdapter().getCount());
		TextView msg = grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_found_name);
		assertEquals("订阅消息", msg.getText().toString());

		grid.performItemClick(null, 1, 1);
		assertEquals(MessageActivity.class.getName(),
				shadowOf(found).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void meScreenSendsLoggedOutUserToLogin() {
		LogicSetting.setUid("");
		LogicSetting.setTaskApartTime(0);
		SettingLMBActivity me = Robolectric.buildActivity(SettingLMBActivity.class).setup().get();
		assertTrue(me.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
