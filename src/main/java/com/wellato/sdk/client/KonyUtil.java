/*
 * Static helpers used across the services: random request ids, masking that keeps a value's tail,
 * a connectivity check, stack trace text, and a subscription id kept under one storage key. The id
 * methods go through KonyClient's storage manager, so that manager must exist before they are
 * called.
 */
package com.wellato.sdk.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * Helpers shared by the services: request ids, masking, connectivity and the messaging
 * subscription id, which is kept in the SDK's storage so that it outlives a restart.
 */
final class KonyUtil {

	private static final String KSID = "konyKSID";

	static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Keeps the last four characters and masks the rest, e.g. "abcdef12" gives "****ef12".
	 */
	static String maskTheString(String value) {
		// Null passes through unchanged.
		if (value == null) {
			return null;
		}
		// A value of four characters or fewer keeps its full length, so nothing is masked: "abc"
		// stays "abc".
		int keep = Math.min(4, value.length());
		StringBuilder masked = new StringBuilder();
		for (int i = 0; i < value.length() - keep; i++) {
			masked.append('*');
		}
		return masked.append(value.substring(value.length() - keep)).toString();
	}

	/**
	 * Without a context the check can't be made, and the request is attempted.
	 */
	static boolean isNetworkActive() {
		Context context = KonyClient.getContext();
		if (context == null) {
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	static void storeKSID(String subscriptionId) {
		KonyClient.getStorageManager().storeItem(KSID, subscriptionId);
	}

	static String getKSID() {
		// Returns null when no id was stored, and after removeKSID.
		return (String) KonyClient.getStorageManager().getItem(KSID);
	}

	static void removeKSID() {
		KonyClient.getStorageManager().removeItem(KSID);
	}
}
