// Stand-in for the app's web service (see StubServer): its in-memory state and seed data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): all its state, in memory. The
 * seed data that the app only reads comes from seed.json beside the server; everything users do
 * lives here until the JVM ends. StubServer runs one method at a time, so nothing here locks.
 */
final class Store {
	/** Files that users upload are served back from this host (one of those in the hosts file). */
	static final String FILE_HOST = "http://admin.service.example";

	final Path dir;
	final JsonObject seed;
	final Map<Integer, User> users = new LinkedHashMap<>();
	/** Uploaded files by their path on FILE_HOST, e.g. "/UserImg/3_1.jpg". */
	final Map<String, byte[]> files = new HashMap<>();
	/** Members of each admin group, by GroupID. */
	final Map<Integer, Set<Integer>> adminGroupMembers = new HashMap<>();
	/** Mail the service has sent ({"To","Subject","Body"}); there is no mail server. */
	final List<JsonObject> outbox = new ArrayList<>();
	private int lastUserId;
	private int lastFileId;

	Store(Path dir) throws IOException {
		this.dir = dir;
		seed = Json.GSON.fromJson(Files.readString(dir.resolve("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
	}

	JsonArray seedList(String key) {
		return seed.getAsJsonArray(key);
	}

	User addUser(String username, String email, String password) {
		User u = new User(++lastUserId, username, email, password, seed.get("searchRadius").getAsInt());
		users.put(u.id, u);
		return u;
	}

	User user(int id) {
		return users.get(id);
	}

	User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(username.trim())) return u;
		}
		return null;
	}

	User userByEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email.trim())) return u;
		}
		return null;
	}

	User userByFacebookId(String facebookId) {
		for (User u : users.values()) {
			if (!facebookId.isEmpty() && u.facebookId.equals(facebookId)) return u;
		}
		return null;
	}

	int followerCount(User u) {
		int n = 0;
		for (User other : users.values()) {
			if (other.following.contains(u.id)) n++;
		}
		return n;
	}

	/** The seed fellowships that the user belongs to. */
	JsonArray fellowships(User u) {
		JsonArray out = new JsonArray();
		for (JsonElement f : seedList("fellowships")) {
			if (u.fellowshipIds.contains(f.getAsJsonObject().get("FellowshipID").getAsInt())) out.add(f);
		}
		return out;
	}

	/** The short names of the user's fellowships, comma separated ("" without any). */
	String fellowshipNames(User u) {
		List<String> names = new ArrayList<>();
		for (JsonElement f : fellowships(u)) names.add(f.getAsJsonObject().get("ShortName").getAsString());
		return String.join(",", names);
	}

	/** Keeps an uploaded file and returns its URL; name is the file name the app gave. */
	String putFile(String folder, String name, byte[] data) {
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String path = "/" + folder + "/" + (++lastFileId) + extension.replaceAll("[^A-Za-z0-9.]", "");
		files.put(path, data);
		return FILE_HOST + path;
	}

	/** Entries of page (counting from 1) of limit entries each. */
	static JsonArray page(List<? extends JsonElement> all, int page, int limit) {
		JsonArray out = new JsonArray();
		int from = Math.max(0, (page - 1) * limit);
		for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(all.get(i));
		return out;
	}

	// Chat, notifications and push (ChatNotificationsMethods).
	/** One-to-one chat messages, oldest first: ChatID, SenderID, ReceiverID, Message, Mode, FullImage, ThumbImage, Time (millis), Delivered. */
	final List<JsonObject> chatMessages = new ArrayList<>();
	/** Every user's notification wall, oldest first: see notify. */
	final List<JsonObject> notices = new ArrayList<>();
	/** Feed posts (FeedID, UserID, FeedText, ImageURL, Time, Likes) and their comments (CommentID, FeedID, UserID, Comment, Time): the least the notification wall needs. */
	final List<JsonObject> noticeFeeds = new ArrayList<>();
	final List<JsonObject> noticeFeedComments = new ArrayList<>();
	/** Meeting-wall posts (PostId, MeetingId, UserID, PostText, Time) and their comments (CommentId, PostId, UserID, Comment): the least the wall's meeting notifications need. */
	final List<JsonObject> noticeMeetingPosts = new ArrayList<>();
	final List<JsonObject> noticeMeetingComments = new ArrayList<>();
	/** Admin-group messages (MessageID, GroupID, UserID, Message, ImageURL, Time): the least the wall's group notifications need. */
	final List<JsonObject> noticeGroupMessages = new ArrayList<>();
	int lastNoticeMessageId;
	int lastChatId;
	int lastNoticeId;
	int lastNoticeFeedId;
	int lastNoticeCommentId;

	/**
	 * Puts a notification of type (the NotificationType the app routes on: "Follow",
	 * "CommentOnFeed", "MeetingJoined", ...) on the receiver's wall, unseen; the other fields
	 * (MeetingId, MeetingName, PostId, EventName, FeedID, MessageID) are set by the caller.
	 * Nothing goes to a user's own wall. Sender 0 is the admin (approvals, the leader board score).
	 */
	JsonObject notify(String type, int senderId, int receiverId) {
		JsonObject n = Json.obj("NotificationId", ++lastNoticeId, "NotificationType", type, "SenderId", senderId,
				"ReciverId", receiverId, "MeetingId", 0, "MeetingName", "", "PostId", 0, "EventName", "",
				"FeedID", 0, "MessageID", 0, "Time", System.currentTimeMillis(), "Seen", false);
		if (senderId != receiverId) notices.add(n);
		return n;
	}
	// Speaker tapes (SpeakerTapesMethods): the tapes by TapeID, seeded from seed-speakertapes.json,
	// with those that users upload, their favourites, ratings and plays.
	final Map<Integer, SpeakerTapesMethods.Tape> tapes = new LinkedHashMap<>();
	// Safety net (SafetyNetMethods): each user's contacts, volunteer and own-number records by
	// SaftyNetUserId; the check-in runs (drug cycles) by DrugCycleId; the text messages the service
	// has sent ({"To","Body",...}), as there is no SMS gateway.
	final Map<Integer, JsonObject> safetyNetUsers = new LinkedHashMap<>();
	final Map<Integer, JsonObject> drugCycles = new LinkedHashMap<>();
	final List<JsonObject> texts = new ArrayList<>();
	int lastSafetyNetUserId;
	int lastDrugCycleId;
	// Meetings (virtual and in person), for VirtualMeetingsMethods.

	/** One meeting; status 0 not started, 1 live, 2 ended. */
	static final class Meeting {
		final int id;
		final int creatorId;
		String name = "", description = "", day = "", time = "", location = "", city = "";
		String type = "Actual", timeZone = "", tag = "";
		double lat, lon;
		int fellowshipId, groupId = 1, status, hostId;
		boolean closed;
		/** Members who joined (the creator among them), subscribers, and users the host removed. */
		final Set<Integer> joined = new LinkedHashSet<>(), subscribers = new LinkedHashSet<>(), removed = new LinkedHashSet<>();

		Meeting(int id, int creatorId) {
			this.id = id;
			this.creatorId = creatorId;
		}
	}

	final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
	private int lastMeetingId;

	Meeting addMeeting(int creatorId) {
		Meeting m = new Meeting(++lastMeetingId, creatorId);
		meetings.put(m.id, m);
		return m;
	}
	// Profiles and the More tab (ProfileMethods).
	/** Ids of the users whom each user has blocked, by the blocker's id. */
	final Map<Integer, Set<Integer>> blocked = new HashMap<>();
	// Meetings (area of the in-person meetings, MeetingMethods); their ids come from the same
	// counter as the virtual meetings', so a meeting id names one meeting.
	final List<stubserver.Meeting> meetingRecords = new ArrayList<>();
	private int lastPostId;
	private int lastCommentId;

	stubserver.Meeting addMeetingRecord(int creatorId) {
		stubserver.Meeting m = new stubserver.Meeting(++lastMeetingId, creatorId);
		meetingRecords.add(m);
		return m;
	}

	stubserver.Meeting meetingRecord(int id) {
		for (stubserver.Meeting m : meetingRecords) {
			if (m.id == id) return m;
		}
		return null;
	}

	int nextPostId() {
		return ++lastPostId;
	}

	int nextCommentId() {
		return ++lastCommentId;
	}

	/** Great-circle distance in kilometres between two coordinates. */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		return greatCircle(6371, lat1, lon1, lat2, lon2);
	}

	/** Great-circle distance in miles between two coordinates. */
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		return greatCircle(3958.8, lat1, lon1, lat2, lon2);
	}

	private static double greatCircle(double radius, double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * radius * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
