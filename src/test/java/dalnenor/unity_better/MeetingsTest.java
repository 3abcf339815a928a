/*
 * Checks the meeting features end to end through AppDriver: each test registers a new user, adds
 * an in-person meeting through the Add Meeting form, then finds it through the search form's list
 * or map and acts on its detail screen. Those actions include joining, wall posts, likes,
 * comments, going live, and update and delete requests. The helpers chain: addMeeting fills the
 * add form, search fills the search form, and addAndList and addAndOpenFromTheList combine them
 * with opening the results. text, row and shown find views by their exact visible text, scrolling
 * any list on screen. Waits pair app.until with noProgress, so assertions run only after progress
 * dialogs close. call and willingToHelp reach the web service directly to seed or read server
 * data.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import dalnenor.unity_better.home.AddMeetingsFragment;
import dalnenor.unity_better.home.EditProfileFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.LikeListMeetingDetail;
import dalnenor.unity_better.home.ListMeetingsFragment;
import dalnenor.unity_better.home.MeetingDetailCommentFragment;
import dalnenor.unity_better.home.MeetingCallActivity;
import dalnenor.unity_better.home.MeetingDetailFragment;
import dalnenor.unity_better.home.MeetingFragment;
import dalnenor.unity_better.home.MeetingMapOption;
import dalnenor.unity_better.home.MeetingMembersList;
import dalnenor.unity_better.home.MeetingsFragment;
import dalnenor.unity_better.home.MyMeetingsFragment;
import dalnenor.unity_better.home.PostmeetingStatusActivity;
import dalnenor.unity_better.home.SearchMeetingFragment;
import dalnenor.unity_better.home.UpdateMeetingsFragment;
import dalnenor.unity_better.home.ZoomImageMeeting;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-person meeting jobs, from a registered user on the tabs through the side
 * menu's Meetings, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class MeetingsTest {

	/** A meeting added through the Add Meeting form, at 1501 Pike Pl in Seattle. */
	@Test
	public void addedMeetingIsFoundBySearchInTheList() throws Exception {
		// The nanoTime suffix keeps rows from earlier tests on the same server from matching this
		// meeting's name.
		String name = "Pike Step Study " + System.nanoTime();
		AppDriver app = AppDriver.register("ann" + System.nanoTime(), "secret1");
		// The meeting is at 19:30 on Tuesday, inside the searched window of 07:00PM to 08:00PM.
		addAndList(app, name, "Tuesday", 19, 30, "07:00PM", "08:00PM");
		View row = row(app, name);
		// The row's day text ends with a comma, and the time 19:30 is shown in 12-hour form as
		// "07:30PM".
		assertEquals("Tuesday,", ((TextView) row.findViewById(R.id.tvDay)).getText().toString());
		assertEquals("07:30PM", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
		assertEquals("1501 Pike Pl, Seattle, WA 98101, USA", ((TextView) row.findViewById(R.id.tv_loc)).getText().toString());
		// The search centre is the typed place, half a mile from the meeting's address.
		assertEquals("0.5miles", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		// Opens the detail screen; "Join Now" appears only once its data has loaded.
		row.performClick();
		app.until("detail", () -> app.fragment(MeetingDetailFragment.class) != null && text(app, "Join Now") != null);
		assertNotNull(text(app, "Alcoholics Anonymous"));
	}

	/** A day picked on the list searches again for that day. */
	@Test
	public void aDayPickedOnTheListSearchesForThatDay() throws Exception {
		String name = "Pike Day Meeting " + System.nanoTime();
		AppDriver app = AppDriver.register("dee" + System.nanoTime(), "secret1");
		addAndList(app, name, "Tuesday", 19, 30, "07:00PM", "08:00PM");
		assertNotNull(text(app, name));
		// linearDay reopens the day picker on the list screen, and choosing a day there starts a
		// new search.
		app.view(R.id.linearDay).performClick();
		clickRow(ShadowDialog.getLatestDialog(), "Saturday");
		app.until("the new search", () -> noProgress());
		// Half a second more lets the list redraw after the progress dialog closes, so the Tuesday
		// meeting's absence is checked on the new results.
		app.run(500);
		assertEquals("Saturday", ((TextView) app.view(R.id.tvDay)).getText().toString());
		assertNull(text(app, name));
	}

	@Test
	public void searchOnTheMapShowsTheMeetingAndOpensItsDetail() throws Exception {
		String name = "Pike Map Meeting " + System.nanoTime();
		AppDriver app = AppDriver.register("bea" + System.nanoTime(), "secret1");
		addMeeting(app, name, "Tuesday", 19, 30);

		// viewMeeting shows the results on the map instead of the list.
		search(app, "Tuesday", "07:00PM", "08:00PM", "Seattle, WA, USA", R.id.viewMeeting);
		app.until("map", () -> app.fragment(MeetingMapOption.class) != null && noProgress());
		GoogleMap map = map(app);
		app.until("marker", () -> marker(map, name) != null);
		// Map markers carry the meeting name as title and the fellowship as snippet.
		assertEquals("Alcoholics Anonymous", marker(map, name).getSnippet());
		// The marker count is kept so that the Load More step below can be shown to add nothing.
		int markers = map.getMarkers().size();

		// Load More asks for the next rows, which are none: nothing is drawn twice.
		app.view(R.id.tvbtnDone).performClick();
		// The next page is empty, and the app reports this with an "Unable to load" dialog.
		app.until("no more meetings", () -> dialogText("Unable to load") != null);
		assertEquals(markers, map.getMarkers().size());

		// Tapping the info window opens the detail screen, whose title must be exactly the meeting
		// name.
		map.performInfoWindowClick(marker(map, name));
		app.until("detail", () -> app.fragment(MeetingDetailFragment.class) != null && text(app, "Join Now") != null);
		assertEquals(name, ((TextView) app.view(R.id.tvTitle)).getText().toString());
	}

	/** Join, post on the wall, comment and like; the joined meeting is in My Home Group. */
	@Test
	public void detailJoinPostCommentAndLikeThenMyHomeGroup() throws Exception {
		String name = "Pike Wall Meeting " + System.nanoTime();
		String user = "cy" + System.nanoTime();
		AppDriver app = AppDriver.register(user, "secret1");
		addAndOpenFromTheList(app, name, "Friday", 12, 0, "11:00AM", "01:00PM");

		text(app, "Join Now").performClick();
		// After joining, the button turns to Unjoin and the member list shows the user's name.
		app.until("joined", () -> text(app, "Unjoin") != null && text(app, user) != null && noProgress());
		text(app, "View All").performClick();
		app.until("members", () -> app.fragment(MeetingMembersList.class) != null && text(app, user) != null);
		// Pops the members screen; the wall is then waited for again because it reloads.
		back(app);
		app.until("wall again", () -> app.fragment(MeetingDetailFragment.class) != null && text(app, "Unjoin") != null && noProgress());

		app.view(R.id.btnPost).performClick();
		// Posting happens in a separate activity, PostmeetingStatusActivity; Done finishes it and
		// returns to UnityTabActivity.
		app.until("post screen", () -> app.current instanceof PostmeetingStatusActivity);
		app.type(R.id.etPostText, "Grateful for today");
		app.view(R.id.tvbtnDone).performClick();
		app.until("back on the wall", () -> app.current instanceof UnityTabActivity);
		app.until("post on the wall", () -> text(app, "Grateful for today") != null && noProgress());
		View post = row(app, "Grateful for today");

		post.findViewById(R.id.img_like).performClick();
		// The row is looked up again on each poll, because the list may rebind its rows after the
		// like is saved.
		app.until("liked", () -> "1".equals(((TextView) row(app, "Grateful for today").findViewById(R.id.tvLikeCount)).getText().toString()) && noProgress());
		// Tapping the like count opens the list of users who liked the post.
		row(app, "Grateful for today").findViewById(R.id.tvLikeCount).performClick();
		app.until("likers", () -> app.fragment(LikeListMeetingDetail.class) != null && text(app, user) != null);
		back(app);
		app.until("wall again", () -> app.fragment(MeetingDetailFragment.class) != null && text(app, "Grateful for today") != null && noProgress());

		// Tapping the comment count opens the comment screen for that post.
		row(app, "Grateful for today").findViewById(R.id.tvCommentCount).performClick();
		app.until("comments", () -> app.fragment(MeetingDetailCommentFragment.class) != null);
		app.type(R.id.et_cmnts, "Same here");
		app.view(R.id.tv_send).performClick();
		app.until("comment shown", () -> text(app, "Same here") != null);
		// A second of tasks lets the comment save finish before Back, so the wall reload counts
		// it.
		app.run(1000);
		back(app);
		app.until("wall again", () -> app.fragment(MeetingDetailFragment.class) != null && noProgress()
				&& text(app, "Grateful for today") != null
				&& "1".equals(((TextView) row(app, "Grateful for today").findViewById(R.id.tvCommentCount)).getText().toString()));

		// My Home Group lists the joined meeting.
		openMeetingsMenu(app);
		// My Home Group lists the meetings this user has joined.
		app.view(R.id.relativeMyMeetings).performClick();
		app.until("my home group", () -> app.fragment(MyMeetingsFragment.class) != null && text(app, name) != null);
	}

	/** A member who joined a meeting found in the list goes live with that meeting, not with meeting 0. */
	@Test
	public void aJoinedMemberGoesLiveWithTheMeetingFoundInTheList() throws Exception {
		String name = "Pike Go Live " + System.nanoTime();
		AppDriver app = AppDriver.register("gl" + System.nanoTime(), "secret1");
		addAndOpenFromTheList(app, name, "Thursday", 18, 0, "05:00PM", "07:00PM");
		// Reads the id the detail screen was opened with, so that the call can be checked against
		// it.
		int meetingId = app.fragment(MeetingDetailFragment.class).requireArguments().getInt("meetingId");
		text(app, "Join Now").performClick();
		app.until("Go Live", () -> text(app, "Go Live") != null && noProgress());
		text(app, "Go Live").performClick();
		app.until("the call", () -> app.current instanceof MeetingCallActivity);
		// The call activity receives the id as a String extra, so the int argument is converted to
		// a String before comparing.
		assertEquals(String.valueOf(meetingId), app.current.getIntent().getStringExtra("meetingId"));
	}

	/** Unjoin takes the member off the meeting; the post screen refuses an empty post. */
	@Test
	public void unjoinAndAnEmptyPost() throws Exception {
		String name = "Pike Leave Meeting " + System.nanoTime();
		String user = "lu" + System.nanoTime();
		AppDriver app = AppDriver.register(user, "secret1");
		addAndOpenFromTheList(app, name, "Thursday", 18, 0, "05:00PM", "07:00PM");
		text(app, "Join Now").performClick();
		app.until("joined", () -> text(app, "Unjoin") != null && text(app, user) != null && noProgress());
		text(app, "Unjoin").performClick();
		app.until("left", () -> text(app, "Join Now") != null && noProgress());
		// After Unjoin, the user's name is gone from the member list and Go Live is no longer
		// offered.
		assertNull(text(app, user));
		assertNull(text(app, "Go Live"));

		app.view(R.id.btnPost).performClick();
		app.until("post screen", () -> app.current instanceof PostmeetingStatusActivity);
		// Done with no text and no photo is refused with a toast, and the post activity stays
		// open.
		app.view(R.id.tvbtnDone).performClick();
		app.until("refusal", () -> "Please write something or add a photo".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.current.isFinishing());
	}

	/** A photo post on the wall: the photo opens in the zoom view. */
	@Test
	public void photoPostOpensInTheZoomView() throws Exception {
		String name = "Pike Photo Meeting " + System.nanoTime();
		AppDriver app = AppDriver.register("mo" + System.nanoTime(), "secret1");
		addAndOpenFromTheList(app, name, "Wednesday", 10, 0, "09:00AM", "11:00AM");

		app.view(R.id.btnPost).performClick();
		app.until("post screen", () -> app.current instanceof PostmeetingStatusActivity);
		app.view(R.id.btnAddPhoto).performClick();
		Intent pick = shadowOf(app.current).getNextStartedActivityForResult().intent;
		// The add-photo button starts a GET_CONTENT request for the app to receive a picked image.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers a 40×30 JPEG (quality 90) behind a content URI so the app can open that URI
		// through its content resolver as if the gallery had supplied it.
		shadowOf(app.current.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		app.type(R.id.etPostText, "Our meeting room");
		app.view(R.id.tvbtnDone).performClick();
		app.until("back on the wall", () -> app.current instanceof UnityTabActivity);
		app.until("photo post", () -> text(app, "Our meeting room") != null && noProgress());

		View post = row(app, "Our meeting room");
		// The post's image view must be visible for a photo post.
		assertEquals(View.VISIBLE, post.findViewById(R.id.imgPostImage).getVisibility());
		post.findViewById(R.id.imgPostImage).performClick();
		app.until("zoom", () -> app.fragment(ZoomImageMeeting.class) != null);
		String path = app.fragment(ZoomImageMeeting.class).requireArguments().getString("imagePath");
		// The zoom view receives the server-side URL of the uploaded image, under the MeetingPost
		// path.
		assertTrue(path, path.startsWith("http://admin.service.example/MeetingPost/"));
	}

	/** Edit on the detail asks the admin to update the meeting, then to delete it. */
	@Test
	public void requestAnUpdateAndADelete() throws Exception {
		String name = "Pike Update Meeting " + System.nanoTime();
		AppDriver app = AppDriver.register("dee" + System.nanoTime(), "secret1");
		addAndOpenFromTheList(app, name, "Monday", 8, 15, "08:00AM", "09:00AM");

		// On the detail screen, tvbtnDone opens UpdateMeetingsFragment for this meeting.
		app.view(R.id.tvbtnDone).performClick();
		app.until("update screen", () -> app.fragment(UpdateMeetingsFragment.class) != null);
		int meetingId = app.fragment(UpdateMeetingsFragment.class).requireArguments().getInt("meetingId");
		app.view(R.id.btnRequestUpdate).performClick();
		// An update request with no description is refused with a toast.
		app.until("change required", () -> "Please describe the change".equals(ShadowToast.getTextOfLatestToast()));
		app.type(R.id.etChangeDetail, "We now meet at 8:30");
		app.view(R.id.btnRequestUpdate).performClick();
		app.until("update sent", () -> dialogText("Request Sent to Admin to update the meeting") != null);
		// The request names the meeting's place, 1501 Pike Pl.
		JSONObject request = call("GetMeetingUpdateRequests", "meetingId", "" + meetingId).getJSONArray("data").getJSONObject(0);
		assertEquals("We now meet at 8:30", request.getString("ChangeDetail"));
		// The coordinates come back as strings and must match the meeting's place to within 1e-9
		// degrees.
		assertEquals(47.6097, Double.parseDouble(request.getString("lati")), 1e-9);
		assertEquals(-122.3422, Double.parseDouble(request.getString("longi")), 1e-9);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.until("detail again", () -> app.fragment(MeetingDetailFragment.class) != null);

		app.view(R.id.tvbtnDone).performClick();
		app.until("update screen", () -> app.fragment(UpdateMeetingsFragment.class) != null);
		app.view(R.id.btnRequestDelete).performClick();
		// The delete button opens an AlertDialog that asks for a reason.
		android.app.AlertDialog reason = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Lets the dialog finish showing before its button is pressed.
		app.run(300);
		// An empty reason is refused with a toast and the dialog stays open, so the same dialog is
		// used again.
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.until("reason required", () -> "Fill reason to delete meeting".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) find(reason.getWindow().getDecorView(), android.widget.EditText.class)).setText("The room closed");
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.until("delete sent", () -> dialogText("Your request will be processed soon") != null);
	}

	/** Locate Meetings lists the users willing to help within 20 miles of my location. */
	@Test
	public void peopleWillingToHelpNearMyLocation() throws Exception {
		String near = "eve" + System.nanoTime();
		String far = "fay" + System.nanoTime();
		String unwilling = "gus" + System.nanoTime();
		// Seeds three users: one willing at 0,0, one willing near Seattle, and one unwilling at
		// 0,0. Only the first may be listed from 0,0 within 20 miles.
		willingToHelp(near, true, 0, 0);
		willingToHelp(far, true, 47.6062, -122.3321);
		willingToHelp(unwilling, false, 0, 0);

		AppDriver app = AppDriver.register("hal" + System.nanoTime(), "secret1");
		// The device is at 0,0 (the app's location listener outlives a test here, as one process).
		MyLocation.getInstance(app.current).onLocationChanged(new android.location.Location("gps"));
		openMeetingsMenu(app);
		app.view(R.id.relativeHelp).performClick();
		// relativeHelp on the Meetings menu opens the list of helpers, which must include the near
		// user.
		app.until("helpers", () -> app.fragment(MeetingsFragment.class) != null && text(app, near) != null);
		assertNull(text(app, far));
		assertNull(text(app, unwilling));
	}

	/** The fellowship picker of the profile screen that registration opens hands back the chosen ids. */
	@Test
	public void fellowshipPickerReturnsTheChosenIds() throws Exception {
		AppDriver app = AppDriver.register("ivy" + System.nanoTime(), "secret1");
		// Registration ends on the profile screen, where the fellowship picker is reached from
		// rl_fellowship.
		app.until("profile screen", () -> app.fragment(EditProfileFragment.class) != null);
		app.view(R.id.rl_fellowship).performClick();
		app.until("fellowships", () -> app.fragment(FellowshipFragment.class) != null && text(app, "Narcotics Anonymous") != null);
		checkRow(app, "Narcotics Anonymous");
		checkRow(app, "Overeaters Anonymous");
		app.view(R.id.tvbtnDone).performClick();
		app.until("back on the profile", () -> app.fragment(EditProfileFragment.class) != null);
		// The profile shows the chosen fellowships as their abbreviations, joined by a comma.
		assertEquals("NA,OA", ((TextView) app.view(R.id.tv_fellowship_info)).getText().toString());

		// Opened again, the picker gets the ids it returned and shows them checked.
		app.view(R.id.rl_fellowship).performClick();
		app.until("fellowships", () -> app.fragment(FellowshipFragment.class) != null && text(app, "Narcotics Anonymous") != null);
		// The reopened picker must check the two returned choices and leave the unchosen one
		// unchecked.
		assertTrue(checkBox(app, "Narcotics Anonymous").isChecked());
		assertTrue(checkBox(app, "Overeaters Anonymous").isChecked());
		assertFalse(checkBox(app, "Alcoholics Anonymous").isChecked());
	}

	/** A search that finds nothing: the list shows its empty text, the map says it cannot load. */
	@Test
	public void searchWithNoResults() throws Exception {
		String name = "Pike Late Meeting " + System.nanoTime();
		AppDriver app = AppDriver.register("jo" + System.nanoTime(), "secret1");
		addMeeting(app, name, "Sunday", 21, 0);

		// Another day, another hour, or a place beyond the radius: no match.
		search(app, "Saturday", "09:00PM", "10:00PM", "Seattle, WA, USA", R.id.listMeeting);
		app.until("list", () -> app.fragment(ListMeetingsFragment.class) != null && noProgress());
		app.run(500);
		assertNull(text(app, name));
		search(app, "Sunday", "06:00AM", "07:00AM", "Seattle, WA, USA", R.id.listMeeting);
		app.until("list", () -> app.fragment(ListMeetingsFragment.class) != null && noProgress());
		app.run(500);
		assertNull(text(app, name));
		search(app, "Sunday", "09:00PM", "10:00PM", "Portland, OR, USA", R.id.listMeeting);
		app.until("list", () -> app.fragment(ListMeetingsFragment.class) != null && noProgress());
		app.run(500);
		assertNull(text(app, name));
		// After the last empty search, the list shows its no-meeting text.
		assertEquals(View.VISIBLE, app.view(R.id.tvNoMeeting).getVisibility());

		// On the map an empty result shows the "Unable to load" dialog instead.
		search(app, "Sunday", "09:00PM", "10:00PM", "London, UK", R.id.viewMeeting);
		app.until("nothing on the map", () -> app.fragment(MeetingMapOption.class) != null && dialogText("Unable to load") != null);
	}

	/** The add form refuses an empty name, and nothing is sent. */
	@Test
	public void addWithAnEmptyNameIsRefused() throws Exception {
		AppDriver app = AppDriver.register("kim" + System.nanoTime(), "secret1");
		openMeetingsMenu(app);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("add form", () -> app.fragment(AddMeetingsFragment.class) != null && noProgress());
		// The name is only spaces, so it must count as empty.
		app.type(R.id.edMeetingName, "  ");
		app.type(R.id.edNotes, "Open discussion");
		app.view(R.id.btnAddMeeting).performClick();
		app.until("refusal", () -> dialogText("Please Enter Meeting name") != null);
		// The form stays on screen after the refusal.
		assertNotNull(app.fragment(AddMeetingsFragment.class));
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** Home (the Home tab, as the user would after registration's profile screen), then the side menu. */
	private static void openMenu(AppDriver app, String item) {
		FragmentManager fm = ((FragmentActivity) app.current).getSupportFragmentManager();
		// Clears the whole back stack at once, so screens left by earlier steps do not stay on top
		// of Home.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// requireView throws if the side menu has no view, so a missing menu fails the step right
		// here.
		AppDriver.clickText(app.fragment(SideNavMenuFragment.class).requireView(), item);
	}

	/** The Meetings menu, from the side menu. */
	private static void openMeetingsMenu(AppDriver app) {
		openMenu(app, "Meetings");
		// The Meetings menu counts as open only once its fragment exists and no progress dialog is
		// showing.
		app.until("meetings menu", () -> app.fragment(MeetingFragment.class) != null && noProgress());
	}

	/** Adds an in-person AA meeting at 1501 Pike Pl, Seattle, through the Add Meeting form. */
	private static void addMeeting(AppDriver app, String name, String day, int hour, int minute) {
		openMeetingsMenu(app);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("add form", () -> app.fragment(AddMeetingsFragment.class) != null && noProgress());
		app.type(R.id.edMeetingName, name);
		app.type(R.id.edNotes, "Open discussion");
		// The fellowship and day fields each open a list dialog, and the time field opens a
		// TimePickerDialog, all read as the latest dialog.
		app.view(R.id.linearMainfellowship).performClick();
		clickRow(ShadowDialog.getLatestDialog(), "Alcoholics Anonymous");
		app.view(R.id.linearDay).performClick();
		clickRow(ShadowDialog.getLatestDialog(), day);
		app.view(R.id.linearMainTime).performClick();
		pickTime(hour, minute);
		app.type(R.id.etLoc, "Pike Place Market");
		AutoCompleteTextView address = app.view(R.id.edAddress);
		// The field is focused and its text set directly, so that its adapter filters and fills
		// the suggestions.
		address.requestFocus();
		address.setText("Pike Place Market");
		app.until("address suggestions", () -> address.getAdapter().getCount() > 0);
		// A tap on the first suggestion of the drop-down.
		address.showDropDown();
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(address, "mPopup")).getListView();
		app.until("suggestions shown", () -> suggestions.getChildCount() > 0);
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		// Choosing the first suggestion must replace the typed text with the formatted street
		// address.
		assertEquals("1501 Pike Pl, Seattle, WA 98101, USA", address.getText().toString());
		app.view(R.id.btnAddMeeting).performClick();
		// The success dialog is confirmed with Okay, which returns to the Meetings menu.
		app.until("added", () -> dialogText("Meeting has been added successfully and sent to admin for approval.") != null);
		AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Okay");
		app.until("meetings menu", () -> app.fragment(MeetingFragment.class) != null);
	}

	/** Adds the meeting, finds it in the list between the two times of its day, and opens its detail. */
	private static void addAndOpenFromTheList(AppDriver app, String name, String day, int hour, int minute,
			String from, String to) {
		// Opens the detail by clicking the row that shows the name; "Join Now" marks the loaded
		// screen.
		addAndList(app, name, day, hour, minute, from, to);
		row(app, name).performClick();
		app.until("detail", () -> text(app, "Join Now") != null && noProgress());
	}

	/** Adds the meeting and lists the search between the two times of its day around Seattle. */
	private static void addAndList(AppDriver app, String name, String day, int hour, int minute,
			String from, String to) {
		addMeeting(app, name, day, hour, minute);
		// The search is always around Seattle, near the place every added meeting uses.
		search(app, day, from, to, "Seattle, WA, USA", R.id.listMeeting);
		app.until("list", () -> app.fragment(ListMeetingsFragment.class) != null && noProgress());
	}

	/** Fills the search form from the Meetings menu and presses List or Map. */
	private static void search(AppDriver app, String day, String from, String to, String place, int button) {
		openMeetingsMenu(app);
		app.view(R.id.relativeSearch).performClick();
		app.until("search form", () -> app.fragment(SearchMeetingFragment.class) != null);
		app.view(R.id.linearMainfellowship).performClick();
		clickRow(ShadowDialog.getLatestDialog(), "Alcoholics Anonymous");
		app.view(R.id.linearDay).performClick();
		clickRow(ShadowDialog.getLatestDialog(), day);
		app.view(R.id.linearTimeFromMain).performClick();
		pickTime(from);
		app.view(R.id.linearTimeToMain).performClick();
		pickTime(to);
		// After both times are picked, tvTime shows the start of the window.
		assertEquals(from, ((TextView) app.view(R.id.tvTime)).getText().toString());
		app.type(R.id.edLoc, place);
		app.view(button).performClick();
	}

	private static void pickTime(String hhmmAmPm) {
		// Converts a 12-hour "hh:mmAM" string to a 24-hour hour. For example, "07:30PM" gives 7 %
		// 12 + 12 = 19 with minute 30, "12:00AM" gives 0, and "12:00PM" gives 12.
		int hour = Integer.parseInt(hhmmAmPm.substring(0, 2)) % 12 + (hhmmAmPm.endsWith("PM") ? 12 : 0);
		pickTime(hour, Integer.parseInt(hhmmAmPm.substring(3, 5)));
	}

	private static void pickTime(int hour, int minute) {
		// The latest dialog must be a TimePickerDialog, otherwise the cast throws.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the row of a picker dialog's list that shows the text. */
	private static void clickRow(Dialog dialog, String text) {
		// Uses the first ListView found in the dialog and builds each row anew from its adapter to
		// read the row's text.
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (AppDriver.findText(row, text) != null) {
				// A row with its own listener is clicked directly; otherwise the list's item click
				// runs with the row's position and id, as a user's tap would.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, i, adapter.getItemId(i));
				}
				return;
			}
		}
		// Only the first matching row is clicked; if no row matches, the test fails with the
		// missing text.
		fail("no row " + text);
	}

	private static void checkRow(AppDriver app, String name) {
		checkBox(app, name).performClick();
	}

	private static CheckBox checkBox(AppDriver app, String name) {
		// The checkbox inside the list row that shows the given name.
		return row(app, name).findViewById(R.id.checkBox);
	}

	/** The system Back: the top entry of the back stack goes. */
	private static void back(AppDriver app) {
		((FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
	}

	/** The list row (a child of a ListView) that shows the text on screen. */
	private static View row(AppDriver app, String text) {
		View v = text(app, text);
		assertNotNull("no row " + text, v);
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		return v;
	}

	/** The view on screen that shows the text, scrolling the lists on screen to find it; or null. */
	private static View text(AppDriver app, String text) {
		// Searches the views on screen first; only when the text is not found does it scroll
		// through every visible list.
		View root = app.current.getWindow().getDecorView();
		View found = shown(root, text);
		List<ListView> lists = new ArrayList<>();
		all(root, ListView.class, lists);
		for (ListView list : lists) {
			// Selects each position in turn and lays the list out again at its current size, so
			// the row at that position is created before the search is repeated. The loop ends at
			// the first match, and the lists stay scrolled to where it stopped.
			for (int i = 0; found == null && i < list.getCount(); i++) {
				list.setSelection(i);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				found = shown(root, text);
			}
		}
		return found;
	}

	/** A visible view (in a visible parent) that shows the text, or null. */
	private static View shown(View v, String text) {
		// An INVISIBLE or GONE view hides its whole subtree, so the text must be on screen, not
		// just in the layout. Matching compares the whole text exactly.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static <T extends View> void all(View v, Class<T> cls, List<T> out) {
		// Collects every visible view of the class, including ones nested in others of the class,
		// and skips hidden subtrees.
		if (v.getVisibility() != View.VISIBLE) return;
		if (cls.isInstance(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
		}
	}

	/** A showing dialog that holds the text (title, message or view), or null. */
	private static Dialog dialogText(String text) {
		// Only the most recent dialog is checked, so text in an older dialog still open behind it
		// is not seen.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return null;
		View found = AppDriver.findText(d.getWindow().getDecorView(), text);
		return found != null ? d : null;
	}

	/** No progress dialog is showing. */
	private static boolean noProgress() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Any ProgressDialog still showing means a request is in progress.
			if (d instanceof ProgressDialog && d.isShowing()) return false;
		}
		return true;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first, it returns the first view of the class and, unlike shown and all, ignores
		// visibility.
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A web-service call as the admin's side would make it, through the app's own network layer. */
	private static JSONObject call(String method, String... fieldsAndValues) throws Exception {
		// The method name is appended to the web service's base path, and the rest of the
		// arguments alternate field names and values.
		return AppDriver.call("http://api.service.example//Dev/UService.asmx/" + method, fieldsAndValues);
	}

	private static GoogleMap map(AppDriver app) {
		// The map is a child fragment of MeetingMapOption; the one-element array holds the map
		// that getMapAsync delivers later.
		Fragment f = app.fragment(MeetingMapOption.class).getChildFragmentManager().findFragmentById(R.id.map);
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
		app.until("map ready", () -> map[0] != null);
		return map[0];
	}

	private static Marker marker(GoogleMap map, String title) {
		// Iterates over a copy of the marker list and returns the first marker whose title equals
		// the name exactly, or null.
		for (Marker m : new ArrayList<>(map.getMarkers())) {
			if (title.equals(m.getTitle())) return m;
		}
		return null;
	}

	/**
	 * The user's profile says whether they are willing to help locate meetings (SaveAboutMe, as
	 * EditProfileFragment sends it) and where they are (SaveLocation, as the tabs send it).
	 */
	private static void willingToHelp(String name, boolean willing, double lat, double lon) throws Exception {
		// Registers the user, which leaves that user logged in, and reads the id the app stored.
		AppDriver app = AppDriver.register(name, "secret1");
		String userId = String.valueOf(new UnityPreference(app.current).getUserId());
		// get() blocks until the location upload finishes, so the location is stored before the
		// helpers search runs.
		new dalnenor.unity_better.webservices.SaveLocationOnWebAsync().execute(userId, String.valueOf(lat), String.valueOf(lon)).get();
		APIService api = new Retrofit.Builder().baseUrl("http://admin.service.example//ProfileDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
		// The willing flag is the tenth argument, sent as "1" or "0", and the call must return an
		// HTTP success.
		assertTrue(api.saveAboutMe(userId, "", "1", "", "1", "", "1", "", "1", willing ? "1" : "0", "1", "")
				.execute().isSuccessful());
		// Logs the seeded user out so the next registration starts from a logged-out app.
		new UnityPreference(app.current).setLogin(false);
	}
}
