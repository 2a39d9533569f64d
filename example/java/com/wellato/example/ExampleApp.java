/*
 * Drives the SDK's client, sync and WebView database bridge end to end inside Robolectric, and
 * prints each result as a labelled row. run calls clientJobs, syncJobs and bridge in that order.
 * clientJobs must call init before anything else, because every service getter depends on the
 * service document that init loads. It must also log in before the calls that send the claims
 * token. Each asynchronous call gets a fresh Outcome as its callback, and its result or error is
 * read back before the next step. admin talks to the server directly to post messages and read
 * back the metrics it received. Sync steps share the sessionDone latch with the proxy listener,
 * which counts it down when a session or an upgrade check ends.
 */
package com.wellato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.wellato.sdk.KonyCordovaHelper;
import com.wellato.sdk.KonySynchronousDatabaseHelper;
import com.wellato.sdk.Outcome;
import com.wellato.sdk.client.KonyClient;
import com.wellato.sdk.client.KonyLogger;
import com.wellato.sdk.client.KonyUser;
import com.wellato.sdk.common.IdentityServiceException;
import com.wellato.sdk.common.IntegrationServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.identity.IdentityService;
import com.wellato.sdk.services.messaging.MessagingService;
import com.wellato.sdk.services.metrics.MetricsService;
import com.wellato.sdk.services.sync.Sync;
import com.wellato.sdk.services.sync.SyncDataStore;
import com.wellato.sdk.services.sync.SyncFactory;
import com.wellato.sdk.services.sync.SyncFilter;
import com.wellato.sdk.services.sync.SyncOptions;
import com.wellato.sdk.services.sync.listener.SyncErrorContext;
import com.wellato.sdk.services.sync.listener.SyncListener;
import com.wellato.sdk.services.sync.listener.SyncRowContext;
import com.wellato.sdk.services.sync.listener.SyncSummaryContext;
import com.wellato.sdk.services.sync.listener.SyncUpgradeScriptsContext;
import com.wellato.sdk.services.sync.model.PrimaryKey;
import com.wellato.sdk.services.sync.model.SyncObject;
import com.wellato.stubs.SampleSchema;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays an app that uses the library, against the stand-in server that "mvn -q test-compile
 * exec:java" started, and prints what each call hands back. Run it with "mvn -q test -Dtest=ExampleApp".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

	/**
	 * Every request and admin path is built on this prefix, and the port comes from the
	 * wellato.port system property when it is set. The WebView login later strips the prefix back
	 * off a loaded URL, so the two must match exactly.
	 */
	private static final String BASE = "http://127.0.0.1:" + Integer.getInteger("wellato.port", 8089);
	/**
	 * Robolectric creates and fully sets up a real Activity. It serves as the Context for init,
	 * for both WebViews and for the sync factory.
	 */
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * This is the process-wide singleton, so the services taken from it share KonyClient's static
	 * settings and claims token.
	 */
	private final KonyClient client = KonyClient.getKonyClientInstance();
	/**
	 * It is volatile so that a listener call arriving on another thread sees the latch that step
	 * most recently installed.
	 */
	private volatile CountDownLatch sessionDone;

	/**
	 * %-34s left-aligns the label in a 34-character column so the results line up; a longer label
	 * only pushes its result further right.
	 */
	private static void show(String what, Object result) {
		System.out.println(String.format("%-34s %s", what, result));
	}

	/**
	 * Builds one line from a failed Outcome. For an IdentityServiceException it uses the HTTP
	 * status rather than getErrorCode, and a null code leaves a single space instead of brackets.
	 * For example, status 401 with message "bad" would give "IdentityServiceException [HTTP 401]
	 * bad".
	 */
	private static String failure(Outcome<?> outcome) throws InterruptedException {
		KonyException e = outcome.error();
		String code = e instanceof IdentityServiceException ? "HTTP " + ((IdentityServiceException) e).getStatuscode() : e.getErrorCode();
		return e.getClass().getSimpleName() + (code == null ? " " : " [" + code + "] ") + e.getMessage();
	}

	/** The server's admin endpoints, which put messages on it and tell what metrics it received. */
	private static String admin(String path, String body) throws Exception {
		// Redirects are not followed, so a 302 comes back as its Location value; the WebView login
		// relies on this to learn where the form sends the browser.
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		// Writing a body makes HttpURLConnection send a POST; with a null body the request stays a
		// GET.
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any other status is read as a UTF-8 body. getInputStream throws for an error status,
		// which ends the run.
		return connection.getResponseCode() == 302 ? connection.getHeaderField("Location")
				: new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void run() throws Exception {
		// Each job prints its own section, and the later ones do not depend on the client login.
		clientJobs();
		syncJobs();
		bridge();
	}

	private void clientJobs() throws Exception {
		System.out.println("== Client");
		// Raises the SDK log threshold so lower-level SDK log lines do not mix with the printed
		// rows.
		KonyLogger.setLogLevelForKonySDK(KonyLogger.KonyLogLevel.WARN);
		Outcome<Object> init = new Outcome<Object>();
		// init comes first: getIdentityService and getIntegrationService throw a KonyException
		// until the service document has been applied.
		client.init(app, "wellato-app-key", "wellato-app-secret", BASE + "/authService/appconfig", init);
		// The keys of the document's identity object are the provider names that applyServiceDoc
		// registered.
		show("init: identity providers", init.<JSONObject>value().getJSONObject("identity").names());
		IdentityService identity = client.getIdentityService("userstore");
		Outcome<Object> badLogin = new Outcome<Object>();
		// The wrong password exercises the failure path, where toException turns the response into
		// an IdentityServiceException that failure prints with its HTTP status.
		identity.loginInBackground("alice", "looking-glass", badLogin);
		show("login with a bad password:", failure(badLogin));
		Outcome<Object> login = new Outcome<Object>();
		identity.loginInBackground("alice", "wonderland", login);
		// The result is read only so the login has finished before isLoggedIn is checked;
		// isLoggedIn becomes true once loggedIn has stored a claims token.
		login.value();
		show("login: logged in, type", identity.isLoggedIn() + ", " + identity.getIdentityType());
		// The backend token is the provider_token object of the login response.
		show("backend token of", identity.getBackendToken().getString("provider"));
		// The no-argument getter returns the profile stored at login and sends no request.
		show("profile (cached):", identity.getUserProfile());
		Outcome<Object> attributes = new Outcome<Object>();
		// These three fetches send the claims token stored by the earlier login.
		identity.getUserAttributes(attributes);
		show("user attributes:", attributes.value());
		Outcome<Object> security = new Outcome<Object>();
		identity.getSecurityAttributes(security);
		show("security attributes:", security.value());
		Outcome<Object> data = new Outcome<Object>();
		identity.getUserData(data);
		show("user data:", data.value());

		WebView webView = new WebView(app);
		Outcome<Object> webLogin = new Outcome<Object>();
		// This installs a WebViewClient and loads the provider's authorize page; the shadow
		// records that URL.
		client.getIdentityService("wellatologin").loginInBackground(app, webView, webLogin);
		// the user signs in on the page that the WebView shows; its form sends the browser on
		String redirect = admin(shadowOf(webView).getLastLoadedUrl().substring(BASE.length()), "userid=bob&password=builder");
		// Handing the Location to the WebViewClient stands in for the browser following the
		// redirect. Because it starts with the provider's callback address, its code is posted to
		// the login endpoint.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
		// The KonyUser is built from the userid and profile that the code exchange returned.
		KonyUser bob = webLogin.value();
		show("WebView login:", bob.getUserId() + " " + bob.getProfile().getString("lastname"));

		System.out.println("== Integration");
		// Each row holds an operation name and its operands, which are posted as form fields a and
		// b to the Calculator service URL plus "/" plus the operation.
		for (String[] call : new String[][] { { "add", "2", "3" }, { "multiply", "6", "7" }, { "divide", "1", "2" } }) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("a", call[1]);
			params.put("b", call[2]);
			Outcome<Object> result = new Outcome<Object>();
			client.getIntegrationService("Calculator").invokeOperationInBackground(call[0], params, null, result);
			String what = "Calculator." + call[0] + "(" + call[1] + ", " + call[2] + ")";
			// divide is read as a failure. Its opstatus comes from the error body, or falls back
			// to the HTTP status when the body has none.
			if (call[0].equals("divide")) {
				IntegrationServiceException e = result.error();
				show(what, "opstatus " + e.getOpstatus() + ": " + e.getMessage());
			} else {
				show(what, result.<JSONObject>value().get("result"));
			}
		}

		System.out.println("== Messaging");
		MessagingService messaging = client.getMessagingService();
		Outcome<Object> register = new Outcome<Object>();
		// Registration must come first; its response carries the subscription id.
		messaging.registerInBackground("gcm-device-token", "alice", "pixel-9", register);
		show("register: subscription", register.<JSONObject>value().getString("id"));
		// The admin endpoint queues a message for the registered ufid and returns the message id,
		// which the content and mark-read calls below use.
		String id = new JSONObject(admin("/admin/messages", "{\"ufid\":\"alice\",\"content\":\"Your order has shipped\"}")).getString("id");
		Outcome<Object> fetch = new Outcome<Object>();
		messaging.fetchAllMessagesInBackground(0, 100, fetch);
		show("fetch all: messages", fetch.<JSONObject>value().getInt("totalMessages"));
		Outcome<Object> content = new Outcome<Object>();
		messaging.fetchMessageContentInBackground(id, content);
		show("content of " + id + ":", content.<JSONObject>value().getString("content"));
		Outcome<Object> read = new Outcome<Object>();
		messaging.markMessageReadInBackground(id, read);
		show("mark read:", read.<JSONObject>value().getBoolean("read"));
		Outcome<Object> location = new Outcome<Object>();
		messaging.updateGeoLocationInBackground(59.91, 10.75, "Oslo", location);
		show("update location:", location.<JSONObject>value().getString("locname"));
		Outcome<Object> unregister = new Outcome<Object>();
		messaging.unregisterInBackground(unregister);
		show("unregister:", unregister.<JSONObject>value().getString("message"));
		Outcome<Object> again = new Outcome<Object>();
		// A second unregister, with no subscription left, shows the failure path.
		messaging.unregisterInBackground(again);
		show("unregister without a subscription:", failure(again));

		System.out.println("== Metrics");
		MetricsService metrics = client.getMetricsService();
		// The two events are buffered locally, and getEventsInBuffer counts them before
		// flushEvents sends them.
		metrics.setUserId("alice");
		metrics.sendEvent(MetricsService.EventType.EVENT_TYPE_FORM_ENTRY, "open", "frmCart", null, "checkout", null);
		metrics.sendEvent(MetricsService.EventType.EVENT_TYPE_TOUCH, "tap", "frmCart", "btnPay", "checkout", null);
		show("events in the buffer:", metrics.getEventsInBuffer().size());
		metrics.flushEvents();
		metrics.sendCustomMetrics("cart", new JSONObject().put("items", 3).put("total", 42.5));
		// Gives the sends time to reach the server before admin reads back what it received.
		Thread.sleep(500);
		JSONObject received = new JSONObject(admin("/admin/metrics", null));
		show("server: sessions received", received.getJSONArray("session").length());
		// Only the last entries of the events and custom arrays are shown, since the server's
		// lists may hold earlier entries too.
		JSONObject flush = received.getJSONArray("events").getJSONObject(received.getJSONArray("events").length() - 1);
		show("server: last flush", flush.getJSONArray("events"));
		JSONObject custom = received.getJSONArray("custom").getJSONObject(received.getJSONArray("custom").length() - 1);
		show("server: last custom metric", custom.getString("groupId") + " " + custom.get("reportData"));

		Outcome<Object> logout = new Outcome<Object>();
		identity.logoutInBackground(logout);
		// A successful logout clears the claims token, profile and backend token, so isLoggedIn
		// prints false.
		show("logout:", logout.value() + ", logged in " + identity.isLoggedIn());
	}

	private void syncJobs() throws Exception {
		System.out.println("== Sync data store");
		Sync sync = SyncFactory.getSyncInstance(app);
		// A null schema makes initSync throw, and the catch shows that error's code and message.
		sync.setSchema(null);
		try {
			sync.initSync();
		} catch (KonyException e) {
			show("initSync without a schema:", e.getErrorCode() + " " + e.getMessage());
		}
		// a fresh install: no database from an earlier run
		new File("/data/data/" + app.getPackageName() + "/databases/SyncDB").delete();
		sync.setSchema(SampleSchema.DDLS);
		// Run against the deleted file, initSync builds the database again from SampleSchema.DDLS.
		sync.initSync();
		SyncDataStore store = SyncFactory.getSyncDataStoreInstance();
		SyncObject ann = customer("Ann", "Oslo");
		store.save(ann);
		store.save(customer("Bob", "Bergen"));
		SyncObject order = new SyncObject("Orders");
		// The current time makes each run's order key distinct.
		order.setString("orderId", "o-" + System.currentTimeMillis());
		// The order's customerId is read from the Customer object after it has been saved.
		order.setInt("customerId", ann.getInt("id"));
		order.setDouble("amount", 99.5);
		store.save(order);
		// The same store is queried twice: once through the query builder with a literal where
		// clause, and once with raw SQL whose ? is bound to 50.
		show("customers in Oslo (query):", names(store.executeQuery(store.createQuery().from("Customer").addWhereClause("city = 'Oslo'"))));
		show("orders over 50 (bound value):", store.executeQuery("SELECT orderId, amount FROM Orders WHERE amount > ?", new Object[] { 50 }).size());
		ann.setString("city", "Tromsø");
		// Saving the same object again with a changed city writes that change to the same row.
		store.save(ann);
		PrimaryKey bob = store.createPrimaryKeyInstance();
		bob.setAttribute("id", -2);
		store.delete("Customer", bob);
		show("after an update and a delete:", names(store.getAll("Customer")));
		show("pending uploads:", store.getPendingUploads(false));
		show("row counts:", store.getRowCount());
		// Discards the pending local changes of Orders only; the row counts before and after show
		// the difference.
		store.rollbackPendingLocalChangesForObject("Orders");
		show("after rolling back Orders:", store.getRowCount());

		System.out.println("== Sync sessions");
		sync.setServerURL(BASE + "/syncservice");
		sync.setUserId("alice");
		sync.setPassword("wonderland");
		// The listener must be added before any step, or the step's latch is never counted down
		// and step waits on it.
		sync.addListener(printingListener());
		step(sync::isUpgradeRequiredInBackground);
		SyncOptions options = new SyncOptions();
		options.setSchemaUpgradePolicy(SyncOptions.SchemaUpgradePolicy.UPGRADE);
		// The filter under CustomerScope limits Customer rows by city to the comma-separated
		// values.
		options.addFilter("CustomerScope", new SyncFilter("Customer", "city", "Oslo,Tromsø"));
		sync.setSyncOptions(options);
		// Both rows are saved locally before the session, so it has them to upload.
		store.save(customer("", "Nowhere"));
		store.save(customer("Cy", "Bergen"));
		step(sync::startSessionInBackground);
		show("deferred uploads (refused):", store.getDeferredUploads(false));
		show("customers after the session:", names(store.getAll("Customer")));
		// resetSync empties the local data, and the next session downloads again under the same
		// filter.
		sync.resetSync();
		show("after resetSync:", store.getRowCount());
		step(sync::startSessionInBackground);
		show("brought back (Oslo, Tromsø):", names(store.getAll("Customer")));
	}

	/** Starts a sync step and waits for the listener to hear its end. */
	private void step(Runnable start) throws InterruptedException {
		// A fresh latch is installed before start runs, so a listener call that ends the step
		// quickly counts down this step's latch and not an old one.
		sessionDone = new CountDownLatch(1);
		start.run();
		Outcome.waitFor(sessionDone);
	}

	private SyncListener printingListener() {
		// One dynamic proxy serves every SyncListener method through a single handler. It takes
		// args[0] as the callback's context and returns null, which fits methods that return void
		// or an object.
		return (SyncListener) Proxy.newProxyInstance(SyncListener.class.getClassLoader(), new Class<?>[] { SyncListener.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Object context = args[0];
					String detail = "";
					if (context instanceof SyncErrorContext) {
						detail = ((SyncErrorContext) context).getErrorInfo().getErrorMessage();
					} else if (context instanceof SyncSummaryContext) {
						SyncRowContext total = ((SyncSummaryContext) context).getTotalRowContext();
						detail = "uploaded " + total.getNumberOfRowsUploaded() + ", failed " + total.getNumberOfRowsFailedtoUpload()
								+ ", downloaded " + total.getNumberOfRowsDownloaded() + ", received " + total.getNumberOfRowsReceivedForInsert()
								+ ", acknowledged " + total.getNumberOfRowsAcknowledged() + ", reconciled " + total.getReconciledPKs().size();
					} else if (context instanceof SyncUpgradeScriptsContext) {
						detail = "scripts " + ((SyncUpgradeScriptsContext) context).getUpdateScripts();
					} else if (name.startsWith("onIsSchema")) {
						detail = ((com.wellato.sdk.services.sync.listener.SyncContext) context).getContextMap().toString();
					}
					// Batch callbacks are kept out of the printed output but still reach the latch
					// check below.
					if (!name.contains("Batch")) {
						show("  listener: " + name, detail);
					}
					// Exactly four callbacks end a step: onSyncSuccess, onSyncError,
					// onIsSchemaUpgradeRequiredSuccess and onIsSchemaUpgradeRequiredError.
					if (name.matches("on(Sync|IsSchemaUpgradeRequired)(Success|Error)")) {
						sessionDone.countDown();
					}
					return null;
				});
	}

	private static SyncObject customer(String name, String city) {
		// No id is set here; the rows print whatever id the store reports after save.
		SyncObject customer = new SyncObject("Customer");
		customer.setString("name", name);
		customer.setString("city", city);
		return customer;
	}

	private static String names(List<? extends SyncObject> rows) {
		StringBuilder names = new StringBuilder();
		// Joins the rows as "name #id of city", with ", " only between entries; for example, two
		// rows give "Ann #1 of Oslo, Bob #2 of Bergen". An empty list gives "".
		for (SyncObject row : rows) {
			names.append(names.length() == 0 ? "" : ", ").append(row.getString("name")).append(" #").append(row.getInt("id"))
					.append(" of ").append(row.getString("city"));
		}
		return names.toString();
	}

	private void bridge() throws Exception {
		System.out.println("== WebView SQLite bridge");
		WebView page = new WebView(app);
		app.setContentView(page);
		// init exposes a KonySynchronousDatabaseHelper to the page under the name Android, and the
		// shadow hands back that same object.
		KonyCordovaHelper.init(page, app.getApplicationContext());
		KonySynchronousDatabaseHelper android = (KonySynchronousDatabaseHelper) shadowOf(page).getJavascriptInterface("Android");
		android.openOrCreateDatabase("notes");
		// The table is dropped first so each run starts from an empty note table. The last
		// argument is a JSON array of bound values, and the string "null" means none.
		android.executeSQL("notes", "DROP TABLE IF EXISTS note", "[]");
		android.CreateTable("notes", "note", "text");
		show("insert:", android.executeSQL("notes", "INSERT INTO note (text) VALUES (?)", "[\"buy milk\"]"));
		show("insert:", android.executeSQL("notes", "INSERT INTO note (text) VALUES (?)", "[\"call Ann\"]"));
		show("update:", android.executeSQL("notes", "UPDATE note SET text = ? WHERE id = ?", "[\"buy oat milk\", 1]"));
		show("select:", android.executeSQL("notes", "SELECT * FROM note", "null"));
		try {
			// A path outside the app's database folder is refused with an
			// IllegalArgumentException.
			android.openOrCreateDatabase("/tmp/notes");
		} catch (IllegalArgumentException e) {
			show("a database outside the folder:", e.getMessage());
		}
		android.startTransaction("notes", "tx", "onError", "onSuccess");
		// Idling the main looper runs the work that startTransaction posted, so the script it
		// leaves for the page is ready to read.
		shadowOf(Looper.getMainLooper()).idle();
		show("scripts for the page:", android.getLatestScriptToExecute());
	}
}
