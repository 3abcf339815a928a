// Stand-in for the app's web service (see StubServer): one account in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): one account, held in memory.
 * The display fields of the profile and recovery records are kept as the JSON objects the app
 * reads (userProfile and userRecovery of the login reply); the rest are plain fields that the
 * methods of every area read and change.
 */
final class User {
	final int id;
	String username;
	String email;
	String password;
	String birthday = "";
	int birthdayPublic = 1;
	String facebookId = "";
	String deviceId = "";
	String deviceToken = "";
	String deviceType = "";
	String imageUrl = "";
	String fullImageUrl = "";
	/** The latest post: its text, image and time (a Json.STAMP), kept by the area that posts. */
	String latestFeed = "";
	String feedImageUrl = "";
	String feedTime = "";
	int searchRadius;
	int postCount;
	int leaderBoardScore;
	int drugCycleId;
	int otp;
	int safetyNetUserId;
	boolean online;
	boolean located;
	double lat;
	double lon;
	final List<Integer> fellowshipIds = new ArrayList<>();
	/** Ids of the users this one follows. */
	final Set<Integer> following = new LinkedHashSet<>();
	final JsonObject profile;
	final JsonObject recovery;

	User(int id, String username, String email, String password, int searchRadius) {
		this.id = id;
		this.username = username;
		this.email = email;
		this.password = password;
		this.searchRadius = searchRadius;
		profile = Json.obj("UserID", id, "RealName", "", "RealNamePublic", 1, "About", "", "AboutPublic", 1,
				"AgePublic", 1, "City", "", "CityPublic", 1, "State", "", "StatePublic", 1, "Country", "",
				"CountryPublic", 1, "CountryShort", "", "Education", "", "EducationPublic", 1, "Gender", 0,
				"GenderPublic", 1, "Likes", "", "LikesPublic", 1, "PostalCode", "", "PostalCodePublic", 1,
				"Status", "", "SubDivision", "", "SubDivisionPublic", 1);
		recovery = Json.obj("UserID", id, "RecoveryBirthday", "", "RecoveryBirthdayPublic", 1,
				"FellowShipPublic", 1, "HelpLocateMeetings", 0, "HelpSafetyNet", 0, "HomeGroup", "",
				"HomeGroupCity", "", "HomeGroupPublic", 1, "HomeGroupCityPublic", 1, "IsSponsor", 0,
				"TreatmentCenter", "", "TreatmentCenterPublic", 1, "isTOCAccepted", 0, "SaftyNetContactNo", "");
	}

	/**
	 * The userDetails record of the login reply, also the entry of FBFriendDetails. IsFollow says
	 * whether viewer follows this user (0 without a viewer). Nobody has paid: there is no billing.
	 */
	JsonObject details(User viewer) {
		return Json.obj("UserID", id, "Username", username, "Email", email, "Birthday", birthday,
				"BirthdayPublic", birthdayPublic, "ImageUrl", imageUrl, "FullImageUrl", fullImageUrl,
				"FeedImageUrl", feedImageUrl, "FeedTime", feedTime, "LatestFeed", latestFeed,
				"IsFollow", viewer != null && viewer.following.contains(id) ? 1 : 0, "IsPaid", 0,
				"IsRecoveryPurchased", false, "IsSpeakerTapesPurchased", false,
				"ProfileUpdate", fellowshipIds.isEmpty() ? 0 : 1, "SearchRadious", searchRadius);
	}

	String recoveryBirthday() {
		return recovery.get("RecoveryBirthday").getAsString();
	}
}
