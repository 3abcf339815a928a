// Stand-in for the app's web service (see StubServer): the in-person meeting methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the in-person
 * meetings: the fellowship and time zone lists, people willing to
 * help near a place, adding a meeting and asking the admin to change or delete it, the search by
 * fellowship, day, time and distance, the detail with its members and wall (join, posts, photo
 * posts, comments, likes) and My Home Group. Replies have a top-level ErrCode and ErrString list,
 * except the bare arrays of GetFellowShipList and GetTimeZones. The time zones come from
 * seed-meetings.json. A saved meeting is approved at once (there is no admin), a join and a like
 * are told to the meeting's creator and the post's author: MeetingApproved, MeetingJoined and
 * PostLiked on their notification walls.
 */
final class MeetingMethods {
	/** Mean radius of the earth in miles: distances and radii of the meeting search are in miles. */
	/** The wall's SaveDateTime, in UTC. */
	private static final String WALL_STAMP = "MM-dd-yyyy hh:mm:ss a";
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])");

	private final Store store;
	private final JsonObject seed;

	private MeetingMethods(Store store) throws IOException {
		this.store = store;
		seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-meetings.json"), StandardCharsets.UTF_8), JsonObject.class);
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws IOException {
		MeetingMethods m = new MeetingMethods(store);
		routes.put("GetFellowShipList", m::getFellowShipList);
		routes.put("GetTimeZones", m::getTimeZones);
		routes.put("GetMeetings", m::getMeetings);
		routes.put("SaveMeeting", m::saveMeeting);
		routes.put("UpdateMeeting", m::updateMeeting);
		routes.put("GetMeetingUpdateRequests", m::getMeetingUpdateRequests);
		routes.put("DeleteMeeting", m::deleteMeeting);
		routes.put("GetMeetingSearchResults", m::getMeetingSearchResults);
		routes.put("GetMyMeeting", m::getMyMeeting);
		routes.put("GetMyMeetingDetail", m::getMyMeetingDetail);
		routes.put("GetMeetingWall", m::getMeetingWall);
		routes.put("UpdateMeetingStatus", m::updateMeetingStatus);
		routes.put("InsertMeetingPost", m::insertMeetingPost);
		routes.put("InsertMeetingPostImage", m::insertMeetingPostImage);
		routes.put("InsertMeetingPostComment", m::insertMeetingPostComment);
		routes.put("LikePost", m::likePost);
	}

	// (no fields): the fellowships as a bare array
	private JsonElement getFellowShipList(Req r) {
		return store.seedList("fellowships").deepCopy();
	}

	// (no fields): the time zones as a bare array
	private JsonElement getTimeZones(Req r) {
		return seed.getAsJsonArray("timeZones").deepCopy();
	}

	/**
	 * UserID, Latitude, Longitude, Radious (miles), Page, Limit, meetingGroupId: the other users
	 * willing to help locate meetings (HelpLocateMeetings 1) whose last saved location is within
	 * the radius, nearest first. WillingToHelp names their fellowships.
	 */
	private JsonElement getMeetings(Req r) {
		int userId = r.i("UserID", 0);
		double lat = r.d("Latitude", 0), lon = r.d("Longitude", 0), radius = r.d("Radious", 0);
		List<User> found = new ArrayList<>();
		for (User u : store.users.values()) {
			if (u.id == userId || !u.located || u.recovery.get("HelpLocateMeetings").getAsInt() != 1) continue;
			if (Store.miles(lat, lon, u.lat, u.lon) <= radius) found.add(u);
		}
		found.sort(Comparator.comparingDouble(u -> Store.miles(lat, lon, u.lat, u.lon)));
		List<JsonObject> rows = new ArrayList<>();
		for (User u : found) {
			String helps = store.fellowshipNames(u);
			rows.add(Json.obj("UserFullImage", u.fullImageUrl, "UserID", u.id, "UserImage", u.imageUrl,
					"Username", u.username, "WillingToHelp", helps.isEmpty() ? "Willing to help" : helps));
		}
		JsonObject reply = Json.status(0, "Success");
		reply.addProperty("TotalCount", rows.size());
		reply.add("data", Store.page(rows, Math.max(1, r.i("Page", 1)), Math.max(1, r.i("Limit", 30))));
		return reply;
	}

	/**
	 * userId, meetingName, description, lati, longi, meetingDay, meetingTim (or meetingTime),
	 * Location, FellowshipId, City, IsClosedMeeting, meetingGroupId, meetingType, TimeZone, tag.
	 */
	private JsonElement saveMeeting(Req r) {
		User u = store.user(r.i("userId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (r.s("meetingName").trim().isEmpty()) return Json.status(1, "Meeting name is required");
		String type = r.s("meetingType").trim().toLowerCase(Locale.US);
		if (!type.equals("actual") && !type.equals("virtual")) return Json.status(1, "Invalid meeting type");
		Meeting m = store.addMeetingRecord(u.id);
		m.name = r.s("meetingName").trim();
		m.description = r.s("description").trim();
		m.lat = r.d("lati", 0);
		m.lon = r.d("longi", 0);
		m.day = r.s("meetingDay").trim();
		m.time = (r.params.containsKey("meetingTim") ? r.s("meetingTim") : r.s("meetingTime")).trim();
		m.location = r.s("Location").trim();
		m.city = r.s("City").trim();
		m.fellowshipId = r.i("FellowshipId", 0);
		m.closed = Boolean.parseBoolean(r.s("IsClosedMeeting").trim());
		m.groupId = r.i("meetingGroupId", 1);
		m.type = type;
		m.timeZone = r.s("TimeZone").trim();
		m.tag = r.s("tag").trim();
		tell("MeetingApproved", 0, u.id, m, 0);
		JsonObject reply = Json.status(0, "Meeting saved and sent to admin for approval");
		reply.addProperty("MeetingId", m.id);
		return reply;
	}

	/**
	 * userId, meetingId, meetingName, description, lati, longi, meetingDay, meetingTime, Location,
	 * invitedUsers, FellowshipId, City, IsClosedMeeting, ChangeDetail, meetingGroupId: a request
	 * to the admin, kept with the meeting; the meeting itself is unchanged until approval.
	 */
	private JsonElement updateMeeting(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (m == null) return Json.status(1, "Meeting not found");
		JsonObject request = Json.obj("UserId", u.id);
		for (String field : new String[] {"meetingName", "description", "lati", "longi", "meetingDay", "meetingTime",
				"Location", "invitedUsers", "FellowshipId", "City", "IsClosedMeeting", "ChangeDetail", "meetingGroupId"}) {
			request.addProperty(field, r.s(field));
		}
		m.updateRequests.add(request);
		return Json.status(0, "Request sent to admin");
	}

	/** Stand-in only, no app code calls it: meetingId's update requests, oldest first (the admin's view). */
	private JsonElement getMeetingUpdateRequests(Req r) {
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (m == null) return Json.status(1, "Meeting not found");
		JsonArray data = new JsonArray();
		m.updateRequests.forEach(request -> data.add(request.deepCopy()));
		JsonObject reply = Json.status(0, "");
		reply.add("data", data);
		return reply;
	}

	// meetingId, userId, reasonDeleteText: a request to the admin, kept with the meeting
	private JsonElement deleteMeeting(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (m == null) return Json.status(1, "Meeting not found");
		if (r.s("reasonDeleteText").trim().isEmpty()) return Json.status(1, "A reason is required");
		m.deleteRequests.add(Json.obj("UserId", u.id, "Reason", r.s("reasonDeleteText").trim()));
		return Json.status(0, "Request sent to admin");
	}

	/**
	 * fellowshipid (0 any), userid, day ("" any), location, fromtime, totime ("hh:mmAM"), City,
	 * IsclosedMeeting, Latitude, Longitude (the centre; 0,0 none), Radius (miles; 0 any),
	 * StartRange, EndRange (row numbers from 1, both included), userlat, userlong, ismylocsearch,
	 * meetingType, meetinGroupId (0 any). Without a centre a location text must be in the
	 * meeting's address or place. Nearest first with a centre. TotalCount is the number of rows
	 * of this range, so that the app stops asking for more when it is 0.
	 */
	private JsonElement getMeetingSearchResults(Req r) {
		int userId = r.i("userid", 0);
		int fellowshipId = r.i("fellowshipid", 0);
		int group = r.i("meetinGroupId", 0);
		String day = r.s("day").trim();
		String type = r.s("meetingType").trim();
		String location = r.s("location").trim().toLowerCase(Locale.US);
		int from = minutes(r.s("fromtime")), to = minutes(r.s("totime"));
		double lat = r.d("Latitude", 0), lon = r.d("Longitude", 0), radius = r.d("Radius", 0);
		double userLat = r.d("userlat", 0), userLon = r.d("userlong", 0);
		boolean centre = lat != 0 || lon != 0;
		List<Meeting> found = new ArrayList<>();
		for (Meeting m : store.meetingRecords) {
			if (!type.isEmpty() && !m.type.equalsIgnoreCase(type)) continue;
			if (group != 0 && m.groupId != group) continue;
			if (fellowshipId != 0 && m.fellowshipId != fellowshipId) continue;
			if (!day.isEmpty() && !m.day.equalsIgnoreCase(day) && !m.day.equalsIgnoreCase("Any Day")) continue;
			int time = minutes(m.time);
			if (from >= 0 && to >= 0 && time >= 0 && (time < from || time > to)) continue;
			if (centre) {
				if (radius > 0 && Store.miles(lat, lon, m.lat, m.lon) > radius) continue;
			} else if (!location.isEmpty() && !m.location.toLowerCase(Locale.US).contains(location)
					&& !m.city.toLowerCase(Locale.US).contains(location)) {
				continue;
			}
			found.add(m);
		}
		if (centre) found.sort(Comparator.comparingDouble(m -> Store.miles(lat, lon, m.lat, m.lon)));
		int start = Math.max(1, r.i("StartRange", 1)), end = r.i("EndRange", Integer.MAX_VALUE);
		JsonArray rows = new JsonArray();
		for (int n = start; n <= Math.min(end, found.size()); n++) {
			Meeting m = found.get(n - 1);
			JsonObject row = meetingRow(m, userId);
			if (centre) row.addProperty("Distance", distance(lat, lon, m));
			else if (userLat != 0 || userLon != 0) row.addProperty("Distance", distance(userLat, userLon, m));
			rows.add(row);
		}
		JsonObject reply = Json.status(0, "Success");
		reply.addProperty("TotalCount", rows.size());
		reply.add("data", rows);
		return reply;
	}

	// userId, meetingType, meetingGroupId (0 any): the meetings the user joined or added
	private JsonElement getMyMeeting(Req r) {
		int userId = r.i("userId", 0);
		String type = r.s("meetingType").trim();
		int group = r.i("meetingGroupId", 0);
		JsonArray rows = new JsonArray();
		for (Meeting m : store.meetingRecords) {
			if (!type.isEmpty() && !m.type.equalsIgnoreCase(type)) continue;
			if (group != 0 && m.groupId != group) continue;
			if (m.creatorId != userId && !m.members.contains(userId)) continue;
			JsonObject row = meetingRow(m, userId);
			User creator = store.user(m.creatorId);
			row.addProperty("FileName", "");
			row.addProperty("InvitedMembers", "");
			row.addProperty("IsMeetingApproved", "true");
			row.addProperty("IsMeetingVisible", "true");
			row.addProperty("JoinedMembers", m.members.size());
			row.addProperty("UserFullImage", creator == null ? "" : creator.fullImageUrl);
			row.addProperty("Username", creator == null ? "" : creator.username);
			row.addProperty("WillingToHelp", "");
			rows.add(row);
		}
		JsonObject reply = Json.status(0, "Success");
		reply.add("data", rows);
		return reply;
	}

	// userid, meetingId: {"data":{...}} with the creator, the live status, type, group and tag
	private JsonElement getMyMeetingDetail(Req r) {
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (m == null) return Json.status(1, "Meeting not found");
		int userId = r.i("userid", 0);
		User creator = store.user(m.creatorId);
		JsonObject data = meetingRow(m, userId);
		data.addProperty("IsMeetingJoined", m.members.contains(userId));
		data.addProperty("CreatorId", m.creatorId);
		data.addProperty("MeetingTag", m.tag);
		data.addProperty("MeetingGroupId", m.groupId);
		data.addProperty("FellowShipName", fellowshipName(m.fellowshipId));
		data.addProperty("FileName", "");
		data.addProperty("InvitedMembers", 0);
		data.addProperty("IsMeetingApproved", true);
		data.addProperty("IsMeetingVisible", true);
		data.addProperty("JoinedMembers", m.members.size());
		data.addProperty("UserFullImage", creator == null ? "" : creator.fullImageUrl);
		data.addProperty("Username", creator == null ? "" : creator.username);
		data.addProperty("WillingToHelp", "");
		JsonObject reply = Json.status(0, "Success");
		reply.add("data", data);
		return reply;
	}

	/** meetingId, userId: MeetingData, the posts newest first with likes and comments, Members. */
	private JsonElement getMeetingWall(Req r) {
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (m == null) return Json.status(1, "Meeting not found");
		JsonObject reply = Json.status(0, "Success");
		reply.add("MeetingData", Json.obj("MeetingId", m.id, "MeetingName", m.name, "MeetingDay", m.day,
				"MeetingTime", m.time, "Location", m.location, "City", m.city, "Description", m.description,
				"FellowShipId", m.fellowshipId, "MeetingStatus", m.status));
		JsonArray posts = new JsonArray();
		for (int i = m.posts.size() - 1; i >= 0; i--) {
			Meeting.Post p = m.posts.get(i);
			User poster = store.user(p.userId);
			List<String> likers = new ArrayList<>();
			JsonArray likeData = new JsonArray();
			for (int id : p.likes) {
				User liker = store.user(id);
				if (liker == null) continue;
				likers.add(liker.username);
				likeData.add(Json.obj("LikebyImage", liker.imageUrl));
			}
			JsonArray comments = new JsonArray();
			for (Meeting.Comment c : p.comments) {
				User by = store.user(c.userId);
				comments.add(Json.obj("Comment", c.text, "CommentBy", by == null ? "" : by.username,
						"CommentById", c.userId, "CommentByUserImage", by == null ? "" : by.imageUrl,
						"CommentId", c.id, "CommentsOn", Json.format(c.time, WALL_STAMP), "PostId", p.id));
			}
			posts.add(Json.obj("LikeBy", String.join(",", likers), "MeetingId", m.id,
					"PostBy", poster == null ? "" : poster.username, "PostId", p.id, "PostTText", p.text,
					"PostImage", p.imageUrl, "PostType", p.imageUrl.isEmpty() ? "text" : "image",
					"SaveDateTime", Json.format(p.time, WALL_STAMP), "TotalComments", p.comments.size(),
					"TotalLikes", p.likes.size(), "UserImage", poster == null ? "" : poster.imageUrl,
					"UserId", p.userId, "PostById", p.userId, "LikeData", likeData, "CommentList", comments));
		}
		reply.add("PostData", posts);
		JsonArray members = new JsonArray();
		for (int id : m.members) {
			User u = store.user(id);
			if (u != null) members.add(Json.obj("Name", u.username, "UserImage", u.imageUrl, "UserId", u.id));
		}
		reply.add("Members", members);
		return reply;
	}

	// userId, meetingId, status ("true" joins, "false" leaves)
	private JsonElement updateMeetingStatus(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (m == null) return Json.status(1, "Meeting not found");
		if (Boolean.parseBoolean(r.s("status").trim())) {
			if (m.members.add(u.id)) tell("MeetingJoined", u.id, m.creatorId, m, 0);
			return Json.status(0, "Meeting joined");
		}
		m.members.remove(u.id);
		return Json.status(0, "Meeting left");
	}

	// userId, meetingId, PostText
	private JsonElement insertMeetingPost(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (m == null) return Json.status(1, "Meeting not found");
		if (r.s("PostText").trim().isEmpty()) return Json.status(1, "Post text is required");
		m.posts.add(new Meeting.Post(store.nextPostId(), u.id, r.s("PostText").trim(), "", System.currentTimeMillis()));
		return Json.status(0, "Post saved");
	}

	// userId, meetingId, Base64 (a JPEG), PostText (the caption, may be empty), IsImage
	private JsonElement insertMeetingPostImage(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting m = store.meetingRecord(r.i("meetingId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (m == null) return Json.status(1, "Meeting not found");
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(r.s("Base64"));
		} catch (IllegalArgumentException e) {
			return Json.status(1, "Invalid image");
		}
		if (image.length == 0) return Json.status(1, "Invalid image");
		String url = store.putFile("MeetingPost", "post.jpg", image);
		m.posts.add(new Meeting.Post(store.nextPostId(), u.id, r.s("PostText").trim(), url, System.currentTimeMillis()));
		return Json.status(0, "Post saved");
	}

	// userId, PostId, Comment
	private JsonElement insertMeetingPostComment(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting.Post p = post(r.i("PostId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (p == null) return Json.status(1, "Post not found");
		if (r.s("Comment").trim().isEmpty()) return Json.status(1, "Comment is required");
		p.comments.add(new Meeting.Comment(store.nextCommentId(), u.id, r.s("Comment").trim(), System.currentTimeMillis()));
		return Json.status(0, "Comment saved");
	}

	// userId, PostId, status ("true" likes, "false" takes the like back)
	private JsonElement likePost(Req r) {
		User u = store.user(r.i("userId", -1));
		Meeting.Post p = post(r.i("PostId", -1));
		if (u == null) return Json.status(1, "User not Exist");
		if (p == null) return Json.status(1, "Post not found");
		if (Boolean.parseBoolean(r.s("status").trim())) {
			if (p.likes.add(u.id)) tell("PostLiked", u.id, p.userId, meetingOf(p), p.id);
		} else {
			p.likes.remove(u.id);
		}
		return Json.status(0, "Success");
	}

	private Meeting meetingOf(Meeting.Post p) {
		for (Meeting m : store.meetingRecords) {
			if (m.posts.contains(p)) return m;
		}
		return null;
	}

	/** Puts a notice of the meeting (and its post, or 0) on the receiver's wall; sender 0 is the admin. */
	private void tell(String type, int senderId, int receiverId, Meeting m, int postId) {
		JsonObject n = store.notify(type, senderId, receiverId);
		n.addProperty("MeetingId", m.id);
		n.addProperty("MeetingName", m.name);
		n.addProperty("PostId", postId);
	}

	private Meeting.Post post(int id) {
		for (Meeting m : store.meetingRecords) {
			for (Meeting.Post p : m.posts) {
				if (p.id == id) return p;
			}
		}
		return null;
	}

	/**
	 * The fields every meeting list shares (the search reply's row, read by parseSearchMeetingResponse
	 * and, for virtual meetings, LiveMeetingListBean); IsMeetingJoined is "true" or "false" for viewer.
	 */
	private JsonObject meetingRow(Meeting m, int viewer) {
		User creator = store.user(m.creatorId);
		return Json.obj("Description", m.description, "FellowShipId", m.fellowshipId,
				"FellowshipName", fellowshipName(m.fellowshipId), "IsMeetingJoined", String.valueOf(m.members.contains(viewer)),
				"Location", m.location, "City", m.city, "MeetingDay", m.day, "MeetingId", m.id, "MeetingImage", "",
				"MeetingName", m.name, "MeetingTime", m.time, "MeetingType", m.type, "MeetingStatus", m.status,
				"UserID", m.creatorId, "CreaterUserId", m.creatorId, "UserName", creator == null ? "" : creator.username,
				"UserImage", creator == null ? "" : creator.imageUrl, "Latitude", String.valueOf(m.lat),
				"Longitude", String.valueOf(m.lon), "TimeZone", m.timeZone);
	}

	private String fellowshipName(int id) {
		for (JsonElement f : store.seedList("fellowships")) {
			if (f.getAsJsonObject().get("FellowshipID").getAsInt() == id) return f.getAsJsonObject().get("Name").getAsString();
		}
		return "";
	}

	/** Minutes after midnight of "hh:mmAM" (or "hh:mm PM"); -1 when it is not such a time. */
	static int minutes(String time) {
		Matcher t = TIME.matcher(time == null ? "" : time.trim());
		if (!t.matches()) return -1;
		int hour = Integer.parseInt(t.group(1)) % 12;
		if (t.group(3).equalsIgnoreCase("PM")) hour += 12;
		return hour * 60 + Integer.parseInt(t.group(2));
	}

	private static String distance(double lat, double lon, Meeting m) {
		return String.format(Locale.US, "%.1f", Store.miles(lat, lon, m.lat, m.lon));
	}

}
