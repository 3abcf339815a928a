package dalnenor.unity_better;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.app.Service;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import dalnenor.unity_better.webservices.NetworkManager;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app under Robolectric against the stand-in server. It starts an activity,
 * runs the main looper (with the app's background tasks on their own threads) and follows each
 * activity and service the app starts, as the system would.
 */
public class AppDriver {
	public Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	/** The services the app started, the latest first. */
	public final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/**
	 * Retrofit picks its platform once, by java.vm.name: only on "Dalvik" does it hand callbacks to
	 * the main thread, as on a device. The name is set just while its Platform class initializes,
	 * since OkHttp reads it too (and would then take the device's TLS classes).
	 */
	static {
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try {
			Class.forName("retrofit2.Platform", true, AppDriver.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		} finally {
			System.setProperty("java.vm.name", vm);
		}
	}

	public static AppDriver launch(Class<? extends Activity> cls, Intent intent) throws Exception {
		StubServer.start();
		AppDriver d = new AppDriver();
		d.open(cls, intent == null ? new Intent() : intent);
		return d;
	}

	private void open(Class<? extends Activity> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
	}

	/** Runs the looper for the given time of the app's clock, following started activities. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			step();
		}
	}

	/**
	 * Turns the device once the app's requests are answered but before their answers reach the
	 * main looper: the current activity is recreated, as on a configuration change.
	 */
	public void rotateBeforeTheAnswer() {
		long end = System.currentTimeMillis() + 20000;
		while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				&& System.currentTimeMillis() < end) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ActivityController<? extends Activity> c = controllers.get(controllers.size() - 1);
		c.recreate();
		current = c.get();
	}

	/** Runs until the condition holds; fails after 20 s of real time. */
	public void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen: " + describe());
			}
			step();
		}
	}

	/**
	 * Called by AppTestRunner after each test: runs what is due on the main looper until the app's
	 * requests (AsyncTask's pool, OkHttp's calls) are answered, so that no late answer reaches the
	 * next test (the looper and the app's singletons outlive a test here). At most 10 s.
	 */
	public static void drain() {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
					|| !shadowOf(Looper.getMainLooper()).isIdle()
					|| Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
			quiet = busy ? 0 : quiet + 1;
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			try {
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				if (Activity.class.isAssignableFrom(cls)) {
					open(cls.asSubclass(Activity.class), next);
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && service.getComponent() != null) {
			try {
				Class<?> cls = Class.forName(service.getComponent().getClassName());
				startService(cls.asSubclass(Service.class), service);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		// A finished activity gives the screen back to the one below it, which the system pauses
		// and resumes around it.
		int below = controllers.size() - 2;
		while (below >= 0 && controllers.get(below).get().isFinishing()) below--;
		if (current.isFinishing() && below >= 0) {
			ActivityController<? extends Activity> back = controllers.get(below);
			controllers.subList(below + 1, controllers.size()).clear();
			back.pause().resume();
			current = back.get();
		}
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A running service gets the new start; one that is not running (or stopped itself) is created. */
	private void startService(Class<? extends Service> cls, Intent intent) {
		for (ServiceController<? extends Service> c : services) {
			if (cls.isInstance(c.get()) && !shadowOf(c.get()).isStoppedBySelf()) {
				c.withIntent(intent).startCommand(0, services.size() + 1);
				return;
			}
		}
		services.add(0, Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
	}

	/** The fragment shown with the given tag or class name in the current activity, or null. */
	public Fragment fragment(Class<? extends Fragment> cls) {
		if (!(current instanceof FragmentActivity)) return null;
		for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isVisible()) return f;
		}
		return null;
	}

	public <T extends View> T view(int id) {
		return current.findViewById(id);
	}

	/** The activity, its visible fragments and its visible texts. */
	public String describe() {
		StringBuilder sb = new StringBuilder(current.getClass().getSimpleName());
		if (current instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) sb.append(" > ").append(f.getClass().getSimpleName());
			}
		}
		List<String> texts = new ArrayList<>();
		texts(current.getWindow().getDecorView(), texts);
		return sb.append(" ").append(texts).toString();
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
		}
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public static void clickText(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no view with text " + text, v);
		v.performClick();
	}

	public static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * A web-service call as another device makes it, through the app's own network layer, to the
	 * stand-in server (started if it is not yet running).
	 */
	public static JSONObject call(String url, String... fieldsAndValues) throws Exception {
		StubServer.start();
		List<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(fieldsAndValues[i], fieldsAndValues[i + 1]));
		}
		return new JSONObject(NetworkManager.networkHitForUser(url, pairs));
	}

	/** Registers a new user through RegistrationActivity, opened from the login screen; ends on the tabs. */
	public static AppDriver register(String name, String password) throws Exception {
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		app.until("login screen", () -> app.current instanceof LoginActivity);
		app.view(R.id.tvRegister).performClick();
		app.until("registration", () -> app.current instanceof RegistrationActivity);
		app.type(R.id.name, name);
		app.type(R.id.email, name + "@example.com");
		app.type(R.id.confirmEmail, name + "@example.com");
		app.type(R.id.password, password);
		app.type(R.id.confirmPassword, password);
		for (int id : new int[]{R.id.rlDob, R.id.rlrecoveryDob}) {
			app.view(id).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			clickText(picker.getWindow().getDecorView(), "Done");
		}
		((CheckBox) app.view(R.id.termsConditions)).setChecked(true);
		app.view(R.id.registration).performClick();
		app.until("tabs after registration", () -> app.current instanceof UnityTabActivity);
		return app;
	}
}
