/*
 * Turns each incoming push into a notification that opens UnityTabActivity when tapped. onMessage
 * reads "MessageType", picks a "comefrom" route and the extras for that route, and for the two
 * chat kinds first records the unread message in DatabaseHelper and broadcasts the new group
 * total. Registration stores the device token in the static UnityConstant.deviceToken.
 * LoginActivity and RegistrationActivity send that value to the server, so a sign-in made before
 * registration has finished sends whatever the field held before.
 */
package dalnenor.unity_better;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

/**
 * Receives the old GCM pushes. Each message becomes a notification whose tap opens
 * UnityTabActivity with the "comefrom" value and extras its routing reads for the message type.
 * Chat pushes also count as unread in the database, and the chat badge is refreshed.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Kept so UnityTabActivity can clear the pushes once it is in the foreground.
	 */
	public static NotificationManager mNotificationManager;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The token goes into a static field rather than preferences, so it lasts only as long as
		// the process.
		UnityConstant.deviceToken = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.e("GCM unregistered " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Logger.e("GCM error " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent message) {
		Bundle data = message.getExtras();
		// A message without extras shows nothing and changes no counts.
		if (data == null) {
			return;
		}
		// A missing type becomes "", which matches no branch, so the notification still appears
		// with comefrom "notification" and no route extras. Some branches compare ignoring case
		// and others exactly, so "meetingapproved" in lower case also takes that default route.
		String type = data.getString("MessageType", "");
		int loginUserId = new UnityPreference(context).getUserId();
		DatabaseHelper database = new DatabaseHelper(context);
		Intent intent = new Intent(context, UnityTabActivity.class);
		String comefrom = "notification";

		if (type.equalsIgnoreCase("chat")) {
			// toInt turns a missing or non-numeric sender id into 0.
			int senderId = toInt(data.getString("SenderID"));
			// The open chat with this sender shows the message itself.
			if (senderId == UnityConstant.OneToOneChatter) {
				return;
			}
			database.setNoOfPushMess(loginUserId, senderId, data.getString("SenderName"), data.getString("UserImage"));
			comefrom = "chat_push";
		} else if (type.equalsIgnoreCase("groupchat")) {
			database.setNoOfGroupPushMess(loginUserId, toInt(data.getString("GroupID")));
			intent.putExtra("notificationOf", "groupChat");
		} else if (type.equalsIgnoreCase("admingroupchat") || type.equalsIgnoreCase("GroupPostLike")
				|| type.equalsIgnoreCase("CommentOnGroup")) {
			// The received casing is kept in the route: "GroupPostLike" gives
			// "admin_GroupPostLike", and "admingroupchat" in any casing gives "admin_push".
			comefrom = type.equalsIgnoreCase("admingroupchat") ? "admin_push" : "admin_" + type;
			intent.putExtra("grpId", toInt(data.getString("GroupID")));
			intent.putExtra("PostId", toInt(data.getString("PostId")));
		} else if (type.equals("MeetingApproved") || type.equals("EventApproved")) {
			comefrom = type.equals("MeetingApproved") ? "admin_MeetingApproved" : "admin_eventapprovedd";
			intent.putExtra("grpName", data.getString("GroupName"));
			intent.putExtra("grpId", toInt(data.getString("GroupID")));
		} else if (type.equals("CommentOnFeed") || type.equalsIgnoreCase("FeedLike")) {
			// The tabs fetch the post by "grpId" and keep "FeedId" for the comment screen.
			comefrom = "admin_CommentOnFeed";
			intent.putExtra("grpId", toInt(data.getString("PostId")));
			intent.putExtra("FeedId", toInt(data.getString("PostId")));
		} else if (type.equals("Follow") || type.equals("FBFollow")) {
			comefrom = "admin_Follow";
			intent.putExtra("otherUserId", toInt(data.getString("SenderID")));
		} else if (type.equals("MeetingJoined") || type.equals("MeetingPosted")
				|| type.equals("CommentOnpost") || type.equals("PostLiked")) {
			comefrom = "admin_" + type;
			intent.putExtra("grpId", toInt(data.getString("GroupID")));
			intent.putExtra("PostId", toInt(data.getString("PostId")));
		}
		intent.putExtra("comefrom", comefrom);
		// NEW_TASK is required because the context here is a service, not an activity. CLEAR_TOP
		// brings an existing UnityTabActivity to the top instead of stacking another one over it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The broadcast is sent after the database write above, so the group total it carries
		// already includes this message.
		if (comefrom.equals("chat_push") || type.equalsIgnoreCase("groupchat")) {
			Intent count = new Intent("total_chat_count");
			count.putExtra("groupchat", database.getNoOfGroupPushMess(loginUserId));
			context.sendBroadcast(count);
		}

		// One random value serves as both the PendingIntent request code and the notification id.
		// Each push therefore gets its own notification, and FLAG_UPDATE_CURRENT does not
		// overwrite the extras of an earlier push's pending intent.
		int id = new Random().nextInt();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The manager is stored again on every message, so the static field is set once any push
		// has arrived.
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channel "better" is created by the splash.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "better")
				.setSmallIcon(R.drawable.ic_trans_push_notofication_icon)
				.setContentTitle(context.getResources().getString(R.string.new_app_name))
				.setContentText(data.getString("Alert", ""))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		mNotificationManager.notify(id, builder.build());
	}

	/**
	 * Null, empty or non-numeric text returns 0 instead of throwing, so a malformed push still
	 * produces a notification.
	 */
	private int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
