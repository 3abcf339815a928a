// Stand-in for the app's web service (see StubServer): the safety-net methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in for the app's web service (see StubServer): the safety net. A user's contact
 * gets a four-digit code by text message and is verified only by that code; a check-in run (a drug
 * cycle) records its location, the contact asked and each start, extend, stop and alert event, and
 * each is texted to that contact. There is no SMS gateway: texts go to Store.texts, which the
 * stand-in-only method GetSafetyNetTexts lists.
 *
 * <p>Safety-net records ({@code Store.safetyNetUsers}) are of three kinds: "contact" (added with
 * AddSaftyNetUser, listed by GetAllSaftynetUsers), "volunteer" (another user who offers to help,
 * made once per user and volunteer by GetAppUserForSaftyNet, so that a volunteer can be asked like
 * a contact) and "self" (the user's own number, sent a code by SendOTPToAppUser). Replies carry a
 * top-level ErrCode and ErrString list; the record fields are those of SafetyNetUserBean.
 */
final class SafetyNetMethods {
	private static final String PENDING = "Pending";
	/** The app turns a status containing "verified" into its delete label. */
	private static final String VERIFIED = "verified";

	private final Store store;
	private final Random random = new SecureRandom();

	private SafetyNetMethods(Store store) {
		this.store = store;
	}

	static void register(Map<String, StubServer.Method> routes, Store store) {
		SafetyNetMethods m = new SafetyNetMethods(store);
		routes.put("UpdateUserContact", m::updateUserContact);
		routes.put("AddSaftyNetUser", m::addSaftyNetUser);
		routes.put("SendOTPToAppUser", m::sendOTPToAppUser);
		routes.put("VerifyOTP", m::verifyOTP);
		routes.put("GetAllSaftynetUsers", m::getAllSaftynetUsers);
		routes.put("DeleteSaftynet", m::deleteSaftynet);
		routes.put("GetAppUserForSaftyNet", m::getAppUserForSaftyNet);
		routes.put("AddUserDrugCycle", m::addUserDrugCycle);
		routes.put("UpdateUserDrugcycle", m::updateUserDrugcycle);
		routes.put("UpdateDrugDetails", m::updateDrugDetails);
		routes.put("GetSafetyNetTexts", m::getSafetyNetTexts);
	}

	private User user(Req r, String field) {
		return store.user(r.i(field, -1));
	}

	private static String now() {
		return Json.format(System.currentTimeMillis(), Json.STAMP);
	}

	/** A number as the app sends it: "+", the dialling code and the number; null without digits. */
	private static String number(String contact) {
		String digits = contact.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? null : "+" + digits;
	}

	private void text(String to, String body, JsonObject extra) {
		JsonObject t = Json.obj("To", to, "Body", body, "SentOn", now());
		if (extra != null) {
			for (Map.Entry<String, JsonElement> e : extra.entrySet()) t.add(e.getKey(), e.getValue());
		}
		store.texts.add(t);
	}

	/** A new code for a record, texted to its number. */
	private void sendCode(JsonObject record, User u) {
		String otp = String.format("%04d", random.nextInt(10000));
		record.addProperty("OTP", otp);
		text(record.get("SaftyNetContact").getAsString(),
				u.username + " added this number to a Unity safety net. Your code is " + otp, null);
	}

	private JsonObject newRecord(User u, String kind, String name, String contact) {
		JsonObject record = Json.obj("SaftyNetUserId", ++store.lastSafetyNetUserId, "UserId", u.id, "Kind", kind,
				"SaftyNetUserName", name, "SaftyNetContact", contact, "ActivationStatus", PENDING, "AddedOn", now(),
				"ActivatedOn", "", "OTP", "");
		store.safetyNetUsers.put(store.lastSafetyNetUserId, record);
		return record;
	}

	/** The user's record of that kind and number, or null. */
	private JsonObject record(User u, String kind, String contact) {
		for (JsonObject s : store.safetyNetUsers.values()) {
			if (s.get("UserId").getAsInt() == u.id && s.get("Kind").getAsString().equals(kind)
					&& s.get("SaftyNetContact").getAsString().equals(contact)) return s;
		}
		return null;
	}

	/** The user's record with the id sent in field, or null. */
	private JsonObject record(User u, Req r, String field) {
		JsonObject s = store.safetyNetUsers.get(r.i(field, -1));
		return s != null && s.get("UserId").getAsInt() == u.id ? s : null;
	}

	private static boolean verified(JsonObject record) {
		return record.get("ActivationStatus").getAsString().equals(VERIFIED);
	}

	// userId, ContactNo: the user's own number.
	private JsonElement updateUserContact(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		String contact = number(r.s("ContactNo"));
		if (contact == null) return Json.status(1, "Contact number is required");
		u.recovery.addProperty("SaftyNetContactNo", contact);
		return Json.status(0, "Contact updated successfully");
	}

	/**
	 * name, contact, UserId -> OTP, SaftyNetUserId. A number already in the user's safety net gets
	 * a new code on its record unless it is verified.
	 */
	private JsonElement addSaftyNetUser(Req r) {
		User u = user(r, "UserId");
		if (u == null) return Json.status(1, "User not Exist");
		String name = r.s("name").trim();
		String contact = number(r.s("contact"));
		if (name.isEmpty() || contact == null) return Json.status(1, "Name and contact number are required");
		JsonObject record = record(u, "contact", contact);
		if (record != null && verified(record)) return Json.status(1, "This number is already verified in your safety net");
		if (record == null) record = newRecord(u, "contact", name, contact);
		record.addProperty("SaftyNetUserName", name);
		sendCode(record, u);
		JsonObject reply = Json.status(0, "A code has been sent to " + contact);
		reply.addProperty("OTP", record.get("OTP").getAsString());
		reply.addProperty("SaftyNetUserId", record.get("SaftyNetUserId").getAsInt());
		return reply;
	}

	// contact, UserId -> SaftyNetUserId: a code to the user's own number, offered as a volunteer's.
	private JsonElement sendOTPToAppUser(Req r) {
		User u = user(r, "UserId");
		if (u == null) return Json.obj("SaftyNetUserId", "0", "ErrCode", 1, "ErrString", Json.strings("User not Exist"));
		String contact = number(r.s("contact"));
		if (contact == null) return Json.obj("SaftyNetUserId", "0", "ErrCode", 1, "ErrString", Json.strings("Contact number is required"));
		JsonObject record = record(u, "self", contact);
		if (record == null) record = newRecord(u, "self", u.username, contact);
		sendCode(record, u);
		JsonObject reply = Json.status(0, "OTP sent successfully.");
		reply.addProperty("SaftyNetUserId", record.get("SaftyNetUserId").getAsInt());
		return reply;
	}

	/**
	 * UserId, OTP, SaftyNetUserId: verifies the record when the code is its latest one. A verified
	 * own number becomes the user's safety-net number. The app's profile screen matches the text
	 * "OTP Verified successfully.".
	 */
	private JsonElement verifyOTP(Req r) {
		User u = user(r, "UserId");
		if (u == null) return Json.status(1, "User not Exist");
		JsonObject record = record(u, r, "SaftyNetUserId");
		if (record == null) return Json.status(1, "Safety net contact not found");
		String otp = record.get("OTP").getAsString();
		if (otp.isEmpty() || !otp.equals(r.s("OTP").trim())) return Json.status(1, "Invalid OTP");
		record.addProperty("OTP", "");
		record.addProperty("ActivationStatus", VERIFIED);
		record.addProperty("ActivatedOn", now());
		if (record.get("Kind").getAsString().equals("self")) {
			u.recovery.addProperty("SaftyNetContactNo", record.get("SaftyNetContact").getAsString());
		}
		return Json.status(0, "OTP Verified successfully.");
	}

	private static JsonObject datum(JsonObject record) {
		return Json.obj("ActivatedOn", record.get("ActivatedOn"), "ActivationStatus", record.get("ActivationStatus"),
				"AddedOn", record.get("AddedOn"), "GeneratedOTP", "", "SaftyNetContact", record.get("SaftyNetContact"),
				"SaftyNetUserId", record.get("SaftyNetUserId"), "SaftyNetUserName", record.get("SaftyNetUserName"));
	}

	// UserId, type ("0" all the user's contacts, "1" the verified ones) -> data, suggestdata
	private JsonElement getAllSaftynetUsers(Req r) {
		User u = user(r, "UserId");
		JsonObject reply = u == null ? Json.status(1, "User not Exist") : Json.status(0, "");
		JsonArray data = new JsonArray();
		boolean verifiedOnly = r.s("type").trim().equals("1");
		for (JsonObject s : store.safetyNetUsers.values()) {
			if (u != null && s.get("UserId").getAsInt() == u.id && s.get("Kind").getAsString().equals("contact")
					&& (!verifiedOnly || verified(s))) data.add(datum(s));
		}
		reply.add("data", data);
		reply.add("suggestdata", new JsonArray());
		return reply;
	}

	// UserId, SaftyNetUserId
	private JsonElement deleteSaftynet(Req r) {
		User u = user(r, "UserId");
		if (u == null) return Json.status(1, "User not Exist");
		JsonObject record = record(u, r, "SaftyNetUserId");
		if (record == null || !record.get("Kind").getAsString().equals("contact")) return Json.status(1, "Safety net contact not found");
		store.safetyNetUsers.remove(record.get("SaftyNetUserId").getAsInt());
		return Json.status(0, "Contact deleted successfully");
	}

	/**
	 * UserId -> suggestdata: the other users who offer to help (HelpSafetyNet 1 with a number),
	 * each with a volunteer record of this user, so that it can be asked like a contact.
	 */
	private JsonElement getAppUserForSaftyNet(Req r) {
		User u = user(r, "UserId");
		JsonObject reply = u == null ? Json.status(1, "User not Exist") : Json.status(0, "");
		JsonArray suggest = new JsonArray();
		for (User v : store.users.values()) {
			if (u == null || v == u || v.recovery.get("HelpSafetyNet").getAsInt() != 1) continue;
			String contact = v.recovery.get("SaftyNetContactNo").getAsString();
			if (contact.isEmpty()) continue;
			JsonObject record = record(u, "volunteer", contact);
			if (record == null) {
				record = newRecord(u, "volunteer", v.username, contact);
				record.addProperty("ActivationStatus", VERIFIED);
			}
			suggest.add(Json.obj("Contact", contact, "RealName", v.profile.get("RealName"),
					"SaftyNetUserId", record.get("SaftyNetUserId"), "UserId", v.id, "UserImage", v.imageUrl,
					"UserName", v.username));
		}
		reply.add("data", new JsonArray());
		reply.add("suggestdata", suggest);
		return reply;
	}

	// userId, userlat, userlong, apartment, street, zip, city, OtherInfo -> DrugCycleId
	private JsonElement addUserDrugCycle(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		if (Double.isNaN(r.d("userlat", Double.NaN)) || Double.isNaN(r.d("userlong", Double.NaN))) {
			return Json.status(1, "Location is required");
		}
		int id = ++store.lastDrugCycleId;
		store.drugCycles.put(id, Json.obj("DrugCycleId", id, "UserId", u.id, "Lat", r.d("userlat", 0), "Lng", r.d("userlong", 0),
				"Apartment", r.s("apartment"), "Street", r.s("street"), "Zip", r.s("zip"), "City", r.s("city"),
				"OtherInfo", r.s("OtherInfo"), "AddedOn", now(), "SaftyNetUserId", 0, "Events", new JsonArray()));
		u.drugCycleId = id;
		JsonObject reply = Json.status(0, "Drug cycle added");
		reply.addProperty("DrugCycleId", id);
		return reply;
	}

	/** The user's cycle with the id sent in cycleId, or null. */
	private JsonObject cycle(User u, Req r) {
		JsonObject c = store.drugCycles.get(r.i("cycleId", -1));
		return c != null && c.get("UserId").getAsInt() == u.id ? c : null;
	}

	private void event(JsonObject cycle, String type, String extendedTime, String message) {
		cycle.getAsJsonArray("Events").add(Json.obj("Type", type, "Extendedtime", extendedTime, "Message", message, "On", now()));
		JsonObject contact = store.safetyNetUsers.get(cycle.get("SaftyNetUserId").getAsInt());
		if (contact != null) {
			text(contact.get("SaftyNetContact").getAsString(), message,
					Json.obj("DrugCycleId", cycle.get("DrugCycleId"), "Type", type));
		}
	}

	// cycleId, userId, saftyNetUserId: the verified contact (or volunteer) asked to stand by.
	private JsonElement updateUserDrugcycle(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		JsonObject cycle = cycle(u, r);
		if (cycle == null) return Json.status(1, "Drug cycle not found");
		JsonObject contact = record(u, r, "saftyNetUserId");
		if (contact == null || contact.get("Kind").getAsString().equals("self")) return Json.status(1, "Safety net contact not found");
		if (!verified(contact)) return Json.status(1, "This contact has not verified the code yet");
		cycle.addProperty("SaftyNetUserId", contact.get("SaftyNetUserId").getAsInt());
		String place = String.join(", ", cycle.get("Street").getAsString(), cycle.get("City").getAsString()).replaceAll("^, |, $", "");
		event(cycle, "request", "0", u.username + " asks whether you are available near " + place + ". Reply to confirm.");
		return Json.status(0, "Request sent");
	}

	/** userId, cycleId, type (start, extend, stop or alert), Extendedtime ("0", "2" or "3"), message. */
	private JsonElement updateDrugDetails(Req r) {
		User u = user(r, "userId");
		if (u == null) return Json.status(1, "User not Exist");
		JsonObject cycle = cycle(u, r);
		if (cycle == null) return Json.status(1, "Drug cycle not found");
		String type = r.s("type").trim().toLowerCase();
		String extended = r.s("Extendedtime").trim();
		if (!type.matches("start|extend|stop|alert")) return Json.status(1, "Unknown type");
		if (type.equals("extend") ? !extended.matches("[23]") : !extended.equals("0")) return Json.status(1, "Invalid extended time");
		event(cycle, type, extended, r.s("message"));
		return Json.status(0, "Updated successfully");
	}

	/** Stand-in only, no app code calls it: the texts sent to a number (To), oldest first. */
	private JsonElement getSafetyNetTexts(Req r) {
		String to = number(r.s("To"));
		JsonArray data = new JsonArray();
		for (JsonObject t : store.texts) {
			if (t.get("To").getAsString().equals(to)) data.add(t.deepCopy());
		}
		JsonObject reply = Json.status(0, "");
		reply.add("data", data);
		return reply;
	}
}
