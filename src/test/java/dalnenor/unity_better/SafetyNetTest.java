/*
 * Robolectric end-to-end tests of the safety net: each test registers a new user, walks the
 * screens by clicking views and waiting on conditions, and checks both what the screens show and
 * what the server records as texted to the contact's number. The helpers build on one another:
 * openSafetyNet, acceptTerms, wizardToCode, verifyToCompletion, safetyNetWithContact and
 * checkInWaitingFor. Each test starts from the deepest state it needs by calling one of them.
 * Verification codes are never predicted: code() reads the latest text sent to the number and
 * takes its last four characters. Every test uses fresh numbers from uniqueNumber(), so texts from
 * earlier runs cannot match.
 */
package dalnenor.unity_better;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melnodor.CountryCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalnenor.unity_better.firebase.NotificationMessagingService;
import dalnenor.unity_better.home.safetynet.SafetyNetCheckAvaFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetContactsListFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetLocationFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetPickLocationFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetSendAlertFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.GetUserContact;
import dalnenor.unity_better.home.safetynet.welcomescreens.W1SafetyNetConfgFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.W2SafetyNetTCFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.W3SafetyNetAddContactFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.W4SafetyNetOTPFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.W5SafetyNetCompleteConfigFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddSafetyNetUserAsync;
import dalnenor.unity_better.webservices.AddUserDrugCycleAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.DeleteSafetyNetUserApiAsync;
import dalnenor.unity_better.webservices.UpdateUserDrugCycleAsync;
import dalnenor.unity_better.webservices.VerifyOTPAsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safety net from the side menu, against the stand-in server: the setup
 * wizard, the contact list and the check-in run with its confirmation push and countdown.
 */
@RunWith(AppTestRunner.class)
public class SafetyNetTest {

	/**
	 * Runs before every test and sets the shadowed TelephonyManager's network country to "us", so
	 * each screen and number lookup in the test sees the same country.
	 */
	@Before
	public void phoneInTheUnitedStates() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("us");
	}

	/**
	 * Full wizard for one contact: after the code is verified, the completion screen names the
	 * contact, and Continue lands on the safety net with its start-time panel visible.
	 */
	@Test
	public void wizardTakesTheUserFromTheTermsToAVerifiedContact() throws Exception {
		// A fresh number, so every text the server holds for it comes from this test.
		String number = uniqueNumber();
		AppDriver app = wizardToCode("Ann", number);
		verifyToCompletion(app, number);
		assertEquals("Ann has been successfully added to your Safety Net.",
				((TextView) app.view(R.id.tv_msg_added_to_saftynet)).getText().toString());
		// Continue on the completion screen is what replaces the wizard with the safety net
		// fragment.
		app.view(R.id.btnContinue).performClick();
		app.until("safety net start screen", () -> app.fragment(SafetyNetFragment.class) != null);
		assertEquals(View.VISIBLE, app.view(R.id.llStartTimeScreen).getVisibility());
	}

	/** Back from the completion screen opens the menu, and back from the menu leaves it, not for the code screen. */
	@Test
	public void backFromTheCompletionScreenAndThenFromTheMenuLeavesTheWizard() throws Exception {
		String number = uniqueNumber();
		AppDriver app = wizardToCode("Eve", number);
		verifyToCompletion(app, number);
		app.view(R.id.btnBack).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		((FragmentActivity) app.current).getOnBackPressedDispatcher().onBackPressed();
		app.until("the menu closed", () -> app.fragment(SideNavMenuFragment.class) == null);
		// Gives any queued navigation half a second to run, so a late return to the code screen
		// would be caught by the asserts below.
		app.run(500);
		assertNull(app.fragment(W4SafetyNetOTPFragment.class));
		assertNull(app.fragment(SideNavMenuFragment.class));
	}

	/** Terms that fit on a tall screen need no scrolling to be accepted. */
	@Test
	@Config(qualifiers = "h6000dp")
	public void termsThatFitOnTheScreenAreAcceptedWithoutScrolling() throws Exception {
		// Runs with the 6000dp-tall qualifier, so the terms are laid out fully on screen.
		AppDriver app = openSafetyNet();
		app.until("welcome", () -> app.fragment(W1SafetyNetConfgFragment.class) != null);
		app.view(R.id.btnconfigure).performClick();
		app.until("terms", () -> app.fragment(W2SafetyNetTCFragment.class) != null);
		// All four checkboxes must be ticked before accepting, as in acceptTerms.
		for (int id : new int[]{R.id.checked1, R.id.checked2, R.id.checked3, R.id.checked4}) app.view(id).performClick();
		app.run(200);
		// Proves the content cannot scroll down, so acceptance here can only come from the fit and
		// not from a scroll.
		assertFalse(app.view(R.id.scrollview).canScrollVertically(1));
		app.view(R.id.btnAcceptAndContinue).performClick();
		app.until("own number", () -> app.fragment(GetUserContact.class) != null);
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		String number = uniqueNumber();
		AppDriver app = wizardToCode("Ben", number);
		String code = code(app, number);
		// Picks a code that surely differs from the real one: "0000" unless the sent code is
		// "0000", then "1111".
		typeCode(app, code.equals("0000") ? "1111" : "0000");
		app.view(R.id.btnVerify).performClick();
		// The screen refuses the code with a toast and stays on the code step, which the next line
		// checks.
		app.until("refusal", () -> "Please enter a valid OTP.".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(app.fragment(W4SafetyNetOTPFragment.class));
		// The server refuses a wrong code too, and the task reports it as an error.
		List<String> errors = new ArrayList<>();
		// The user id comes from the preferences of the current activity and is passed to the task
		// as a string.
		String userId = "" + new UnityPreference(app.current).getUserId();
		// Calls the task directly with a five-digit code against the newest contact; results is
		// null because only the error path is expected.
		new VerifyOTPAsync(listener(null, errors), app.current).execute(userId, "99999", "" + lastContactId(app, userId));
		app.until("server refusal", () -> !errors.isEmpty());
		// The task hands the server's refusal text to onError unchanged.
		assertEquals("Invalid OTP", errors.get(0));
	}

	@Test
	public void contactListShowsVerifiedContactsAndDeletesOne() throws Exception {
		String first = uniqueNumber();
		AppDriver app = safetyNetWithContact("Cara", first);
		app.view(R.id.tvContactsList).performClick();
		app.until("Cara listed", () -> row(app, "Cara") != null);
		// A verified contact's status column reads "delete", which is also the control that
		// removes it.
		assertEquals("delete", ((TextView) row(app, "Cara").findViewById(R.id.tv_contact_status)).getText().toString());

		// A second contact through the add dialog and its code dialog.
		String second = uniqueNumber();
		app.view(R.id.tv_add_contact).performClick();
		// The add dialog is the newest dialog right after the click, so it is taken before
		// anything else opens.
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.etName)).setText("Dan");
		((EditText) add.findViewById(R.id.etmobilenumber)).setText(second);
		add.findViewById(R.id.btnnext).performClick();
		// The code dialog is recognised by its first digit box, and by showing, since it becomes
		// the newest dialog only after the server has sent the code.
		app.until("code dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_1) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		String code = code(app, second);
		int[] boxes = {R.id.ed_1, R.id.ed_2, R.id.ed_3, R.id.ed_4};
		// One digit per box: a code "4821" puts "4", "8", "2" and "1" into ed_1 to ed_4.
		for (int i = 0; i < 4; i++) ((EditText) codeDialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		codeDialog.findViewById(R.id.btnVerify).performClick();
		// The new contact counts as verified only when its row exists and its status has turned to
		// "delete".
		app.until("Dan verified", () -> row(app, "Dan") != null
				&& "delete".equals(((TextView) row(app, "Dan").findViewById(R.id.tv_contact_status)).getText().toString()));

		row(app, "Cara").findViewById(R.id.tv_contact_status).performClick();
		// Clicking the status asks for confirmation in an AlertDialog; the positive button
		// confirms the deletion.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("Cara removed", () -> row(app, "Cara") == null && row(app, "Dan") != null);
		// One adapter item left proves the deletion removed exactly one row.
		assertEquals(1, ((RecyclerView) app.view(R.id.rv_contactlist)).getAdapter().getItemCount());
	}

	@Test
	public void backArrowsOfTheCodeScreenAndOfTheContactList() throws Exception {
		String number = uniqueNumber();
		AppDriver app = wizardToCode("Kai", number);
		// Back from the code screen to the contact's form, which sends a new code.
		app.view(R.id.btnBack).performClick();
		app.until("add contact again", () -> app.fragment(W3SafetyNetAddContactFragment.class) != null);
		app.type(R.id.etName, "Kai");
		app.type(R.id.etmobilenumber, number);
		app.view(R.id.btnnext).performClick();
		app.until("code screen again", () -> app.fragment(W4SafetyNetOTPFragment.class) != null);
		// verifyToCompletion reads the latest text, so it uses the code sent by the second Next
		// and not the first.
		verifyToCompletion(app, number);
		app.view(R.id.btnContinue).performClick();
		app.until("safety net", () -> app.fragment(SafetyNetFragment.class) != null);

		// Back from the contact list to the start screen.
		app.view(R.id.tvContactsList).performClick();
		app.until("Kai listed", () -> row(app, "Kai") != null);
		// The contact list's own back arrow, checked to return to the start screen rather than to
		// the wizard.
		app.view(R.id.btnBack).performClick();
		app.until("start screen again", () -> app.fragment(SafetyNetContactsListFragment.class) == null
				&& app.fragment(SafetyNetFragment.class) != null && app.view(R.id.llStartTimeScreen).getVisibility() == View.VISIBLE);
	}

	/**
	 * A check-in confirmed by the contact, then the countdown: start, a two-minute extension and
	 * stop, each texted to the contact.
	 */
	@Test
	public void checkInSendsToAVerifiedContactAndRunsTheCountdown() throws Exception {
		String number = uniqueNumber();
		AppDriver app = checkInWaitingFor("Eve", number);
		// The contact's reply arrives only as a push, which the test delivers itself.
		confirmationPush(app);
		app.until("confirmed", () -> ((TextView) app.view(R.id.maintext)).getText().toString().equals("Eve is available in the city"));
		app.view(R.id.btnContinue).performClick();
		app.until("countdown screen", () -> app.fragment(SafetyNetFragment.class) != null
				&& app.view(R.id.llStopTimeScreen).getVisibility() == View.VISIBLE);
		TextView button = app.view(R.id.btnStop);
		TextView clock = app.view(R.id.tv_sixty_sec);
		// The first click starts the countdown, and the same button then reads "stop".
		button.performClick();
		assertEquals("stop", button.getText().toString());
		app.run(2000);
		// Two seconds into the sixty-second countdown, the clock reads 0:58, so its text starts
		// with "0:5".
		assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("0:5"));
		app.view(R.id.tv_two_min).performClick();
		app.run(1000);
		// After the two-minute extension and one more second, the clock shows two minutes and
		// fifty-odd seconds, hence the "2:5" prefix.
		assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("2:5"));
		// Once the countdown has been extended, the three-minute option is disabled.
		assertFalse(app.view(R.id.tv_three_min).isEnabled());
		button.performClick();
		// The second click stops the check-in and disables the button.
		assertFalse(button.isEnabled());
		// The server lists the events in the order sent; the "request" comes from the contact
		// choice in checkInWaitingFor.
		app.until("start, extend and stop texted to Eve",
				() -> types(app, number).equals(List.of("request", "start", "extend", "stop")));
	}

	@Test
	public void countdownThatRunsOutAlertsTheContactAndRingsTheAlarm() throws Exception {
		String number = uniqueNumber();
		AppDriver app = checkInWaitingFor("Fay", number);
		confirmationPush(app);
		app.until("confirmed", () -> app.view(R.id.btnContinue).getVisibility() == View.VISIBLE);
		app.view(R.id.btnContinue).performClick();
		app.until("countdown screen", () -> app.fragment(SafetyNetFragment.class) != null
				&& app.view(R.id.llStopTimeScreen).getVisibility() == View.VISIBLE);
		// The alarm is res/raw/alarm, three seconds long, played by AudioPlayer.
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created from here on, so the alarm's player can be found
		// after the countdown runs out.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// ShadowMediaPlayer needs media info registered for a data source before it can be
		// prepared; this registers the alarm resource's URI with a 3000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.current.getPackageName() + "/" + R.raw.alarm),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		app.view(R.id.btnStop).performClick();
		// Idles the main looper for 61 seconds, one past the sixty-second countdown, so it runs
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		app.until("alert texted to Fay", () -> types(app, number).equals(List.of("request", "start", "alert")));
		// The newest player created is taken as the alarm.
		MediaPlayer alarm = players.get(players.size() - 1);
		// The alarm must be both playing and looping until the user acts.
		assertTrue(alarm.isPlaying());
		assertTrue(alarm.isLooping());
		// Stop silences the alarm and tells the contact.
		app.view(R.id.btnStop).performClick();
		// END is the shadow's state after the player has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
		app.until("stop texted to Fay", () -> types(app, number).equals(List.of("request", "start", "alert", "stop")));
	}

	@Test
	public void withoutConfirmationTheScreenOffersAnotherContact() throws Exception {
		AppDriver app = checkInWaitingFor("Gus", uniqueNumber());
		// No confirmation push is sent; 121 seconds of idling passes the wait for the contact.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		// The offer is recognised by its OK button, on the newest dialog, while it shows.
		app.until("offer of another contact", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_btn) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Gus took longer than usual to confirm his availability.",
				((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
		// OK takes the user back to choosing a contact.
		offer.findViewById(R.id.tv_ok_btn).performClick();
		app.until("contact choice again", () -> app.fragment(SafetyNetSendAlertFragment.class) != null);
	}

	@Test
	public void anEmptyNameOrNumberIsRefused() throws Exception {
		AppDriver app = openSafetyNet();
		acceptTerms(app);
		// Next with the user's own number left empty.
		app.view(R.id.btnnext).performClick();
		app.run(500);
		// With no number, the user's own-number screen stays.
		assertNotNull("no number: stays", app.fragment(GetUserContact.class));
		// Once a number is typed, Next moves on to adding a contact.
		app.type(R.id.etmobilenumber, uniqueNumber());
		app.view(R.id.btnnext).performClick();
		app.until("add contact", () -> app.fragment(W3SafetyNetAddContactFragment.class) != null);
		String number = uniqueNumber();
		app.type(R.id.etmobilenumber, number);
		// First a number with no name, then a name with the number cleared; both attempts must
		// stay on the form.
		app.view(R.id.btnnext).performClick();
		app.type(R.id.etName, "Hal");
		app.type(R.id.etmobilenumber, "");
		app.view(R.id.btnnext).performClick();
		app.run(500);
		assertNotNull("no name or no number: stays", app.fragment(W3SafetyNetAddContactFragment.class));
		// No text reached the typed number, so neither attempt got as far as the server.
		assertEquals(0, texts(app, number).size());
	}

	@Test
	public void refusalsOfTheServerReachTheScreensAsErrors() throws Exception {
		// The nanoTime suffix keeps the user name unique across runs.
		AppDriver app = AppDriver.register("ida" + System.nanoTime(), "secret1");
		String userId = "" + new UnityPreference(app.current).getUserId();
		List<String> results = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		// Adds a contact through the task directly, with the number prefixed "+1", and never
		// verifies it.
		new AddSafetyNetUserAsync(listener(results, errors), app.current).execute("Jo", "+1" + uniqueNumber(), userId);
		app.until("contact added", () -> !results.isEmpty());
		// Drops the first seven characters and takes the second "_"-separated field: a result
		// "success_42" gives "_42", which splits into "" and "42", so the id is "42".
		String contactId = results.get(0).substring(7).split("_")[1];
		// An id that matches none of the user's contacts, to draw a refusal.
		new DeleteSafetyNetUserApiAsync(listener(results, errors), app.current).execute(userId, "999999");
		// A drug cycle with no latitude or longitude, to draw the second refusal.
		new AddUserDrugCycleAsync(listener(results, errors), app.current).execute(userId, null, null, "", "", "", "", "");
		app.until("two refusals", () -> errors.size() == 2);
		// The two tasks run concurrently, so their errors are compared as a set, in either order.
		assertTrue(errors.toString(), errors.containsAll(List.of("Safety net contact not found", "Location is required")));
		// The same call with coordinates and an address succeeds, giving the second result.
		new AddUserDrugCycleAsync(listener(results, errors), app.current).execute(userId, "47.6", "-122.3", "", "Pike Pl", "98101", "Seattle", "");
		app.until("cycle added", () -> results.size() == 2);
		// The cycle id is the second result with "success" removed.
		String cycleId = results.get(1).replace("success", "");
		// A contact that has not given its code cannot be asked.
		new UpdateUserDrugCycleAsync(listener(results, errors), app.current).execute(cycleId, userId, contactId);
		app.until("refusal", () -> errors.size() == 3);
		assertEquals("This contact has not verified the code yet", errors.get(2));
		// The refused update added no result, so there are still the two earlier ones.
		assertEquals(2, results.size());
	}

	// ---- helpers ----

	private static String uniqueNumber() {
		// Takes the last nine digits of the nanosecond clock, so successive calls differ as the
		// clock advances.
		String t = String.valueOf(System.nanoTime());
		// Prefixed with "5", this gives ten digits: a clock of 123456789012345 gives "5789012345".
		return "5" + t.substring(t.length() - 9);
	}

	/** A new user on the tabs opens Safety Net from the side menu. */
	private static AppDriver openSafetyNet() throws Exception {
		// The nanoTime suffix keeps the user name unique.
		AppDriver app = AppDriver.register("sam" + System.nanoTime(), "secret1");
		// A new user starts on the profile; the Home tab leads to the menu.
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.view(R.id.btnMenu) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// The menu entry is found by its label text inside the menu fragment's view.
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).requireView(), "Safety Net");
		return app;
	}

	/** From the welcome screen through the terms, read to the end, to the user's own number. */
	private static void acceptTerms(AppDriver app) {
		app.until("welcome", () -> app.fragment(W1SafetyNetConfgFragment.class) != null);
		app.view(R.id.btnconfigure).performClick();
		app.until("terms", () -> app.fragment(W2SafetyNetTCFragment.class) != null);
		// All four boxes are ticked first, so the refusal below can only come from the unread
		// terms.
		for (int id : new int[]{R.id.checked1, R.id.checked2, R.id.checked3, R.id.checked4}) app.view(id).performClick();
		ScrollView terms = app.view(R.id.scrollview);
		app.view(R.id.btnAcceptAndContinue).performClick();
		// Accepting before the terms have been scrolled to the end is refused with this toast.
		assertEquals("Please read the full terms and conditions first.", ShadowToast.getTextOfLatestToast());
		// Robolectric does not draw, so the scroll's listeners are told as a drawn frame would.
		terms.scrollTo(0, terms.getChildAt(0).getHeight());
		// dispatchOnScrollChanged is a hidden ViewTreeObserver method, so it is called by
		// reflection to notify the scroll listeners.
		ReflectionHelpers.callInstanceMethod(terms.getViewTreeObserver(), "dispatchOnScrollChanged");
		// The accept button turns activated only once the listeners see the end; the message gives
		// the scroll position and height if it fails.
		assertTrue("at the end: " + terms.getScrollY() + " of " + terms.getChildAt(0).getHeight(),
				app.view(R.id.btnAcceptAndContinue).isActivated());
		app.view(R.id.btnAcceptAndContinue).performClick();
		app.until("own number", () -> app.fragment(GetUserContact.class) != null);
	}

	/** Types the code sent to the number and verifies it, ending on the completion screen. */
	private static void verifyToCompletion(AppDriver app, String number) throws Exception {
		// code() reads the latest text to the number, so it is the most recent code sent.
		typeCode(app, code(app, number));
		app.view(R.id.btnVerify).performClick();
		app.until("completion", () -> app.fragment(W5SafetyNetCompleteConfigFragment.class) != null);
	}

	/** The wizard up to the code screen for a new contact. */
	private static AppDriver wizardToCode(String name, String number) throws Exception {
		AppDriver app = openSafetyNet();
		acceptTerms(app);
		// The user's own number is a second fresh number, different from the contact's.
		app.type(R.id.etmobilenumber, uniqueNumber());
		app.view(R.id.btnnext).performClick();
		app.until("add contact", () -> app.fragment(W3SafetyNetAddContactFragment.class) != null);
		// The contact form reuses the ids of the own-number screen; name and number are typed on
		// the new fragment.
		app.type(R.id.etName, name);
		app.type(R.id.etmobilenumber, number);
		app.view(R.id.btnnext).performClick();
		app.until("code screen", () -> app.fragment(W4SafetyNetOTPFragment.class) != null);
		return app;
	}

	/** The wizard with a verified contact, ending on the safety net's start screen. */
	private static AppDriver safetyNetWithContact(String name, String number) throws Exception {
		AppDriver app = wizardToCode(name, number);
		verifyToCompletion(app, number);
		app.view(R.id.btnContinue).performClick();
		app.until("safety net", () -> app.fragment(SafetyNetFragment.class) != null);
		return app;
	}

	/**
	 * A check-in from the start screen: an address typed but not picked is refused, then one is
	 * picked, the verified contact chosen, and the screen waits for the contact's confirmation.
	 */
	private static AppDriver checkInWaitingFor(String name, String number) throws Exception {
		AppDriver app = safetyNetWithContact(name, number);
		app.view(R.id.btnStart).performClick();
		app.until("location", () -> app.fragment(SafetyNetLocationFragment.class) != null);
		// A street typed by hand, without picking a place, is refused at Continue; the toast and
		// the unchanged fragment prove it.
		app.type(R.id.etStreetName, "Pike Pl");
		app.view(R.id.btnContinue).performClick();
		assertEquals("Please select your location.", ShadowToast.getTextOfLatestToast());
		assertNotNull(app.fragment(SafetyNetLocationFragment.class));

		app.view(R.id.ll_search_location).performClick();
		app.until("picker", () -> app.fragment(SafetyNetPickLocationFragment.class) != null);
		app.type(R.id.etSearchLocation, "Pike Place Market");
		RecyclerView places = app.view(R.id.rvLocations);
		String address = "1501 Pike Pl, Seattle, WA 98101, USA";
		// The suggestions come from geocoding over the network, so the wait goes through
		// untilSlow.
		untilSlow(app, "suggestion", () -> AppDriver.findText(places, address) != null);
		AppDriver.clickText(places, address);
		// Picking a suggestion closes the picker and fills the street field in the app's own form,
		// which differs from the suggestion text.
		untilSlow(app, "picked", () -> app.fragment(SafetyNetPickLocationFragment.class) == null
				&& ((TextView) app.view(R.id.etStreetName)).getText().toString().equals("1501 Pike Place"));
		// The zip code is filled from the picked place as well.
		assertEquals("98101", ((TextView) app.view(R.id.etZipCode)).getText().toString());
		app.view(R.id.btnContinue).performClick();

		app.until("contact choice", () -> app.fragment(SafetyNetSendAlertFragment.class) != null);
		RecyclerView contacts = app.view(R.id.rv_contactlist);
		app.until(name + " listed", () -> AppDriver.findText(contacts, name) != null);
		// Only one contact exists, so the first row of the list is the verified contact.
		contacts.getChildAt(0).findViewById(R.id.rlContact).performClick();
		app.view(R.id.btnContinue).performClick();
		app.until("waiting for " + name, () -> app.fragment(SafetyNetCheckAvaFragment.class) != null
				&& app.view(R.id.llconfirm_await).getVisibility() == View.VISIBLE);
		// At this point only the "request" text has been sent to the contact.
		assertEquals(List.of("request"), types(app, number));
		return app;
	}

	/** As app.until, for the geocoding over HTTPS, whose first connection of a run can take long. */
	private static void untilSlow(AppDriver app, String what, BooleanSupplier condition) {
		// Runs app.until up to three times: the AssertionError of the first two waits is
		// swallowed, and the third is rethrown.
		for (int i = 0; ; i++) {
			try {
				app.until(what, condition);
				return;
			} catch (AssertionError e) {
				if (i == 2) throw e;
			}
		}
	}

	/** The host's part: the data message the contact's confirmation arrives as. */
	private static void confirmationPush(AppDriver app) {
		// A data-only message whose "Alert" entry carries the confirmation text.
		RemoteMessage push = new RemoteMessage.Builder("unity@fcm.googleapis.com")
				.addData("Alert", "User Confirmed the availability").build();
		// Robolectric builds the messaging service, and the test calls onMessageReceived on it
		// directly, as a delivered push would.
		Robolectric.setupService(NotificationMessagingService.class).onMessageReceived(push);
	}

	private static void typeCode(AppDriver app, String code) {
		// The wizard's code screen uses ed1 to ed4, unlike the contact list's code dialog with
		// ed_1 to ed_4.
		int[] boxes = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4};
		// One character per box, taken in order from the four-character code.
		for (int i = 0; i < 4; i++) app.type(boxes[i], code.substring(i, i + 1));
	}

	/** The row of the contact list that shows name, or null. */
	private static View row(AppDriver app, String name) {
		RecyclerView list = app.view(R.id.rv_contactlist);
		// Returns null once the contact list fragment is gone, so waits on a row's absence also
		// hold after leaving the screen.
		if (list == null || app.fragment(SafetyNetContactsListFragment.class) == null) return null;
		// Only the RecyclerView's attached children are searched, so a row scrolled out of view is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.findText(list.getChildAt(i), name) != null) return list.getChildAt(i);
		}
		return null;
	}

	/** The text messages the stand-in server has sent to a number the user typed. */
	private static JsonArray texts(AppDriver app, String number) {
		// The number as the server stores it: "+", the dial code CountryCodeUtil gives for the
		// app, then the typed digits.
		String to = "+" + CountryCodeUtil.getCountryDialCode2(app.current) + number;
		try {
			// The number is URL-encoded so that its "+" is not read as a space in the query.
			URL url = new URL("http://admin.service.example/ServiceDev/UService.asmx/GetSafetyNetTexts?To="
					+ URLEncoder.encode(to, "UTF-8"));
			try (InputStream in = url.openStream()) {
				// The response is a JSON object whose "data" array lists the texts, the oldest
				// first.
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
						.getAsJsonObject().getAsJsonArray("data");
			}
		} catch (Exception e) {
			// Any network or parsing failure fails the test as an AssertionError.
			throw new AssertionError(e);
		}
	}

	/** The code in the latest text to a number. */
	private static String code(AppDriver app, String number) {
		JsonArray texts = texts(app, number);
		// Fails with the number in the message when no text has been sent to it.
		assertTrue("no code sent to " + number, texts.size() > 0);
		String body = texts.get(texts.size() - 1).getAsJsonObject().get("Body").getAsString();
		// The code is the body's last four characters: a body ending "...code 4821" gives "4821".
		return body.substring(body.length() - 4);
	}

	/** The check-in events texted to a number, in order. */
	private static List<String> types(AppDriver app, String number) {
		List<String> types = new ArrayList<>();
		for (JsonElement t : texts(app, number)) {
			// Texts without a "Type" entry, such as the code texts, are skipped, so only check-in
			// events are listed.
			if (t.getAsJsonObject().has("Type")) types.add(t.getAsJsonObject().get("Type").getAsString());
		}
		return types;
	}

	/** The id of the user's latest contact, as GetAllSaftynetUsers gives it to the app. */
	private static int lastContactId(AppDriver app, String userId) throws Exception {
		// Lists the user's contacts as the app fetches them, with type=0.
		URL url = new URL("http://admin.service.example/ServiceDev/UService.asmx/GetAllSaftynetUsers?UserId=" + userId + "&type=0");
		try (InputStream in = url.openStream()) {
			JsonArray data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonArray("data");
			// The last element of "data" is taken as the newest contact, and its SaftyNetUserId is
			// returned.
			return data.get(data.size() - 1).getAsJsonObject().get("SaftyNetUserId").getAsInt();
		}
	}

	/**
	 * Builds a listener that records each success result and each error message; results may be
	 * null when successes are not expected.
	 */
	private static AsynTaskListener listener(List<String> results, List<String> errors) {
		return new AsynTaskListener() {
			@Override
			public void onSuccess(String result) {
				// A null results list drops successes instead of failing.
				if (results != null) results.add(result);
			}

			@Override
			public void onSuccessWithDetail(List<Object> items, String result) {
			}

			// errors is never null here, because every caller passes a list.
			@Override
			public void onError(String error) {
				errors.add(error);
			}
		};
	}
}
