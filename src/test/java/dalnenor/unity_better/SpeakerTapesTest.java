/*
 * Drives the speaker-tape screens end to end under Robolectric through AppDriver. Each test
 * registers a fresh user, whose name is made unique with System.nanoTime(), walks from Home's side
 * menu to the screen under test, and waits with until() for the UI or the server to answer. Every
 * MediaPlayer the app builds is recorded by the create listener set in setUp, so playing() can
 * find the one now playing and source() can read by reflection what it was given. mediaInfo()
 * gives those players a duration by fetching the source and counting MP3 frames, so seek-bar
 * maxima and durations follow from the actual file. Dialog and toast checks read Robolectric's
 * shadows, which keep the latest dialog and toast shown.
 */
package dalnenor.unity_better;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.speaketape.AudioRecordingFragment;
import dalnenor.unity_better.home.speaketape.FavSpeakerTapeCatgeoryFragment;
import dalnenor.unity_better.home.speaketape.SpeakerTapeCatAudioManger;
import dalnenor.unity_better.home.speaketape.SpeakerTapeCatgeoryFragment;
import dalnenor.unity_better.home.speaketape.SpeakerTapeFragment;
import dalnenor.unity_better.speaker.musicplayer.MusicService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker tapes: the categories, a category's tapes, a tape's player, favourites,
 * rating and comments, recording and uploading a tape, and the music service, from the side menu,
 * against the stand-in server. MediaPlayer is Robolectric's: it plays what the server serves (an
 * MP3 placeholder) for as long as that file lasts, and cannot open what is not there.
 */
@RunWith(AppTestRunner.class)
public class SpeakerTapesTest {
	/** Every MediaPlayer the app creates, the newest last. */
	private final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * Both hooks are static on ShadowMediaPlayer, so each test sets them again to feed the players
	 * list of its own instance; JUnit builds a new instance per test, so that list starts empty
	 * each time.
	 */
	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(SpeakerTapesTest::mediaInfo);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Waits for each category name, then opens one and waits until the category fragment's list
	 * holds a known tape, since the rows arrive only after the fetch. The title shows the category
	 * in mixed case while the rows are upper case. rows() leaves out headers and footers, so the
	 * whole list can be compared exactly.
	 */
	@Test
	public void categoriesListAndOpenACategorysTapes() throws Exception {
		AppDriver app = openSpeakerTapes("cat" + System.nanoTime());
		ListView categories = app.view(R.id.listView);
		for (String name : new String[]{"AL-ANON", "ALCOHOLICS ANONYMOUS", "NARCOTICS ANONYMOUS", "STEP STUDY", "YOUNG PEOPLE"}) {
			assertTrue(name, rows(categories).contains(name));
		}
		clickRow(categories, "ALCOHOLICS ANONYMOUS");
		app.until("the category's tapes", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null
				&& rows(app.view(R.id.listView)).contains("JOE M."));
		assertEquals("Alcoholics Anonymous", ((TextView) app.view(R.id.tvTitle)).getText().toString());
		assertEquals(List.of("CLARA S.", "JOE M."), rows(app.view(R.id.listView)));
	}

	/**
	 * The tape of the moment may be any tape, so only a non-empty label and the media path prefix
	 * are checked. On this screen btnPlay pauses the tape, and run(500) lets the main looper
	 * handle the pause before playing() finds no player.
	 */
	@Test
	public void highVoltageTapePlaysAndPauses() throws Exception {
		AppDriver app = openSpeakerTapes("volt" + System.nanoTime());
		app.view(R.id.btnHighVoltage).performClick();
		app.until("the tape of the moment playing", () -> playing() != null);
		String label = ((TextView) app.view(R.id.tvLabel)).getText().toString();
		assertFalse(label.isEmpty());
		assertTrue(source(playing()).startsWith("http://admin.service.example/Media/"));
		app.view(R.id.btnPlay).performClick();
		app.run(500);
		assertNull("paused", playing());
	}

	/**
	 * The button text toggles between Stop and Play. After two seconds of looper time, the seek
	 * bar's max of 4 follows from the duration mediaInfo worked out for the served file, and the
	 * progress has moved at least one step.
	 */
	@Test
	public void aTapePlaysAndStops() throws Exception {
		AppDriver app = openTape("play" + System.nanoTime(), "ALCOHOLICS ANONYMOUS", "JOE M.");
		assertEquals("Joe M.", ((TextView) app.view(R.id.tvSpeakerName)).getText().toString());
		assertEquals("Keeping it simple", ((TextView) app.view(R.id.tvSpeakerTopic)).getText().toString());
		Button play = app.view(R.id.btnPlay);
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		assertEquals("http://admin.service.example/Media/tape1.mp3", source(playing()));
		// run(2000) advances the looper clock, so the shadow player's position and the app's
		// periodic seek-bar updates move on.
		app.run(2000);
		SeekBar seekBar = app.view(R.id.progressSeekBar);
		assertEquals(4, seekBar.getMax());
		assertTrue(seekBar.getProgress() >= 1);
		play.performClick();
		assertEquals("Play", play.getText().toString());
		assertNull(playing());
	}

	/**
	 * The heart's state is read from the drawable resource it was created from; in this code the
	 * filled heart is R.drawable.dislike. The rating and comment go through the review dialog in
	 * rate(), and the success dialog is closed before the comment is awaited. The category row is
	 * then checked for the same stars and the favourite icon.
	 */
	@Test
	public void favouriteRateAndCommentShowBack() throws Exception {
		String user = "rate" + System.nanoTime();
		AppDriver app = openTape(user, "AL-ANON", "HELEN P.");
		ImageView heart = app.view(R.id.likeUnlike);
		heart.performClick();
		app.until("the heart filled", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.dislike);
		rate(app, 4, "It helped me detach.");
		app.until("the success", () -> dialogShowing("Rate successfully."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RecyclerView comments = app.view(R.id.listView);
		app.until("the comment listed", () -> AppDriver.findText(comments, "It helped me detach.") != null);
		// The comment row also shows the username that rated, so finding the fresh user's name
		// ties the comment to this user.
		assertNotNull(AppDriver.findText(comments, user));
		// Back in the category, the row shows the rating and the favourite.
		app.view(R.id.btnBack).performClick();
		app.until("the category", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null);
		ListView tapes = app.view(R.id.listView);
		// The category list is fetched again after going back, so the row is built afresh on each
		// poll until its bar reads 4 stars.
		app.until("the row rated", () -> {
			View row = row(tapes, "HELEN P.");
			return row != null && ((RatingBar) row.findViewById(R.id.ratingbar)).getRating() == 4f;
		});
		assertEquals(R.drawable.category_dislike,
				shadowOf(row(tapes, "HELEN P.").findViewById(R.id.isLike).getBackground()).getCreatedFromResId());
	}

	/**
	 * Twenty-one other accounts rate tape 5 through the web service, which gives one more comment
	 * than a page of 20. Scrolling to the end must append the second page without jumping back to
	 * the top, and a new rating must reload the first page only.
	 */
	@Test
	public void commentsPageOnWhereTheUserScrolledAndARatingListsTheFirstPageAgain() throws Exception {
		// 21 listeners have commented on the tape: a page of 20 and one more.
		for (int i = 0; i < 21; i++) {
			String name = "listener" + i + "x" + System.nanoTime();
			// The rating call takes a UserID, so each commenter is a separately registered
			// account; the loop index and nanoTime keep every registration new.
			int id = call("RegisterUser", "Username", name, "Email", name + "@example.com", "Password", "secret2")
					.getJSONObject("userDetails").getInt("UserID");
			call("MakeRatingOnTape", "UserID", "" + id, "TapeID", "5", "Rating", "3", "Comment", "Comment " + i);
		}
		AppDriver app = openTape("pager" + System.nanoTime(), "STEP STUDY", "FATHER TOM");
		RecyclerView comments = app.view(R.id.listView);
		app.until("the first page", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 20);
		// The user drags the list to its end; the next page follows on where the user is.
		for (int i = 0; i < 50 && comments.canScrollVertically(1) && comments.getAdapter().getItemCount() == 20; i++) {
			long t = SystemClock.uptimeMillis();
			float x = comments.getWidth() / 2f, from = comments.getHeight() - 5f;
			comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			for (int step = 1; step <= 10; step++) {
				// The y position moves linearly from `from` to 5; for example, with a height of
				// 500, from is 495, and step 5 gives 495 − 490 × 5 / 10 = 250.
				comments.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, from - (from - 5f) * step / 10, 0));
			}
			comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 5f, 0));
			app.run(100);
		}
		app.until("the second page", () -> comments.getAdapter().getItemCount() == 21);
		app.run(300);
		// A first visible position above 0 shows that appending the page kept the user's scroll
		// position.
		assertTrue(((LinearLayoutManager) comments.getLayoutManager()).findFirstVisibleItemPosition() > 0);
		// A rating from there lists the first page again, the user's comment at its top.
		rate(app, 5, "Worth a second listen");
		app.until("the success", () -> dialogShowing("Rate successfully."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the rating, the list holds 20 items again. Scrolling to position 0 brings the
		// newest comment into view, because a RecyclerView only has views for the rows it has laid
		// out, and findText can only see those.
		app.until("the first page again", () -> comments.getAdapter().getItemCount() == 20);
		comments.scrollToPosition(0);
		app.until("the user's comment", () -> AppDriver.findText(comments, "Worth a second listen") != null);
	}

	/**
	 * Favourites a tape, opens the favourites list from the category, and checks the tape is
	 * listed exactly once. It then unfavourites the tape from there and checks that the reopened
	 * list is empty and shows its empty-state view.
	 */
	@Test
	public void favouritesListHoldsTheTapeUntilItIsToggledOff() throws Exception {
		AppDriver app = openTape("fav" + System.nanoTime(), "NARCOTICS ANONYMOUS", "DAVE R.");
		ImageView heart = app.view(R.id.likeUnlike);
		heart.performClick();
		app.until("the heart filled", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.dislike);
		app.view(R.id.btnBack).performClick();
		app.until("the category", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null);
		// The app's task queue is held until the screen is up, so that the fetch ends between two
		// frames; the list is then laid out again with the favourites.
		CountDownLatch reply = new CountDownLatch(1);
		// A blocking task on AsyncTask.SERIAL_EXECUTOR holds every later serial AsyncTask behind
		// it. The favourites fetch started by the click below therefore cannot finish until
		// reply.countDown(), which comes only after the fragment and its ListView exist.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				reply.await();
			} catch (InterruptedException e) {
				// Restores the thread's interrupt flag that catching InterruptedException clears.
				Thread.currentThread().interrupt();
			}
		});
		app.view(R.id.imgView).performClick();
		app.until("the favourites", () -> app.fragment(FavSpeakerTapeCatgeoryFragment.class) != null);
		ListView favourites = app.view(R.id.listView);
		reply.countDown();
		app.until("the favourites fetched", () -> favourites.getAdapter().getCount() > favourites.getFooterViewsCount());
		// Measuring with EXACTLY specs at the decor view's current width and height keeps the size
		// the same, so only the list's content changes in this pass.
		View root = app.current.getWindow().getDecorView();
		favourites.requestLayout();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		app.until("the favourite listed", () -> rows(favourites).contains("Dave R."));
		// Listed once, when the list has settled.
		app.run(1000);
		assertEquals(List.of("Dave R."), rows(favourites));
		// Opened from the favourites, the heart takes it off the list.
		clickRow(app.view(R.id.listView), "Dave R.");
		app.until("the tape", () -> app.fragment(SpeakerTapeCatAudioManger.class) != null);
		ImageView heart2 = app.view(R.id.likeUnlike);
		heart2.performClick();
		// The empty heart is R.drawable.new_likes, the other drawable the heart switches to.
		app.until("the heart emptied", () -> shadowOf(heart2.getDrawable()).getCreatedFromResId() == R.drawable.new_likes);
		app.view(R.id.btnBack).performClick();
		app.until("the favourites", () -> app.fragment(FavSpeakerTapeCatgeoryFragment.class) != null);
		app.view(R.id.btnBack).performClick();
		app.until("the category", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null);
		// Going back twice and opening the favourites again fetches the list anew. openFavourites
		// waits for the progress dialog to close, so an empty list here means the fetch finished
		// with nothing in it.
		openFavourites(app);
		assertTrue(rows(app.view(R.id.listView)).isEmpty());
		assertEquals(View.VISIBLE, app.view(R.id.empty_list_item).getVisibility());
	}

	/**
	 * Records into Step Study, plays the recording back, uploads it under a unique speaker name,
	 * then finds it in that category and plays it from the server. A duration of 3 s, counted by
	 * mediaInfo from the served file's frames, ties the server's copy to the three seconds
	 * recorded.
	 */
	@Test
	public void aRecordingIsMadePlayedBackUploadedAndListed() throws Exception {
		AppDriver app = openRecorder("rec" + System.nanoTime());
		Spinner category = app.view(R.id.spinner1);
		category.setSelection(3); // Step Study, in the list's order
		// Gives the looper time to deliver the spinner selection before recording starts.
		app.run(300);
		app.view(R.id.btnrecord).performClick();
		// The 3000 ms of looper time between record and stop is what produces the 3-second
		// duration checked at the end.
		app.run(3000);
		app.view(R.id.btnStop).performClick();
		app.view(R.id.btnPlay).performClick();
		// The local recording's source is a file path ending in _unity.mp3, so mediaInfo reads it
		// from disk rather than over HTTP.
		assertTrue(source(playing()).endsWith("_unity.mp3"));
		// The record button becoming enabled again is taken as the sign that playback has ended.
		app.until("the playback to end", () -> app.view(R.id.btnrecord).isEnabled());
		String speaker = "Speaker " + System.nanoTime();
		app.type(R.id.edSpeakerName, speaker);
		app.view(R.id.tvbtnDone).performClick();
		app.until("the upload", () -> dialogShowing("Tape has been successfully uploaded."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("the categories", () -> app.fragment(SpeakerTapeFragment.class) != null
				&& rows(app.view(R.id.listView)).contains("STEP STUDY"));
		clickRow(app.view(R.id.listView), "STEP STUDY");
		app.until("the new tape listed", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null
				&& rows(app.view(R.id.listView)).contains(speaker.toUpperCase()));
		// It plays what was recorded, as the server serves it back.
		clickRow(app.view(R.id.listView), speaker.toUpperCase());
		app.until("the tape", () -> app.fragment(SpeakerTapeCatAudioManger.class) != null);
		app.view(R.id.btnPlay).performClick();
		assertTrue(source(playing()).startsWith("http://admin.service.example/Tapes/"));
		// getDuration() is the millisecond value from mediaInfo, and integer division truncates
		// it, so any duration from 3000 to 3999 ms passes.
		assertEquals(3, playing().getDuration() / 1000);
	}

	/**
	 * Takes the MusicService the app started from AppDriver's service controllers;
	 * findFirst().get() throws if there is none. The test drives the service through the
	 * broadcasts it receives and checks its state, isMediaPlayerRunning(), its foreground
	 * notification and its audio-focus handling. The finally block destroys it, so the service
	 * does not run on into later tests.
	 */
	@Test
	public void musicServicePlaysPausesAndStopsOnItsBroadcasts() throws Exception {
		AppDriver app = openSpeakerTapes("svc" + System.nanoTime());
		ServiceController<? extends Service> controller = app.services.stream()
				.filter(c -> c.get() instanceof MusicService).findFirst().get();
		MusicService service = (MusicService) controller.get();
		try {
			// The tape of the moment becomes the service's tape (its URL is saved for it).
			app.view(R.id.btnHighVoltage).performClick();
			app.until("the tape of the moment", () -> playing() != null);
			app.view(R.id.btnPlay).performClick();
			// Each command sends an int in the activityMessage extra. After each one, the test
			// waits for the state it expects next before checking isMediaPlayerRunning().
			command(app, 14);
			app.until("the service playing", () -> service.mState == MusicService.State.Playing && playing() != null);
			assertEquals(1, MusicService.isMediaPlayerRunning());
			Notification n = shadowOf(service).getLastForegroundNotification();
			assertEquals("speaker_tapes", n.getChannelId());
			assertNotNull(n.contentIntent);
			command(app, 13);
			app.until("paused", () -> service.mState == MusicService.State.Paused && playing() == null);
			assertEquals(2, MusicService.isMediaPlayerRunning());
			command(app, 12);
			app.until("playing again", () -> service.mState == MusicService.State.Playing && playing() != null);
			// Losing audio focus to another app pauses it (AudioFocusHelper).
			AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
			// Calling the listener from the latest audio focus request directly plays the part of
			// another app taking focus. A transient loss must stop playback and a gain must resume
			// it, both checked without a looper run.
			shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
			assertNull(playing());
			shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
			assertNotNull(playing());
			command(app, 11);
			app.until("stopped", () -> service.mState == MusicService.State.Stopped && playing() == null);
			assertEquals(0, MusicService.isMediaPlayerRunning());
		} finally {
			// Runs the service's onDestroy through its controller even when an assertion above
			// fails.
			controller.destroy();
		}
	}

	/**
	 * The checks come in this order: with no speaker name, the first toast appears; with a name
	 * but no recording, the second toast appears. After 500 ms no success dialog may be showing.
	 */
	@Test
	public void uploadIsRefusedWithoutASpeakerOrARecording() throws Exception {
		AppDriver app = openRecorder("norec" + System.nanoTime());
		app.view(R.id.tvbtnDone).performClick();
		assertEquals("Please enter the speaker name.", ShadowToast.getTextOfLatestToast());
		app.type(R.id.edSpeakerName, "Nobody");
		app.view(R.id.tvbtnDone).performClick();
		assertEquals("Please record audio file.", ShadowToast.getTextOfLatestToast());
		app.run(500);
		assertFalse(dialogShowing("Tape has been successfully uploaded."));
	}

	/**
	 * A rating of 0 stars with a comment must leave no trace: no success dialog, no listed
	 * comment, and a rating bar at 0 when the tape is opened again.
	 */
	@Test
	public void ratingWithNoStarsIsRefused() throws Exception {
		AppDriver app = openTape("nostar" + System.nanoTime(), "YOUNG PEOPLE", "MIKE T.");
		rate(app, 0, "No stars at all");
		// The category list loads after the refused rating has been answered.
		app.view(R.id.btnBack).performClick();
		app.until("the category", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null
				&& row(app.view(R.id.listView), "MIKE T.") != null);
		assertFalse(dialogShowing("Rate successfully."));
		clickRow(app.view(R.id.listView), "MIKE T.");
		app.until("the tape", () -> app.fragment(SpeakerTapeCatAudioManger.class) != null);
		RecyclerView comments = app.view(R.id.listView);
		app.until("the comments loaded", () -> comments.getAdapter() != null);
		assertNull(AppDriver.findText(comments, "No stars at all"));
		assertEquals(0f, ((RatingBar) app.view(R.id.ratingbar)).getRating(), 0f);
	}

	// ---- helpers ----

	/** A call to the tapes' web service, as another device makes it. */
	private static JSONObject call(String method, String... fieldsAndValues) throws Exception {
		// Posts the named fields directly to the tapes service through AppDriver.call, without
		// going through the app, so data can be seeded as other users would create it;
		// fieldsAndValues alternates field names and their values.
		return AppDriver.call("https://admin.tapes.example//AppDev/UService.asmx/" + method, fieldsAndValues);
	}

	/** A new user on the speaker tapes' home, from Home's side menu, with the categories listed. */
	private static AppDriver openSpeakerTapes(String user) throws Exception {
		// After registering, the first tab is tapped to reach Home, where the menu button lives.
		// The final wait is for a category name, so the list has been filled from the server and
		// not merely created.
		AppDriver app = AppDriver.register(user, "secret1");
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		AppDriver.clickText(app.view(R.id.menuList), "Speaker Tapes");
		app.until("the categories", () -> app.fragment(SpeakerTapeFragment.class) != null
				&& rows(app.view(R.id.listView)).contains("YOUNG PEOPLE"));
		return app;
	}

	/** A tape's player, opened from its category. */
	private static AppDriver openTape(String user, String category, String tape) throws Exception {
		// Every step waits for the next fragment and, for lists, for the row's text before
		// clicking, because clickRow fails at once when the row is not there yet.
		AppDriver app = openSpeakerTapes(user);
		clickRow(app.view(R.id.listView), category);
		app.until("the category's tapes", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null
				&& rows(app.view(R.id.listView)).contains(tape));
		clickRow(app.view(R.id.listView), tape);
		app.until("the tape", () -> app.fragment(SpeakerTapeCatAudioManger.class) != null);
		return app;
	}

	/** The recorder, opened with the upload button; the user allows the microphone. */
	private static AppDriver openRecorder(String user) throws Exception {
		AppDriver app = openSpeakerTapes(user);
		// The microphone and storage permissions are granted before the upload button is pressed,
		// so the recorder finds them already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.view(R.id.btnUpload).performClick();
		app.until("the recorder", () -> app.fragment(AudioRecordingFragment.class) != null);
		return app;
	}

	/**
	 * Opens favourites from the category, then waits both for the fragment and for no
	 * ProgressDialog showing; the dialog closing is how the end of the fetch is detected here.
	 */
	private static void openFavourites(AppDriver app) {
		app.until("the category", () -> app.fragment(SpeakerTapeCatgeoryFragment.class) != null);
		app.view(R.id.imgView).performClick();
		app.until("the favourites loaded", () -> app.fragment(FavSpeakerTapeCatgeoryFragment.class) != null
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** Sets the stars and sends the review dialog with the comment. */
	private static void rate(AppDriver app, int stars, String comment) {
		((RatingBar) app.view(R.id.ratingbar)).setRating(stars);
		// The stars are set on the bar before the button is pressed, so the dialog sends the bar's
		// current value. The comment goes into the first EditText found by walking the dialog's
		// views.
		app.view(R.id.btnRateSpeak).performClick();
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Review", shadowOf(review).getTitle().toString());
		EditText text = findEditText(review.getWindow().getDecorView());
		text.setText(comment);
		review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Searches depth-first with children in order, returning the first EditText or null when there
	 * is none.
	 */
	private static EditText findEditText(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText found = findEditText(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Checks only the latest AlertDialog: it must be showing, and its trimmed message must equal
	 * the text. An older dialog behind it is never checked.
	 */
	private static boolean dialogShowing(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && shadowOf(d).getMessage().toString().trim().equals(message);
	}

	/** The rows' first texts, as the list's adapter draws them (header and footers left out). */
	private static List<String> rows(ListView list) {
		// Builds each row afresh with getView(i, null, list) rather than reading on-screen
		// children, so off-screen rows count too. With one header, five items and one footer, the
		// count is 7 and i runs from 1 to 5.
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			TextView first = firstText(a.getView(i, null, list));
			// Rows without any TextView are skipped rather than added as null.
			if (first != null) out.add(first.getText().toString());
		}
		return out;
	}

	/**
	 * Unlike rows(), this scans every position, headers and footers included, and returns the
	 * first row whose views hold the text. The returned view is freshly built, not the one on
	 * screen.
	 */
	private static View row(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (AppDriver.findText(row, text) != null) return row;
		}
		return null;
	}

	/** Taps the row showing the text, as a user's tap reaches the list (item click or row click). */
	private static void clickRow(ListView list, String text) {
		// performClick() returns false when the row has no click listener, and the tap then goes
		// to the list's item-click listener with the row's position and id, so both ways the app
		// may listen are covered.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (AppDriver.findText(row, text) != null) {
				if (!row.performClick()) list.performItemClick(row, i, a.getItemId(i));
				return;
			}
		}
		fail("no row " + text);
	}

	private static TextView firstText(View v) {
		// Button extends TextView, so buttons are skipped to find a row's label rather than a
		// button caption; the search is depth-first in child order.
		if (v instanceof TextView && !(v instanceof Button)) return (TextView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = firstText(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The player now playing, or null. */
	private MediaPlayer playing() {
		// Scans in creation order and returns the first player that is playing. A player whose
		// isPlaying() throws IllegalStateException is treated as not playing.
		for (MediaPlayer p : players) {
			try {
				if (p.isPlaying()) return p;
			} catch (IllegalStateException released) {
				// a released player plays nothing
			}
		}
		return null;
	}

	/** What the player was given to play: a URL or a file path. */
	private static String source(MediaPlayer p) throws Exception {
		// The shadow keeps the DataSource that was passed to setDataSource.
		return text(shadowOf(p).getDataSource());
	}

	private static String text(DataSource source) {
		try {
			// DataSource keeps the string in a field named dataSource, read here by reflection; a
			// failed lookup becomes an AssertionError that stops the test.
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void command(AppDriver app, int message) {
		// The action and the extra name are the ones the service's receiver reacts to; the 200 ms
		// run lets the main looper deliver the broadcast.
		app.current.sendBroadcast(new Intent("send_to_service_data").putExtra("activityMessage", message));
		app.run(200);
	}

	/**
	 * Robolectric's MediaPlayer learns a source's length from here: the MP3 the server serves (or
	 * the recorder wrote) is read and its frames counted; what cannot be read cannot be played.
	 */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String s = text(source);
		byte[] data;
		try {
			// HTTP sources are fetched with URL.openStream and everything else is read as a local
			// file. Any exception, such as a missing file or a failed fetch, yields null and
			// leaves the source unplayable.
			if (s.startsWith("http")) {
				try (InputStream in = new URL(s).openStream()) {
					data = in.readAllBytes();
				}
			} else {
				data = Files.readAllBytes(Paths.get(s));
			}
		} catch (Exception e) {
			return null;
		}
		// An MPEG audio frame header starts with 11 set bits for frame sync. Data shorter than 4
		// bytes, or without those bits in its first bytes, is not treated as MP3.
		if (data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xE0) != 0xE0) return null;
		int version = (data[1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
		// Sample rates in Hz for each version, indexed by the header's two sample-rate bits; the
		// reserved version 1 has an empty row.
		int[][] rates = {{11025, 12000, 8000}, {}, {22050, 24000, 16000}, {44100, 48000, 32000}};
		int rate = rates[version][(data[2] >> 2) & 3];
		// kbps1 applies to MPEG-1 and kbps2 to the other versions, both indexed by the header's
		// four bitrate bits.
		int[] kbps1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int[] kbps2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		int kbps = (version == 3 ? kbps1 : kbps2)[(data[2] >> 4) & 15];
		// A frame holds 1152 samples in MPEG-1 and 576 in the other versions.
		int samples = version == 3 ? 1152 : 576;
		// Worked example in integer arithmetic: a 128 kbps, 44.1 kHz MPEG-1 stream gives 1152 / 8
		// × 128 × 1000 / 44100 = 18432000 / 44100 = 417 bytes per frame.
		int frameBytes = samples / 8 * kbps * 1000 / rate;
		// The duration in ms is whole frames times samples per frame over the rate: 41700 bytes /
		// 417 = 100 frames, and 100 × 1152 × 1000 / 44100 = 2612 ms. The long cast keeps the
		// product from overflowing an int for large files.
		return new ShadowMediaPlayer.MediaInfo((int) ((long) data.length / frameBytes * samples * 1000 / rate), 0);
	}
}
