// Stand-in for the app's web service (see StubServer): the recovery tools' methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's web service (see StubServer): the methods of the recovery
 * tools. The recovery plan questionnaire (GetLeaderBoardQuestions,
 * SaveLeaderBoardQuestions) scores the ratings of the answers given, and that score is the user's
 * leader board score (GetFollowerListWithScore); it can be taken again only after its interval.
 * GetCelibrationDetails lists the users whose recovery anniversary falls near today, and
 * GetOnlineCoaching mails a coaching request. The questions, answers and settings are seed data
 * in seed-recovery.json beside the server. Replies come in the shapes the app reads: Retrofit
 * beans for the questionnaire and the leader board (the leader board with a ResponseDetails
 * status), a top-level ErrCode and ErrString list for the rest.
 */
final class RecoveryMethods {
	private static final DateTimeFormatter FEED_TIME = DateTimeFormatter.ofPattern("MM-dd-yyyy hh:mm:ss a", Locale.US);
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern(Json.STAMP, Locale.US);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);

	private final Store store;
	private final JsonObject seed;
	/** When each user last sent the questionnaire (epoch milliseconds), by user id. */
	private final Map<Integer, Long> assessedAt = new HashMap<>();

	private RecoveryMethods(Store store, JsonObject seed) {
		this.store = store;
		this.seed = seed;
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws IOException {
		JsonObject seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-recovery.json"), StandardCharsets.UTF_8),
				JsonObject.class);
		RecoveryMethods m = new RecoveryMethods(store, seed);
		routes.put("GetLeaderBoardQuestions", m::getLeaderBoardQuestions);
		routes.put("SaveLeaderBoardQuestions", m::saveLeaderBoardQuestions);
		routes.put("GetFollowerListWithScore", m::getFollowerListWithScore);
		routes.put("GetCelibrationDetails", m::getCelibrationDetails);
		routes.put("GetOnlineCoaching", m::getOnlineCoaching);
	}

	private long interval() {
		return seed.get("assessmentIntervalDays").getAsLong() * 24 * 60 * 60 * 1000;
	}

	/**
	 * userId (Retrofit GET): the questions and the six answers, with IsAssementactive false and a
	 * ReturnMessage when the user took the assessment less than its interval ago.
	 */
	private JsonElement getLeaderBoardQuestions(Req r) {
		User u = store.user(r.i("userId", -1));
		if (u == null) {
			return Json.obj("ErrCode", 1, "ErrorString", "User not Exist", "IsAssementactive", false,
					"ReturnMessage", "User not Exist", "Answers", new JsonArray(), "Questions", new JsonArray());
		}
		Long last = assessedAt.get(u.id);
		long now = System.currentTimeMillis();
		boolean active = last == null || now - last >= interval();
		String message = "";
		if (!active) {
			LocalDate next = LocalDate.ofEpochDay((last + interval()) / (24 * 60 * 60 * 1000));
			message = "You have taken the assessment; your score is " + u.leaderBoardScore
					+ ". You can take it again on " + next.format(DAY) + ".";
		}
		return Json.obj("ErrCode", 0, "ErrorString", "", "IsAssementactive", active, "ReturnMessage", message,
				"Answers", seed.getAsJsonArray("recoveryAnswers").deepCopy(),
				"Questions", seed.getAsJsonArray("recoveryQuestions").deepCopy());
	}

	/**
	 * userId, response ("questionId:answerId^..."): the score is the sum of the ratings of the
	 * answers given, at most one per question; it becomes the user's leader board score, and the
	 * user's notification wall says so (LeaderBoardScore, from sender 0). Refused
	 * (ScoreValue 0) before the interval has passed, or with an unknown or repeated question or an
	 * unknown answer.
	 */
	private JsonElement saveLeaderBoardQuestions(Req r) {
		User u = store.user(r.i("userId", -1));
		if (u == null) return scored(1, "User not Exist", 0);
		Long last = assessedAt.get(u.id);
		if (last != null && System.currentTimeMillis() - last < interval()) {
			return scored(1, "You have already taken the assessment", 0);
		}
		Map<Integer, Integer> ratings = new HashMap<>();
		for (JsonElement a : seed.getAsJsonArray("recoveryAnswers")) {
			ratings.put(a.getAsJsonObject().get("AnswerId").getAsInt(), a.getAsJsonObject().get("AnswerRating").getAsInt());
		}
		List<Integer> questions = new ArrayList<>();
		for (JsonElement q : seed.getAsJsonArray("recoveryQuestions")) questions.add(q.getAsJsonObject().get("QuestionId").getAsInt());
		Map<Integer, Integer> answered = new LinkedHashMap<>();
		for (String pair : r.s("response").split("\\^")) {
			String[] ids = pair.trim().split(":");
			int question;
			int answer;
			try {
				question = Integer.parseInt(ids[0].trim());
				answer = ids.length == 2 ? Integer.parseInt(ids[1].trim()) : -1;
			} catch (NumberFormatException e) {
				return scored(1, "Please answer the questions", 0);
			}
			if (!questions.contains(question) || !ratings.containsKey(answer)) return scored(1, "Invalid answer", 0);
			if (answered.put(question, answer) != null) return scored(1, "A question was answered twice", 0);
		}
		int score = 0;
		for (int answer : answered.values()) score += ratings.get(answer);
		u.leaderBoardScore = score;
		store.notify("LeaderBoardScore", 0, u.id);
		assessedAt.put(u.id, System.currentTimeMillis());
		return scored(0, "Your answers have been saved", score);
	}

	private static JsonObject scored(int code, String message, int score) {
		JsonObject reply = Json.status(code, message);
		reply.addProperty("ScoreValue", score);
		return reply;
	}

	/**
	 * UserID, Page, Limit, screen (Retrofit GET): the users the user follows with their leader
	 * board scores, highest first; the leader board (any screen but "home") ranks the user among
	 * them.
	 */
	private JsonElement getFollowerListWithScore(Req r) {
		User u = store.user(r.i("UserID", -1));
		if (u == null) {
			JsonObject reply = Json.details(1, "User not Exist");
			reply.getAsJsonObject("ResponseDetails").addProperty("ScoreValue", 0);
			reply.add("data", new JsonArray());
			reply.addProperty("TotalCount", 0);
			return reply;
		}
		List<User> ranked = new ArrayList<>();
		if (!r.s("screen").equalsIgnoreCase("home")) ranked.add(u);
		for (int id : u.following) {
			if (store.user(id) != null) ranked.add(store.user(id));
		}
		ranked.sort(Comparator.comparingInt((User x) -> -x.leaderBoardScore).thenComparing(x -> x.username.toLowerCase()));
		List<JsonObject> rows = new ArrayList<>();
		for (User x : ranked) rows.add(row(x, u));
		JsonObject reply = Json.details(0, "");
		reply.getAsJsonObject("ResponseDetails").addProperty("ScoreValue", u.leaderBoardScore);
		reply.add("UserDetails", Json.obj("IsAppDisabled", false, "LeaderBoardScore", u.leaderBoardScore, "UseId", u.id,
				"UserFullImage", u.fullImageUrl, "UserImage", u.imageUrl, "UserName", u.username));
		reply.add("data", Store.page(rows, r.i("Page", 1), r.i("Limit", 20)));
		reply.addProperty("TotalCount", rows.size());
		return reply;
	}

	/** A user as a row of the leader board and of the celebrations, seen by viewer. */
	private JsonObject row(User x, User viewer) {
		String feedTime = "";
		if (!x.feedTime.isEmpty()) {
			feedTime = java.time.LocalDateTime.parse(x.feedTime, STAMP).format(FEED_TIME);
		}
		return Json.obj("Birthday", x.birthdayPublic == 1 ? x.birthday : "", "Email", x.email,
				"FeedImageUrl", x.feedImageUrl, "FeedTime", feedTime, "Fellowship", store.fellowshipNames(x),
				"FullImageUrl", x.fullImageUrl, "ImageUrl", x.imageUrl, "IsFollow", viewer.following.contains(x.id),
				"IsPaid", 0, "LatestFeed", x.latestFeed, "LeaderBoardScore", x.leaderBoardScore, "Range", "",
				"RecoveryBirthday", x.recoveryBirthday(), "UserID", x.id, "Username", x.username);
	}

	/**
	 * UserID, Page, Limit: the other users who show their recovery birthday and reach one year or
	 * more in recovery within celebrationWindowDays of today (UTC), soonest anniversary first.
	 * Range is the number of years.
	 */
	private JsonElement getCelibrationDetails(Req r) {
		User u = store.user(r.i("UserID", -1));
		if (u == null) return Json.status(1, "User not Exist");
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		long window = seed.get("celebrationWindowDays").getAsLong();
		Map<User, LocalDate> anniversaries = new HashMap<>();
		Map<User, Integer> years = new HashMap<>();
		for (User x : store.users.values()) {
			if (x == u || x.recoveryBirthday().length() < 10 || x.recovery.get("RecoveryBirthdayPublic").getAsInt() != 1) continue;
			LocalDate recovered = LocalDate.parse(x.recoveryBirthday().substring(0, 10));
			for (int y = today.getYear() - recovered.getYear() - 1; y <= today.getYear() - recovered.getYear() + 1; y++) {
				LocalDate anniversary = recovered.plusYears(y);
				if (y >= 1 && Math.abs(ChronoUnit.DAYS.between(today, anniversary)) <= window) {
					anniversaries.put(x, anniversary);
					years.put(x, y);
				}
			}
		}
		List<User> found = new ArrayList<>(anniversaries.keySet());
		found.sort(Comparator.comparing((User x) -> anniversaries.get(x)).thenComparing(x -> x.username.toLowerCase()));
		List<JsonObject> rows = new ArrayList<>();
		for (User x : found) {
			JsonObject row = row(x, u);
			row.addProperty("Range", String.valueOf(years.get(x)));
			rows.add(row);
		}
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", rows.size());
		reply.add("data", Store.page(rows, r.i("Page", 1), r.i("Limit", 20)));
		return reply;
	}

	/**
	 * Name, PhoneNUmber, Email and the Yes/No topics (LifeCoaching ... Marriage): the request is
	 * mailed (to the outbox) to the coaching address.
	 */
	private JsonElement getOnlineCoaching(Req r) {
		String name = r.s("Name").trim();
		String email = r.s("Email").trim();
		if (name.isEmpty() || email.isEmpty() || r.s("PhoneNUmber").trim().isEmpty()) {
			return Json.status(1, "Name, phone number and email are required");
		}
		StringBuilder body = new StringBuilder("Name: " + name + "\nPhone: " + r.s("PhoneNUmber").trim() + "\nEmail: " + email + "\nTopics:");
		for (String topic : new String[] {"LifeCoaching", "BusinessCoaching", "RelationshipCoaching", "LeadershipTraining",
				"MotivationDevelopment", "LowSelfConfidence", "AngerManagement", "Stress", "Depression", "Bereavement",
				"Addiction", "Smoking", "Alcohol", "Drugs", "Porn", "Relationships", "Couples", "Marriage"}) {
			if (r.s(topic).trim().equalsIgnoreCase("Yes")) body.append(' ').append(topic);
		}
		store.outbox.add(Json.obj("To", seed.get("coachingEmail").getAsString(), "Subject", "Online coaching request",
				"Body", body.toString()));
		return Json.status(0, "Thank you, a coach will contact you soon.");
	}
}
