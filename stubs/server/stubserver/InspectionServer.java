/*
 * Stand-in for the inspection server that rbtmobile talks to, which cannot be had here.
 * A small JDK HttpServer over the JSON data file stubs/server/data.json:
 *   port 1122 under /api: the log-on, report upload, synchronisation, version and contact calls;
 *   port 8089: the avatar upload (/TelUploadUserPhoto.aspx) and the files it keeps (/files/...).
 * Replies are {"code","message","data"} computed from the data file and from what was posted;
 * what is posted is kept while it runs, and every request is printed with what it stored.
 * Start: see README.md. Tests start it in-process with start(...) and stop it with stop().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionServer {
	public static final int API_PORT = 1122;
	public static final int FILE_PORT = 8089;
	public static final String FILE_HOST = "http://www.server.example:" + FILE_PORT;

	private static final String[] TABLES = {"users", "areas", "bridges", "segments", "tunnelinfos", "checkitems", "degrees"};

	private final JsonObject data;
	private final File filesDir;
	private final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<String, List<JsonObject>>();
	private HttpServer api;
	private HttpServer files;

	public InspectionServer(File dataFile, File filesDir) throws IOException {
		this.data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		this.filesDir = filesDir;
		filesDir.mkdirs();
		JsonObject version = data.getAsJsonObject("version");
		// the version's download file: a placeholder package of the newer version
		byte[] apk = ("rbtmobile " + version.get("lateVersion").getAsString()).getBytes(StandardCharsets.UTF_8);
		Files.write(new File(filesDir, version.get("fileName").getAsString()).toPath(), apk);
		// Points the download at this server's file port, whatever the data file holds.
		version.addProperty("downloadPath", FILE_HOST + "/files/" + version.get("fileName").getAsString());
	}

	public static InspectionServer start(File dataFile, File filesDir) throws IOException {
		InspectionServer server = new InspectionServer(dataFile, filesDir);
		// Bound to loopback only; a backlog of 0 means the system default.
		server.api = HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
		server.api.createContext("/api/", server::handleApi);
		server.api.start();
		server.files = HttpServer.create(new InetSocketAddress("127.0.0.1", FILE_PORT), 0);
		server.files.createContext("/", server::handleFiles);
		server.files.start();
		System.out.println("[server] listening on 127.0.0.1:" + API_PORT + " and :" + FILE_PORT);
		return server;
	}

	/**
	 * Only for a server made by start; the constructor alone leaves both servers null.
	 */
	public void stop() {
		api.stop(0);
		files.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String data = args.length > 0 ? args[0] : "stubs/server/data.json";
		// A fresh temporary directory on each run, so files written by one run are not kept for
		// the next.
		start(new File(data), Files.createTempDirectory("inspection-files").toFile());
	}

	/** Reports stored by /<kind>DaliyReport/Add, kind being Bridge, Road or Tunnel. */
	public List<JsonObject> getReports(String kind) {
		List<JsonObject> list = reports.get(kind);
		// A missing kind gives a new empty list that is not stored.
		return list == null ? new ArrayList<JsonObject>() : list;
	}

	/** A row of a table of the data file as the server now holds it, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		// table must name an array in the data file, and value must not be null.
		for (JsonElement row : data.getAsJsonArray(table)) {
			JsonElement field = row.getAsJsonObject().get(key);
			if (field != null && value.equals(field.getAsString())) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** Changes a field of a row, marking the row as changed now. */
	public synchronized void change(String table, String key, String value, String field, String newValue) {
		// The row must exist; find gives null otherwise.
		JsonObject row = find(table, key, value);
		row.addProperty(field, newValue);
		// changed() compares this against the client's currentTime.
		row.addProperty("ModifiedTime", now());
		System.out.println("[server] " + table + " " + value + ": " + field + " = " + newValue);
	}

	/** Publishes another latest version. */
	public synchronized void setLateVersion(double version) {
		// The download file and downloadPath stay the ones made in the constructor.
		data.getAsJsonObject("version").addProperty("lateVersion", version);
	}

	private static String now() {
		// A new formatter on every call, since SimpleDateFormat is not thread-safe; it uses the
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- port 1122

	private void handleApi(HttpExchange exchange) throws IOException {
		// "/api/LogOn/LogIn" becomes "/LogOn/LogIn".
		String path = exchange.getRequestURI().getPath().substring("/api".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// GET requests carry their JSON in the query. Otherwise the body is used, and unparsable
		// JSON becomes an empty object, so every field reads as "".
		JsonObject request = "GET".equals(exchange.getRequestMethod()) ? queryData(exchange.getRequestURI().getRawQuery()) : parse(body);
		JsonObject reply;
		// Every read and write of data and reports runs under this one lock, shared with find,
		// change and the avatar upload.
		synchronized (this) {
			reply = answer(path, request);
		}
		String shown = reply.toString();
		System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> code " + reply.get("code")
				+ (shown.length() > 300 ? " (" + shown.length() + " chars)" : " " + shown));
		// Always HTTP 200; success or failure travels in "code", with 0 for success.
		send(exchange, 200, "application/json; charset=utf-8", shown.getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject answer(String path, JsonObject request) {
		switch (path) {
			case "/LogOn/LogIn":
				return logIn(request);
			case "/LogOn/IsExistsTelNum":
				return find("users", "TelNum", str(request, "telNum")) != null ? reply(0, "手机号码存在", null)
						: reply(1, "该手机号码未注册", null);
			case "/LogOn/ChangePassWord": {
				JsonObject user = find("users", "TelNum", str(request, "telNum"));
				if (user == null) {
					return reply(1, "该手机号码未注册", null);
				}
				// change also stamps ModifiedTime, so the user shows up in the next incremental
				// sync.
				change("users", "TelNum", str(request, "telNum"), "PassWord", str(request, "passWord"));
				return reply(0, "修改成功", null);
			}
			case "/BridgeDaliyReport/Add":
				// Arguments are the data table, the asset key in that table, the report's field
				// holding the code, and the name used in the message.
				return addReports("Bridge", request, "bridges", "BridgeId", "BridgeCode", "桥梁");
			case "/RoadDaliyReport/Add":
				return addReports("Road", request, "segments", "Code", "RoadSegmentCode", "路段");
			case "/TunnelDaliyReport/Add":
				return addReports("Tunnel", request, "tunnelinfos", "TunnelCode", "TunnelCode", "隧道");
			case "/Synchronous/SynchronousData":
				return reply(0, "同步成功", tables(null));
			case "/Synchronous/SynchronizeDataForDel": {
				// The new currentTime is what the client sends back as currentTime on its next
				// call.
				JsonObject reply = reply(0, "更新成功", tables(str(request, "currentTime")));
				reply.addProperty("currentTime", now());
				return reply;
			}
			case "/Synchronous/SynchronousVision":
				return reply(0, "", data.getAsJsonObject("version"));
			case "/Users/get":
				return reply(0, "", current("users"));
			default:
				return reply(404, "接口不存在: " + path, null);
		}
	}

	private JsonObject logIn(JsonObject request) {
		JsonObject user = find("users", "UserName", str(request, "UserName"));
		if (user == null || !user.get("PassWord").getAsString().equals(str(request, "PassWord"))) {
			return reply(1, "用户名或密码错误", null);
		}
		// A copy, so removing PassWord leaves the held row intact.
		JsonObject shown = user.deepCopy();
		shown.remove("PassWord");
		return reply(0, "登录成功", shown);
	}

	/**
	 * Stores the posted reports with their items and photos. A report whose asset code the data
	 * file does not hold gets 404 with that code as "id", and nothing of the post is stored.
	 */
	private JsonObject addReports(String kind, JsonObject request, String table, String assetKey, String reportKey, String name) {
		// Every code is checked before anything is stored, so a post is kept whole or not at all.
		// With no reportItems, nothing is stored and the reply is still 0.
		JsonArray posted = request.has("reportItems") ? request.getAsJsonArray("reportItems") : new JsonArray();
		for (JsonElement element : posted) {
			String code = str(element.getAsJsonObject(), reportKey);
			if (find(table, assetKey, code) == null) {
				JsonObject reply = reply(404, name + "编码" + code + "不存在", null);
				reply.addProperty("id", code);
				return reply;
			}
		}
		List<JsonObject> stored = reports.computeIfAbsent(kind, k -> new ArrayList<JsonObject>());
		for (JsonElement element : posted) {
			JsonObject report = element.getAsJsonObject();
			int photos = 0;
			JsonArray items = report.has("items") ? report.getAsJsonArray("items") : new JsonArray();
			for (JsonElement item : items) {
				for (JsonElement photo : item.getAsJsonObject().getAsJsonArray("photos")) {
					JsonObject p = photo.getAsJsonObject();
					byte[] bytes = Base64.getDecoder().decode(p.get("ImageStream").getAsString());
					File file = new File(filesDir, str(report, "ReportId") + "-" + p.get("FileName").getAsString());
					try {
						Files.write(file.toPath(), bytes);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
					// The base64 image leaves the stored report and the log. StoredAs keeps where
					// it was written, and files with the same ReportId and FileName overwrite each
					// other.
					p.remove("ImageStream");
					p.addProperty("StoredAs", file.getPath());
					photos++;
				}
			}
			stored.add(report);
			System.out.println("[server] stored " + kind + " report " + str(report, "ReportName") + " (" + str(report, reportKey)
					+ "): " + items.size() + " items, " + photos + " photos");
			for (JsonElement item : items) {
				JsonObject i = item.getAsJsonObject();
				System.out.println("[server]   " + str(i, "CheckName") + ": " + str(i, "DefectgreeName") + " " + str(i, "DamagedRange")
						+ " " + str(i, "Description"));
			}
		}
		return reply(0, "上传成功", null);
	}

	/** The tables for a full sync (since == null: rows not deleted) or the rows changed since a time. */
	private JsonObject tables(String since) {
		JsonObject out = new JsonObject();
		for (String table : TABLES) {
			// Each table is sent as a JSON string, not an array, so the client must parse each
			// value again.
			out.addProperty(table, (since == null ? current(table) : changed(table, since)).toString());
		}
		return out;
	}

	private JsonArray changed(String table, String since) {
		JsonArray rows = new JsonArray();
		for (JsonElement element : data.getAsJsonArray(table)) {
			JsonObject row = element.getAsJsonObject();
			// A row without ModifiedTime gives "", which is never greater than since, so it
			// appears only in a full sync or when since is empty.
			String modified = row.has("ModifiedTime") ? row.get("ModifiedTime").getAsString() : "";
			// The time format is fixed-width with the largest field first, so string order is time
			// order. Unlike current, rows with IsDel 1 are kept, so deletions reach the client. An
			// empty since returns every row.
			if (since.isEmpty() || modified.compareTo(since) > 0) {
				rows.add(strip(row));
			}
		}
		return rows;
	}

	private JsonArray current(String table) {
		JsonArray rows = new JsonArray();
		for (JsonElement element : data.getAsJsonArray(table)) {
			JsonObject row = element.getAsJsonObject();
			// A row without IsDel counts as not deleted.
			if (!row.has("IsDel") || row.get("IsDel").getAsInt() != 1) {
				rows.add(strip(row));
			}
		}
		return rows;
	}

	/**
	 * Replies never carry a password or share a JsonObject with the held data.
	 */
	private static JsonObject strip(JsonObject row) {
		JsonObject copy = row.deepCopy();
		copy.remove("PassWord");
		return copy;
	}

	// ---------------------------------------------------------------- port 8089

	private void handleFiles(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			File file = new File(filesDir, path.substring("/files/".length()));
			System.out.println("[server] GET " + path + (file.isFile() ? " (" + file.length() + " bytes)" : " not found"));
			if (file.isFile()) {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		if (path.equals("/TelUploadUserPhoto.aspx") && "POST".equals(exchange.getRequestMethod())) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			// 9 is the length of "boundary=".
			Map<String, byte[]> parts = multipart(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
			String user = new String(parts.get("userid"), StandardCharsets.UTF_8);
			JsonObject reply;
			synchronized (this) {
				if (find("users", "UserName", user) == null || !parts.containsKey("headImg")) {
					reply = reply(1, "用户不存在", null);
				} else {
					// The timestamp gives each upload a new file and URL.
					String name = user + "-" + System.currentTimeMillis() + ".jpg";
					Files.write(new File(filesDir, name).toPath(), parts.get("headImg"));
					String url = FILE_HOST + "/files/" + name;
					change("users", "UserName", user, "HeadImage", url);
					// On success the message itself is the new image URL.
					reply = reply(0, url, null);
				}
			}
			System.out.println("[server] POST /TelUploadUserPhoto.aspx " + user + " -> " + reply);
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new ConcurrentHashMap<String, byte[]>();
		// ISO-8859-1 maps each byte to one char and back, so binary image bytes survive the text
		// split unchanged.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			// Skips the preamble and the closing "--" piece, which have no header end or no name.
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			// 6 is the length of name=" in the header.
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			// Drops the CRLF that comes before the next boundary.
			String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject reply(int code, String message, JsonElement payload) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		// With no payload, "data" is left out entirely.
		if (payload != null) {
			reply.add("data", payload);
		}
		return reply;
	}

	/** The JSON in the "data" parameter of a query, URL-decoded once or, as the app sends it, twice. */
	private static JsonObject queryData(String query) {
		if (query == null) {
			return new JsonObject();
		}
		for (String pair : query.split("&")) {
			if (pair.startsWith("data=")) {
				String value = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				if (!value.trim().startsWith("{")) {
					value = URLDecoder.decode(value, StandardCharsets.UTF_8);
				}
				return parse(value);
			}
		}
		return new JsonObject();
	}

	/**
	 * Invalid JSON, or JSON that is not an object, gives an empty object.
	 */
	private static JsonObject parse(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		// A missing or JSON null field gives "".
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		// Closing the body ends the exchange; the length sent matches the bytes exactly.
		out.close();
	}
}
