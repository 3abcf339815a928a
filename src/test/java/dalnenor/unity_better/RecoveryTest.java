/*
 * Robolectric tests that drive the app through AppDriver from registration to each side-menu
 * recovery tool, then check views, dialogs, toasts and started intents. Each test first calls
 * home, which registers a fresh user and logs in; the nanoTime suffix keeps names distinct so text
 * lookups find only this test's user. openMenu then opens a tool, and the test waits on a
 * condition before asserting. questions and answer locate questionnaire rows and pick a rating
 * through ANSWERS. alert waits for a dialog with the given message text. journal runs one save,
 * read-back and clear cycle that three tests share.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.home.CelebrationFragment;
import dalnenor.unity_better.home.CleanAndSober;
import dalnenor.unity_better.home.EditProfileFragment;
import dalnenor.unity_better.home.Help12StepFragment;
import dalnenor.unity_better.home.HelpDailyJournalFragment;
import dalnenor.unity_better.home.HelpFragment;
import dalnenor.unity_better.home.HelpStep123ExFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.LeaderBoardGameFragment;
import dalnenor.unity_better.home.MyRecoveryCapitalPlansFragment;
import dalnenor.unity_better.home.MyRecoveryPlansFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recovery tools from the side menu, against the stand-in server: the
 * recovery plan questionnaire and the leader board it feeds, the recovery capital plan, the three
 * step-work journals, Clean and Sober and the celebrations.
 */
@RunWith(AppTestRunner.class)
public class RecoveryTest {
	/** The questionnaire of seed-recovery.json: ten questions, answers rated 1 to 6. */
	private static final int QUESTIONS = 10;

	/**
	 * The very tall screen lets all ten questionnaire rows be laid out at once, so questions can
	 * count ten children and answer can find a view holder for any position.
	 */
	@Test
	@Config(qualifiers = "h6000dp")
	public void questionnaireAnsweredInFullGivesItsScoreAndTheLeaderBoardShowsIt() throws Exception {
		// Unique per run, so the leader board row found by this text is this user's own.
		String name = "plan" + System.nanoTime();
		AppDriver app = home(name, 0);
		openMenu(app, "My Recovery Plans");
		RecyclerView list = questions(app);
		// Question i gets the answer rated (i % 6) + 1; the first is changed from 1 to 6 first.
		answer(app, list, 0, 1);
		// Ratings are 6,2,3,4,5,6,1,2,3,4, summing to 36 out of a possible 10 × 6 = 60; question 0
		// is answered twice, so 36 and not 37 shows that a changed answer replaces the earlier
		// one.
		int score = 0;
		for (int i = 0; i < QUESTIONS; i++) {
			int rating = i == 0 ? 6 : i % 6 + 1;
			answer(app, list, i, rating);
			score += rating;
		}
		app.view(R.id.tvbtnDone).performClick();
		AlertDialog result = alert(app, "your score is");
		// The expected score is formatted exactly as in the dialog message, e.g. "(36 out of 60)".
		assertTrue(message(result), message(result).contains("(" + score + " out of 60)"));
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Opened from the menu, Ok returns to the menu.
		app.until("menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), "Leader Board Game");
		app.until("my row on the leader board", () -> app.fragment(LeaderBoardGameFragment.class) != null
				&& AppDriver.findText(app.fragment(LeaderBoardGameFragment.class).getView(), name) != null);
		// The row is taken as the parent of the name's TextView, and the score is read from that
		// row.
		View row = (View) AppDriver.findText(app.fragment(LeaderBoardGameFragment.class).getView(), name).getParent();
		assertEquals(String.valueOf(score), ((TextView) row.findViewById(R.id.tvscore)).getText().toString());
		// A row opens that user's profile.
		row.performClick();
		app.until("profile", () -> app.fragment(OtherUserProfileFragment.class) != null
				&& AppDriver.findText(app.fragment(OtherUserProfileFragment.class).getView(), name) != null);
	}

	/**
	 * One answer, rating 5 on question 2, gives a score of 5 that the second visit's message must
	 * repeat.
	 */
	@Test
	@Config(qualifiers = "h6000dp")
	public void takenAssessmentIsInactiveWithTheServersMessageAndOkGoesHome() throws Exception {
		AppDriver app = home("again" + System.nanoTime(), 0);
		openMenu(app, "My Recovery Plans");
		answer(app, questions(app), 2, 5);
		app.view(R.id.tvbtnDone).performClick();
		alert(app, "your score is (5 out of 60)").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), "My Recovery Plans");
		AlertDialog inactive = alert(app, "You can take it again on");
		assertTrue(message(inactive), message(inactive).contains("your score is 5"));
		// Kept so the wait below can tell that a new activity replaced this one, not just that
		// Home is showing.
		Activity tabs = app.current;
		inactive.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("home in a new tab activity", () -> app.current != tabs && app.fragment(HomeFragment.class) != null);
	}

	@Test
	@Config(qualifiers = "h6000dp")
	public void questionnaireSavedWithoutAnAnswerAsksForOneAndSendsNothing() throws Exception {
		AppDriver app = home("blank" + System.nanoTime(), 0);
		openMenu(app, "My Recovery Plans");
		questions(app);
		app.view(R.id.tvbtnDone).performClick();
		AlertDialog prompt = alert(app, "Please fill in at least one option.");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets pending work run before checking that Ok on the prompt left the questionnaire open.
		app.run(500);
		assertNotNull(app.fragment(MyRecoveryPlansFragment.class));
		// Nothing was sent, so the assessment is still open: one answer now gives its score.
		answer(app, questions(app), 0, 3);
		app.view(R.id.tvbtnDone).performClick();
		alert(app, "your score is (3 out of 60)");
	}

	@Test
	public void capitalPlanSavesAndReadsBack() throws Exception {
		AppDriver app = home("capital" + System.nanoTime(), 0);
		openMenu(app, "Recovery Capital Plans");
		app.until("capital plan", () -> app.fragment(MyRecoveryCapitalPlansFragment.class) != null);
		app.run(500);
		app.type(R.id.etGoal1, "Call my sponsor every week");
		app.type(R.id.etActivity5, "Walk each morning");
		app.view(R.id.tvbtnDone).performClick();
		app.until("saved", () -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast())
				&& app.fragment(SideNavMenuFragment.class) != null);
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), "Recovery Capital Plans");
		app.until("plan read back", () -> app.fragment(MyRecoveryCapitalPlansFragment.class) != null
				&& text(app, R.id.etGoal1).equals("Call my sponsor every week"));
		assertEquals("Walk each morning", text(app, R.id.etActivity5));
		assertEquals("", text(app, R.id.etGoal2));
	}

	@Test
	public void stepExerciseSavesReadsBackAndClears() throws Exception {
		// Each journal test passes its menu button text, its screen and the ids of its first and
		// last answer fields.
		journal("Step 1,2,3 Exercise", HelpStep123ExFragment.class, R.id.step1_ans1, R.id.step3_ans3);
	}

	@Test
	public void dailyJournalSavesReadsBackAndClears() throws Exception {
		journal("Daily Journal", HelpDailyJournalFragment.class, R.id.dj_ans1, R.id.dj_ans13);
	}

	@Test
	public void twelveStepExerciseSavesReadsBackAndClears() throws Exception {
		journal("12 Step Exercise", Help12StepFragment.class, R.id.stp12_ans1, R.id.stp12_ans12);
	}

	@Test
	public void cleanAndSoberCountsFromTheRecoveryBirthdayAndSharesIt() throws Exception {
		// Recovery birthday is exactly three years ago, so years is 3 and months is 3 × 12 = 36.
		AppDriver app = home("sober" + System.nanoTime(), 3);
		LocalDate recovered = LocalDate.now().minusYears(3);
		openMenu(app, "Clean and Sober");
		app.until("counter", () -> app.fragment(CleanAndSober.class) != null && text(app, R.id.tvYears).equals("3"));
		assertEquals("36", text(app, R.id.tvMonths));
		// Days and weeks are computed from the same date with ChronoUnit, so leap days are counted
		// the same way the assertion counts them.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(recovered, LocalDate.now())), text(app, R.id.tvDays));
		assertEquals(String.valueOf(ChronoUnit.WEEKS.between(recovered, LocalDate.now())), text(app, R.id.tvWeeks));

		app.view(R.id.iv_share).performClick();
		// The share button should start a chooser that wraps an ACTION_SEND carrying the image
		// Uri.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("dalnenor.unity_better.provider", image.getAuthority());
		// The shared file is found under the app's Pictures/FilShare folder by the Uri's last path
		// segment; a non-zero length shows the image was written.
		File shot = new File(new File(app.current.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "FilShare"),
				image.getLastPathSegment());
		assertTrue(shot + " saved", shot.length() > 0);
	}

	/** A recovery birthday changed on the profile screen is the one the counter counts from. */
	@Test
	@Config(qualifiers = "h6000dp")
	public void cleanAndSoberCountsFromTheRecoveryBirthdaySavedInEditProfile() throws Exception {
		// Registered with today's date, on the profile screen that registration opens.
		AppDriver app = AppDriver.register("resober" + System.nanoTime(), "secret1");
		// Registering lands on the profile editor; a fellowship is then picked from its list
		// before the birthday is changed.
		app.until("profile screen", () -> app.fragment(EditProfileFragment.class) != null);
		app.view(R.id.rl_fellowship).performClick();
		app.until("fellowships", () -> app.fragment(FellowshipFragment.class) != null
				&& AppDriver.findText(app.fragment(FellowshipFragment.class).requireView(), "Narcotics Anonymous") != null);
		((View) AppDriver.findText(app.fragment(FellowshipFragment.class).requireView(), "Narcotics Anonymous").getParent())
				.findViewById(R.id.checkBox).performClick();
		app.fragment(FellowshipFragment.class).requireView().findViewById(R.id.tvbtnDone).performClick();
		app.until("profile screen again", () -> app.fragment(EditProfileFragment.class) != null);
		LocalDate recovered = LocalDate.now().minusYears(2);
		app.view(R.id.rl_rcvry_bdy).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		find(picker.getWindow().getDecorView(), DatePicker.class)
				.updateDate(recovered.getYear(), recovered.getMonthValue() - 1, recovered.getDayOfMonth());
		AppDriver.clickText(picker.getWindow().getDecorView(), "Done");
		app.view(R.id.tvbtnDone).performClick();
		// The toast confirms the profile save; the recovery plan questionnaire comes next and must
		// be completed to reach Home.
		app.until("saved", () -> "successfully updated".equals(ShadowToast.getTextOfLatestToast()));
		// The recovery plan that follows, then Home.
		answer(app, questions(app), 0, 3);
		app.view(R.id.tvbtnDone).performClick();
		alert(app, "your score is").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		openMenu(app, "Clean and Sober");
		// Waits for the new value 2; the extra run and repeated check make sure it is not replaced
		// once loading finishes.
		app.until("counter", () -> app.fragment(CleanAndSober.class) != null && text(app, R.id.tvYears).equals("2"));
		app.run(500);
		assertEquals("2", text(app, R.id.tvYears));
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(recovered, LocalDate.now())), text(app, R.id.tvDays));
	}

	@Test
	public void celebrationsListAnAnniversaryAndOpenAChatToCongratulate() throws Exception {
		String celebrant = "cake" + System.nanoTime();
		// Anniversary falls today, three years in, so this user should be listed.
		AppDriver other = home(celebrant, 3);
		// Read right after this user's login, before the later registrations replace the stored
		// session.
		int celebrantId = new UnityPreference(other.current).getUserId();
		String later = "later" + System.nanoTime();
		// Anniversary is two months away (one year and ten months in recovery), outside the listed
		// period.
		home(later, LocalDate.now().minusYears(2).plusMonths(2));
		AppDriver app = home("friend" + System.nanoTime(), 0);
		openMenu(app, "Celebrations");
		app.until("the celebrant listed", () -> app.fragment(CelebrationFragment.class) != null
				&& AppDriver.findText(app.fragment(CelebrationFragment.class).getView(), celebrant) != null);
		View row = (View) AppDriver.findText(app.fragment(CelebrationFragment.class).getView(), celebrant).getParent();
		assertEquals("3 Years in recovery", ((TextView) row.findViewById(R.id.tvFellowship)).getText().toString());
		// An anniversary two months away is not in the period.
		assertNull(AppDriver.findText(app.fragment(CelebrationFragment.class).getView(), later));
		row.findViewById(R.id.chatSupport).performClick();
		app.until("chat", () -> app.current instanceof ChatActivity);
		// Default -1 makes a missing receiverId fail rather than match.
		assertEquals(celebrantId, app.current.getIntent().getIntExtra("receiverId", -1));
		assertEquals(celebrant, app.current.getIntent().getStringExtra("name"));
	}

	@Test
	public void leaderBoardScoreSheetOpensInTheWebView() throws Exception {
		AppDriver app = home("sheet" + System.nanoTime(), 0);
		openMenu(app, "Leader Board Game");
		app.until("leader board", () -> app.fragment(LeaderBoardGameFragment.class) != null);
		app.view(R.id.tvcalsheet).performClick();
		app.until("score sheet", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("Leader Board Games", text(app, R.id.tvTitle));
		// The web view must load the score sheet page for the leader board.
		assertEquals("http://app.example/scoresheet.html",
				shadowOf((android.webkit.WebView) app.view(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void stepWorkBannerOpensItsLinkInTheWebView() throws Exception {
		AppDriver app = home("banner" + System.nanoTime(), 0);
		openMenu(app, "Help");
		app.until("a banner", () -> app.fragment(HelpFragment.class) != null
				&& ((android.widget.ImageView) app.view(R.id.bannerListImg)).getDrawable() != null);
		app.view(R.id.bannerListImg).performClick();
		app.until("banner link", () -> app.fragment(WebViewFragment.class) != null);
		String url = shadowOf((android.webkit.WebView) app.view(R.id.webView)).getLastLoadedUrl();
		// Only the host prefix is checked, not the full path.
		assertTrue(url, url.startsWith("http://www.recovery-group.example/"));
	}

	// --- helpers ---

	/** Registers a user whose recovery birthday is the given number of years ago, then logs in to Home. */
	private static AppDriver home(String name, int recoveryYears) throws Exception {
		// Turns a whole number of years into a date, e.g. 3 gives the same day three years back.
		return home(name, LocalDate.now().minusYears(recoveryYears));
	}

	/** Registers a user with the given recovery birthday, then logs in to Home. */
	private static AppDriver home(String name, LocalDate recovered) throws Exception {
		// A user from earlier in the test is logged out first.
		new UnityPreference(RuntimeEnvironment.getApplication()).setLogin(false);
		// Registration starts from the splash, which leads to the login screen once the flag above
		// is cleared.
		AppDriver reg = AppDriver.launch(SplashActivity.class, null);
		reg.until("login screen", () -> reg.current instanceof LoginActivity);
		reg.view(R.id.tvRegister).performClick();
		reg.until("registration", () -> reg.current instanceof RegistrationActivity);
		reg.type(R.id.name, name);
		reg.type(R.id.email, name + "@example.com");
		reg.type(R.id.confirmEmail, name + "@example.com");
		reg.type(R.id.password, "secret1");
		reg.type(R.id.confirmPassword, "secret1");
		// Both date pickers are opened and confirmed; only the recovery birthday is set, the birth
		// date keeps the picker's default.
		for (int id : new int[]{R.id.rlDob, R.id.rlrecoveryDob}) {
			reg.view(id).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			if (id == R.id.rlrecoveryDob) {
				DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
				date.updateDate(recovered.getYear(), recovered.getMonthValue() - 1, recovered.getDayOfMonth());
			}
			AppDriver.clickText(picker.getWindow().getDecorView(), "Done");
		}
		((CheckBox) reg.view(R.id.termsConditions)).setChecked(true);
		reg.view(R.id.registration).performClick();
		reg.until("tabs after registration", () -> reg.current instanceof UnityTabActivity);
		// Clearing the login flag after registration lets the new login screen be completed
		// through its form with the same name and password.
		new UnityPreference(reg.current).setLogin(false);
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, name);
		app.type(R.id.password, "secret1");
		app.view(R.id.btnLogin).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		return app;
	}

	private static void openMenu(AppDriver app, String item) {
		app.view(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), item);
	}

	/** The questionnaire's list once the questions have come. */
	private static RecyclerView questions(AppDriver app) {
		// Waits for exactly QUESTIONS bound rows, so every position has a view holder when answer
		// runs.
		app.until("questions", () -> app.fragment(MyRecoveryPlansFragment.class) != null
				&& ((RecyclerView) app.view(R.id.listView)).getChildCount() == QUESTIONS);
		return app.view(R.id.listView);
	}

	/**
	 * Indexed by rating − 1: rating 1 is radioButtonMeeting1, rating 6 is radioButton6; a rating
	 * outside 1 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ANSWERS = {R.id.radioButtonMeeting1, R.id.radioButton2, R.id.radioButton3,
			R.id.radioButton4, R.id.radioButton5, R.id.radioButton6};

	/** Picks the answer rated rating (1 to 6) for question position. */
	private static void answer(AppDriver app, RecyclerView list, int position, int rating) {
		// Null if the position is not laid out, which makes this line throw; the tall-screen tests
		// avoid that.
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		row.findViewById(ANSWERS[rating - 1]).performClick();
	}

	private static AlertDialog alert(AppDriver app, String text) {
		// Requiring the dialog to be showing and to contain the text keeps an earlier dialog that
		// is still the latest from matching.
		app.until("dialog with " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message(ShadowAlertDialog.getLatestAlertDialog()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		// A dialog without a message gives an empty string, so contains and the assertion messages
		// never see null.
		CharSequence m = shadowOf(dialog).getMessage();
		return m == null ? "" : m.toString();
	}

	private static String text(AppDriver app, int id) {
		// Fails with ClassCastException if the id is not a TextView.
		return ((TextView) app.view(id)).getText().toString();
	}

	/** Saves two answers of a journal opened from Step Work, reads them back, then clears them. */
	private static void journal(String button, Class<? extends Fragment> screen, int first, int last) throws Exception {
		// A new user per call keeps each journal's saved answers apart.
		AppDriver app = home("journal" + System.nanoTime(), 0);
		openMenu(app, "Help");
		app.until("step work", () -> app.fragment(HelpFragment.class) != null);
		AppDriver.clickText(app.fragment(HelpFragment.class).getView(), button);
		app.until("journal", () -> app.fragment(screen) != null);
		app.run(500);
		app.type(first, "Honest today");
		app.type(last, "Grateful for my group");
		app.view(R.id.tvbtnDone).performClick();
		app.until("saved", () -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast())
				&& app.fragment(HelpFragment.class) != null);
		AppDriver.clickText(app.fragment(HelpFragment.class).getView(), button);
		app.until("answers read back", () -> app.fragment(screen) != null && text(app, first).equals("Honest today"));
		assertEquals("Grateful for my group", text(app, last));
		// After clearing, leaving and reopening the journal checks that the cleared state was
		// stored, not just shown.
		app.view(R.id.resetData).performClick();
		app.run(500);
		assertEquals("", text(app, first));
		app.view(R.id.btnBack).performClick();
		app.until("step work", () -> app.fragment(HelpFragment.class) != null);
		AppDriver.clickText(app.fragment(HelpFragment.class).getView(), button);
		app.until("journal", () -> app.fragment(screen) != null);
		app.run(500);
		assertEquals("", text(app, first));
		assertEquals("", text(app, last));
	}

	/**
	 * Depth-first search that returns the first view of the class in pre-order, or null; callers
	 * use the result directly, so a missing view fails there.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}
}
