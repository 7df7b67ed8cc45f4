package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

import static standin.StandInServer.obj;

/**
 * The push message server, under the config's jpushapi base: a user's message list (messages for everyone and
 * those for that uid, newest first, rows fromRow to toRow), one message's detail by pushID, the categories and
 * styles, and the APK that update messages point at (pushApkBytes long). Messages, categories and styles come
 * from the data file; a message's pushDate is "daysAgo" days before now. A request whose pkey is not the
 * app's signature of its fields gets code 0.
 */
final class PushApi {

	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private PushApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();
		Properties config = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get(FrameApi.CONFIG_FILE))) {
			config.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String base = URI.create(config.getProperty("jpushapi")).getPath();
		server.route(base + config.getProperty("JPUSH_MESSAGE_LIST"), req -> list(store, req));
		server.route(base + config.getProperty("JPUSH_MESSAGE_DETAIL"), req -> detail(store, req));
		server.route(base + config.getProperty("JPUSH_CATEGORY_STYLE"), req -> categories(store, req));
		for (JsonElement m : store.array("pushMessages")) {
			String url = m.getAsJsonObject().get("url").getAsString();
			if (url.endsWith(".apk")) {
				server.route(URI.create(url).getPath(), req -> apk(store, req));
			}
		}
	}

	/** The app's signature (EncryptUtils.encrypt: MD5 hex) of the fields, version, time and salt. */
	private static boolean signed(Req req, String... fields) throws Exception {
		String text = String.join("", fields) + req.param("version") + req.param("time") + SIGN_SALT;
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				.equals(req.param("pkey"));
	}

	private static Reply list(Store store, Req req) throws Exception {
		if (!signed(req, req.param("userID"), req.param("appKey"), req.param("platformSource"))) {
			return Reply.json(obj("code", 0, "msg", "sign error"));
		}
		List<JsonObject> messages = new ArrayList<JsonObject>();
		for (JsonElement m : store.array("pushMessages")) {
			JsonObject message = m.getAsJsonObject();
			if (!message.has("uid") || message.get("uid").getAsString().equals(req.param("userID"))) {
				messages.add(message);
			}
		}
		messages.sort(Comparator.comparingInt((JsonObject m) -> m.get("daysAgo").getAsInt())
				.thenComparing(m -> -m.get("pushID").getAsInt()));
		int from = Math.min(Integer.parseInt(req.param("fromRow")), messages.size());
		int to = Math.max(from, Math.min(Integer.parseInt(req.param("toRow")), messages.size()));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JsonObject message : messages.subList(from, to)) {
			Map<String, Object> row = message(store, message);
			row.put("uid", message.has("uid") ? message.get("uid").getAsString() : "");
			row.put("action", message.get("action").getAsString());
			row.put("url", message.get("url").getAsString());
			row.put("msg", message.get("msg").getAsString());
			rows.add(row);
		}
		return Reply.json(obj("code", 1, "msg", "ok", "total", messages.size(), "pushMsgList", rows));
	}

	private static Reply detail(Store store, Req req) throws Exception {
		if (!signed(req, req.param("pushID"), req.param("platformSource"))) {
			return Reply.json(obj("code", 0, "msg", "sign error"));
		}
		for (JsonElement m : store.array("pushMessages")) {
			if (m.getAsJsonObject().get("pushID").getAsString().equals(req.param("pushID"))) {
				return Reply.json(obj("code", 1, "msg", "ok", "msgDetail", message(store, m.getAsJsonObject())));
			}
		}
		return Reply.json(obj("code", 0, "msg", "no message " + req.param("pushID")));
	}

	/** The fields that the list and the detail share; the category name is looked up by pushCategory. */
	private static Map<String, Object> message(Store store, JsonObject m) {
		String categoryName = "";
		for (JsonElement c : store.array("pushCategories")) {
			if (c.getAsJsonObject().get("pushCategory").equals(m.get("pushCategory"))) {
				categoryName = c.getAsJsonObject().get("categoryName").getAsString();
			}
		}
		return obj("pushID", m.get("pushID").getAsInt(), "pushTitle", m.get("pushTitle").getAsString(),
				"pushContent", m.get("pushContent").getAsString(),
				"pushDate", LocalDateTime.now().minusDays(m.get("daysAgo").getAsInt()).format(DATE),
				"pushCategory", m.get("pushCategory").getAsInt(), "categoryName", categoryName,
				"publisher", m.get("publisher").getAsString(), "pushStyle", m.get("pushStyle").getAsInt());
	}

	private static Reply categories(Store store, Req req) throws Exception {
		if (!signed(req, req.param("platformSource"))) {
			return Reply.json(obj("code", 0, "msg", "sign error"));
		}
		return Reply.json(obj("code", 1, "msg", "ok", "categoryList", store.array("pushCategories"),
				"styleList", store.array("pushStyles")));
	}

	/** The APK: a text line naming it, padded to pushApkBytes. */
	private static Reply apk(Store store, Req req) {
		// The body is a text line padded with dots up to pushApkBytes (20480 unless the data file
		// sets it), though it is sent with the APK content type. It is not an Android package, and
		// a real APK is a zip archive, so an installer given this file cannot read it.
		StringBuilder body = new StringBuilder("stand-in APK " + req.path + "\n");
		int size = Integer.parseInt(store.text("pushApkBytes", "20480"));
		while (body.length() < size) {
			body.append('.');
		}
		return new Reply(200, "application/vnd.android.package-archive", body.toString());
	}
}
