// Stand-in for the tracking server: the real one commands the trackers, so it is not rebuilt here. A plain HTTP
// server on the loopback address answering every path of the app's API (form fields in, JSON out) from the seed
// data in stubs/stubs/server/seed.json, checking passwords and session hashes and keeping changes in memory.
// Start: java stubs.server.TrackingServer [port, 0 = any free one] [seed file]; or new TrackingServer().start(port).
package stubs.server;

import app.map.JsonMapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TrackingServer {
	public static final String DEFAULT_SEED = "stubs/stubs/server/seed.json";
	private static final ObjectMapper JSON = JsonMapper.mapper;
	private static final Pattern RELATIVE_TIME = Pattern.compile("now((?:[+-]?\\d+[dhm])*)");
	private static final Pattern TIME_STEP = Pattern.compile("([+-]?)(\\d+)([dhm])");

	private final ObjectNode data;
	private final Map<String, Action> actions = new HashMap<>();
	private final Set<String> openPaths = new HashSet<>();
	private final Map<String, ObjectNode> sessions = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
	private final Map<String, String> pushTokens = new LinkedHashMap<>();
	private final List<JsonNode> emails = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 100000;
	private HttpServer server;

	/** Loads the seed file named by the setting tracking.seed, else stubs/stubs/server/seed.json. */
	public TrackingServer() throws IOException {
		this(Paths.get(System.getProperty("tracking.seed", DEFAULT_SEED)));
	}

	public TrackingServer(Path seed) throws IOException {
		data = (ObjectNode) JSON.readTree(seed.toFile());
		resolveTimes(data, DateTime.now(DateTimeZone.UTC));
		registerActions();
	}

	/** Arguments: port (else the setting tracking.port, else 0 = any free port), seed file. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("tracking.port", "0"));
		TrackingServer server = args.length > 1 ? new TrackingServer(Paths.get(args[1])) : new TrackingServer();
		server.start(port);
		System.out.println("Tracking server stand-in listening on " + server.url());
	}

	/** Starts listening on the loopback address; returns the port taken. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** The base URL for the app's api_url setting. */
	public synchronized String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	// ---- getters for tests ----

	/** Form fields of the last request to this path (e.g. "tracker/update"), or null if none came. */
	public synchronized Map<String, String> lastRequest(String path) {
		Map<String, String> params = lastRequests.get(path);
		return params == null ? null : new HashMap<>(params);
	}

	/** Bound push tokens: token to the login of the session that bound it. */
	public synchronized Map<String, String> pushTokens() {
		return new LinkedHashMap<>(pushTokens);
	}

	/** Support emails received: the feedback fields plus "login" of the sender. */
	public synchronized List<JsonNode> emails() {
		return new ArrayList<>(emails);
	}

	/** The text shown in a captcha's picture, or null once it is used. */
	public synchronized String captchaAnswer(String captchaId) {
		return captchas.get(captchaId);
	}

	/** A copy of a tracker as stored (info, state, sensors, counters...), or null when there is none. */
	public synchronized JsonNode tracker(int id) {
		ObjectNode tracker = find("trackers", "id", id);
		return tracker == null ? null : tracker.deepCopy();
	}

	/** Moves a tracker's GPS location, as a new report from it would. */
	public synchronized void moveTracker(int id, double lat, double lng) {
		find("trackers", "id", id).withObjectProperty("state").withObjectProperty("gps").withObjectProperty("location").put("lat", lat).put("lng", lng);
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json";
		byte[] body;
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Map<String, String> params = new HashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			synchronized (this) {
				lastRequests.put(path, params);
				if (path.equals("captcha/read")) {
					String answer = captchas.get(params.get("id"));
					if (answer == null) throw new Fail(404, 204, "No such captcha");
					body = CaptchaImage.png(answer);
					type = "image/png";
				} else {
					body = JSON.writeValueAsBytes(answer(path, params));
				}
			}
		} catch (Fail fail) {
			status = fail.http;
			body = error(fail.code, fail.getMessage());
		} catch (RuntimeException | IOException e) {
			status = 500;
			body = error(6, "Unexpected error: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] error(int code, String description) throws IOException {
		ObjectNode out = JSON.createObjectNode().put("success", false);
		out.putObject("status").put("code", code).put("description", description);
		return JSON.writeValueAsBytes(out);
	}

	private ObjectNode answer(String path, Map<String, String> params) throws IOException {
		Action action = actions.get(path);
		if (action == null) throw new Fail(404, 5, "Unknown path " + path);
		Call call = new Call(params);
		if (!openPaths.contains(path)) {
			call.user = sessions.get(params.get("hash"));
			if (call.user == null) throw new Fail(4, "Session hash is unknown or expired");
		}
		ObjectNode out = JSON.createObjectNode().put("success", true);
		action.run(call, out);
		return out;
	}

	// ---- the API ----

	private void registerActions() {
		open("user/auth", (c, out) -> {
			String login = c.text("login");
			String password = c.text("password");
			Integer dealerId = c.optInt("dealer_id");
			ObjectNode user = userByLogin(login);
			if (user == null || !user.path("password").asText().equals(password)
					|| dealerId != null && user.has("dealer_id") && user.get("dealer_id").asInt() != dealerId)
				throw new Fail(102, "Wrong login or password");
			String hash = UUID.randomUUID().toString().replace("-", "");
			sessions.put(hash, user);
			out.put("hash", hash);
		});
		open("user/register", (c, out) -> {
			String email = c.text("email");
			String password = c.text("password");
			String name = c.text("name");
			Integer dealerId = c.optInt("dealer_id");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("email");
			if (password.length() < 6) throw invalid("password");
			if (dealerId != null && find("dealers", "id", dealerId) == null) throw new Fail(12, "Dealer not found");
			if (userByLogin(email) != null) throw new Fail(206, "Login already in use");
			ObjectNode user = data.withArrayProperty("users").addObject();
			user.put("login", email).put("password", password).put("premium_gis", false);
			if (dealerId != null) user.put("dealer_id", dealerId);
			user.putObject("user_info").put("id", nextId++).put("title", name).put("balance", 0.0).put("bonus", 0.0)
					.put("locale", c.opt("locale") != null ? c.opt("locale") : "en_US").put("demo", false)
					.put("time_zone", c.opt("time_zone") != null ? c.opt("time_zone") : "UTC").put("measurement_system", "metric");
			user.putObject("privileges").putArray("rights").add("tracker_update").add("payment_create");
			user.putObject("settings").put("measurement_system", "metric");
			out.put("activated", true);
		});
		open("user/password/restore", (c, out) -> {
			String email = c.text("email");
			String expected = captchas.remove(c.text("captcha_id"));
			if (expected == null || !expected.equals(c.text("captcha"))) throw new Fail(207, "Invalid captcha");
			if (userByLogin(email) == null) throw new Fail(201, "No user with this email");
		});
		open("captcha/create", (c, out) -> {
			String id = UUID.randomUUID().toString().replace("-", "");
			captchas.put(id, String.format(Locale.US, "%05d", random.nextInt(100000)));
			out.put("id", id).put("url", url() + "/captcha/read?id=" + id);
		});
		open("dealer/get_ui_config", (c, out) -> {
			String domain = c.text("domain");
			ObjectNode dealer = first("dealers", d -> d.path("ui_domain").asText().equalsIgnoreCase(domain));
			if (dealer == null) throw new Fail(12, "Dealer not found");
			out.set("dealer", pick(dealer, "id", "ui_domain"));
			out.set("settings", dealer.get("settings"));
		});

		on("user/get_info", (c, out) -> {
			ObjectNode dealer = c.user.has("dealer_id") ? find("dealers", "id", c.user.get("dealer_id").asInt()) : null;
			out.set("user_info", c.user.get("user_info"));
			out.set("paas_settings", dealer != null ? dealer.get("settings") : data.get("default_paas_settings"));
			if (c.user.has("master")) out.set("master", c.user.get("master"));
			out.set("privileges", c.user.get("privileges"));
			out.put("premium_gis", c.user.path("premium_gis").asBoolean());
			if (dealer != null) out.put("paas_id", dealer.get("id").asInt());
		});
		on("user/logout", (c, out) -> sessions.remove(c.params.get("hash")));
		on("user/settings/read", (c, out) -> out.set("settings", c.user.get("settings")));
		on("user/session/push_token/bind", (c, out) -> pushTokens.put(c.text("token"), c.user.get("login").asText()));
		on("contact/list", (c, out) -> {
			out.set("trackers", trackerInfos(c.userId()));
			ArrayNode contacts = out.putArray("contacts");
			for (JsonNode id : c.user.path("contacts"))
				contacts.addObject().put("id", id.asInt()).set("trackers", trackerInfos(id.asInt()));
		});
		on("group/list", (c, out) -> out.set("list", select("groups", g -> g.path("user_id").asInt() == c.userId(),
				"id", "title", "color")));
		on("plugin/list", (c, out) -> out.set("list", c.user.withArrayProperty("plugins")));
		on("employee/list", (c, out) -> out.set("list", select("employees", e -> e.path("user_id").asInt() == c.userId(),
				"id", "first_name", "last_name", "tracker_id")));
		on("tracker/list_models", (c, out) -> out.set("list", data.get("models")));
		on("tariff/list", (c, out) -> {
			String type = c.opt("type");
			out.set("list", select("tariffs", t -> type == null || type.equals(t.path("type").asText()),
					"id", "name", "price", "features"));
		});
		on("tariff/change", (c, out) -> {
			ObjectNode tracker = c.tracker();
			c.writable();
			int tariffId = c.integer("tariff_id");
			if (first("tariffs", t -> t.path("id").asInt() == tariffId && "tracker".equals(t.path("type").asText())) == null)
				throw new Fail(204, "Tariff " + tariffId + " not found");
			((ObjectNode) tracker.get("source")).put("tariff_id", tariffId);
		});

		on("tracker/get_states", (c, out) -> {
			ObjectNode states = out.putObject("states");
			for (JsonNode id : c.jsonArray("trackers")) {
				ObjectNode tracker = find("trackers", "id", id.asInt());
				if (tracker != null && c.owns(tracker) && tracker.has("state")) states.set(id.asText(), tracker.get("state"));
			}
			out.put("user_time", now());
		});
		on("tracker/update", (c, out) -> {
			ObjectNode tracker = c.tracker();
			c.writable();
			Integer groupId = c.optInt("group_id");
			String label = c.opt("label");
			if (c.params.containsKey("label") && (label == null || label.length() > 64)) throw invalid("label");
			if (groupId != null && groupId != 0
					&& first("groups", g -> g.path("id").asInt() == groupId && g.path("user_id").asInt() == c.userId()) == null)
				throw new Fail(204, "Group " + groupId + " not found");
			if (groupId != null) tracker.put("group_id", groupId);
			if (label != null) tracker.put("label", label);
		});
		on("tracker/delete", (c, out) -> {
			ObjectNode tracker = c.tracker();
			c.writable();
			remove("trackers", tracker);
		});
		on("tracker/get_inputs", (c, out) -> {
			ObjectNode tracker = c.tracker();
			JsonNode inputs = tracker.path("state").path("inputs");
			out.set("inputs", inputs.isArray() ? inputs : JSON.createArrayNode());
			ArrayNode states = out.putArray("states");
			for (JsonNode input : tracker.path("input_states"))
				states.add(((ObjectNode) input.deepCopy()).put("status", inputs.path(input.path("input_number").asInt() - 1).asBoolean()));
			times(tracker, out);
		});
		on("tracker/get_readings", (c, out) -> sensors(c.tracker(), "readings", out));
		on("tracker/get_fuel", (c, out) -> sensors(c.tracker(), "fuel", out));
		on("tracker/get_diagnostics", (c, out) -> {
			ObjectNode tracker = c.tracker();
			sensors(tracker, "diagnostics", out);
			JsonNode states = tracker.path("diagnostics").path("states");
			out.set("states", states.isObject() ? states : JSON.createObjectNode());
		});
		on("tracker/output/set", (c, out) -> {
			ObjectNode tracker = c.tracker();
			ArrayNode outputs = commandOutputs(tracker);
			int output = c.integer("output");
			boolean enable = c.bool("enable");
			if (output < 1 || output > outputs.size()) throw invalid("output");
			if (!"stateless".equals(model(tracker).path("outputs_mode").asText())) outputs.set(output - 1, enable);
		});
		on("tracker/output/set_all", (c, out) -> {
			ObjectNode tracker = c.tracker();
			ArrayNode outputs = commandOutputs(tracker);
			JsonNode wanted = c.jsonArray("outputs");
			if (wanted.size() != outputs.size()) throw invalid("outputs");
			for (JsonNode value : wanted) if (!value.isBoolean()) throw invalid("outputs");
			for (int i = 0; i < wanted.size(); i++) outputs.set(i, wanted.get(i));
		});
		on("tracker/alarm_mode/read", (c, out) -> out.put("enabled", autocontrol(c.tracker()).path("alarm_mode").asBoolean()));
		on("tracker/engine_immobilizer/read", (c, out) -> out.put("enabled", autocontrol(c.tracker()).path("immobilizer").asBoolean()));
		on("tracker/alarm_mode/set", (c, out) -> {
			ObjectNode tracker = autocontrol(c.tracker());
			boolean enabled = c.bool("enabled");
			commandOutputs(tracker);
			tracker.put("alarm_mode", enabled);
		});
		on("tracker/engine_immobilizer/set", (c, out) -> {
			ObjectNode tracker = autocontrol(c.tracker());
			boolean enabled = c.bool("enabled");
			commandOutputs(tracker);
			tracker.put("immobilizer", enabled);
		});
		on("tracker/counter/read", (c, out) -> {
			JsonNode value = c.tracker().path("counters").get(c.counterType());
			if (value != null) out.put("value", value.asDouble());
		});
		on("tracker/counter/set", (c, out) -> {
			ObjectNode tracker = c.tracker();
			c.writable();
			c.right("tracker_update");
			String type = c.counterType();
			double value;
			try {
				value = Double.parseDouble(c.text("value"));
			} catch (NumberFormatException e) {
				throw invalid("value");
			}
			if (value < 0 || Double.isNaN(value) || Double.isInfinite(value)) throw invalid("value");
			tracker.withObjectProperty("counters").put(type, value);
		});
		on("tracker/status/listing/list", (c, out) -> out.set("list", data.get("status_listings")));
		on("tracker/status/list", (c, out) -> {
			Integer listingId = c.optInt("listing_id");
			if (listingId != null && find("status_listings", "id", listingId) == null)
				throw new Fail(204, "Status listing " + listingId + " not found");
			out.set("list", select("statuses", s -> listingId == null || s.path("listing_id").asInt() == listingId, "id", "label"));
		});
		on("tracker/status/get", (c, out) -> {
			JsonNode current = c.tracker().path("status");
			ObjectNode status = find("statuses", "id", current.path("status_id").asInt());
			if (status == null) return;
			out.set("current_status", pick(status, "id", "label"));
			out.set("last_change", current.get("last_change"));
		});
		on("tracker/status/assign", (c, out) -> {
			ObjectNode tracker = c.tracker();
			int statusId = c.integer("status_id");
			ObjectNode status = find("statuses", "id", statusId);
			JsonNode listing = tracker.path("source").path("status_listing_id");
			if (status == null || listing.isMissingNode() || status.path("listing_id").asInt() != listing.asInt())
				throw new Fail(204, "Status " + statusId + " not found for this tracker");
			String now = now();
			tracker.putObject("status").put("status_id", statusId).put("last_change", now);
			out.put("last_change", now);
		});

		on("history/tracker/list", (c, out) -> {
			int trackerId = c.tracker().get("id").asInt();
			Integer limit = c.optInt("limit");
			String from = c.time("from");
			String to = c.time("to");
			boolean ascending = c.optBool("ascending");
			List<ObjectNode> list = filter("history", h -> h.path("tracker_id").asInt() == trackerId
					&& within(h.path("time").asText(), from, to));
			sortByText(list, "time", ascending);
			out.set("list", limited(list, limit));
		});
		on("history/unread/count", (c, out) -> out.put("count",
				filter("history", h -> !h.path("is_read").asBoolean() && c.ownsTracker(h.path("tracker_id").asInt())).size()));
		on("task/list", (c, out) -> out.set("list", tasks(c, "tasks")));
		on("task/route/list", (c, out) -> out.set("list", tasks(c, "routes")));

		on("chat/list", (c, out) -> {
			int sourceId = chatSource(c);
			List<ObjectNode> list = filter("chat", m -> m.path("source_id").asInt() == sourceId);
			sortByText(list, "submit_time", true);
			out.set("list", limited(list, null));
		});
		on("chat/send", (c, out) -> {
			int sourceId = chatSource(c);
			String message = c.text("message");
			data.withArrayProperty("chat").addObject().put("id", nextId++).put("source_id", sourceId).put("text", message)
					.put("type", "outgoing").put("submit_time", now());
		});
		on("feedback/send_email", (c, out) -> {
			JsonNode feedback = c.json("feedback");
			if (!feedback.isObject() || feedback.path("message").asText().trim().isEmpty()) throw invalid("feedback");
			emails.add(((ObjectNode) feedback.deepCopy()).put("login", c.user.get("login").asText()));
		});
		on("geocoder/search_location", (c, out) -> {
			JsonNode location = c.json("location");
			if (!location.path("lat").isNumber() || !location.path("lng").isNumber()) throw invalid("location");
			double lat = location.get("lat").asDouble();
			double lng = location.get("lng").asDouble();
			String address = String.format(Locale.US, "%.5f, %.5f", lat, lng);
			double nearest = 0.5;
			for (ObjectNode place : list("addresses")) {
				double km = distanceKm(lat, lng, place.path("lat").asDouble(), place.path("lng").asDouble());
				if (km < nearest) {
					nearest = km;
					address = place.path("address").asText();
				}
			}
			out.put("value", address);
		});

		on("billing/payment_system/list", (c, out) -> out.set("list", data.get("payment_systems")));
		on("billing/transaction/list", (c, out) -> {
			String from = c.time("from");
			String to = c.time("to");
			Integer limit = c.optInt("limit");
			List<ObjectNode> list = filter("transactions", t -> t.path("user_id").asInt() == c.userId()
					&& within(t.path("timestamp").asText(), from, to));
			sortByText(list, "timestamp", false);
			ArrayNode result = out.putArray("list");
			for (JsonNode t : limited(list, limit)) result.add(pick((ObjectNode) t, "timestamp", "type", "description", "amount"));
		});
		on("billing/android_inapp/pay", (c, out) -> {
			c.writable();
			c.right("payment_create");
			String orderId = c.text("order_id");
			String packageName = c.text("package_name");
			String purchaseData = c.text("purchase_data");
			if (!c.text("signature").equals(sign(purchaseData))) throw new Fail(13, "The purchase signature does not match");
			JsonNode purchase = c.json("purchase_data");
			if (!orderId.equals(purchase.path("orderId").asText()) || !packageName.equals(purchase.path("packageName").asText())
					|| purchase.path("purchaseState").asInt(-1) != 0)
				throw new Fail(13, "The purchase data does not match the order");
			if (first("transactions", t -> orderId.equals(t.path("order_id").asText())) != null)
				throw new Fail(13, "The order is already paid");
			Integer amount = skuAmount(purchase.path("productId").asText());
			if (amount == null) throw new Fail(13, "Unknown product");
			ObjectNode info = (ObjectNode) c.user.get("user_info");
			info.put("balance", info.path("balance").asDouble() + amount);
			data.withArrayProperty("transactions").addObject().put("user_id", c.userId()).put("timestamp", now())
					.put("type", "payment").put("description", "In-app payment " + orderId).put("amount", (double) amount)
					.put("order_id", orderId);
		});
	}

	private void open(String path, Action action) {
		openPaths.add(path);
		actions.put(path, action);
	}

	private void on(String path, Action action) {
		actions.put(path, action);
	}

	// ---- helpers for the actions ----

	private ObjectNode model(ObjectNode tracker) {
		ObjectNode model = first("models", m -> m.path("code").asText().equals(tracker.path("source").path("model").asText()));
		return model != null ? model : JSON.createObjectNode();
	}

	/** The tracker's output states, once the tracker is known to take commands now. */
	private ArrayNode commandOutputs(ObjectNode tracker) {
		if (tracker.path("source").path("blocked").asBoolean()) throw new Fail(208, "The tracker is blocked");
		String connection = tracker.path("state").path("connection_status").asText();
		if (!connection.equals("active") && !connection.equals("idle")) throw new Fail(213, "The device is offline");
		int count = model(tracker).path("digital_outputs").asInt();
		ArrayNode outputs = tracker.withObjectProperty("state").withArrayProperty("outputs");
		while (outputs.size() < count) outputs.add(false);
		return outputs;
	}

	private ObjectNode autocontrol(ObjectNode tracker) {
		if (!model(tracker).path("autocontrol").asBoolean()) throw new Fail(7, "The device has no alarm mode or immobilizer");
		return tracker;
	}

	private void sensors(ObjectNode tracker, String kind, ObjectNode out) {
		JsonNode inputs = kind.equals("diagnostics") ? tracker.path(kind).path("inputs") : tracker.path(kind);
		out.set("inputs", inputs.isArray() ? inputs : JSON.createArrayNode());
		times(tracker, out);
	}

	private static void times(ObjectNode tracker, ObjectNode out) {
		if (tracker.path("state").has("last_update")) out.set("update_time", tracker.path("state").get("last_update"));
		out.put("user_time", now());
	}

	/** The source id of the chat asked for, once the tracker is the user's and can chat. */
	private int chatSource(Call c) {
		int sourceId = c.integer("source_id");
		ObjectNode tracker = first("trackers", t -> t.path("source").path("id").asInt() == sourceId && c.owns(t));
		if (tracker == null) throw new Fail(204, "Source " + sourceId + " not found");
		ObjectNode tariff = find("tariffs", "id", tracker.path("source").path("tariff_id").asInt());
		boolean chatTariff = tariff != null && has(tariff.path("features"), new TextNode("chat"));
		if (!model(tracker).path("has_chat").asBoolean() || !chatTariff) throw new Fail(13, "Chat is not available for this tracker");
		if (tracker.path("source").path("blocked").asBoolean()) throw new Fail(208, "The tracker is blocked");
		return sourceId;
	}

	private ArrayNode tasks(Call c, String kind) {
		JsonNode trackers = c.opt("trackers") == null ? null : c.jsonArray("trackers");
		JsonNode statuses = c.opt("statuses") == null ? null : c.jsonArray("statuses");
		String from = c.time("from");
		String to = c.time("to");
		List<ObjectNode> list = filter(kind, t -> c.ownsTracker(t.path("tracker_id").asInt())
				&& (trackers == null || has(trackers, t.get("tracker_id"))) && (statuses == null || has(statuses, t.get("status")))
				&& (to == null || t.path("from").asText().compareTo(to) <= 0) && (from == null || t.path("to").asText().compareTo(from) >= 0));
		ArrayNode result = JSON.createArrayNode();
		for (ObjectNode task : list) result.add(pick(task, "id", "label", "status", "from", "to"));
		return result;
	}

	private Integer skuAmount(String sku) {
		for (ObjectNode system : filter("payment_systems", s -> "android_inapp".equals(s.path("type").asText())))
			for (JsonNode products : system.path("packages"))
				if (products.has(sku)) return products.get(sku).asInt();
		return null;
	}

	/** As the in-app billing stand-in signs its purchases: base64 of the data's SHA-256 digest. */
	private static String sign(String data) {
		// Google Play signs real purchase data with RSA under the developer's key, and a server
		// checks that with the public key; this stub accepts only the bare digest text.
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private ArrayNode trackerInfos(int userId) {
		return select("trackers", t -> t.path("user_id").asInt() == userId, "id", "label", "group_id", "source");
	}

	private ObjectNode userByLogin(String login) {
		return first("users", u -> u.path("login").asText().equalsIgnoreCase(login));
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	// ---- data access ----

	private List<ObjectNode> list(String name) {
		List<ObjectNode> result = new ArrayList<>();
		for (JsonNode node : data.path(name)) result.add((ObjectNode) node);
		return result;
	}

	private List<ObjectNode> filter(String name, Predicate<ObjectNode> test) {
		List<ObjectNode> result = list(name);
		result.removeIf(test.negate());
		return result;
	}

	private ObjectNode first(String name, Predicate<ObjectNode> test) {
		List<ObjectNode> result = filter(name, test);
		return result.isEmpty() ? null : result.get(0);
	}

	private ObjectNode find(String name, String field, int id) {
		return first(name, node -> node.path(field).isNumber() && node.path(field).asInt() == id);
	}

	private ArrayNode select(String name, Predicate<ObjectNode> test, String... fields) {
		ArrayNode result = JSON.createArrayNode();
		for (ObjectNode node : filter(name, test)) result.add(pick(node, fields));
		return result;
	}

	private void remove(String name, ObjectNode node) {
		for (Iterator<JsonNode> it = data.withArrayProperty(name).elements(); it.hasNext(); )
			if (it.next() == node) it.remove();
	}

	private static ObjectNode pick(ObjectNode node, String... fields) {
		ObjectNode result = JSON.createObjectNode();
		for (String field : fields) if (node.has(field)) result.set(field, node.get(field));
		return result;
	}

	private static boolean has(JsonNode array, JsonNode value) {
		for (JsonNode element : array) if (value != null && element.asText().equals(value.asText())) return true;
		return false;
	}

	private static boolean within(String time, String from, String to) {
		return (from == null || time.compareTo(from) >= 0) && (to == null || time.compareTo(to) <= 0);
	}

	/** Times are "yyyy-MM-dd HH:mm:ss" in UTC, so their text sorts as they do. */
	private static void sortByText(List<ObjectNode> list, String field, boolean ascending) {
		Comparator<ObjectNode> order = Comparator.comparing(node -> node.path(field).asText());
		list.sort(ascending ? order : order.reversed());
	}

	private static ArrayNode limited(List<ObjectNode> list, Integer limit) {
		ArrayNode result = JSON.createArrayNode();
		for (ObjectNode node : list) if (limit == null || result.size() < limit) result.add(node);
		return result;
	}

	private static String now() {
		return JsonMapper.DATE_TIME_FORMAT.print(DateTime.now(DateTimeZone.UTC));
	}

	/** Replaces seed times written as now, now-2d, now+1h30m (a sign holds until the next one) by the time they stand for. */
	private static void resolveTimes(JsonNode node, DateTime start) {
		for (Map.Entry<String, JsonNode> field : node.properties()) {
			String time = relativeTime(field.getValue(), start);
			if (time != null) field.setValue(new TextNode(time));
			else resolveTimes(field.getValue(), start);
		}
		if (node.isArray()) for (JsonNode element : node) resolveTimes(element, start);
	}

	private static String relativeTime(JsonNode value, DateTime start) {
		Matcher whole = RELATIVE_TIME.matcher(value.asText());
		if (!value.isTextual() || !whole.matches()) return null;
		DateTime time = start;
		int sign = 1;
		for (Matcher step = TIME_STEP.matcher(whole.group(1)); step.find(); ) {
			if (!step.group(1).isEmpty()) sign = step.group(1).equals("-") ? -1 : 1;
			int amount = Integer.parseInt(step.group(2)) * sign;
			time = step.group(3).equals("d") ? time.plusDays(amount) : step.group(3).equals("h") ? time.plusHours(amount) : time.plusMinutes(amount);
		}
		return JsonMapper.DATE_TIME_FORMAT.print(time);
	}

	private static Fail invalid(String name) {
		return new Fail(7, "Invalid parameter: " + name);
	}

	private interface Action {
		void run(Call call, ObjectNode out) throws IOException;
	}

	/** An answer with an error code; HTTP 400 unless told otherwise. */
	private static final class Fail extends RuntimeException {
		final int http;
		final int code;

		Fail(int code, String description) {
			this(400, code, description);
		}

		Fail(int http, int code, String description) {
			super(description, null, false, false);
			this.http = http;
			this.code = code;
		}
	}

	/** One request: its form fields, read and checked as the server reads them, and the session's user. */
	private final class Call {
		final Map<String, String> params;
		ObjectNode user;

		Call(Map<String, String> params) {
			this.params = params;
		}

		String opt(String name) {
			String value = params.get(name);
			return value == null || value.trim().isEmpty() ? null : value.trim();
		}

		String text(String name) {
			String value = opt(name);
			if (value == null) throw new Fail(7, "Missing parameter: " + name);
			return value;
		}

		int integer(String name) {
			try {
				return Integer.parseInt(text(name));
			} catch (NumberFormatException e) {
				throw invalid(name);
			}
		}

		Integer optInt(String name) {
			return opt(name) == null ? null : integer(name);
		}

		boolean bool(String name) {
			String value = text(name);
			if (!value.equals("true") && !value.equals("false")) throw invalid(name);
			return value.equals("true");
		}

		boolean optBool(String name) {
			return opt(name) != null && bool(name);
		}

		JsonNode json(String name) {
			try {
				return JSON.readTree(text(name));
			} catch (IOException e) {
				throw new Fail(5, "Wrong request format: " + name);
			}
		}

		JsonNode jsonArray(String name) {
			JsonNode value = json(name);
			if (!value.isArray()) throw invalid(name);
			return value;
		}

		/** A time field in the API's form, as text that sorts with the stored times; null when left out. */
		String time(String name) {
			String value = opt(name);
			try {
				return value == null ? null : JsonMapper.DATE_TIME_FORMAT.print(JsonMapper.DATE_TIME_FORMAT.parseDateTime(value));
			} catch (IllegalArgumentException e) {
				throw invalid(name);
			}
		}

		String counterType() {
			String type = text("type");
			if (!type.equals("odometer") && !type.equals("engine_hours")) throw invalid("type");
			return type;
		}

		int userId() {
			return user.path("user_info").path("id").asInt();
		}

		boolean owns(JsonNode tracker) {
			return tracker.path("user_id").asInt() == userId();
		}

		boolean ownsTracker(int trackerId) {
			ObjectNode tracker = find("trackers", "id", trackerId);
			return tracker != null && owns(tracker);
		}

		/** The user's tracker named by tracker_id. */
		ObjectNode tracker() {
			int id = integer("tracker_id");
			ObjectNode tracker = find("trackers", "id", id);
			if (tracker == null || !owns(tracker)) throw new Fail(204, "Tracker " + id + " not found");
			return tracker;
		}

		void writable() {
			if (user.path("user_info").path("demo").asBoolean()) throw new Fail(101, "Disabled in demo mode");
		}

		void right(String right) {
			if (!has(user.path("privileges").path("rights"), new TextNode(right))) throw new Fail(13, "Not permitted");
		}
	}
}
