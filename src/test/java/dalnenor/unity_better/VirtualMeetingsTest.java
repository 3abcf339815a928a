/*
 * Exercises the virtual and in-person meeting screens end to end. Each test creates fresh members
 * through the app's own registration, a profile call and AddMeetingAsync, walks the side menu to
 * the screen, and waits with until() for the UI; it also checks the server directly through a
 * Retrofit APIService. Several AppDrivers can live in one test, but they share one application and
 * its UnityPreference, so asUser switches the stored user ID before the other driver acts. The
 * @Before method grants location and microphone permissions and fixes the GPS position, which the
 * in-person searches depend on. The h2000dp qualifier gives a tall screen, so more list rows are
 * laid out at once for text lookups to find.
 */
package dalnenor.unity_better;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import dalnenor.unity_better.bean.LiveMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.gaysobermeetings.GaySoberListMeetings;
import dalnenor.unity_better.gaysobermeetings.GaySoberMapOption;
import dalnenor.unity_better.gaysobermeetings.GaySoberMenu;
import dalnenor.unity_better.gaysobermeetings.GaySoberMyMeetings;
import dalnenor.unity_better.gaysobermeetings.GaySoberSearchMeetings;
import dalnenor.unity_better.gaysobermeetings.GroupNearByFragment;
import dalnenor.unity_better.home.GaysoberoptionFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.LGBTQ2sMeetingFragment;
import dalnenor.unity_better.home.LGBTQ2sSupportFragment;
import dalnenor.unity_better.home.LiveMeetingsFragment;
import dalnenor.unity_better.home.MeetingCallActivity;
import dalnenor.unity_better.home.MeetingFragment;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddMeetingAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Virtual meetings, the audio meeting room, LGBTQ2s Support and Gay &amp; Sober, from
 * the side menu of the tabs, against the stand-in server. Two users in one test stand for two
 * devices: each has its own AppDriver, and the shared preferences name the user of the device
 * that acts next.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VirtualMeetingsTest {
	/** Seattle, where the stand-in's LGBTQ2s in-person meetings are. */
	private static final double LAT = 47.6062, LON = -122.3321;

	/**
	 * The permissions are granted up front so the app meets no runtime prompt. The GPS provider is
	 * enabled before the fix is simulated, and the fix carries the current time.
	 */
	@Before
	public void deviceIsInSeattle() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LON);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
	}

	/**
	 * Builds a live room with a host and a guest, checks that each sees the other's tile and that
	 * the guest sees the Host label. The host then ends the call, and the test checks that both
	 * rooms close and that the guest's list call reports a status of 2.
	 */
	@Test
	public void currentMeetingGoesLiveAnotherMemberJoinsTheRoomAndTheHostEndsIt() throws Exception {
		Room room = liveMeetingWithGuest();
		// Each room shows the other caller; the guest sees the host marked.
		View hostRoom = room.host.current.getWindow().getDecorView();
		View guestRoom = room.guest.current.getWindow().getDecorView();
		room.host.until("guest's tile in the host's room", () -> AppDriver.findText(hostRoom, room.guestName) != null);
		room.guest.until("host's tile in the guest's room", () -> AppDriver.findText(guestRoom, room.hostName) != null);
		assertEquals(View.VISIBLE, AppDriver.findText(guestRoom, "Host").getVisibility());

		// The host ends the meeting: both rooms close and the others read status 2.
		asUser(room.hostId);
		Activity hostCall = room.host.current;
		// The end button is found by its content description, because findText searches only text.
		contentDescription(hostRoom, "End call").performClick();
		room.host.until("host's room closed", () -> !(room.host.current instanceof MeetingCallActivity));
		// The system destroys the closed room, whose onDestroy leaves the call and then calls
		// RtcEngine.destroy(), which here, with every device's engine in this process, would end
		// the guest's too: the leave alone.
		ReflectionHelpers.callInstanceMethod(hostCall, "leaveChannel");
		room.guest.until("guest's room closed", () -> !(room.guest.current instanceof MeetingCallActivity));
		// meeting() fetches the list as the guest; the cast unboxes the Integer status.
		assertEquals(2, (int) meeting(room.guestId, "virtual", "1", room.meetingName).getMeetingStatus());
	}

	/**
	 * The host removes the guest through the tile's Remove button and a confirm dialog. The guest
	 * is then put out with a message and is no longer subscribed, the server refuses to subscribe
	 * them again, and their Current list comes back empty.
	 */
	@Test
	public void hostRemovesAGuestFromTheRoomWhoCannotSubscribeAgain() throws Exception {
		Room room = liveMeetingWithGuest();
		View hostRoom = room.host.current.getWindow().getDecorView();
		room.host.until("guest's tile in the host's room", () -> AppDriver.findText(hostRoom, room.guestName) != null);
		asUser(room.hostId);
		// Remove is looked up inside the parent of the guest's name text, so it is the button on
		// that guest's tile that gets pressed.
		View remove = AppDriver.findText((View) AppDriver.findText(hostRoom, room.guestName).getParent(), "Remove");
		remove.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		room.host.until("guest's tile removed", () -> AppDriver.findText(hostRoom, room.guestName) == null);
		// The guest is put out of the call and told so.
		room.guest.until("guest told", () -> ShadowDialog.getLatestDialog() != confirm
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(AppDriver.findText(told.getWindow().getDecorView(), "You have been removed from this meeting."));
		told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		room.guest.until("guest's room closed", () -> !(room.guest.current instanceof MeetingCallActivity));

		// The guest is no longer subscribed, so the meeting leaves the guest's Current list, and
		// the service refuses a new subscription.
		assertFalse(meeting(room.guestId, "virtual", "1", room.meetingName).getIsMeetingSubscribed());
		// Error code 1 is the refusal; the subscriptions that succeed elsewhere in this file
		// return 0.
		assertEquals(1, (int) api().setSubOrUnsub("" + room.guestId, "" + room.meetingId, "true").execute().body().getErrCode());
		asUser(room.guestId);
		// After asUser, a new launch as the guest fetches the Current list afresh.
		AppDriver guest = AppDriver.launch(SplashActivity.class, null);
		openInAppMeetings(guest);
		guest.until("empty Current list", () -> guest.current.findViewById(R.id.tvNoMeeting) != null
				&& guest.current.findViewById(R.id.tvNoMeeting).getVisibility() == View.VISIBLE);
		assertNull(AppDriver.findText(guest.current.getWindow().getDecorView(), room.meetingName));
	}

	/**
	 * A meeting created by one member is not listed under another member's Current until that
	 * member subscribes, and the server refuses that member's startMeeting. Once subscribed, the
	 * meeting is listed with btnJoined shown and btnJoin gone, and the creator's list still
	 * reports a status of 0.
	 */
	@Test
	public void currentListsOthersMeetingsOnlyWhenSubscribedAndJoinsOnlyOnceLive() throws Exception {
		AppDriver creator = member("vmc" + System.nanoTime(), "secret1");
		int creatorId = new UnityPreference(creator.current).getUserId();
		String name = "Noon " + System.nanoTime();
		addMeeting(creator, name, inHalfAnHour(), "virtual", "1", 0, 0);
		AppDriver app = member("vmu" + System.nanoTime(), "secret1");
		int userId = new UnityPreference(app.current).getUserId();
		// meeting() finds the meeting by name in the list the server returns to this user, which
		// is how the ID is obtained.
		int meetingId = meeting(userId, "virtual", "1", name).getMeetingId();

		// Neither subscribed nor the creator: not listed, and the service will not let this user
		// start it.
		openInAppMeetings(app);
		app.until("empty Current list", () -> app.current.findViewById(R.id.tvNoMeeting) != null
				&& app.current.findViewById(R.id.tvNoMeeting).getVisibility() == View.VISIBLE);
		assertNull(AppDriver.findText(app.current.getWindow().getDecorView(), name));
		assertEquals(1, (int) api().startMeeting("" + userId, "" + meetingId, name, "Virtual", "1").execute().body().getErrCode());

		// Subscribed but not live yet: listed with the disabled button in place of Join.
		assertEquals(0, (int) api().setSubOrUnsub("" + userId, "" + meetingId, "true").execute().body().getErrCode());
		// A new launch of SplashActivity rebuilds the tabs, so the Current list is fetched again
		// after the subscription made directly on the server.
		AppDriver again = AppDriver.launch(SplashActivity.class, null);
		again.until("home", () -> again.fragment(HomeFragment.class) != null);
		openInAppMeetings(again);
		again.until("listed", () -> row(again, name, R.id.btnJoined) != null);
		assertEquals(View.VISIBLE, row(again, name, R.id.btnJoined).getVisibility());
		assertEquals(View.GONE, row(again, name, R.id.btnJoin).getVisibility());
		assertEquals(0, (int) meeting(creatorId, "virtual", "1", name).getMeetingStatus());
	}

	@Test
	public void upcomingMeetingOfAnotherUserSubscribesAndUnsubscribes() throws Exception {
		String name = meetingTomorrowByAnotherMember("Tomorrow " + System.nanoTime(), "1");
		String guestName = "vmg" + System.nanoTime();
		AppDriver app = member(guestName, "secret1");
		int guestId = new UnityPreference(app.current).getUserId();

		openInAppMeetings(app);
		TabLayout tabs = app.view(R.id.tab_layout);
		// Upcoming is the tab at index 1; the meeting is set for tomorrow.
		tabs.getTabAt(1).select();
		app.until("the meeting under Upcoming", () -> row(app, name, R.id.btnSubscribe) != null);
		assertEquals(View.VISIBLE, row(app, name, R.id.btnSubscribe).getVisibility());
		subscribeAndUnsubscribe(app, name, guestId, "Virtual", "1");
	}

	/**
	 * isShown() also requires every ancestor to be visible, so the Subscribe button must be on the
	 * tab that is showing.
	 */
	@Test
	public void lgbtq2sMeetingsListSubscribesAndUnsubscribes() throws Exception {
		String name = meetingTomorrowByAnotherMember("Rainbow tomorrow " + System.nanoTime(), "2");
		AppDriver app = member("lgs" + System.nanoTime(), "secret1");
		int userId = new UnityPreference(app.current).getUserId();
		openMenu(app, "LGBTQ2s Support");
		app.until("LGBTQ2s Support", () -> app.fragment(LGBTQ2sSupportFragment.class) != null);
		app.view(R.id.rlNearbyLGBTQ2sMeetings).performClick();
		app.until("the meeting listed to subscribe", () -> app.fragment(LGBTQ2sMeetingFragment.class) != null
				&& row(app, name, R.id.btnSubscribe) != null && row(app, name, R.id.btnSubscribe).isShown());
		subscribeAndUnsubscribe(app, name, userId, "virtual", "2");
	}

	/** Another member adds a virtual meeting of the group for tomorrow; gives back its name. */
	private static String meetingTomorrowByAnotherMember(String name, String groupId) throws Exception {
		// member() logs out the current user and registers a new one, so the caller's own driver
		// must be created after this call, as both callers do.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		addMeeting(member("vmc" + System.nanoTime(), "secret1"), name, tomorrow, "virtual", groupId, 0, 0);
		return name;
	}

	/** Subscribes to the listed meeting, then unsubscribes: each button swaps for the other and the server agrees. */
	private static void subscribeAndUnsubscribe(AppDriver app, String name, int userId, String type, String groupId)
			throws Exception {
		// row() is looked up again after each click, and after each step both the visible button
		// pair and the server's getIsMeetingSubscribed must agree.
		row(app, name, R.id.btnSubscribe).performClick();
		app.until("subscribed", () -> row(app, name, R.id.btnUnsubscribe).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(app, name, R.id.btnSubscribe).getVisibility());
		assertTrue(meeting(userId, type, groupId, name).getIsMeetingSubscribed());

		row(app, name, R.id.btnUnsubscribe).performClick();
		app.until("unsubscribed", () -> row(app, name, R.id.btnSubscribe).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(app, name, R.id.btnUnsubscribe).getVisibility());
		assertFalse(meeting(userId, type, groupId, name).getIsMeetingSubscribed());
	}

	@Test
	public void lgbtq2sSupportJoinsTheGroupOnceAndListsItsMeetings() throws Exception {
		AppDriver app = member("lgb" + System.nanoTime(), "secret1");
		int userId = new UnityPreference(app.current).getUserId();
		String name = "Rainbow online " + System.nanoTime();
		addMeeting(app, name, inHalfAnHour(), "virtual", "2", 0, 0);
		openMenu(app, "LGBTQ2s Support");
		app.until("LGBTQ2s Support", () -> app.fragment(LGBTQ2sSupportFragment.class) != null);
		String flag = userId + "SHOW_LGBTQ_DIALOG";
		// The app records the group join under a per-user key, the user ID followed by
		// SHOW_LGBTQ_DIALOG, in the preferences file of that name; the wait ends when that key
		// reads false, its default being true while unset.
		app.until("group joined", () -> !app.current.getSharedPreferences("SHOW_LGBTQ_DIALOG", 0).getBoolean(flag, true));

		assertNotNull(AppDriver.findText(app.view(R.id.rlNearbyLGBTQ2sMeetings), "LGBTQ2s Meetings Nearby"));
		app.view(R.id.rlNearbyLGBTQ2sMeetings).performClick();
		app.until("LGBTQ2s meetings", () -> app.fragment(LGBTQ2sMeetingFragment.class) != null);
		View screen = app.current.getWindow().getDecorView();
		// "In Person" (shown first): the group's meetings near the device.
		app.until("in-person meeting", () -> AppDriver.findText(screen, "Capitol Hill LGBTQ2s Sober Circle") != null);
		// "In App", Current: the user's own virtual LGBTQ2s meeting of the coming hour.
		((TabLayout) app.view(R.id.tab_layout)).getTabAt(0).select();
		app.until("own virtual meeting with Go live", () -> {
			Button b = row(app, name, R.id.btnJoin);
			return b != null && b.getText().toString().equals("Go live");
		});
		// As the server reports it, the creator is subscribed to their own meeting.
		assertTrue(meeting(userId, "virtual", "2", name).getIsMeetingSubscribed());
	}

	@Test
	public void gaySoberNearbySearchFindsGroupTwoMeetingsOnly() throws Exception {
		AppDriver app = member("gsm" + System.nanoTime(), "secret1");
		String groupOne = "Pike Street Group " + System.nanoTime();
		addMeeting(app, groupOne, inHalfAnHour(), "actual", "1", LAT, LON);
		String groupTwo = "Rainbow Group " + System.nanoTime();
		addMeeting(app, groupTwo, inHalfAnHour(), "actual", "2", LAT, LON);
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("Gay & Sober meetings menu", () -> app.fragment(GaySoberMenu.class) != null);
		app.view(R.id.relativeSearch).performClick();
		app.until("result list", () -> app.fragment(GaySoberListMeetings.class) != null);
		View screen = app.current.getWindow().getDecorView();
		app.until("group-2 meeting found", () -> AppDriver.findText(screen, groupTwo) != null);
		assertNull(AppDriver.findText(screen, groupOne));
		asksOnePagePastTheEndAtMost(app);
	}

	/** Each empty page that the list asks for shows the "too far" toast: one at most in 3 s. */
	private static void asksOnePagePastTheEndAtMost(AppDriver app) {
		// The condition only watches the wall clock, so until() keeps going for three seconds
		// whatever the screen shows; more than one new toast in that time fails the test.
		int toasts = ShadowToast.shownToastCount();
		long end = System.currentTimeMillis() + 3000;
		app.until("three seconds", () -> System.currentTimeMillis() > end);
		assertTrue(ShadowToast.shownToastCount() - toasts <= 1);
	}

	/** The search form with "my location": the list and the map find the meeting near the device. */
	@Test
	public void gaySoberSearchByMyLocationListsAndMapsTheMeetingNearby() throws Exception {
		// The meeting is set for 10:00 today, inside the 9-to-11 window that searchNearMe picks.
		// The list search runs first, then the back stack returns to the form and the map search
		// runs, and the map's markers are polled until one bears the meeting's name.
		AppDriver app = member("gsl" + System.nanoTime(), "secret1");
		String name = "Pike Morning Group " + System.nanoTime();
		Calendar ten = Calendar.getInstance();
		ten.set(Calendar.HOUR_OF_DAY, 10);
		ten.set(Calendar.MINUTE, 0);
		addMeeting(app, name, ten, "actual", "1", LAT, LON);
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("Gay & Sober meetings menu", () -> app.fragment(GaySoberMenu.class) != null);
		app.view(R.id.relativeHelp).performClick();
		searchNearMe(app, R.id.listMeeting);
		app.until("listed", () -> app.fragment(GaySoberListMeetings.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), name) != null);
		((androidx.fragment.app.FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
		searchNearMe(app, R.id.viewMeeting);
		app.until("map", () -> app.fragment(GaySoberMapOption.class) != null);
		// getMapAsync hands the map over in a callback, so it is kept in an AtomicReference that
		// the wait polls.
		AtomicReference<GoogleMap> map = new AtomicReference<>();
		((SupportMapFragment) app.fragment(GaySoberMapOption.class).getChildFragmentManager().findFragmentById(R.id.map))
				.getMapAsync(map::set);
		app.until("the meeting's marker", () -> map.get() != null
				&& map.get().getMarkers().stream().anyMatch(m -> name.equals(m.getTitle())));
	}

	@Test
	public void gaySoberSearchFormFindsAnLgbtq2sMeetingByItsFellowship() throws Exception {
		AppDriver app = member("gsmf" + System.nanoTime(), "secret1");
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("Gay & Sober meetings menu", () -> app.fragment(GaySoberMenu.class) != null);
		app.view(R.id.relativeHelp).performClick();
		app.until("search form", () -> app.fragment(GaySoberSearchMeetings.class) != null);
		app.view(R.id.linearMainfellowship).performClick();
		clickRow(ShadowDialog.getLatestDialog(), "LGBTQ2s Recovery");
		app.view(R.id.linearTimeFromMain).performClick();
		pickTime(18, 0);
		app.view(R.id.linearTimeToMain).performClick();
		pickTime(20, 0);
		app.type(R.id.edLoc, "Seattle, WA, USA");
		app.view(R.id.listMeeting).performClick();
		app.until("result list", () -> app.fragment(GaySoberListMeetings.class) != null);
		View screen = app.current.getWindow().getDecorView();
		app.until("the LGBTQ2s meeting", () -> AppDriver.findText(screen, "Capitol Hill LGBTQ2s Sober Circle") != null);
		asksOnePagePastTheEndAtMost(app);
	}

	@Test
	public void gaySoberMyMeetingsListsTheUsersInPersonMeetings() throws Exception {
		// Adds one in-person and one virtual meeting for the same user; My Meetings must show the
		// in-person one and not the virtual one.
		AppDriver app = member("gsmm" + System.nanoTime(), "secret1");
		String mine = "My Pike Street Group " + System.nanoTime();
		addMeeting(app, mine, inHalfAnHour(), "actual", "2", LAT, LON);
		String online = "My online group " + System.nanoTime();
		addMeeting(app, online, inHalfAnHour(), "virtual", "2", 0, 0);
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		app.view(R.id.relativeAddMeeting).performClick();
		app.until("Gay & Sober meetings menu", () -> app.fragment(GaySoberMenu.class) != null);
		app.view(R.id.relativeMyMeetings).performClick();
		app.until("my meetings", () -> app.fragment(GaySoberMyMeetings.class) != null);
		View screen = app.current.getWindow().getDecorView();
		app.until("own in-person meeting", () -> AppDriver.findText(screen, mine) != null);
		assertNull(AppDriver.findText(screen, online));
	}

	@Test
	public void groupNearbyPeopleAreMembersOnlyAndFollow() throws Exception {
		String otherName = "gsmo" + System.nanoTime();
		AppDriver other = member(otherName, "secret1");
		joinGayAndSober(other);
		// The next user's device has not joined.
		new UnityPreference(RuntimeEnvironment.getApplication()).setIsGSMMember(false);
		AppDriver app = member("gsmu" + System.nanoTime(), "secret1");
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		// Not a member yet: Nearby People asks to join instead.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining the prompt shown on entering must not make the user a member.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.view(R.id.relativeSearch).performClick();
		app.run(300);
		// After 300 ms, the absence of GroupNearByFragment together with a dialog other than the
		// first prompt shows that the tap asked the user to join instead of opening the list.
		assertNull(app.fragment(GroupNearByFragment.class));
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(prompt, again);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("member", () -> new UnityPreference(app.current).getIsGSMMember());

		app.view(R.id.relativeSearch).performClick();
		app.until("group nearby people", () -> app.fragment(GroupNearByFragment.class) != null);
		View screen = app.current.getWindow().getDecorView();
		app.until("the other member", () -> AppDriver.findText(screen, otherName) != null);
		// The follow control is found through the parent of the name text, and it is looked up
		// again on each poll below in case the list rebuilds its rows.
		View row = (View) AppDriver.findText(screen, otherName).getParent();
		TextView follow = row.findViewById(R.id.tvFollow);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		app.until("followed", () -> ((TextView) ((View) AppDriver.findText(screen, otherName).getParent())
				.findViewById(R.id.tvFollow)).getText().toString().equals("Unfollow"));
		((View) AppDriver.findText(screen, otherName).getParent()).findViewById(R.id.tvFollow).performClick();
		app.until("unfollowed", () -> ((TextView) ((View) AppDriver.findText(screen, otherName).getParent())
				.findViewById(R.id.tvFollow)).getText().toString().equals("Follow"));
	}

	@Test
	public void gayAndSoberGateOpensAfterYesForAUserWhoVisitedLgbtq2sSupport() throws Exception {
		new UnityPreference(RuntimeEnvironment.getApplication()).setIsGSMMember(false);
		AppDriver app = member("gsml" + System.nanoTime(), "secret1");
		String flag = new UnityPreference(app.current).getUserId() + "SHOW_LGBTQ_DIALOG";
		openMenu(app, "LGBTQ2s Support");
		app.until("LGBTQ2s group joined", () -> !app.current.getSharedPreferences("SHOW_LGBTQ_DIALOG", 0).getBoolean(flag, true));
		// The first tab returns to Home, where joinGayAndSober's openMenu waits.
		app.view(R.id.homeTabbar1).performClick();
		joinGayAndSober(app);
		app.view(R.id.relativeSearch).performClick();
		app.until("group nearby people", () -> app.fragment(GroupNearByFragment.class) != null);
	}

	// ---- helpers ----

	/** A host in the room of a live virtual meeting of today, and a subscribed guest in it too. */
	private static final class Room {
		AppDriver host, guest;
		/**
		 * The IDs are the server's user and meeting IDs, read after each one is created.
		 */
		int hostId, guestId, meetingId;
		String hostName, guestName, meetingName;
	}

	/**
	 * The host creates a meeting half an hour ahead, finds it under Current with Go live, and
	 * starts it. Only then is the guest created, because member() logs out the previous user. The
	 * guest is subscribed directly through the API before their list is opened, so Join shows.
	 */
	private Room liveMeetingWithGuest() throws Exception {
		Room room = new Room();
		room.hostName = "vmh" + System.nanoTime();
		room.host = member(room.hostName, "secret1");
		room.hostId = new UnityPreference(room.host.current).getUserId();
		room.meetingName = "Sunrise " + System.nanoTime();
		addMeeting(room.host, room.meetingName, inHalfAnHour(), "virtual", "1", 0, 0);

		// The creator finds it under Current with "Go live" (and is subscribed at once).
		AppDriver host = room.host;
		openInAppMeetings(host);
		host.until("Go live", () -> {
			Button b = row(host, room.meetingName, R.id.btnJoin);
			return b != null && b.getText().toString().equals("Go live");
		});
		// For the creator, btnJoined stays hidden and btnJoin carries Go live.
		assertEquals(View.GONE, row(host, room.meetingName, R.id.btnJoined).getVisibility());
		room.meetingId = meeting(room.hostId, "virtual", "1", room.meetingName).getMeetingId();
		row(host, room.meetingName, R.id.btnJoin).performClick();
		host.until("host's room", () -> host.current instanceof MeetingCallActivity);
		assertEquals(room.meetingName, ((TextView) host.view(R.id.tvTitle)).getText().toString());

		// Another user, subscribed, sees "Join" now that it is live, and joins the room.
		room.guestName = "vmg" + System.nanoTime();
		room.guest = member(room.guestName, "secret1");
		room.guestId = new UnityPreference(room.guest.current).getUserId();
		// The subscription goes straight through the API; an error code of 0 is taken as success.
		LiveMeetingJoinOrSubBean sub = api().setSubOrUnsub("" + room.guestId, "" + room.meetingId, "true").execute().body();
		assertEquals(0, (int) sub.getErrCode());
		AppDriver guest = room.guest;
		openInAppMeetings(guest);
		guest.until("Join", () -> {
			Button b = row(guest, room.meetingName, R.id.btnJoin);
			return b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equals("Join");
		});
		assertEquals(View.GONE, row(guest, room.meetingName, R.id.btnJoined).getVisibility());
		row(guest, room.meetingName, R.id.btnJoin).performClick();
		guest.until("guest's room", () -> guest.current instanceof MeetingCallActivity);
		return room;
	}

	/**
	 * A new user on the tabs' Home: registered through the app (ending on the profile screen that
	 * a user without a fellowship gets), a fellowship saved through the app's own SaveAboutMe call,
	 * and the tabs started again. Any user before logs out first (a new device).
	 */
	private static AppDriver member(String name, String password) throws Exception {
		// setLogin(false) makes the next launch start as a logged-out device, so registration
		// begins from the start.
		new UnityPreference(RuntimeEnvironment.getApplication()).setLogin(false);
		AppDriver registered = AppDriver.register(name, password);
		int id = new UnityPreference(registered.current).getUserId();
		APIService profile = new Retrofit.Builder().baseUrl("http://admin.service.example//ProfileDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
		// The arguments to saveAboutMe are positional and its response is not checked; the wait
		// for Home below is what shows that the profile was saved.
		profile.saveAboutMe("" + id, "", "1", "", "1", "1", "1", "", "1", "1", "1", "").execute();
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		// Home must be up in UnityTabActivity with no EditProfileFragment in the fragment manager,
		// since that fragment is the screen a user without a fellowship lands on.
		app.until("home", () -> app.current instanceof UnityTabActivity && app.fragment(HomeFragment.class) != null && ((androidx.fragment.app.FragmentActivity) app.current).getSupportFragmentManager()
				.findFragmentByTag("EditProfileFragment") == null);
		return app;
	}

	/** From the tabs' Home: the side menu's row. */
	private static void openMenu(AppDriver app, String item) {
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("side menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// clickText searches the whole window, so the menu row is found by its label; each caller
		// then waits for the screen it expects.
		AppDriver.clickText(app.current.getWindow().getDecorView(), item);
	}

	/** Fills Gay & Sober's search form: my location, 9 to 11 AM; then presses the button. */
	private static void searchNearMe(AppDriver app, int button) {
		app.until("search form", () -> app.fragment(GaySoberSearchMeetings.class) != null);
		// The tap on tos comes first. Each time row then opens a TimePickerDialog, which is set
		// and confirmed before the next one opens, because only the latest dialog can be reached.
		app.view(R.id.tos).performClick();
		int[][] times = {{R.id.linearTimeFromMain, 9}, {R.id.linearTimeToMain, 11}};
		for (int[] time : times) {
			app.view(time[0]).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(time[1], 0);
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		app.view(button).performClick();
	}

	private static void openInAppMeetings(AppDriver app) {
		openMenu(app, "Meetings");
		app.until("Meetings", () -> app.fragment(MeetingFragment.class) != null);
		app.view(R.id.relativeInAppMeeting).performClick();
		app.until("In-App Meetings", () -> app.fragment(LiveMeetingsFragment.class) != null);
	}

	/** The view with this id in the list row that shows the meeting's name, or null. */
	private static <T extends View> T row(AppDriver app, String meetingName, int id) {
		// Climbs from the name's text view one parent at a time, stopping below the RecyclerView,
		// and returns the first ancestor's descendant with that id. Widening the search one level
		// at a time finds a button in the same row before one in another row. Returns null when
		// the name is not shown or no ancestor below the list holds the id.
		View name = AppDriver.findText(app.current.getWindow().getDecorView(), meetingName);
		if (name == null) return null;
		View row = name;
		while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
			if (row.findViewById(id) != null) return row.findViewById(id);
		}
		return null;
	}

	private static View contentDescription(View v, String description) {
		// Searches depth-first for the first view whose content description equals the text, a
		// null description being compared as empty.
		if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = contentDescription(((ViewGroup) v).getChildAt(i), description);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The device that acts next is this user's. */
	private static void asUser(int userId) {
		// Every driver reads this application-wide preference, so it decides whose ID the next
		// action carries.
		new UnityPreference(RuntimeEnvironment.getApplication()).setUserId(userId);
	}

	private static Calendar inHalfAnHour() {
		// The time of day 30 minutes ahead; near midnight the Calendar rolls into the next day,
		// and addMeeting then sends that day's name.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 30);
		return c;
	}

	/** Adds a meeting as the user of the driver's device, through the app's own AddMeetingAsync. */
	private static void addMeeting(AppDriver app, String name, Calendar when, String type, String groupId,
			double lat, double lon) {
		// Day and time are sent as text with English names: a 10:00 Calendar on a Monday gives
		// "Monday" and "10:00AM".
		String day = when.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
		String time = new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(when.getTime());
		// In-person meetings send an address and city and no time zone, virtual ones send the time
		// zone instead, and group 2 adds its LGBTQ2s label.
		AtomicReference<String> result = new AtomicReference<>();
		// onSuccess stores the reply as it is, and onError stores it prefixed with "error ", so a
		// failed assertion below shows the server's error.
		new AddMeetingAsync(new AsynTaskListener() {
			@Override
			public void onSuccess(String r) {
				result.set(r);
			}

			@Override
			public void onError(String r) {
				result.set("error " + r);
			}

			@Override
			public void onSuccessWithDetail(List<Object> r, String optional) {
			}
		}, app.current).execute("" + new UnityPreference(app.current).getUserId(), name, "A meeting", "" + lat, "" + lon,
				day, time, type.equals("actual") ? "1501 Pike Pl, Seattle" : "", "1",
				type.equals("actual") ? "Seattle" : "", "true", groupId, type,
				type.equals("actual") ? "" : "Pacific Standard Time", groupId.equals("2") ? "LGBTQ2s" : "");
		// until() waits for either callback; any reply other than success fails the test.
		app.until("meeting added", () -> result.get() != null);
		assertEquals("success", result.get());
	}

	/** Joins Gay & Sober through the prompt of its screen, then goes back to Home. */
	private static void joinGayAndSober(AppDriver app) {
		// Accepts the prompt shown on entering Gay & Sober and waits until UnityPreference reports
		// membership.
		openMenu(app, "Gaysober");
		app.until("Gay & Sober", () -> app.fragment(GaysoberoptionFragment.class) != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.until("member", () -> new UnityPreference(app.current).getIsGSMMember());
	}

	/** Taps the row of a picker dialog's list that shows the text. */
	private static void clickRow(Dialog dialog, String text) {
		// Looks only in the dialog's listFellowship list and clicks the freshly built row view,
		// failing the test when no row shows the text.
		ListView list = dialog.findViewById(R.id.listFellowship);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.findText(row, text) != null) {
				row.performClick();
				return;
			}
		}
		fail("no row " + text);
	}

	private static void pickTime(int hour, int minute) {
		// Sets the latest TimePickerDialog to the given time and confirms it, which passes the
		// time on to the app's listener.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
	}

	private static APIService api() {
		// Builds a new Retrofit client for the meetings service on each call, parsing replies with
		// Gson. The tests use it for server-side checks and for actions another device would take.
		return new Retrofit.Builder().baseUrl("https://admin.meetings.example//AppDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
	}

	/** The meeting as the service lists it to this user (the app's own list call). */
	private static LiveMeetingListBean.Datum meeting(int userId, String type, String groupId, String name) throws Exception {
		// Fetches the list as the given user would see it and returns the first entry whose name
		// equals the given one; names carry nanoTime, so each is new. Fails the test when the name
		// is absent.
		List<LiveMeetingListBean.Datum> all = api().getLiveMeetingList("0", "" + userId, "", "", "", "", "", "false",
				"0", "0", "0", "1", "20000", "0", "0", "false", type, groupId).execute().body().getData();
		for (LiveMeetingListBean.Datum d : all) {
			if (d.getMeetingName().equals(name)) return d;
		}
		throw new AssertionError("no meeting " + name);
	}
}
