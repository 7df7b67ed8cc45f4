/*
 * Answers the framework's analytics, usage, portal and member calls from the store. The sign-in,
 * register, session-check and warning routes are read from config.properties at registration,
 * which throws UncheckedIOException if that file cannot be read. checkSign always records the
 * request and answers code "0".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;
import standin.Store.User;

import static standin.StandInServer.obj;

/**
 * The framework's server calls: the analytics server (/analysisApi/...), /CollectMobileData, the
 * portal's /api/index.php and /interface/changeMid.php, and the member server's sign-in, register
 * and warning paths, which are read from the app's config.properties.
 */
final class FrameApi {

	static final String CONFIG_FILE = "src/main/assets/config.properties";

	private FrameApi() {
	}

	static void register(StandInServer server) {
		Store store = server.store();
		Properties config = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get(CONFIG_FILE))) {
			config.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String analysis = URI.create(config.getProperty("analysisapi")).getPath();

		server.route("/analysisApi/getAdvertisePage.shtm", req -> advertise(store, req));
		server.route("/analysisApi/checkSign.shtm", req -> checkSign(store, req));
		server.route("/analysisApi/batchUploadBaseInfo.shtm", req -> keep(store, "phone", req, "content"));
		server.route("/analysisApi/uploadToken.shtm", req -> token(store, req));
		server.route("/analysisApi/updateAppMemberLevel.shtm", req -> memberLevel(store, req));
		server.route("/analysisApi/uploadUseTime.shtm", req -> useTime(store, req));
		server.route("/analysisApi/uploadFeedback.shtm", req -> keep(store, "feedback", req, "content"));
		server.route("/analysisApi/upload/getUploadFile.shtm", req -> uploadFile(store, req));
		server.route("/analysisApi/log/insertLog.shtm", req -> insertLog(store, req));
		server.route("/analysisApi/getReccommendList.shtm", req -> recommend(store));
		server.route("/analysisApi/user/insertUser.shtm", req -> keep(store, "insertUser", req, "uid"));
		server.route(analysis + config.getProperty("OFFLINE_USE_TIME"), req -> offlineUseTime(store));
		server.route("/CollectMobileData", req -> usage(store, req));
		server.route("/api/index.php", req -> portal(store, req));
		server.route("/interface/changeMid.php", req -> changeMid(store, req));
		server.route("/mobile/classroom/member/getUsserWaring.shtm", req -> warning(store, req));
		server.route(config.getProperty("CHECK_USER_WARNING_URL"), req -> warning(store, req));
		server.route(config.getProperty("USER_WARNING_URL"), req -> logWarning(store, req));
		server.route(config.getProperty("USER_LOGIN"), req -> login(store, req));
		server.route(config.getProperty("USER_REGISTER"), req -> register(store, req));
		server.route(config.getProperty("LOGINDISPOS_REGISTER"), req -> loginDispose(store, req));
	}

	/** The advertise page of the data file for the app key and platform asking, if any. */
	private static Reply advertise(Store store, Req req) {
		for (JsonElement element : store.array("advertise")) {
			JsonObject ad = element.getAsJsonObject();
			if (ad.get("appkey").getAsString().equals(req.param("appkey"))
					&& ad.get("platformSource").getAsString().equals(req.param("platformSource"))) {
				return Reply.json(obj("code", "1", "advertisePageInfo",
						obj("url", ad.get("url").getAsString(), "stayTime", ad.get("stayTime").getAsString())));
			}
		}
		return Reply.json(obj("code", "0", "msg", "no advertise page for " + req.param("appkey")));
	}

	/** A licence-like check: this server never takes a build as the official one. */
	private static Reply checkSign(Store store, Req req) {
		store.record("checkSign", req.params);
		return Reply.json(obj("code", "0", "msg", "not the official client", "downloadpath",
				store.text("downloadpath", "")));
	}

	/** Keeps the request under a kind; refused when the required field is empty. */
	private static Reply keep(Store store, String kind, Req req, String required) {
		if (req.param(required).isEmpty()) {
			return Reply.json(obj("code", "0", "msg", required + " is empty"));
		}
		store.record(kind, req.params);
		return Reply.json(obj("code", "1", "msg", "ok", "count", store.records(kind).size()));
	}

	private static Reply token(Store store, Req req) {
		if (req.param("userid").isEmpty()) {
			return Reply.json(obj("code", "0", "msg", "userid is empty"));
		}
		store.tokens.put(req.param("userid"), req.param("token"));
		return Reply.json(obj("code", "1", "msg", "ok", "userid", req.param("userid")));
	}

	private static Reply memberLevel(Store store, Req req) {
		String previous = store.memberLevels.put(req.param("deviceid"), req.param("memberLevel"));
		return Reply.json(obj("code", "1", "msg", "ok", "previous", previous));
	}

	private static Reply useTime(Store store, Req req) {
		long seconds;
		try {
			seconds = Long.parseLong(req.param("totaltime"));
		} catch (NumberFormatException e) {
			return Reply.json(obj("code", "0", "msg", "totaltime is not a number"));
		}
		long total = store.useTimes.merge(req.param("deviceid"), seconds, Long::sum);
		return Reply.json(obj("code", "1", "msg", "ok", "totaltime", total));
	}

	/** A multipart upload: keeps the first file part and answers its key in "result". */
	private static Reply uploadFile(Store store, Req req) {
		if (req.files.isEmpty()) {
			return Reply.json(obj("code", "0", "result", "", "msg", "no file"));
		}
		String field = req.files.keySet().iterator().next();
		String key = store.addUpload(req.fileNames.get(field), req.files.get(field));
		store.record("upload", req.params);
		return Reply.json(obj("code", "1", "result", key, "msg", "uploaded"));
	}

	/** A log entry whose content is the key of an earlier upload. */
	private static Reply insertLog(Store store, Req req) {
		byte[] file = store.upload(req.param("content"));
		if (file == null) {
			return Reply.json(obj("code", "0", "msg", "no upload " + req.param("content")));
		}
		Map<String, String> fields = new LinkedHashMap<String, String>(req.params);
		fields.put("text", new String(file, StandardCharsets.UTF_8));
		store.record("log", fields);
		return Reply.json(obj("code", "1", "msg", "ok"));
	}

	private static Reply recommend(Store store) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		store.array("recommend").forEach(list::add);
		list.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("orderShow").getAsInt()));
		JsonArray sorted = new JsonArray();
		list.forEach(sorted::add);
		return Reply.json(obj("code", "1", "reccommendList", sorted));
	}

	private static Reply offlineUseTime(Store store) {
		return Reply.json(obj("code", "1", "result", store.text("offlineUseMinutes", "0"), "msg", "ok"));
	}

	/** Usage records: jsonstr holds a JSON list; each item is kept. */
	private static Reply usage(Store store, Req req) {
		JsonElement list = JsonParser.parseString(req.param("jsonstr"));
		if (!list.isJsonArray()) {
			return Reply.json(obj("code", "0", "msg", "jsonstr is not a list"));
		}
		for (JsonElement item : list.getAsJsonArray()) {
			store.record("usage", obj2map(item));
		}
		return Reply.json(obj("code", "1", "msg", "ok", "count", list.getAsJsonArray().size()));
	}

	private static Map<String, String> obj2map(JsonElement item) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (item.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
				map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		return map;
	}

	/** The portal: ucChkUserLogin ("-7" when a newer sign-in took the session) and ucChkExist ("-2" taken). */
	private static Reply portal(Store store, Req req) {
		if ("ucChkUserLogin".equals(req.param("cmd"))) {
			User user = store.userByUid(req.param("ssouid"));
			if (user == null || user.sid == null) {
				return Reply.xml("code", "-1", "msg", "not signed in");
			}
			return user.sid.equals(req.param("sid")) ? Reply.xml("code", "1", "msg", "online")
					: Reply.xml("code", "-7", "msg", "signed in elsewhere");
		}
		if ("ucChkExist".equals(req.param("cmd"))) {
			User user = store.user(req.param("username"));
			return user != null ? Reply.xml("code", "-2", "msg", "user exists", "count", "1", "domainlist", store.text("domain", ""))
					: Reply.xml("code", "1", "msg", "user free", "count", "0", "domainlist", "");
		}
		return Reply.xml("code", "-100", "msg", "unknown cmd " + req.param("cmd"));
	}

	/** Frees a device of the user so that another one can sign in. */
	private static Reply changeMid(Store store, Req req) {
		User user = store.userByUid(req.param("ssouid"));
		if (user == null || user.devices.remove(req.param("mid")) == null) {
			return Reply.xml("code", "-1", "msg", "no such device");
		}
		return Reply.xml("code", "0", "msg", "device removed");
	}

	private static JsonObject warningOf(Store store, String uid) {
		for (JsonElement element : store.array("warnings")) {
			if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static Reply warning(Store store, Req req) {
		JsonObject warning = warningOf(store, req.param("uid"));
		return warning != null ? Reply.json(warning) : Reply.json(obj("code", "0", "msg", ""));
	}

	private static Reply logWarning(Store store, Req req) {
		store.record("logWarning", req.params);
		JsonObject warning = warningOf(store, req.param("uid"));
		String msg = warning == null ? "" : warning.get("msg").getAsString();
		return Reply.html("<html><body><p>" + Reply.escape(msg) + "</p></body></html>");
	}

	/** Sign-in: "-5" unknown name, "-4" wrong password, "-12" too many devices, "0" ok. */
	private static Reply login(Store store, Req req) {
		User user = store.user(req.param("username"));
		if (user == null) {
			return Reply.json(obj("code", "-5", "msg", "no such user"));
		}
		if (!user.password.equals(req.param("passwd"))) {
			return Reply.json(obj("code", "-4", "msg", "wrong user name or password"));
		}
		String mid = req.param("mid");
		if (!user.devices.containsKey(mid) && user.devices.size() >= store.deviceLimit(user)) {
			List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, String> device : user.devices.entrySet()) {
				devices.add(obj("mid", device.getKey(), "mname", device.getValue()));
			}
			return Reply.json(obj("code", "-12", "msg", "signed in on too many devices", "ssouid", user.uid,
					"username", user.username, "mlist", devices));
		}
		String sid = store.signIn(user, mid, req.param("mname"));
		return Reply.json(obj("code", "0", "msg", "ok", "ssouid", user.uid, "sid", sid, "username", user.username,
				"fullname", user.fullname, "iconUrl", user.iconUrl, "schoolID", user.schoolID, "notify", "",
				"mobilePhone", user.mobile, "email", user.email));
	}

	/** Register: "-1" name or password empty, "-2" name taken, "0" stored and signed in. */
	private static Reply register(Store store, Req req) {
		String username = req.param("username").trim();
		if (username.isEmpty() || req.param("passwd").isEmpty()) {
			return Reply.xml("code", "-1", "msg", "user name and password are needed");
		}
		if (store.user(username) != null) {
			return Reply.xml("code", "-2", "msg", "user name taken");
		}
		User user = store.addUser(username, req.param("passwd"), req.param("realname"), req.param("mobile"));
		String sid = store.signIn(user, req.param("mid"), "");
		return Reply.xml("code", "0", "msg", "ok", "ssouid", user.uid, "sid", sid);
	}

	/** Answers whether a session id is the latest one of its user. */
	private static Reply loginDispose(Store store, Req req) {
		User user = req.param("sid").isEmpty() ? null : store.userBySid(req.param("sid"));
		return user == null ? Reply.json(obj("code", "0", "msg", "session not current"))
				: Reply.json(obj("code", "1", "msg", "ok", "ssouid", user.uid));
	}
}
