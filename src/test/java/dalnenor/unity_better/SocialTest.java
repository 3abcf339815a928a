/*
 * Robolectric end-to-end tests of the social screens: support circles, admin groups, posts and
 * comments, people nearby, follows, Facebook friends and Step 2. Each test registers new users,
 * switches between them with loggedOut() and login(), drives screens by clicking and typing
 * through AppDriver, and waits on conditions. Results are checked by finding text on screen: row()
 * climbs from a matching view to the ListView child that holds it, so lists must lay their rows
 * out, which the tall screen qualifier allows. Names carry a nanoTime suffix so text lookups match
 * only this run's data. What another user does from their own device goes straight to the web
 * service through call().
 */
package dalnenor.unity_better;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.login.LoginManager;

import dalnenor.unity_better.home.AdminGroupFragment;
import dalnenor.unity_better.home.AdminGroupMembersListFragment;
import dalnenor.unity_better.home.AdminGroupMessageFragment;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.GroupFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.NearByFragment;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.Step2Fragement;
import dalnenor.unity_better.home.Step2SupportChatFragment;
import dalnenor.unity_better.home.Step2_WhoCanHelp_Fragment;
import dalnenor.unity_better.home.UpdateStatusFragment;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.CreateSupportGroupFragment;
import dalnenor.unity_better.support.EditgroupFragment;
import dalnenor.unity_better.support.GroupChatFragment;
import dalnenor.unity_better.support.SupportFragement;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The social jobs (support circles, admin groups, comments, the friends feed, people nearby,
 * followers, Step 2), each from the tabs of a registered user, against the stand-in server. The
 * screen is tall, so that the lists show all their rows.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SocialTest {

	@Test
	public void supportCircleIsCreatedChattedInBothWaysEditedAndLeft() throws Exception {
		// The shared suffix makes the three user names and the circle name unique, and it is also
		// the member search's text.
		String t = String.valueOf(System.nanoTime());
		String ben = "ben" + t, cleo = "cleo" + t, ann = "ann" + t, circle = "Circle " + t;
		// Each user but the last is marked logged out before the next registers, so the last one,
		// who creates the circle, stays signed in.
		AppDriver.register(ben, "pw");
		loggedOut();
		AppDriver.register(cleo, "pw");
		loggedOut();
		AppDriver.register(ann, "pw");

		// From the side menu, Ann creates the circle with Ben and Cleo, found by the member search.
		AppDriver app = supportCircles();
		createCircle(app, circle, t, ben, cleo);

		// Ann writes; the message is confirmed.
		openChat(app, circle);
		app.type(R.id.editMessage, "hello circle");
		app.view(R.id.buttonSendMessage).performClick();
		// The bubble's time text replaces "Sending..." once the server confirms the message.
		app.until("sent", () -> bubbleTime(app, "hello circle") != null && !bubbleTime(app, "hello circle").equals("Sending..."));

		// Ben reads it from the circles that a group-chat push opens (through the splash screen),
		// answers and leaves.
		login(app, ben);
		// Starts at the splash screen with the extra a group-chat push carries, which must lead to
		// the support circles.
		AppDriver b = AppDriver.launch(SplashActivity.class, new Intent().putExtra("notificationOf", "groupChat"));
		b.until("support circles from the push", () -> b.fragment(SupportFragement.class) != null);
		openChat(b, circle);
		b.until("Ann's message", () -> shows(b, "hello circle"));
		b.type(R.id.editMessage, "hi from ben");
		b.view(R.id.buttonSendMessage).performClick();
		b.until("Ben's message sent", () -> bubbleTime(b, "hi from ben") != null && !bubbleTime(b, "hi from ben").equals("Sending..."));
		b.view(R.id.tvbtnDone).performClick();
		b.until("circle info", () -> b.fragment(EditgroupFragment.class) != null && row(b, ann) != null);
		b.view(R.id.deleteLeaveGrp).performClick();
		// Leaving takes two alerts: the confirmation, then the notice that the group was left.
		clickAlert(b, "Do you want to leave this group?", AlertDialog.BUTTON_POSITIVE);
		clickAlert(b, "You have left the group.", AlertDialog.BUTTON_POSITIVE);
		b.until("back on the list without the circle", () -> b.fragment(SupportFragement.class) != null);
		// The circle's row is gone from this member's list after leaving.
		assertNull(row(b, circle));

		// Ann sees the answer, her own message as delivered, and only Cleo left; she renames it.
		login(b, ann);
		AppDriver a = supportCircles();
		openChat(a, circle);
		a.until("Ben's answer", () -> shows(a, "hi from ben"));
		// The first message now shows a time rather than "Sending...", meaning it was delivered.
		assertNotEquals("Sending...", bubbleTime(a, "hello circle"));
		a.view(R.id.tvbtnDone).performClick();
		a.until("members", () -> a.fragment(EditgroupFragment.class) != null && row(a, cleo) != null);
		// The member who left no longer appears in the circle's members.
		assertNull(row(a, ben));
		// Renaming goes through the same Done button as the circle info, followed by a success
		// alert.
		a.type(R.id.edGrpName, circle + " renamed");
		a.view(R.id.tvbtnDone).performClick();
		clickAlert(a, "Group has been successfully updated.", AlertDialog.BUTTON_POSITIVE);
		a.until("chat again", () -> a.fragment(GroupChatFragment.class) != null);
	}

	@Test
	public void memberIsAddedToACircleFromTheirProfile() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String dora = "dora" + t, eli = "eli" + t, fay = "fay" + t, circle = "Friends " + t;
		AppDriver.register(eli, "pw");
		loggedOut();
		AppDriver.register(dora, "pw");
		loggedOut();
		AppDriver.register(fay, "pw");
		AppDriver app = supportCircles();
		// The circle is created with the creator as its only member, found by searching the
		// creator's own name.
		createCircle(app, circle, dora, dora);

		// From People Nearby, Fay finds Eli and adds him from his profile.
		AppDriver f = AppDriver.launch(SplashActivity.class, null);
		sideMenu(f, "People Nearby");
		f.until("nearby", () -> f.fragment(NearByFragment.class) != null);
		// Any age from 0 to 100 and both genders, so only the name filters.
		searchPeople(f, eli, 0, 100, R.id.both);
		f.until("Eli found", () -> row(f, eli) != null);
		row(f, eli).performClick();
		f.until("Eli's profile", () -> f.fragment(OtherUserProfileFragment.class) != null);
		f.view(R.id.tvAddToSuppCir).performClick();
		// The user's circles are offered only after the screen loads; the circle created above
		// must be among them.
		f.until("Fay's circles", () -> f.fragment(AddToSupportCircleFragement.class) != null && row(f, circle) != null);
		row(f, circle).performClick();
		clickAlert(f, eli + " has been added to " + circle + ".", AlertDialog.BUTTON_POSITIVE);
		f.until("back on the profile", () -> f.fragment(OtherUserProfileFragment.class) != null);
		// Eli is in the circle now, so it is no longer offered.
		f.view(R.id.tvAddToSuppCir).performClick();
		// With the member already in the user's only circle, none is left to offer.
		f.until("no circle offered", () -> shows(f, "No support circle exists"));
	}

	@Test
	public void peopleNearbyWithinTheRadiusAndAFilteredSearch() throws Exception {
		AppDriver app = AppDriver.register("gus" + System.nanoTime(), "pw");
		// The device is in Denver.
		android.location.Location here = new android.location.Location("gps");
		here.setLatitude(39.75);
		here.setLongitude(-105.0);
		MyLocation.getInstance(app.current).onLocationChanged(here);
		sideMenu(app, "People Nearby");
		// The people listed come from the server's existing users, matched by name; the one far
		// away is outside the radius and is checked next.
		app.until("people nearby", () -> row(app, "denver_dana") != null && row(app, "boulder_ben") != null
				&& row(app, "golden_gail") != null);
		assertNull(row(app, "london_lee"));
		// The distance is shown in whole miles in parentheses.
		assertEquals("(23 Miles)", ((TextView) row(app, "boulder_ben").findViewById(R.id.tvRange)).getText().toString());

		// Women from 30 to 45: Dana only.
		searchPeople(app, "", 30, 45, R.id.female);
		app.until("filtered", () -> row(app, "denver_dana") != null);
		assertNull(row(app, "golden_gail"));
		assertNull(row(app, "boulder_ben"));
		// No place was picked on the map: Dana's distance is from the user's own location.
		assertEquals("(0 Miles)", ((TextView) row(app, "denver_dana").findViewById(R.id.tvRange)).getText().toString());
	}

	@Test
	public void adminGroupIsJoinedPostedLikedCommentedListedAndLeft() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String me = "hal" + t, post = "Hello newcomers " + t, group = "Newcomers Welcome";
		AppDriver app = AppDriver.register(me, "pw");
		// Joins through the group's members screen; the helper ends after the success alert.
		joinAdminGroup(app, group);

		// The group is among my groups now; a post goes up.
		sideMenu(app, "Groups");
		app.until("joined group", () -> app.fragment(GroupFragment.class) != null && row(app, group) != null);
		row(app, group).performClick();
		app.until("group posts", () -> app.fragment(AdminGroupMessageFragment.class) != null);
		app.view(R.id.btnSendMsg).performClick();
		app.until("post form", () -> app.fragment(UpdateStatusFragment.class) != null);
		app.type(R.id.editText1, post);
		app.view(R.id.tvbtnDone).performClick();
		// The post is found by its unique text once the list returns to the group's posts.
		app.until("post listed", () -> app.fragment(AdminGroupMessageFragment.class) != null && row(app, post) != null);

		// Like it, then comment on it.
		row(app, post).findViewById(R.id.tv_Like).performClick();
		// After a like, the same control reads "Unlike".
		app.until("liked", () -> "Unlike".equals(text(row(app, post), R.id.tv_Like)));
		// The count text carries a leading space, so one like reads " 1".
		assertEquals(" 1", text(row(app, post), R.id.tv_img_Like));
		row(app, post).findViewById(R.id.tv_img_Like).performClick();
		// The likers dialog lists the current user by name.
		app.until("who liked it", () -> AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), me) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBack).performClick();
		row(app, post).findViewById(R.id.tv_comment).performClick();
		app.until("comments", () -> app.fragment(CommentFragment.class) != null);
		app.type(R.id.et_cmnts, "Glad you are here " + t);
		app.view(R.id.tv_send).performClick();
		app.until("comment listed", () -> row(app, "Glad you are here " + t) != null);
		app.view(R.id.btnBack).performClick();
		app.until("posts again", () -> app.fragment(AdminGroupMessageFragment.class) != null && row(app, post) != null);
		// Back on the posts, the comment count reads " 1", with the same leading space.
		assertEquals(" 1", text(row(app, post), R.id.tv_img_comment));
		// I delete the comment (a group post's comment takes the group method).
		row(app, post).findViewById(R.id.tv_comment).performClick();
		app.until("comment loaded", () -> app.fragment(CommentFragment.class) != null && row(app, "Glad you are here " + t) != null);
		// The posts fragment class tells the helper which screen the back arrow returns to.
		deleteComment(app, post, "Glad you are here " + t, AdminGroupMessageFragment.class);
		app.view(R.id.btnBack).performClick();
		app.until("posts", () -> app.fragment(AdminGroupMessageFragment.class) != null);

		// The members include me; then I leave.
		app.view(R.id.ivbtnDone).performClick();
		// The Done icon opens an options dialog whose entries are found by their text.
		AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Show Group Members");
		app.until("members", () -> app.fragment(UserGroupMemberListFragment.class) != null && row(app, me) != null);
		app.view(R.id.btnBack).performClick();
		app.until("posts", () -> app.fragment(AdminGroupMessageFragment.class) != null);
		app.view(R.id.ivbtnDone).performClick();
		AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave Group");
		clickAlert(app, "Group has been left successfully.", AlertDialog.BUTTON_POSITIVE);
		sideMenu(app, "Groups");
		app.until("my groups", () -> app.fragment(GroupFragment.class) != null);
		// Gives the list a second to load, so its missing row is not just an unfinished load.
		app.run(1000);
		assertNull(row(app, group));
	}

	@Test
	public void aCommentOnAGroupPostOpenedFromTheNotificationsIsPostedAndDeleted() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String me = "pam" + t, other = "quin" + t, comment = "Thank you " + t;
		AppDriver app = AppDriver.register(me, "pw");
		joinAdminGroup(app, "Newcomers Welcome");

		// Another member posts to the group from their device; the post reaches my notifications.
		String otherId = String.valueOf(call("RegisterUser", "Username", other, "Email", other + "@example.com",
				"Password", "pw").getJSONObject("userDetails").getInt("UserID"));
		// The same group id is used to join and to post, so the post lands in the group the test
		// user joined.
		call("JoinAdminGroup", "UserID", otherId, "GroupID", "60");
		// The MessageID returned is the post's id, used at the end to query its comments.
		String post = String.valueOf(call("BrodcastAdminGroupMessage", "UserID", otherId, "GroupID", "60",
				"Message", "Keep coming back " + t, "Filename", "", "IsImage", "0", "Base64String", "").getInt("MessageID"));
		// The second tab shows the notifications, where the other member's post appears.
		app.view(R.id.homeTabbar2).performClick();
		app.until("notification", () -> row(app, other + " has sent a chat to a group") != null);
		row(app, other + " has sent a chat to a group").performClick();
		app.until("the post's comments", () -> app.fragment(CommentFragment.class) != null && shows(app, "Keep coming back " + t));
		app.type(R.id.et_cmnts, comment);
		app.view(R.id.tv_send).performClick();
		app.until("comment listed", () -> row(app, comment) != null);
		// Opened from a notification, it is still a group post's comment: deleted by the group method.
		row(app, comment).findViewById(R.id.ivDelete).performClick();
		// A deleted comment disappears once the latest dialog has closed.
		app.until("comment gone", () -> !ShadowDialog.getLatestDialog().isShowing() && row(app, comment) == null);
		// The server itself reports no comments left on the post.
		assertEquals(0, call("GetCommentsOnAdminGroupMessage", "GroupMessageID", post, "Page", "1", "Limit", "3")
				.getJSONArray("data").length());
	}

	@Test
	public void statusWithAnImageShowsInTheFeedAndOnTheProfile() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String ivy = "ivy" + t, jon = "jon" + t, status = "Thirty days today " + t;
		AppDriver.register(jon, "pw");
		loggedOut();
		AppDriver app = AppDriver.register(ivy, "pw");
		sideMenu(app, "Friends");
		app.until("friends feed", () -> app.fragment(FriendsFragment.class) != null);
		app.view(R.id.tvbtnDone).performClick();
		app.until("status form", () -> app.fragment(UpdateStatusFragment.class) != null);
		app.type(R.id.editText1, status);
		// The picture as the image screens hand it over, after picking and filtering.
		((UpdateStatusFragment) app.fragment(UpdateStatusFragment.class))
				.setImageWithFilter(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		app.view(R.id.tvbtnDone).performClick();
		app.until("post in the feed", () -> app.fragment(FriendsFragment.class) != null && row(app, status) != null);
		// The feed row shows the picture view for a status with an image.
		assertEquals(View.VISIBLE, row(app, status).findViewById(R.id.iv_status).getVisibility());

		// Jon finds Ivy and sees the post, with its picture, on her profile.
		login(app, jon);
		AppDriver j = AppDriver.launch(SplashActivity.class, null);
		sideMenu(j, "People Nearby");
		searchPeople(j, ivy, 0, 100, R.id.both);
		j.until("Ivy found", () -> row(j, ivy) != null);
		row(j, ivy).performClick();
		j.until("Ivy's post on her profile", () -> j.fragment(OtherUserProfileFragment.class) != null && row(j, status) != null);
		// The same post on the poster's profile also shows its picture.
		assertEquals(View.VISIBLE, row(j, status).findViewById(R.id.iv_status).getVisibility());
	}

	@Test
	public void commentOnAFeedPostIsPostedCountedAndDeleted() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String status = "Grateful " + t, comment = "Well done " + t;
		AppDriver app = AppDriver.register("kim" + t, "pw");
		sideMenu(app, "Friends");
		app.until("friends feed", () -> app.fragment(FriendsFragment.class) != null);
		app.view(R.id.tvbtnDone).performClick();
		app.until("status form", () -> app.fragment(UpdateStatusFragment.class) != null);
		app.type(R.id.editText1, status);
		app.view(R.id.tvbtnDone).performClick();
		app.until("post in the feed", () -> row(app, status) != null);
		row(app, status).findViewById(R.id.tv_comment).performClick();
		app.until("comments", () -> app.fragment(CommentFragment.class) != null);
		app.type(R.id.et_cmnts, comment);
		app.view(R.id.tv_send).performClick();
		app.until("comment listed", () -> row(app, comment) != null);
		app.view(R.id.btnBack).performClick();
		// The feed shows the new count, " 1", only once it has reloaded after going back.
		app.until("feed with the count", () -> app.fragment(FriendsFragment.class) != null && row(app, status) != null
				&& " 1".equals(text(row(app, status), R.id.tv_img_comment)));
		// The comments, opened again, come from the server.
		row(app, status).findViewById(R.id.tv_comment).performClick();
		app.until("comment loaded", () -> app.fragment(CommentFragment.class) != null && row(app, comment) != null);
		// Deleting also checks, by reopening the comments, that the server no longer lists the
		// comment.
		deleteComment(app, status, comment, FriendsFragment.class);
	}

	@Test
	public void followersAndFollowingAfterAFollow() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String lou = "lou" + t, max = "max" + t;
		AppDriver.register(max, "pw");
		loggedOut();
		AppDriver app = AppDriver.register(lou, "pw");
		sideMenu(app, "People Nearby");
		searchPeople(app, max, 0, 100, R.id.both);
		app.until("Max found", () -> row(app, max) != null);
		row(app, max).performClick();
		app.until("Max's profile", () -> app.fragment(OtherUserProfileFragment.class) != null);
		// The button's label starts as "Follow" once the profile has loaded.
		app.until("follow button", () -> "Follow".equals(((TextView) app.view(R.id.tvUnfollow)).getText().toString()));
		app.view(R.id.tvUnfollow).performClick();
		// After a follow, the same control reads "Unfollow".
		app.until("following", () -> "Unfollow".equals(((TextView) app.view(R.id.tvUnfollow)).getText().toString()));

		// Max's profile, opened again, counts Lou among his followers.
		app.view(R.id.btnBack).performClick();
		app.until("found again", () -> app.fragment(NearByFragment.class) != null && row(app, max) != null);
		row(app, max).performClick();
		app.until("Max's profile again", () -> app.fragment(OtherUserProfileFragment.class) != null);
		// Gives the reopened profile a second to load before its followers panel is clicked.
		app.run(1000);
		app.view(R.id.rlFollow).performClick();
		// The followers list is found by the follower's name.
		app.until("Max's followers", () -> app.fragment(AttenFellowFollowerFragement.class) != null && row(app, lou) != null);

		// From there, Lou's profile lists Max among those Lou follows.
		row(app, lou).performClick();
		app.until("Lou's profile", () -> app.fragment(OtherUserProfileFragment.class) != null);
		app.run(1000);
		// On the follower's profile, llFellow opens the accounts they follow.
		app.view(R.id.llFellow).performClick();
		app.until("Lou follows Max", () -> app.fragment(AttenFellowFollowerFragement.class) != null && row(app, max) != null);
	}

	@Test
	public void blockingAUserFoundNearbyReturnsHomeAndTheTabsStillOpen() throws Exception {
		String t = String.valueOf(System.nanoTime());
		String ora = "ora" + t;
		AppDriver.register(ora, "pw");
		loggedOut();
		AppDriver app = AppDriver.register("pat" + t, "pw");
		sideMenu(app, "People Nearby");
		searchPeople(app, ora, 0, 100, R.id.both);
		app.until("Ora found", () -> row(app, ora) != null);
		row(app, ora).performClick();
		app.until("Ora's profile", () -> app.fragment(OtherUserProfileFragment.class) != null
				&& ora.equals(((TextView) app.view(R.id.tvTitle)).getText().toString()));
		// The profile's Done control opens the options dialog that holds Block.
		app.view(R.id.tvbtnDone).performClick();
		AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Block");
		clickAlert(app, ora + " has been blocked successfully", AlertDialog.BUTTON_POSITIVE);
		// After blocking, the app returns home with the profile closed.
		app.until("home", () -> app.fragment(HomeFragment.class) != null && app.fragment(OtherUserProfileFragment.class) == null);
		app.view(R.id.homeTabbar4).performClick();
		// Switching to More and back to Home checks that the tabs still work after the block.
		app.until("More", () -> app.fragment(MoreFragment.class) != null);
		app.view(R.id.homeTabbar1).performClick();
		app.until("home again", () -> app.fragment(HomeFragment.class) != null);
	}

	@Test
	public void theTabShownIsTheOneHighlightedAndTheWelcomeShowsOnce() throws Exception {
		String quin = "quin" + System.nanoTime();
		// Registers, then logs in again, and the rest of the test uses the activity from that
		// login.
		AppDriver app = login(AppDriver.register(quin, "pw"), quin);
		View welcome = app.view(R.id.tutorial_screen);
		app.until("welcome on Home", () -> app.fragment(HomeFragment.class) != null && welcome.getVisibility() == View.VISIBLE);
		// Chat, More, Notifications (from More), Home, Chat (from Home): the first closes the welcome.
		int[][] steps = {{R.id.homeTabbar3, R.id.chat_image}, {R.id.homeTabbar4, R.id.more_image},
				{R.id.homeTabbar2, R.id.notification_image}, {R.id.homeTabbar1, R.id.home_image}, {R.id.homeTabbar3, R.id.chat_image}};
		// The primary colour is the one a selected tab's label is drawn in.
		int highlight = app.current.getResources().getColor(R.color.colorPrimary);
		for (int[] step : steps) {
			app.view(step[0]).performClick();
			app.run(1000);
			// The image view's resource entry name labels the failure messages.
			String shown = app.current.getResources().getResourceEntryName(step[1]);
			for (int tab : new int[]{R.id.home_image, R.id.notification_image, R.id.chat_image, R.id.more_image}) {
				TextView label = app.view(tab);
				// Each label must be both selected and in the primary colour exactly when it is
				// the step's tab, and never otherwise.
				assertEquals(shown + ": " + label.getText(), tab == step[1], label.isSelected() && label.getCurrentTextColor() == highlight);
			}
			// The welcome closes at the first tab switch and must stay gone at every later step.
			assertEquals(shown + ": welcome", View.GONE, welcome.getVisibility());
		}
	}

	@Test
	public void facebookFriendsWhoUseTheAppAreListedAndFollowed() throws Exception {
		String t = String.valueOf(System.nanoTime());
		// The two Facebook ids differ by their first digit; the second user's friend list holds
		// the first user's id.
		String rex = "rex" + t, sue = "sue" + t, rexFacebookId = "1" + t;
		try {
			// Rex signs in with Facebook once, which links his account to it.
			AppDriver.register(rex, "pw");
			// The first Facebook sign-in, with the registered user's e-mail, links that account.
			AppDriver r = facebookLogin(rexFacebookId, rex, "");
			r.until("Rex on the tabs", () -> r.current instanceof UnityTabActivity);
			loggedOut();
			AppDriver.register(sue, "pw");

			// Sue, his Facebook friend, signs in with Facebook and follows him.
			AppDriver app = facebookLogin("2" + t, sue, rexFacebookId);
			// The second user is shown the friends who use the app, and the first user must be
			// among them.
			app.until("follow friends", () -> app.current instanceof FollowFbFriends && row(app, rex) != null);
			row(app, rex).findViewById(R.id.tvFollow).performClick();
			// Following reports a "Follow" toast, and the row's button turns to "UNFOLLOW".
			app.until("followed", () -> "Follow".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("UNFOLLOW", text(row(app, rex), R.id.tvFollow));
			app.view(R.id.tvbtnDone).performClick();

			// Rex's followers include her.
			sideMenu(app, "People Nearby");
			searchPeople(app, rex, 0, 100, R.id.both);
			app.until("Rex found", () -> row(app, rex) != null);
			row(app, rex).performClick();
			app.until("Rex's profile", () -> app.fragment(OtherUserProfileFragment.class) != null);
			app.run(1000);
			app.view(R.id.rlFollow).performClick();
			app.until("Rex's followers", () -> app.fragment(AttenFellowFollowerFragement.class) != null && row(app, sue) != null);
		} finally {
			// Clears the facebook.stub.* properties and logs out of the SDK, so later tests start
			// with no Facebook account.
			for (String key : new String[]{"id", "name", "email", "friends"}) System.clearProperty("facebook.stub." + key);
			LoginManager.getInstance().logOut();
		}
	}

	@Test
	public void step2SavesTheChosenFellowshipsAndListsWhoCanHelp() throws Exception {
		AppDriver app = AppDriver.register("ned" + System.nanoTime(), "pw");
		sideMenu(app, "Step 2");
		app.until("step 2", () -> app.fragment(Step2Fragement.class) != null);
		// Its two buttons say what they open; the layout's third (unused here) is hidden.
		assertEquals("Tell People I Can Help", text(app.fragment(Step2Fragement.class).requireView(), R.id.btnSecond));
		assertEquals(View.GONE, app.view(R.id.btnThird).getVisibility());
		AppDriver.clickText(app.fragment(Step2Fragement.class).requireView(), "Who Can Help Me");
		app.until("who can help", () -> app.fragment(Step2_WhoCanHelp_Fragment.class) != null);
		app.view(R.id.btnChooseFellowShip).performClick();
		// The list of fellowships loads from the server, and the test waits for one known entry.
		app.until("fellowships", () -> app.fragment(FellowshipFragment.class) != null && row(app, "Alcoholics Anonymous") != null);
		row(app, "Alcoholics Anonymous").findViewById(R.id.checkBox).performClick();
		app.view(R.id.tvbtnDone).performClick();
		app.until("saved", () -> app.fragment(Step2_WhoCanHelp_Fragment.class) != null
				&& "AA".equals(((TextView) app.view(R.id.tvFellowShipNames)).getText().toString()));
		app.view(R.id.btnContinue).performClick();
		// Helpers are listed by fellowship: two users who chose it appear, and one who did not is
		// checked as absent.
		app.until("helpers in AA", () -> app.fragment(Step2SupportChatFragment.class) != null
				&& row(app, "denver_dana") != null && row(app, "london_lee") != null);
		assertNull(row(app, "boulder_ben"));

		// The choice is kept: the screen shows it when opened again.
		sideMenu(app, "Step 2");
		app.until("step 2 again", () -> app.fragment(Step2Fragement.class) != null);
		// The first button opens the same who-can-help screen.
		app.view(R.id.btnFirst).performClick();
		app.until("saved choice", () -> app.fragment(Step2_WhoCanHelp_Fragment.class) != null
				&& "AA".equals(((TextView) app.view(R.id.tvFellowShipNames)).getText().toString()));
	}

	@Test
	public void step2ListsTheInterestsAndSavesTheChosenOne() throws Exception {
		AppDriver app = AppDriver.register("opal" + System.nanoTime(), "pw");
		sideMenu(app, "Step 2");
		app.until("step 2", () -> app.fragment(Step2Fragement.class) != null);
		app.view(R.id.btnFirst).performClick();
		app.until("who can help", () -> app.fragment(Step2_WhoCanHelp_Fragment.class) != null);
		app.view(R.id.btnChooseInterest).performClick();
		// Interests share the fellowship fragment, and two known entries must load before one is
		// picked.
		app.until("interests", () -> app.fragment(FellowshipFragment.class) != null
				&& row(app, "Sponsorship") != null && row(app, "Service") != null);
		row(app, "Meditation").findViewById(R.id.checkBox).performClick();
		app.view(R.id.tvbtnDone).performClick();
		app.until("saved", () -> app.fragment(Step2_WhoCanHelp_Fragment.class) != null
				&& "Meditation".equals(((TextView) app.view(R.id.tvWithInterestNames)).getText().toString()));
	}

	@Test
	public void anEmptyGroupNameAndAnEmptyCommentAreRefused() throws Exception {
		String t = String.valueOf(System.nanoTime());
		AppDriver app = AppDriver.register("ora" + t, "pw");
		AppDriver circles = supportCircles();
		circles.view(R.id.tvbtnDone).performClick();
		circles.until("create screen", () -> circles.fragment(CreateSupportGroupFragment.class) != null);
		// Done with the name left empty is refused with a toast, and the create screen stays.
		circles.view(R.id.tvbtnDone).performClick();
		circles.until("refusal", () -> "Please enter the group name".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(circles.fragment(CreateSupportGroupFragment.class));

		// The same session moves on to the feed.
		sideMenu(circles, "Friends");
		circles.until("friends feed", () -> circles.fragment(FriendsFragment.class) != null);
		circles.view(R.id.tvbtnDone).performClick();
		circles.until("status form", () -> circles.fragment(UpdateStatusFragment.class) != null);
		circles.type(R.id.editText1, "One day at a time " + t);
		circles.view(R.id.tvbtnDone).performClick();
		circles.until("post in the feed", () -> row(circles, "One day at a time " + t) != null);
		row(circles, "One day at a time " + t).findViewById(R.id.tv_comment).performClick();
		circles.until("comments", () -> circles.fragment(CommentFragment.class) != null);
		// A comment of spaces only is refused, just like an empty one.
		circles.type(R.id.et_cmnts, "   ");
		circles.view(R.id.tv_send).performClick();
		circles.until("refusal", () -> "Please enter comment".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Creates a circle from the support circles screen: its name, then the members found by the
	 * member search on the text (any age, both genders); ends on the list that shows it.
	 */
	private static void createCircle(AppDriver app, String circle, String search, String... members) {
		// The Done control opens the create screen from the circles list.
		app.view(R.id.tvbtnDone).performClick();
		app.until("create screen", () -> app.fragment(CreateSupportGroupFragment.class) != null);
		app.type(R.id.edGrpName, circle);
		app.view(R.id.tvAddMember).performClick();
		app.until("member search", () -> app.fragment(NearBySearchFragment.class) != null);
		app.type(R.id.edSearch, search);
		((SeekBar) app.view(R.id.minSeekBar)).setProgress(0);
		app.view(R.id.both).performClick();
		app.view(R.id.tvbtnDone).performClick();
		// Each member is ticked in the search results once its row has appeared.
		for (String m : members) {
			app.until("found " + m, () -> row(app, m) != null);
			row(app, m).findViewById(R.id.checkBox).performClick();
		}
		app.view(R.id.tvbtnDone).performClick();
		// The create screen is back once the last chosen member is listed on it.
		app.until("members chosen", () -> app.fragment(CreateSupportGroupFragment.class) != null
				&& row(app, members[members.length - 1]) != null);
		// Done on the create screen saves the circle, which a success alert confirms.
		app.view(R.id.tvbtnDone).performClick();
		clickAlert(app, "Group has been created successfully.", AlertDialog.BUTTON_POSITIVE);
		app.until("circle listed", () -> app.fragment(SupportFragement.class) != null && row(app, circle) != null);
	}

	/**
	 * On the comments of a post, deletes the comment; back on the posts and opened again, the
	 * server lists it no more.
	 */
	private static void deleteComment(AppDriver app, String post, String comment, Class<? extends androidx.fragment.app.Fragment> posts) {
		// The delete icon sits on the comment's own row.
		row(app, comment).findViewById(R.id.ivDelete).performClick();
		// Done once the latest dialog has closed and the comment's row has gone.
		app.until("comment gone", () -> !ShadowDialog.getLatestDialog().isShowing() && row(app, comment) == null);
		app.view(R.id.btnBack).performClick();
		app.until("posts", () -> app.fragment(posts) != null && row(app, post) != null);
		row(app, post).findViewById(R.id.tv_comment).performClick();
		// Waits for the latest dialog to close before the reloaded list is checked.
		app.until("comments loaded", () -> app.fragment(CommentFragment.class) != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		// Reopened from the posts, the comments are fetched again, so an absent row means the
		// server no longer has the comment.
		assertNull(row(app, comment));
	}

	/** Joins an admin group from the groups to join (Groups, then its button). */
	private static void joinAdminGroup(AppDriver app, String group) {
		sideMenu(app, "Groups");
		app.until("my groups", () -> app.fragment(GroupFragment.class) != null);
		// From the user's groups, Done opens the groups that can be joined.
		app.view(R.id.tvbtnDone).performClick();
		app.until("groups to join", () -> app.fragment(AdminGroupFragment.class) != null && row(app, group) != null);
		row(app, group).performClick();
		app.until("its members", () -> app.fragment(AdminGroupMembersListFragment.class) != null);
		// Done on the group's members screen joins it.
		app.view(R.id.tvbtnDone).performClick();
		clickAlert(app, "Group joined successfully.", AlertDialog.BUTTON_POSITIVE);
	}

	/** Opens an item of the side menu, from Home. */
	private static void sideMenu(AppDriver app, String item) {
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
		// Half a second for the tab activity to settle before clicking.
		app.run(500);
		// The Home tab comes first, since the menu button is on the Home screen.
		app.view(R.id.homeTabbar1).performClick();
		app.until("home", () -> app.fragment(HomeFragment.class) != null);
		app.view(R.id.btnMenu).performClick();
		app.until("menu", () -> app.fragment(SideNavMenuFragment.class) != null);
		// The item is found by its text in the whole window, so the label must match exactly as
		// shown.
		AppDriver.clickText(app.current.getWindow().getDecorView(), item);
	}

	/** A filtered people search from People Nearby: name part, ages, gender radio button. */
	private static void searchPeople(AppDriver app, String name, int minAge, int maxAge, int gender) {
		app.until("people nearby", () -> app.fragment(NearByFragment.class) != null);
		app.view(R.id.btnSearch).performClick();
		app.until("search form", () -> app.fragment(NearBySearchFragment.class) != null);
		app.type(R.id.edSearch, name);
		((SeekBar) app.view(R.id.minSeekBar)).setProgress(minAge);
		((SeekBar) app.view(R.id.maxSeekBar)).setProgress(maxAge);
		// gender is the id of the radio button to click: R.id.both, R.id.female and so on.
		app.view(gender).performClick();
		app.view(R.id.tvbtnDone).performClick();
		app.until("filtered list", () -> app.fragment(NearByFragment.class) != null);
	}

	/**
	 * Signs in from the login screen with the Facebook account that the stand-in SDK reports (the
	 * user's e-mail, so that the service links it to the registered account).
	 */
	private static AppDriver facebookLogin(String id, String username, String friendIds) throws Exception {
		// Logs out of the Facebook SDK first, so the account set below is the one reported.
		LoginManager.getInstance().logOut();
		// These system properties supply the id, name, e-mail and friend ids of the account the
		// sign-in reports.
		System.setProperty("facebook.stub.id", id);
		System.setProperty("facebook.stub.name", username);
		System.setProperty("facebook.stub.email", username + "@example.com");
		System.setProperty("facebook.stub.friends", friendIds);
		// Marked logged out so the app does not skip past the login screen.
		loggedOut();
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		// The Facebook button on the login screen starts the sign-in.
		app.view(R.id.btnloginfb).performClick();
		return app;
	}

	/** A web-service call as another device makes it, through the app's own network layer. */
	private static JSONObject call(String method, String... fieldsAndValues) throws Exception {
		// Arguments alternate between field and value: ("UserID", "7", "GroupID", "8") gives two
		// pairs; an odd count throws ArrayIndexOutOfBoundsException.
		List<NameValuePair> pairs = new ArrayList<>();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(fieldsAndValues[i], fieldsAndValues[i + 1]));
		}
		// The response text is parsed as a JSON object, and a non-JSON reply throws.
		return new JSONObject(NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/" + method, pairs));
	}

	/** Marks the app logged out, so that the next start goes to the login screen. */
	private static void loggedOut() {
		// Uses the application context, so it works with no activity running.
		new UnityPreference(org.robolectric.RuntimeEnvironment.getApplication()).setLogin(false);
	}

	/** Logs in as another registered user from the login screen; ends on the tabs. */
	private static AppDriver login(AppDriver any, String name) throws Exception {
		loggedOut();
		// A new launch of the login screen, which opens because of the flag cleared above.
		AppDriver app = AppDriver.launch(LoginActivity.class, null);
		app.type(R.id.username, name);
		app.type(R.id.password, "pw");
		app.view(R.id.btnLogin).performClick();
		// Done when the tab activity is current, meaning the login succeeded.
		app.until("tabs", () -> app.current instanceof UnityTabActivity);
		return app;
	}

	/** The support circles, opened from the side menu (the app started through the splash screen). */
	private static AppDriver supportCircles() throws Exception {
		// Launches through the splash screen, so a signed-in user reaches the tabs.
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		sideMenu(app, "Support Circles");
		app.until("support circles", () -> app.fragment(SupportFragement.class) != null);
		return app;
	}

	private static void openChat(AppDriver app, String circle) {
		app.until("circle row", () -> row(app, circle) != null);
		// The circles list is a ListView, and its position for the row is what the click needs.
		ListView list = app.view(R.id.listView);
		View row = row(app, circle);
		int position = list.getPositionForView(row);
		// performItemClick passes the position as both position and id, which fires the list's
		// item-click listener.
		list.performItemClick(row, position, position);
		app.until("group chat", () -> app.fragment(GroupChatFragment.class) != null);
	}

	/** The row of a list on the screen that shows the text; null when none does. */
	static View row(AppDriver app, String text) {
		// Searches the whole window for the text, whatever screen or dialog is current.
		View v = AppDriver.findText(app.current.getWindow().getDecorView(), text);
		// Climbs parents until one is a ListView and returns the child just below it; text outside
		// any ListView gives null.
		while (v != null && v.getParent() instanceof View) {
			if (v.getParent() instanceof ListView) return v;
			v = (View) v.getParent();
		}
		return null;
	}

	/** The time (or "Sending...") shown on the chat bubble with the text; null without one. */
	static String bubbleTime(AppDriver app, String text) {
		View v = AppDriver.findText(app.current.getWindow().getDecorView(), text);
		// Climbs from the text until a view whose subtree holds tv_2time_test, since findViewById
		// also searches the view itself and its descendants.
		while (v != null && v.findViewById(R.id.tv_2time_test) == null) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		// Null when no ancestor holds a time view, so the waits treat it as not yet sent.
		return v == null ? null : ((TextView) v.findViewById(R.id.tv_2time_test)).getText().toString();
	}

	static String text(View row, int id) {
		// Assumes the view with the id is a TextView and returns its current text.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shows(AppDriver app, String text) {
		return AppDriver.findText(app.current.getWindow().getDecorView(), text) != null;
	}

	/** Waits for the alert with the message and presses one of its buttons. */
	static void clickAlert(AppDriver app, String message, int button) {
		app.until("alert " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Compares the message the shadow recorded; String.valueOf makes a missing message
			// read as "null", so no exception is thrown.
			return d != null && d.isShowing() && message.equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Lets the click's follow-up work run for 300 ms before the caller continues.
		app.run(300);
	}
}
