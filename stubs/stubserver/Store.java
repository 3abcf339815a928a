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

	/** Great-circle distance in kilometres between two coordinates. */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
