// Stand-in for Google's Geocoding API, part of the stand-in server (see StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the stand-in (see StubServer) for Google's Geocoding API, /maps/api/geocode/json on
 * maps.google.com and maps.googleapis.com: it answers from the small gazetteer in gazetteer.json,
 * in Google's reply shape ({"results":[{address_components, formatted_address, geometry:{location:
 * {lat,lng}}, place_id, types}],"status":"OK"}). By address, a place matches when every word of
 * the address is among the words of its name, components or aliases; by latlng ("lat,lng"), the
 * places within RADIUS_KM are given, nearest first. Otherwise the status is ZERO_RESULTS
 * (INVALID_REQUEST for a latlng that is not two numbers).
 */
final class Geocoder {
	private static final double RADIUS_KM = 50;

	private final JsonArray places;

	Geocoder(Path gazetteer) throws IOException {
		places = Json.GSON.fromJson(Files.readString(gazetteer, StandardCharsets.UTF_8), JsonArray.class);
	}

	JsonObject answer(Req request) {
		List<JsonObject> found = new ArrayList<>();
		if (!request.s("latlng").isEmpty()) {
			String[] latLng = request.s("latlng").split(",");
			double lat, lng;
			try {
				lat = Double.parseDouble(latLng[0].trim());
				lng = Double.parseDouble(latLng[1].trim());
			} catch (RuntimeException e) {
				return Json.obj("results", new JsonArray(), "status", "INVALID_REQUEST");
			}
			for (JsonElement e : places) {
				if (km(e.getAsJsonObject(), lat, lng) <= RADIUS_KM) found.add(e.getAsJsonObject());
			}
			found.sort(Comparator.comparingDouble(p -> km(p, lat, lng)));
		} else {
			Set<String> wanted = words(request.s("address"));
			for (JsonElement e : places) {
				if (!wanted.isEmpty() && words(e.getAsJsonObject()).containsAll(wanted)) found.add(e.getAsJsonObject());
			}
		}
		JsonArray results = new JsonArray();
		for (JsonObject place : found) {
			results.add(Json.obj("address_components", place.get("address_components"),
					"formatted_address", place.get("formatted_address"),
					"geometry", Json.obj("location", Json.obj("lat", place.get("lat"), "lng", place.get("lng")),
							"location_type", "APPROXIMATE"),
					"place_id", place.get("place_id"), "types", place.get("types")));
		}
		return Json.obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
	}

	private static Set<String> words(JsonObject place) {
		StringBuilder text = new StringBuilder(place.get("formatted_address").getAsString());
		for (JsonElement c : place.getAsJsonArray("address_components")) {
			text.append(' ').append(c.getAsJsonObject().get("long_name").getAsString())
					.append(' ').append(c.getAsJsonObject().get("short_name").getAsString());
		}
		for (JsonElement alias : place.getAsJsonArray("aliases")) text.append(' ').append(alias.getAsString());
		return words(text.toString());
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
		words.remove("");
		return words;
	}

	/** Great-circle distance in kilometres (haversine). */
	private static double km(JsonObject place, double lat, double lng) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(place.get("lat").getAsDouble());
		double dp = p2 - p1, dl = Math.toRadians(place.get("lng").getAsDouble() - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
