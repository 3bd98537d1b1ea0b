package net.ot24.n2d.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.device.ShadowSofiaJni;
import net.ot24.mwall.MwallManager;
import net.ot24.n2d.lib.ui.WelcomeActivity;
import net.ot24.push.Broker;
import net.ot24.push.PushManager;
import net.ot24.voip.VoipManager;
import net.ot24.voip.VoipProfile;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): not a test. Starts the backend stand-in, then the app from its launcher
 * (or, with -Dstart=mwall, push or voip, a library's example), and takes the steps of -Dsteps (README, Start),
 * printing what the screen shows and saving target/run/NN.png after each. It acts as a device does:
 * started screens open in order and hand back results, back is a key press, the top screen has focus,
 * services start, bind, unbind and stop, alarms fire, storage is mounted, Wi-Fi is on, permissions are
 * granted, the system's contacts and call log are there, and the native SIP library is a stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Manager.class, ShadowSofiaJni.class, AppRun.Sms.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	/** What the device did on its own during a step (outside intents, SMS), printed after the step's header. */
	static final List<String> events = new ArrayList<>();

	/** The phone's SMS: each message sent is printed (Robolectric keeps only the last). */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		@Implementation
		@Override
		protected void sendTextMessage(String to, String sc, String text, PendingIntent sent, PendingIntent delivered) {
			events.add("[SMS -> " + to + "] " + text);
		}
	}

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<Activity, Intent> startedBy = new HashMap<>();
	private int shot;
	private int starts;
	private int toasts;
	private int unbound;
	private int keys;
	private long rang;
	/** The notifications printed, in their order. */
	private final List<Notification> notified = new ArrayList<>();
	private Activity focused;
	/** The last intent no screen of the app took, and who started it (a gallery pick waits on it). */
	private Intent outside;
	private Activity outsideFrom;
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
	/** The page each WebView was last told it has loaded. */
	private final Map<WebView, Object> loaded = new java.util.WeakHashMap<>();
	private final StubServer server = new StubServer();
	private final Broker broker = new Broker();

	/** A device with free and mounted storage (Robolectric reports none), set before the Application starts. */
	@BeforeClass
	public static void device() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// a service that is only bound is created, bound and, at its last unbind, destroyed
		System.setProperty("robolectric.bindRealServices", "true");
		net.ot24.device.DeviceProviders.register(System.getProperty("contacts", ""));
	}

	@Test
	public void run() throws Exception {
		// frames come as the clock moves, as a screen's vsync does: an endless animation doesn't stop the looper
		ShadowChoreographer.setPaused(true);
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
		Application app = RuntimeEnvironment.getApplication();
		// the user granted what the app asks for at install; the phone is on Wi-Fi
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		network(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // it plays any sound file
		if ("mwall".equals(System.getProperty("start"))) {
			// the README's example for the wall library
			MwallManager.getInstance().init(app, "");
			stack.push(Robolectric.buildActivity(net.ot24.mwall.ui.MainActivity.class).setup());
		} else if ("push".equals(System.getProperty("start"))) {
			// the README's example for the push library, against the served MQTT broker; the app starts from its launcher
			broker.start(Broker.PORT, "pushuser", "pushpwd");
			PushManager.startService(app, "127.0.0.1:" + Broker.PORT, "pushuser", "pushpwd", "token1", "push/token1");
		} else if ("voip".equals(System.getProperty("start"))) {
			// the README's example for the voip library: a SIP account on 127.0.0.1 (the SIP stand-in) registers, then a call out
			VoipProfile p = new VoipProfile();
			p.host = "127.0.0.1";
			p.port = 5060;
			p.account = "1001";
			p.pwd = "1001";
			p.bind = 5061;
			p.save(app);
			VoipManager voip = new VoipManager(app);
			voip.bind();
			voip.start();
			voip.invite("13900002222");
		}
		if (stack.isEmpty()) stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup()); // the launcher's first screen
		settle(0);
		show("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.trim().split("\\s+")) {
			if (step.isEmpty()) continue;
			try {
				take(step);
				settled();
			} catch (SecurityException exit) {
				// the app ended its process (System.exit): a person starts it again from the launcher
				System.out.println("(" + exit.getMessage() + ": started again from the launcher)");
				relaunch();
			} catch (RuntimeException e) {
				System.out.println("step " + step + " failed: " + e);
				settle(1000);
			}
			show(step);
		}
	}

	private void take(String step) throws Exception {
		String verb = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
		String arg = step.substring(Math.min(step.length(), verb.length() + 1));
		String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
		String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1).replace('_', ' ') : "";
		Application app = RuntimeEnvironment.getApplication();
		switch (verb) {
		case "click": // "click:ID=N" taps the N-th view with that id (the tabs share theirs)
		case "tick":
			tap(value.isEmpty() ? find(name) : views(name).get(Integer.parseInt(value)), 0);
			break;
		case "long": { // "long:LIST=N" long-presses the N-th row of a list, held twice the long-press timeout
			View v = find(name);
			if (v instanceof AdapterView) v = row((AdapterView<?>) v, Integer.parseInt(value));
			else if (!value.isEmpty()) v = views(name).get(Integer.parseInt(value));
			tap(v, 2 * ViewConfiguration.getLongPressTimeout());
			break;
		}
		case "text": { // taps the view showing that text, in the screen, a dialog, a menu or a popup
			View v = byText(arg.replace('_', ' '));
			if (v.getParent() instanceof AdapterView && !v.isClickable()) { // a list row, unless it takes its own taps
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int n = list.getPositionForView(v);
				list.performItemClick(v, n, list.getItemIdAtPosition(n));
			} else {
				tap(v, 0);
			}
			break;
		}
		case "type": // "@sms:PHONE" types the last code the stand-in's SMS gateway sent to PHONE, "@card:N" the N-th card it issued
			((EditText) find(name)).setText(value.startsWith("@sms:") ? server.sms.lastCode(value.substring(5))
					: value.startsWith("@card:") ? server.charge.card(Integer.parseInt(value.substring(6))) : value);
			break;
		case "row": // a tap on the row's middle
			tap(row((AdapterView<?>) find(name), Integer.parseInt(value)), 0);
			break;
		case "end": { // scrolls a list to its end, as a finger's fling does
			AbsListView list = (AbsListView) find(name);
			list.setSelection(list.getAdapter().getCount() - 1);
			settle(0);
			AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
			if (l != null) l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			break;
		}
		case "swipe": { // the next page of a pager
			View pager = find(name);
			int at = ReflectionHelpers.callInstanceMethod(pager, "getCurrentItem");
			ReflectionHelpers.callInstanceMethod(pager, "setCurrentItem", ReflectionHelpers.ClassParameter.from(int.class, at + 1));
			break;
		}
		case "back":
			back();
			break;
		case "link": { // the shown page's link to URL is tapped; a link the app leaves to the page loads in it
			WebView w = web();
			if (!shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, arg)) w.loadUrl(arg);
			break;
		}
		case "js": { // "js:NAME.METHOD=ARG": the shown page's script calls the app's bridge NAME with ARG
			Object bridge = shadowOf(web()).getJavascriptInterface(name.substring(0, name.indexOf('.')));
			java.lang.reflect.Method m = bridge.getClass().getMethod(name.substring(name.indexOf('.') + 1), String.class);
			m.setAccessible(true);
			m.invoke(bridge, arg.substring(arg.indexOf('=') + 1));
			break;
		}
		case "pick": // the gallery hands back the picture at PATH; "pick:" cancels
			shadowOf(outsideFrom).receiveResult(outside, arg.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					arg.isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(arg))));
			break;
		case "ring": { // the phone rings with a call from NUMBER; "ring:" hangs it up
			String state = arg.isEmpty() ? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_RINGING;
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
					.setCallState(arg.isEmpty() ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING, arg);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, arg));
			rang = SystemClock.uptimeMillis();
			break;
		}
		case "net": // "net:off", "net:on"
			network("on".equals(arg));
			break;
		case "broadcast": { // "broadcast:ACTION[=URI]|key=value": a system broadcast
			Intent b = intent(arg, "android.intent.action.");
			if (Intent.ACTION_PACKAGE_ADDED.equals(b.getAction())) { // the package it announces is installed
				PackageInfo added = new PackageInfo();
				added.packageName = b.getData().getSchemeSpecificPart();
				shadowOf(app.getPackageManager()).installPackage(added);
			}
			app.sendBroadcast(b);
			break;
		}
		case "intent": // "intent:ACTION=URI|key=value": another app's intent to whoever takes it
			app.startActivity(intent(arg, "android.intent.action.").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case "open": { // "open:CLASS|key=value": a screen by explicit intent, as the host can start any declared one
			String cls = arg.split("\\|")[0];
			Intent i = intent(arg.substring(cls.length()), "");
			app.startActivity(i.setClassName(app, cls.startsWith("net.") ? cls : "net.ot24.n2d.lib." + cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		}
		case "restart": // the app is ended without logging out and started again from the launcher
			relaunch();
			break;
		case "wait": settle(Integer.parseInt(arg) * 1000L); break;
		case "notification": // "notification:N": the N-th notification printed is tapped, its content intent sent
			notified.get(Integer.parseInt(arg) - 1).contentIntent.send();
			break;
		case "mqtt": // "mqtt:TOPIC=JSON": the push server publishes JSON to the topic
			broker.publish(name, value);
			break;
		case "invite": // "invite:NUMBER": the SIP server brings a call from NUMBER
			ShadowSofiaJni.incoming(arg);
			break;
		case "bye": // the far end of the SIP call hangs up
			ShadowSofiaJni.bye();
			break;
		default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** An int, or a resource's id by its name ("@drawable/NAME"). */
	private static int res(String v) {
		Application app = RuntimeEnvironment.getApplication();
		return v.startsWith("@") ? app.getResources().getIdentifier(v.substring(1), null, app.getPackageName()) : Integer.parseInt(v);
	}

	/** "ACTION[=URI]|key=value|key:i=1|key:i=@drawable/NAME|key:ia=1,2|key:b=true|key:l=1" ("_" a space, "__" an underscore; ACTION without a dot gets the prefix). */
	private static Intent intent(String arg, String prefix) {
		String[] parts = arg.split("\\|");
		Intent i = new Intent();
		if (!parts[0].isEmpty()) {
			String action = parts[0].contains("=") ? parts[0].substring(0, parts[0].indexOf('=')) : parts[0];
			i.setAction(action.contains(".") ? action : prefix + action);
			if (parts[0].contains("=")) i.setData(Uri.parse(parts[0].substring(parts[0].indexOf('=') + 1)));
		}
		for (int p = 1; p < parts.length; p++) {
			String k = parts[p].substring(0, parts[p].indexOf('=')), v = parts[p].substring(parts[p].indexOf('=') + 1).replace("__", "\0").replace('_', ' ').replace('\0', '_');
			if (k.endsWith(":i")) i.putExtra(k.substring(0, k.length() - 2), res(v));
			else if (k.endsWith(":ia")) i.putExtra(k.substring(0, k.length() - 3), Arrays.stream(v.split(",")).mapToInt(AppRun::res).toArray());
			else if (k.endsWith(":l")) i.putExtra(k.substring(0, k.length() - 2), Long.parseLong(v));
			else if (k.endsWith(":b")) i.putExtra(k.substring(0, k.length() - 2), Boolean.parseBoolean(v));
			else i.putExtra(k, v);
		}
		return i;
	}

	private void network(boolean on) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		if (stack.isEmpty()) return;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
	}

	/** A key press of back: the screen's (or the current tab's) onKeyDown first, then the rest of its handling. */
	private void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing()) {
			p.dismiss();
			return;
		}
		Activity a = top() instanceof ActivityGroup && ((ActivityGroup) top()).getCurrentActivity() != null
				? ((ActivityGroup) top()).getCurrentActivity() : top();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
			if (d != null && d.isShowing()) d.dispatchKeyEvent(key); else a.dispatchKeyEvent(key);
		}
	}

	private void relaunch() throws Exception {
		while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
		for (ServiceController<? extends Service> s : services.values()) s.destroy();
		services.clear();
		stack.push(Robolectric.buildActivity(WelcomeActivity.class).setup());
		settle(0);
		show("(launcher)"); // as at the start, the launcher's first screen
		settle(2000);
	}

	private View find(String name) throws InterruptedException {
		// the screen a step leads to may still be on its way (a server's answer opens it)
		for (int i = 0; ; i++) {
			List<View> found = views(name);
			if (!found.isEmpty()) return found.get(0);
			if (i == 20) throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
			settle(0);
			Thread.sleep(200);
		}
	}

	/** The windows a user sees: a popup, a dialog, then the screen (the tabs' screens are windows inside it). */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) roots.add(p.getContentView());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
		roots.add(top().getWindow().getDecorView());
		return roots;
	}

	private List<View> views(String name) {
		// the app's id of that name or the system's (an AlertDialog's button1)
		int app = top().getResources().getIdentifier(name, "id", top().getPackageName());
		int sys = top().getResources().getIdentifier(name, "id", "android");
		List<View> found = new ArrayList<>();
		for (View root : roots()) collect(root, v -> v.getId() != 0 && (v.getId() == app || v.getId() == sys), found);
		return found;
	}

	private View byText(String text) throws InterruptedException {
		for (int i = 0; ; i++) {
			List<View> found = new ArrayList<>();
			for (View root : roots()) collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
			if (!found.isEmpty()) {
				View v = found.get(0);
				// a list row is the list's direct child
				while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView) && !v.isClickable()) v = (View) v.getParent();
				return v;
			}
			if (i == 20) throw new IllegalArgumentException("no text " + text);
			settle(0);
			Thread.sleep(200);
		}
	}

	/** The shown page. */
	private WebView web() {
		List<View> web = new ArrayList<>();
		for (View root : roots()) collect(root, v -> v instanceof WebView, web);
		return (WebView) web.get(0);
	}

	/** The list's N-th row, the list scrolled to it where it is not wholly in view. */
	private static View row(AdapterView<?> list, int n) {
		View v = list.getChildAt(n - list.getFirstVisiblePosition());
		if (v == null || v.getTop() < 0 || v.getBottom() > list.getHeight()) {
			list.setSelection(n);
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // its next frame lays the row out
			v = list.getChildAt(n - list.getFirstVisiblePosition());
		}
		if (v == null) throw new IllegalArgumentException("no row " + n + " in a list of " + list.getCount());
		return v;
	}

	interface Match {
		boolean is(View v);
	}

	private static void collect(View v, Match m, List<View> found) {
		if (!v.isShown()) return;
		if (m.is(v)) found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), m, found);
		}
	}

	/** A finger's tap on the view's centre, held for hold ms, through the window (scrolled into view first); where it has no size or lies off the screen, performClick (a list row's item click) or performLongClick. */
	private static void tap(View v, long hold) {
		View root = v.getRootView();
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		if (v.getWidth() == 0 || x >= root.getWidth() || y >= root.getHeight()) {
			AdapterView<?> list = v.getParent() instanceof AdapterView ? (AdapterView<?>) v.getParent() : null;
			int n = list != null ? list.getPositionForView(v) : 0;
			if (hold > 0) v.performLongClick();
			else if (list != null) list.performItemClick(v, n, list.getItemIdAtPosition(n));
			else v.performClick();
			return;
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (long held = 0; held < hold; held += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // as the clock runs
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + hold + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** Settles a step: at least a second, then until the screen has stayed the same for half a second (at most ten). */
	private void settled() throws InterruptedException {
		settle(1000);
		String before = snapshot();
		for (int i = 0; i < 18; i++) {
			settle(500);
			String now = snapshot();
			if (now.equals(before)) return;
			before = now;
		}
	}

	private String snapshot() {
		StringBuilder b = new StringBuilder(top().getClass().getName());
		List<View> all = new ArrayList<>();
		for (View root : roots()) collect(root, v -> v instanceof TextView, all);
		for (View v : all) b.append('|').append(((TextView) v).getText());
		return b.toString();
	}

	/** Runs the main looper, its clock kept with real time, and lets background tasks finish; follows started services and started and finished activities, and fires due alarms. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			alarms();
			pages();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** A WebView, shown or not yet, loads the page it is given and tells its chrome client so (progress 100). */
	private void pages() {
		List<View> web = new ArrayList<>(roots());
		for (int i = 0; i < web.size(); i++) {
			View v = web.get(i);
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) web.add(((ViewGroup) v).getChildAt(c));
			if (!(v instanceof WebView)) continue;
			ShadowWebView w = shadowOf((WebView) v);
			Object page = w.getLastLoadedUrl() != null ? w.getLastLoadedUrl() : w.getLastLoadDataWithBaseURL();
			if (page != null && w.getWebChromeClient() != null && loaded.put((WebView) v, page) != page) w.getWebChromeClient().onProgressChanged((WebView) v, 100);
		}
	}

	private void alarms() {
		ShadowAlarmManager am = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
			boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
			if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) am.fireAlarm(a);
		}
	}

	private void follow() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		Map<ComponentName, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (bound.containsKey(next.getComponent())) continue; // only bound: Robolectric runs it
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
		// an unbind reaches the service's onUnbind; stopSelf and stopService destroy it
		List<ServiceConnection> gone = shadowOf(app).getUnboundServiceConnections();
		Map<ServiceConnection, ?> data = ReflectionHelpers.getField(instrumentation, "serviceConnectionDataForServiceConnection");
		for (; unbound < gone.size(); unbound++) {
			Object d = data.get(gone.get(unbound));
			ComponentName cn = d == null ? null : ReflectionHelpers.getField(d, "componentNameForBindService");
			for (ServiceController<? extends Service> s : services.values()) {
				if (cn != null && cn.getClassName().equals(s.get().getClass().getName())) s.get().onUnbind(new Intent(app, s.get().getClass()));
			}
		}
		while ((next = shadowOf(app).getNextStoppedService()) != null) stopped(next.getComponent().getClassName());
		for (ServiceController<? extends Service> s : new ArrayList<>(services.values())) {
			if (shadowOf(s.get()).isStoppedBySelf()) stopped(s.get().getClass().getName());
		}
		// a headset key pressed while the phone rings answers the call
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		for (List<Intent> sent = shadowOf(app).getBroadcastIntents(); keys < sent.size(); keys++) {
			KeyEvent k = sent.get(keys).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (k != null && k.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && k.getAction() == KeyEvent.ACTION_UP && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
				System.out.println("  [phone] answered after " + (SystemClock.uptimeMillis() - rang) + " ms");
				shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
				app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
			}
		}
		// screens started in one go open in the order they were started (Robolectric lists the newest first)
		List<Intent> started = new ArrayList<>();
		while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(next);
		Collections.reverse(started);
		for (Intent i : started) {
			// the system finds the type of a content URI through its provider, as it resolves the intent
			ResolveInfo ri = app.getPackageManager().resolveActivity(i.getType() == null && i.getData() != null ? new Intent(i).setDataAndType(i.getData(), i.resolveType(app)) : i, 0);
			String cls = i.getComponent() != null ? i.getComponent().getClassName()
					: ri != null && ri.activityInfo.packageName.equals(app.getPackageName()) ? ri.activityInfo.name : null;
			if (cls == null) {
				events.add("[to the system] " + i.getAction() + " " + (i.getDataString() != null ? i.getDataString() + " " : "")
						+ (i.getExtras() != null ? i.getExtras() : ""));
				outside = i;
				outsideFrom = top();
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
				// the manifest's launch mode: singleTask brings the running screen up (those above it close), singleTop takes the top one
				int mode = ri != null ? ri.activityInfo.launchMode : ActivityInfo.LAUNCH_MULTIPLE;
				ActivityController<? extends Activity> running = null;
				for (ActivityController<? extends Activity> s : stack) {
					if (s.get().getClass() == c && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && s == stack.peek())) running = s;
				}
				stack.peek().pause();
				if (running != null) {
					while (stack.peek() != running) {
						ActivityController<? extends Activity> above = stack.pop();
						above.stop().destroy();
						result(above.get());
					}
					running.newIntent(i).resume();
					continue;
				}
				ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, i).create();
				startedBy.put(ac.get(), i);
				if (ac.get().isFinishing()) { // it finished in onCreate: it never shows, the screen under it comes back
					ac.destroy();
					result(ac.get());
					stack.peek().resume();
					continue;
				}
				stack.push(ac.start().postCreate(null).resume().visible().topActivityResumed(true));
			} catch (ClassNotFoundException e) {
				System.out.println("(no class " + cls + ")");
			}
		}
		if (stack.size() > 1 && top().isFinishing()) {
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (stack.size() > 1 && c.get().isFinishing()) {
					stack.remove(c);
					c.pause().stop().destroy();
					result(c.get());
				}
			}
			stack.peek().resume();
		}
		if (focused != top()) {
			focused = top();
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // its first frame attaches the window
			stack.peek().windowFocusChanged(true);
		}
		// the device's task list: this app's task with the top screen
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = stack.peekLast().get().getComponentName();
		task.topActivity = top().getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** A screen started for a result hands it back to the one under it. */
	private void result(Activity done) {
		Intent asked = startedBy.remove(done);
		try {
			if (asked != null) shadowOf(top()).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException notForResult) {
			Exceptions.ignore(notForResult);
		}
	}

	private void stopped(String cls) {
		for (Class<? extends Service> c : new ArrayList<>(services.keySet())) {
			if (c.getName().equals(cls)) {
				services.remove(c).destroy();
				Map<?, ?> binders = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "serviceConnectionDataForIntent");
				binders.remove(new Intent.FilterComparison(new Intent(RuntimeEnvironment.getApplication(), c)));
			}
		}
	}

	private void show(String step) throws Exception {
		Activity a = top();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== " + (++shot) + " " + step + " -> " + a.getClass().getSimpleName());
		View root = a.getWindow().getDecorView();
		texts(root);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			System.out.println("  [dialog]");
			texts(d.getWindow().getDecorView());
		}
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) {
			System.out.println("  [popup]");
			texts(p.getContentView());
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
			System.out.println("  [toast] " + text);
			if (text == null && shown.get(toasts).getView() != null) texts(shown.get(toasts).getView());
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (!notified.contains(n)) {
				notified.add(n);
				System.out.println("  [notification " + notified.size() + "] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		for (String e : events) System.out.println("  " + e);
		events.clear();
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
		if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			if (url != null) System.out.println("  [web] " + url);
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0 || v instanceof CompoundButton) {
				String id = "";
				try {
					id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
				} catch (RuntimeException e) {
					Exceptions.ignore(e);
				}
				String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]") : "";
				System.out.println("  " + id + (v instanceof EditText ? " [edit] " : " ") + (s != null ? s : "") + state);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
		}
	}
}
