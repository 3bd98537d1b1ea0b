package net.ot24.n2d.lib.ui.found.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: its script's bridges (share, WeChat pay) and EJump links. */
@RunWith(RobolectricTestRunner.class)
public class WebShowTest {
	WebShowActivity screen;
	WebView web;

	@Before
	public void open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class).putExtra("WEB_URL", "http://127.0.0.1/shop/item")
				.putExtra("WEB_TITLE", "特价商品");
		screen = Robolectric.buildActivity(WebShowActivity.class, i).setup().get();
		web = (WebView) ((ViewGroup) screen.findViewById(R.id.charge_new_info_bankweb)).getChildAt(0);
	}

	/** The page's script calls the bridge. */
	void script(String bridge, String method, String arg) throws Exception {
		Object b = shadowOf(web).getJavascriptInterface(bridge);
		Method m = b.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(b, arg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharePopupShares() throws Exception {
		script("app_call", "sharePopup", "http://127.0.0.1/share?title=夏季特价&content=好物推荐&url=http://127.0.0.1/shop/item");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("夏季特价", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("好物推荐 http://127.0.0.1/shop/item", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weChatPayStaysUnpaid() throws Exception {
		script("weipayapp", "pay", "app://pay?appid=wx1&partnerid=p1&prepayid=pp1&noncestr=n1&timestamp=1&sign=s1");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("http://127.0.0.1/shop/item", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backStepsBackInThisPageAfterASecondPageClosed() {
		Intent other = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class).putExtra("WEB_URL", "http://127.0.0.1/shop/other");
		Robolectric.buildActivity(WebShowActivity.class, other).setup().pause().destroy();
		shadowOf(web).setCanGoBack(true);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anEJumpLinkOpensItsScreen() {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "EJump://activity.dial");
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), dial.getComponent().getClassName());
		assertEquals("dial", dial.getStringExtra("what"));
	}
}
