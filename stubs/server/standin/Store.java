package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state: the data file (read once) and what requests stored since.
 * Handlers run while holding this object's lock; tests read it through the same lock.
 */
public class Store {

	/** The data file, relative to the project dir (the working directory of tests and the start). */
	public static final String DATA_FILE = "stubs/server/data.json";

	/** A member account. */
	public static class User {
		public String uid, username, password, fullname = "", mobile = "", email = "", iconUrl = "", schoolID = "";
		/** Devices allowed at once; 0 means the data file's "deviceLimit". */
		public int deviceLimit;
		/** Devices signed in: mid to machine name, oldest first. */
		public LinkedHashMap<String, String> devices = new LinkedHashMap<String, String>();
		/** The session id of the latest sign-in; an older one has been taken over. */
		public String sid;
	}

	private final JsonObject data;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** deviceid to member level, userid to token, deviceid to seconds of use in total. */
	public final Map<String, String> memberLevels = new LinkedHashMap<String, String>();
	public final Map<String, String> tokens = new LinkedHashMap<String, String>();
	public final Map<String, Long> useTimes = new LinkedHashMap<String, Long>();
	/** Codes sent by SMS, under kind + ":" + phone (what the phone received), and open password resets. */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();

	public Store(String dataFile) {
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonElement element : array("users")) {
			User user = new Gson().fromJson(element, User.class);
			users.put(user.username, user);
		}
	}

	/** The whole data file. */
	public JsonObject data() {
		return data;
	}

	/** A list of the data file, empty when absent. */
	public JsonArray array(String key) {
		return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
	}

	/** A text of the data file, or the fallback when absent. */
	public String text(String key, String fallback) {
		return data.has(key) ? data.get(key).getAsString() : fallback;
	}

	public synchronized User user(String username) {
		return users.get(username);
	}

	public synchronized User userByUid(String uid) {
		for (User user : users.values()) {
			if (user.uid.equals(uid)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User userBySid(String sid) {
		for (User user : users.values()) {
			if (sid.equals(user.sid)) {
				return user;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** Stores a new user with the next free numeric uid. */
	public synchronized User addUser(String username, String password, String fullname, String mobile) {
		long max = Long.parseLong(text("firstUid", "100000")) - 1;
		for (User user : users.values()) {
			if (user.uid.matches("\\d+")) {
				max = Math.max(max, Long.parseLong(user.uid));
			}
		}
		User user = new User();
		user.uid = String.valueOf(max + 1);
		user.username = username;
		user.password = password;
		user.fullname = fullname;
		user.mobile = mobile;
		users.put(username, user);
		return user;
	}

	public int deviceLimit(User user) {
		return user.deviceLimit > 0 ? user.deviceLimit : Integer.parseInt(text("deviceLimit", "2"));
	}

	/** Signs the user in on a device: the device is kept and a new session replaces the last. */
	public synchronized String signIn(User user, String mid, String machineName) {
		user.devices.put(mid, machineName);
		user.sid = UUID.randomUUID().toString().replace("-", "");
		return user.sid;
	}

	/** Keeps the fields of a request under a kind (feedback, log, phone, usage, ...). */
	public synchronized void record(String kind, Map<String, String> fields) {
		records.computeIfAbsent(kind, k -> new ArrayList<Map<String, String>>())
				.add(new LinkedHashMap<String, String>(fields));
	}

	/** The records kept under a kind, oldest first. */
	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> list = records.get(kind);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	/** Keeps an uploaded file and returns its key. */
	public synchronized String addUpload(String fileName, byte[] content) {
		String key = "upload/" + (uploads.size() + 1) + "/" + fileName;
		uploads.put(key, content);
		return key;
	}

	public synchronized byte[] upload(String key) {
		return uploads.get(key);
	}
}
