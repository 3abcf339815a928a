// Stand-in for the app's web service (see StubServer): the start and account methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the program's
 * start and of the account, with the banner list that the start downloads.
 * Replies come in the shapes that the app's parsers read: the login family (RegisterUser,
 * LoginUser, FaceBookSignIn, SaveAboutMe) and UploadUserPhoto and GetOtherUserDetails with a
 * ResponseDetails status, GetUserDetail with a single ErrString, the rest with a top-level
 * ErrCode and ErrString list.
 */
final class AccountMethods {
	private final Store store;

	private AccountMethods(Store store) {
		this.store = store;
	}

	static void register(Map<String, StubServer.Method> routes, Store store) {
		AccountMethods m = new AccountMethods(store);
		routes.put("RegisterUser", m::registerUser);
		routes.put("LoginUser", m::loginUser);
		routes.put("FaceBookSignIn", m::faceBookSignIn);
		routes.put("ForgetUserPassword", m::forgetUserPassword);
		routes.put("ResetUserPassword", m::resetUserPassword);
		routes.put("LogoutUser", m::logoutUser);
		routes.put("UpdateUserDeviceToken", m::updateUserDeviceToken);
		routes.put("GetUserActivityCount", m::getUserActivityCount);
		routes.put("GetSubsCriptionStatus", m::getSubsCriptionStatus);
		routes.put("SetUserOnlineStatus", m::setUserOnlineStatus);
		routes.put("SaveLocation", m::saveLocation);
		routes.put("GetAdminGroups", m::getAdminGroups);
		routes.put("GetUserDetail", m::getUserDetail);
		routes.put("UploadUserPhoto", m::uploadUserPhoto);
		routes.put("GetOtherUserDetails", m::getOtherUserDetails);
		routes.put("SaveAboutMe", m::saveAboutMe);
		routes.put("SaveTOC", m::saveTOC);
		routes.put("GetBannerList", m::getBanners);
	}

	/**
	 * The login reply: status, userDetails, userProfile, userRecovery, userFellowShip and
	 * FBFriendDetails (the registered users among friendFacebookIds, a comma list). The app reads
	 * the user records even from a failure, so a failure carries a blank user.
	 */
	private JsonObject account(User u, int code, String message, String friendFacebookIds) {
		JsonObject reply = Json.details(code, message);
		reply.addProperty("IsnewUser", false);
		reply.add("userDetails", u.details(null));
		reply.add("userProfile", u.profile.deepCopy());
		reply.add("userRecovery", u.recovery.deepCopy());
		reply.add("userFellowShip", store.fellowships(u));
		JsonArray friends = new JsonArray();
		Set<String> ids = new HashSet<>(Arrays.asList(friendFacebookIds.split("\\s*,\\s*")));
		for (User other : store.users.values()) {
			if (other != u && !other.facebookId.isEmpty() && ids.contains(other.facebookId)) friends.add(other.details(u));
		}
		reply.add("FBFriendDetails", friends);
		return reply;
	}

	private JsonObject failure(String message) {
		return account(new User(0, "", "", "", store.seed.get("searchRadius").getAsInt()), 1, message, "");
	}

	private void device(User u, Req r) {
		u.deviceId = r.s("DeviceID");
		u.deviceToken = r.s("DeviceToken");
		u.deviceType = r.s("DeviceType");
	}

	/** Keeps a Base64 photo as the user's picture; false when it is not Base64. */
	private boolean photo(User u, String base64, String fileName) {
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return false;
		}
		if (image.length == 0) return false;
		u.fullImageUrl = store.putFile("UserImg", fileName.isEmpty() ? "photo.jpg" : fileName, image);
		u.imageUrl = u.fullImageUrl;
		return true;
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	// Username, Email, Password, Birthday, DeviceID, DeviceToken, DeviceType, IsPaid, FacebookId,
	// FriendsId, recoveryBirthDay, Base64String, FileName, AppleId
	private JsonElement registerUser(Req r) {
		String name = r.s("Username").trim();
		String email = r.s("Email").trim();
		if (name.isEmpty() || email.isEmpty() || r.s("Password").isEmpty()) {
			return failure("Username, Email and Password are required");
		}
		if (store.userByName(name) != null) return failure("Username already exists");
		if (store.userByEmail(email) != null) return failure("Email already exists");
		String facebookId = r.s("FacebookId").trim();
		if (store.userByFacebookId(facebookId) != null) return failure("Facebook account already registered");
		User u = store.addUser(name, email, r.s("Password"));
		u.birthday = Json.date(r.s("Birthday"));
		u.facebookId = facebookId;
		u.recovery.addProperty("RecoveryBirthday", Json.date(r.s("recoveryBirthDay")));
		device(u, r);
		if (!r.s("Base64String").isEmpty()) photo(u, r.s("Base64String"), r.s("FileName"));
		return account(u, 0, "User registered successfully", r.s("FriendsId"));
	}

	// Username (or e-mail), Password, DeviceID, DeviceToken, DeviceType, IsPaid
	private JsonElement loginUser(Req r) {
		User u = store.userByName(r.s("Username"));
		if (u == null) u = store.userByEmail(r.s("Username"));
		if (u == null || !u.password.equals(r.s("Password"))) return failure("User not Exist");
		device(u, r);
		return account(u, 0, "Login successfully", "");
	}

	/**
	 * Username, Email, Password, Birthday, DeviceType, DeviceToken, DeviceID, IsPaid, FacebookId,
	 * FriendList. An unknown Facebook id whose e-mail belongs to an account without one is linked
	 * to it; otherwise it is a new user (ErrCode 1, IsnewUser true), who registers next.
	 */
	private JsonElement faceBookSignIn(Req r) {
		String facebookId = r.s("FacebookId").trim();
		User u = store.userByFacebookId(facebookId);
		if (u == null && !facebookId.isEmpty() && !r.s("Email").trim().isEmpty()) {
			u = store.userByEmail(r.s("Email"));
			if (u != null && u.facebookId.isEmpty()) u.facebookId = facebookId;
			else u = null;
		}
		if (u == null) {
			JsonObject reply = failure("User not Exist");
			reply.addProperty("IsnewUser", true);
			return reply;
		}
		device(u, r);
		return account(u, 0, "Login successfully", r.s("FriendList"));
	}

	// Username (may be empty), Email: the password is mailed (to the outbox) to that address.
	private JsonElement forgetUserPassword(Req r) {
		User u = store.userByEmail(r.s("Email"));
		String name = r.s("Username").trim();
		if (u == null || (!name.isEmpty() && !u.username.equalsIgnoreCase(name))) return Json.status(1, "User not Exist");
		store.outbox.add(Json.obj("To", u.email, "Subject", "Your password",
				"Body", "Username: " + u.username + "\nPassword: " + u.password));
		return Json.status(0, "Your password has been sent to your EmailID " + u.email);
	}

	// Username, Email, OldPassword, NewPassword
	private JsonElement resetUserPassword(Req r) {
		User u = store.userByName(r.s("Username"));
		if (u == null || !u.email.equalsIgnoreCase(r.s("Email").trim())) return Json.status(1, "User not Exist");
		if (!u.password.equals(r.s("OldPassword"))) return Json.status(1, "Old Password not match");
		if (r.s("NewPassword").isEmpty()) return Json.status(1, "New Password is required");
		u.password = r.s("NewPassword");
		return Json.status(0, "Password changed successfully");
	}

	// UserID
	private JsonElement logoutUser(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not exists");
		u.deviceToken = "";
		u.online = false;
		return Json.status(0, "Logout successfully");
	}

	// UserID, DeviceToken -> PostCount, AndroidVersion (the latest version; the app's own, so no
	// forced update) and FellowShip (the user's fellowships; empty sends the app to the profile)
	private JsonElement updateUserDeviceToken(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		u.deviceToken = r.s("DeviceToken");
		JsonObject reply = Json.status(0, "Device token updated");
		reply.addProperty("PostCount", u.postCount);
		reply.addProperty("AndroidVersion", store.seed.get("androidVersion").getAsString());
		reply.addProperty("FellowShip", store.fellowshipNames(u));
		return reply;
	}

	// UserID
	private JsonElement getUserActivityCount(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		JsonObject reply = Json.status(0, "");
		reply.addProperty("PostCount", u.postCount);
		reply.addProperty("FollowerCount", store.followerCount(u));
		reply.addProperty("FollowingCount", u.following.size());
		reply.addProperty("LeaderBoardScore", u.leaderBoardScore);
		return reply;
	}

	// userId. There is no billing here, so no user has bought anything.
	private JsonElement getSubsCriptionStatus(Req r) {
		if (user(r, "userId") == null) return Json.status(1, "User not Exist");
		JsonObject reply = Json.status(0, "");
		reply.addProperty("IsSpeakerTapesPurchased", false);
		reply.addProperty("IsRecoveryPurchased", false);
		return reply;
	}

	// UserID, Status (1 online, 0 away)
	private JsonElement setUserOnlineStatus(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		u.online = r.s("Status").trim().equals("1");
		return Json.status(0, "Status updated");
	}

	// UserID, Lati, Longi
	private JsonElement saveLocation(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.status(1, "User not Exist");
		double lat = r.d("Lati", Double.NaN);
		double lon = r.d("Longi", Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lon)) return Json.status(1, "Invalid location");
		u.lat = lat;
		u.lon = lon;
		u.located = true;
		return Json.status(0, "Location saved");
	}

	/** UserID, SearchKey (part of the name, or the group's code such as GSM2017), Page, Limit. */
	private JsonElement getAdminGroups(Req r) {
		int userId = r.i("UserID", 0);
		String key = r.s("SearchKey").trim().toLowerCase();
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.seedList("adminGroups")) {
			JsonObject g = e.getAsJsonObject();
			String name = g.get("GroupName").getAsString();
			if (!key.isEmpty() && !name.toLowerCase().contains(key) && !g.get("Code").getAsString().equalsIgnoreCase(key)) continue;
			Set<Integer> members = store.adminGroupMembers.getOrDefault(g.get("GroupID").getAsInt(), Set.of());
			found.add(Json.obj("GroupID", g.get("GroupID"), "GroupName", name, "GroupImage", g.get("GroupImage"),
					"IsAdminGroup", true, "IsJoined", members.contains(userId) ? 1 : 0,
					"TotalMember", members.size(), "UnreadMessageCount", 0));
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", found.size());
		reply.add("data", Store.page(found, r.i("Page", 1), r.i("Limit", 10)));
		return reply;
	}

	// userId (Retrofit GET): ErrString is one string here.
	private JsonElement getUserDetail(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.obj("ErrCode", 1, "ErrString", "User not Exist", "data", null);
		return Json.obj("ErrCode", 0, "ErrString", "",
				"data", Json.obj("UseId", u.id, "UserName", u.username, "UserImage", u.imageUrl));
	}

	// UserID, Base64String, Filename
	private JsonElement uploadUserPhoto(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		if (!photo(u, r.s("Base64String"), r.s("Filename"))) return Json.details(1, "Invalid image");
		JsonObject reply = Json.details(0, "Photo uploaded successfully");
		reply.addProperty("ImageUrl", u.imageUrl);
		reply.addProperty("FullImageUrl", u.fullImageUrl);
		return reply;
	}

	/** LocalUserID (the viewer), UserID: one flat record of the user, with the viewer's Follow. */
	private JsonElement getOtherUserDetails(Req r) {
		User u = user(r, "UserID");
		if (u == null) return Json.details(1, "User not Exist");
		User viewer = user(r, "LocalUserID");
		JsonObject reply = Json.details(0, "");
		for (Map.Entry<String, JsonElement> e : u.details(viewer).entrySet()) reply.add(e.getKey(), e.getValue());
		for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) reply.add(e.getKey(), e.getValue());
		for (Map.Entry<String, JsonElement> e : u.recovery.entrySet()) reply.add(e.getKey(), e.getValue());
		reply.addProperty("Follow", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
		reply.addProperty("Fellowship", store.fellowshipNames(u));
		reply.addProperty("FollowerCount", store.followerCount(u));
		reply.addProperty("FollowingCount", u.following.size());
		reply.addProperty("PostCount", u.postCount);
		reply.addProperty("LeaderBoardScore", u.leaderBoardScore);
		return reply;
	}

	/**
	 * UserID, RealName, DisplayRealname, RecoveryBirthDay, DisplayRecovery, FellowShipIds,
	 * DisplayFellowShip, About, DisplayAbout, DisplayWillingToHelp, DisplaySafetyNet,
	 * SaftyNetContactNo (and Gender). Only the fields sent change. The Display* flags are the
	 * *Public values; DisplayWillingToHelp is HelpLocateMeetings and DisplaySafetyNet
	 * HelpSafetyNet, as EditProfileFragment reads them back.
	 */
	private JsonElement saveAboutMe(Req r) {
		User u = user(r, "UserID");
		if (u == null) return failure("User not Exist");
		copy(r, "RealName", u.profile, "RealName", false);
		copy(r, "DisplayRealname", u.profile, "RealNamePublic", true);
		copy(r, "About", u.profile, "About", false);
		copy(r, "DisplayAbout", u.profile, "AboutPublic", true);
		copy(r, "Gender", u.profile, "Gender", true);
		copy(r, "DisplayRecovery", u.recovery, "RecoveryBirthdayPublic", true);
		copy(r, "DisplayFellowShip", u.recovery, "FellowShipPublic", true);
		copy(r, "DisplayWillingToHelp", u.recovery, "HelpLocateMeetings", true);
		copy(r, "DisplaySafetyNet", u.recovery, "HelpSafetyNet", true);
		copy(r, "SaftyNetContactNo", u.recovery, "SaftyNetContactNo", false);
		String recoveryBirthday = Json.date(r.s("RecoveryBirthDay"));
		if (!recoveryBirthday.isEmpty()) u.recovery.addProperty("RecoveryBirthday", recoveryBirthday);
		if (r.params.containsKey("FellowShipIds")) {
			u.fellowshipIds.clear();
			for (JsonElement f : store.seedList("fellowships")) {
				int id = f.getAsJsonObject().get("FellowshipID").getAsInt();
				if (Arrays.asList(r.s("FellowShipIds").split("\\s*,\\s*")).contains(String.valueOf(id))) u.fellowshipIds.add(id);
			}
		}
		return account(u, 0, "Profile updated successfully", "");
	}

	/** Copies a sent field into a record, as text or (when it is a number) as an int. */
	private static void copy(Req r, String field, JsonObject record, String key, boolean number) {
		if (!r.params.containsKey(field)) return;
		if (!number) {
			record.addProperty(key, r.s(field));
		} else if (r.i(field, Integer.MIN_VALUE) != Integer.MIN_VALUE) {
			record.addProperty(key, r.i(field, 0));
		}
	}

	// userId: the safety-net terms are accepted.
	private JsonElement saveTOC(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		u.recovery.addProperty("isTOCAccepted", 1);
		JsonObject reply = Json.status(0, "Terms accepted");
		reply.addProperty("DrugCycleId", u.drugCycleId);
		reply.addProperty("OTP", u.otp);
		reply.addProperty("SafetyNetUserId", u.safetyNetUserId);
		reply.addProperty("ScoreValue", u.leaderBoardScore);
		reply.add("TimezoneList", store.seed.has("timeZones") ? store.seedList("timeZones") : new JsonArray());
		return reply;
	}

	/** The banners that the start downloads: data [{BannerID, ImageUrl, Link}], TotalCount. */
	private JsonElement getBanners(Req r) {
		JsonArray data = new JsonArray();
		for (JsonElement e : store.seedList("banners")) {
			JsonObject b = e.getAsJsonObject();
			data.add(Json.obj("BannerID", b.get("BannerID"), "ImageUrl", Store.FILE_HOST + "/Media/" + b.get("Image").getAsString(),
					"Link", b.get("Link")));
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", data.size());
		reply.add("data", data);
		return reply;
	}
}
