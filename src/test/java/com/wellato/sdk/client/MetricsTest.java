/*
 * Checks the metrics service end to end: events are buffered on the client, flushed to the test
 * backend, and read back from the backend's record of posted metrics, which is grouped by kind
 * ("session", "events", "custom"). Posting is asynchronous, so each test counts how many posts a
 * kind held before acting and polls with until() for that count to grow. Setup waits for the
 * session post that Backend.init triggers and empties the event buffer, so each test starts with
 * no stale events. Teardown makes the backend accept metrics again after a test that made it
 * reject them.
 */
package com.wellato.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.wellato.sdk.Backend;
import com.wellato.sdk.Outcome;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.metrics.MetricsService;
import com.wellato.sdk.services.metrics.MetricsService.EventConfigType;
import com.wellato.sdk.services.metrics.MetricsService.EventType;
import com.wellato.sdk.services.reporting.ReportingService;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MetricsTest {

	/**
	 * Set in initClient before each test from the client singleton.
	 */
	private MetricsService metrics;

	@Before
	public void initClient() throws Exception {
		// Counted before init, so the wait below catches the session post made by this init and
		// not one left from an earlier test.
		int sessions = received("session");
		Backend.init();
		until(() -> received("session") > sessions);
		// Clears events left by earlier tests, passing a copy of the buffer rather than the live
		// vector.
		MetricsUtility.cleanAllEventBuffer(new Vector<Hashtable>(MetricsUtility.eventBuffer));
		metrics = KonyClient.getKonyClientInstance().getMetricsService();
	}

	@After
	public void acceptMetricsAgain() throws Exception {
		Backend.server().setRejectMetrics(false);
	}

	private static int received(String kind) throws Exception {
		// A kind the backend never received has no array, which counts as 0 instead of failing.
		JSONArray posted = Backend.server().getMetrics().optJSONArray(kind);
		return posted == null ? 0 : posted.length();
	}

	/**
	 * Unlike received, this requires the kind to exist with at least one entry, and returns the
	 * most recent post.
	 */
	private static JSONObject last(String kind) throws Exception {
		JSONArray posted = Backend.server().getMetrics().getJSONArray(kind);
		return posted.getJSONObject(posted.length() - 1);
	}

	/**
	 * Polls the condition every 10 ms on its own thread and releases the latch once the condition
	 * holds, while the calling thread blocks in Outcome.waitFor. If the condition throws, the
	 * poller ends without releasing the latch.
	 */
	private static void until(Callable<Boolean> condition) throws Exception {
		CountDownLatch met = new CountDownLatch(1);
		new Thread(() -> {
			try {
				while (!condition.call()) {
					Thread.sleep(10);
				}
				met.countDown();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		Outcome.waitFor(met);
	}

	@Test
	public void eventsAndCustomMetricsReachTheServer() throws Exception {
		int flushes = received("events");
		metrics.setUserId("alice");
		metrics.setSessionId("session-7");
		// The buffer setting 10 and 100 is large enough that the four events below are still
		// buffered when they are counted.
		metrics.setEventConfig(EventConfigType.CONF_TYPE_BUFFER, 10, 100);
		metrics.setFlowTag("checkout");
		metrics.sendEvent(EventType.EVENT_TYPE_FORM_ENTRY, "open", "frmCart", null, null, null);
		metrics.reportError("E42", "Network", "Timeout", "{\"errfile\":\"Cart.java\",\"formID\":\"frmCart\"}");
		metrics.reportHandledException("X7", "IO", "Disk full", null);
		((ReportingService) metrics).reportEvents(ReportingService.EventType.EVENT_TYPE_TOUCH, "tap", "frmCart", "btnPay", "pay");
		// reportError, reportHandledException and reportEvents each add one buffered event, just
		// as sendEvent does.
		assertEquals(4, metrics.getEventsInBuffer().size());

		synchronized (Backend.server()) {
			// the server answers the flush only after this block; an event recorded meanwhile
			// stays for the next flush
			metrics.flushEvents();
			// The flow tag is cleared before the late event, and the event left in the buffer
			// later lacks flowTag. This shows the tag is taken when an event is recorded, not when
			// it is sent.
			metrics.setFlowTag(null);
			metrics.sendEvent(EventType.EVENT_TYPE_CUSTOM, "while sending", null, null, null, null);
		}
		until(() -> received("events") > flushes);
		JSONObject flush = last("events");
		assertEquals("alice", flush.getString("uid"));
		JSONArray events = flush.getJSONArray("events");
		assertEquals(4, events.length());
		assertEquals("FormEntry", events.getJSONObject(0).getString("evttype"));
		assertEquals("checkout", events.getJSONObject(0).getString("flowTag"));
		assertEquals("session-7", events.getJSONObject(0).getString("SID"));
		// The error event carries its details as a JSON string in metaData, which combines the
		// error code with the fields from the JSON passed to reportError.
		JSONObject error = new JSONObject(events.getJSONObject(1).getString("metaData"));
		assertEquals("E42", error.getString("errcode"));
		assertEquals("Cart.java", error.getString("errfile"));
		assertEquals("Exception", events.getJSONObject(2).getString("evttype"));
		// The touch event was reported with "pay" as its last argument, and that value replaces
		// the "checkout" tag set earlier.
		assertEquals("pay", events.getJSONObject(3).getString("flowTag"));
		// Gives the finished flush time to remove the four sent events, so only the late event
		// should remain.
		Thread.sleep(500);
		Vector<Hashtable> left = metrics.getEventsInBuffer();
		assertEquals(1, left.size());
		assertEquals("while sending", left.get(0).get("evtSubType"));
		assertFalse(left.get(0).containsKey("flowTag"));

		int custom = received("custom");
		metrics.sendCustomMetrics("cart", new JSONObject().put("items", 3));
		until(() -> received("custom") > custom);
		assertEquals("cart", last("custom").getString("groupId"));
		assertEquals(3, last("custom").getJSONObject("reportData").getInt("items"));
	}

	@Test
	public void eventArgumentsAreChecked() throws Exception {
		// A 257-character string, used below as a form id and as a flow tag that are too long.
		String longText = new String(new char[257]).replace('\0', 'x');
		// Each call breaks one rule: a first number of 0, a second number of 0, a first number
		// above the second, a null config type, a null event type, an overlong form id, and an
		// overlong flow tag.
		Callable<?>[] calls = {
				() -> { metrics.setEventConfig(EventConfigType.CONF_TYPE_BUFFER, 0, 10); return null; },
				() -> { metrics.setEventConfig(EventConfigType.CONF_TYPE_BUFFER, 5, 0); return null; },
				() -> { metrics.setEventConfig(EventConfigType.CONF_TYPE_BUFFER, 20, 10); return null; },
				() -> { metrics.setEventConfig(null, 5, 10); return null; },
				() -> { metrics.sendEvent(null, "sub", "form", "widget", null, null); return null; },
				() -> { metrics.sendEvent(EventType.EVENT_TYPE_TOUCH, "sub", longText, "widget", null, null); return null; },
				() -> { metrics.setFlowTag(longText); return null; } };
		for (Callable<?> call : calls) {
			try {
				call.call();
				fail("an argument past the rules was taken");
			} catch (KonyException e) {
				assertEquals(KonyException.ERROR_CODE_INVALID_PARAMS, e.getErrorCode());
			}
		}
		// None of the refused sendEvent calls leaves an event in the buffer.
		assertTrue(metrics.getEventsInBuffer().isEmpty());
	}

	@Test
	public void aFailedFlushKeepsTheEventsInStorageUntilOneSucceeds() throws Exception {
		// While the backend rejects metrics, the flush triggered after two events fails and both
		// events end up in storage.
		Backend.server().setRejectMetrics(true);
		metrics.setEventConfig(EventConfigType.CONF_TYPE_BUFFER, 2, 3);
		metrics.sendEvent(EventType.EVENT_TYPE_CUSTOM, "first", null, null, null, null);
		metrics.sendEvent(EventType.EVENT_TYPE_CUSTOM, "second", null, null, null, null);
		until(() -> MetricsUtility.eventsInStorage == 2);
		metrics.sendEvent(EventType.EVENT_TYPE_CUSTOM, "third", null, null, null, null);
		// getEventsInBuffer still lists the stored first and second events plus the third; the
		// fourth, beyond the maximum of 3, is not kept.
		metrics.sendEvent(EventType.EVENT_TYPE_CUSTOM, "past the maximum", null, null, null, null);
		Vector<Hashtable> kept = metrics.getEventsInBuffer();
		assertEquals(3, kept.size());
		assertEquals("first", kept.get(0).get("evtSubType"));
		assertEquals("third", kept.get(2).get("evtSubType"));
		// Reads the storage file directly to confirm that exactly two events were persisted.
		File storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "konystorage");
		assertEquals(2, ((Vector<?>) new StorageManagerImpl(storage).getItem("konyStoredEvents")).size());

		Backend.server().setRejectMetrics(false);
		int flushes = received("events");
		// Once the backend accepts again, one flush sends all three events, and afterwards both
		// storage and buffer become empty.
		metrics.flushEvents();
		until(() -> received("events") > flushes);
		assertEquals(3, last("events").getJSONArray("events").length());
		until(() -> MetricsUtility.eventsInStorage == 0 && metrics.getEventsInBuffer().isEmpty());
	}

	@Test
	public void aNewSessionStartsAfterThirtyMinutesAway() throws Exception {
		int sessions = received("session");
		// A short pause, stop and restart keeps the current session, so no new session post
		// follows.
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		activity.pause().stop();
		activity.restart().resume();
		Thread.sleep(500);
		assertEquals(sessions, received("session"));

		activity.pause().stop();
		// Backdating the stored last access time by 31 minutes makes the restart count as a return
		// after more than thirty minutes, which posts a new session with a non-empty rsid.
		KonyClient.getStorageManager().storeItem("konyLastAccessTime", System.currentTimeMillis() - 31 * 60 * 1000L);
		activity.restart();
		until(() -> received("session") == sessions + 1);
		assertTrue(last("session").getString("rsid").length() > 0);
	}
}
