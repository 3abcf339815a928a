package dalnenor.unity_better;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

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

	@Test
	public void registerThenLogOutAndLogInAgain() throws Exception {
		AppDriver app = AppDriver.register("alice" + System.nanoTime(), "secret1");
		assertTrue(new UnityPreference(app.current).getLogin());
		// The next start goes straight to the tabs.
		AppDriver again = AppDriver.launch(SplashActivity.class, null);
		again.until("tabs", () -> again.current instanceof UnityTabActivity);
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		String user = "bob" + System.nanoTime();
		AppDriver reg = AppDriver.register(user, "right");
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, user);
		app.type(R.id.password, "wrong");
		app.view(R.id.btnLogin).performClick();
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
		assertEquals("Please Enter a Valid Email", ShadowToast.getTextOfLatestToast());
		app.type(R.id.email, user + "@example.com");
		app.view(R.id.tvbtnDone).performClick();
		app.until("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("EmailID"));
	}

	@Test
	public void facebookSignInOfANewUserLeadsToRegistration() throws Exception {
		long n = System.nanoTime();
		System.setProperty("facebook.stub.id", String.valueOf(n));
		System.setProperty("facebook.stub.email", "fb" + n + "@example.com");
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.view(R.id.btnloginfb).performClick();
		app.until("registration", () -> app.current instanceof RegistrationActivity);
		assertEquals("fb" + n + "@example.com", ((TextView) app.view(R.id.email)).getText().toString());
	}

	@Test
	public void tabsShowTheirScreensAndTheSideMenuOpensEachOfItsScreens() throws Exception {
		String user = "dave" + System.nanoTime();
		AppDriver reg = AppDriver.register(user, "pw");
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, user);
		app.type(R.id.password, "pw");
		app.view(R.id.btnLogin).performClick();
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
		Object[][] tabs = {{R.id.homeTabbar2, NotificationFragment.class}, {R.id.homeTabbar3, ChatFragment.class},
				{R.id.homeTabbar4, MoreFragment.class}, {R.id.homeTabbar1, HomeFragment.class}};
		for (Object[] tab : tabs) {
			app.view((Integer) tab[0]).performClick();
			Class<? extends Fragment> screen = (Class<? extends Fragment>) tab[1];
			app.until(screen.getSimpleName(), () -> app.fragment(screen) != null);
		}
		String[] items = {"Safety Net", "My Recovery Plans", "Recovery Capital Plans", "Help", "Celebrations",
				"Leader Board Game", "Meetings", "LGBTQ2s Support", "Clean and Sober", "Gaysober", "People Nearby",
				"Friends", "Marketplace", "Speaker Tapes", "Groups", "Step 2"};
		for (String item : items) {
			app.fragment(HomeFragment.class).getView().findViewById(R.id.btnMenu).performClick();
			app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
			AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), item);
			app.run(1000);
			assertNull(item + " did not open", app.fragment(SideNavMenuFragment.class));
			FragmentManager fm = ((FragmentActivity) app.current).getSupportFragmentManager();
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			app.view(R.id.homeTabbar1).performClick();
			app.until("home", () -> app.fragment(HomeFragment.class) != null);
		}
	}
}
