package net.ot24.n2d.lib;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabHost (indicators go into the host, no tab content) and cannot start an
 * activity inside a LocalActivityManager (that needs the device's ActivityThread). With these
 * shadows the real TabHost runs and each tab's activity is built by Robolectric as a child of the
 * group: use {@code @Config(shadows = {TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Manager.class})}.
 */
public class TabShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		LocalActivityManager real;
		final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
		final Set<String> paused = new HashSet<>();
		String current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (current != null && !current.equals(id)) {
				dispatchPause(false);
			}
			ActivityController<? extends Activity> child = children.get(id);
			if (child == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName(), true,
						real.getClass().getClassLoader()).asSubclass(Activity.class);
				child = Robolectric.buildActivity(cls, intent);
				Shadows.shadowOf(child.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				children.put(id, child.create().start().postCreate(null).resume());
				current = id;
			} else if (!id.equals(current)) {
				current = id;
				dispatchResume();
			}
			return child.get().getWindow();
		}

		// the group passes its pause and resume to the tab's screen
		@Implementation
		protected void dispatchResume() {
			if (current != null && paused.remove(current)) children.get(current).resume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && paused.add(current)) children.get(current).pause();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> child = children.get(id);
			return child == null ? null : child.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}
	}
}
