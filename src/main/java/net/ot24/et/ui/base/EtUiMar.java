package net.ot24.et.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in creation order and which of them are resumed.
 */
public class EtUiMar {
	private static EtUiMar self = new EtUiMar();
	private final List<Activity> alive = new ArrayList<Activity>();
	private final List<Activity> resumed = new ArrayList<Activity>();

	private EtUiMar() {
	}

	public static EtUiMar getInstance() {
		return self;
	}

	public void onCreate(Activity a) {
		alive.add(a);
	}

	public void onResume(Activity a) {
		if (!resumed.contains(a)) {
			resumed.add(a);
		}
	}

	public void onPause(Activity a) {
		resumed.remove(a);
	}

	public void onDestroy(Activity a) {
		resumed.remove(a);
		alive.remove(a);
	}

	/**
	 * The newest live instance of cls, or null.
	 */
	public <T extends Activity> T get(Class<T> cls) {
		for (int i = alive.size() - 1; i >= 0; i--) {
			if (cls.isInstance(alive.get(i))) {
				return cls.cast(alive.get(i));
			}
		}
		return null;
	}

	/**
	 * True while a is resumed; false for null.
	 */
	public boolean isShowing(Activity a) {
		return a != null && resumed.contains(a);
	}
}
