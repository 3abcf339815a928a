/*
 * Drives the app end to end through its chat, notification wall and push paths, with a registered
 * user on one side and a second user made only through direct service calls on the other. Each
 * test registers a fresh user through AppDriver, then seeds server state with AppDriver.call
 * (messages, follows, comments, meetings, posts). It then either taps through the tabs or feeds a
 * push straight into NotificationMessagingService or GCMIntentService. The small helpers read
 * on-screen text, posted notifications and the stored user id, so the tests can wait on app.until
 * conditions. Names get a System.nanoTime suffix so that repeated runs against the same server do
 * not collide.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.firebase.NotificationMessagingService;
import dalnenor.unity_better.get_notification_count.GetNotificationCount;
import dalnenor.unity_better.home.MeetingCallActivity;
import dalnenor.unity_better.home.MeetingDetailFragment;
import dalnenor.unity_better.home.NotificationDetails;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.SupportFragement;

import static dalnenor.unity_better.AppDriver.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat, notifications and push, from the tabs of a registered user, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class ChatNotificationsTest {
	/**
	 * Base of the user, feed, group and notification service; each call appends the method name to
	 * it.
	 */
	private static final String SERVICE = "http://admin.service.example//AppDev/UService.asmx/";
	/**
	 * Base of the meeting service, used for saving and joining meetings and for meeting posts.
	 */
	private static final String MEETING = "http://api.service.example//Dev/UService.asmx/";
	/**
	 * Base of the chat service, used for SendChat and ReceiveChat between two user ids.
	 */
	private static final String CHAT = "http://admin.chatservice.example//ServiceDev/UService.asmx/";

	/** A second user, registered from another device; returns the id. */
	private static int otherUser(String name) throws Exception {
		// Registers straight through the service rather than the UI, so the registered user in
		// AppDriver stays the only one driving the app; the email is built from the name so every
		// user gets a distinct one.
		JSONObject reply = call(SERVICE + "RegisterUser", "Username", name, "Email", name + "@example.com",
				"Password", "secret2");
		// The id sits inside userDetails of the reply, and getInt throws if the registration reply
		// lacks it.
		return reply.getJSONObject("userDetails").getInt("UserID");
	}

	private static int me(AppDriver app) {
		// Reads the id the app holds in UnityPreference for the current activity's context, so it
		// only works after AppDriver.register has logged the user in.
		return new UnityPreference(app.current).getUserId();
	}

	private static boolean shows(View root, String text) {
		// True when AppDriver.findText finds any view under the root showing this text.
		return AppDriver.findText(root, text) != null;
	}

	private static boolean shows(AppDriver app, String text) {
		// Searches the whole decor view of the current activity, so text in dialogs with their own
		// window is not seen.
		return shows(app.current.getWindow().getDecorView(), text);
	}

	private static List<Notification> notifications() {
		// Reads from the application's NotificationManager, which is where both push services
		// post.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The Robolectric shadow keeps every posted notification, so tests compare sizes against a
		// count taken beforehand.
		return shadowOf(nm).getAllNotifications();
	}

	/** The notification with that text, the latest if several. */
	private static Notification notification(String text) {
		// Stays null when nothing matches, which the waits on GCM notifications use as "not posted
		// yet".
		Notification found = null;
		for (Notification n : notifications()) {
			// String.valueOf turns a missing EXTRA_TEXT into "null" rather than throwing, and a
			// push without an Alert can be found by the text its map printed as, for example "{}"
			// for an empty map. With >=, a later notification with an equal when still replaces an
			// earlier one in list order.
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
					&& (found == null || n.when >= found.when)) found = n;
		}
		// Callers that chain .contentIntent on this result rely on an earlier wait having made it
		// non-null.
		return found;
	}

	/** Taps the list row that shows the text. */
	private static void tap(AppDriver app, String text) {
		// Finds the first view under the decor view that shows the text, usually the TextView
		// inside a list row.
		View v = AppDriver.findText(app.current.getWindow().getDecorView(), text);
		// Fails with the text in the message, so a missing row is reported plainly instead of as a
		// NullPointerException.
		assertNotNull("no view with text " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		// Climbs from the text view to the nearest ancestor that has a click listener, since row
		// adapters set the listener on the row, not on the TextView, and then clicks that
		// ancestor.
		v.performClick();
	}

	/** An in-person meeting that the user adds; returns its id. */
	private static int meeting(int userId, String name) throws Exception {
		// Saves a Thursday 07:30 PM in-person meeting with fixed details, which
		// gcmMeetingJoinedPushOpensTheMeetingWithItsDetails later expects to see on the detail
		// screen; only the owner id and name vary per test.
		return call(MEETING + "SaveMeeting", "userId", "" + userId, "meetingName", name, "description", "Open discussion",
				"lati", "47.6097", "longi", "-122.3422", "meetingDay", "Thursday", "meetingTim", "07:30 PM",
				"Location", "1501 Pike Pl, Seattle, WA 98101, USA", "FellowshipId", "1", "City", "Seattle",
				"IsClosedMeeting", "false", "meetingGroupId", "1", "meetingType", "actual").getInt("MeetingId");
	}

	private static void join(int userId, int meetingId) throws Exception {
		// Sets the user's status on the meeting to true, which the tests treat as that user
		// joining it.
		call(MEETING + "UpdateMeetingStatus", "userId", "" + userId, "meetingId", "" + meetingId, "status", "true");
	}

	/** Back from a screen that a wall row opened, to the wall that shows the row. */
	private static void backToWall(AppDriver app, String row) {
		((FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
		// Waits for the NotificationFragment to be back and for the given row to be shown again
		// before the next tap, since tapping too early would search a half-restored screen.
		app.until("wall again", () -> app.fragment(NotificationFragment.class) != null && shows(app, row));
	}

	/** The media store as a gallery pick leaves it: every image row names the one file. */
	public static class Gallery extends ContentProvider {
		/**
		 * The one image file every query answers with.
		 */
		private final File image;

		public Gallery(File image) {
			// ContentProvider subclasses can take constructor arguments here because the test
			// registers the instance itself instead of letting the system create it.
			this.image = image;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready; it needs no setup.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds the cursor with whatever columns the caller asked for, and adds one row whose
			// value fills the first column.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Whatever Uri is asked for, the single row holds this file's path, so the app's
			// lookup of a picked image resolves to the test file.
			cursor.addRow(new Object[]{image.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Reports every Uri as a JPEG image.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts, deletes and updates are not used by the pick flow, so they do nothing and
			// report no rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void twoUsersChatBothWaysAndTheConversationPersists() throws Exception {
		// The nanoTime suffix keeps user names unique across runs.
		String a = "ann" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		// Kept because, once the chat activity closes, the driver has to be pointed back at the
		// tab activity.
		UnityTabActivity tabs = (UnityTabActivity) app.current;
		String b = "ben" + System.nanoTime();
		int bId = otherUser(b);
		// An empty Base64String and Filename with Mode Text make a plain text message from the
		// other user to the registered one.
		call(CHAT + "SendChat", "SenderID", "" + bId, "ReceiverID", "" + me(app), "Message", "Hello from Ben",
				"Mode", "Text", "Base64String", "", "Filename", "");

		// The message is on the notifications wall; its row opens the chat, whose poll shows it.
		app.view(R.id.homeTabbar2).performClick();
		// The wall's row text for an incoming chat, built from the sender's name.
		String row = b + " has sent you a message.";
		app.until("chat notification", () -> shows(app, row));
		tap(app, row);
		// The chat screen must both be current and show the message fetched by its poll.
		app.until("chat with the message", () -> app.current instanceof ChatActivity && shows(app, "Hello from Ben"));

		app.type(R.id.editMessage, "Hi Ben");
		app.view(R.id.buttonSendMessage).performClick();
		// Declared outside the lambda because a lambda can only capture effectively final
		// variables; it keeps every row returned by each ReceiveChat call the wait makes.
		JSONArray received = new JSONArray();
		app.until("Ben receives the reply", () -> {
			try {
				// Asks the service, as the other user would, for messages from the registered user
				// to the other user.
				JSONArray data = call(CHAT + "ReceiveChat", "SenderID", "" + me(app), "ReceiverID", "" + bId).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) received.put(data.get(i));
			} catch (Exception e) {
				// Checked exceptions cannot leave the lambda, so any failed call becomes an
				// AssertionError that ends the test.
				throw new AssertionError(e);
			}
			return received.length() > 0;
		});
		// Only the first received row is checked, so the reply must be the first message the other
		// user gets from the registered user.
		assertEquals("Hi Ben", received.getJSONObject(0).getString("Message"));

		// Both messages come back from the local store when the chat is opened again.
		app.view(R.id.btnBack).performClick();
		// The back button finishes ChatActivity, so the driver is pointed back at the kept tab
		// activity before waiting on its views.
		app.current = tabs;
		app.until("wall again", () -> shows(app, row));
		tap(app, row);
		// Both messages must show on reopening, the incoming one and the reply sent from this
		// screen.
		app.until("stored conversation", () -> app.current instanceof ChatActivity
				&& shows(app, "Hello from Ben") && shows(app, "Hi Ben"));
	}

	@Test
	public void chatTabListsTheConversationWithItsUnreadCountAfterAPoll() throws Exception {
		AppDriver app = AppDriver.register("cal" + System.nanoTime(), "secret1");
		String b = "dee" + System.nanoTime();
		int bId = otherUser(b);
		// Two sends from the same sender, so the expected count below is 2.
		for (String text : new String[]{"One", "Two"}) {
			call(CHAT + "SendChat", "SenderID", "" + bId, "ReceiverID", "" + me(app), "Message", text,
					"Mode", "Text", "Base64String", "", "Filename", "");
		}
		// homeTabbar3 opens the chat tab.
		app.view(R.id.homeTabbar3).performClick();
		app.until("chat tab", () -> app.fragment(ChatFragment.class) != null);
		// The conversation must not show yet, before the poll has run.
		assertFalse(shows(app, b));

		// UnityTabActivity starts the chat poll every 15 s.
		app.run(15000);
		// The tab bar's chat badge, read again after the poll.
		TextView badge = app.view(R.id.chatNotification);
		// Both the list row and the badge must be updated by the same poll.
		app.until("conversation listed", () -> shows(app, b) && badge.getVisibility() == View.VISIBLE);
		// The sender's name is a child of the row, so its parent holds the row's other views,
		// among them the unread count.
		View listRow = (View) AppDriver.findText(app.current.getWindow().getDecorView(), b).getParent();
		// R.id.arrow on the row shows the unread count: two messages give "2".
		assertEquals("2", ((TextView) listRow.findViewById(R.id.arrow)).getText().toString());
		// The badge counts 2 as well here, as both unread messages come from the one conversation.
		assertEquals("2", badge.getText().toString());

		// The row itself carries the click that opens the conversation.
		listRow.performClick();
		// Opened from the list, the chat shows the latest message, "Two".
		app.until("chat opened from the list", () -> app.current instanceof ChatActivity && shows(app, "Two"));
	}

	@Test
	public void countServiceBroadcastSetsTheNotificationBadgeAndTheTabResetsIt() throws Exception {
		String a = "eve" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		String b = "fay" + System.nanoTime();
		int bId = otherUser(b);
		// FollowUnfollow with the registered user as follower; the wall row below reads that the
		// other user started following, so the service words the entry from the other side.
		call(SERVICE + "FollowUnfollow", "FollowerID", "" + me(app), "UserID", "" + bId);

		// The alarm set in onResume starts GetNotificationCount every minute.
		AlarmManager am = (AlarmManager) app.current.getSystemService(Context.ALARM_SERVICE);
		// Reads the repeating alarm the tab activity scheduled, without waiting a minute for it to
		// fire.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The interval is in milliseconds: 60000 is one minute.
		assertEquals(60000, alarm.interval);
		// The alarm's PendingIntent holds the service start intent, which is replayed by hand
		// below.
		Intent countIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(GetNotificationCount.class.getName(), countIntent.getComponent().getClassName());
		// Creates the service and sends it one start command with flags 0 and start id 1, as the
		// alarm would.
		Robolectric.buildService(GetNotificationCount.class, countIntent).create().startCommand(0, 1);
		TextView badge = app.view(R.id.notificationCount);
		app.until("notification badge", () -> badge.getVisibility() == View.VISIBLE);
		// One follow gives a count of "1".
		assertEquals("1", badge.getText().toString());

		// Opening the tab hides the badge and resets the server's counter.
		app.view(R.id.homeTabbar2).performClick();
		app.until("follow on the wall", () -> shows(app, b + " started following " + a));
		// The badge is hidden at once by opening the tab, while the server counter is reset by a
		// request that may finish later.
		assertEquals(View.GONE, badge.getVisibility());
		app.until("counter reset", () -> {
			try {
				// GetNotificationCount returns the counter under "notification"; the wait ends
				// once it reads 0.
				return call(SERVICE + "GetNotificationCount", "UserID", "" + me(app)).getInt("notification") == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void notificationWallListsAFollowAndACommentAndTheirTapsOpenTheirScreens() throws Exception {
		String a = "gus" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		String b = "hal" + System.nanoTime();
		int bId = otherUser(b);
		// The feed post is text only: IsImage 0 with no file or data.
		int feedId = call(SERVICE + "AddFeed", "UserID", "" + me(app), "Feed", "Day 30", "Filename", "",
				"IsImage", "0", "Base64String", "").getInt("FeedID");
		call(SERVICE + "FollowUnfollow", "FollowerID", "" + me(app), "UserID", "" + bId);
		// GroupId 0 makes this a comment on a feed post rather than a group post.
		call(SERVICE + "PostCommentOnFeed", "FeedID", "" + feedId, "UserID", "" + bId, "Comment", "Well done",
				"GroupId", "0");

		app.view(R.id.homeTabbar2).performClick();
		String follow = b + " started following " + a;
		String comment = b + " has commented on feed";
		// Both rows must be on the wall before either is tapped.
		app.until("wall", () -> shows(app, follow) && shows(app, comment));

		tap(app, follow);
		// A follow row opens the follower's profile.
		app.until("follower's profile", () -> app.fragment(OtherUserProfileFragment.class) != null);
		((FragmentActivity) app.current).getSupportFragmentManager().popBackStack();
		// Back on the wall, the comment row must be shown again before it is tapped.
		app.until("wall again", () -> app.fragment(NotificationFragment.class) != null && shows(app, comment));
		tap(app, comment);
		// A comment row opens the post's comments, showing the comment text.
		app.until("comments of the post", () -> app.fragment(CommentFragment.class) != null && shows(app, "Well done"));
	}

	/**
	 * A 2000dp-tall screen lets the wall lay out all five rows the test waits for at once.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void aLikeAGroupCommentACircleMessageAndAMeetingJoinReachTheWallAndOpenTheirScreens() throws Exception {
		// Covers four more wall row kinds in one run: a feed like, a group post comment, a circle
		// message and a meeting join, plus the meeting approval row.
		String a = "abe" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		// The ids are kept as strings because they go straight into call arguments.
		String me = "" + me(app);
		String b = "bea" + System.nanoTime();
		String bId = "" + otherUser(b);
		// The other user likes my feed post, comments on my group post, writes in a circle with me
		// and joins my meeting.
		int feedId = call(SERVICE + "AddFeed", "UserID", me, "Feed", "Sixty days", "Filename", "", "IsImage", "0",
				"Base64String", "").getInt("FeedID");
		// The other user likes the registered user's post.
		call(SERVICE + "LikeOnFeed", "FeedID", "" + feedId, "UserID", bId);
		// Both users join group 60 so that the registered user's message and the other user's
		// comment are in the same group.
		call(SERVICE + "JoinAdminGroup", "UserID", me, "GroupID", "60");
		call(SERVICE + "JoinAdminGroup", "UserID", bId, "GroupID", "60");
		// The method name is spelled as the service spells it.
		int messageId = call(SERVICE + "BrodcastAdminGroupMessage", "UserID", me, "GroupID", "60", "Message",
				"Chairs at seven", "Filename", "", "IsImage", "0", "Base64String", "").getInt("MessageID");
		call(SERVICE + "CommentOnAdminGroupMessage", "GroupMessageID", "" + messageId, "UserID", bId,
				"Comment", "I will help", "GroupId", "60");
		String circle = "Circle " + System.nanoTime();
		// GroupID 0 creates a new circle; its id is read from the first row of data, with the
		// registered user as the only other member.
		int circleId = call(SERVICE + "CreateUserGroup", "UserID", bId, "GroupID", "0", "GroupName", circle,
				"GroupMemberIDs", me).getJSONArray("data").getJSONObject(0).getInt("GroupID");
		call(SERVICE + "SendGroupMessage", "UserID", bId, "GroupID", "" + circleId, "Message", "Hello circle",
				"Mode", "Text", "Base64String", "", "Filename", "");
		String name = "Dock Group " + System.nanoTime();
		// The registered user owns the meeting and the other user joins it, which gives both the
		// join row and the approval row.
		join(Integer.parseInt(bId), meeting(Integer.parseInt(me), name));

		app.view(R.id.homeTabbar2).performClick();
		// Each row text is built from the other user's name, as the app's wall shows it.
		String like = b + " has liked post on feed.", comment = b + " has commented on group.";
		String circleRow = b + " has sent a chat to a support circle", joined = b + " joined your homegroup " + name;
		app.until("wall", () -> shows(app, like) && shows(app, comment) && shows(app, circleRow) && shows(app, joined)
				&& shows(app, "Admin has approved the meeting " + name));
		tap(app, like);
		// A like row opens the liked post's comment screen, which shows the post text.
		app.until("the liked post", () -> app.fragment(CommentFragment.class) != null && shows(app, "Sixty days"));
		backToWall(app, comment);
		tap(app, comment);
		// A group comment row shows the group message and the comment.
		app.until("the group post's comments", () -> app.fragment(CommentFragment.class) != null
				&& shows(app, "Chairs at seven") && shows(app, "I will help"));
		backToWall(app, circleRow);
		tap(app, circleRow);
		// A circle row opens the support circles, listing the circle created above.
		app.until("the support circles", () -> app.fragment(SupportFragement.class) != null && shows(app, circle));
		backToWall(app, joined);
		// Kept to check, after the call activity opens, that the detail fragment was added in the
		// tabs.
		FragmentActivity tabs = (FragmentActivity) app.current;
		tap(app, joined);
		// The meeting's details, opened from a notification, start the meeting and its call opens.
		app.until("the meeting's call", () -> app.current instanceof MeetingCallActivity);
		// The call activity gets the meeting's name in its intent.
		assertEquals(name, app.current.getIntent().getStringExtra("meetingName"));
		// The details screen stays in the tab activity's fragment manager under the tag
		// "MeetingDetailFragment" once the call has opened.
		assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag("MeetingDetailFragment"));
	}

	/** A chat push, then a group chat push, both unopened: each opens its own screen. */
	@Test
	public void firebaseChatPushesOpenTheirOwnScreensThroughTheSplash() throws Exception {
		// The user must be registered so that the splash can go on to the tabs when the
		// notification opens the app.
		AppDriver app = AppDriver.register("ida" + System.nanoTime(), "secret1");
		// The service is built and created by Robolectric, and onMessageReceived is then called
		// directly for each push.
		NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
		// A baseline, since registration may already have posted notifications.
		int before = notifications().size();
		// Each pair is the Alert text and the MessageType, chat and then groupchat.
		String[][] pushes = {{"Jo has sent you a message", "chat"}, {"Ann wrote in your support circle", "groupchat"}};
		for (String[] push : pushes) {
			Map<String, String> data = new HashMap<>();
			data.put("Alert", push[0]);
			data.put("MessageType", push[1]);
			// A RemoteMessage needs a to address; only its data map is read here.
			service.onMessageReceived(new RemoteMessage.Builder("unity@fcm.googleapis.com").setData(data).build());
		}

		// Each push posts one notification, so two are added.
		assertEquals(before + 2, notifications().size());
		Notification group = notification("Ann wrote in your support circle");
		Intent opens = shadowOf(group.contentIntent).getSavedIntent();
		// Both chat push kinds open the splash first, which then routes to the tab activity.
		assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
		// The group chat push is opened first, while the chat push stays unopened, to show each
		// keeps its own target.
		group.contentIntent.send();
		// The tab activity receives notificationOf groupChat and shows the support circles.
		app.until("support circles from the group chat push", () -> app.current instanceof UnityTabActivity
				&& "groupChat".equals(app.current.getIntent().getStringExtra("notificationOf"))
				&& app.fragment(SupportFragement.class) != null);
		// The older chat notification still opens the chat tab, marked privateChat.
		notification("Jo has sent you a message").contentIntent.send();
		app.until("chat tab from the chat push", () -> app.current instanceof UnityTabActivity
				&& "privateChat".equals(app.current.getIntent().getStringExtra("notificationOf"))
				&& app.fragment(ChatFragment.class) != null);
	}

	@Test
	public void gcmCommentPushOpensTheCommentedPost() throws Exception {
		String a = "jon" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		int bId = otherUser("kim" + System.nanoTime());
		int feedId = call(SERVICE + "AddFeed", "UserID", "" + me(app), "Feed", "Ninety days", "Filename", "",
				"IsImage", "0", "Base64String", "").getInt("FeedID");
		call(SERVICE + "PostCommentOnFeed", "FeedID", "" + feedId, "UserID", "" + bId, "Comment", "Proud of you",
				"GroupId", "0");

		// The extras mimic a GCM delivery; the action is the GCM receive action and the service
		// reads the extras.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("MessageType", "CommentOnFeed").putExtra("PostId", "" + feedId)
				.putExtra("SenderID", "" + bId).putExtra("Alert", "kim has commented on your post");
		// The service gets the intent through a single start command with flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		// The service may post its notification after startCommand returns, so the test waits for
		// it.
		app.until("GCM notification", () -> notification("kim has commented on your post") != null);
		Notification n = notification("kim has commented on your post");
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(UnityTabActivity.class.getName(), opens.getComponent().getClassName());
		// The tab activity's comefrom extra decides the screen; a CommentOnFeed push sets
		// admin_CommentOnFeed.
		assertEquals("admin_CommentOnFeed", opens.getStringExtra("comefrom"));
		n.contentIntent.send();
		// The post's comment screen shows both the post and the comment.
		app.until("the commented post", () -> app.fragment(CommentFragment.class) != null
				&& shows(app, "Ninety days") && shows(app, "Proud of you"));
	}

	@Test
	public void gcmChatPushCountsUnreadUnlessThatChatIsOpen() throws Exception {
		AppDriver app = AppDriver.register("lee" + System.nanoTime(), "secret1");
		TextView badge = app.view(R.id.chatNotification);
		int before = notifications().size();
		// The sender ids only need to differ; these users need not exist on the server.
		for (String sender : new String[]{"501", "502"}) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "chat")
					.putExtra("SenderID", sender).putExtra("SenderName", "user" + sender).putExtra("UserImage", "")
					.putExtra("Alert", "New message from " + sender);
			Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		}
		// Two conversations with unread pushes: the chat badge counts them.
		app.until("chat badge", () -> notifications().size() == before + 2 && "2".equals(badge.getText().toString()));
		// A chat push notification opens the tabs with comefrom chat_push.
		assertEquals("chat_push", shadowOf(notification("New message from 501").contentIntent).getSavedIntent().getStringExtra("comefrom"));

		// A push from the user whose chat is open makes no notification.
		Intent open = new Intent(app.current, ChatActivity.class).putExtra("senderId", me(app))
				.putExtra("receiverId", 503).putExtra("name", "user503").putExtra("userImage", "");
		// Launched through its own driver, so the tab driver is left as it was.
		AppDriver chat = AppDriver.launch(ChatActivity.class, open);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "chat")
				.putExtra("SenderID", "503").putExtra("Alert", "New message");
		// Same push shape as above, but from 503, whose chat is now open.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		// Gives the service a second of time to post a notification, if any, before the count is
		// checked.
		chat.run(1000);
		// The count is unchanged, so no notification was posted for the open chat.
		assertEquals(before + 2, notifications().size());
	}

	@Test
	public void firebaseOtherPushesOpenTheMeetingCallOrTheTabs() throws Exception {
		// Registration is needed only so the user is logged in; its driver is not used.
		AppDriver.register("max" + System.nanoTime(), "secret1");
		NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
		Map<String, String> meeting = new HashMap<>();
		meeting.put("Alert", "Sam has started a meeting Morning Group");
		// Every other field the push may carry is set to "1".
		for (String key : new String[]{"GroupName", "SenderName", "UserImage", "SenderID", "Badge", "MessageType", "PostId", "GroupID"}) {
			meeting.put(key, "1");
		}
		service.onMessageReceived(new RemoteMessage.Builder("unity@fcm.googleapis.com").setData(meeting).build());
		// The meeting Alert text is what marks this push as a meeting start; the notification
		// opens MeetingCallActivity.
		Intent call = shadowOf(notification("Sam has started a meeting Morning Group").contentIntent).getSavedIntent();
		assertEquals("dalnenor.unity_better.home.MeetingCallActivity", call.getComponent().getClassName());
		// The call activity is told it comes from a push through the from extra.
		assertEquals("comingFromPush", call.getStringExtra("from"));

		// Without an Alert the push still shows, and opens the tabs.
		service.onMessageReceived(new RemoteMessage.Builder("unity@fcm.googleapis.com").setData(new HashMap<>()).build());
		// With no Alert, the notification's text is "{}", which is how an empty Map prints, and it
		// opens the tab activity.
		Intent tabs = shadowOf(notification("{}").contentIntent).getSavedIntent();
		assertEquals(UnityTabActivity.class.getName(), tabs.getComponent().getClassName());
	}

	@Test
	public void meetingPostPushOpensThePostWhereACommentReachesItsAuthor() throws Exception {
		String a = "ned" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		String b = "ola" + System.nanoTime();
		int bId = otherUser(b);
		// The post is in meeting 7, which is also the GroupID the push carries.
		int postId = call(MEETING + "InsertMeetingPost", "userId", "" + bId, "meetingId", "7",
				"PostText", "Coffee after the meeting").getInt("PostId");

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "MeetingPosted")
				.putExtra("GroupID", "7").putExtra("PostId", "" + postId).putExtra("Alert", b + " has posted");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		app.until("GCM notification", () -> notification(b + " has posted") != null);
		notification(b + " has posted").contentIntent.send();
		// The MeetingPosted push opens NotificationDetails with the post text.
		app.until("the post", () -> app.current instanceof NotificationDetails && shows(app, "Coffee after the meeting"));

		// et_cmnts and tv_send are the detail screen's comment box and send button.
		app.type(R.id.et_cmnts, "Count me in");
		app.view(R.id.tv_send).performClick();
		// The new comment is listed on the same screen.
		app.until("comment listed", () -> shows(app, "Count me in"));
		// The post's author finds the comment on the wall, and its row opens the post's comments.
		app.until("author told", () -> {
			try {
				JSONArray wall = call(SERVICE + "GetNotificationWall", "UserID", "" + bId).getJSONArray("data");
				// The author's wall must hold exactly one entry, the comment, of type
				// CommentOnpost for this post.
				return wall.length() == 1 && wall.getJSONObject(0).getString("NotificationType").equals("CommentOnpost")
						&& wall.getJSONObject(0).getInt("PostId") == postId;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Read as the author, the post's CommentList starts with the comment just written.
		JSONObject post = call(SERVICE + "GetMeetingPost", "UserID", "" + bId, "MeetingId", "7", "PostId", "" + postId);
		assertEquals("Count me in", post.getJSONArray("CommentList").getJSONObject(0).getString("Comment"));
	}

	@Test
	public void aChatImageOpensDownloadedInShowImageActivity() throws Exception {
		AppDriver app = AppDriver.register("pia" + System.nanoTime(), "secret1");
		String b = "quin" + System.nanoTime();
		int bId = otherUser(b);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed as JPEG at quality 90 makes a small real image for the
		// message.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Mode Image with an empty Message sends the JPEG bytes as Base64 with the file name
		// photo.jpeg.
		call(CHAT + "SendChat", "SenderID", "" + bId, "ReceiverID", "" + me(app), "Message", "", "Mode", "Image",
				"Base64String", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT), "Filename", "photo.jpeg");

		app.view(R.id.homeTabbar2).performClick();
		String row = b + " has sent you a message.";
		app.until("chat notification", () -> shows(app, row));
		tap(app, row);
		// The image message is shown with a View label in place of text.
		app.until("image message", () -> app.current instanceof ChatActivity && shows(app, "View"));
		// Clicks the view that shows the View label.
		AppDriver.clickText(app.current.getWindow().getDecorView(), "View");
		app.until("downloaded image", () -> app.current instanceof ShowImageActivity
				&& app.view(R.id.imageView).getVisibility() == View.VISIBLE);
		// The app saves downloads under the external storage Unity App/Media folder.
		File media = new File(Environment.getExternalStorageDirectory() + "/Unity App/Media/");
		// Exactly one file, as this test downloads only one image.
		assertEquals(1, media.listFiles().length);
		// Same length as the sent JPEG, so the whole file arrived.
		assertEquals(jpeg.size(), media.listFiles()[0].length());
	}

	@Test
	public void gcmGroupMessagePushOpensTheMessage() throws Exception {
		AppDriver app = AppDriver.register("rex" + System.nanoTime(), "secret1");
		int bId = otherUser("sue" + System.nanoTime());
		// The other user posts in group 60; its message id becomes the push's PostId.
		int messageId = call(SERVICE + "BrodcastAdminGroupMessage", "UserID", "" + bId, "GroupID", "60",
				"Message", "Welcome, newcomers", "Filename", "", "IsImage", "0", "Base64String", "").getInt("MessageID");

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "admingroupchat")
				.putExtra("GroupID", "60").putExtra("PostId", "" + messageId).putExtra("Alert", "sue wrote to the group");
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		app.until("GCM notification", () -> notification("sue wrote to the group") != null);
		// An admingroupchat push opens the tabs with comefrom admin_push.
		assertEquals("admin_push", shadowOf(notification("sue wrote to the group").contentIntent).getSavedIntent()
				.getStringExtra("comefrom"));
		notification("sue wrote to the group").contentIntent.send();
		// The comment screen shows the group message's text.
		app.until("the group message", () -> app.fragment(CommentFragment.class) != null
				&& shows(app, "Welcome, newcomers"));
	}

	@Test
	public void gcmMeetingJoinedPushOpensTheMeetingWithItsDetails() throws Exception {
		AppDriver app = AppDriver.register("tia" + System.nanoTime(), "secret1");
		String name = "Harbor Group " + System.nanoTime();
		// The registered user owns the meeting, so opening it starts it as admin.
		int meetingId = meeting(me(app), name);
		String b = "uma" + System.nanoTime();
		// The other user joins, as the push below reports.
		join(otherUser(b), meetingId);

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "MeetingJoined")
				.putExtra("GroupID", "" + meetingId).putExtra("PostId", "0").putExtra("Alert", b + " joined " + name);
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		app.until("GCM notification", () -> notification(b + " joined " + name) != null);
		Intent opens = shadowOf(notification(b + " joined " + name).contentIntent).getSavedIntent();
		// A MeetingJoined push opens the tabs with comefrom admin_MeetingJoined.
		assertEquals("admin_MeetingJoined", opens.getStringExtra("comefrom"));
		notification(b + " joined " + name).contentIntent.send();
		// The details show every field saved by meeting(), with a Join Now button.
		app.until("the meeting's details", () -> app.fragment(MeetingDetailFragment.class) != null && shows(app, name)
				&& shows(app, "Open discussion") && shows(app, "Thursday") && shows(app, "07:30 PM")
				&& shows(app, "1501 Pike Pl, Seattle, WA 98101, USA") && shows(app, "Join Now"));
		// Opened from a notification, a meeting that is not running is started and its call opens.
		app.until("the call", () -> app.current instanceof MeetingCallActivity);
		assertEquals(name, app.current.getIntent().getStringExtra("meetingName"));
		// The owner opens the call with adminORuser set to admin.
		assertEquals("admin", app.current.getIntent().getStringExtra("adminORuser"));
	}

	@Test
	public void aMeetingPostReachesTheOwnersWallAndItsRowOpensThePost() throws Exception {
		String a = "val" + System.nanoTime();
		AppDriver app = AppDriver.register(a, "secret1");
		String name = "Pier Group " + System.nanoTime();
		int meetingId = meeting(me(app), name);
		String b = "wyn" + System.nanoTime();
		int bId = otherUser(b);
		String c = "xan" + System.nanoTime();
		int cId = otherUser(c);
		// Two members join so that one posts and the other is told.
		join(bId, meetingId);
		join(cId, meetingId);
		int postId = call(MEETING + "InsertMeetingPost", "userId", "" + bId, "meetingId", "" + meetingId,
				"PostText", "Chairs stacked by nine").getInt("PostId");

		// The other member is told as well, the poster not.
		JSONObject told = call(SERVICE + "GetNotificationWall", "UserID", "" + cId).getJSONArray("data").getJSONObject(0);
		assertEquals("MeetingPosted", told.getString("NotificationType"));
		assertEquals(postId, told.getInt("PostId"));
		// The poster's wall is still empty.
		assertEquals(0, call(SERVICE + "GetNotificationWall", "UserID", "" + bId).getJSONArray("data").length());
		// A like and a photo post, which the meeting area records, reach the post and the walls alike.
		call(MEETING + "LikePost", "userId", "" + cId, "PostId", "" + postId, "status", "true");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The photo post sends a Base64 JPEG with IsImage 1 and no text.
		int photoId = call(MEETING + "InsertMeetingPostImage", "userId", "" + cId, "meetingId", "" + meetingId, "Base64",
				Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT), "PostText", "", "IsImage", "1").getInt("PostId");
		// The first poster now gets a MeetingPosted entry for the photo post.
		told = call(SERVICE + "GetNotificationWall", "UserID", "" + bId).getJSONArray("data").getJSONObject(0);
		assertEquals("MeetingPosted", told.getString("NotificationType"));
		assertEquals(photoId, told.getInt("PostId"));
		// The photo poster's wall still has one entry: neither its like nor its own photo added
		// one.
		assertEquals(1, call(SERVICE + "GetNotificationWall", "UserID", "" + cId).getJSONArray("data").length());

		app.view(R.id.homeTabbar2).performClick();
		String row = b + " has posted in your homegroup " + name;
		// The owner's wall shows both posts, each naming its poster and the meeting.
		app.until("posts on the wall", () -> shows(app, row) && shows(app, c + " has posted in your homegroup " + name));
		tap(app, row);
		// The row opens NotificationDetails with the post text.
		app.until("the post", () -> app.current instanceof NotificationDetails && shows(app, "Chairs stacked by nine"));
		// NotificationDetails shows no likes; the post the app read for it has the meeting area's like.
		JSONObject post = call(SERVICE + "GetMeetingPost", "UserID", "" + me(app), "MeetingId", "" + meetingId,
				"PostId", "" + postId);
		// One like, by the member named by c.
		assertEquals(1, post.getInt("TotalLikes"));
		assertEquals(c, post.getString("LikeBy"));
	}

	@Test
	public void aGalleryImageIsSentInTheChatAndTheOtherUserReceivesIt() throws Exception {
		AppDriver app = AppDriver.register("yul" + System.nanoTime(), "secret1");
		String b = "zed" + System.nanoTime();
		int bId = otherUser(b);
		call(CHAT + "SendChat", "SenderID", "" + bId, "ReceiverID", "" + me(app), "Message", "Send the flyer",
				"Mode", "Text", "Base64String", "", "Filename", "");
		app.view(R.id.homeTabbar2).performClick();
		String row = b + " has sent you a message.";
		app.until("chat notification", () -> shows(app, row));
		tap(app, row);
		app.until("chat", () -> app.current instanceof ChatActivity && shows(app, "Send the flyer"));

		// A 40 by 30 JPEG written to the cache folder stands for the picked photo.
		File photo = new File(app.current.getCacheDir(), "flyer.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Registers Gallery under the media authority, so the app's query of the picked content
		// Uri gets the file's path.
		ShadowContentResolver.registerProviderInternal("media", new Gallery(photo));
		// sendFile opens a dialog for picking a source.
		app.view(R.id.sendFile).performClick();
		// lv_gallery in the latest dialog starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.lv_gallery).performClick();
		// The app starts the pick for a result; the test reads the intent from the shadow.
		Intent pick = shadowOf(app.current).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a content Uri from the media authority as the pick's result, as a gallery would.
		shadowOf(app.current).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/12")));

		// Collects rows from each ReceiveChat call the wait makes, like the reply check in the
		// first test.
		JSONArray received = new JSONArray();
		app.until("the other user receives the image", () -> {
			try {
				JSONArray data = call(CHAT + "ReceiveChat", "SenderID", "" + me(app), "ReceiverID", "" + bId).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) received.put(data.get(i));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return received.length() > 0;
		});
		// The first message the other user gets is the image.
		assertEquals("Image", received.getJSONObject(0).getString("Mode"));
		// FullImage is a link to the stored image, which is read in full.
		try (InputStream in = new URL(received.getJSONObject(0).getString("FullImage")).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// The bytes start with 0xff 0xd8, the JPEG start-of-image marker.
			assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		}

		AppDriver.clickText(app.current.getWindow().getDecorView(), "View");
		// Clicking View on the sent image shows it as a bitmap in ShowImageActivity's imageView1.
		app.until("the image shown", () -> app.current instanceof ShowImageActivity
				&& ((ImageView) app.view(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
	}
}
