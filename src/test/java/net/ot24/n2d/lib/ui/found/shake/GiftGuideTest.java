package net.ot24.n2d.lib.ui.found.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.guide.GuideActivity;
import net.ot24.n2d.lib.ui.guide.WelcomeCNLandActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing starts: the shake result by its extras, the boot guide; the first-run guide's pages swipe and lead to login. */
@RunWith(RobolectricTestRunner.class)
public class GiftGuideTest {

	View shake(String isGift, int layout) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShakeGiftActivity.class).putExtra("INFO", "摇一摇").putExtra("ISGIFT", isGift);
		return Robolectric.buildActivity(ShakeGiftActivity.class, i).setup().get().findViewById(layout);
	}

	@Test
	public void shakeShowsGiftOrNoGiftAsItsExtrasSay() {
		assertEquals(View.VISIBLE, shake("1", R.id.shake_gift_get_gift_layout).getVisibility());
		assertEquals(View.VISIBLE, shake("0", R.id.shake_gift_no_gift_layout).getVisibility());
		assertEquals(View.GONE, shake("0", R.id.shake_gift_get_gift_layout).getVisibility());
	}

	int focused(LinearLayout dots, int focus) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == focus) return i;
		}
		return -1;
	}

	@Test
	public void bootGuideShowsItsPagesAndSwipes() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WelcomeCNLandActivity.class)
				.putExtra(WelcomeCNLandActivity.GUIDEIMAGELIST, new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 })
				.putExtra(WelcomeCNLandActivity.GUIDESELECT, R.drawable.guide_focus).putExtra(WelcomeCNLandActivity.GUIDEUNSELECT, R.drawable.guide_default);
		WelcomeCNLandActivity guide = Robolectric.buildActivity(WelcomeCNLandActivity.class, i).setup().get();
		ViewPager pager = guide.findViewById(R.id.welcome_cn_land_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(1, focused(guide.findViewById(R.id.welcome_cn_land_LinearLayout), R.drawable.guide_focus));
	}

	@Test
	public void firstRunGuidePagesSwipe() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		assertEquals(2, focused(guide.findViewById(R.id.indicator), R.drawable.guide_focus));
		// a drag on past the last page opens login once, though the drag goes on
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.fakeDragBy(-40);
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
