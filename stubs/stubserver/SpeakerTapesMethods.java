// Stand-in for the app's web service (see StubServer): the speaker-tape methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the speaker tapes. The
 * categories and the first tapes come from seed-speakertapes.json beside the server, their audio
 * files from media/ under "/Media/"; tapes that users upload through PostAudio.aspx join their
 * category and are served back from Store's FILE_HOST. Favourites, ratings with their comments, and
 * plays live in Store.tapes. Replies carry a top-level ErrCode and ErrString list, except
 * TapeComment (a Retrofit GET read by Gson), which has a ResponseDetails status.
 */
final class SpeakerTapesMethods {
	/** One tape, seeded or uploaded, with what users have done with it. */
	static final class Tape {
		final int id;
		final int categoryId;
		/** The speaker's name, which the app shows as the tape's name. */
		final String name;
		final String topic;
		final String filePath;
		final String uploadTime;
		int plays;
		final Set<Integer> favouriteOf = new LinkedHashSet<>();
		/** Each user's latest rating and comment, by UserID, the oldest first. */
		final Map<Integer, Review> reviews = new LinkedHashMap<>();

		Tape(int id, int categoryId, String name, String topic, String filePath, String uploadTime) {
			this.id = id;
			this.categoryId = categoryId;
			this.name = name;
			this.topic = topic;
			this.filePath = filePath;
			this.uploadTime = uploadTime;
		}

		/** The average of the users' ratings, rounded to whole stars (0 when nobody rated). */
		int averageRating() {
			if (reviews.isEmpty()) return 0;
			double sum = 0;
			for (Review r : reviews.values()) sum += r.rating;
			return (int) Math.round(sum / reviews.size());
		}
	}

	/** A user's rating of a tape (1 to 5 stars), with an optional comment and its time (a STAMP). */
	static final class Review {
		final int userId;
		final int rating;
		final String comment;
		final String time;

		Review(int userId, int rating, String comment, String time) {
			this.userId = userId;
			this.rating = rating;
			this.comment = comment;
			this.time = time;
		}
	}

	private final Store store;
	/** The categories [{CategoryID, Name, Details}], read only. */
	private final JsonArray categories;

	private SpeakerTapesMethods(Store store, JsonObject seed) {
		this.store = store;
		categories = seed.getAsJsonArray("categories");
		if (store.tapes.isEmpty()) {
			for (JsonElement e : seed.getAsJsonArray("tapes")) {
				JsonObject t = e.getAsJsonObject();
				Tape tape = new Tape(t.get("TapeID").getAsInt(), t.get("TapeCatID").getAsInt(), t.get("TapeName").getAsString(),
						t.get("TapeTopic").getAsString(), Store.FILE_HOST + "/Media/" + t.get("File").getAsString(),
						t.get("UploadTime").getAsString());
				store.tapes.put(tape.id, tape);
			}
		}
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws IOException {
		JsonObject seed = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-speakertapes.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		SpeakerTapesMethods m = new SpeakerTapesMethods(store, seed);
		routes.put("GetTapeCategory", m::getTapeCategory);
		routes.put("GetUniqueTape", m::getUniqueTape);
		routes.put("PlayMyTape", m::playMyTape);
		routes.put("GetSpeakerTapes", m::getSpeakerTapes);
		routes.put("GetFavouriteSpeakerTapes", m::getFavouriteSpeakerTapes);
		routes.put("MakeFavouriteTape", m::makeFavouriteTape);
		routes.put("MakeRatingOnTape", m::makeRatingOnTape);
		routes.put("TapeComment", m::tapeComment);
		routes.put("PostAudio.aspx", m::postAudio);
	}

	private User user(Req r) {
		return store.user(r.i("UserID", -1));
	}

	private JsonObject category(int id) {
		for (JsonElement e : categories) {
			if (e.getAsJsonObject().get("CategoryID").getAsInt() == id) return e.getAsJsonObject();
		}
		return null;
	}

	/** The tape as parseSTCBean reads it, with the viewer's favourite flag and rating. */
	private JsonObject json(Tape t, User viewer) {
		Review mine = t.reviews.get(viewer.id);
		return Json.obj("TapeID", t.id, "TapeCatID", t.categoryId, "TapeCatName", category(t.categoryId).get("Name"),
				"TapeName", t.name, "TapeTopic", t.topic, "FilePath", t.filePath, "UploadTime", t.uploadTime,
				"AvgRating", t.averageRating(), "MyRating", mine == null ? 0 : mine.rating,
				"IsFavourite", t.favouriteOf.contains(viewer.id) ? 1 : 0);
	}

	/** A page of tapes: {ErrCode, ErrString, TotalCount, TapeData}; ErrCode 1 when there are none. */
	private JsonObject tapeList(List<Tape> found, User viewer, Req r, String none) {
		List<JsonObject> rows = new ArrayList<>();
		for (Tape t : found) rows.add(json(t, viewer));
		JsonObject reply = found.isEmpty() ? Json.status(1, none) : Json.status(0, "");
		reply.addProperty("TotalCount", found.size());
		reply.add("TapeData", Store.page(rows, r.i("Page", 1), r.i("Limit", 20)));
		return reply;
	}

	// UserID -> CategoryData [{CategoryID, Details, Name}]
	private JsonElement getTapeCategory(Req r) {
		if (user(r) == null) return Json.status(1, "User not Exist");
		JsonObject reply = Json.status(0, "");
		reply.add("CategoryData", categories.deepCopy());
		return reply;
	}

	// UserID -> TapeData [one tape]: the tape of the moment, the most played (the first among
	// equals).
	private JsonElement getUniqueTape(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		Tape top = null;
		for (Tape t : store.tapes.values()) {
			if (top == null || t.plays > top.plays) top = t;
		}
		if (top == null) return Json.status(1, "No tapes found");
		JsonObject reply = Json.status(0, "");
		JsonArray data = new JsonArray();
		data.add(json(top, u));
		reply.add("TapeData", data);
		return reply;
	}

	// TapeID, UserID: counts one play.
	private JsonElement playMyTape(Req r) {
		if (user(r) == null) return Json.status(1, "User not Exist");
		Tape t = store.tapes.get(r.i("TapeID", -1));
		if (t == null) return Json.status(1, "Tape not found");
		t.plays++;
		return Json.status(0, "");
	}

	// TapeCategoryID, Page, Limit, UserID: the category's tapes.
	private JsonElement getSpeakerTapes(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		int categoryId = r.i("TapeCategoryID", -1);
		List<Tape> found = new ArrayList<>();
		for (Tape t : store.tapes.values()) {
			if (t.categoryId == categoryId) found.add(t);
		}
		return tapeList(found, u, r, "No tapes found");
	}

	// TapeCategoryID, Page, Limit, UserID: the user's favourite tapes of the category.
	private JsonElement getFavouriteSpeakerTapes(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		int categoryId = r.i("TapeCategoryID", -1);
		List<Tape> found = new ArrayList<>();
		for (Tape t : store.tapes.values()) {
			if (t.categoryId == categoryId && t.favouriteOf.contains(u.id)) found.add(t);
		}
		return tapeList(found, u, r, "No favourite tapes");
	}

	// UserID, TapeID: toggles the favourite; ErrCode 0 when it now is one, 2 when it was removed.
	private JsonElement makeFavouriteTape(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		Tape t = store.tapes.get(r.i("TapeID", -1));
		if (t == null) return Json.status(1, "Tape not found");
		if (t.favouriteOf.remove(u.id)) return Json.status(2, "Removed from favourites");
		t.favouriteOf.add(u.id);
		return Json.status(0, "Added to favourites");
	}

	// Rating (1 to 5), Comment, UserID, TapeID -> AvgRating. A new rating replaces the user's last.
	private JsonElement makeRatingOnTape(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		Tape t = store.tapes.get(r.i("TapeID", -1));
		if (t == null) return Json.status(1, "Tape not found");
		int rating = r.i("Rating", 0);
		if (rating < 1 || rating > 5) return Json.status(1, "Please rate the tape from 1 to 5 stars");
		t.reviews.remove(u.id);
		t.reviews.put(u.id, new Review(u.id, rating, r.s("Comment").trim(), Json.format(System.currentTimeMillis(), Json.STAMP)));
		JsonObject reply = Json.status(0, "Rated successfully");
		reply.addProperty("AvgRating", t.averageRating());
		return reply;
	}

	// TapeId, Page, Limit (GET) -> ResponseDetails, TapeComment [{Comment, ImageUrl, Rating,
	// TimeStamp, UserName}], the newest first.
	private JsonElement tapeComment(Req r) {
		Tape t = store.tapes.get(r.i("TapeId", -1));
		if (t == null) {
			JsonObject reply = Json.details(1, "Tape not found");
			reply.add("TapeComment", new JsonArray());
			return reply;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Review review : t.reviews.values()) {
			User author = store.user(review.userId);
			rows.add(0, Json.obj("Comment", review.comment, "ImageUrl", author.imageUrl, "Rating", review.rating,
					"TimeStamp", review.time, "UserName", author.username));
		}
		JsonObject reply = Json.details(0, "");
		reply.addProperty("TotalCount", rows.size());
		reply.add("TapeComment", Store.page(rows, r.i("Page", 1), r.i("Limit", 20)));
		return reply;
	}

	// Multipart: UserID, Name (the speaker), Topic, TapeCatID and the file AudioFile. The tape
	// joins its category.
	private JsonElement postAudio(Req r) {
		User u = user(r);
		if (u == null) return Json.status(1, "User not Exist");
		if (category(r.i("TapeCatID", -1)) == null) return Json.status(1, "Category not found");
		if (r.s("Name").trim().isEmpty()) return Json.status(1, "Please enter the speaker name.");
		Req.Part audio = r.files.get("AudioFile");
		if (audio == null || audio.data.length == 0) return Json.status(1, "Please record audio file.");
		int id = 1;
		for (int existing : store.tapes.keySet()) id = Math.max(id, existing + 1);
		Tape tape = new Tape(id, r.i("TapeCatID", -1), r.s("Name").trim(), r.s("Topic").trim(),
				store.putFile("Tapes", audio.fileName, audio.data), Json.format(System.currentTimeMillis(), Json.STAMP));
		store.tapes.put(tape.id, tape);
		JsonObject reply = Json.status(0, "Tape has been uploaded");
		reply.addProperty("TapeID", tape.id);
		return reply;
	}
}
