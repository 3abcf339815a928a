// Stand-in for the app's web service (see StubServer): the social methods (circles, groups, feeds).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Part of the stand-in for the app's web service (see StubServer): the social methods: support
 * circles (private group chats), admin groups and their posts, the friends feed and status posts,
 * comments and likes, followers, people nearby and the filtered search, Facebook friends and Step 2
 * ("who can help"). Replies come in the shapes that the app's parsers read; each method says its
 * fields. People who are already members, their places and the Step 2 interests come from
 * seed-social.json.
 *
 * <p>Distances are in miles from the coordinates a request sends (Radious is in miles, as the app
 * shows the Range). Feed posts and admin-group posts share one id sequence, so that GetFeedLikeList,
 * which both screens call with their id, finds either. A like, a group comment and a support-circle
 * message are told to those they concern on their notification walls (FeedLike, GroupPostLike,
 * CommentOnGroup, groupchat).
 */
final class SocialMethods {
	/** A support circle: a private group chat whose admin is its creator. */
	private static final class Circle {
		final int id;
		String name;
		final int adminId;
		final Set<Integer> members = new LinkedHashSet<>();
		final List<JsonObject> messages = new ArrayList<>();

		Circle(int id, String name, int adminId) {
			this.id = id;
			this.name = name;
			this.adminId = adminId;
		}
	}

	/** A feed post or an admin-group post, with its likes and comments. */
	private static final class Post {
		final int id;
		final int userId;
		final int groupId;
		final String text;
		final String imageUrl;
		final long time;
		final Set<Integer> likes = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();

		Post(int id, int userId, int groupId, String text, String imageUrl, long time) {
			this.id = id;
			this.userId = userId;
			this.groupId = groupId;
			this.text = text;
			this.imageUrl = imageUrl;
			this.time = time;
		}
	}

	private static final class Comment {
		final int id;
		final int userId;
		final String text;
		final long time;

		Comment(int id, int userId, String text, long time) {
			this.id = id;
			this.userId = userId;
			this.text = text;
			this.time = time;
		}
	}

	private static final String NOT_RELATED = "User is not related to this group";

	private final Store store;
	private final JsonObject seed;
	private final Map<Integer, Circle> circles = new LinkedHashMap<>();
	/** The last group-chat message each user has received, by user and circle. */
	private final Map<Integer, Map<Integer, Integer>> received = new HashMap<>();
	/** Feed posts and admin-group posts, by id, oldest first. */
	private final Map<Integer, Post> posts = new LinkedHashMap<>();
	/** Step 2: the fellowships and interests in which each user needs or offers help. */
	private final Map<Integer, List<Integer>> needFellowships = new HashMap<>();
	private final Map<Integer, List<Integer>> needInterests = new HashMap<>();
	private final Map<Integer, List<Integer>> provideFellowships = new HashMap<>();
	private final Map<Integer, List<Integer>> provideInterests = new HashMap<>();
	private int lastCircleId;
	private int lastMessageId;
	private int lastPostId;
	private int lastCommentId;

	private SocialMethods(Store store) throws IOException {
		this.store = store;
		seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-social.json"), StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement e : seed.getAsJsonArray("people")) {
			JsonObject p = e.getAsJsonObject();
			String name = p.get("Username").getAsString();
			User u = store.addUser(name, name + "@members.example", java.util.UUID.randomUUID().toString());
			u.birthday = Json.date(p.get("Birthday").getAsString());
			u.profile.addProperty("RealName", p.get("RealName").getAsString());
			u.profile.addProperty("Gender", p.get("Gender").getAsInt());
			u.lat = p.get("Latitude").getAsDouble();
			u.lon = p.get("Longitude").getAsDouble();
			u.located = true;
			for (JsonElement f : p.getAsJsonArray("Fellowships")) u.fellowshipIds.add(f.getAsInt());
			List<Integer> provide = new ArrayList<>();
			for (JsonElement f : p.getAsJsonArray("ProvideHelp")) provide.add(f.getAsInt());
			provideFellowships.put(u.id, provide);
			String feed = p.get("LatestFeed").getAsString();
			if (!feed.isEmpty()) addPost(u, 0, feed, "");
		}
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws IOException {
		SocialMethods m = new SocialMethods(store);
		// support circles
		routes.put("CreateUserGroup", m::createUserGroup);
		routes.put("GetUserGroupList", m::getUserGroupList);
		routes.put("SendGroupMessage", m::sendGroupMessage);
		routes.put("ReceiveGroupMessage", m::receiveGroupMessage);
		routes.put("GetGroupMemberDetails", m::getGroupMemberDetails);
		routes.put("DeleteOrLeftUserGroup", m::deleteOrLeftUserGroup);
		routes.put("AddUserInGroup", m::addUserInGroup);
		// admin groups; GetAdminGroups is AccountMethods'
		routes.put("GetMyJoinedAdminGroups", m::getMyJoinedAdminGroups);
		routes.put("GetAdminGroupMembers", m::getAdminGroupMembers);
		routes.put("GetMyAdminGroupMembers", m::getAdminGroupMembers);
		routes.put("JoinAdminGroup", m::joinAdminGroup);
		routes.put("LeaveAdminGroup", m::leaveAdminGroup);
		routes.put("GetMyAdminGroupMessages", m::getMyAdminGroupMessages);
		routes.put("BrodcastAdminGroupMessage", m::brodcastAdminGroupMessage);
		routes.put("LikeDislikeAdminGroupMessage", m::likeDislikeAdminGroupMessage);
		routes.put("GetFeedLikeList", m::getFeedLikeList);
		// comments
		routes.put("FeedComment", m::feedComment);
		routes.put("GetCommentsOnAdminGroupMessage", m::getCommentsOnAdminGroupMessage);
		routes.put("PostCommentOnFeed", m::postCommentOnFeed);
		routes.put("CommentOnAdminGroupMessage", m::commentOnAdminGroupMessage);
		routes.put("DeleteUserCommnetOnFeed", m::deleteUserCommnetOnFeed);
		routes.put("DeleteAdminGroupComment", m::deleteAdminGroupComment);
		// friends feed, status posts, followers, nearby
		routes.put("AddFeed", m::addFeed);
		routes.put("GetRecoveryVoice", m::getRecoveryVoice);
		routes.put("GetFeed", m::getFeed);
		routes.put("LikeOnFeed", m::likeOnFeed);
		routes.put("DeleteUserFeed", m::deleteUserFeed);
		routes.put("FollowUnfollowFB", m::followUnfollow);
		routes.put("GetFollowingList", m::getFollowingList);
		routes.put("GetFollowerList", m::getFollowerList);
		routes.put("GetNearByUsers", m::getNearByUsers);
		routes.put("GetFilterUsers", m::getFilterUsers);
		routes.put("GetFaceBookFriends", m::getFaceBookFriends);
		// Step 2 and the lists its picker shows
		routes.put("GetFellowship", m::getFellowship);
		routes.put("GetAllInterest", m::getAllInterest);
		routes.put("GetNeedHelpFellowshipInterest", r -> m.helpFellowshipInterest(r, m.needFellowships, m.needInterests));
		routes.put("GetProvideHelpFellowshipInterest", r -> m.helpFellowshipInterest(r, m.provideFellowships, m.provideInterests));
		routes.put("UpdateNeedHelpFellowship", r -> m.updateHelp(r, "FellowshipIDs", m.needFellowships, m.needFellowships, m.needInterests));
		routes.put("UpdateNeedHelpInterest", r -> m.updateHelp(r, "InterestIDs", m.needInterests, m.needFellowships, m.needInterests));
		routes.put("UpdateProvideHelpInterest", r -> m.updateHelp(r, "InterestIDs", m.provideInterests, m.provideFellowships, m.provideInterests));
		routes.put("UpdateProvideHelpFellowshipInterest", m::updateProvideHelpFellowshipInterest);
		routes.put("GetHelpProviderUsers", m::getHelpProviderUsers);
	}

	// ---------------------------------------------------------------- helpers

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	private static List<Integer> ids(String commaList) {
		List<Integer> out = new ArrayList<>();
		for (String s : commaList.split("\\s*,\\s*")) {
			try {
				if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// not an id: skipped
			}
		}
		return out;
	}


	/** The user's age in whole years, or -1 without a birthday. */
	private static int age(User u) {
		if (u.birthday.isEmpty()) return -1;
		SimpleDateFormat f = new SimpleDateFormat(Json.STAMP, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			born.setTime(f.parse(u.birthday));
			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--;
			return years;
		} catch (ParseException e) {
			return -1;
		}
	}

	/** A Json.STAMP as "MM-dd-yyyy hh:mm:ss a", which the people lists read; "" when empty. */
	private static String monthFirst(String stamp) {
		if (stamp.isEmpty()) return "";
		SimpleDateFormat in = new SimpleDateFormat(Json.STAMP, Locale.US);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return Json.format(in.parse(stamp).getTime(), "MM-dd-yyyy hh:mm:ss a");
		} catch (ParseException e) {
			return "";
		}
	}

	/** One row of the people lists (UnityParser.parseNearByResponse); range in miles. */
	private JsonObject person(User u, User viewer, double range) {
		return Json.obj("UserID", u.id, "Username", u.username, "Email", u.email, "Birthday", u.birthday,
				"ImageUrl", u.imageUrl, "FullImageUrl", u.fullImageUrl, "FeedImageUrl", u.feedImageUrl,
				"FeedTime", monthFirst(u.feedTime), "LatestFeed", u.latestFeed, "Fellowship", store.fellowshipNames(u),
				"IsFollow", viewer != null && viewer.following.contains(u.id), "Range", String.format(Locale.US, "%.1f", range),
				"RecoveryBirthday", u.recoveryBirthday(), "LeaderBoardScore", u.leaderBoardScore, "IsPaid", 0);
	}

	/** A short user row: UserID, Username, UserImage and UserFullImage. */
	private static JsonObject member(User u) {
		return Json.obj("UserID", u.id, "Username", u.username, "UserImage", u.imageUrl, "UserFullImage", u.fullImageUrl);
	}

	private JsonObject list(JsonObject reply, String key, List<JsonObject> all, Req r, int defaultLimit) {
		reply.addProperty("TotalCount", all.size());
		reply.add(key, Store.page(all, r.i("Page", 1), r.i("Limit", defaultLimit)));
		return reply;
	}

	/** Keeps a Base64 image as an uploaded file and returns its URL ("" for none or not Base64). */
	private String image(String base64, String fileName, String folder) {
		if (base64.trim().isEmpty()) return "";
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64);
			return data.length == 0 ? "" : store.putFile(folder, fileName.isEmpty() ? "image.jpg" : fileName, data);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- support circles

	/** A circle row: GroupID, GroupName, IsAdminGroup (the viewer is its admin), IsJoined, ... */
	private JsonObject circleRow(Circle c, int viewerId, int joinedId) {
		int unread = 0;
		int last = received.getOrDefault(viewerId, Map.of()).getOrDefault(c.id, 0);
		for (JsonObject m : c.messages) {
			if (m.get("GroupMessageID").getAsInt() > last && m.get("UserID").getAsInt() != viewerId) unread++;
		}
		return Json.obj("GroupID", c.id, "GroupName", c.name, "IsAdminGroup", c.adminId == viewerId,
				"IsJoined", c.members.contains(joinedId) ? 1 : 0, "GroupImage", "", "UnreadMessageCount", unread,
				"TotalMember", c.members.size());
	}

	/**
	 * UserID, GroupID ("0" makes a new circle), GroupName, GroupMemberIDs (a comma list). A new
	 * circle's admin is the user; an edit (by its admin only) renames it and sets its members. The
	 * admin is always a member. Returns data with the circle's row.
	 */
	private JsonElement createUserGroup(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		String name = r.s("GroupName").trim();
		if (name.isEmpty()) return Json.status(1, "Group name is required");
		Set<Integer> members = new LinkedHashSet<>();
		members.add(u.id);
		for (int id : ids(r.s("GroupMemberIDs"))) {
			if (store.user(id) != null) members.add(id);
		}
		if (members.size() < 2) return Json.status(1, "Please select at least one member");
		int groupId = r.i("GroupID", 0);
		Circle c;
		if (groupId == 0) {
			c = new Circle(++lastCircleId, name, u.id);
			circles.put(c.id, c);
		} else {
			c = circles.get(groupId);
			if (c == null) return Json.status(1, "Group not Exist");
			if (c.adminId != u.id) return Json.status(1, "Only the admin can edit this group");
			c.name = name;
			c.members.clear();
		}
		c.members.addAll(members);
		JsonObject reply = Json.status(0, groupId == 0 ? "Group created successfully" : "Group updated successfully");
		JsonArray data = new JsonArray();
		data.add(circleRow(c, u.id, u.id));
		reply.add("data", data);
		return reply;
	}

	/**
	 * UserID, MemberID. MemberID 0: the user's circles. Otherwise the circles that the user could
	 * add that member to (those without the member); IsJoined says whether MemberID is in.
	 */
	private JsonElement getUserGroupList(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		int memberId = r.i("MemberID", 0);
		JsonArray data = new JsonArray();
		for (Circle c : circles.values()) {
			if (!c.members.contains(u.id)) continue;
			if (memberId != 0 && c.members.contains(memberId)) continue;
			data.add(circleRow(c, u.id, memberId == 0 ? u.id : memberId));
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", data.size());
		reply.add("data", data);
		return reply;
	}

	/** UserID, GroupID, Message, Mode (Text or Image), Base64String, Filename -> ChatID. */
	private JsonElement sendGroupMessage(Req r) {
		User u = user(r, "UserID");
		Circle c = circles.get(r.i("GroupID", -1));
		if (u == null || c == null || !c.members.contains(u.id)) return Json.status(1, NOT_RELATED);
		boolean isImage = r.s("Mode").equalsIgnoreCase("Image");
		String image = isImage ? image(r.s("Base64String"), r.s("Filename"), "GroupChat") : "";
		if (isImage ? image.isEmpty() : r.s("Message").trim().isEmpty()) return Json.status(1, "Message is empty");
		JsonObject m = Json.obj("GroupMessageID", ++lastMessageId, "GroupID", c.id, "UserID", u.id, "Username", u.username,
				"Message", isImage ? "" : r.s("Message"), "Mode", isImage ? "Image" : "Text",
				"MessageTime", Json.format(System.currentTimeMillis(), Json.STAMP), "FullImage", image, "ThumbImage", image);
		c.messages.add(m);
		for (int member : c.members) store.notify("groupchat", u.id, member);
		JsonObject reply = Json.status(0, "Message sent");
		reply.addProperty("ChatID", lastMessageId);
		return reply;
	}

	/** UserID, GroupID, LastReceivedMessageID: the circle's messages after that one. */
	private JsonElement receiveGroupMessage(Req r) {
		User u = user(r, "UserID");
		Circle c = circles.get(r.i("GroupID", -1));
		if (u == null || c == null || !c.members.contains(u.id)) return Json.status(1, NOT_RELATED);
		int after = r.i("LastReceivedMessageID", 0);
		JsonArray data = new JsonArray();
		for (JsonObject m : c.messages) {
			if (m.get("GroupMessageID").getAsInt() > after) data.add(m);
		}
		if (!c.messages.isEmpty()) {
			received.computeIfAbsent(u.id, k -> new HashMap<>()).put(c.id, lastMessageId);
		}
		JsonObject reply = Json.status(0, "");
		reply.add("data", data);
		return reply;
	}

	/** UserID, GroupID, Page, Limit: the other members, as people rows (ResponseDetails). */
	private JsonElement getGroupMemberDetails(Req r) {
		User u = user(r, "UserID");
		Circle c = circles.get(r.i("GroupID", -1));
		if (u == null || c == null || !c.members.contains(u.id)) {
			JsonObject reply = Json.details(1, NOT_RELATED);
			reply.add("ErrString", Json.strings(NOT_RELATED));
			return reply;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (int id : c.members) {
			User m = store.user(id);
			if (m != null && m != u) rows.add(person(m, u, distance(u, m)));
		}
		return list(Json.details(0, ""), "data", rows, r, 100);
	}

	private static double distance(User a, User b) {
		return a.located && b.located ? Store.miles(a.lat, a.lon, b.lat, b.lon) : 0;
	}

	/** UserID, GroupID: the admin deletes the circle (ErrCode 0); a member leaves it (ErrCode 2). */
	private JsonElement deleteOrLeftUserGroup(Req r) {
		User u = user(r, "UserID");
		Circle c = circles.get(r.i("GroupID", -1));
		if (u == null || c == null || !c.members.contains(u.id)) return Json.status(1, NOT_RELATED);
		if (c.adminId == u.id) {
			circles.remove(c.id);
			return Json.status(0, "Group has been deleted successfully.");
		}
		c.members.remove(u.id);
		return Json.status(2, "You have left the group.");
	}

	/** UserID (the circle's admin), GroupID, MemberID. */
	private JsonElement addUserInGroup(Req r) {
		User u = user(r, "UserID");
		User member = user(r, "MemberID");
		Circle c = circles.get(r.i("GroupID", -1));
		if (u == null || member == null) return Json.status(1, "User not Exist");
		if (c == null || c.adminId != u.id) return Json.status(1, "Only the admin can add members to this group");
		if (!c.members.add(member.id)) return Json.status(1, member.username + " is already in " + c.name);
		return Json.status(0, member.username + " has been added to " + c.name + ".");
	}

	// ---------------------------------------------------------------- admin groups

	private JsonObject adminGroup(int groupId) {
		for (JsonElement e : store.seedList("adminGroups")) {
			if (e.getAsJsonObject().get("GroupID").getAsInt() == groupId) return e.getAsJsonObject();
		}
		return null;
	}

	private Set<Integer> adminMembers(int groupId) {
		return store.adminGroupMembers.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
	}

	/** UserID, Page, Limit: the admin groups the user has joined. */
	private JsonElement getMyJoinedAdminGroups(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : store.seedList("adminGroups")) {
			JsonObject g = e.getAsJsonObject();
			Set<Integer> members = adminMembers(g.get("GroupID").getAsInt());
			if (members.contains(u.id)) {
				rows.add(Json.obj("GroupID", g.get("GroupID"), "GroupName", g.get("GroupName"), "GroupImage", g.get("GroupImage"),
						"IsAdminGroup", true, "IsJoined", 1, "TotalMember", members.size(), "UnreadMessageCount", 0));
			}
		}
		return list(Json.status(0, ""), "data", rows, r, 10);
	}

	/** GroupID, Page, Limit (and UserID): the group's members, data [{UserID, Username, UserImage}]. */
	private JsonElement getAdminGroupMembers(Req r) {
		int groupId = r.i("GroupID", -1);
		if (adminGroup(groupId) == null) return Json.status(1, "Group not Exist");
		List<JsonObject> rows = new ArrayList<>();
		for (int id : adminMembers(groupId)) {
			User m = store.user(id);
			if (m != null) rows.add(member(m));
		}
		return list(Json.status(0, ""), "data", rows, r, 20);
	}

	/** UserID, GroupID: ErrCode 0, the user is a member (also when already one, as Gay &amp; Sober reads it). */
	private JsonElement joinAdminGroup(Req r) {
		User u = user(r, "UserID");
		int groupId = r.i("GroupID", -1);
		if (u == null || adminGroup(groupId) == null) return Json.status(3, "Group not Exist");
		if (!adminMembers(groupId).add(u.id)) return Json.status(0, "Already a member of this group");
		return Json.status(0, "Group joined successfully.");
	}

	/** UserID, AdminGroupID. */
	private JsonElement leaveAdminGroup(Req r) {
		User u = user(r, "UserID");
		int groupId = r.i("AdminGroupID", -1);
		if (u == null || adminGroup(groupId) == null || !adminMembers(groupId).remove(u.id)) return Json.status(1, NOT_RELATED);
		return Json.status(0, "Group has been left successfully.");
	}

	/** An admin-group post row (UnityParser.parsingAdminGrpMessage), IsLike for the viewer. */
	private JsonObject groupPost(Post p, int viewerId) {
		User author = store.user(p.userId);
		return Json.obj("MessageID", p.id, "Message", p.text, "ImageURL", p.imageUrl,
				"MessageTime", Json.format(p.time, Json.STAMP), "UserID", p.userId,
				"UserImage", author == null ? "" : author.imageUrl, "Username", author == null ? "" : author.username,
				"CommentCount", p.comments.size(), "LikeCount", p.likes.size(), "IsLike", p.likes.contains(viewerId));
	}

	/** UserID, GroupID, Page, Limit: the group's posts, newest first (members only). */
	private JsonElement getMyAdminGroupMessages(Req r) {
		User u = user(r, "UserID");
		int groupId = r.i("GroupID", -1);
		if (u == null || adminGroup(groupId) == null || !adminMembers(groupId).contains(u.id)) return Json.status(1, NOT_RELATED);
		List<JsonObject> rows = new ArrayList<>();
		for (Post p : newestFirst()) {
			if (p.groupId == groupId) rows.add(groupPost(p, u.id));
		}
		return list(Json.status(0, ""), "data", rows, r, 20);
	}

	private List<Post> newestFirst() {
		List<Post> all = new ArrayList<>(posts.values());
		all.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
		return all;
	}

	/** UserID, GroupID, Message, Filename, IsImage (1 with Base64String), Base64String. */
	private JsonElement brodcastAdminGroupMessage(Req r) {
		User u = user(r, "UserID");
		int groupId = r.i("GroupID", -1);
		if (u == null || adminGroup(groupId) == null || !adminMembers(groupId).contains(u.id)) return Json.status(1, NOT_RELATED);
		String image = r.s("IsImage").trim().equals("1") ? image(r.s("Base64String"), r.s("Filename"), "GroupPost") : "";
		if (r.s("Message").trim().isEmpty() && image.isEmpty()) return Json.status(1, "Message is empty");
		// The notification wall names the post by this id (NoticeRoutes): one past any it has used.
		lastPostId = Math.max(lastPostId, store.lastNoticeMessageId);
		JsonObject reply = Json.status(0, "Message posted successfully");
		reply.addProperty("MessageID", addPost(u, groupId, r.s("Message").trim(), image).id);
		return reply;
	}

	private Post addPost(User u, int groupId, String text, String imageUrl) {
		Post p = new Post(++lastPostId, u.id, groupId, text, imageUrl, System.currentTimeMillis());
		posts.put(p.id, p);
		if (groupId == 0) {
			u.postCount++;
			u.latestFeed = text;
			u.feedImageUrl = imageUrl;
			u.feedTime = Json.format(p.time, Json.STAMP);
		}
		return p;
	}

	/** Toggles the user's like: 0 liked, 2 unliked, 1 no such post. */
	private JsonElement like(User u, Post p) {
		if (u == null || p == null) return Json.status(1, "No Operation Performed");
		if (p.likes.remove(u.id)) return Json.status(2, "Unliked");
		p.likes.add(u.id);
		tellAuthor(p.groupId == 0 ? "FeedLike" : "GroupPostLike", u, p);
		return Json.status(0, "Liked");
	}

	/** Tells the post's author on the notification wall: a feed post by FeedID, a group post by group and MessageID. */
	private void tellAuthor(String type, User u, Post p) {
		JsonObject n = store.notify(type, u.id, p.userId);
		n.addProperty(p.groupId == 0 ? "FeedID" : "MessageID", p.id);
		n.addProperty("MeetingId", p.groupId);
	}

	/** UserID, GroupMessageID, GroupID. */
	private JsonElement likeDislikeAdminGroupMessage(Req r) {
		Post p = posts.get(r.i("GroupMessageID", -1));
		User u = user(r, "UserID");
		if (p != null && (p.groupId == 0 || u == null || !adminMembers(p.groupId).contains(u.id))) p = null;
		return like(u, p);
	}

	/** FeedId, Page, Limit: who liked a feed post or group post (Gson home.MyPojo, data of Data). */
	private JsonElement getFeedLikeList(Req r) {
		Post p = posts.get(r.i("FeedId", -1));
		if (p == null) return Json.status(1, "Feed not Exist");
		List<JsonObject> rows = new ArrayList<>();
		for (int id : p.likes) {
			User liker = store.user(id);
			if (liker != null) rows.add(person(liker, null, 0));
		}
		JsonObject reply = list(Json.status(0, ""), "data", rows, r, 20);
		reply.addProperty("TotalCount", String.valueOf(rows.size()));
		return reply;
	}

	// ---------------------------------------------------------------- comments

	private JsonObject feedCommentRow(Post p, Comment c) {
		User author = store.user(c.userId);
		return Json.obj("CommentID", c.id, "FeedID", p.id, "Comment", c.text, "UserID", c.userId,
				"UserName", author == null ? "" : author.username, "ImageUrl", author == null ? "" : author.imageUrl,
				"FullImageUrl", author == null ? "" : author.fullImageUrl, "TimeStamp", Json.format(c.time, Json.STAMP));
	}

	private JsonObject groupCommentRow(Post p, Comment c) {
		User author = store.user(c.userId);
		return Json.obj("GroupMessageCommentID", c.id, "GroupMessageID", p.id, "Comment", c.text, "UserID", c.userId,
				"UserName", author == null ? "" : author.username, "UserImage", author == null ? "" : author.imageUrl,
				"UserFullImage", author == null ? "" : author.fullImageUrl, "CommentTime", Json.format(c.time, Json.STAMP));
	}

	private List<JsonObject> commentRows(Post p, boolean group) {
		List<JsonObject> rows = new ArrayList<>();
		for (Comment c : p.comments) rows.add(group ? groupCommentRow(p, c) : feedCommentRow(p, c));
		return rows;
	}

	private Post feedPost(Req r, String field, boolean group) {
		Post p = posts.get(r.i(field, -1));
		return p == null || (p.groupId != 0) != group ? null : p;
	}

	/** FeedID, Page, Limit: the post's comments, oldest first (ResponseDetails, feedComment). */
	private JsonElement feedComment(Req r) {
		Post p = feedPost(r, "FeedID", false);
		if (p == null) return Json.details(1, "Feed not Exist");
		JsonObject reply = list(Json.details(0, ""), "feedComment", commentRows(p, false), r, 3);
		reply.addProperty("CommentCount", p.comments.size());
		return reply;
	}

	/** GroupMessageID, Page, Limit: a group post's comments (ResponseDetails, data). */
	private JsonElement getCommentsOnAdminGroupMessage(Req r) {
		Post p = feedPost(r, "GroupMessageID", true);
		if (p == null) return Json.details(1, "Message not Exist");
		return list(Json.details(0, ""), "data", commentRows(p, true), r, 3);
	}

	private Comment addComment(User u, Post p, String text) {
		Comment c = new Comment(++lastCommentId, u.id, text, System.currentTimeMillis());
		p.comments.add(c);
		return c;
	}

	/** FeedID, UserID, Comment (GroupId is not used) -> comment {...}. */
	private JsonElement postCommentOnFeed(Req r) {
		User u = user(r, "UserID");
		Post p = feedPost(r, "FeedID", false);
		if (u == null || p == null) return Json.details(1, "Feed not Exist");
		if (r.s("Comment").trim().isEmpty()) return Json.details(1, "Please enter a comment");
		JsonObject reply = Json.details(0, "Comment posted");
		reply.add("comment", feedCommentRow(p, addComment(u, p, r.s("Comment").trim())));
		reply.addProperty("CommentCount", p.comments.size());
		return reply;
	}

	/** GroupMessageID, UserID, Comment, GroupId (members only) -> data [the comment]. */
	private JsonElement commentOnAdminGroupMessage(Req r) {
		User u = user(r, "UserID");
		Post p = feedPost(r, "GroupMessageID", true);
		if (u == null || p == null) return Json.details(1, "Message not Exist");
		if (!adminMembers(p.groupId).contains(u.id)) return Json.details(1, NOT_RELATED);
		if (r.s("Comment").trim().isEmpty()) return Json.details(1, "Please enter a comment");
		JsonObject reply = Json.details(0, "Comment posted");
		JsonArray data = new JsonArray();
		data.add(groupCommentRow(p, addComment(u, p, r.s("Comment").trim())));
		tellAuthor("CommentOnGroup", u, p);
		reply.add("data", data);
		reply.addProperty("TotalCount", p.comments.size());
		return reply;
	}

	/**
	 * Deletes a comment (by its author or the post's author). The reply carries the new count and,
	 * as the first row, the comment that now ends the pages the app has loaded (Page of Limit), so
	 * that its list keeps its length.
	 */
	private JsonElement deleteComment(Req r, String postField, boolean group) {
		User u = user(r, "UserID");
		Post p = feedPost(r, postField, group);
		if (u == null || p == null) return Json.details(1, "Feed not Exist");
		int commentId = r.i("CommentID", -1);
		Comment found = null;
		for (Comment c : p.comments) {
			if (c.id == commentId) found = c;
		}
		if (found == null) return Json.details(1, "Comment not Exist");
		if (found.userId != u.id && p.userId != u.id) return Json.details(1, "You can delete only your own comments");
		p.comments.remove(found);
		JsonObject reply = Json.details(0, "Comment deleted");
		int next = Math.max(1, r.i("Page", 1)) * Math.max(1, r.i("Limit", 3)) - 1;
		List<JsonObject> rows = commentRows(p, group);
		JsonArray data = new JsonArray();
		if (next < rows.size()) data.add(rows.get(next));
		reply.add(group ? "data" : "feedComment", data);
		reply.addProperty("TotalCount", p.comments.size());
		reply.addProperty("CommentCount", p.comments.size());
		return reply;
	}

	private JsonElement deleteUserCommnetOnFeed(Req r) {
		return deleteComment(r, "FeedID", false);
	}

	private JsonElement deleteAdminGroupComment(Req r) {
		return deleteComment(r, "GroupMessageID", true);
	}

	// ---------------------------------------------------------------- feeds and status posts

	/** UserID, Feed, Filename, IsImage (1 with Base64String), Base64String. */
	private JsonElement addFeed(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		String image = r.s("IsImage").trim().equals("1") ? image(r.s("Base64String"), r.s("Filename"), "FeedImg") : "";
		if (r.s("Feed").trim().isEmpty() && image.isEmpty()) return Json.details(1, "Please enter some text");
		Post p = addPost(u, 0, r.s("Feed").trim(), image);
		JsonObject reply = Json.details(0, "Status updated successfully");
		reply.addProperty("FeedID", p.id);
		reply.addProperty("PostCount", u.postCount);
		return reply;
	}

	/** A friends-feed row (UnityParser.parsingRecoveryVoice), IsLike for the viewer. */
	private JsonObject voiceRow(Post p, int viewerId) {
		User author = store.user(p.userId);
		return Json.obj("FeedID", p.id, "FeedText", p.text, "ImageURL", p.imageUrl, "FullImageUrl", p.imageUrl,
				"IsLike", p.likes.contains(viewerId), "Likes", p.likes.size(), "comments", p.comments.size(),
				"TimeStamp", Json.format(p.time, Json.STAMP), "UserID", p.userId,
				"UserImageUrl", author == null ? "" : author.imageUrl, "Username", author == null ? "" : author.username);
	}

	/** A profile-feed row (UnityParser.parsingStatusByProfile). */
	private JsonObject statusRow(Post p, int viewerId) {
		return Json.obj("FeedID", p.id, "FeedText", p.text, "ImageURL", p.imageUrl, "FullImageUrl", p.imageUrl,
				"IsLike", p.likes.contains(viewerId), "Likes", p.likes.size(), "comments", p.comments.size(),
				"TimeStamp", Json.format(p.time, Json.STAMP));
	}

	/** The friends feed: the user's posts and those of the people the user follows, newest first. */
	private List<JsonObject> voice(User u) {
		List<JsonObject> rows = new ArrayList<>();
		for (Post p : newestFirst()) {
			if (p.groupId == 0 && (p.userId == u.id || u.following.contains(p.userId))) rows.add(voiceRow(p, u.id));
		}
		return rows;
	}

	private List<JsonObject> ownFeed(User u) {
		List<JsonObject> rows = new ArrayList<>();
		for (Post p : newestFirst()) {
			if (p.groupId == 0 && p.userId == u.id) rows.add(statusRow(p, u.id));
		}
		return rows;
	}

	/** UserID, Page, Limit -> ErrCode, Count, Data. */
	private JsonElement getRecoveryVoice(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		List<JsonObject> rows = voice(u);
		JsonObject reply = Json.status(0, "");
		reply.addProperty("Count", rows.size());
		reply.add("Data", Store.page(rows, r.i("Page", 1), r.i("Limit", 20)));
		return reply;
	}

	/** UserID (the profile's owner), Page, Limit -> ResponseDetails {FeedCount}, userFeed. */
	private JsonElement getFeed(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		List<JsonObject> rows = ownFeed(u);
		JsonObject reply = Json.details(0, "");
		reply.getAsJsonObject("ResponseDetails").addProperty("FeedCount", rows.size());
		reply.addProperty("FeedCount", rows.size());
		reply.add("userFeed", Store.page(rows, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	/** UserID, FeedID: 0 liked, 2 unliked, 1 no such post. */
	private JsonElement likeOnFeed(Req r) {
		Post p = feedPost(r, "FeedID", false);
		return like(user(r, "UserID"), p);
	}

	/**
	 * UserID (the author), FeedID, Page, Limit. The reply has the counts and, as the first row of
	 * Data (friends feed) and userFeed (profile), the post that now ends the loaded pages.
	 */
	private JsonElement deleteUserFeed(Req r) {
		User u = user(r, "UserID");
		Post p = feedPost(r, "FeedID", false);
		if (u == null || p == null) return Json.details(1, "Feed not Exist");
		if (p.userId != u.id) return Json.details(1, "You can delete only your own posts");
		posts.remove(p.id);
		u.postCount = Math.max(0, u.postCount - 1);
		List<JsonObject> voice = voice(u);
		List<JsonObject> own = ownFeed(u);
		int next = Math.max(1, r.i("Page", 1)) * Math.max(1, r.i("Limit", 10)) - 1;
		JsonObject reply = Json.details(0, "Feed deleted");
		reply.addProperty("FeedCount", voice.size());
		reply.addProperty("TotalCount", own.size());
		reply.add("Data", next < voice.size() ? Store.page(voice, next + 1, 1) : new JsonArray());
		reply.add("userFeed", next < own.size() ? Store.page(own, next + 1, 1) : new JsonArray());
		return reply;
	}

	// ---------------------------------------------------------------- followers

	/**
	 * FollowUnfollowFB: FollowerID (the user to follow), UserID (who follows): 0 followed, 2
	 * unfollowed, 1 no user. FollowUnfollow is ChatNotificationsMethods', which tells the wall.
	 */
	private JsonElement followUnfollow(Req r) {
		User u = user(r, "UserID");
		User other = user(r, "FollowerID");
		if (u == null || other == null || u == other) return Json.status(1, "User not Exist");
		if (u.following.remove(other.id)) return Json.status(2, "You have unfollowed " + other.username);
		u.following.add(other.id);
		return Json.status(0, "You are now following " + other.username);
	}

	private JsonElement followList(Req r, boolean following) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		List<JsonObject> rows = new ArrayList<>();
		for (User other : store.users.values()) {
			boolean listed = following ? u.following.contains(other.id) : other.following.contains(u.id);
			if (listed) rows.add(member(other));
		}
		return list(Json.details(0, ""), "data", rows, r, 10);
	}

	/** UserID, Page, Limit: the people the user follows. */
	private JsonElement getFollowingList(Req r) {
		return followList(r, true);
	}

	/** UserID, Page, Limit: the user's followers. */
	private JsonElement getFollowerList(Req r) {
		return followList(r, false);
	}

	/** userId, FaceBookids (comma list): the registered Facebook friends (FBFriendsAPI). */
	private JsonElement getFaceBookFriends(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		Set<String> fbIds = new HashSet<>(Arrays.asList(r.s("FaceBookids").split("\\s*,\\s*")));
		JsonArray data = new JsonArray();
		for (User other : store.users.values()) {
			if (other != u && !other.facebookId.isEmpty() && fbIds.contains(other.facebookId)) {
				data.add(Json.obj("UserId", other.id, "UserName", other.username, "Email", other.email,
						"Image", other.imageUrl, "IsFollowing", u.following.contains(other.id) ? 1 : 0));
			}
		}
		JsonObject reply = Json.status(0, "");
		reply.add("data", data);
		return reply;
	}

	// ---------------------------------------------------------------- people nearby and search

	/**
	 * UserID, Latitude, Longitude, Radious (miles), Page, Limit, SearchType (3 shared fellowships
	 * first, 1 by name, 2 latest post first). The sent place becomes the user's location.
	 */
	private JsonElement getNearByUsers(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		double lat = r.d("Latitude", 0);
		double lon = r.d("Longitude", 0);
		u.lat = lat;
		u.lon = lon;
		u.located = true;
		double radius = r.d("Radious", 0);
		List<User> found = new ArrayList<>();
		Map<Integer, Double> range = new HashMap<>();
		for (User other : store.users.values()) {
			if (other == u || !other.located) continue;
			double d = Store.miles(lat, lon, other.lat, other.lon);
			if (d <= radius) {
				found.add(other);
				range.put(other.id, d);
			}
		}
		int type = r.i("SearchType", 3);
		if (type == 1) {
			found.sort(Comparator.comparing((User o) -> o.username.toLowerCase()));
		} else if (type == 2) {
			found.sort(Comparator.comparing((User o) -> o.feedTime.isEmpty() ? 0L : stampMillis(o.feedTime)).reversed());
		} else {
			found.sort(Comparator.comparingInt((User o) -> -shared(u, o)).thenComparingDouble(o -> range.get(o.id)));
		}
		List<JsonObject> rows = new ArrayList<>();
		for (User o : found) rows.add(person(o, u, range.get(o.id)));
		return list(Json.details(0, ""), "data", rows, r, 100);
	}

	private static long stampMillis(String stamp) {
		SimpleDateFormat f = new SimpleDateFormat(Json.STAMP, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return f.parse(stamp).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static int shared(User a, User b) {
		int n = 0;
		for (int f : b.fellowshipIds) {
			if (a.fellowshipIds.contains(f)) n++;
		}
		return n;
	}

	/**
	 * UserID, Gender (0 female, 1 male, 2 both), MinAge, MaxAge, Radious (miles), Realname (part
	 * of the user or real name), Latitude, Longitude (0,0 when no place was picked: then the user's
	 * own last location), Page, Limit, FelloshipIds (any of them; empty for all). People without a
	 * birthday pass the age filter.
	 */
	private JsonElement getFilterUsers(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		double lat = r.d("Latitude", 0);
		double lon = r.d("Longitude", 0);
		if (lat == 0 && lon == 0) {
			lat = u.lat;
			lon = u.lon;
		}
		double radius = r.d("Radious", 0);
		int gender = r.i("Gender", 2);
		int minAge = r.i("MinAge", 0);
		int maxAge = r.i("MaxAge", 200);
		String name = r.s("Realname").trim().toLowerCase();
		List<Integer> fellowships = ids(r.s("FelloshipIds"));
		List<JsonObject> rows = new ArrayList<>();
		for (User other : store.users.values()) {
			if (other == u || !other.located) continue;
			double d = Store.miles(lat, lon, other.lat, other.lon);
			if (d > radius) continue;
			if (gender != 2 && other.profile.get("Gender").getAsInt() != gender) continue;
			int age = age(other);
			if (age >= 0 && (age < minAge || age > maxAge)) continue;
			if (!name.isEmpty() && !other.username.toLowerCase().contains(name)
					&& !other.profile.get("RealName").getAsString().toLowerCase().contains(name)) continue;
			if (!fellowships.isEmpty() && fellowships.stream().noneMatch(other.fellowshipIds::contains)) continue;
			rows.add(person(other, u, d));
		}
		return list(Json.status(0, ""), "data", rows, r, 20);
	}

	// ---------------------------------------------------------------- Step 2

	private JsonArray byIds(JsonArray from, List<Integer> ids) {
		JsonArray out = new JsonArray();
		for (JsonElement e : from) {
			if (ids.contains(e.getAsJsonObject().get("FellowshipID").getAsInt())) out.add(e);
		}
		return out;
	}

	/** Page, Limit: every fellowship, as userFellowShip (ResponseDetails). */
	private JsonElement getFellowship(Req r) {
		JsonObject reply = Json.details(0, "");
		reply.add("userFellowShip", Store.page(asList(store.seedList("fellowships")), r.i("Page", 1), r.i("Limit", 100)));
		return reply;
	}

	/** Page, Limit: every Step 2 interest, as userFellowShip (ResponseDetails). */
	private JsonElement getAllInterest(Req r) {
		JsonObject reply = Json.details(0, "");
		reply.add("userFellowShip", Store.page(asList(seed.getAsJsonArray("interests")), r.i("Page", 1), r.i("Limit", 100)));
		return reply;
	}

	private static List<JsonObject> asList(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) out.add(e.getAsJsonObject());
		return out;
	}

	/** UserID: the fellowships and interests saved for one side of Step 2. */
	private JsonElement helpFellowshipInterest(Req r, Map<Integer, List<Integer>> fellowships, Map<Integer, List<Integer>> interests) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		JsonObject reply = Json.details(0, "");
		reply.add("userFellowShip", byIds(store.seedList("fellowships"), fellowships.getOrDefault(u.id, List.of())));
		reply.add("userInterest", byIds(seed.getAsJsonArray("interests"), interests.getOrDefault(u.id, List.of())));
		return reply;
	}

	/**
	 * UserID and the ids field (a comma list) to keep for the user; the reply lists that side's
	 * fellowships and interests as saved (userFellowShip, userInterest).
	 */
	private JsonElement updateHelp(Req r, String field, Map<Integer, List<Integer>> into,
			Map<Integer, List<Integer>> fellowships, Map<Integer, List<Integer>> interests) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		into.put(u.id, ids(r.s(field)));
		JsonObject reply = (JsonObject) helpFellowshipInterest(r, fellowships, interests);
		reply.add("ResponseDetails", Json.status(0, "Your choice has been saved"));
		return reply;
	}

	/** UserID, FellowshipIDs, InterestIDs: where the user offers help. */
	private JsonElement updateProvideHelpFellowshipInterest(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		provideFellowships.put(u.id, ids(r.s("FellowshipIDs")));
		provideInterests.put(u.id, ids(r.s("InterestIDs")));
		return Json.details(0, "Your details have been saved");
	}

	/**
	 * UserID, Latitude, Longitude, Radious (miles), Page, Limit: the people within the radius who
	 * offer help in a fellowship or interest in which the user needs it, nearest first.
	 */
	private JsonElement getHelpProviderUsers(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		double lat = r.d("Latitude", 0);
		double lon = r.d("Longitude", 0);
		double radius = r.d("Radious", 0);
		List<Integer> needF = needFellowships.getOrDefault(u.id, List.of());
		List<Integer> needI = needInterests.getOrDefault(u.id, List.of());
		List<User> found = new ArrayList<>();
		for (User other : store.users.values()) {
			if (other == u || !other.located || Store.miles(lat, lon, other.lat, other.lon) > radius) continue;
			boolean helps = provideFellowships.getOrDefault(other.id, List.of()).stream().anyMatch(needF::contains)
					|| provideInterests.getOrDefault(other.id, List.of()).stream().anyMatch(needI::contains);
			if (helps) found.add(other);
		}
		found.sort(Comparator.comparingDouble(o -> Store.miles(lat, lon, o.lat, o.lon)));
		List<JsonObject> rows = new ArrayList<>();
		for (User o : found) rows.add(person(o, u, Store.miles(lat, lon, o.lat, o.lon)));
		return list(Json.details(0, ""), "data", rows, r, 20);
	}
}
