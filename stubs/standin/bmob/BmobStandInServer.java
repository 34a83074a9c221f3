/*
 * Stand-in for the Bmob cloud server, which can't be had here. A small HTTP server on 127.0.0.1
 * that answers the bundled SDK's calls (init, find, users, upload, error, showpush, pay) from the
 * tables and files it loads from a data folder, and serves those files with plain GETs.
 * Sign-in and billing are plain stand-ins: users live in memory, and pay refuses every card until
 * a test's own call accepts payments.
 */
package standin.bmob;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the hosted Bmob service, every table, user and order here lives in maps inside this
 * process: rows loaded from the data folder change only in memory, are never written back, and are
 * lost once the server stops. Each request other than a file GET is routed by the last segment of
 * its path alone. Its JSON is read from the form field d, and an operation the switch does not
 * list gets a 404.
 */
public class BmobStandInServer {
	public static final String API_VERSION = "1";

	private final File filesDir;
	private final File uploadDir;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	/** Error texts received on /error, in order. */
	public final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
	/** Bodies ({u, data: device}) received on /init, in order. */
	public final List<JSONObject> inits = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Bodies ({qd, c}) received on /showpush, in order. */
	public final List<JSONObject> pushes = Collections.synchronizedList(new ArrayList<JSONObject>());
	private volatile boolean payAccepted = false;
	private final HttpServer server;

	/**
	 * Loads dataDir/tables/<class>.json (arrays of rows) and serves dataDir/files; port 0 takes a
	 * free one.
	 */
	public BmobStandInServer(File dataDir, int port) throws IOException, JSONException {
		filesDir = new File(dataDir, "files");
		uploadDir = Files.createTempDirectory("bmob-uploads").toFile();
		File[] tableFiles = new File(dataDir, "tables").listFiles();
		if (tableFiles != null) {
			for (File file : tableFiles) {
				JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
				List<JSONObject> table = new ArrayList<JSONObject>();
				for (int i = 0; i < rows.length(); i++) {
					table.add(rows.getJSONObject(i));
				}
				tables.put(file.getName().replace(".json", ""), table);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
	}

	public BmobStandInServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Billing stand-in: cards are refused until a test accepts payments. */
	public void setPayAccepted(boolean accepted) {
		payAccepted = accepted;
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
			String name = path.substring("/files/".length());
			File file = new File(filesDir, name);
			if (!file.isFile()) {
				file = new File(uploadDir, name);
			}
			if (name.contains("..") || !file.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
			return;
		}
		String op = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = readAll(exchange.getRequestBody());
		JSONObject answer;
		if ("upload".equals(op)) {
			answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		} else {
			JSONObject d = formField(new String(body, "UTF-8"), "d");
			answer = answer(op, d, exchange.getRequestHeaders().getFirst("a"));
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "unknown operation".getBytes("UTF-8"));
		} else {
			send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
		}
	}

	private JSONObject answer(String op, JSONObject d, String appId) throws JSONException {
		switch (op) {
		case "init":
			inits.add(d);
			// Init answers with this server's own address for the API and file hosts and with a
			// fixed local MQTT address on port 1883, which this class does not serve, so the SDK
			// never reaches the real Bmob hosts.
			return ok(new JSONObject().put("a", getBaseUrl()).put("b", API_VERSION)
					.put("f", getBaseUrl() + "/files").put("g", "tcp://127.0.0.1:1883")
					.put("h", "60").put("i", String.valueOf(appId)));
		case "find":
			return find(d);
		case "user_signup":
			return signUp(d);
		case "user_login":
			return logIn(d);
		case "user_request_password_reset":
			for (JSONObject user : table("_User")) {
				if (user.optString("email").equals(d.optString("email"))) {
					return ok(null);
				}
			}
			return error(205, "no user found with email " + d.optString("email"));
		case "error":
			errors.add(d.getJSONObject("data").getString("c"));
			return ok(null);
		case "showpush":
			pushes.add(d);
			return ok(null);
		case "pay":
			return pay(d.getJSONObject("data"));
		case "pay_query":
			JSONObject order = orders.get(d.getJSONObject("data").getString("o"));
			return order == null ? result(false, "no such order") : ok(order);
		default:
			return null;
		}
	}

	private synchronized JSONObject find(JSONObject d) throws JSONException {
		JSONObject where = d.optJSONObject("data");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		try {
			for (JSONObject row : table(d.getString("c"))) {
				if (where == null || matches(row, where)) {
					rows.add(row);
				}
			}
		} catch (PatternSyntaxException e) {
			return error(102, "invalid regex: " + e.getDescription());
		} catch (JSONException | ClassCastException e) {
			return error(102, "invalid where: " + e.getMessage());
		}
		final JSONObject order = d.optJSONObject("o");
		if (order != null && order.length() > 0) {
			Collections.sort(rows, (a, b) -> {
				Iterator<String> keys = order.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					int c = compare(a.opt(key), b.opt(key)) * order.optInt(key, 1);
					if (c != 0) {
						return c;
					}
				}
				return 0;
			});
		} else if (where != null) {
			// without an order, $near gives the nearest rows first
			Iterator<String> keys = where.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				JSONObject ops = where.optJSONObject(key);
				final JSONObject near = ops == null ? null : ops.optJSONObject("$near");
				if (near != null) {
					Collections.sort(rows, (a, b) -> Double.compare(radians(a.optJSONObject(key), near),
							radians(b.optJSONObject(key), near)));
				}
			}
		}
		int skip = Math.min(d.optInt("p", 0), rows.size());
		int limit = d.has("l") ? d.getInt("l") : rows.size();
		JSONArray result = new JSONArray();
		for (int i = skip; i < rows.size() && i < skip + limit; i++) {
			result.put(rows.get(i));
		}
		return new JSONObject().put("r", new JSONObject().put("r", result));
	}

	/**
	 * Every key of where must hold: "$or"/"or" (an array of wheres, or an object of conditions)
	 * needs one, "$and" (an array of wheres, or one where object) needs all, and any other key is
	 * a field ("_id" is objectId) with a value or an object of operators.
	 */
	private boolean matches(JSONObject row, JSONObject where) throws JSONException {
		Iterator<String> keys = where.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object cond = where.get(key);
			boolean ok;
			if ("$or".equals(key) || "or".equals(key)) {
				ok = false;
				for (JSONObject part : parts(cond)) {
					ok |= matches(row, part);
				}
			} else if ("$and".equals(key)) {
				ok = true;
				for (JSONObject part : cond instanceof JSONArray ? parts(cond) : Collections.singletonList((JSONObject) cond)) {
					ok &= matches(row, part);
				}
			} else {
				ok = fieldMatches(row.opt("_id".equals(key) ? "objectId" : key), cond);
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/** An array's wheres, or an object's keys each as a where of its own. */
	private List<JSONObject> parts(Object cond) throws JSONException {
		List<JSONObject> parts = new ArrayList<JSONObject>();
		if (cond instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) cond).length(); i++) {
				parts.add(((JSONArray) cond).getJSONObject(i));
			}
		} else {
			JSONObject object = (JSONObject) cond;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				parts.add(new JSONObject().put(key, object.get(key)));
			}
		}
		return parts;
	}

	private boolean fieldMatches(Object actual, Object cond) throws JSONException {
		if (!(cond instanceof JSONObject) || ((JSONObject) cond).has("__type")) {
			return compare(actual, cond) == 0;
		}
		JSONObject ops = (JSONObject) cond;
		Iterator<String> keys = ops.keys();
		while (keys.hasNext()) {
			String op = keys.next();
			Object value = ops.get(op);
			boolean ok;
			switch (op) {
			case "$ne": ok = compare(actual, value) != 0; break;
			case "$gt": ok = actual != null && compare(actual, value) > 0; break;
			case "$gte": ok = actual != null && compare(actual, value) >= 0; break;
			case "$lt": ok = actual != null && compare(actual, value) < 0; break;
			case "$lte": ok = actual != null && compare(actual, value) <= 0; break;
			case "$in": ok = contains((JSONArray) value, actual); break;
			case "$nin": ok = !contains((JSONArray) value, actual); break;
			case "$regex": ok = actual instanceof String && Pattern.compile((String) value).matcher((String) actual).find(); break;
			case "$near":
				ok = actual instanceof JSONObject && (!ops.has("$maxDistance")
						|| radians((JSONObject) actual, (JSONObject) value) <= ops.getDouble("$maxDistance"));
				break;
			case "$maxDistance": ok = true; break;
			default: throw new JSONException("unknown operator " + op);
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private boolean contains(JSONArray values, Object actual) {
		for (int i = 0; i < values.length(); i++) {
			if (compare(actual, values.opt(i)) == 0) {
				return true;
			}
		}
		return false;
	}

	/** Numbers by value, typed objects (dates) by their "iso" text, the rest as text. */
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return text(a).compareTo(text(b));
	}

	private static String text(Object value) {
		if (value instanceof JSONObject && ((JSONObject) value).has("iso")) {
			return ((JSONObject) value).optString("iso");
		}
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	/** Angle in radians between two GeoPoints (haversine). */
	private static double radians(JSONObject p, JSONObject q) {
		double lat1 = Math.toRadians(p.optDouble("latitude")), lat2 = Math.toRadians(q.optDouble("latitude"));
		double dLat = lat2 - lat1, dLon = Math.toRadians(q.optDouble("longitude") - p.optDouble("longitude"));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private synchronized JSONObject signUp(JSONObject d) throws JSONException {
		JSONObject user = new JSONObject(d.getJSONObject("data").toString());
		String username = user.optString("username");
		if (passwords.containsKey(username)) {
			return result(false, new JSONObject().put("code", 202).put("error", "username " + username + " already taken"));
		}
		user.put("objectId", UUID.randomUUID().toString().substring(0, 10));
		passwords.put(username, d.optString("password"));
		table("_User").add(user);
		return ok(user);
	}

	private synchronized JSONObject logIn(JSONObject d) throws JSONException {
		String username = d.optString("username");
		if (!d.optString("user_password").equals(passwords.get(username))) {
			return result(false, new JSONObject().put("code", 101).put("error", "invalid username or password"));
		}
		for (JSONObject user : table("_User")) {
			if (username.equals(user.optString("username"))) {
				return ok(user);
			}
		}
		return result(false, new JSONObject().put("code", 101).put("error", "invalid username or password"));
	}

	private synchronized JSONObject pay(JSONObject data) throws JSONException {
		if (!payAccepted) {
			return result(false, "card refused");
		}
		String orderId = UUID.randomUUID().toString().substring(0, 12);
		orders.put(orderId, new JSONObject().put("y", data.getInt("y")).put("s", 1).put("cs", 0)
				.put("h", String.valueOf(System.currentTimeMillis())).put("c", data.getString("c")));
		return ok(orderId);
	}

	/** Multipart body: the file part is stored under a new name that /files/ serves. */
	private JSONObject upload(String contentType, byte[] body) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0 || !part.contains("filename=\"")) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			int nameStart = headers.indexOf("filename=\"") + 10;
			String filename = headers.substring(nameStart, headers.indexOf('"', nameStart));
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes("ISO-8859-1");
			String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + filename;
			Files.write(new File(uploadDir, stored).toPath(), content);
			return new JSONObject().put("r", new JSONObject().put("filename", filename)
					.put("url", stored).put("group", "group1"));
		}
		return new JSONObject().put("r", false);
	}

	private synchronized List<JSONObject> table(String className) {
		List<JSONObject> table = tables.get(className);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(className, table);
		}
		return table;
	}

	private static JSONObject ok(Object data) throws JSONException {
		return result(true, data);
	}

	private static JSONObject result(boolean rt, Object data) throws JSONException {
		JSONObject r = new JSONObject().put("rt", rt);
		if (data != null) {
			r.put("data", data);
		}
		return new JSONObject().put("r", r);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("r", new JSONObject().put("error", message))
				.put("code", code).put("error", message);
	}

	private static JSONObject formField(String form, String name) throws Exception {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(pair.substring(0, eq))) {
				return new JSONObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return new JSONObject();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int length;
		while ((length = in.read(buff)) > 0) {
			out.write(buff, 0, length);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
