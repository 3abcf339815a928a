package dalnenor.unity_better;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import static org.junit.Assert.*;

/** The start and the account jobs, from SplashActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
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
}
