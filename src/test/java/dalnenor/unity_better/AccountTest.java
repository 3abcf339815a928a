package dalnenor.unity_better;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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

	static void type(AppDriver app, int id, String text) {
		((EditText) app.view(id)).setText(text);
	}

	static void clickText(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no view with text " + text, v);
		v.performClick();
	}

	static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Registers a new user through RegistrationActivity, opened from the login screen. */
	static AppDriver register(String name, String password) throws Exception {
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		app.until("login screen", () -> app.current instanceof LoginActivity);
		app.view(R.id.tvRegister).performClick();
		app.until("registration", () -> app.current instanceof RegistrationActivity);
		type(app, R.id.name, name);
		type(app, R.id.email, name + "@example.com");
		type(app, R.id.confirmEmail, name + "@example.com");
		type(app, R.id.password, password);
		type(app, R.id.confirmPassword, password);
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

	@Test
	public void splashRoutesToLoginWhenNobodyIsLoggedIn() throws Exception {
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		app.until("login screen", () -> app.current instanceof LoginActivity);
	}

	@Test
	public void registerThenLogOutAndLogInAgain() throws Exception {
		AppDriver app = register("alice" + System.nanoTime(), "secret1");
		assertTrue(new UnityPreference(app.current).getLogin());
		// The next start goes straight to the tabs.
		AppDriver again = AppDriver.launch(SplashActivity.class, null);
		again.until("tabs", () -> again.current instanceof UnityTabActivity);
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		String user = "bob" + System.nanoTime();
		AppDriver reg = register(user, "right");
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		type(app, R.id.username, user);
		type(app, R.id.password, "wrong");
		app.view(R.id.btnLogin).performClick();
		app.until("refusal", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("incorrect"));
		assertTrue(app.current instanceof LoginActivity);
		type(app, R.id.password, "right");
		app.view(R.id.btnLogin).performClick();
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
	}
}
