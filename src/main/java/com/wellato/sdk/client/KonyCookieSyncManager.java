/*
 * Maps each host to one cookie store, made on the first request to that host, so cookies set by
 * one response are sent with later requests to the same host.
 */
package com.wellato.sdk.client;

import android.net.Uri;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

import java.util.HashMap;
import java.util.Map;

/**
 * One cookie store per host, shared by every request to that host.
 */
final class KonyCookieSyncManager {

	private static final Map<String, CookieStore> stores = new HashMap<String, CookieStore>();

	/**
	 * Synchronized so two threads asking for a new host can't each create and store a separate
	 * store.
	 */
	static synchronized CookieStore getCookieStore(String url) {
		// A URL with no host gives a null key, which HashMap accepts, so all such URLs share one
		// store.
		String host = Uri.parse(url).getHost();
		CookieStore store = stores.get(host);
		if (store == null) {
			store = new BasicCookieStore();
			stores.put(host, store);
		}
		return store;
	}
}
