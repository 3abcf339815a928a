/*
 * Drives the app end to end under Robolectric through AppDriver, checking classifieds, events,
 * banners and photo filters. Each test registers a fresh user, reaches a screen from the Home
 * tab's side menu, and acts on fragment views by visible text or id. Before each assertion it
 * waits with app.until for the asynchronous load it depends on. The helpers build on each other:
 * tap and screen wait for a fragment's view, openFromMenu and openEvents reach the Marketplace and
 * events screens, and postClassified and addEvent fill their forms. Posted items carry a nanoTime
 * suffix, so later steps find exactly the item this test made. Toasts, dialogs and started
 * activities are read through Robolectric shadows, and maps are obtained through getMapAsync.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dalnenor.unity_better.gaysobermeetings.GaySoberEvent;
import dalnenor.unity_better.home.AddEditEventFragment;
import dalnenor.unity_better.home.EventListFragment;
import dalnenor.unity_better.home.GaysoberoptionFragment;
import dalnenor.unity_better.home.ShowEventDetailFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import dalnenor.unity_better.home.ClassifiedByLocation;
import dalnenor.unity_better.home.ClassifiedFragment;
import dalnenor.unity_better.home.CreateClassifiedFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.ImageEffectFragment;
import dalnenor.unity_better.home.UpdateStatusFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.home.MyClassifiedFragment;
import dalnenor.unity_better.home.SubCategoryClassifiedFragment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Classifieds, events, images and banners, from the tabs, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ClassifiedsEventsTest {

	/** Clicks the nearest clickable view that holds the given text. */
	static void tap(View root, String text) {
		// AppDriver.findText returns the view that shows the text, and the assert stops the test
		// with the missing text as its message.
		View v = AppDriver.findText(root, text);
		assertNotNull("no view with text " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/** Waits until the screen shows the text, then taps it. */
	static void tap(AppDriver app, Class<? extends Fragment> cls, String text) {
		// The fragment is looked up again on every poll, because it may still be missing or may be
		// replaced by a new instance between polls.
		app.until(text + " on " + cls.getSimpleName(), () -> app.fragment(cls) != null
				&& app.fragment(cls).getView() != null && AppDriver.findText(app.fragment(cls).getView(), text) != null);
		// Fetches the fragment once more after the wait instead of keeping an earlier reference,
		// so the click lands on the view that is shown now.
		tap(app.fragment(cls).getView(), text);
	}

	/**
	 * Serves both to wait for a screen and to get its root view; it returns only once the fragment
	 * exists and has created its view.
	 */
	static View screen(AppDriver app, Class<? extends Fragment> cls) {
		app.until(cls.getSimpleName(), () -> app.fragment(cls) != null && app.fragment(cls).getView() != null);
		return app.fragment(cls).getView();
	}

	/**
	 * The nanoTime user name keeps each test's user apart from users that earlier tests left on
	 * the same server.
	 */
	static AppDriver openFromMenu(String item) throws Exception {
		AppDriver app = AppDriver.register("u" + System.nanoTime(), "pw");
		app.view(R.id.homeTabbar1).performClick();
		screen(app, HomeFragment.class).findViewById(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// Returns as soon as the menu item is clicked; callers wait for the target screen
		// themselves with screen or tap.
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).getView(), item);
		return app;
	}

	/** Posts a classified in the first subcategory of Housing through the create form. */
	static View postClassified(AppDriver app, String text, String city) {
		tap(app, ClassifiedFragment.class, "Housing");
		tap(app, SubCategoryClassifiedFragment.class, "Sober living");
		// Done on the listings screen opens the create form rather than closing the screen.
		View list = screen(app, ClassifiedByLocation.class);
		list.findViewById(R.id.tvbtnDone).performClick();
		View form = screen(app, CreateClassifiedFragment.class);
		((EditText) form.findViewById(R.id.etClassifiedText)).setText(text);
		((EditText) form.findViewById(R.id.etClassifiedCity)).setText(city);
		// Submits the form, which returns to the listings screen once the post is accepted.
		form.findViewById(R.id.tvbtnDone).performClick();
		app.until("back on the listings", () -> app.fragment(ClassifiedByLocation.class) != null);
		// The listings load when the screen is first opened: open them again.
		screen(app, ClassifiedByLocation.class).findViewById(R.id.btnBack).performClick();
		// Opening the subcategory again creates a new listings screen, and the returned view
		// belongs to that screen, so callers see the new listing.
		tap(app, SubCategoryClassifiedFragment.class, "Sober living");
		return screen(app, ClassifiedByLocation.class);
	}

	@Test
	public void categoriesSubcategoriesAndListingsByLocationAndCity() throws Exception {
		AppDriver app = openFromMenu("Marketplace");
		String text = "Room near the park " + System.nanoTime();
		postClassified(app, text, "Springfield");
		tap(app, ClassifiedByLocation.class, text);
		// Tapping a listing opens it in CreateClassifiedFragment, and the wait holds until that
		// screen shows the city that was typed.
		app.until("shown", () -> AppDriver.findText(screen(app, CreateClassifiedFragment.class), "Springfield") != null);
		screen(app, CreateClassifiedFragment.class).findViewById(R.id.btnBack).performClick();
		View list = screen(app, ClassifiedByLocation.class);
		EditText search = list.findViewById(R.id.edSearch);
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty search is refused with a toast before any request is made.
		assertEquals("Please Enter the City", ShadowToast.getTextOfLatestToast());
		search.setText("Shelbyville");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// tempView becomes visible when the search returns no listings, so the assertion that
		// follows runs on a settled list.
		app.until("no listing there", () -> list.findViewById(R.id.tempView).getVisibility() == View.VISIBLE);
		assertNull(AppDriver.findText(list, text));
		// The lower-case city must still find the listing, so the search is expected to ignore
		// case.
		search.setText("springfield");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		tap(app, ClassifiedByLocation.class, text);
		screen(app, CreateClassifiedFragment.class);
	}

	@Test
	public void myClassifiedsListAndDelete() throws Exception {
		AppDriver app = openFromMenu("Marketplace");
		String text = "Bike for sale " + System.nanoTime();
		postClassified(app, text, "Springfield");
		// Two Backs lead to the category screen, where Done opens the user's own listings.
		screen(app, ClassifiedByLocation.class).findViewById(R.id.btnBack).performClick();
		screen(app, SubCategoryClassifiedFragment.class).findViewById(R.id.btnBack).performClick();
		screen(app, ClassifiedFragment.class).findViewById(R.id.tvbtnDone).performClick();
		View mine = screen(app, MyClassifiedFragment.class);
		app.until("my listing", () -> AppDriver.findText(mine, text) != null);
		// A listing posted moments ago is shown with the age text "0 day ago".
		assertNotNull(AppDriver.findText(mine, "0 day ago"));
		AppDriver.clickText(mine, "Delete");
		// The user is new and has only this listing, so deleting it leaves the list empty and
		// shows the no-data text.
		app.until("deleted", () -> mine.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
	}

	/** Picks the date or time dialog's proposed value. */
	static void pickNow(View field) {
		// Clicking the field opens its date or time dialog. Both DatePickerDialog and
		// TimePickerDialog are AlertDialogs, so the same cast works for the positive button and
		// the field receives the preset value.
		field.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static GoogleMap map(AppDriver app, Fragment screen) {
		// getMapAsync delivers the map in a callback, and a lambda cannot assign a local variable,
		// so a one-element array holds it until the wait sees it filled.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		app.until("the map", () -> map[0] != null);
		return map[0];
	}

	/** Adds an event from the Gay & Sober events map: place from the map picker, a fellowship. */
	static void addEvent(AppDriver app, String title) {
		// Done on the events map opens the add form.
		screen(app, GaySoberEvent.class).findViewById(R.id.tvbtnDone).performClick();
		View form = screen(app, AddEditEventFragment.class);
		form.findViewById(R.id.tvbtnDone).performClick();
		// The first Done on the empty form checks the title check before any field is filled.
		assertEquals("Please enter the event title", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etEventTitle)).setText(title);
		((EditText) form.findViewById(R.id.etEventDescription)).setText("Coffee after the meeting");
		// Confirms the preset value in each of the four start and end date and time dialogs.
		for (int id : new int[]{R.id.tvEventStartDate, R.id.tvEventStartTime, R.id.tvEventEndDate, R.id.tvEventEndTime}) {
			pickNow(form.findViewById(id));
		}
		// The location field opens the map place picker; searching there returns to the form with
		// the found place in tvEventLocation.
		form.findViewById(R.id.tvEventLocation).performClick();
		View picker = screen(app, MapFragment.class);
		((EditText) picker.findViewById(R.id.edSearch)).setText("Pike Pl Seattle");
		picker.findViewById(R.id.btnSearch).performClick();
		app.until("the place", () -> app.fragment(AddEditEventFragment.class) != null
				&& ((TextView) app.fragment(AddEditEventFragment.class).getView().findViewById(R.id.tvEventLocation))
				.getText().toString().contains("Pike"));
		View back = screen(app, AddEditEventFragment.class);
		// The form returned from the picker is a new view, so fields are looked up on it instead
		// of the earlier form.
		back.findViewById(R.id.tvEventFellowships).performClick();
		View fellowships = screen(app, FellowshipFragment.class);
		app.until("fellowships", () -> fellowships.findViewById(R.id.checkBox) != null);
		// Checks the first fellowship row only; Done then returns its name to the form.
		fellowships.findViewById(R.id.checkBox).performClick();
		fellowships.findViewById(R.id.tvbtnDone).performClick();
		View form2 = screen(app, AddEditEventFragment.class);
		app.until("the fellowship", () -> ((TextView) form2.findViewById(R.id.tvEventFellowships)).getText().length() > 0);
		form2.findViewById(R.id.tvbtnDone).performClick();
		// ProgressDialog is itself an AlertDialog, so it is excluded explicitly. Otherwise the
		// wait could end on the progress shown while the event is saved instead of on the result
		// dialog.
		app.until("added", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static AppDriver openEvents() throws Exception {
		AppDriver app = openFromMenu("Gaysober");
		// relativeevent on the Gay & Sober options screen opens the events map, and the method
		// returns once that screen has its view.
		screen(app, GaysoberoptionFragment.class).findViewById(R.id.relativeevent).performClick();
		screen(app, GaySoberEvent.class);
		return app;
	}

	@Test
	public void anEventAddedWithItsPlaceAndFellowshipsShowsInTheListAndAsAPin() throws Exception {
		AppDriver app = openEvents();
		String title = "Picnic " + System.nanoTime();
		addEvent(app, title);
		screen(app, GaySoberEvent.class);
		GoogleMap map = map(app, app.fragment(GaySoberEvent.class));
		// Marker titles begin with the event title and carry a suffix, so this matches by prefix.
		app.until("the pin", () -> map.getMarkers().stream().anyMatch(m -> m.getTitle().startsWith(title)));
		// Opened again from Gay & Sober, the events map pins it once, when the events have settled.
		((FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
		screen(app, GaysoberoptionFragment.class).findViewById(R.id.relativeevent).performClick();
		screen(app, GaySoberEvent.class);
		GoogleMap again = map(app, app.fragment(GaySoberEvent.class));
		app.until("the pin again", () -> again.getMarkers().stream().anyMatch(m -> m.getTitle().startsWith(title)));
		// Runs another second of tasks so that a late second load would have added a duplicate pin
		// before the exact count of one is checked.
		app.run(1000);
		assertEquals(1, again.getMarkers().stream().filter(m -> m.getTitle().startsWith(title)).count());
		// mapCircle switches from the map to the event list, where the event is opened by its
		// title.
		screen(app, GaySoberEvent.class).findViewById(R.id.mapCircle).performClick();
		tap(app, EventListFragment.class, title);
		View detail = screen(app, ShowEventDetailFragment.class);
		app.until("the detail", () -> AppDriver.findText(detail, "Coffee after the meeting") != null);
	}

	/** Fellowships chosen for an event, opened again and left for a banner and back, keep the choice on Done. */
	@Test
	public void theEventsFellowshipsKeepTheirChoiceAfterABannerAndBack() throws Exception {
		AppDriver app = openEvents();
		screen(app, GaySoberEvent.class).findViewById(R.id.tvbtnDone).performClick();
		screen(app, AddEditEventFragment.class).findViewById(R.id.tvEventFellowships).performClick();
		View fellowships = screen(app, FellowshipFragment.class);
		app.until("fellowships", () -> fellowships.findViewById(R.id.checkBox) != null);
		fellowships.findViewById(R.id.checkBox).performClick();
		fellowships.findViewById(R.id.tvbtnDone).performClick();
		TextView chosen = screen(app, AddEditEventFragment.class).findViewById(R.id.tvEventFellowships);
		app.until("the fellowship", () -> chosen.getText().length() > 0);
		String name = chosen.getText().toString();
		chosen.performClick();
		// The banner opens a WebViewFragment, and popping the back stack recreates the fellowship
		// picker.
		screen(app, FellowshipFragment.class).findViewById(R.id.bannerListImg).performClick();
		screen(app, WebViewFragment.class);
		((FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
		View again = screen(app, FellowshipFragment.class);
		// The recreated picker must show the earlier choice as checked, and Done must then return
		// the same name as before.
		app.until("the choice checked again", () -> again.findViewById(R.id.checkBox) != null
				&& ((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
		again.findViewById(R.id.tvbtnDone).performClick();
		TextView kept = screen(app, AddEditEventFragment.class).findViewById(R.id.tvEventFellowships);
		assertEquals(name, kept.getText().toString());
	}

	/** An event's info window, tapped after the map's banner has turned, opens that event. */
	@Test
	public void theEventsMapOpensTheEventWhoseInfoWindowIsTappedAfterABannerTurn() throws Exception {
		AppDriver app = openEvents();
		addEvent(app, "Walk " + System.nanoTime());
		screen(app, GaySoberEvent.class);
		GoogleMap map = map(app, app.fragment(GaySoberEvent.class));
		// Marker titles here have the form title@#index, and index 0 marks the first event pinned.
		app.until("the first pin", () -> map.getMarkers().stream().anyMatch(m -> m.getTitle().endsWith("@#0")));
		com.google.android.gms.maps.model.Marker first = map.getMarkers().stream()
				.filter(m -> m.getTitle().endsWith("@#0")).findFirst().get();
		ImageView banner = screen(app, GaySoberEvent.class).findViewById(R.id.bannerListImg);
		app.until("a banner", () -> banner.getDrawable() != null);
		// Clicking the marker opens its info window; the wait then holds until the banner's
		// drawable is a different object, which shows the banner has turned before the info window
		// is tapped.
		map.performMarkerClick(first);
		Drawable shown = banner.getDrawable();
		app.until("the next banner", () -> banner.getDrawable() != shown);
		map.performInfoWindowClick(first);
		View detail = screen(app, ShowEventDetailFragment.class);
		// The text before "@#" is the event title, which the detail screen must show for the
		// tapped marker.
		app.until("the tapped event", () -> AppDriver.findText(detail, first.getTitle().split("@#")[0]) != null);
	}

	/** The event form's place picker draws a banner at each turn of its banners (every 5 s). */
	@Test
	public void eventPlacePickerShowsABannerAtEachTurn() throws Exception {
		AppDriver app = openEvents();
		screen(app, GaySoberEvent.class).findViewById(R.id.tvbtnDone).performClick();
		screen(app, AddEditEventFragment.class).findViewById(R.id.tvEventLocation).performClick();
		ImageView banner = screen(app, MapFragment.class).findViewById(R.id.bannerListImg);
		Drawable[] shown = {null};
		for (int turn = 1; turn <= 5; turn++) {
			// Each turn must show a non-null drawable that is a different object from the previous
			// turn's, compared by identity; five turns are checked in a row.
			app.until("banner of turn " + turn, () -> banner.getDrawable() != null && banner.getDrawable() != shown[0]);
			shown[0] = banner.getDrawable();
		}
		// The banner must also be visible and laid out with a non-zero width, not just hold a
		// drawable.
		assertTrue(banner.isShown() && banner.getWidth() > 0);
	}

	@Test
	public void eventDetailTogglesGoingAndListsTheAttendee() throws Exception {
		AppDriver app = openEvents();
		String title = "Dance " + System.nanoTime();
		addEvent(app, title);
		screen(app, GaySoberEvent.class).findViewById(R.id.mapCircle).performClick();
		tap(app, EventListFragment.class, title);
		View detail = screen(app, ShowEventDetailFragment.class);
		TextView going = detail.findViewById(R.id.tvgoing);
		String before = going.getText().toString();
		detail.findViewById(R.id.going).performClick();
		// Whatever the count text read before, toggling Going must change it.
		app.until("going", () -> !going.getText().toString().equals(before));
		detail.findViewById(R.id.attendess).performClick();
		View attendees = screen(app, AttenFellowFollowerFragement.class);
		// The attendee list must show the user name that the app stored in its preferences at
		// registration.
		String me = new UnityPreference(app.current).getUserName();
		app.until("me among the attendees", () -> AppDriver.findText(attendees, me) != null);
	}

	@Test
	public void aFilteredPhotoGoesBackToTheStatusScreen() throws Exception {
		AppDriver app = AppDriver.register("u" + System.nanoTime(), "pw");
		app.view(R.id.homeTabbar1).performClick();
		tap(app, HomeFragment.class, "Add post");
		View status = screen(app, UpdateStatusFragment.class);
		status.findViewById(R.id.btn_camera).performClick();
		// The camera button shows a chooser dialog, and lv_gallery in it starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.lv_gallery).performClick();
		// Writes a 40×30 PNG into the cache directory so that a real file exists for the URI
		// handed back to the app.
		File photo = new File(app.current.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Reads the activity the app started for a result, which must be a pick intent, and
		// answers it with the file's URI as if the user had chosen it.
		Intent pick = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		View effects = screen(app, ImageEffectFragment.class);
		// Done on the filter screen returns to the status screen, which must show the picked image
		// in iv_selected.
		effects.findViewById(R.id.tvbtnDone).performClick();
		app.until("the filtered photo on the status screen", () -> app.fragment(UpdateStatusFragment.class) != null
				&& ((ImageView) app.fragment(UpdateStatusFragment.class).getView().findViewById(R.id.iv_selected)).getDrawable() != null);
	}
}
