// Stand-in for the app's web service (see StubServer): puts what users do on each other's walls.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's web service (see StubServer). The areas that keep the feed,
 * the admin groups and the meeting walls answer their methods; ChatNotificationsMethods then
 * records the same action for the notification wall (and its push details) and tells the user it
 * concerns (the owning area counts the post). A new feed post or group post gets the same id in
 * both, so a notification names the post. Follows are ChatNotificationsMethods' own
 * (User.following, with the notification).
 */
final class NoticeRoutes {
	private static final String[] SHARED = {"AddFeed", "PostCommentOnFeed", "FeedComment",
			"BrodcastAdminGroupMessage", "InsertMeetingPost", "InsertMeetingPostComment"};

	private NoticeRoutes() {
	}

	/** Registers after every other area, so that the routes hold the owning areas' methods. */
	static void register(Map<String, StubServer.Method> routes, Store store) {
		Map<String, StubServer.Method> notices = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		ChatNotificationsMethods.register(notices, store);
		for (Map.Entry<String, StubServer.Method> e : notices.entrySet()) routes.putIfAbsent(e.getKey(), e.getValue());
		for (String name : SHARED) {
			StubServer.Method owner = routes.get(name);
			StubServer.Method notice = notices.get(name);
			routes.put(name, r -> {
				JsonObject reply = owner.call(r).getAsJsonObject();
				if (name.equals("AddFeed") && ok(reply) && reply.has("FeedID")) {
					store.lastNoticeFeedId = reply.get("FeedID").getAsInt() - 1;
				}
				if (name.equals("BrodcastAdminGroupMessage") && ok(reply) && reply.has("MessageID")) {
					store.lastNoticeMessageId = reply.get("MessageID").getAsInt() - 1;
				}
				JsonObject noticeReply = notice.call(r).getAsJsonObject();
				if (!ok(reply)) return noticeReply;
				for (String id : new String[]{"FeedID", "MessageID", "PostId"}) {
					if (noticeReply.has(id) && !reply.has(id)) reply.add(id, noticeReply.get(id));
				}
				return reply;
			});
		}
		// A photo post, which only the in-person meetings keep, is told as a text post once they took it.
		StubServer.Method photo = routes.get("InsertMeetingPostImage");
		routes.put("InsertMeetingPostImage", r -> {
			JsonObject reply = photo.call(r).getAsJsonObject();
			if (ok(reply)) reply.add("PostId", notices.get("InsertMeetingPost").call(r).getAsJsonObject().get("PostId"));
			return reply;
		});
		// An in-person meeting's post as its wall has it, with its photo, likes and comments.
		StubServer.Method wall = routes.get("GetMeetingWall");
		routes.put("GetMeetingPost", r -> {
			if (store.meetingRecord(r.i("MeetingId", -1)) == null) return notices.get("GetMeetingPost").call(r);
			for (JsonElement p : wall.call(r).getAsJsonObject().getAsJsonArray("PostData")) {
				if (p.getAsJsonObject().get("PostId").getAsInt() == r.i("PostId", -1)) return p;
			}
			return Json.status(1, "Post not found");
		});
	}

	private static boolean ok(JsonObject reply) {
		JsonElement code = reply.has("ErrCode") ? reply.get("ErrCode")
				: reply.has("ResponseDetails") ? reply.getAsJsonObject("ResponseDetails").get("ErrCode") : null;
		return code != null && code.getAsInt() == 0;
	}
}
