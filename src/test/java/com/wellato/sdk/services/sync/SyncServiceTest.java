/*
 * Runs the sync service end to end under Robolectric against a local stub server. Each test sets
 * options on the sync instance, saves rows through the data store, runs a session or an upgrade
 * step, and then checks the listener's callbacks and the stored rows. initSync gives every test a
 * fresh server, an empty database, the test user's credentials and batch sizes of 50 and 500, and
 * then attaches a proxy listener. The proxy records each callback's name and context, and opens a
 * latch on the callback that ends the current step. finish arms that latch before it starts a
 * step, so a test can run several steps one after another on the same state.
 */
package com.wellato.sdk.services.sync;

import static com.wellato.sdk.services.sync.SyncDataStoreTest.customer;
import static com.wellato.sdk.services.sync.SyncDataStoreTest.database;
import static com.wellato.sdk.services.sync.SyncDataStoreTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wellato.sdk.Outcome;
import com.wellato.sdk.client.KonyClient;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.listener.ReconciledPK;
import com.wellato.sdk.services.sync.listener.SyncBatchContext;
import com.wellato.sdk.services.sync.listener.SyncContext;
import com.wellato.sdk.services.sync.listener.SyncErrorContext;
import com.wellato.sdk.services.sync.listener.SyncListener;
import com.wellato.sdk.services.sync.listener.SyncRowContext;
import com.wellato.sdk.services.sync.listener.SyncSummaryContext;
import com.wellato.sdk.services.sync.listener.SyncUpgradeScriptsContext;
import com.wellato.sdk.services.sync.listener.UploadError;
import com.wellato.sdk.services.sync.model.SyncObject;
import com.wellato.stubs.SampleSchema;
import com.wellato.stubs.StubServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	private StubServer server;
	private Sync sync;
	private SyncDataStore store;
	/** The listener's callbacks in order, and the last context of each. */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Object> contexts = Collections.synchronizedMap(new HashMap<String, Object>());
	/**
	 * Replaced for every step by finish; volatile, like the two fields below, since the proxy may
	 * read them on another thread than the one that sets them.
	 */
	private volatile CountDownLatch finished;
	/**
	 * A regular expression matched against each callback name, such as onSync(Success|Error), so
	 * one pattern ends a step on success or on error.
	 */
	private volatile String lastCallback;
	/**
	 * What the proxy returns from onUpgradeScriptsExecutionStart: null lets the downloaded scripts
	 * run as they are, and a list runs in their place.
	 */
	private volatile List<String> scriptsToRun;

	@Before
	public void initSync() throws Exception {
		server = new StubServer(0, "key", "secret");
		server.addUser("alice", "wonderland", "Alice", "Liddell", "Research", "analyst");
		server.start();
		// Deleting the database before initSync means the first session of every test starts with
		// no local rows and registers the device again.
		database().delete();
		sync = SyncFactory.getSyncInstance(RuntimeEnvironment.getApplication());
		sync.setSchema(SampleSchema.DDLS);
		// Drops any options set before, so each test starts from the defaults.
		sync.resetSyncOptions();
		sync.setServerURL(server.getBaseUrl() + "/syncservice");
		sync.setUserId("alice");
		sync.setPassword("wonderland");
		sync.setAuthToken(null);
		sync.setUploadBatchSize(50);
		sync.setDownloadBatchSize(500);
		sync.initSync();
		store = SyncFactory.getSyncDataStoreInstance();
		// A dynamic proxy implements every SyncListener method with one handler, so the test sees
		// any callback the service makes without listing them.
		sync.addListener((SyncListener) Proxy.newProxyInstance(SyncListener.class.getClassLoader(),
				new Class<?>[] { SyncListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					// args[0] is the callback's context argument; only the latest one per name is
					// kept.
					contexts.put(method.getName(), args[0]);
					// The count-down comes after the recording, so once the test is released it
					// already sees this callback in calls.
					if (method.getName().matches(lastCallback)) {
						finished.countDown();
					}
					// Gives scriptsToRun for the upgrade-scripts callback and null for every other
					// callback.
					return method.getName().equals("onUpgradeScriptsExecutionStart") ? scriptsToRun : null;
				}));
	}

	@After
	public void stopServer() {
		server.stop();
		database().delete();
	}

	/**
	 * Runs one whole session and returns after onSyncSuccess or onSyncError, whichever comes.
	 */
	private void session() throws InterruptedException {
		finish("onSync(Success|Error)", sync::startSessionInBackground);
	}

	/** Starts a step and waits for the callback that ends it. */
	private void finish(String last, Runnable start) throws InterruptedException {
		// The pattern, the cleared list and a new latch are all set before the step starts, so no
		// callback of the step is lost to an old latch and none from the previous step stays in
		// calls.
		lastCallback = last;
		calls.clear();
		finished = new CountDownLatch(1);
		start.run();
		Outcome.waitFor(finished);
	}

	@SuppressWarnings("unchecked")
	private <C> C context(String callback) {
		return (C) contexts.get(callback);
	}

	private SyncRowContext total(String callback) {
		// Casts to whichever of the two context types the callback gave: batch callbacks give
		// batch contexts, and onUploadSuccess and onSyncSuccess give summary contexts; any other
		// type throws ClassCastException.
		Object context = contexts.get(callback);
		return context instanceof SyncBatchContext ? ((SyncBatchContext) context).getTotalRowContext()
				: ((SyncSummaryContext) context).getTotalRowContext();
	}

	@Test
	public void aSessionRegistersUploadsAndDownloads() throws Exception {
		// The order refers to customer id -1, the key the new customer holds locally until the
		// server gives it one.
		store.save(customer("Ann", "Oslo"));
		store.save(order("o-1", -1, 12.5));
		// With one customer already on the server, the uploaded customer gets id 2 and this one
		// keeps id 1, as the key lookups below check.
		server.getSyncBackend().putRow("Customer", new JSONObject().put("name", "Zed").put("city", "Rome"));
		SyncOptions options = new SyncOptions();
		// The context variable goes out with the session's requests and comes back in the
		// summary's context map.
		options.setContextVariable("region", "north");
		sync.setSyncOptions(options);
		session();
		// Registration appears because the database was cleared. There are two upload and two
		// download batches, one per scope (CustomerScope and OrderScope), since neither scope has
		// more rows than the batch sizes.
		assertEquals(Arrays.asList("onSyncStart", "onRegisterDeviceStart", "onRegisterDeviceSuccess", "onUploadStart",
				"onUploadBatchStart", "onUploadBatchSuccess", "onUploadBatchStart", "onUploadBatchSuccess", "onUploadSuccess",
				"onDownloadStart", "onDownloadBatchStart", "onDownloadBatchSuccess", "onDownloadBatchStart",
				"onDownloadBatchSuccess", "onDownloadSuccess", "onSyncSuccess"), calls);

		SyncRowContext uploaded = total("onUploadSuccess");
		assertEquals(2, uploaded.getNumberOfRowsUploaded());
		assertEquals(2, uploaded.getNumberOfRowsSentForInsert());
		SyncSummaryContext summary = context("onSyncSuccess");
		SyncRowContext customers = summary.getSyncTableRowContextMap().get("Customer");
		// The temporary key -1 is reconciled to the server's key 2, and the row is then found
		// locally under 2.
		ReconciledPK reconciled = customers.getReconciledPKs().get(0);
		assertEquals("-1", reconciled.getOldKey().getAttribute("id"));
		assertEquals("2", reconciled.getNewKey().getAttribute("id"));
		assertEquals(1, customers.getNumberOfRowsReceivedForInsert());
		assertEquals(1, customers.getNumberOfRowsInsertedAck());
		// Three rows come down: the server's own customer plus the two uploaded rows coming back.
		// Those two are the acknowledgements, so only the server's customer counts as received for
		// insert.
		assertEquals(3, summary.getTotalRowContext().getNumberOfRowsDownloaded());
		assertEquals(2, summary.getTotalRowContext().getNumberOfRowsAcknowledged());
		assertEquals("north", summary.getContextMap().get("region"));
		assertEquals("127.0.0.1", summary.getServerDetails().getHost());
		assertEquals("127.0.0.1", summary.getServerDetails().getIPAddress());

		assertEquals("Ann", store.getObject("Customer", key(2)).getString("name"));
		assertEquals("Rome", store.getObject("Customer", key(1)).getString("city"));
		// Nothing stays pending, because both uploads were sent and the download acknowledged
		// them.
		assertTrue(store.getPendingUploads(false).isEmpty());
		assertTrue(store.getPendingAcknowledgements(true).isEmpty());
		assertEquals(2, server.getSyncBackend().getRows("Customer").size());

		// A second session skips registration, since the device is already recorded, and downloads
		// nothing, since each scope resumes after the tick of its last download.
		session();
		assertFalse(calls.contains("onRegisterDeviceStart"));
		assertEquals(0, total("onSyncSuccess").getNumberOfRowsDownloaded());
	}

	@Test
	public void setUpFormsBackgroundInitAndReset() throws Exception {
		// Port 1 in the URL is not used: the separate port argument replaces it, so requests still
		// reach the stub server.
		sync.setServerURL("http://127.0.0.1:1/syncservice", server.getPort());
		Outcome<Object> init = new Outcome<Object>();
		sync.initSyncInBackground(init);
		init.value();
		store.save(customer("Ann", "Oslo"));
		session();
		assertEquals("onSyncSuccess", calls.get(calls.size() - 1));

		Outcome<Object> client = new Outcome<Object>();
		// The client logs in through the identity service to get a backend token. The sessions
		// after the reset authenticate with that token, as the wrong password set below shows.
		KonyClient.getKonyClientInstance().init(RuntimeEnvironment.getApplication(), "key", "secret", server.getServiceUrl(), client);
		client.value();
		Outcome<Object> login = new Outcome<Object>();
		KonyClient.getKonyClientInstance().getIdentityService("userstore").loginInBackground("alice", "wonderland", login);
		login.value();
		sync.setServerURL(server.getBaseUrl() + "/syncservice", server.getPort(), true);
		sync.setAuthToken(KonyClient.getKonyClientInstance().getIdentityService("userstore").getBackendToken().getString("value"));
		sync.setPassword("not-the-password");
		Outcome<Object> reset = new Outcome<Object>();
		// Reset empties the local tables; the customer survives on the server from the first
		// session.
		sync.resetSyncInBackground(reset);
		reset.value();
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Customer"));
		// After the reset the device registers again and the customer comes back by download.
		session();
		assertTrue(calls.contains("onRegisterDeviceSuccess"));
		assertEquals("Ann", store.getAll("Customer").get(0).getString("name"));

		Outcome<Object> wrongPhrase = new Outcome<Object>();
		// A pass phrase other than the one in use for the database fails with the security error
		// code.
		sync.initSyncInBackground("another pass phrase", wrongPhrase);
		assertEquals(KonyException.SECURITYEXCEPTION_ERROR_CODE, wrongPhrase.error().getErrorCode());
		sync.initSync("");
		// With no schema set, initSync has nothing to build the tables from and throws KNY2006E.
		sync.setSchema(null);
		try {
			sync.initSync();
			fail("no schema and no generated metadata class");
		} catch (KonyException e) {
			assertEquals("KNY2006E", e.getErrorCode());
		}
	}

	@Test
	public void scopeFlagsFiltersAndBatchSizes() throws Exception {
		// The server holds customers in three cities and two orders, one inside and one outside
		// the amount range used later.
		for (String city : new String[] { "Oslo", "Rome", "Bergen" }) {
			server.getSyncBackend().putRow("Customer", new JSONObject().put("name", "From " + city).put("city", city));
		}
		server.getSyncBackend().putRow("Orders", new JSONObject().put("orderId", "o-9").put("customerId", 1).put("amount", 99.0));
		server.getSyncBackend().putRow("Orders", new JSONObject().put("orderId", "o-8").put("customerId", 1).put("amount", 20.0));
		// A local order that stays pending while uploads for OrderScope are switched off.
		store.save(order("o-1", 1, 5.0));
		SyncOptions options = new SyncOptions();
		options.setScopeUpload("OrderScope", false);
		options.setScopeDownload("OrderScope", false);
		// The filter value is a comma-separated list of cities, so only the Oslo and Bergen
		// customers come down.
		options.addFilter("CustomerScope", new SyncFilter("Customer", "city", "Oslo,Bergen"));
		sync.setSyncOptions(options);
		// At one row per batch, the two matching customers take two download batches; OrderScope
		// is not downloaded at all.
		sync.setDownloadBatchSize(1);
		session();
		assertEquals(2, Collections.frequency(calls, "onDownloadBatchSuccess"));
		assertEquals(2, store.executeQuery("SELECT * FROM Customer WHERE city IN (?, ?)", new Object[] { "Oslo", "Bergen" }).size());
		assertEquals(Integer.valueOf(2), store.getRowCountForObject("Customer"));
		assertEquals(Integer.valueOf(1), store.getPendingUploads(false).get("Orders"));

		sync.resetSyncOptions();
		SyncOptions range = new SyncOptions();
		// Range filter on amount from 10 to 50: it keeps o-8 (20) and leaves out o-9 (99).
		range.addFilter("OrderScope", new SyncFilter("Orders", "amount", "10", "50"));
		sync.setSyncOptions(range);
		sync.setDownloadBatchSize(500);
		// At one row per upload batch, o-1 and the two new customers make three batches.
		sync.setUploadBatchSize(1);
		store.save(customer("Ann", "Oslo"));
		store.save(customer("Bob", "Oslo"));
		session();
		assertEquals(3, Collections.frequency(calls, "onUploadBatchSuccess"));
		List<SyncObject> orders = store.getAll("Orders");
		assertEquals(2, orders.size());
		assertEquals("o-1", orders.get(0).getString("orderId"));
		assertEquals("o-8", orders.get(1).getString("orderId"));
		// o-1 is outside the range, so no download acknowledges its upload
		assertEquals(Collections.singletonMap("Orders", 1), store.getPendingAcknowledgements(true));
		assertEquals("o-1", store.getPendingAcknowledgementsForObject("Orders", true, Arrays.asList("o-1")).get(0).getString("orderId"));
		// CustomerScope is unfiltered now, so both new customers come back in the same session's
		// download, which acknowledges them.
		assertTrue(store.getPendingAcknowledgementsForScope("CustomerScope", true).isEmpty());
	}

	@Test
	public void uploadErrorPolicies() throws Exception {
		// The server refuses the empty name with the message checked below; the other row is
		// valid.
		store.save(customer("", "Nowhere"));
		store.save(customer("Eve", "Oslo"));
		session();
		// Under the default policy the batch still succeeds and lists the refused row among its
		// upload errors.
		SyncRowContext customers = ((SyncBatchContext) context("onUploadBatchSuccess")).getSyncTableRowContextMap().get("Customer");
		assertEquals(1, customers.getNumberOfRowsFailedtoUpload());
		UploadError error = customers.getUploadErrors().get(0);
		assertEquals("Column name of Customer is required", error.getErrorInfo().getErrorMessage());
		assertEquals("-1", error.getPrimaryKey().getAttribute("id"));
		// The refused row is kept as a deferred upload rather than a pending one, so the next
		// session does not send it again.
		assertEquals(Collections.singletonMap("Customer", 1), store.getDeferredUploads(false));
		assertEquals("Nowhere", store.getDeferredUploadsForObject("Customer", false).get(0).getString("city"));
		assertEquals(1, server.getSyncBackend().getRows("Customer").size());

		SyncOptions options = new SyncOptions();
		// ABORT_ON_ERROR for CustomerScope: one refused row fails the batch, the upload and the
		// session, and no download runs.
		options.setUploadErrorPolicy("CustomerScope", SyncOptions.UploadErrorPolicy.ABORT_ON_ERROR);
		sync.setSyncOptions(options);
		store.save(customer("", "Void"));
		store.save(customer("Fay", "Oslo"));
		session();
		assertTrue(calls.containsAll(Arrays.asList("onUploadBatchError", "onUploadError", "onSyncError")));
		assertFalse(calls.contains("onDownloadStart"));
		SyncErrorContext failed = context("onSyncError");
		assertEquals("Column name of Customer is required", failed.getErrorInfo().getErrorMessage());
		// Both new rows stay pending, and the server still holds only the one customer from
		// before, so the valid row of the aborted batch was not stored either.
		assertEquals(Integer.valueOf(2), store.getPendingUploads(false).get("Customer"));
		assertEquals(1, server.getSyncBackend().getRows("Customer").size());
	}

	@Test
	public void removeAfterUploadAndServerErrors() throws Exception {
		// A wrong password fails registration, which ends the session before any upload.
		sync.setPassword("not-the-password");
		session();
		assertEquals(Arrays.asList("onSyncStart", "onRegisterDeviceStart", "onRegisterDeviceError", "onSyncError"), calls);
		assertEquals("SY-401", ((SyncErrorContext) context("onSyncError")).getErrorInfo().getErrorCode());

		sync.setPassword("wonderland");
		SyncOptions options = new SyncOptions();
		// Orders are deleted locally once the server accepts them, yet the server keeps them.
		options.setRemoveAfterUploadForObject("Orders", true);
		sync.setSyncOptions(options);
		store.save(order("o-1", 1, 5.0));
		session();
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Orders"));
		assertEquals("o-1", server.getSyncBackend().getRows("Orders").get(0).getString("orderId"));

		// With the server stopped, the connection failure ends the session with the unknown error
		// code.
		server.stop();
		session();
		assertEquals("onSyncError", calls.get(calls.size() - 1));
		assertEquals(KonyException.UNKNOWN_ERROR_CODE, ((SyncErrorContext) context("onSyncError")).getErrorInfo().getErrorCode());
	}

	@Test
	public void upgradeToTheServersSchema() throws Exception {
		// Giving the server a newer schema and its scripts makes the upgrade check report true.
		server.getSyncBackend().setSchema(SampleSchema.METADATA_V2, SampleSchema.UPGRADE_SCRIPTS_V2);
		finish("onIsSchemaUpgradeRequired(Success|Error)", sync::isUpgradeRequiredInBackground);
		assertEquals(Arrays.asList("onIsSchemaUpgradeRequiredStart", "onIsSchemaUpgradeRequiredSuccess"), calls);
		// The check's answer reaches the listener only as the string "true" or "false" in the
		// context map.
		assertEquals("true", ((SyncContext) context("onIsSchemaUpgradeRequiredSuccess")).getContextMap().get("isUpgradeRequired"));

		// scriptsToRun is null, so exactly the downloaded scripts run, and the download context
		// lists them.
		finish("onPerformUpgrade(Success|Error)", sync::performUpgradeInBackground);
		assertEquals(Arrays.asList("onPerformUpgradeStart", "onUpgradeScriptsDownloadStart", "onUpgradeScriptsDownloadSuccess",
				"onUpgradeScriptsExecutionStart", "onUpgradeScriptsExecutionSuccess", "onPerformUpgradeSuccess"), calls);
		assertEquals(Arrays.asList(SampleSchema.UPGRADE_SCRIPTS_V2),
				((SyncUpgradeScriptsContext) context("onUpgradeScriptsDownloadSuccess")).getUpdateScripts());
		// Saving and reading back phone shows that the scripts added that column.
		SyncObject gil = customer("Gil", "Oslo");
		gil.setString("phone", "555-0100");
		store.save(gil);
		assertEquals("555-0100", store.getAll("Customer").get(0).getString("phone"));
		// After the upgrade the local schema matches the server's, so no further upgrade is
		// required.
		finish("onIsSchemaUpgradeRequired(Success|Error)", sync::isUpgradeRequiredInBackground);
		assertEquals("false", ((SyncContext) context("onIsSchemaUpgradeRequiredSuccess")).getContextMap().get("isUpgradeRequired"));
	}

	@Test
	public void upgradePoliciesAndScriptsThatFail() throws Exception {
		server.getSyncBackend().setSchema(SampleSchema.METADATA_V2, SampleSchema.UPGRADE_SCRIPTS_V2);
		store.save(customer("Hal", "Oslo"));
		// Under the default policy, a newer server schema stops the session with KNY3001E before
		// anything is uploaded.
		session();
		assertFalse(calls.contains("onUploadStart"));
		assertEquals("KNY3001E", ((SyncErrorContext) context("onSyncError")).getErrorInfo().getErrorCode());

		SyncOptions options = new SyncOptions();
		// UPLOAD_AND_ABORT sends the pending customer first, then stops before the download and
		// still ends with an error.
		options.setSchemaUpgradePolicy(SyncOptions.SchemaUpgradePolicy.UPLOAD_AND_ABORT);
		sync.setSyncOptions(options);
		session();
		assertTrue(calls.contains("onUploadSuccess"));
		assertFalse(calls.contains("onDownloadStart"));
		assertEquals("onSyncError", calls.get(calls.size() - 1));
		assertEquals(1, server.getSyncBackend().getRows("Customer").size());

		// The listener swaps the downloaded scripts for one against a missing table, so the
		// execution fails and the whole upgrade with it.
		scriptsToRun = Arrays.asList("ALTER TABLE Nowhere ADD COLUMN phone TEXT");
		finish("onPerformUpgrade(Success|Error)", sync::performUpgradeInBackground);
		assertTrue(calls.containsAll(Arrays.asList("onUpgradeScriptsExecutionError", "onPerformUpgradeError")));

		// With null scripts the downloaded ones run. The UPGRADE policy upgrades before uploading,
		// so this session succeeds.
		scriptsToRun = null;
		options.setSchemaUpgradePolicy(SyncOptions.SchemaUpgradePolicy.UPGRADE);
		session();
		assertTrue(calls.indexOf("onPerformUpgradeSuccess") < calls.indexOf("onUploadStart"));
		assertEquals("onSyncSuccess", calls.get(calls.size() - 1));
		// The phone column now exists, and the table holds the one customer uploaded earlier.
		assertEquals(1, store.executeQuery("SELECT phone FROM Customer").size());
	}

	/**
	 * Builds a key with id as its only attribute, for looking rows up by the id the server gave
	 * them.
	 */
	private com.wellato.sdk.services.sync.model.PrimaryKey key(long id) throws KonyException {
		com.wellato.sdk.services.sync.model.PrimaryKey key = store.createPrimaryKeyInstance();
		key.setAttribute("id", id);
		return key;
	}
}
