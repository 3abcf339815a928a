package dalnenor.unity_better;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.more.ChangePasswordFragment;
import dalnenor.unity_better.more.ContactsUsFragment;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.more.ProgramsFragment;
import dalnenor.unity_better.more.ResetRangeFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens and the More tab's jobs, from a registered user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMoreTest {

	@Test
	public void changePasswordThenLogOutAndLogInWithTheNewOne() throws Exception {
		String user = "carol" + System.nanoTime();
		AppDriver app = more(AppDriver.register(user, "first1"));
		app.view(R.id.rlChangePass).performClick();
		app.until("change password", () -> app.fragment(ChangePasswordFragment.class) != null);
		app.type(R.id.name, user);
		app.type(R.id.email, user + "@example.com");
		app.type(R.id.password, "first1");
		app.type(R.id.confirmPassword, "second2");
		app.view(R.id.tvbtnDone).performClick();
		ok(app, "Password changed successfully");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);

		app.view(R.id.rlLogout).performClick();
		ok(app, "Are you sure, you want to exit from Better?");
		app.until("login screen", () -> app.current instanceof LoginActivity);
		assertFalse(new UnityPreference(app.current).getLogin());
		app.type(R.id.username, user);
		app.type(R.id.password, "first1");
		app.view(R.id.btnLogin).performClick();
		app.until("refusal of the old password", () -> "Username or Password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
		app.type(R.id.password, "second2");
		app.view(R.id.btnLogin).performClick();
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
	}

	@Test
	public void changePasswordRefusesAnEmptyFieldAndAWrongOldPassword() throws Exception {
		String user = "dave" + System.nanoTime();
		AppDriver app = more(AppDriver.register(user, "first1"));
		app.view(R.id.rlChangePass).performClick();
		app.until("change password", () -> app.fragment(ChangePasswordFragment.class) != null);
		app.type(R.id.name, user);
		app.type(R.id.email, user + "@example.com");
		app.view(R.id.tvbtnDone).performClick();
		assertEquals("Please enter Old Password", ShadowToast.getTextOfLatestToast());
		app.type(R.id.password, "wrong");
		app.type(R.id.confirmPassword, "second2");
		app.view(R.id.tvbtnDone).performClick();
		app.until("refusal", () -> "Old password does not match".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(app.fragment(ChangePasswordFragment.class));
	}

	@Test
	public void searchRangeIsSavedAndShownNextTime() throws Exception {
		AppDriver app = more(AppDriver.register("erin" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlResetRange).performClick();
		app.until("range", () -> app.fragment(ResetRangeFragment.class) != null);
		assertEquals("7500", ((TextView) app.view(R.id.tvRange)).getText().toString());
		((SeekBar) app.view(R.id.sbRange)).setProgress(40);
		app.view(R.id.tvbtnDone).performClick();
		ok(app, "Range has been updated successfully.");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
		assertEquals("40", new UnityPreference(app.current).getUserRange());
		app.view(R.id.rlResetRange).performClick();
		app.until("range", () -> app.fragment(ResetRangeFragment.class) != null);
		assertEquals("40", ((TextView) app.view(R.id.tvRange)).getText().toString());
	}

	@Test
	public void contactUsSendsTheMessageButNotAnEmptyOne() throws Exception {
		AppDriver app = more(AppDriver.register("fay" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlContactsUs).performClick();
		app.until("contact us", () -> app.fragment(ContactsUsFragment.class) != null);
		app.type(R.id.editText1, "   ");
		app.view(R.id.tvbtnDone).performClick();
		assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
		app.type(R.id.editText1, "The meeting list is great, thank you.");
		app.view(R.id.tvbtnDone).performClick();
		ok(app, "Message has been sent successfully.");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
	}

	@Test
	public void programsLoadTheirSecondPageAndOpenAPage() throws Exception {
		AppDriver app = more(AppDriver.register("gus" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlPrograms).performClick();
		// Twelve programs at ten a page: the last row of the first page asks for the second.
		String coaching = "http://www.recovery-group.example/programs/coaching";
		app.until("second page listed", () -> app.fragment(ProgramsFragment.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), coaching) != null);
		AppDriver.clickText(app.current.getWindow().getDecorView(), coaching);
		app.until("the page", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("Recovery Coaching", ((TextView) app.view(R.id.tvTitle)).getText().toString());
		assertEquals(coaching,
				shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
		app.view(R.id.btnBack).performClick();
		app.until("programs again", () -> app.fragment(ProgramsFragment.class) != null);
	}

	@Test
	public void aboutAndTermsShowTheirAssetPages() throws Exception {
		AppDriver app = more(AppDriver.register("hal" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlAboutUnity).performClick();
		app.until("about", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("file:///android_asset/about_unity.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
		app.view(R.id.btnBack).performClick();
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
		app.view(R.id.rlTOS).performClick();
		app.until("terms", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("file:///android_asset/tnc_new.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
	}

	// ---- helpers

	/** Opens the More tab. */
	private static AppDriver more(AppDriver app) {
		app.view(R.id.homeTabbar4).performClick();
		app.until("More tab", () -> app.fragment(MoreFragment.class) != null);
		return app;
	}

	/** Waits for an alert with the message and presses its first button (OK, Yes). */
	private static void ok(AppDriver app, String message) {
		app.until("alert " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
