// Stand-in for the app's web service (see StubServer): the profile and More-tab methods.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the profiles
 * (blocks, search range, contact us, reports, programs) that no other area serves; the feed,
 * likes, follows and fellowships are SocialMethods', the safety-net phone check SafetyNetMethods'.
 * Blocks live in Store; the programs list, which the app only reads, comes from seed-profile.json.
 * Replies carry a top-level ErrCode and ErrString list.
 */
final class ProfileMethods {
	private final Store store;
	private final JsonObject seed;

	private ProfileMethods(Store store) throws java.io.IOException {
		this.store = store;
		seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-profile.json"), StandardCharsets.UTF_8),
				JsonObject.class);
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws java.io.IOException {
		ProfileMethods m = new ProfileMethods(store);
		routes.put("BlockUnblockUser", m::blockUnblockUser);
		routes.put("BlockedUserList", m::blockedUserList);
		routes.put("SetSearchRadious", m::setSearchRadious);
		routes.put("ContactUs", m::contactUs);
		routes.put("ReportUser", m::reportUser);
		routes.put("GetPrograms", m::getPrograms);
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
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

}
