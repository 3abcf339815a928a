// Stand-in for the app's web service (see StubServer): virtual meetings, the call room, LGBTQ2s and Gay & Sober.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the virtual
 * meetings, the audio meeting room, the LGBTQ2s and Gay &amp; Sober meetings (meeting group 2)
 * and Gay &amp; Sober's nearby members, with the meeting
 * methods those screens share with the in-person meetings (SaveMeeting, GetMeetingSearchResults,
 * GetMeetingWall, GetMyMeeting), which MeetingRoutes joins. The admin groups that LGBTQ2s Support
 * and Gay &amp; Sober join are SocialMethods'. The meetings live in Store.meetings;
 * seed-virtualmeetings.json holds the service's own meetings. Replies carry a top-level ErrCode
 * and ErrString list, except GetNearByUsersWithinGroup (ResponseDetails).
 */
final class VirtualMeetingsMethods {

	private final Store store;

	private VirtualMeetingsMethods(Store store) {
		this.store = store;
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws IOException {
		VirtualMeetingsMethods m = new VirtualMeetingsMethods(store);
		m.seed();
		routes.put("SaveMeeting", m::saveMeeting);
		routes.put("GetMeetingSearchResults", m::getMeetingSearchResults);
		routes.put("SubscribeUnsubscribMeeting", m::subscribeUnsubscribMeeting);
		routes.put("StartMeeting", m::startMeeting);
		routes.put("RemoveUserInMeeting", m::removeUserInMeeting);
		routes.put("GetMeetingWall", m::getMeetingWall);
		routes.put("GetMyMeeting", m::getMyMeeting);
		routes.put("GetNearByUsersWithinGroup", m::getNearByUsersWithinGroup);
	}

	/** The service's own meetings, from seed-virtualmeetings.json ("meetings", as SaveMeeting's fields). */
	private void seed() throws IOException {
		JsonObject seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-virtualmeetings.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement e : seed.getAsJsonArray("meetings")) {
			JsonObject s = e.getAsJsonObject();
			Store.Meeting m = store.addMeeting(0);
			m.name = s.get("MeetingName").getAsString();
			m.description = s.get("Description").getAsString();
			m.day = s.get("MeetingDay").getAsString();
			m.time = s.get("MeetingTime").getAsString();
			m.location = s.get("Location").getAsString();
			m.city = s.get("City").getAsString();
			m.lat = s.get("Latitude").getAsDouble();
			m.lon = s.get("Longitude").getAsDouble();
			m.fellowshipId = s.get("FellowShipId").getAsInt();
			m.groupId = s.get("MeetingGroupId").getAsInt();
			m.type = s.get("MeetingType").getAsString();
			m.tag = s.get("Tag").getAsString();
		}
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	private Store.Meeting meeting(Req r, String field) {
		return store.meetings.get(r.i(field, -1));
	}

	/** The fellowship's name, "" for an unknown id. */
	private String fellowshipName(int id) {
		for (JsonElement f : store.seedList("fellowships")) {
			if (f.getAsJsonObject().get("FellowshipID").getAsInt() == id) return f.getAsJsonObject().get("Name").getAsString();
		}
		return "";
	}

	/**
	 * userId, meetingName, description, lati, longi, meetingDay, meetingTim (or meetingTime),
	 * Location, FellowshipId, City, IsClosedMeeting, meetingGroupId, meetingType, TimeZone, tag.
	 * There is no admin here to approve a meeting, so it is listed at once, and its creator is told
	 * so (MeetingApproved, from sender 0).
	 */
	private JsonElement saveMeeting(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		String name = r.s("meetingName").trim();
		String time = r.params.containsKey("meetingTim") ? r.s("meetingTim") : r.s("meetingTime");
		if (name.isEmpty() || r.s("meetingDay").trim().isEmpty() || minutes(time) < 0) {
			return Json.status(1, "Meeting name, day and time are required");
		}
		Store.Meeting m = store.addMeeting(u.id);
		m.name = name;
		m.description = r.s("description");
		m.lat = r.d("lati", 0);
		m.lon = r.d("longi", 0);
		m.day = r.s("meetingDay").trim();
		m.time = time.trim();
		m.location = r.s("Location");
		m.city = r.s("City");
		m.fellowshipId = r.i("FellowshipId", 0);
		m.closed = r.s("IsClosedMeeting").equalsIgnoreCase("true");
		m.groupId = r.i("meetingGroupId", 1);
		m.type = r.s("meetingType").equalsIgnoreCase("virtual") ? "Virtual" : "Actual";
		m.timeZone = r.s("TimeZone");
		m.tag = r.s("tag");
		m.joined.add(u.id);
		JsonObject approved = store.notify("MeetingApproved", 0, u.id);
		approved.addProperty("MeetingId", m.id);
		approved.addProperty("MeetingName", m.name);
		JsonObject reply = Json.status(0, "Meeting added successfully");
		reply.addProperty("MeetingId", m.id);
		return reply;
	}

	/**
	 * fellowshipid (0 any), userid, day ("" any), location, fromtime and totime ("hh:mmAM", both or
	 * neither), City, IsclosedMeeting, Latitude, Longitude and Radius (miles; the centre, or
	 * userlat/userlong when it is 0,0; no distance limit without a centre or radius),
	 * StartRange/startRange and EndRange/endRange (row numbers from 1, both included; 0 counts as 1),
	 * userlat, userlong, ismylocsearch, meetingType ("" any), meetinGroupId (0 or "" any). A GET from
	 * Retrofit or a form POST. Rows carry the fields of both the Gson beans and UnityParser.
	 * TotalCount is the number of rows of this range, so that the lists stop asking when it is 0.
	 */
	private JsonElement getMeetingSearchResults(Req r) {
		User viewer = user(r, "userid");
		int fellowship = r.i("fellowshipid", 0);
		int group = r.i("meetinGroupId", 0);
		String type = r.s("meetingType").trim();
		String day = r.s("day").trim();
		int from = minutes(r.s("fromtime"));
		int to = minutes(r.s("totime"));
		double lat = r.d("Latitude", 0), lon = r.d("Longitude", 0);
		double userLat = r.d("userlat", 0), userLon = r.d("userlong", 0);
		if (lat == 0 && lon == 0) {
			lat = userLat;
			lon = userLon;
		}
		double radius = r.d("Radius", 0);
		List<JsonObject> found = new ArrayList<>();
		for (Store.Meeting m : store.meetings.values()) {
			if (fellowship != 0 && m.fellowshipId != fellowship) continue;
			if (group != 0 && m.groupId != group) continue;
			if (!type.isEmpty() && !m.type.equalsIgnoreCase(type)) continue;
			if (!day.isEmpty() && !m.day.equalsIgnoreCase(day)) continue;
			if (from >= 0 && to >= 0 && (minutes(m.time) < from || minutes(m.time) > to)) continue;
			double distance = -1;
			if (m.type.equals("Actual") && (lat != 0 || lon != 0)) {
				distance = Store.miles(lat, lon, m.lat, m.lon);
				if (radius > 0 && distance > radius) continue;
				if (userLat != 0 || userLon != 0) distance = Store.miles(userLat, userLon, m.lat, m.lon);
			}
			found.add(row(m, viewer, distance));
		}
		int start = Math.max(1, r.i(r.params.containsKey("StartRange") ? "StartRange" : "startRange", 1));
		int end = r.i(r.params.containsKey("EndRange") ? "EndRange" : "endRange", found.size());
		JsonArray data = new JsonArray();
		for (int i = start - 1; i < Math.min(found.size(), end); i++) data.add(found.get(i));
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", data.size());
		reply.add("data", data);
		return reply;
	}

	/** One meeting as the lists read it; distance in miles, or -1 when it has none. */
	private JsonObject row(Store.Meeting m, User viewer, double distance) {
		User creator = store.user(m.creatorId);
		int viewerId = viewer == null ? -1 : viewer.id;
		return Json.obj("MeetingId", m.id, "MeetingName", m.name, "Description", m.description,
				"MeetingDay", m.day, "MeetingTime", m.time, "MeetingType", m.type, "MeetingStatus", m.status,
				"IsMeetingSubscribed", m.subscribers.contains(viewerId),
				"IsMeetingJoined", String.valueOf(m.joined.contains(viewerId)),
				"CreaterUserId", m.creatorId, "UserID", m.creatorId,
				"UserName", creator == null ? "Gay & Sober" : creator.username,
				"UserImage", creator == null ? "" : creator.imageUrl, "MeetingImage", "",
				"FellowShipId", m.fellowshipId, "FellowshipName", fellowshipName(m.fellowshipId),
				"Location", m.location, "City", m.city, "Latitude", String.valueOf(m.lat),
				"Longitude", String.valueOf(m.lon), "TimeZone", m.timeZone, "MeetingGroupId", m.groupId,
				"Distance", distance < 0 ? "" : String.format(Locale.US, "%.1f", distance));
	}

	// userId, meetingId, status ("true" subscribes, anything else unsubscribes)
	private JsonElement subscribeUnsubscribMeeting(Req r) {
		User u = user(r, "userId");
		Store.Meeting m = meeting(r, "meetingId");
		if (u == null || m == null) return Json.status(1, "Meeting or user not exists");
		if (r.s("status").equalsIgnoreCase("true")) {
			if (m.removed.contains(u.id)) return Json.status(1, "You were removed from this meeting");
			m.subscribers.add(u.id);
			return Json.status(0, "Meeting subscribed");
		}
		m.subscribers.remove(u.id);
		return Json.status(0, "Meeting unsubscribed");
	}

	/**
	 * userId, meetingId, MeetingName, meetingType, status: "1" starts the meeting (its creator, or a
	 * member who has joined it, becomes the host), "2" ends it (the host only). Everyone then reads
	 * the new MeetingStatus in the lists and on the wall.
	 */
	private JsonElement startMeeting(Req r) {
		User u = user(r, "userId");
		Store.Meeting m = meeting(r, "meetingId");
		if (u == null || m == null) return Json.status(1, "Meeting or user not exists");
		JsonObject reply;
		if (r.s("status").trim().equals("1")) {
			if (u.id != m.creatorId && !m.joined.contains(u.id) && !m.subscribers.contains(u.id)) {
				reply = Json.status(1, "Only a member can start this meeting");
			} else if (m.status == 1 && m.hostId != u.id) {
				reply = Json.status(1, "The meeting has already started");
			} else {
				m.status = 1;
				m.hostId = u.id;
				reply = Json.status(0, "Meeting started");
			}
		} else if (r.s("status").trim().equals("2")) {
			if (m.status == 1 && m.hostId != u.id) {
				reply = Json.status(1, "Only the host can end this meeting");
			} else {
				m.status = 2;
				reply = Json.status(0, "Meeting ended");
			}
		} else {
			reply = Json.status(1, "Invalid status");
		}
		reply.addProperty("ScoreValue", u.leaderBoardScore);
		return reply;
	}

	/**
	 * MeetingId, ReportedUserId, userId (the host or the creator): the reported user leaves the
	 * meeting's members and subscribers and cannot subscribe again, and is put out of the call
	 * (the app's channel is the meeting's name) as the service did through Agora's kicking rule.
	 */
	private JsonElement removeUserInMeeting(Req r) {
		User u = user(r, "userId");
		User reported = user(r, "ReportedUserId");
		Store.Meeting m = meeting(r, "MeetingId");
		if (u == null || reported == null || m == null) return Json.status(1, "Meeting or user not exists");
		if (u.id != m.creatorId && u.id != m.hostId) return Json.status(1, "Only the host can remove a user");
		if (reported.id == m.creatorId) return Json.status(1, "The creator cannot be removed");
		m.subscribers.remove(reported.id);
		m.joined.remove(reported.id);
		m.removed.add(reported.id);
		kickFromCall(m.name, reported.id);
		return Json.status(0, "User removed from the meeting");
	}

	/**
	 * Agora's kicking rule, through the Agora stand-in when the app runs in this JVM (by reflection:
	 * the server also runs alone, without Android's classes).
	 */
	private static void kickFromCall(String channelName, int uid) {
		try {
			Class.forName("io.agora.rtc.RtcEngine").getMethod("kick", String.class, int.class).invoke(null, channelName, uid);
		} catch (ReflectiveOperationException | LinkageError e) {
			// no calls in this JVM
		}
	}

	/**
	 * meetingId, userId (meetingGroupId from Gay &amp; Sober): MeetingData, PostData (no posts are
	 * made on these screens) and Members (the joined members and subscribers).
	 */
	private JsonElement getMeetingWall(Req r) {
		Store.Meeting m = meeting(r, "meetingId");
		if (m == null) return Json.status(1, "Meeting not exists");
		JsonArray members = new JsonArray();
		Set<Integer> ids = new LinkedHashSet<>(m.joined);
		ids.addAll(m.subscribers);
		for (int id : ids) {
			User member = store.user(id);
			if (member != null) members.add(Json.obj("Name", member.username, "UserImage", member.imageUrl, "UserId", member.id));
		}
		JsonObject reply = Json.status(0, "");
		reply.add("MeetingData", Json.obj("MeetingTime", m.time, "Location", m.location, "City", m.city,
				"MeetingStatus", m.status, "MeetingDay", m.day, "MeetingName", m.name, "MeetingType", m.type));
		reply.add("PostData", new JsonArray());
		reply.add("Members", members);
		return reply;
	}

	/** userId, meetingType ("" any), meetingGroupId (0 or "" any): the meetings the user created or joined. */
	private JsonElement getMyMeeting(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		String type = r.s("meetingType").trim();
		int group = r.i("meetingGroupId", 0);
		JsonArray data = new JsonArray();
		for (Store.Meeting m : store.meetings.values()) {
			if (!m.joined.contains(u.id) && m.creatorId != u.id) continue;
			if (!type.isEmpty() && !m.type.equalsIgnoreCase(type)) continue;
			if (group != 0 && m.groupId != group) continue;
			User creator = store.user(m.creatorId);
			data.add(Json.obj("Description", m.description, "FellowShipId", m.fellowshipId, "FileName", "",
					"InvitedMembers", "", "IsMeetingApproved", "true", "IsMeetingJoined", "true",
					"IsMeetingVisible", "true", "JoinedMembers", m.joined.size(), "Latitude", String.valueOf(m.lat),
					"Location", m.location, "Longitude", String.valueOf(m.lon), "MeetingDay", m.day,
					"MeetingId", m.id, "MeetingImage", "", "MeetingName", m.name, "MeetingTime", m.time,
					"MeetingType", m.type, "UserFullImage", creator == null ? "" : creator.fullImageUrl,
					"UserImage", creator == null ? "" : creator.imageUrl,
					"Username", creator == null ? "Gay & Sober" : creator.username, "WillingToHelp", "", "City", m.city));
		}
		JsonObject reply = Json.status(0, "");
		reply.add("data", data);
		return reply;
	}

	/**
	 * UserID, Latitude, Longitude, Radious (miles), Page, Limit, SearchType, GroupId: the other
	 * members of the group whose saved location is within the radius, nearest first.
	 */
	private JsonElement getNearByUsersWithinGroup(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		double lat = r.d("Latitude", 0), lon = r.d("Longitude", 0);
		double radius = r.d("Radious", 0);
		Set<Integer> members = store.adminGroupMembers.getOrDefault(r.i("GroupId", -1), Set.of());
		List<User> near = new ArrayList<>();
		for (int id : members) {
			User other = store.user(id);
			if (other == null || other == u || !other.located) continue;
			if (radius > 0 && Store.miles(lat, lon, other.lat, other.lon) > radius) continue;
			near.add(other);
		}
		near.sort((a, b) -> Double.compare(Store.miles(lat, lon, a.lat, a.lon), Store.miles(lat, lon, b.lat, b.lon)));
		List<JsonObject> rows = new ArrayList<>();
		for (User other : near) {
			rows.add(Json.obj("UserID", other.id, "Username", other.username, "Email", other.email,
					"Birthday", other.birthday, "ImageUrl", other.imageUrl, "FeedImageUrl", other.feedImageUrl,
					"FeedTime", feedTime(other.feedTime), "LatestFeed", other.latestFeed,
					"Fellowship", store.fellowshipNames(other), "IsFollow", u.following.contains(other.id),
					"Range", String.format(Locale.US, "%.1f", Store.miles(lat, lon, other.lat, other.lon)),
					"RecoveryBirthday", other.recoveryBirthday()));
		}
		JsonObject reply = Json.details(0, "");
		reply.addProperty("TotalCount", rows.size());
		reply.add("data", Store.page(rows, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	/** A Json.STAMP as the "MM-dd-yyyy hh:mm:ss a" that the nearby parsers read; "" stays "". */
	private static String feedTime(String stamp) {
		if (stamp.isEmpty()) return "";
		try {
			SimpleDateFormat in = new SimpleDateFormat(Json.STAMP, Locale.US);
			in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			return Json.format(in.parse(stamp).getTime(), "MM-dd-yyyy hh:mm:ss a");
		} catch (ParseException e) {
			return "";
		}
	}

	/** Minutes after midnight of a time such as "05:30PM", "5:30 pm" or "17:30"; -1 if it is none. */
	static int minutes(String time) {
		String t = time == null ? "" : time.trim().toUpperCase(Locale.US).replace(" ", "");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})(AM|PM)?").matcher(t);
		if (!m.matches()) return -1;
		int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
		if (m.group(3) != null) {
			if (h < 1 || h > 12) return -1;
			h = h % 12 + (m.group(3).equals("PM") ? 12 : 0);
		}
		return h < 24 && min < 60 ? h * 60 + min : -1;
	}

}
