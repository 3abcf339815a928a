// Stand-in for the app's web service (see StubServer): the parsed request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's web service (see StubServer): one request, with the fields of
 * its query string, its form body and its multipart parts. Field names are matched without regard
 * to case, as the ASP.NET service did ("userId" and "UserID" are the same field).
 */
final class Req {
	/** A file part of a multipart body. */
	static final class Part {
		final String fileName;
		final String contentType;
		final byte[] data;

		Part(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** The last path segment: the web-service method name. */
	final String method;
	final String path;
	final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, Part> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Req(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getPath();
		String[] segments = path.split("/");
		method = segments.length == 0 ? "" : segments[segments.length - 1];
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) parseMultipart(body, m.group(1));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** The field's value, "" when it was not sent. */
	String s(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	int i(String name, int otherwise) {
		try {
			return Integer.parseInt(s(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	double d(String name, double otherwise) {
		try {
			return Double.parseDouble(s(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private void parseForm(String raw) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * Percent-decoding as UTF-8, or as ISO-8859-1 when the bytes are not UTF-8: the app's
	 * UrlEncodedFormEntity encodes ISO-8859-1 although its header claims utf-8.
	 */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				out.writeBytes(String.valueOf(c).getBytes(c < 256 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
			}
		}
		byte[] bytes = out.toByteArray();
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
			partStart += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headerEnd < 0 || headerEnd > next) break;
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
			String name = header(headers, "name");
			String fileName = header(headers, "filename");
			Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
			if (name != null && fileName != null) {
				files.put(name, new Part(fileName, type.find() ? type.group(1).trim() : "application/octet-stream", data));
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String header(String headers, String attribute) {
		Matcher m = Pattern.compile("(?i)[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
