// Stand-in for the app's web service (see StubServer): the chat and notification methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): one-to-one chat, the
 * notification wall and its counts, and the least of the feed,
 * the meeting walls and the admin groups that the wall's notifications and the push routes need
 * (following, feed posts and comments, meeting posts and comments, group messages). A chat
 * message, a follow, a feed post or comment, a meeting post or comment and a group post go on the
 * walls of those they concern through Store.notify, with the NotificationType that the app's
 * routing reads; the other areas raise their own (likes, joins, approvals, ...). A notice from
 * sender 0 is the admin's. Replies come in the shapes the app's parsers read: chat and counts with
 * a top-level ErrCode, the feed methods with a ResponseDetails status, ReceiveChat and SendChat
 * bare.
 */
final class ChatNotificationsMethods {
	/** The notification wall's date ("12-31-2015 11:00:00 PM"), in UTC. */
	private static final String WALL_DATE = "MM-dd-yyyy hh:mm:ss a";

	private final Store store;

	private ChatNotificationsMethods(Store store) {
		this.store = store;
	}

	static void register(Map<String, StubServer.Method> routes, Store store) {
		ChatNotificationsMethods m = new ChatNotificationsMethods(store);
		routes.put("SendChat", m::sendChat);
		routes.put("ReceiveChat", m::receiveChat);
		routes.put("GetRecentReceivedChat", m::getRecentReceivedChat);
		routes.put("GetNotificationCount", m::getNotificationCount);
		routes.put("ResetCounter", m::resetCounter);
		routes.put("DeleteNotificationCount", m::deleteNotificationCount);
		routes.put("GetNotificationWall", m::getNotificationWall);
		routes.put("DeleteNotification", m::deleteNotification);
		routes.put("FollowUnfollow", m::followUnfollow);
		routes.put("AddFeed", m::addFeed);
		routes.put("PostCommentOnFeed", m::postCommentOnFeed);
		routes.put("FeedComment", m::feedComment);
		routes.put("GetFeedDetail", m::getFeedDetail);
		routes.put("InsertMeetingPost", m::insertMeetingPost);
		routes.put("InsertMeetingPostComment", m::insertMeetingPostComment);
		routes.put("GetMeetingPost", m::getMeetingPost);
		routes.put("BrodcastAdminGroupMessage", m::brodcastAdminGroupMessage);
		routes.put("GetAdminGroupMessageDetail", m::getAdminGroupMessageDetail);
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	// SenderID, ReceiverID, Message, Mode (Text | Image), Base64String, Filename
	private JsonElement sendChat(Req r) {
		User sender = user(r, "SenderID");
		User receiver = user(r, "ReceiverID");
		if (sender == null || receiver == null) return Json.status(1, "User not Exist");
		String image = "";
		if (r.s("Mode").equalsIgnoreCase("Image")) {
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(r.s("Base64String"));
			} catch (IllegalArgumentException e) {
				return Json.status(1, "Invalid image");
			}
			if (data.length == 0) return Json.status(1, "Invalid image");
			image = store.putFile("ChatImg", r.s("Filename").isEmpty() ? "chat.jpg" : r.s("Filename"), data);
		}
		JsonObject chat = Json.obj("ChatID", ++store.lastChatId, "SenderID", sender.id, "ReceiverID", receiver.id,
				"Message", r.s("Message"), "Mode", r.s("Mode").equalsIgnoreCase("Image") ? "Image" : "Text",
				"FullImage", image, "ThumbImage", image, "Time", System.currentTimeMillis(), "Delivered", false);
		store.chatMessages.add(chat);
		store.notify("chat", sender.id, receiver.id);
		return Json.obj("ErrCode", 0, "ChatID", chat.get("ChatID").getAsInt());
	}

	/** SenderID (the other user), ReceiverID (the caller): the messages not yet received, now marked received. */
	private JsonElement receiveChat(Req r) {
		int from = r.i("SenderID", -1);
		int to = r.i("ReceiverID", -1);
		JsonArray data = new JsonArray();
		for (JsonObject c : store.chatMessages) {
			if (c.get("SenderID").getAsInt() == from && c.get("ReceiverID").getAsInt() == to && !c.get("Delivered").getAsBoolean()) {
				c.addProperty("Delivered", true);
				data.add(Json.obj("ChatID", c.get("ChatID"), "SenderID", from, "ReceiverID", to, "Message", c.get("Message"),
						"Mode", c.get("Mode"), "FullImage", c.get("FullImage"), "ThumbImage", c.get("ThumbImage"),
						"TimeStamp", Json.format(c.get("Time").getAsLong(), Json.STAMP)));
			}
		}
		JsonObject reply = Json.status(0);
		reply.add("data", data);
		return reply;
	}

	/** UserID: per user who wrote to the caller, the latest message and the count not yet received. */
	private JsonElement getRecentReceivedChat(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		Map<Integer, JsonObject> latest = new LinkedHashMap<>();
		Map<Integer, Integer> unread = new LinkedHashMap<>();
		for (JsonObject c : store.chatMessages) {
			if (c.get("ReceiverID").getAsInt() != me.id) continue;
			int from = c.get("SenderID").getAsInt();
			latest.put(from, c);
			unread.merge(from, c.get("Delivered").getAsBoolean() ? 0 : 1, Integer::sum);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<Integer, JsonObject> e : latest.entrySet()) {
			User other = store.user(e.getKey());
			JsonObject c = e.getValue();
			data.add(Json.obj("UserID", other.id, "Username", other.username, "ImageUrl", other.imageUrl,
					"Message", c.get("Mode").getAsString().equals("Text") ? c.get("Message").getAsString() : "Image File",
					"TimeStamp", Json.format(c.get("Time").getAsLong(), Json.STAMP), "UnreadChat", unread.get(e.getKey())));
		}
		JsonObject reply = Json.status(0);
		reply.add("data", data);
		return reply;
	}

	private List<JsonObject> wall(int userId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject n : store.notices) {
			if (n.get("ReciverId").getAsInt() == userId) out.add(n);
		}
		return out;
	}

	/**
	 * UserID: the unseen notifications by kind (Notification_Bean's fields); "chat" counts the
	 * messages not yet received, "notification" the unseen wall entries other than chats.
	 */
	private JsonElement getNotificationCount(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		int notification = 0, groupchat = 0, feed = 0, admingroupchat = 0, chat = 0;
		for (JsonObject n : wall(me.id)) {
			if (n.get("Seen").getAsBoolean()) continue;
			String type = n.get("NotificationType").getAsString();
			if (type.equalsIgnoreCase("chat")) continue;
			if (type.equalsIgnoreCase("groupchat")) groupchat++;
			else notification++;
			if (type.matches("(?i)feed|FeedLike|FeedUnlike|CommentOnFeed")) feed++;
			if (type.matches("(?i)admingroupchat|CommentOnGroup|GroupPostLike")) admingroupchat++;
		}
		for (JsonObject c : store.chatMessages) {
			if (c.get("ReceiverID").getAsInt() == me.id && !c.get("Delivered").getAsBoolean()) chat++;
		}
		JsonObject reply = Json.status(0);
		reply.addProperty("notification", notification);
		reply.addProperty("chat", chat);
		reply.addProperty("groupchat", groupchat);
		reply.addProperty("feed", feed);
		reply.addProperty("celebration", 0);
		reply.addProperty("admingroupchat", admingroupchat);
		return reply;
	}

	/** UserID: the notifications tab was opened, so every wall entry but the chats counts as seen. */
	private JsonElement resetCounter(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		for (JsonObject n : wall(me.id)) {
			if (!n.get("NotificationType").getAsString().equalsIgnoreCase("chat")) n.addProperty("Seen", true);
		}
		return Json.status(0, "Counter reset");
	}

	/** UserID, NotificationType ("chat": every chat entry), NotificationId (otherwise: that entry) becomes seen. */
	private JsonElement deleteNotificationCount(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		boolean chats = r.s("NotificationType").equalsIgnoreCase("chat");
		int id = r.i("NotificationId", 0);
		boolean found = false;
		for (JsonObject n : wall(me.id)) {
			boolean isChat = n.get("NotificationType").getAsString().equalsIgnoreCase("chat");
			if (chats ? isChat : n.get("NotificationId").getAsInt() == id) {
				n.addProperty("Seen", true);
				found = true;
			}
		}
		return found || chats ? Json.status(0, "Notification count updated") : Json.status(1, "Notification not found");
	}

	/** UserID: the wall, newest first; FeedData and GroupMessageData are objects on every entry. */
	private JsonElement getNotificationWall(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		List<JsonObject> mine = wall(me.id);
		JsonArray data = new JsonArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject n = mine.get(i);
			User sender = store.user(n.get("SenderId").getAsInt());
			JsonObject feed = new JsonObject();
			JsonObject f = feed(n.get("FeedID").getAsInt());
			if (f != null) {
				feed = feedData(f, me);
			} else if (n.get("NotificationType").getAsString().equalsIgnoreCase("chat")) {
				feed = Json.obj("UserId", String.valueOf(sender.id), "UserName", sender.username, "UserImageUrl", sender.imageUrl);
			}
			data.add(Json.obj("NotificationId", n.get("NotificationId"), "NotificationType", n.get("NotificationType"),
					"NotificationDate", Json.format(n.get("Time").getAsLong(), WALL_DATE), "SenderId", n.get("SenderId"),
					"SenderName", sender == null ? "Admin" : sender.username, "ReciverId", me.id, "ReciverName", me.username,
					"MeetingId", n.get("MeetingId"), "MeetingName", n.get("MeetingName"), "PostId", n.get("PostId"),
					"EventName", n.get("EventName"), "FeedData", feed,
					"GroupMessageData", groupMessage(n.get("MessageID").getAsInt())));
		}
		JsonObject reply = Json.status(0);
		reply.add("data", data);
		return reply;
	}

	/** UserID: empties the wall; the reply has the wall's shape. */
	private JsonElement deleteNotification(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		store.notices.removeIf(n -> n.get("ReciverId").getAsInt() == me.id);
		return getNotificationWall(r);
	}

	/** FollowerID (the user followed), UserID (who follows): 0 followed, 1 no such user, 2 unfollowed. */
	private JsonElement followUnfollow(Req r) {
		User followed = user(r, "FollowerID");
		User me = user(r, "UserID");
		if (followed == null || me == null || followed == me) return Json.status(1, "User not Exist");
		if (me.following.remove(followed.id)) {
			store.notify("Unfollow", me.id, followed.id);
			return Json.status(2, "Unfollowed");
		}
		me.following.add(followed.id);
		store.notify("Follow", me.id, followed.id);
		return Json.status(0, "Followed");
	}

	private JsonObject feed(int feedId) {
		for (JsonObject f : store.noticeFeeds) {
			if (f.get("FeedID").getAsInt() == feedId) return f;
		}
		return null;
	}

	private int commentCount(int feedId) {
		int n = 0;
		for (JsonObject c : store.noticeFeedComments) {
			if (c.get("FeedID").getAsInt() == feedId) n++;
		}
		return n;
	}

	/** A feed post in the notification wall's FeedData shape. */
	private JsonObject feedData(JsonObject f, User viewer) {
		User owner = store.user(f.get("UserID").getAsInt());
		return Json.obj("FeedID", f.get("FeedID"), "FeedText", f.get("FeedText"), "ImageURL", f.get("ImageURL"),
				"FullImageUrl", f.get("ImageURL"), "IsLike", "false", "Likes", "0",
				"TimeStamp", Json.format(f.get("Time").getAsLong(), Json.STAMP), "UserId", String.valueOf(owner.id),
				"UserImageUrl", owner.imageUrl, "UserName", owner.username,
				"comments", String.valueOf(commentCount(f.get("FeedID").getAsInt())));
	}

	// UserID, Feed, Filename, IsImage, Base64String
	private JsonElement addFeed(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.details(1, "User not Exist");
		String image = "";
		if (r.s("IsImage").equals("1") || r.s("IsImage").equalsIgnoreCase("true")) {
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(r.s("Base64String"));
			} catch (IllegalArgumentException e) {
				return Json.details(1, "Invalid image");
			}
			image = store.putFile("FeedImg", r.s("Filename").isEmpty() ? "feed.jpg" : r.s("Filename"), data);
		}
		long now = System.currentTimeMillis();
		JsonObject f = Json.obj("FeedID", ++store.lastNoticeFeedId, "UserID", me.id, "FeedText", r.s("Feed"),
				"ImageURL", image, "Time", now);
		store.noticeFeeds.add(f);
		me.latestFeed = r.s("Feed");
		me.feedImageUrl = image;
		me.feedTime = Json.format(now, Json.STAMP);
		for (User follower : store.users.values()) {
			if (follower.following.contains(me.id)) store.notify("feed", me.id, follower.id).addProperty("FeedID", f.get("FeedID").getAsInt());
		}
		JsonObject reply = Json.details(0, "Feed added");
		reply.addProperty("FeedID", f.get("FeedID").getAsInt());
		return reply;
	}

	private JsonObject comment(JsonObject c) {
		User u = store.user(c.get("UserID").getAsInt());
		return Json.obj("CommentID", c.get("CommentID"), "FeedID", c.get("FeedID"), "UserID", u.id, "UserName", u.username,
				"Comment", c.get("Comment"), "ImageUrl", u.imageUrl, "FullImageUrl", u.fullImageUrl,
				"TimeStamp", Json.format(c.get("Time").getAsLong(), Json.STAMP));
	}

	// FeedID, UserID, Comment, GroupId
	private JsonElement postCommentOnFeed(Req r) {
		User me = user(r, "UserID");
		JsonObject f = feed(r.i("FeedID", -1));
		if (me == null || f == null) return Json.details(1, me == null ? "User not Exist" : "Feed not found");
		if (r.s("Comment").trim().isEmpty()) return Json.details(1, "Comment is required");
		JsonObject c = Json.obj("CommentID", ++store.lastNoticeCommentId, "FeedID", f.get("FeedID"), "UserID", me.id,
				"Comment", r.s("Comment"), "Time", System.currentTimeMillis());
		store.noticeFeedComments.add(c);
		store.notify("CommentOnFeed", me.id, f.get("UserID").getAsInt()).addProperty("FeedID", f.get("FeedID").getAsInt());
		JsonObject reply = Json.details(0, "Comment posted");
		reply.add("comment", comment(c));
		reply.addProperty("CommentCount", commentCount(f.get("FeedID").getAsInt()));
		return reply;
	}

	// FeedID, Page, Limit: the comments, oldest first
	private JsonElement feedComment(Req r) {
		JsonObject f = feed(r.i("FeedID", -1));
		if (f == null) return Json.details(1, "Feed not found");
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject c : store.noticeFeedComments) {
			if (c.get("FeedID").getAsInt() == f.get("FeedID").getAsInt()) all.add(comment(c));
		}
		JsonObject reply = Json.details(0, "");
		reply.addProperty("TotalCount", all.size());
		reply.add("feedComment", Store.page(all, r.i("Page", 1), r.i("Limit", 20)));
		return reply;
	}

	// FeedID: one post, for a feed push
	private JsonElement getFeedDetail(Req r) {
		JsonObject f = feed(r.i("FeedID", -1));
		if (f == null) return Json.status(1, "Feed not found");
		JsonObject reply = Json.status(0);
		reply.add("FeedDetails", feedData(f, null));
		return reply;
	}

	private JsonObject meetingPost(int postId) {
		for (JsonObject p : store.noticeMeetingPosts) {
			if (p.get("PostId").getAsInt() == postId) return p;
		}
		return null;
	}

	/** A meeting-wall post as GetMeetingPost returns it. */
	private JsonObject meetingWallPost(JsonObject p) {
		User poster = store.user(p.get("UserID").getAsInt());
		JsonArray comments = new JsonArray();
		for (JsonObject c : store.noticeMeetingComments) {
			if (c.get("PostId").getAsInt() != p.get("PostId").getAsInt()) continue;
			User u = store.user(c.get("UserID").getAsInt());
			comments.add(Json.obj("CommentId", c.get("CommentId"), "PostId", c.get("PostId"), "Comment", c.get("Comment"),
					"CommentBy", u.username, "CommentById", u.id, "CommentByUserImage", u.imageUrl, "CommentsOn", "Post"));
		}
		return Json.obj("PostId", p.get("PostId"), "MeetingId", p.get("MeetingId"), "PostBy", poster.username,
				"PostById", poster.id, "UserId", poster.id, "UserImage", poster.imageUrl, "PostTText", p.get("PostText"),
				"PostImage", "", "PostType", "Text", "SaveDateTime", Json.format(p.get("Time").getAsLong(), WALL_DATE),
				"LikeBy", "", "TotalLikes", 0, "LikeData", new JsonArray(), "TotalComments", comments.size(),
				"CommentList", comments);
	}

	/**
	 * userId, meetingId, PostText (or a photo's Base64): the owner and members of an in-person
	 * meeting are told (MeetingPosted). Its post keeps the id that MeetingMethods gave it
	 * (NoticeRoutes calls that first); a post elsewhere takes the next id of the same counter.
	 */
	private JsonElement insertMeetingPost(Req r) {
		User me = user(r, "userId");
		if (me == null) return Json.status(1, "User not Exist");
		if (r.s("PostText").trim().isEmpty() && r.s("Base64").isEmpty()) return Json.status(1, "Post text is required");
		stubserver.Meeting held = store.meetingRecord(r.i("meetingId", 0));
		int id = held != null && !held.posts.isEmpty() ? held.posts.get(held.posts.size() - 1).id : store.nextPostId();
		JsonObject p = Json.obj("PostId", id, "MeetingId", r.i("meetingId", 0), "UserID", me.id,
				"PostText", r.s("PostText"), "Time", System.currentTimeMillis());
		store.noticeMeetingPosts.add(p);
		if (held != null) {
			Set<Integer> told = new LinkedHashSet<>(held.members);
			told.add(held.creatorId);
			for (int member : told) {
				JsonObject n = store.notify("MeetingPosted", me.id, member);
				n.addProperty("MeetingId", held.id);
				n.addProperty("MeetingName", held.name);
				n.addProperty("PostId", id);
			}
		}
		JsonObject reply = Json.status(0, "Post added");
		reply.addProperty("PostId", p.get("PostId").getAsInt());
		return reply;
	}

	/** userId, PostId, Comment: the post's author is told (CommentOnpost). */
	private JsonElement insertMeetingPostComment(Req r) {
		User me = user(r, "userId");
		JsonObject p = meetingPost(r.i("PostId", -1));
		if (me == null || p == null) return Json.status(1, me == null ? "User not Exist" : "Post not found");
		if (r.s("Comment").trim().isEmpty()) return Json.status(1, "Comment is required");
		store.noticeMeetingComments.add(Json.obj("CommentId", ++store.lastNoticeCommentId, "PostId", p.get("PostId"),
				"UserID", me.id, "Comment", r.s("Comment")));
		JsonObject n = store.notify("CommentOnpost", me.id, p.get("UserID").getAsInt());
		n.addProperty("MeetingId", p.get("MeetingId").getAsInt());
		n.addProperty("PostId", p.get("PostId").getAsInt());
		return Json.status(0, "Comment added");
	}

	// UserID, MeetingId, PostId: one post, bare
	private JsonElement getMeetingPost(Req r) {
		JsonObject p = meetingPost(r.i("PostId", -1));
		if (p == null || p.get("MeetingId").getAsInt() != r.i("MeetingId", -1)) return Json.status(1, "Post not found");
		return meetingWallPost(p);
	}

	/** An admin-group message in the shape of the wall's GroupMessageData; {} when there is none. */
	private JsonObject groupMessage(int messageId) {
		for (JsonObject g : store.noticeGroupMessages) {
			if (g.get("MessageID").getAsInt() != messageId) continue;
			User u = store.user(g.get("UserID").getAsInt());
			return Json.obj("MessageID", messageId, "Message", g.get("Message"), "ImageURL", g.get("ImageURL"),
					"MessageTime", Json.format(g.get("Time").getAsLong(), Json.STAMP), "UserID", u.id,
					"Username", u.username, "UserImage", u.imageUrl, "CommentCount", "0", "LikeCount", "0", "IsLike", "0");
		}
		return new JsonObject();
	}

	// UserID, GroupID, Message, Filename, IsImage, Base64String: the group's members are told (admingroupchat)
	private JsonElement brodcastAdminGroupMessage(Req r) {
		User me = user(r, "UserID");
		if (me == null) return Json.status(1, "User not Exist");
		int groupId = r.i("GroupID", -1);
		boolean known = false;
		for (JsonElement g : store.seedList("adminGroups")) {
			known |= g.getAsJsonObject().get("GroupID").getAsInt() == groupId;
		}
		if (!known) return Json.status(1, "Group not found");
		String image = "";
		if (r.s("IsImage").equals("1")) {
			try {
				image = store.putFile("GroupImg", r.s("Filename").isEmpty() ? "group.jpg" : r.s("Filename"),
						Base64.getMimeDecoder().decode(r.s("Base64String")));
			} catch (IllegalArgumentException e) {
				return Json.status(1, "Invalid image");
			}
		}
		JsonObject g = Json.obj("MessageID", ++store.lastNoticeMessageId, "GroupID", groupId, "UserID", me.id,
				"Message", r.s("Message"), "ImageURL", image, "Time", System.currentTimeMillis());
		store.noticeGroupMessages.add(g);
		for (int member : store.adminGroupMembers.getOrDefault(groupId, Set.of())) {
			JsonObject n = store.notify("admingroupchat", me.id, member);
			n.addProperty("MeetingId", groupId);
			n.addProperty("MessageID", g.get("MessageID").getAsInt());
		}
		JsonObject reply = Json.status(0, "Message sent");
		reply.addProperty("MessageID", g.get("MessageID").getAsInt());
		return reply;
	}

	// UserID, GroupID, MessageID: one message, for a group push
	private JsonElement getAdminGroupMessageDetail(Req r) {
		JsonObject m = groupMessage(r.i("MessageID", -1));
		if (m.size() == 0 || findGroupOf(m) != r.i("GroupID", -1)) return Json.status(1, "Message not found");
		JsonObject reply = Json.status(0);
		reply.add("GroupMessageDetails", m);
		return reply;
	}

	private int findGroupOf(JsonObject message) {
		for (JsonObject g : store.noticeGroupMessages) {
			if (g.get("MessageID").getAsInt() == message.get("MessageID").getAsInt()) return g.get("GroupID").getAsInt();
		}
		return -1;
	}
}
