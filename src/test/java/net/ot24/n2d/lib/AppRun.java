package net.ot24.n2d.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.mwall.MwallManager;
import net.ot24.n2d.lib.ui.WelcomeActivity;
import net.ot24.stubserver.StubServer;
import net.ot24.util.Exceptions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command (README): not a test. Starts the backend stand-in, then the app from its launcher
 * (or, with -Dstart=mwall, the wall library's example), and takes the steps of
 * -Dsteps="click:ID click:ID=N type:ID=TEXT type:ID=@sms:PHONE row:ID=N back wait:SECONDS ...", printing the
 * screen's texts and saving target/run/NN.png after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Manager.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;
	private int starts;
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
	private final StubServer server = new StubServer();

	/** A device with free storage (Robolectric's reports none), set before the Application starts. */
	@BeforeClass
	public static void device() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void run() throws Exception {
		try {
			steps();
		} finally {
			System.setSecurityManager(null);
		}
	}

	private void steps() throws Exception {
		server.start(StubServer.PORT);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the app exits");
			}
		});
		if ("mwall".equals(System.getProperty("start"))) {
			// the README's example for the wall library
			MwallManager.getInstance().init(RuntimeEnvironment.getApplication(), "");
			stack.push(Robolectric.buildActivity(net.ot24.mwall.ui.MainActivity.class).setup());
		} else {
			stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
		}
		settle(0);
		show("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.trim().split("\\s+")) {
			if (step.isEmpty()) continue;
			try {
				take(step);
				settle(1);
			} catch (SecurityException exit) {
				// the app ended its process (System.exit): a person starts it again from the launcher
				System.out.println("(" + exit.getMessage() + ": started again from the launcher)");
				while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
				stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
				settle(2);
			} catch (RuntimeException e) {
				System.out.println("step " + step + " failed: " + e);
				settle(1);
			}
			show(step);
		}
	}

	private void take(String step) throws InterruptedException {
		String verb = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
		String arg = step.substring(Math.min(step.length(), verb.length() + 1));
		String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
		String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1).replace('_', ' ') : "";
		switch (verb) {
		case "click": // "click:ID=N" taps the N-th view with that id (the tabs share theirs)
			tap(value.isEmpty() ? find(name) : nth(name, Integer.parseInt(value)));
			break;
		case "type": // "@sms:PHONE" types the last code the stand-in's SMS gateway sent to PHONE
			((EditText) find(name)).setText(value.startsWith("@sms:") ? server.sms.lastCode(value.substring(5)) : value);
			break;
		case "row": {
			AdapterView<?> list = (AdapterView<?>) find(name);
			int n = Integer.parseInt(value);
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
			break;
		}
		case "back": {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) d.onBackPressed(); else top().onBackPressed();
			break;
		}
		case "wait": settle(Integer.parseInt(arg)); break;
		default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private View find(String name) {
		Activity a = top();
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		List<View> found = new ArrayList<>();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), id, found);
		// the tabs' screens are windows of their own inside the main screen: look through them too
		collect(a.getWindow().getDecorView(), id, found);
		if (found.isEmpty()) throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
		return found.get(0);
	}

	/** A finger's tap on the view's centre, through the window (scrolled into view first); performClick where it has no size. */
	private static void tap(View v) {
		View root = v.getRootView();
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		if (v.getWidth() == 0 || x >= root.getWidth() || y >= root.getHeight()) {
			v.performClick();
			return;
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private View nth(String name, int n) {
		List<View> found = new ArrayList<>();
		collect(top().getWindow().getDecorView(), top().getResources().getIdentifier(name, "id", top().getPackageName()), found);
		return found.get(n);
	}

	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id && v.isShown()) found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** Runs the main looper, its clock kept with real time, and lets background tasks finish; follows started services and started and finished activities. */
	private void settle(int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	private void follow() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
				if (!services.containsKey(c)) {
					services.put(c, Robolectric.buildService(c, next).create());
					// a device hands every bindService the binder of the running service (onBind once)
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), next.getComponent(), services.get(c).get().onBind(next));
				} else if (next.getExtras() == null && !shadowOf(app).getBoundServiceConnections().isEmpty()) {
					continue; // Robolectric lists a bindService among the started services
				}
				services.get(c).withIntent(next).startCommand(0, ++starts);
			} catch (ClassNotFoundException e) {
				System.out.println("(no service " + next + ")");
			}
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
			String cls = next.getComponent() != null ? next.getComponent().getClassName()
					: ri != null ? ri.activityInfo.name : null;
			if (cls == null) {
				System.out.println("(no screen for " + next + ")");
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
				stack.push(Robolectric.buildActivity(c, next).setup());
			} catch (ClassNotFoundException e) {
				System.out.println("(no class " + cls + ")");
			}
		}
		if (stack.size() > 1 && top().isFinishing()) {
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (stack.size() > 1 && c.get().isFinishing()) {
					stack.remove(c);
					c.pause().stop().destroy();
				}
			}
			stack.peek().resume();
		}
		// the device's task list: this app's task with the top screen
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = stack.peekLast().get().getComponentName();
		task.topActivity = top().getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	private void show(String step) throws Exception {
		Activity a = top();
		System.out.println("== " + (++shot) + " " + step + " -> " + a.getClass().getSimpleName());
		View root = a.getWindow().getDecorView();
		texts(root);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			System.out.println("  [dialog]");
			texts(d.getWindow().getDecorView());
		}
		File dir = new File("target/run");
		dir.mkdirs();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", shot)))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private void texts(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				String id = "";
				try {
					id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
				} catch (RuntimeException e) {
					Exceptions.ignore(e);
				}
				System.out.println("  " + id + (v instanceof EditText ? " [edit] " : " ") + s);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
		}
	}
}
