// Stand-in for the app's web service and Google's geocoding API, which cannot be reached here.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the outside services the app talks to, which cannot be reached here: its ASP.NET
 * web service (".../UService.asmx/&lt;Method&gt;" under some twenty host names) and Google's
 * geocoding API. It answers on the loopback address, ports 80 and 443, and a JVM whose
 * jdk.net.hosts.file is stubs/stubserver/hosts resolves every host name of the app there.
 *
 * <p>A request is routed on the last segment of its path, the method name, whatever its host or
 * path prefix. Fields come from the query string, a form body or a multipart body. Replies are
 * bare JSON. The methods of each area of the app are registered by one class per area (see
 * AccountMethods); geocoding is Geocoder's. Uploaded files are served back from Store's FILE_HOST
 * and the seed's images from stubs/stubserver/media under "/Media/".
 *
 * <p>HTTPS uses a certificate made with keytool at the first start, with a DNS name for every host
 * of the hosts file, into target/stubserver/server.p12; its certificate is also written to
 * target/stubserver/truststore.jks, which the app's JVM trusts through javax.net.ssl.trustStore.
 *
 * <p>Properties: stubserver.dir (default stubs/stubserver) holds seed.json, gazetteer.json, hosts
 * and media/; jdk.net.hosts.file, when set, names the hosts file.
 */
public final class StubServer {
	/** One web-service method: the reply to a request. */
	interface Method {
		JsonElement call(Req request) throws Exception;
	}

	private static final String PASSWORD = "changeit";
	/** Set once the server runs; a system property so that every class loader of the JVM sees it. */
	private static final String STARTED = "stubserver.started";

	private final Map<String, Method> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Path dir;
	private final Store store;
	private final Geocoder geocoder;

	private StubServer(Path dir) throws Exception {
		this.dir = dir;
		store = new Store(dir);
		geocoder = new Geocoder(dir.resolve("gazetteer.json"));
		AccountMethods.register(routes, store);
		ClassifiedEventMethods.register(routes, store);
		RecoveryMethods.register(routes, store);
		SpeakerTapesMethods.register(routes, store);
		ProfileMethods.register(routes, store);
		// After ProfileMethods: the safety net's SendOTPToAppUser and VerifyOTP serve both areas.
		SafetyNetMethods.register(routes, store);
		MeetingRoutes.register(routes, store);
		SocialMethods.register(routes, store);
		NoticeRoutes.register(routes, store);
	}

	/**
	 * Starts the server, once per JVM; later calls return at once. Its threads are daemons, so a
	 * test JVM can end while it runs. Throws if a port is taken (by another running stand-in,
	 * say).
	 */
	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null) return;
			Path dir = Paths.get(System.getProperty("stubserver.dir", "stubs/stubserver")).toAbsolutePath();
			Path hostsFile = Paths.get(System.getProperty("jdk.net.hosts.file", dir.resolve("hosts").toString()));
			StubServer server = new StubServer(dir);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			InetAddress loopback = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(hosts(hostsFile), hostsFile)));
			for (HttpServer s : new HttpServer[] {http, https}) {
				s.createContext("/", server::handle);
				s.setExecutor(pool);
			}
			// The servers' own threads take their daemon state from the thread that starts them.
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty(STARTED, "true");
		}
	}

	/** Starts the server and keeps it running until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stubserver: listening on " + InetAddress.getLoopbackAddress().getHostAddress() + " ports 80 and 443");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) {
		try {
			Req request = new Req(exchange);
			Method method = routes.get(request.method);
			if (method != null) {
				JsonElement reply;
				synchronized (store) {
					reply = method.call(request);
				}
				send(exchange, 200, reply);
			} else if (request.path.endsWith("/geocode/json")) {
				send(exchange, 200, geocoder.answer(request));
			} else {
				byte[] file = file(request.path);
				if (file == null) {
					send(exchange, 404, Json.status(1, "Unknown method " + request.method));
				} else {
					String type = URLConnection.guessContentTypeFromName(request.path);
					exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
					send(exchange, 200, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, Json.status(1, e.toString()));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			exchange.close();
		}
	}

	/** An uploaded file, or a seed image under /Media/; null when there is none. */
	private byte[] file(String path) throws IOException {
		String clean = path.replaceAll("/+", "/");
		byte[] uploaded;
		synchronized (store) {
			uploaded = store.files.get(clean);
		}
		if (uploaded != null) return uploaded;
		if (clean.startsWith("/Media/")) {
			Path media = dir.resolve("media").resolve(Paths.get(clean).getFileName().toString());
			if (Files.isRegularFile(media)) return Files.readAllBytes(media);
		}
		return null;
	}

	private static void send(HttpExchange exchange, int code, JsonElement reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, code, Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The host names of a hosts file ("address name..." lines, # comments). */
	private static List<String> hosts(Path hostsFile) throws IOException {
		List<String> names = new ArrayList<>();
		for (String line : Files.readAllLines(hostsFile)) {
			String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < fields.length; i++) names.add(fields[i]);
		}
		return names;
	}

	/**
	 * The server's key, made by keytool with a DNS name per host when there is none yet or the
	 * hosts file has changed since; the certificate goes into the trust store beside it.
	 */
	private static SSLContext sslContext(List<String> hosts, Path hostsFile) throws Exception {
		Path keys = Paths.get("target", "stubserver").toAbsolutePath();
		Path keyStore = keys.resolve("server.p12");
		Path trustStore = keys.resolve("truststore.jks");
		if (!Files.exists(keyStore) || !Files.exists(trustStore)
				|| Files.getLastModifiedTime(keyStore).compareTo(Files.getLastModifiedTime(hostsFile)) < 0) {
			Files.createDirectories(keys);
			Path certificate = keys.resolve("server.crt");
			for (Path p : new Path[] {keyStore, trustStore, certificate}) Files.deleteIfExists(p);
			StringBuilder san = new StringBuilder("SAN=");
			for (String host : hosts) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
			keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stubserver", "-ext", san.toString(), "-keystore", keyStore.toString(),
					"-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "stubserver", "-keystore", keyStore.toString(),
					"-storepass", PASSWORD, "-file", certificate.toString());
			keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", certificate.toString(),
					"-keystore", trustStore.toString(), "-storetype", "JKS", "-storepass", PASSWORD);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
	}
}
