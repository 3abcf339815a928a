// Stand-in for the app's web service (see StubServer): JSON reply helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the stand-in for the app's web service (see StubServer): small helpers that build the
 * bare JSON replies, in the two status styles the app reads, and the service's date formats.
 */
final class Json {
	static final Gson GSON = new Gson();

	/** The web service's usual stamp ("2015-03-14 12:00:00 AM"), in UTC. */
	static final String STAMP = "yyyy-MM-dd hh:mm:ss a";

	/** Date patterns accepted from the app's forms, tried in this order. */
	private static final String[] INPUT_DATES = {STAMP, "yyyy-MM-dd", "MMM-dd-yyyy", "MMM dd,yyyy",
			"MMM dd, yyyy", "MM/dd/yyyy", "MM-dd-yyyy", "dd MMM yyyy"};

	private Json() {
	}

	/** An object from alternating keys and values (String, Number, Boolean, JsonElement or null). */
	static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.add((String) keyValues[i], value(keyValues[i + 1]));
		}
		return o;
	}

	static JsonElement value(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof String) return new JsonPrimitive((String) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		throw new IllegalArgumentException("not a JSON value: " + v.getClass());
	}

	static JsonArray strings(String... values) {
		JsonArray a = new JsonArray();
		for (String s : values) a.add(s);
		return a;
	}

	/** Style A: {"ErrCode":code,"ErrString":[messages]} with further keys added by the caller. */
	static JsonObject status(int code, String... messages) {
		return obj("ErrCode", code, "ErrString", strings(messages));
	}

	/** Style B: {"ResponseDetails":{"ErrCode":code,"ErrString":[messages]}} with further keys. */
	static JsonObject details(int code, String... messages) {
		return obj("ResponseDetails", status(code, messages));
	}

	static String format(long millis, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	/** A date typed in the app, as a STAMP; "" when empty or not a date. */
	static String date(String input) {
		String s = input == null ? "" : input.replace(".", "").trim();
		for (String pattern : INPUT_DATES) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) return format(d.getTime(), STAMP);
		}
		return "";
	}
}
