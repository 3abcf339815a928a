// Stand-in for the app's web service (see StubServer): the profile and More-tab methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the profiles
 * (the user's own, its editor, another user's) and of the More tab's rows. Users' posts, likes
 * and blocks live in Store; the programs list, which the app only reads, comes from
 * seed-profile.json. GetFeed, AddFeed, DeleteUserFeed and the fellowship list answer with a
 * ResponseDetails status, the rest with a top-level ErrCode and ErrString list; follow and like
 * use ErrCode 0 for "now on" and 2 for "now off".
 */
final class ProfileMethods {
	private final Store store;
	private final JsonObject seed;
	private final Random random = new Random();

	private ProfileMethods(Store store) throws java.io.IOException {
		this.store = store;
		seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-profile.json"), StandardCharsets.UTF_8),
				JsonObject.class);
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws java.io.IOException {
		ProfileMethods m = new ProfileMethods(store);
		routes.put("GetFeed", m::getFeed);
		routes.put("AddFeed", m::addFeed);
		routes.put("DeleteUserFeed", m::deleteUserFeed);
		routes.put("LikeOnFeed", m::likeOnFeed);
		routes.put("GetFeedLikeList", m::getFeedLikeList);
		routes.put("FollowUnfollow", m::followUnfollow);
		routes.put("BlockUnblockUser", m::blockUnblockUser);
		routes.put("BlockedUserList", m::blockedUserList);
		routes.put("SetSearchRadious", m::setSearchRadious);
		routes.put("ContactUs", m::contactUs);
		routes.put("ReportUser", m::reportUser);
		routes.put("GetPrograms", m::getPrograms);
		routes.put("GetFellowship", m::getFellowship);
		routes.put("SendOTPToAppUser", m::sendOTPToAppUser);
		routes.put("VerifyOTP", m::verifyOTP);
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	private JsonObject post(int feedId) {
		for (JsonObject f : store.feeds) {
			if (f.get("FeedID").getAsInt() == feedId) return f;
		}
		return null;
	}

	/** The user's posts, newest first, as GetFeed lists them; IsLike says whether viewer likes each. */
	private List<JsonObject> posts(User u, User viewer) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : store.feeds) {
			if (f.get("UserID").getAsInt() != u.id) continue;
			JsonObject p = f.deepCopy();
			Set<Integer> likes = store.feedLikes.getOrDefault(p.get("FeedID").getAsInt(), Set.of());
			p.addProperty("IsLike", viewer != null && likes.contains(viewer.id));
			p.addProperty("Likes", likes.size());
			out.add(0, p);
		}
		return out;
	}

	/** A page of the user's posts with FeedCount, in a ResponseDetails reply. */
	private JsonObject feedPage(User u, int page, int limit) {
		List<JsonObject> all = posts(u, u);
		JsonObject reply = Json.details(0, "");
		reply.addProperty("FeedCount", all.size());
		reply.add("userFeed", Store.page(all, page, limit));
		return reply;
	}

	/** The latest post's fields of the user record, after a post is added or deleted. */
	private void latest(User u) {
		List<JsonObject> all = posts(u, null);
		u.postCount = all.size();
		JsonObject last = all.isEmpty() ? null : all.get(0);
		u.latestFeed = last == null ? "" : last.get("FeedText").getAsString();
		u.feedImageUrl = last == null ? "" : last.get("ImageURL").getAsString();
		u.feedTime = last == null ? "" : last.get("TimeStamp").getAsString();
	}

	// UserID (whose posts), Page, Limit
	private JsonElement getFeed(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		return feedPage(u, r.i("Page", 1), r.i("Limit", 10));
	}

	// UserID, Feed, Filename, IsImage (1 with a Base64String photo)
	private JsonElement addFeed(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		String image = "";
		if (r.s("IsImage").trim().equals("1")) {
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(r.s("Base64String"));
			} catch (IllegalArgumentException e) {
				return Json.details(1, "Invalid image");
			}
			image = store.putFile("FeedImg", r.s("Filename").isEmpty() ? "post.jpg" : r.s("Filename"), data);
		} else if (r.s("Feed").trim().isEmpty()) {
			return Json.details(1, "Feed is required");
		}
		store.feeds.add(Json.obj("FeedID", ++store.lastFeedId, "UserID", u.id, "FeedText", r.s("Feed"),
				"ImageURL", image, "FullImageUrl", image,
				"TimeStamp", Json.format(System.currentTimeMillis(), Json.STAMP), "comments", 0));
		latest(u);
		return Json.details(0, "Feed added successfully");
	}

	/**
	 * UserID (the owner), FeedID, Page, Limit (the page the app shows): the post goes, and the
	 * reply lists the entry that now ends that page (if any) with the new FeedCount.
	 */
	private JsonElement deleteUserFeed(Req r) {
		User u = user(r, "UserID");
		JsonObject post = post(r.i("FeedID", -1));
		if (u == null || post == null || post.get("UserID").getAsInt() != u.id) return Json.details(1, "Feed not found");
		store.feeds.remove(post);
		store.feedLikes.remove(post.get("FeedID").getAsInt());
		latest(u);
		int limit = r.i("Limit", 10);
		int end = Math.max(1, r.i("Page", 1)) * limit;
		JsonObject reply = feedPage(u, 1, 0);
		List<JsonObject> all = posts(u, u);
		JsonArray next = new JsonArray();
		if (all.size() >= end) next.add(all.get(end - 1));
		reply.add("userFeed", next);
		reply.get("ResponseDetails").getAsJsonObject().add("ErrString", Json.strings("Feed deleted successfully"));
		return reply;
	}

	// UserID, FeedID: a like, or the like taken back.
	private JsonElement likeOnFeed(Req r) {
		User u = user(r, "UserID");
		JsonObject post = post(r.i("FeedID", -1));
		if (u == null || post == null) return Json.status(1, "No Operation Performed");
		Set<Integer> likes = store.feedLikes.computeIfAbsent(post.get("FeedID").getAsInt(), k -> new HashSet<>());
		if (likes.remove(u.id)) return Json.status(2, "Unliked");
		likes.add(u.id);
		return Json.status(0, "Liked");
	}

	// FeedId, Page, Limit: who likes the post.
	private JsonElement getFeedLikeList(Req r) {
		List<JsonObject> likers = new ArrayList<>();
		for (int id : store.feedLikes.getOrDefault(r.i("FeedId", -1), Set.of())) {
			User u = store.user(id);
			if (u != null) likers.add(u.details(null));
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", likers.size());
		reply.add("data", Store.page(likers, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	// FollowerID (the one followed), UserID (who follows): follows, or stops following.
	private JsonElement followUnfollow(Req r) {
		User u = user(r, "UserID");
		User other = user(r, "FollowerID");
		if (u == null || other == null || u == other) return Json.status(1, "User not exists");
		if (u.following.remove(other.id)) return Json.status(2, "Unfollowed");
		u.following.add(other.id);
		return Json.status(0, "Followed");
	}

	// UserID, MemberID, IsBlock (1 blocks, 0 unblocks); blocking also ends the follows both ways.
	private JsonElement blockUnblockUser(Req r) {
		User u = user(r, "UserID");
		User other = user(r, "MemberID");
		if (u == null || other == null || u == other) return Json.status(1, "User not exists");
		Set<Integer> blocked = store.blocked.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>());
		if (r.s("IsBlock").trim().equals("1")) {
			blocked.add(other.id);
			u.following.remove(other.id);
			other.following.remove(u.id);
			return Json.status(0, other.username + " has been blocked successfully");
		}
		if (!blocked.remove(other.id)) return Json.status(1, other.username + " is not blocked");
		return Json.status(0, other.username + " has been unblocked successfully");
	}

	// UserID, Page, Limit
	private JsonElement blockedUserList(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not exists");
		List<JsonObject> rows = new ArrayList<>();
		for (int id : store.blocked.getOrDefault(u.id, Set.of())) {
			User b = store.user(id);
			rows.add(Json.obj("UserID", b.id, "Username", b.username, "UserImage", b.imageUrl, "UserFullImage", b.fullImageUrl));
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", rows.size());
		reply.add("data", Store.page(rows, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	// UserID, Radious (miles, 0 and up)
	private JsonElement setSearchRadious(Req r) {
		User u = user(r, "UserID");
		int radius = r.i("Radious", -1);
		if (u == null) return Json.status(1, "User not exists");
		if (radius < 0) return Json.status(1, "Invalid range");
		u.searchRadius = radius;
		return Json.status(0, "Range updated successfully");
	}

	// UserID, Message: mailed to the support address (to the outbox).
	private JsonElement contactUs(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not exists");
		if (r.s("Message").trim().isEmpty()) return Json.status(1, "Message is required");
		store.outbox.add(Json.obj("To", seed.get("supportEmail").getAsString(), "Subject", "Contact from " + u.username,
				"Body", r.s("Message")));
		return Json.status(0, "Message sent successfully");
	}

	// ReportingUserID, Report, ReportedUserID: mailed to the support address (to the outbox).
	private JsonElement reportUser(Req r) {
		User u = user(r, "ReportingUserID");
		User reported = user(r, "ReportedUserID");
		if (u == null || reported == null) return Json.status(1, "User not exists");
		if (r.s("Report").trim().isEmpty()) return Json.status(1, "Report is required");
		store.outbox.add(Json.obj("To", seed.get("supportEmail").getAsString(),
				"Subject", u.username + " reports " + reported.username, "Body", r.s("Report")));
		return Json.status(0, "Report sent successfully");
	}

	// Page, Limit
	private JsonElement getPrograms(Req r) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("programs")) all.add(e.getAsJsonObject());
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", all.size());
		reply.add("data", Store.page(all, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	// Page, Limit: the fellowships a user can pick.
	private JsonElement getFellowship(Req r) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : store.seedList("fellowships")) all.add(e.getAsJsonObject());
		JsonObject reply = Json.details(0, "");
		reply.addProperty("TotalCount", all.size());
		reply.add("userFellowShip", Store.page(all, r.i("Page", 1), r.i("Limit", 100)));
		return reply;
	}

	/**
	 * contact (the phone, with its dial code), UserId: a four-digit code is sent to the phone (to
	 * the outbox; there is no SMS here). SaftyNetUserId names the pending number.
	 */
	private JsonElement sendOTPToAppUser(Req r) {
		User u = user(r, "UserId");
		String contact = r.s("contact").trim();
		if (u == null) return Json.obj("ErrCode", 1, "ErrString", Json.strings("User not exists"), "SaftyNetUserId", "0");
		if (!contact.matches("\\+?[0-9]{10,15}")) {
			return Json.obj("ErrCode", 1, "ErrString", Json.strings("Invalid phone number"), "SaftyNetUserId", "0");
		}
		u.otp = 1000 + random.nextInt(9000);
		u.safetyNetUserId = u.id;
		store.pendingContacts.put(u.id, contact);
		store.outbox.add(Json.obj("To", contact, "Subject", "Better verification code", "Body", String.valueOf(u.otp)));
		return Json.obj("ErrCode", 0, "ErrString", Json.strings("OTP sent successfully"), "SaftyNetUserId", String.valueOf(u.safetyNetUserId));
	}

	// UserId, OTP, SaftyNetUserId: the number is the user's safety-net contact once the code matches.
	private JsonElement verifyOTP(Req r) {
		User u = user(r, "UserId");
		if (u == null) return Json.status(1, "User not exists");
		if (!store.pendingContacts.containsKey(u.id) || r.i("SaftyNetUserId", -1) != u.safetyNetUserId || r.i("OTP", -1) != u.otp) {
			return Json.status(1, "Invalid OTP");
		}
		u.recovery.addProperty("SaftyNetContactNo", store.pendingContacts.remove(u.id));
		u.recovery.addProperty("HelpSafetyNet", 1);
		return Json.status(0, "OTP Verified successfully.");
	}
}
