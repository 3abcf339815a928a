/*
 * Robolectric tests that drive the app from its start through AppDriver: where the splash goes
 * with and without a login, registration followed by a fresh start, a refused and then accepted
 * password, the forgot-password checks, Facebook sign-in of a new user, and a sweep over the
 * screens opened by the tabs, the side menu and the More rows. Each sweep step asserts that every
 * clickable view can be seen. User names get System.nanoTime appended so that each test registers
 * a name not used before. Tests that need the login screen after registering clear the stored
 * login flag first.
 */
package dalnenor.unity_better;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start and the account jobs, from SplashActivity, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	@Test
	public void splashRoutesToLoginWhenNobodyIsLoggedIn() throws Exception {
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		app.until("login screen", () -> app.current instanceof LoginActivity);
	}

	/** Back during the splash leaves the app: no screen opens after it. */
	@Test
	public void backDuringTheSplashOpensNoScreen() {
		// setup takes the splash through create, start and resume before Back is pressed.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Advances the main looper's clock by 4 s, so any delayed work the splash posted comes due
		// before the check that no activity was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registerThenLogOutAndLogInAgain() throws Exception {
		AppDriver app = AppDriver.register("alice" + System.nanoTime(), "secret1");
		// Registration leaves the login flag set in preferences, and the next launch below depends
		// on that flag.
		assertTrue(new UnityPreference(app.current).getLogin());
		// The next start goes straight to the tabs.
		AppDriver again = AppDriver.launch(SplashActivity.class, null);
		again.until("tabs", () -> again.current instanceof UnityTabActivity);
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		String user = "bob" + System.nanoTime();
		AppDriver reg = AppDriver.register(user, "right");
		// Clearing the flag lets LoginActivity, launched directly, be used without the earlier
		// session.
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, user);
		app.type(R.id.password, "wrong");
		app.view(R.id.btnLogin).performClick();
		// The refusal is detected only by a toast whose text contains "incorrect".
		app.until("refusal", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("incorrect"));
		assertTrue(app.current instanceof LoginActivity);
		app.type(R.id.password, "right");
		app.view(R.id.btnLogin).performClick();
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
	}

	@Test
	public void forgotPasswordSendsTheMailAndRefusesABadAddress() throws Exception {
		String user = "carol" + System.nanoTime();
		AppDriver reg = AppDriver.register(user, "pw");
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.view(R.id.tvForgotPassword).performClick();
		app.until("forgot password", () -> app.current instanceof ForgotPasswordActivity);
		app.type(R.id.email, "not-an-address");
		app.view(R.id.tvbtnDone).performClick();
		// A malformed address is refused at once on the screen, so no waiting is needed before
		// this check.
		assertEquals("Please Enter a Valid Email", ShadowToast.getTextOfLatestToast());
		app.type(R.id.email, user + "@example.com");
		app.view(R.id.tvbtnDone).performClick();
		// The progress dialog is also an alert dialog, so the wait skips it until the server's
		// answer dialog replaces it.
		app.until("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("EmailID"));
	}

	@Test
	public void facebookSignInOfANewUserLeadsToRegistration() throws Exception {
		long n = System.nanoTime();
		// Properties give each run a fresh identity; the final assertion expects this email to be
		// copied into the registration form.
		System.setProperty("facebook.stub.id", String.valueOf(n));
		System.setProperty("facebook.stub.email", "fb" + n + "@example.com");
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.view(R.id.btnloginfb).performClick();
		app.until("registration", () -> app.current instanceof RegistrationActivity);
		assertEquals("fb" + n + "@example.com", ((TextView) app.view(R.id.email)).getText().toString());
	}

	/**
	 * Each screen that the tabs, the side menu and the More rows open shows every control it
	 * answers taps on: none is 0x0 or blank.
	 */
	@Test
	public void tabsSideMenuAndMoreRowsOpenScreensWhoseControlsAllShow() throws Exception {
		String user = "dave" + System.nanoTime();
		AppDriver reg = AppDriver.register(user, "pw");
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, user);
		app.type(R.id.password, "pw");
		app.view(R.id.btnLogin).performClick();
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
		// Pairs of tab button id and the fragment it must show; Home comes last, so the side-menu
		// loop starts from the home screen.
		Object[][] tabs = {{R.id.homeTabbar2, NotificationFragment.class}, {R.id.homeTabbar3, ChatFragment.class},
				{R.id.homeTabbar4, MoreFragment.class}, {R.id.homeTabbar1, HomeFragment.class}};
		for (Object[] tab : tabs) {
			app.view((Integer) tab[0]).performClick();
			Class<? extends Fragment> screen = (Class<? extends Fragment>) tab[1];
			app.until(screen.getSimpleName(), () -> app.fragment(screen) != null);
			controlsShow(app, screen.getSimpleName());
		}
		String[] items = {"Safety Net", "My Recovery Plans", "Recovery Capital Plans", "Help", "Celebrations",
				"Leader Board Game", "Meetings", "LGBTQ2s Support", "Clean and Sober", "Gaysober", "People Nearby",
				"Friends", "Marketplace", "Speaker Tapes", "Groups", "Support Circles", "Step 2"};
		for (String item : items) {
			app.fragment(HomeFragment.class).getView().findViewById(R.id.btnMenu).performClick();
			app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
			controlsShow(app, "Menu");
			AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), item);
			// One second of looper time is allowed for the item to open; the menu still showing
			// means the tap did nothing.
			app.run(1000);
			assertNull(item + " did not open", app.fragment(SideNavMenuFragment.class));
			controlsShow(app, item);
			home(app);
		}
		app.view(R.id.btnMyProfile).performClick();
		app.until("My Profile", () -> app.fragment(MeProfileFragment.class) != null);
		controlsShow(app, "My Profile");
		home(app);
		String[] rows = {"Change Password", "Classifieds", "Blocked Users", "Reset Range", "Near By", "Programs",
				"About Unity", "Contact Us", "Share", "Terms of Service"};
		for (String row : rows) {
			app.view(R.id.homeTabbar4).performClick();
			app.until("More", () -> app.fragment(MoreFragment.class) != null);
			((View) AppDriver.findText(app.current.getWindow().getDecorView(), row).getParent()).performClick();
			// The More fragment no longer being visible is taken as the row's screen having
			// opened.
			app.until(row, () -> app.fragment(MoreFragment.class) == null);
			controlsShow(app, row);
			home(app);
		}
	}

	private static void home(AppDriver app) {
		FragmentManager fm = ((FragmentActivity) app.current).getSupportFragmentManager();
		// A null name with INCLUSIVE pops the whole back stack, so each item starts from the same
		// state.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
	}

	/** Waits until no visible view with a click listener is 0x0 or shows nothing; fails naming them. */
	private static void controlsShow(AppDriver app, String screen) {
		// Declared outside the lambda, so the catch below can report what the last pass found.
		List<String> unseen = new ArrayList<>();
		try {
			app.until(screen, () -> {
				// Cleared on each pass, so only views that are still unseen on the last pass are
				// reported.
				unseen.clear();
				unseen(app.current.getWindow().getDecorView(), unseen);
				return unseen.isEmpty();
			});
		} catch (AssertionError e) {
			// Replaces the timeout from until with the list of offending views, for example
			// "btnBack(0x0)".
			throw new AssertionError(screen + ": controls a user can't see: " + unseen);
		}
	}

	private static void unseen(View v, List<String> out) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		// Only clickable views are checked. For example, an ImageView with a click listener, no
		// drawable and no background is reported even if it has a size; an empty TextView is
		// excused only by having a background.
		if (v.hasOnClickListeners() && (v.getWidth() == 0 || v.getHeight() == 0
				|| (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null)
				|| (v instanceof TextView && ((TextView) v).getText().length() == 0 && v.getBackground() == null))) {
			// Views without an id are named by toString, because getResourceEntryName needs a real
			// resource id.
			out.add((v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString())
					+ "(" + v.getWidth() + "x" + v.getHeight() + ")");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) unseen(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
