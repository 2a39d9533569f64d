/*
 * Starts one shared server on first use, with the app key, the secret and one known user. It wraps
 * init and login so that a test can call them as blocking steps through Outcome.
 */
package com.wellato.sdk;

import com.wellato.sdk.client.KonyClient;
import com.wellato.stubs.StubServer;

import java.io.IOException;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server that all tests share, and the client's init against it.
 */
public final class Backend {
	public static final String KEY = "test-app-key";
	public static final String SECRET = "test-app-secret";
	private static StubServer server;

	/**
	 * Synchronized so that tests calling from different threads still share a single server.
	 */
	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			// The server checks requests against the same key and secret that init sends below.
			server = new StubServer(0, KEY, SECRET);
			server.addUser("alice", "wonderland", "Alice", "Liddell", "Research", "analyst");
			server.start();
		}
		return server;
	}

	public static JSONObject init() throws Exception {
		Outcome<Object> outcome = new Outcome<Object>();
		// Every call runs init again against the same server; the callback's value is the service
		// document.
		KonyClient.getKonyClientInstance().init(RuntimeEnvironment.getApplication(), KEY, SECRET, server().getServiceUrl(), outcome);
		return outcome.value();
	}

	public static void login() throws Exception {
		Outcome<Object> outcome = new Outcome<Object>();
		KonyClient.getKonyClientInstance().getIdentityService("userstore").loginInBackground("alice", "wonderland", outcome);
		// value() throws an AssertionError when the login fails, so callers need no check of their
		// own.
		outcome.value();
	}
}
