package net.ot24.n2d.lib.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The merchants an account subscribes to (merchant/sub). */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
	StandIn standIn;

	@Before
	public void start() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void listShowsTheSubscribedMerchantThatOpensItsHome() {
		standIn.register(Robolectric.buildActivity(Activity.class).setup().get(), "13800000041");
		MerchantsActivity screen = Robolectric.buildActivity(MerchantsActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.merchant_listview);
		StandIn.until(() -> list.getAdapter().getCount() == 1 + 2); // with the list's header and footer
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("示例商户", ((TextView) row.findViewById(R.id.item_merchant_name)).getText().toString());
		row.findViewById(R.id.item_merchant_ly).performClick();
		assertEquals(standIn.base + "/merchant/1", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
	}
}
