/*
 * Stand-in for the servers that the app talks to and that can't be had here: the app's web
 * service (http on port 80 for shared takes, https on port 443 for all and alone for register and
 * login, which carry a password) and YouTube (https on port 443: the video search and the
 * thumbnails). The hosts file stubs/hosts points their names at this
 * machine, and the JVM trusts the certificate in standin.p12. State is kept in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs two servers from in-memory state. The plain http server turns register and login away with
 * 403 and passes every other path to service(). The https server chooses service() or the YouTube
 * part by the Host header. The YouTube part answers only the v3 search path and
 * vi/<id>/default.jpg thumbnails for ids listed in videos.tsv, and gives 404 for everything else.
 * Handler sends each JSON reply, or a 500 with the exception text.
 */
public class StandInServer {
	private static final String DIR = "stubs/server/";
	private static final char[] PASSWORD = "standin".toCharArray();

	private final HttpServer http;
	private final HttpsServer https;
	private final List<JSONObject> accounts = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> shares = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, byte[]> songs = new HashMap<Integer, byte[]>();
	private final Map<String, String> videos = new LinkedHashMap<String, String>();
	private int nextShareId = 1;

	/**
	 * Starts both servers on 127.0.0.1; stop() frees the ports again.
	 */
	public static StandInServer start() throws Exception {
		return new StandInServer();
	}

	private StandInServer() throws Exception {
		for (String line : Files.readAllLines(Paths.get(DIR + "videos.tsv"), StandardCharsets.UTF_8)) {
			String[] cols = line.split("\t");
			if (cols.length == 2) {
				videos.put(cols[0], cols[1]);
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new Handler() {
			JSONObject answer(HttpExchange ex, String path, byte[] body) throws Exception {
				if (path.equals("/register") || path.equals("/login")) {
					send(ex, 403, "text/plain", new byte[0]);
					return null;
				}
				return service(ex, path, body);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(DIR + "standin.p12");
		try {
			keys.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new Handler() {
			JSONObject answer(HttpExchange ex, String path, byte[] body) throws Exception {
				String host = ex.getRequestHeaders().getFirst("Host");
				// No API key is checked here, so a search without a key parameter is answered,
				// whereas the real YouTube Data API refuses it.
				return host != null && host.startsWith("songshare.example") ? service(ex, path, body)
						: youtube(ex, path);
			}
		});
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** Reads the request, asks answer() for the JSON reply; answer() may reply itself and return null. */
	private abstract static class Handler implements HttpHandler {
		abstract JSONObject answer(HttpExchange ex, String path, byte[] body) throws Exception;

		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				byte[] body = ex.getRequestBody().readAllBytes();
				JSONObject reply = answer(ex, ex.getRequestURI().getPath(), body);
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8",
							reply.toString().getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---------------- the app's web service ----------------

	private synchronized JSONObject service(HttpExchange ex, String path, byte[] body) throws Exception {
		if (path.startsWith("/song/")) {
			byte[] song = songs.get(parseId(path.substring("/song/".length())));
			if (song == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "audio/mpeg", song);
			}
			return null;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (path.equals("/upload")) {
			return upload(multipart(body, type));
		}
		Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
		if (path.equals("/register")) {
			return register(form);
		} else if (path.equals("/login")) {
			return login(form);
		} else if (path.equals("/member/save")) {
			return saveMember(form);
		} else if (path.equals("/select")) {
			return select(form);
		} else if (path.equals("/remove")) {
			return remove(form);
		}
		send(ex, 404, "text/plain", new byte[0]);
		return null;
	}

	private JSONObject accountReply(int success, String message, JSONObject account) throws JSONException {
		JSONObject reply = new JSONObject().put("success", success).put("message", message);
		for (String key : new String[] { "id", "username", "password", "fullname", "avatar" }) {
			reply.put(key, account == null ? (key.equals("id") ? (Object) 0 : "") : account.get(key));
		}
		return reply;
	}

	private JSONObject findAccount(String key, Object value) throws JSONException {
		for (JSONObject account : accounts) {
			if (String.valueOf(account.get(key)).equals(String.valueOf(value))) {
				return account;
			}
		}
		return null;
	}

	private JSONObject register(Map<String, String> form) throws JSONException {
		String username = value(form, "username");
		if (username.isEmpty() || findAccount("username", username) != null) {
			return accountReply(0, "Số điện thoại đã được đăng ký", null);
		}
		JSONObject account = new JSONObject().put("id", accounts.size() + 1).put("username", username)
				.put("password", value(form, "password")).put("fullname", value(form, "fullname"))
				.put("avatar", "");
		accounts.add(account);
		return accountReply(1, "Đăng ký thành công", account);
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		JSONObject account = findAccount("username", value(form, "username"));
		if (account == null || !account.getString("password").equals(value(form, "password"))) {
			return accountReply(0, "Sai số điện thoại hoặc mật khẩu", null);
		}
		return accountReply(1, "Đăng nhập thành công", account);
	}

	private JSONObject saveMember(Map<String, String> form) throws JSONException {
		JSONObject account = findAccount("id", parseId(value(form, "id")));
		String fullname = value(form, "fullname");
		if (account == null || fullname.isEmpty()) {
			return new JSONObject().put("success", 0).put("message", "Không lưu được họ tên")
					.put("fullname", account == null ? "" : account.getString("fullname"));
		}
		account.put("fullname", fullname);
		return new JSONObject().put("success", 1).put("message", "Đã lưu họ tên").put("fullname", fullname);
	}

	private JSONObject upload(Map<String, byte[]> parts) throws JSONException {
		byte[] file = parts.get("file");
		String uid = parts.containsKey("uid") ? new String(parts.get("uid"), StandardCharsets.UTF_8) : "";
		String title = parts.containsKey("title") ? new String(parts.get("title"), StandardCharsets.UTF_8) : "";
		JSONObject reply = new JSONObject().put("id", 0).put("link", "").put("date", "");
		if (file == null || file.length == 0 || findAccount("id", parseId(uid)) == null) {
			return reply.put("success", 0).put("message", "Tải lên không thành công");
		}
		int id = nextShareId++;
		String link = "http://www.songshare.example/song/" + id;
		String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		shares.put(id, new JSONObject().put("id", id).put("title", title).put("link", link)
				.put("iduser", parseId(uid)).put("date", date));
		songs.put(id, file);
		return reply.put("success", 1).put("message", "Tải lên thành công").put("id", id).put("link", link)
				.put("date", date);
	}

	private JSONObject select(Map<String, String> form) throws JSONException {
		JSONArray items = new JSONArray();
		int user = parseId(value(form, "iduser"));
		for (JSONObject share : shares.values()) {
			if (share.getInt("iduser") == user) {
				items.put(share);
			}
		}
		if (items.length() == 0) {
			items.put(new JSONObject().put("id", 0).put("title", "Bạn chưa chia sẻ bài hát nào"));
		}
		return new JSONObject().put("item", items);
	}

	private JSONObject remove(Map<String, String> form) throws JSONException {
		int id = parseId(value(form, "idmusic"));
		if (shares.remove(id) == null) {
			return new JSONObject().put("success", 0).put("message", "Không tìm thấy bài hát");
		}
		songs.remove(id);
		return new JSONObject().put("success", 1).put("message", "Đã xóa bài hát");
	}

	// ---------------- YouTube ----------------

	private JSONObject youtube(HttpExchange ex, String path) throws Exception {
		if (path.equals("/youtube/v3/search")) {
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			// A missing or non-numeric maxResults parses to 0 and yields no items, while the real
			// API defaults to 5; values above 50 are accepted here, though the real API refuses
			// them.
			return search(value(query, "q"), parseId(value(query, "maxResults")));
		}
		String[] parts = path.split("/");
		if (parts.length == 4 && parts[1].equals("vi") && parts[3].equals("default.jpg")
				&& videos.containsKey(parts[2])) {
			send(ex, 200, "image/jpeg", thumbnail(parts[2]));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
		return null;
	}

	/**
	 * The videos whose titles hold a word of q, those holding more words first, at most max.
	 */
	private JSONObject search(String q, int max) throws JSONException {
		List<String> words = new ArrayList<String>();
		for (String word : plain(q).split("\\s+")) {
			if (!word.isEmpty() && !words.contains(word)) {
				words.add(word);
			}
		}
		List<String> found = new ArrayList<String>();
		final Map<String, Integer> hits = new HashMap<String, Integer>();
		for (Map.Entry<String, String> video : videos.entrySet()) {
			List<String> titleWords = java.util.Arrays.asList(plain(video.getValue()).split("[^\\p{L}\\p{N}]+"));
			int n = 0;
			for (String word : words) {
				if (titleWords.contains(word)) {
					n++;
				}
			}
			if (n > 0) {
				found.add(video.getKey());
				hits.put(video.getKey(), n);
			}
		}
		found.sort((a, b) -> hits.get(b) - hits.get(a));
		JSONArray items = new JSONArray();
		for (String id : found.subList(0, Math.min(max, found.size()))) {
			// Each item carries only id.videoId and snippet.title; real search results also hold
			// kind and etag, and their snippet has further fields such as description and
			// thumbnails, which are absent here.
			items.put(new JSONObject().put("id", new JSONObject().put("videoId", id))
					.put("snippet", new JSONObject().put("title", videos.get(id))));
		}
		return new JSONObject().put("items", items);
	}

	/** A small plain JPEG whose colour comes from the video id. */
	private static byte[] thumbnail(String id) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		// The thumbnail is one flat colour at the real default size of 120 by 90, not a frame from
		// the video.
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	// ---------------- request parsing ----------------

	/** Lower case, Vietnamese marks taken off. */
	private static String plain(String s) {
		String d = Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
		return d.replaceAll("\\p{M}", "").toLowerCase();
	}

	private static String value(Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	private static int parseId(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The parts of a multipart/form-data body by their field names. */
	private static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String delimiter = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
			if (next < 0) {
				break;
			}
			String part = text.substring(start + delimiter.length() + 2, next);
			int headerEnd = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (headerEnd > 0 && name >= 0 && name < headerEnd) {
				String field = part.substring(name + 6, part.indexOf('"', name + 6));
				parts.put(field, part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
			start = next + 2;
		}
		return parts;
	}
}
