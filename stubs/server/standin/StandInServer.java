package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's stand-in server. The start and the tests point the JVM's http proxy at it, so every
 * http:// request of the app arrives here unchanged (absolute URI in the request line). It routes on
 * the path, or on host + path where two hosts share a path, and answers from its {@link Store}.
 */
public class StandInServer {

	/** One endpoint. */
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	/** A request received: its query, form and multipart text fields together in params. */
	public static final class Req {
		public final String method, host, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** Multipart file parts: field name to content, and field name to file name. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		/** The body when it is neither a form nor multipart. */
		public String body = "";

		Req(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		/** The parameter's value, "" when absent. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		@Override
		public String toString() {
			return method + " http://" + host + path + " " + params + (files.isEmpty() ? "" : " files=" + fileNames);
		}
	}

	/** An answer: status, content type and body. */
	public static final class Reply {
		private static final Gson GSON = new Gson();
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object body) {
			return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(body));
		}

		/** An XML document <result> holding one element per name/value pair, in order. */
		public static Reply xml(String... namesAndValues) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				sb.append('<').append(namesAndValues[i]).append('>').append(escape(namesAndValues[i + 1]))
						.append("</").append(namesAndValues[i]).append('>');
			}
			return new Reply(200, "text/xml; charset=UTF-8", sb.append("</result>").toString());
		}

		public static Reply text(String body) {
			return new Reply(200, "text/plain; charset=UTF-8", body);
		}

		public static Reply html(String body) {
			return new Reply(200, "text/html; charset=UTF-8", body);
		}

		public static String escape(String value) {
			return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/** An ordered JSON object from key/value pairs; null values are left out of the JSON. */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}

	private static volatile StandInServer running;

	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final List<Req> received = new ArrayList<Req>();
	private HttpServer server;

	public StandInServer() {
		this(new Store(Store.DATA_FILE));
	}

	public StandInServer(Store store) {
		this.store = store;
		FrameApi.register(this);
		BankApi.register(this);
		FaqApi.register(this);
		PushApi.register(this);
		ExamApi.register(this);
		BoxApi.register(this);
	}

	/** The server started last and not stopped, or null. */
	public static StandInServer running() {
		return running;
	}

	/** Starts a server unless one runs, and points the JVM's http proxy at it. */
	public static synchronized StandInServer startAsProxy() throws IOException {
		StandInServer s = running;
		if (s == null) {
			s = new StandInServer();
			s.start();
		}
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public Store store() {
		return store;
	}

	/** Adds an endpoint for a path on every host. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Adds an endpoint for a path on one host only; it wins over the path alone. */
	public void route(String host, String path, Handler handler) {
		routes.put(host + path, handler);
	}

	/** Binds to the loopback address on an ephemeral port and returns the port. */
	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
		running = this;
		return port();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (running == this) {
			running = null;
		}
	}

	/** Every request received so far, oldest first. */
	public List<Req> received() {
		synchronized (received) {
			return new ArrayList<Req>(received);
		}
	}

	/** The requests received for a path, oldest first. */
	public List<Req> received(String path) {
		List<Req> list = new ArrayList<Req>();
		for (Req req : received()) {
			if (req.path.equals(path)) {
				list.add(req);
			}
		}
		return list;
	}

	/** The latest request received for a path, or null. */
	public Req last(String path) {
		List<Req> list = received(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public void clearLog() {
		synchronized (received) {
			received.clear();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		Req req = null;
		try {
			req = read(exchange);
			Handler handler = routes.get(req.host + req.path);
			if (handler == null) {
				handler = routes.get(req.path);
			}
			if (handler == null) {
				reply = new Reply(404, "text/plain; charset=UTF-8", "no stand-in route for " + req.host + req.path);
			} else {
				synchronized (store) {
					reply = handler.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
		// Logged once handled, so a test that waits for a request reads what it stored.
		if (req != null) {
			synchronized (received) {
				received.add(req);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static Req read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		}
		Req req = new Req(exchange.getRequestMethod(), host, uri.getPath());
		parseForm(uri.getRawQuery(), req.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
		} else if (type.contains("x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		} else {
			req.body = new String(body, StandardCharsets.UTF_8);
		}
		return req;
	}

	private static void parseForm(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!name.isEmpty()) {
				into.putIfAbsent(name, value);
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Splits a multipart body; bytes go through ISO-8859-1 so file contents stay as sent. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = NAME.matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher fileName = FILENAME.matcher(headers);
			if (fileName.find()) {
				req.files.put(name.group(1), bytes);
				req.fileNames.put(name.group(1), fileName.group(1));
			} else {
				req.params.putIfAbsent(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
