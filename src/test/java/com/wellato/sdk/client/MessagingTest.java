/*
 * Drives the messaging service through its subscription life cycle against the test backend.
 * Registering stores the returned subscription id as the KSID, later calls rely on it, and
 * unregistering removes it. Each call reports through an Outcome, read with value() on success or
 * error() on failure, and the message helper pulls out the error text. Other tests cover the forms
 * that send an explicit auth token, calls made with no subscription stored, and a gateway that
 * answers with a status but no body.
 */
package com.wellato.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.wellato.sdk.Backend;
import com.wellato.sdk.Outcome;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.messaging.MessagingService;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	/**
	 * The explicit type argument fixes the exception type that error() returns, so the outcome
	 * must have failed with a KonyException.
	 */
	private static String message(Outcome<Object> outcome) throws Exception {
		return outcome.<KonyException>error().getMessage();
	}

	@Test
	public void registerFetchReadLocateAndUnregister() throws Exception {
		Backend.init();
		MessagingService messaging = KonyClient.getKonyClientInstance().getMessagingService();
		Outcome<Object> register = new Outcome<Object>();
		messaging.registerInBackground("gcm-token-1", "alice", "device-1", register);
		// The id in the register reply is what the client stores as its KSID, so the two must
		// match.
		String subscription = register.<JSONObject>value().getString("id");
		assertEquals(subscription, KonyUtil.getKSID());

		// The backend queues a message for the registered user and returns its id; a fetch of up
		// to 50 messages then lists it last.
		String id = Backend.server().pushMessage("alice", "Your order has shipped");
		Outcome<Object> fetch = new Outcome<Object>();
		messaging.fetchAllMessagesInBackground(0, 50, fetch);
		JSONArray messages = fetch.<JSONObject>value().getJSONArray("messages");
		assertEquals(id, messages.getJSONObject(messages.length() - 1).getString("id"));
		Outcome<Object> content = new Outcome<Object>();
		messaging.fetchMessageContentInBackground(id, content);
		assertEquals("Your order has shipped", content.<JSONObject>value().getString("content"));
		Outcome<Object> read = new Outcome<Object>();
		messaging.markMessageReadInBackground(id, read);
		assertTrue(read.<JSONObject>value().getBoolean("read"));
		Outcome<Object> location = new Outcome<Object>();
		messaging.updateGeoLocationInBackground(59.91, 10.75, "Oslo", location);
		assertEquals("Oslo", location.<JSONObject>value().getString("locname"));

		Outcome<Object> unregister = new Outcome<Object>();
		messaging.unregisterInBackground(unregister);
		assertEquals(subscription, unregister.<JSONObject>value().getString("id"));
		// After unregistering, no KSID is stored, so calls that need a subscription fail as shown
		// in callsThatNeedASubscriptionFailWithoutOne.
		assertNull(KonyUtil.getKSID());
	}

	@Test
	public void theAuthTokenFormsSendTheToken() throws Exception {
		Backend.init();
		Backend.login();
		// The claims token from login is kept to pass as the explicit auth token. The call with
		// "not-a-token" fails first, which shows the token is checked rather than ignored.
		String token = KonyClient.claimsToken;
		MessagingService messaging = KonyClient.getKonyClientInstance().getMessagingService();
		Outcome<Object> badToken = new Outcome<Object>();
		messaging.registerInBackgroundWithAuthToken("gcm-token-2", "alice", "device-2", "not-a-token", badToken);
		assertEquals("Invalid auth token", message(badToken));
		Outcome<Object> register = new Outcome<Object>();
		messaging.registerInBackgroundWithAuthToken("gcm-token-2", "alice", "device-2", token, register);
		register.value();
		Outcome<Object> location = new Outcome<Object>();
		messaging.updateGeoLocationInBackgroundwithAuthToken(48.85, 2.35, "Paris", token, location);
		assertEquals("Paris", location.<JSONObject>value().getString("locname"));
		Outcome<Object> unregister = new Outcome<Object>();
		messaging.unregisterInBackgroundwithAuthToken(token, unregister);
		unregister.value();
		assertNull(KonyUtil.getKSID());
	}

	@Test
	public void callsThatNeedASubscriptionFailWithoutOne() throws Exception {
		Backend.init();
		// Removing the KSID makes the test start with no subscription, whatever earlier tests
		// stored.
		KonyUtil.removeKSID();
		MessagingService messaging = KonyClient.getKonyClientInstance().getMessagingService();
		Outcome<Object> unregister = new Outcome<Object>();
		messaging.unregisterInBackground(unregister);
		assertEquals("You Dont have a valid subscription.", message(unregister));
		// With no subscription, a null callback must not throw; reaching the next line proves it.
		messaging.unregisterInBackground(null);
		Outcome<Object> fetch = new Outcome<Object>();
		messaging.fetchAllMessagesInBackground(0, 10, fetch);
		assertEquals("Please subscribe to fetch messages", message(fetch));
		Outcome<Object> location = new Outcome<Object>();
		messaging.updateGeoLocationInBackground(1, 2, "Nowhere", location);
		assertEquals("Please subscribe to Update Geolocation", message(location));

		// An id the backend does not know passes the local check and is refused by the server. The
		// id stays stored after that failure.
		KonyUtil.storeKSID("no-such-subscription");
		Outcome<Object> stale = new Outcome<Object>();
		messaging.unregisterInBackground(stale);
		assertEquals("No such subscription", message(stale));
		assertEquals("no-such-subscription", KonyUtil.getKSID());
	}

	@Test
	public void anErrorWithoutABodyReachesTheCaller() throws Exception {
		Backend.init();
		// A local server on a free port (port 0) answers every request with 502; a length of -1
		// means the response has no body.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		gateway.start();
		try {
			// Points the messaging URL in the settings at the local server, and uses a new
			// MessagingServiceImpl rather than the client's instance.
			KonySettings.kmsConfiguration.put("url", "http://127.0.0.1:" + gateway.getAddress().getPort());
			Outcome<Object> register = new Outcome<Object>();
			new MessagingServiceImpl().registerInBackground("gcm-token-3", "alice", "device-3", register);
			assertEquals("Request failed with HTTP status 502", message(register));
		} finally {
			// Stopping with delay 0 frees the port at once, and the finally block does so even
			// when the assertion fails.
			gateway.stop(0);
		}
	}
}
