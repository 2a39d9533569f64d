/*
 * Serves every endpoint from one loopback HTTP server: handle reads the request body, and route
 * picks a handler by path. Route runs under the server's lock while it reads and changes the
 * shared in-memory users, tokens, login codes, subscriptions, messages and metrics. Handle then
 * writes the returned Reply as JSON or HTML. Most endpoints first compare the app key and secret
 * headers. A login puts a claims token and a provider token into the token map, which the
 * identity, integration and messaging calls look up. An OAuth form post stores a one-time code
 * that a later login exchanges and removes. Sync requests go to SyncBackend, and the /admin paths
 * let a test push messages and read the collected metrics.
 */
package com.wellato.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the back end's servers, which are the maker's and can't be had: the service
 * document, identity, integration, messaging, metrics and sync, on one HTTP server on 127.0.0.1.
 * It knows the app key and secret it was started with and the users it holds, and answers from
 * what it was sent. Start it with "mvn -q test-compile exec:java" (see README); the port comes
 * from the setting wellato.port.
 */
public class StubServer {

	private final HttpServer http;
	private final String appKey;
	private final String appSecret;
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, JSONObject> subscriptions = new HashMap<String, JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<String, JSONArray> metrics = new HashMap<String, JSONArray>();
	private final SyncBackend sync;
	private boolean rejectMetrics = false;

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.getInteger("wellato.port", 8089),
				System.getProperty("wellato.appkey", "wellato-app-key"),
				System.getProperty("wellato.appsecret", "wellato-app-secret"));
		server.addUser("alice", "wonderland", "Alice", "Liddell", "Research", "analyst", "sync");
		server.addUser("bob", "builder", "Bob", "Mason", "Field", "technician");
		server.getSyncBackend().setSchema(SampleSchema.METADATA_V2, SampleSchema.UPGRADE_SCRIPTS_V2);
		server.start();
		System.out.println("Stand-in server on " + server.getBaseUrl() + " (Ctrl-C stops it)");
	}

	public StubServer(int port, String appKey, String appSecret) throws IOException {
		this.appKey = appKey;
		this.appSecret = appSecret;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		sync = new SyncBackend(this);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public String getServiceUrl() {
		return getBaseUrl() + "/authService/appconfig";
	}

	/** Adds a user with a password, a name, a department and roles. */
	public synchronized void addUser(String userid, String password, String firstname, String lastname, String department,
			String... roles) {
		JSONObject user = new JSONObject();
		try {
			user.put("userid", userid).put("password", password).put("firstname", firstname).put("lastname", lastname)
					.put("email", userid + "@wellato.example").put("department", department)
					.put("roles", new JSONArray(java.util.Arrays.asList(roles)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		users.put(userid, user);
	}

	/** Puts a message on the server for the subscribers with that user friendly id. */
	public synchronized String pushMessage(String ufid, String content) {
		String id = "msg-" + (messages.size() + 1);
		try {
			messages.add(new JSONObject().put("id", id).put("ufid", ufid).put("content", content).put("read", false));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return id;
	}

	/** What the metrics endpoints received: "session", "custom" and "events" payloads. */
	public synchronized JSONObject getMetrics() {
		return new JSONObject(metrics);
	}

	/** While set, the metrics endpoints answer with an error, as when the back end is down. */
	public synchronized void setRejectMetrics(boolean reject) {
		rejectMetrics = reject;
	}

	public SyncBackend getSyncBackend() {
		return sync;
	}

	/** The user of a valid password, or null. */
	synchronized String checkPassword(String userid, String password) {
		JSONObject user = userid == null ? null : users.get(userid);
		return user != null && user.optString("password").equals(password) ? userid : null;
	}

	/** The user of a token that a login issued, or null. */
	synchronized String userOfToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = route(exchange, exchange.getRequestURI().getPath(),
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			reply = error(400, "Malformed request: " + e.getMessage(), "Req-400");
		}
		if (reply.location != null) {
			exchange.getResponseHeaders().add("Location", reply.location);
		}
		byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", reply.html ? "text/html" : "application/json");
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized Reply route(HttpExchange exchange, String path, String body) throws JSONException {
		String[] parts = path.substring(1).split("/");
		if (path.equals("/authService/appconfig")) {
			return checkApp(exchange) ? ok(serviceDocument()) : appError();
		} else if (path.startsWith("/authService/identity/") && parts.length == 4) {
			return identity(exchange, parts[2], parts[3], body);
		} else if (path.startsWith("/services/") && parts.length == 3) {
			return integration(exchange, parts[1], parts[2], body);
		} else if (path.startsWith("/kpns/api/v1/")) {
			return checkApp(exchange) ? messaging(exchange.getRequestMethod(), path.substring("/kpns/api/v1".length()), body)
					: appError();
		} else if (path.startsWith("/metrics/")) {
			if (!declares(exchange, "application/x-www-form-urlencoded")) {
				return error(415, "Metrics are posted as a form", "Met-415");
			}
			return checkApp(exchange) ? metrics(form(body).get("konyreportingparams")) : appError();
		} else if (path.startsWith("/syncservice/") && parts.length == 2) {
			if (!declares(exchange, "application/json")) {
				return error(415, "Sync requests are JSON", "Sync-415");
			}
			return new Reply(200, sync.handle(parts[1], new JSONObject(body)).toString());
		} else if (path.equals("/admin/messages")) {
			JSONObject message = new JSONObject(body);
			return ok(new JSONObject().put("id", pushMessage(message.getString("ufid"), message.getString("content"))));
		} else if (path.equals("/admin/metrics")) {
			return ok(getMetrics());
		}
		return error(404, "No such endpoint: " + path, "Req-404");
	}

	private JSONObject serviceDocument() throws JSONException {
		String base = getBaseUrl();
		return new JSONObject().put("selflink", getServiceUrl()).put("appId", "wellato-sample")
				.put("identity", new JSONObject()
						.put("userstore", new JSONObject().put("type", "basic").put("url", base + "/authService/identity/userstore"))
						.put("wellatologin", new JSONObject().put("type", "oauth2").put("url", base + "/authService/identity/wellatologin")))
				.put("integration", new JSONObject().put("Calculator", base + "/services/Calculator"))
				.put("messaging", base + "/kpns/api/v1")
				.put("metrics", new JSONObject().put("session", base + "/metrics/session").put("custom", base + "/metrics/custom"))
				.put("sync", base + "/syncservice");
	}

	private Reply identity(HttpExchange exchange, String provider, String action, String body) throws JSONException {
		if (action.equals("authorize")) {
			return authorize(exchange, body);
		}
		if (!checkApp(exchange)) {
			return appError();
		}
		if (action.equals("login")) {
			JSONObject credentials = new JSONObject(body);
			String userid = credentials.has("code") ? codes.remove(credentials.getString("code"))
					: checkPassword(credentials.optString("userid", null), credentials.optString("password"));
			if (userid == null) {
				return error(401, "Invalid user name or password", "Auth-4");
			}
			String token = UUID.randomUUID().toString();
			String providerToken = UUID.randomUUID().toString();
			tokens.put(token, userid);
			tokens.put(providerToken, userid);
			return ok(new JSONObject().put("claims_token", new JSONObject().put("value", token))
					.put("profile", profile(userid))
					.put("provider_token", new JSONObject().put("provider", provider).put("value", providerToken)));
		}
		String userid = userOfToken(exchange.getRequestHeaders().getFirst("Authorization"));
		if (userid == null) {
			return error(401, "Missing or invalid claims token", "Auth-10");
		}
		JSONObject user = users.get(userid);
		JSONObject userAttributes = profile(userid).put("department", user.getString("department"));
		JSONObject securityAttributes = new JSONObject().put("roles", user.getJSONArray("roles"));
		switch (action) {
		case "logout":
			tokens.remove(exchange.getRequestHeaders().getFirst("Authorization"));
			return ok(new JSONObject().put("userid", userid));
		case "profile":
			return ok(profile(userid));
		case "user_attributes":
			return ok(userAttributes);
		case "security_attributes":
			return ok(securityAttributes);
		case "userdata":
			return ok(new JSONObject().put("user_attributes", userAttributes).put("security_attributes", securityAttributes));
		default:
			return error(404, "No such identity action: " + action, "Auth-404");
		}
	}

	private JSONObject profile(String userid) throws JSONException {
		JSONObject user = users.get(userid);
		return new JSONObject().put("userid", userid).put("firstname", user.getString("firstname"))
				.put("lastname", user.getString("lastname")).put("email", user.getString("email"));
	}

	/**
	 * The login page of an OAuth provider: a form, whose post sends the browser to the redirect
	 * address with a code that the SDK exchanges for the user's tokens.
	 */
	private Reply authorize(HttpExchange exchange, String body) {
		if (exchange.getRequestMethod().equals("GET")) {
			Reply page = new Reply(200, "<html><body><form method=\"post\"><input name=\"userid\"/>"
					+ "<input name=\"password\" type=\"password\"/><input type=\"submit\" value=\"Sign in\"/></form></body></html>");
			page.html = true;
			return page;
		}
		Map<String, String> form = form(body);
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String userid = checkPassword(form.get("userid"), form.get("password"));
		if (userid == null) {
			Reply page = new Reply(401, "<html><body>Invalid user name or password</body></html>");
			page.html = true;
			return page;
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, userid);
		Reply redirect = new Reply(302, "");
		redirect.location = query.get("redirect_uri") + "?code=" + code;
		return redirect;
	}

	/**
	 * The Calculator service: "add" and "multiply" compute from the numbers a and b.
	 */
	private Reply integration(HttpExchange exchange, String service, String operation, String body) throws JSONException {
		if (userOfToken(exchange.getRequestHeaders().getFirst("X-Kony-Authorization")) == null) {
			return new Reply(401, new JSONObject().put("opstatus", 1015).put("errcode", "1015").put("mfcode", "Auth-10")
					.put("errmsg", "Missing or invalid claims token").toString());
		}
		Map<String, String> params = form(body);
		double a, b;
		try {
			a = Double.parseDouble(params.get("a"));
			b = Double.parseDouble(params.get("b"));
		} catch (NullPointerException | NumberFormatException e) {
			return opError(8010, "Parameters a and b must be numbers");
		}
		if (!service.equals("Calculator")) {
			return opError(8008, "Unknown service: " + service);
		} else if (operation.equals("add")) {
			return ok(new JSONObject().put("opstatus", 0).put("result", a + b));
		} else if (operation.equals("multiply")) {
			return ok(new JSONObject().put("opstatus", 0).put("result", a * b));
		}
		return opError(8009, "Unknown operation: " + operation);
	}

	private Reply opError(int opstatus, String message) throws JSONException {
		return ok(new JSONObject().put("opstatus", opstatus).put("errcode", String.valueOf(opstatus))
				.put("mfcode", "Int-" + opstatus).put("errmsg", message));
	}

	private Reply messaging(String method, String path, String body) throws JSONException {
		String authToken = body.isEmpty() ? null : authTokenOf(new JSONObject(body));
		if (authToken != null && userOfToken(authToken) == null) {
			return error(401, "Invalid auth token", "Msg-401");
		}
		if (path.equals("/subscribers") && method.equals("POST")) {
			JSONObject service = new JSONObject(body).getJSONObject("subscriptionService");
			if (service.has("subscribe")) {
				JSONObject subscription = service.getJSONObject("subscribe");
				String ksid = UUID.randomUUID().toString();
				subscriptions.put(ksid, subscription);
				return ok(new JSONObject().put("id", ksid).put("ufid", subscription.optString("ufid")));
			}
			return unsubscribe(service.getJSONObject("unsubscribe").optString("ksid"));
		} else if (path.startsWith("/subscribers/") && method.equals("DELETE")) {
			return unsubscribe(path.substring("/subscribers/".length()));
		} else if (path.equals("/location")) {
			JSONObject location = new JSONObject(body);
			JSONObject subscription = subscriptions.get(location.optString("ksid"));
			if (subscription == null) {
				return error(404, "No such subscription", "Msg-404");
			}
			subscription.put("latitude", location.getDouble("latitude")).put("longitude", location.getDouble("longitude"))
					.put("locname", location.optString("locname"));
			return ok(new JSONObject().put("ksid", location.getString("ksid")).put("locname", subscription.get("locname")));
		} else if (path.equals("/messages/fetch")) {
			JSONObject request = new JSONObject(body);
			JSONObject subscription = subscriptions.get(request.optString("ksid"));
			if (subscription == null) {
				return error(404, "No such subscription", "Msg-404");
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject message : messages) {
				if (message.getString("ufid").equals(subscription.optString("ufid"))) {
					mine.add(message);
				}
			}
			int start = request.getInt("startElement");
			int end = Math.min(mine.size(), start + request.getInt("elementsPerPage"));
			return ok(new JSONObject().put("totalMessages", mine.size())
					.put("messages", new JSONArray(start < end ? mine.subList(start, end) : new ArrayList<JSONObject>())));
		} else if (path.startsWith("/messages/content/") || path.startsWith("/messages/open/")) {
			String id = path.substring(path.lastIndexOf('/') + 1);
			for (JSONObject message : messages) {
				if (message.getString("id").equals(id)) {
					if (path.startsWith("/messages/open/")) {
						message.put("read", true);
					}
					return ok(new JSONObject(message.toString()));
				}
			}
			return error(404, "No such message: " + id, "Msg-404");
		}
		return error(404, "No such endpoint: " + path, "Req-404");
	}

	/** The auth token of a messaging request: in the body itself or in its subscription service part. */
	private static String authTokenOf(JSONObject request) throws JSONException {
		JSONObject service = request.optJSONObject("subscriptionService");
		if (service != null) {
			request = service.has("subscribe") ? service.getJSONObject("subscribe") : service.getJSONObject("unsubscribe");
		}
		return request.optString("authToken", null);
	}

	private Reply unsubscribe(String ksid) throws JSONException {
		if (subscriptions.remove(ksid) == null) {
			return error(404, "No such subscription", "Msg-404");
		}
		return ok(new JSONObject().put("id", ksid).put("message", "Unsubscribed"));
	}

	private Reply metrics(String payload) throws JSONException {
		if (rejectMetrics) {
			return error(503, "Metrics are not being taken", "Met-503");
		}
		JSONObject report = new JSONObject(payload);
		String kind = report.getInt("svcid") == 1 ? "session" : report.getInt("svcid") == 2 ? "custom" : "events";
		if (!metrics.containsKey(kind)) {
			metrics.put(kind, new JSONArray());
		}
		metrics.get(kind).put(report);
		return ok(new JSONObject().put("opstatus", 0));
	}

	private static boolean declares(HttpExchange exchange, String contentType) {
		String declared = exchange.getRequestHeaders().getFirst("Content-Type");
		return declared != null && declared.startsWith(contentType);
	}

	private boolean checkApp(HttpExchange exchange) {
		return appKey.equals(exchange.getRequestHeaders().getFirst("X-Kony-App-Key"))
				&& appSecret.equals(exchange.getRequestHeaders().getFirst("X-Kony-App-Secret"));
	}

	private Reply appError() {
		return error(401, "Invalid app key or app secret", "Auth-1");
	}

	private static Map<String, String> form(String body) {
		Map<String, String> values = new HashMap<String, String>();
		if (body != null && !body.isEmpty()) {
			for (String pair : body.split("&")) {
				int equals = pair.indexOf('=');
				values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
						equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static Reply ok(JSONObject body) {
		return new Reply(200, body.toString());
	}

	private static Reply error(int status, String message, String mfcode) {
		try {
			return new Reply(status, new JSONObject().put("message", message).put("mfcode", mfcode).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class Reply {
		final int status;
		final String body;
		String location;
		boolean html;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}
}
