package net.ot24.n2d.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import net.ot24.et.logic.task.UserRegSmsTask;
import net.ot24.et.logic.task.UserRegVerifyTask;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.Runtimes;
import net.ot24.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/** The tests' side of the backend stand-in: on a free port, the app's tasks pointed at it. */
public class StandIn {
	public final StubServer server = new StubServer();
	public String base;
	private String answered;

	public StandIn() throws IOException {
		base = "http://127.0.0.1:" + server.start(0);
		// the app reads the stand-in's address from config_baseUrl(_B): here they name the free port
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.config_baseUrl || id == R.string.config_baseUrl_B ? base.substring(7) : super.getString(id);
			}
		};
		Runtimes.init(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public Resources getResources() {
				return res;
			}
		});
	}

	/** Runs the task until its listener hears the answer; returns the listener's method ("onSuccess", "onError"). */
	public String run(EtTask task, Class<? extends EtTask.NetListener> listener) {
		answered = null;
		task.execute((EtTask.NetListener) Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] { listener }, (p, m, a) -> {
			answered = m.getName();
			return null;
		}));
		until(() -> answered != null);
		return answered;
	}

	/** Registers the phone with the code the stand-in sent: the app is signed in. */
	public void register(Activity act, String phone) {
		run(new UserRegSmsTask(act, phone), UserRegSmsTask.NetListener.class);
		run(new UserRegVerifyTask(act, phone, server.sms.lastCode(phone)), UserRegVerifyTask.NetListener.class);
	}

	/** Runs the main looper and lets background work go on until the condition holds (fails after 10 s: a loaded machine runs background threads late). */
	public static void until(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 1000) {
				throw new AssertionError("not within 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void stop() {
		server.stop();
	}
}
