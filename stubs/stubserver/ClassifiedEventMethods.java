// Stand-in for the app's web service (see StubServer): the classified and event methods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): the marketplace (categories from
 * seed-classifieds.json, listings by distance or city, the user's own listings, SaveClassified for
 * CreateClassifiedFragment's form) and the events (list, map pages, going, attendees, new events).
 * Replies carry a top-level ErrCode and ErrString. There is no admin: a new event is listed at
 * once, and its creator told so (EventApproved, from sender 0).
 */
final class ClassifiedEventMethods {
	private static final String CLASSIFIED_TIME = "MM/dd/yyyy hh:mm:ss a";

	private final Store store;
	private final JsonArray categories;
	private final Map<Integer, JsonObject> classifieds = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
	private final Map<Integer, Set<Integer>> going = new LinkedHashMap<>();
	private int lastClassifiedId;
	private int lastEventId;

	private ClassifiedEventMethods(Store store) throws Exception {
		this.store = store;
		categories = Json.GSON.fromJson(Files.readString(store.dir.resolve("seed-classifieds.json"),
				StandardCharsets.UTF_8), JsonObject.class).getAsJsonArray("categories");
	}

	static void register(Map<String, StubServer.Method> routes, Store store) throws Exception {
		ClassifiedEventMethods m = new ClassifiedEventMethods(store);
		routes.put("GetClassifiedCategory", m::getClassifiedCategory);
		routes.put("GetClassifiedSubCategory", m::getClassifiedSubCategory);
		routes.put("SaveClassified", m::saveClassified);
		routes.put("SearchClassifiedByLocation", m::searchClassifiedByLocation);
		routes.put("SearchClassifiedByCity", m::searchClassifiedByCity);
		routes.put("GetMyClassifieds", m::getMyClassifieds);
		routes.put("DeleteClassified", m::deleteClassified);
		routes.put("AddNewEvent", m::addNewEvent);
		routes.put("GetAllNearByEvents", m::getAllNearByEvents);
		routes.put("GetEvents", m::getEvents);
		routes.put("GoingToEvent", m::goingToEvent);
		routes.put("GetUserGoingInEvent", m::getUserGoingInEvent);
	}

	private JsonObject categoryRow(JsonObject c, JsonObject sub) {
		JsonArray subs = c.getAsJsonArray("subcategories");
		return Json.obj("ClassifiedCatID", c.get("ClassifiedCatID"), "ClassifiedCatName", c.get("ClassifiedCatName"),
				"ClassifiedSubCatID", sub == null ? 0 : sub.get("ClassifiedSubCatID"),
				"ClassifiedSubCatName", sub == null ? "" : sub.get("ClassifiedSubCatName"),
				"Detail", c.get("Detail"), "IsSubCategory", sub == null && subs.size() > 0,
				"Shortname", c.get("Shortname"), "Url", c.get("Url"));
	}

	private JsonObject category(int id) {
		for (JsonElement c : categories) {
			if (c.getAsJsonObject().get("ClassifiedCatID").getAsInt() == id) return c.getAsJsonObject();
		}
		return null;
	}

	private JsonElement getClassifiedCategory(Req r) {
		JsonArray data = new JsonArray();
		for (JsonElement c : categories) data.add(categoryRow(c.getAsJsonObject(), null));
		return list(data, data.size());
	}

	private JsonElement getClassifiedSubCategory(Req r) {
		JsonObject c = category(r.i("CategoryID", 0));
		if (c == null) return Json.status(1, "Category not found");
		JsonArray data = new JsonArray();
		for (JsonElement sub : c.getAsJsonArray("subcategories")) data.add(categoryRow(c, sub.getAsJsonObject()));
		return list(data, data.size());
	}

	private static JsonObject list(JsonArray data, int total) {
		JsonObject reply = Json.status(0, "");
		reply.addProperty("TotalCount", total);
		reply.add("data", data);
		return reply;
	}

	private JsonElement saveClassified(Req r) {
		User u = store.user(r.i("UserID", 0));
		if (u == null) return Json.status(1, "User not exists");
		JsonObject c = category(r.i("CategoryID", 0));
		if (c == null) return Json.status(1, "Category not found");
		if (r.s("ClassifiedText").trim().isEmpty()) return Json.status(1, "Please write your classified");
		int subId = r.i("SubCategoryID", 0);
		String subName = "";
		for (JsonElement sub : c.getAsJsonArray("subcategories")) {
			if (sub.getAsJsonObject().get("ClassifiedSubCatID").getAsInt() == subId) {
				subName = sub.getAsJsonObject().get("ClassifiedSubCatName").getAsString();
			}
		}
		JsonObject row = Json.obj("ClassifiedID", ++lastClassifiedId, "ClassifiedCatID", c.get("ClassifiedCatID"),
				"ClassifiedCatSubID", subId, "CategoryName", c.get("ClassifiedCatName"), "SubCategoryName", subName,
				"ClassifiedText", r.s("ClassifiedText"), "CouponOffer", r.s("CouponOffer"),
				"ClassifiedTime", Json.format(System.currentTimeMillis(), CLASSIFIED_TIME),
				"City", r.s("City"), "State", r.s("State"), "Country", r.s("Country"), "UserID", u.id,
				"Latitude", r.d("Latitude", 0), "Longitude", r.d("Longitude", 0));
		classifieds.put(lastClassifiedId, row);
		JsonObject reply = Json.status(0, "Classified saved");
		reply.addProperty("ClassifiedID", lastClassifiedId);
		return reply;
	}

	/** A listing as the lists show it, with its author's name and pictures. */
	private JsonObject shown(JsonObject row) {
		JsonObject out = row.deepCopy();
		User author = store.user(row.get("UserID").getAsInt());
		out.addProperty("UserName", author == null ? "" : author.username);
		out.addProperty("UserImageUrl", author == null ? "" : author.imageUrl);
		out.addProperty("UserFullImageUrl", author == null ? "" : author.fullImageUrl);
		return out;
	}

	/** Listings of the category (and subcategory, when one is given) that pass the filter. */
	private List<JsonObject> matching(Req r, java.util.function.Predicate<JsonObject> filter) {
		int cat = r.i("CategoryID", 0);
		int sub = r.i("SubCategoryID", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : classifieds.values()) {
			if (cat != 0 && row.get("ClassifiedCatID").getAsInt() != cat) continue;
			if (sub != 0 && row.get("ClassifiedCatSubID").getAsInt() != sub) continue;
			if (filter.test(row)) out.add(shown(row));
		}
		return out;
	}

	private JsonElement searchClassifiedByLocation(Req r) {
		double lat = r.d("Latitude", 0);
		double lon = r.d("Longitude", 0);
		double radiusKm = r.d("Radious", 0);
		List<JsonObject> rows = matching(r, row -> Store.distanceKm(lat, lon,
				row.get("Latitude").getAsDouble(), row.get("Longitude").getAsDouble()) <= radiusKm);
		rows.sort(Comparator.comparingDouble(row -> Store.distanceKm(lat, lon,
				row.get("Latitude").getAsDouble(), row.get("Longitude").getAsDouble())));
		return list(Store.page(rows, r.i("Page", 1), r.i("Limit", 20)), rows.size());
	}

	private JsonElement searchClassifiedByCity(Req r) {
		String city = r.s("City").trim();
		if (city.isEmpty()) return Json.status(1, "Please Enter the City");
		List<JsonObject> rows = matching(r, row -> row.get("City").getAsString().trim().equalsIgnoreCase(city));
		return list(Store.page(rows, r.i("Page", 1), r.i("Limit", 100)), rows.size());
	}

	private JsonElement getMyClassifieds(Req r) {
		int userId = r.i("UserID", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : classifieds.values()) {
			if (row.get("UserID").getAsInt() == userId) rows.add(shown(row));
		}
		return list(Store.page(rows, r.i("Page", 1), r.i("Limit", 20)), rows.size());
	}

	private JsonElement deleteClassified(Req r) {
		JsonObject row = classifieds.get(r.i("ClassifiedID", 0));
		if (row == null || row.get("UserID").getAsInt() != r.i("UserID", 0)) {
			return Json.status(1, "Classified not found");
		}
		classifieds.remove(row.get("ClassifiedID").getAsInt());
		return Json.status(0, "Classified deleted");
	}

	private JsonElement addNewEvent(Req r) {
		User u = store.user(r.i("UserID", 0));
		if (u == null) return Json.status(1, "User not exists");
		if (r.s("Title").trim().isEmpty()) return Json.status(1, "Please enter the title");
		JsonObject e = new JsonObject();
		e.addProperty("EventID", ++lastEventId);
		for (String key : new String[]{"Title", "Description", "MeetingName", "Streat", "City", "State", "Country",
				"PostalCode", "EventDate", "EventTime", "EventEndDate", "EventEndTime", "AdminNote"}) {
			e.addProperty(key, r.s(key));
		}
		e.addProperty("Fellowships", r.s("Felloships"));
		e.addProperty("Latitude", r.d("Latitude", 0));
		e.addProperty("Longitude", r.d("Longitude", 0));
		e.addProperty("UserID", u.id);
		events.put(lastEventId, e);
		going.put(lastEventId, new LinkedHashSet<>());
		store.notify("EventApproved", 0, u.id).addProperty("EventName", r.s("Title"));
		return Json.status(0, "Event added");
	}

	private JsonObject shownEvent(JsonObject e, int userId) {
		JsonObject out = e.deepCopy();
		out.addProperty("IsGoing", going.get(e.get("EventID").getAsInt()).contains(userId) ? 1 : 0);
		return out;
	}

	/** Every event, nearest to the user's last saved location first. */
	private JsonElement getAllNearByEvents(Req r) {
		User u = store.user(r.i("UserID", 0));
		double lat = u == null ? 0 : u.lat;
		double lon = u == null ? 0 : u.lon;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : events.values()) rows.add(shownEvent(e, r.i("UserID", 0)));
		rows.sort(Comparator.comparingDouble(e -> Store.distanceKm(lat, lon,
				e.get("Latitude").getAsDouble(), e.get("Longitude").getAsDouble())));
		JsonArray data = new JsonArray();
		rows.forEach(data::add);
		return list(data, data.size());
	}

	private JsonElement getEvents(Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : events.values()) rows.add(shownEvent(e, r.i("UserID", 0)));
		return list(Store.page(rows, r.i("Page", 1), r.i("Limit", 20)), rows.size());
	}

	/** Toggles the user's attendance: ErrCode 0 when now going, 2 when no longer going. */
	private JsonElement goingToEvent(Req r) {
		Set<Integer> users = going.get(r.i("EventID", 0));
		if (users == null || store.user(r.i("UserID", 0)) == null) return Json.status(1, "Event not found");
		if (users.add(r.i("UserID", 0))) return Json.status(0, "Going");
		users.remove(r.i("UserID", 0));
		return Json.status(2, "Not going");
	}

	private JsonElement getUserGoingInEvent(Req r) {
		Set<Integer> users = going.get(r.i("EventID", 0));
		if (users == null) return Json.status(1, "Event not found");
		List<JsonObject> rows = new ArrayList<>();
		for (int id : users) rows.add(store.user(id).details(null));
		return list(Store.page(rows, r.i("Page", 1), r.i("Limit", 20)), rows.size());
	}
}
