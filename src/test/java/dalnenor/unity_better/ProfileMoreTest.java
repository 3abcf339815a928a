/*
 * Drives the app end to end through `AppDriver`. Every test registers a fresh user, clicks views
 * and polls with `until()` for the fragment, toast or alert that a service reply brings. The
 * helpers at the bottom split into two groups: `call()` and `facebook()` set up server-side or
 * sign-in state as another device would, and `more()`, `myProfile()`, `postStatus()` and
 * `profileOf()` navigate the tabs. `userId()`, and `postStatus()` through it, clears the login
 * flag, so another user can be registered afterwards. A `nanoTime` suffix on each name keeps users
 * apart, since the server keeps its data across tests.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melnodor.CountryCodeUtil;

import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalnenor.unity_better.home.EditProfileFragment;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.home.StatusbyProfile;
import dalnenor.unity_better.home.UpdateStatusFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.more.BlockUserFragment;
import dalnenor.unity_better.more.ChangePasswordFragment;
import dalnenor.unity_better.more.ContactsUsFragment;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.more.ProgramsFragment;
import dalnenor.unity_better.more.ResetRangeFragment;
import dalnenor.unity_better.more.ShareOnSocialMediaFragment;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.GetFellowshipPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens and the More tab's jobs, from a registered user, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ProfileMoreTest {

	@Test
	public void changePasswordThenLogOutAndLogInWithTheNewOne() throws Exception {
		// The `nanoTime` suffix makes the name unique, so registering never collides with a user
		// left by an earlier run.
		String user = "carol" + System.nanoTime();
		// `register` leaves the user signed in on the tabs, and `more()` returns the same driver
		// after switching to the More tab.
		AppDriver app = more(AppDriver.register(user, "first1"));
		app.view(R.id.rlChangePass).performClick();
		app.until("change password", () -> app.fragment(ChangePasswordFragment.class) != null);
		app.type(R.id.name, user);
		app.type(R.id.email, user + "@example.com");
		// The form takes the old password in `R.id.password` and the new one in
		// `R.id.confirmPassword`, so `first1` is replaced by `second2`.
		app.type(R.id.password, "first1");
		app.type(R.id.confirmPassword, "second2");
		app.view(R.id.tvbtnDone).performClick();
		// More only comes back after the success alert's positive button is pressed, which is why
		// `ok()` runs before the next wait.
		ok(app, "Password changed successfully");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);

		app.view(R.id.rlLogout).performClick();
		// Logging out asks for confirmation first; confirming it clears the stored login flag that
		// the next assertion checks.
		ok(app, "Are you sure, you want to exit from Better?");
		app.until("login screen", () -> app.current instanceof LoginActivity);
		assertFalse(new UnityPreference(app.current).getLogin());
		app.type(R.id.username, user);
		app.type(R.id.password, "first1");
		app.view(R.id.btnLogin).performClick();
		// The login reply arrives asynchronously, so the refusal is polled as the latest toast
		// rather than read at once.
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
		// An empty old password is refused before any request, so the toast is already there
		// without a wait.
		assertEquals("Please enter Old Password", ShadowToast.getTextOfLatestToast());
		app.type(R.id.password, "wrong");
		app.type(R.id.confirmPassword, "second2");
		app.view(R.id.tvbtnDone).performClick();
		// A wrong old password is only rejected by the server's reply, so this check waits, and
		// the screen must still be the change-password fragment afterwards.
		app.until("refusal", () -> "Old password does not match".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(app.fragment(ChangePasswordFragment.class));
	}

	@Test
	public void searchRangeIsSavedAndShownNextTime() throws Exception {
		AppDriver app = more(AppDriver.register("erin" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlResetRange).performClick();
		app.until("range", () -> app.fragment(ResetRangeFragment.class) != null);
		// A newly registered user's range reads 50 before anything has been saved.
		assertEquals("50", ((TextView) app.view(R.id.tvRange)).getText().toString());
		((SeekBar) app.view(R.id.sbRange)).setProgress(40);
		app.view(R.id.tvbtnDone).performClick();
		ok(app, "Range has been updated successfully.");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
		// The saved range is kept in preferences as the string "40", not as a number.
		assertEquals("40", new UnityPreference(app.current).getUserRange());
		app.view(R.id.rlResetRange).performClick();
		app.until("range", () -> app.fragment(ResetRangeFragment.class) != null);
		assertEquals("40", ((TextView) app.view(R.id.tvRange)).getText().toString());
	}

	/** A range saved while the device turns: the answer reaches no left screen. */
	@Test
	public void aRangeSavedWhileTheDeviceTurnsLeavesTheRecreatedScreen() throws Exception {
		AppDriver app = more(AppDriver.register("gil" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlResetRange).performClick();
		app.until("range", () -> app.fragment(ResetRangeFragment.class) != null);
		((SeekBar) app.view(R.id.sbRange)).setProgress(30);
		app.view(R.id.tvbtnDone).performClick();
		// Recreates the activity after the request has gone out but before its reply is handled;
		// the run that follows gives that reply time to arrive.
		app.rotateBeforeTheAnswer();
		app.run(500);
		// The recreated activity must still show the range fragment, so the late reply has neither
		// navigated away nor failed the test.
		assertNotNull(app.fragment(ResetRangeFragment.class));
	}

	@Test
	public void contactUsSendsTheMessageButNotAnEmptyOne() throws Exception {
		AppDriver app = more(AppDriver.register("fay" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlContactsUs).performClick();
		app.until("contact us", () -> app.fragment(ContactsUsFragment.class) != null);
		// Only spaces count as empty text, and the refusal toast appears without any request being
		// made.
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
		// The fragment shows before its list fills, so both conditions are polled together; the
		// row with this URL is only present once the second page has loaded.
		app.until("second page listed", () -> app.fragment(ProgramsFragment.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), coaching) != null);
		// Clicking the row showing the URL opens the web view fragment with that program's title
		// and address.
		AppDriver.clickText(app.current.getWindow().getDecorView(), coaching);
		app.until("the page", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("Recovery Coaching", ((TextView) app.view(R.id.tvTitle)).getText().toString());
		// Robolectric's `WebView` shadow records the URL passed to it, so nothing is fetched and
		// the address is compared directly.
		assertEquals(coaching,
				shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
		// Back from the page returns to the programs list, not to More.
		app.view(R.id.btnBack).performClick();
		app.until("programs again", () -> app.fragment(ProgramsFragment.class) != null);
	}

	@Test
	public void aboutAndTermsShowTheirAssetPages() throws Exception {
		AppDriver app = more(AppDriver.register("hal" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlAboutUnity).performClick();
		app.until("about", () -> app.fragment(WebViewFragment.class) != null);
		// About loads an HTML file bundled in the app's assets rather than a web address.
		assertEquals("file:///android_asset/about_unity.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
		app.view(R.id.btnBack).performClick();
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
		app.view(R.id.rlTOS).performClick();
		app.until("terms", () -> app.fragment(WebViewFragment.class) != null);
		assertEquals("file:///android_asset/tnc_new.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
	}


	@Test
	public void anotherUsersProfileFollowsLikesListsLikersAndReports() throws Exception {
		String author = "ivy" + System.nanoTime();
		// `postStatus` returns the author's id and signs the author out, which lets the reader
		// register next.
		int authorId = postStatus(AppDriver.register(author, "pw1234"), "Ninety days today");
		String reader = "jon" + System.nanoTime();
		// `profileOf` opens the author's profile through the same intent extras a follow
		// notification uses.
		AppDriver app = profileOf(AppDriver.register(reader, "pw1234"), authorId);
		// The view is taken once and reused below, so every later lookup assumes the same profile
		// fragment stays on screen.
		View profile = app.fragment(OtherUserProfileFragment.class).requireView();
		assertEquals(author, text(profile, R.id.tvTitle));
		app.until("the post", () -> AppDriver.findText(profile, "Ninety days today") != null);
		// `tvPost` shows the author's post count, here the single status just posted.
		assertEquals("1", text(profile, R.id.tvPost));

		// The button's label shows the action on offer: "Follow" until followed, then "Unfollow",
		// each change waiting for the server.
		assertEquals("Follow", text(profile, R.id.tvUnfollow));
		profile.findViewById(R.id.tvUnfollow).performClick();
		app.until("followed", () -> "Unfollow".equals(text(profile, R.id.tvUnfollow)));
		profile.findViewById(R.id.tvUnfollow).performClick();
		app.until("unfollowed", () -> "Follow".equals(text(profile, R.id.tvUnfollow)));

		ListView posts = profile.findViewById(R.id.lv_status);
		AppDriver.clickText(posts, "Like");
		app.until("liked", () -> AppDriver.findText(posts, "Unlike") != null);
		// The like count is shown with a leading space, so " 1" is the exact text after one like.
		assertEquals(" 1", text(posts, R.id.tv_img_Like));
		// Tapping the count opens a dialog of likers, taken as the latest dialog, in which the
		// reader's own name must appear.
		posts.findViewById(R.id.tv_img_Like).performClick();
		Dialog likers = ShadowDialog.getLatestDialog();
		app.until("likers", () -> AppDriver.findText(likers.getWindow().getDecorView(), reader) != null);
		likers.findViewById(R.id.btnBack).performClick();
		AppDriver.clickText(posts, "Unlike");
		// Taking the like back restores the "Like" label and, by the next assertion, a count of "
		// 0".
		app.until("like taken back", () -> AppDriver.findText(posts, "Like") != null);
		assertEquals(" 0", text(posts, R.id.tv_img_Like));

		// The block button's sheet also reports the user.
		profile.findViewById(R.id.tvbtnDone).performClick();
		// The sheet opened by the done button is the latest dialog; its "Report" entry opens the
		// contact screen retitled for a report.
		AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report");
		app.until("report screen", () -> app.fragment(ContactsUsFragment.class) != null);
		assertEquals("Report User", ((TextView) app.view(R.id.tvTitle)).getText().toString());
		app.type(R.id.editText1, "Spam links in every post");
		app.view(R.id.tvbtnDone).performClick();
		ok(app, "Report has been sent successfully.");
		// After the report is sent the app returns to the profile it came from.
		app.until("profile again", () -> app.fragment(OtherUserProfileFragment.class) != null);
	}

	@Test
	public void blockFromTheProfileThenUnblockInBlockedUsers() throws Exception {
		String other = "kim" + System.nanoTime();
		// `userId` signs the other user out after registering, so the blocking user can register
		// on the same preferences.
		int otherId = userId(AppDriver.register(other, "pw1234"));
		AppDriver app = profileOf(AppDriver.register("lou" + System.nanoTime(), "pw1234"), otherId);
		View profile = app.fragment(OtherUserProfileFragment.class).requireView();
		profile.findViewById(R.id.tvbtnDone).performClick();
		Dialog choices = ShadowDialog.getLatestDialog();
		AppDriver.clickText(choices.getWindow().getDecorView(), "Block");
		// The confirmation names the blocked user, and after it the app goes back to Home.
		ok(app, other + " has been blocked successfully");
		app.until("home", () -> app.fragment(HomeFragment.class) != null);

		more(app).view(R.id.rlBlockUser).performClick();
		app.until("blocked user listed", () -> app.fragment(BlockUserFragment.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), other) != null);
		// `btnBlock` on the listed row unblocks that user, which the alert then confirms.
		app.view(R.id.btnBlock).performClick();
		ok(app, other + " has been unblocked successfully");
		app.until("More again", () -> app.fragment(MoreFragment.class) != null);
		app.view(R.id.rlBlockUser).performClick();
		// With nothing left to list, the screen must show both the empty message and the visible
		// `empty_list_item` view.
		app.until("empty list", () -> app.fragment(BlockUserFragment.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), "No blocked users to show") != null
				&& app.view(R.id.empty_list_item).getVisibility() == View.VISIBLE);
	}

	/**
	 * The `h2000dp` qualifier gives this test alone a screen 2000dp tall.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void editProfileSavesAndTheProfileShowsIt() throws Exception {
		String user = "max" + System.nanoTime();
		AppDriver first = AppDriver.register(user, "pw1234");
		// With a fellowship saved (as on the user's other device), the app opened again stays on
		// Home, not on the edit screen that asks a new user for the details with the tabs hidden.
		call("SaveAboutMe", "UserID", "" + new UnityPreference(first.current).getUserId(), "FellowShipIds", "1");
		// Launching the splash again, with the login flag still set from registration, reopens the
		// app as a signed-in user would.
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		// The done button on the user's own profile opens the edit screen.
		myProfile(app).requireView().findViewById(R.id.tvbtnDone).performClick();
		app.until("edit profile", () -> app.fragment(EditProfileFragment.class) != null);
		app.type(R.id.et_realname, "Max Doe");
		app.type(R.id.et_abt, "One day at a time");
		app.view(R.id.tvbtnDone).performClick();
		// A fellowship is required; the check happens before any request, so the toast is read at
		// once.
		assertEquals("Please select the fellowship", ShadowToast.getTextOfLatestToast());

		app.view(R.id.rl_fellowship).performClick();
		app.until("fellowships", () -> app.fragment(FellowshipFragment.class) != null
				&& AppDriver.findText(app.current.getWindow().getDecorView(), "Narcotics Anonymous") != null);
		// The text view's parent is the row, and the row holds the checkbox that selects this
		// fellowship.
		View row = (View) AppDriver.findText(app.current.getWindow().getDecorView(), "Narcotics Anonymous").getParent();
		row.findViewById(R.id.checkBox).performClick();
		// Done on the fellowship list returns to the editor, which must still hold the real name
		// typed before leaving.
		app.fragment(FellowshipFragment.class).requireView().findViewById(R.id.tvbtnDone).performClick();
		app.until("edit profile again", () -> app.fragment(EditProfileFragment.class) != null);
		// The editor shows the chosen fellowship by its short name.
		assertEquals("NA", ((TextView) app.view(R.id.tv_fellowship_info)).getText().toString());
		assertEquals("Max Doe", ((TextView) app.view(R.id.et_realname)).getText().toString());
		app.view(R.id.tvbtnDone).performClick();
		app.until("saved", () -> "successfully updated".equals(ShadowToast.getTextOfLatestToast()));
		app.until("my profile again", () -> app.fragment(EditProfileFragment.class) == null
				&& app.fragment(MeProfileFragment.class) != null);
		assertEquals("NA", new GetFellowshipPref(app.current).getUserMulFellowships());
		// The selected ids are kept as a string under `fellowShipIds` in the `FELLOWSHIPSHORTNAME`
		// preferences; after choosing NA it reads "2".
		assertEquals("2", app.current.getSharedPreferences("FELLOWSHIPSHORTNAME", 0).getString("fellowShipIds", ""));

		// `userId` signs this user out, so a second user can register and check the saved details
		// from outside.
		int id = userId(app);
		AppDriver other = profileOf(AppDriver.register("ned" + System.nanoTime(), "pw1234"), id);
		View profile = other.fragment(OtherUserProfileFragment.class).requireView();
		assertEquals("Max Doe", text(profile, R.id.tvRealName));
		assertEquals("One day at a time", text(profile, R.id.tvAbout));
		assertEquals("NA", text(profile, R.id.tvFellowship));
	}

	@Test
	public void myProfileFromHomeShowsMyPostsChangesThePhotoAndOpensEditProfile() throws Exception {
		String user = "ola" + System.nanoTime();
		AppDriver app = AppDriver.register(user, "pw1234");
		// `postStatus` clears the login flag but leaves the tabs open, so the test keeps using the
		// same activity.
		int id = postStatus(app, "Grateful for my sponsor");
		// Kept because `app.current` moves to `TakeImage` and has to be set back to the tabs once
		// the photo comes back.
		Activity tabs = app.current;
		MeProfileFragment me = myProfile(app);
		app.until("my post", () -> AppDriver.findText(me.requireView(), "Grateful for my sponsor") != null);
		assertEquals(user, text(me.requireView(), R.id.tvUserName));

		me.requireView().findViewById(R.id.btnChangePhoto).performClick();
		// The first item of the photo choice dialog leads to the camera screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		app.until("camera screen", () -> app.current instanceof TakeImage);
		// The camera writes its picture where TakeImage asked.
		File photo = new File(TakeImage.path);
		// The parent directory may not exist yet in the test file system, and writing the file
		// would fail without it.
		photo.getParentFile().mkdirs();
		// A 40 by 30 solid-blue bitmap, saved as a JPEG at quality 90, is what `TakeImage` reads
		// back as the captured picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivering the camera's result to `TakeImage` makes it finish, which the next line
		// checks.
		shadowOf(app.current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		assertTrue(app.current.isFinishing());
		// Robolectric does not pass a finished activity's result on, so the tabs are handed
		// `TakeImage`'s result by hand.
		shadowOf(tabs).receiveResult(new Intent(tabs, TakeImage.class), Activity.RESULT_OK, null);
		// Points the driver back at the tabs so `until` and `view` look there again.
		app.current = tabs;
		app.until("photo uploaded", () -> "Photo updated".equals(ShadowToast.getTextOfLatestToast()));
		// After upload the new image address is stored in the local database row for this user id.
		String image = new DatabaseHelper(tabs).getLoginUserData(id).getImageUrl();
		assertTrue(image, image.startsWith("http://admin.service.example/UserImg/"));

		me.requireView().findViewById(R.id.imgUser).performClick();
		// Tapping the picture opens the enlarged image, and its back button returns to the
		// profile.
		app.until("photo enlarged", () -> app.fragment(ZoomableImageActivity.class) != null);
		app.fragment(ZoomableImageActivity.class).requireView().findViewById(R.id.btnBack).performClick();
		app.until("my profile again", () -> app.fragment(MeProfileFragment.class) != null);

		me.requireView().findViewById(R.id.tvbtnDone).performClick();
		app.until("edit profile", () -> app.fragment(EditProfileFragment.class) != null);
		app.fragment(EditProfileFragment.class).requireView().findViewById(R.id.btnBack).performClick();
		// Back from the editor must return to the very same profile fragment instance, not a newly
		// created one.
		app.until("my profile from the editor", () -> app.fragment(EditProfileFragment.class) == null
				&& app.fragment(MeProfileFragment.class) == me);
	}

	@Test
	public void shareOffersTheStoreLink() throws Exception {
		AppDriver app = more(AppDriver.register("pia" + System.nanoTime(), "pw1234"));
		app.view(R.id.rlShare).performClick();
		app.until("share", () -> app.fragment(ShareOnSocialMediaFragment.class) != null);
		app.view(R.id.btnShare).performClick();
		// Sharing starts a chooser; the actual share intent travels inside it as `EXTRA_INTENT`,
		// with the store link as its text.
		Intent chooser = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Join me on Better: https://play.google.com/store/apps/details?id=dalnenor.unity_better",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void syncFacebookFriendsListsTheFriendsWhoUseTheApp() throws Exception {
		String friend = "rex" + System.nanoTime();
		String user = "sue" + System.nanoTime();
		// Made unique with `nanoTime` like the user names, so the service links this account to
		// this run's friend only.
		String friendFacebookId = "1" + System.nanoTime();
		try {
			// The friend links a Facebook account first; none of their friends use the app.
			AppDriver first = more(AppDriver.register(friend, "pw1234"));
			// An empty friend list means none of the friend's contacts use the app, hence the "no
			// friends to sync" toast.
			facebook(friendFacebookId, friend, "");
			first.view(R.id.rlSyncFbFriends).performClick();
			first.until("no friends", () -> "no friends to sync".equals(ShadowToast.getTextOfLatestToast()));
			// Called only to sign the friend out; the returned id is not needed.
			userId(first);
			// Ends the SDK session, so the next sign-in uses the system properties set for the
			// second user.
			LoginManager.getInstance().logOut();

			AppDriver app = more(AppDriver.register(user, "pw1234"));
			// The second user's friend list holds the first user's Facebook id, so the sync finds
			// that user.
			facebook("2" + System.nanoTime(), user, friendFacebookId);
			app.view(R.id.rlSyncFbFriends).performClick();
			app.until("follow friends", () -> app.current instanceof FollowFbFriends
					&& AppDriver.findText(app.current.getWindow().getDecorView(), friend) != null);
			// `FollowFbFriends` is told by its `from` extra that it was opened from More; its done
			// button leads back to the tabs.
			assertEquals("more fragment", app.current.getIntent().getStringExtra("from"));
			assertEquals("FOLLOW", ((TextView) app.view(R.id.tvFollow)).getText().toString());
			app.view(R.id.tvbtnDone).performClick();
			app.until("tabs", () -> app.current instanceof UnityTabActivity);
		} finally {
			// The properties and SDK session would otherwise carry over into later tests in the
			// same JVM.
			for (String key : new String[]{"id", "name", "email", "friends"}) System.clearProperty("facebook.stub." + key);
			LoginManager.getInstance().logOut();
		}
	}

	@Test
	public void blockedUsersLoadTheirSecondPageAndABlockedUsersProfileRefusesContact() throws Exception {
		AppDriver app = AppDriver.register("quin" + System.nanoTime(), "pw1234");
		// Kept as a string because `call` takes every field value as text.
		String me = "" + new UnityPreference(app.current).getUserId();
		// Eleven users, blocked from the user's other device: one more than the screen's page of ten.
		String first = null, last = null;
		for (int i = 0; i < 11; i++) {
			last = "rob" + i + "x" + System.nanoTime();
			if (first == null) first = last;
			// Each user is registered and blocked straight through the service, and the new id is
			// read from `userDetails` in the reply.
			JSONObject reply = call("RegisterUser", "Username", last, "Email", last + "@example.com", "Password", "pw1234");
			call("BlockUnblockUser", "UserID", me, "MemberID", "" + reply.getJSONObject("userDetails").getInt("UserID"), "IsBlock", "1");
		}
		// `first` and `last` change inside the loop, so lambdas cannot capture them; these copies
		// are assigned once and can be captured.
		String eleventh = last, firstBlocked = first;
		more(app).view(R.id.rlBlockUser).performClick();
		app.until("first page", () -> app.fragment(BlockUserFragment.class) != null
				&& AppDriver.findText(app.view(R.id.listView), firstBlocked) != null);
		ListView list = app.view(R.id.listView);
		// Ten rows and the footer: the eleventh comes with the second page, once the last row shows.
		assertEquals(11, list.getCount());
		app.until("second page", () -> {
			// Each poll scrolls to the last entry, which is what makes the list request its next
			// page.
			list.setSelection(list.getCount() - 1);
			return AppDriver.findText(list, eleventh) != null;
		});
		// Twelve entries: eleven blocked users plus the footer, which stays in place.
		assertEquals(12, list.getCount());

		// The profile opened from the list refuses following, chat and circles until unblocked.
		((View) AppDriver.findText(list, eleventh).getParent()).performClick();
		app.until("blocked user's profile", () -> app.fragment(OtherUserProfileFragment.class) != null
				&& eleventh.equals(((TextView) app.view(R.id.tvTitle)).getText().toString()));
		for (int id : new int[]{R.id.tvUnfollow, R.id.tvChat, R.id.tvAddToSuppCir}) {
			// Clearing the toasts makes each assertion see the toast from this click only, not one
			// left by the previous button.
			ShadowToast.reset();
			app.view(id).performClick();
			assertEquals("Please unblock user", ShadowToast.getTextOfLatestToast());
		}
		// After waiting, the app must still be on the tabs showing the profile: none of the three
		// buttons opened anything.
		app.run(500);
		assertTrue(app.current instanceof UnityTabActivity);
		assertNotNull(app.fragment(OtherUserProfileFragment.class));
	}

	/** A profile with more posts than a page lists each post once, though its last row is drawn again and again. */
	@Test
	public void aProfileWithMorePostsThanAPageListsEachPostOnce() throws Exception {
		int id = userId(AppDriver.register("pam" + System.nanoTime(), "pw1234"));
		for (int day = 1; day <= 12; day++) {
			// An `ErrCode` of 0 in `ResponseDetails` means the server accepted the post; twelve
			// are posted, more than one page.
			assertEquals(0, call("AddFeed", "UserID", "" + id, "Feed", "Day " + day + " sober", "IsImage", "0").getJSONObject("ResponseDetails").getInt("ErrCode"));
		}
		AppDriver reader = profileOf(AppDriver.register("rob" + System.nanoTime(), "pw1234"), id);
		ListView posts = reader.view(R.id.lv_status);
		// The oldest post only appears once the second page has loaded.
		reader.until("the oldest post", () -> AppDriver.findText(posts, "Day 1 sober") != null);
		// Waiting longer lets the last row be drawn repeatedly; the count that follows excludes
		// header and footer views, so exactly twelve means no page was added twice.
		reader.run(1000);
		assertEquals(12, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
	}

	@Test
	public void deletingMyPostOnMyProfileRemovesItThereAndOnTheServer() throws Exception {
		AppDriver app = AppDriver.register("tia" + System.nanoTime(), "pw1234");
		int id = postStatus(app, "First week done");
		postStatus(app, "Second week done");
		// The friends feed lists the user's own posts; the name opens the user's profile.
		View feedRow = (View) AppDriver.findText(app.view(R.id.listView), "Second week done").getParent();
		while (feedRow.findViewById(R.id.tvUserName) == null) feedRow = (View) feedRow.getParent();
		// On the friends feed, tapping the user's own name opens the profile showing their posts.
		feedRow.findViewById(R.id.tvUserName).performClick();
		app.until("my posts on my profile", () -> app.fragment(OtherUserProfileFragment.class) != null
				&& AppDriver.findText(app.view(R.id.lv_status), "Second week done") != null
				&& AppDriver.findText(app.view(R.id.lv_status), "First week done") != null);
		ListView posts = app.view(R.id.lv_status);
		View row = (View) AppDriver.findText(posts, "Second week done").getParent();
		while (row.findViewById(R.id.ivDelete) == null) row = (View) row.getParent();
		// The delete icon is visible on a post of the signed-in user.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ivDelete).getVisibility());
		row.findViewById(R.id.ivDelete).performClick();
		// Deleting asks for confirmation through an alert before the request is sent.
		ok(app, "Are you sure want to delete this post?");
		app.until("post gone", () -> AppDriver.findText(posts, "Second week done") == null);
		assertNotNull(AppDriver.findText(posts, "First week done"));

		// Reads the feed straight from the service, so the check does not depend on what the
		// screen shows.
		JSONObject feed = call("GetFeed", "UserID", "" + id, "Page", "1", "Limit", "10");
		assertEquals(1, feed.getInt("FeedCount"));
		assertEquals("First week done", feed.getJSONArray("userFeed").getJSONObject(0).getString("FeedText"));
	}

	@Test
	public void deletingAPostOnMyProfilesPostsScreen() throws Exception {
		AppDriver app = AppDriver.register("xan" + System.nanoTime(), "pw1234");
		int id = postStatus(app, "Day one again");
		postStatus(app, "Day two again");
		MeProfileFragment me = myProfile(app);
		app.until("my posts", () -> AppDriver.findText(me.requireView(), "Day two again") != null
				&& AppDriver.findText(me.requireView(), "2 Posts") != null);
		// The posts counter on the user's profile opens the full posts screen.
		me.requireView().findViewById(R.id.tvPosts).performClick();
		app.until("posts screen", () -> app.fragment(StatusbyProfile.class) != null
				&& ((ListView) app.view(R.id.lv_status)).getAdapter().getCount() > 2);
		ListView posts = app.view(R.id.lv_status);
		// A post's row with its controls is taller than the list: the newer (first) post is scrolled to.
		posts.setSelection(0);
		app.until("the newer post", () -> AppDriver.findText(posts, "Day two again") != null);
		View row = (View) AppDriver.findText(posts, "Day two again").getParent();
		while (row.findViewById(R.id.ivDelete) == null) row = (View) row.getParent();
		// On this screen deleting needs no confirmation alert, so the test only waits for the row
		// to disappear.
		row.findViewById(R.id.ivDelete).performClick();
		app.until("post gone", () -> AppDriver.findText(posts, "Day two again") == null);
		assertNotNull(AppDriver.findText(posts, "Day one again"));
		// The server's feed count must drop to one as well.
		assertEquals(1, call("GetFeed", "UserID", "" + id, "Page", "1", "Limit", "10").getInt("FeedCount"));

		app.view(R.id.btnBack).performClick();
		// Back on the profile, the remaining post and the count of "1 Posts" must be shown, and
		// the deleted post must be absent.
		app.until("my profile again", () -> app.fragment(MeProfileFragment.class) != null
				&& AppDriver.findText(app.fragment(MeProfileFragment.class).requireView(), "Day one again") != null
				&& AppDriver.findText(app.fragment(MeProfileFragment.class).requireView(), "1 Posts") != null);
		assertNull(AppDriver.findText(app.fragment(MeProfileFragment.class).requireView(), "Day two again"));
	}

	@Test
	public void chatOpensWithTheUserWhoseProfileIsShown() throws Exception {
		String other = "uma" + System.nanoTime();
		int otherId = userId(AppDriver.register(other, "pw1234"));
		AppDriver app = profileOf(AppDriver.register("vic" + System.nanoTime(), "pw1234"), otherId);
		// Read before leaving the profile, then compared with the chat's sender extra.
		int me = new UnityPreference(app.current).getUserId();
		app.view(R.id.tvChat).performClick();
		app.until("chat", () -> app.current instanceof ChatActivity);
		// The default of -1 makes a missing extra fail the comparison instead of matching by
		// chance.
		assertEquals(otherId, app.current.getIntent().getIntExtra("receiverId", -1));
		assertEquals(me, app.current.getIntent().getIntExtra("senderId", -1));
		app.until("the other user's name on top", () -> other.equals(((TextView) app.view(R.id.tvTitle)).getText().toString()));
	}

	@Test
	public void safetyNetPhoneFromEditProfileIsVerifiedByItsCodeNotAWrongOne() throws Exception {
		AppDriver app = AppDriver.register("wes" + System.nanoTime(), "pw1234");
		int id = new UnityPreference(app.current).getUserId();
		myProfile(app).requireView().findViewById(R.id.tvbtnDone).performClick();
		app.until("edit profile", () -> app.fragment(EditProfileFragment.class) != null);
		CompoundButton safetyNet = app.view(R.id.tb_dsp_meeting);
		// The safety-net toggle starts checked; after verification it ends unchecked with the
		// number shown.
		assertTrue(safetyNet.isChecked());
		// Turning it on without a number asks for one.
		safetyNet.performClick();
		Dialog numberDialog = ShadowDialog.getLatestDialog();
		((EditText) numberDialog.findViewById(R.id.edt_number)).setText("555123");
		numberDialog.findViewById(R.id.btnnext).performClick();
		assertEquals("Enter a valid number", ShadowToast.getTextOfLatestToast());
		String number = "5551234567";
		((EditText) numberDialog.findViewById(R.id.edt_number)).setText(number);
		numberDialog.findViewById(R.id.btnnext).performClick();
		app.until("code sent", () -> "OTP Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		// Sending the code opens a second dialog that repeats the entered number.
		assertNotSame(numberDialog, codeDialog);
		assertEquals(number, ((TextView) codeDialog.findViewById(R.id.txt_number)).getText().toString());

		// The full number is "+", the device's dial code and the local number; the server texts it
		// and stores it in that form.
		String full = "+" + CountryCodeUtil.getCountryDialCode2(app.current) + number;
		JSONArray texts = call("GetSafetyNetTexts", "To", full).getJSONArray("data");
		// The code is taken from the last text sent to that number, as the final four characters
		// of its body.
		String body = texts.getJSONObject(texts.length() - 1).getString("Body");
		String code = body.substring(body.length() - 4);
		EditText pin = codeDialog.findViewById(R.id.mPinView);
		// Two digits are refused on the device before any request.
		pin.setText("12");
		codeDialog.findViewById(R.id.btnVerify).performClick();
		assertEquals("Enter valid OTP", ShadowToast.getTextOfLatestToast());
		// Chooses a four-digit code that cannot equal the real one, so the server must reject it.
		pin.setText(code.equals("1111") ? "2222" : "1111");
		codeDialog.findViewById(R.id.btnVerify).performClick();
		app.until("wrong code refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Invalid OTP"));
		// After a wrong code, the dialog stays open and the number layout stays hidden.
		assertTrue(codeDialog.isShowing());
		assertNotEquals(View.VISIBLE, app.view(R.id.layout_number).getVisibility());

		pin.setText(code);
		codeDialog.findViewById(R.id.btnVerify).performClick();
		app.until("verified", () -> "OTP Verified Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(codeDialog.isShowing());
		assertFalse(safetyNet.isChecked());
		assertEquals(View.VISIBLE, app.view(R.id.layout_number).getVisibility());
		assertEquals(number, ((TextView) app.view(R.id.txt_show_number)).getText().toString());
		// The server stores the full number as the user's safety-net contact.
		assertEquals(full, call("GetOtherUserDetails", "LocalUserID", "" + id, "UserID", "" + id).getString("SaftyNetContactNo"));
	}

	// ---- helpers

	/** A web-service call as the user's other device makes it, through the app's own network layer. */
	private static JSONObject call(String method, String... fieldsAndValues) throws Exception {
		// Every service method is reached through the same base address, with the method name
		// appended.
		return AppDriver.call("http://admin.service.example//AppDev/UService.asmx/" + method, fieldsAndValues);
	}

	/** The Facebook account that the stand-in SDK signs in: the user's e-mail, so the service links it. */
	private static void facebook(String id, String username, String friendIds) {
		// The email follows the registration pattern used here, so the service links the account
		// to that user; an empty friend list means no friends.
		System.setProperty("facebook.stub.id", id);
		System.setProperty("facebook.stub.name", username);
		System.setProperty("facebook.stub.email", username + "@example.com");
		System.setProperty("facebook.stub.friends", friendIds);
	}

	/** Opens the signed-in user's profile from Home's "My Profile" button, which shows. */
	private static MeProfileFragment myProfile(AppDriver app) {
		// `homeTabbar1` is the Home tab; the profile button is reached from there.
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		View button = app.view(R.id.btnMyProfile);
		// Requires the button to be actually shown with a real size, not only present in the
		// layout.
		assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
		button.performClick();
		app.until("my profile", () -> app.fragment(MeProfileFragment.class) != null);
		return (MeProfileFragment) app.fragment(MeProfileFragment.class);
	}

	/** The signed-in user's id; the user is then signed out here, so that another can register. */
	private static int userId(AppDriver app) {
		UnityPreference preference = new UnityPreference(app.current);
		// Only the login flag is cleared; the user id is still read afterwards and returned.
		preference.setLogin(false);
		return preference.getUserId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Posts a status from the side menu's Friends screen; returns the poster's id. */
	private static int postStatus(AppDriver app, String status) {
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// The menu entry is found by its visible text, "Friends".
		AppDriver.clickText(app.current.getWindow().getDecorView(), "Friends");
		app.until("friends", () -> app.fragment(FriendsFragment.class) != null);
		// On the friends screen, the done button opens the status editor.
		app.view(R.id.tvbtnDone).performClick();
		app.until("status screen", () -> app.fragment(UpdateStatusFragment.class) != null);
		app.type(R.id.editText1, status);
		app.view(R.id.tvbtnDone).performClick();
		// The return to the friends screen marks the post as sent.
		app.until("posted", () -> app.fragment(FriendsFragment.class) != null);
		return userId(app);
	}

	/**
	 * Opens a user's profile the way a "started following you" push does: GCMIntentService starts
	 * the tabs with comefrom admin_Follow and the follower's id.
	 */
	private static AppDriver profileOf(AppDriver app, int otherUserId) throws Exception {
		// `comefrom` set to `admin_Follow` together with `otherUserId` is what makes the tabs open
		// that user's profile.
		Intent push = new Intent().putExtra("comefrom", "admin_Follow").putExtra("otherUserId", otherUserId);
		AppDriver tabs = AppDriver.launch(UnityTabActivity.class, push);
		// The fragment appears before its data, so the wait also requires a non-empty title.
		tabs.until("profile", () -> tabs.fragment(OtherUserProfileFragment.class) != null
				&& !text(tabs.fragment(OtherUserProfileFragment.class).requireView(), R.id.tvTitle).isEmpty());
		return tabs;
	}

	/** Opens the More tab. */
	private static AppDriver more(AppDriver app) {
		// `homeTabbar4` is the More tab.
		app.view(R.id.homeTabbar4).performClick();
		app.until("More tab", () -> app.fragment(MoreFragment.class) != null);
		return app;
	}

	/** Waits for an alert with the message and presses its first button (OK, Yes). */
	private static void ok(AppDriver app, String message) {
		app.until("alert " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Checking `isShowing` skips an older dismissed alert; `contentEquals` is used because
			// the message is a `CharSequence`.
			return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
		});
		// Presses the positive button of the alert that matched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
