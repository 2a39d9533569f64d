/*
 * Static state for metrics. Events collect in eventBuffer; a failed flush moves them into storage,
 * and a successful flush clears storage and the events that were sent. getDeviceInfo builds the
 * JSON body of each post from device fields, the session id, the stored user id and, depending on
 * the service code, the custom metric or the events. A code-2 payload reads whatever setGroupId
 * and setMetrics last set, so they must be called first. The session id is created on first use
 * and replaced each time a code-1 payload is built.
 */
package com.wellato.sdk.client;

import android.os.Build;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * State behind the metrics service: the event buffer, the events kept in storage after a failed
 * flush, the session id, the last custom metric, and the payloads posted for each service code.
 */
final class MetricsUtility {

	private static final String TAG = "MetricsUtility";
	/**
	 * Storage key of the Vector of events saved by failed flushes.
	 */
	private static final String KEY_STORED_EVENTS = "konyStoredEvents";
	/**
	 * Storage key of the millisecond time that captureBackgroundTime records and clearLastAccess
	 * removes.
	 */
	private static final String KEY_LAST_ACCESS = "konyLastAccessTime";

	static Vector<Hashtable> eventBuffer = new Vector<Hashtable>();
	/** How many events the storage holds; KonyClient's init reads it back from storage. */
	static int eventsInStorage = 0;
	static String sessionId;
	private static String groupId;
	private static Object metrics;

	static String getSID() {
		if (sessionId == null) {
			sessionId = KonyUtil.generateUUID();
		}
		return sessionId;
	}

	static String getCurrentDateTime() {
		// A new formatter on every call, because SimpleDateFormat keeps mutable state; the Z in
		// the pattern is a literal, correct only because the zone is set to UTC on the next line.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static void setGroupId(String id) {
		groupId = id;
	}

	static void setMetrics(Object reportData) {
		metrics = reportData;
	}

	static void clearLastAccess() {
		KonyClient.getStorageManager().removeItem(KEY_LAST_ACCESS);
	}

	static void captureBackgroundTime() {
		KonyClient.getStorageManager().storeItem(KEY_LAST_ACCESS, Long.valueOf(System.currentTimeMillis()));
	}

	@SuppressWarnings("unchecked")
	static Vector<Hashtable> getEventsFromStorage() {
		Vector<Hashtable> stored = (Vector<Hashtable>) KonyClient.getStorageManager().getItem(KEY_STORED_EVENTS);
		// Returns a copy, so callers can add to it without changing the object held in storage;
		// nothing stored gives an empty Vector.
		return stored == null ? new Vector<Hashtable>() : new Vector<Hashtable>(stored);
	}

	/**
	 * Keeps the buffer's events in storage after a failed flush, behind those stored before.
	 */
	static synchronized void sendEventsToStorage() {
		Vector<Hashtable> stored = getEventsFromStorage();
		// The buffer goes behind the older stored events, so the stored list keeps the order in
		// which events arrived.
		stored.addAll(eventBuffer);
		KonyClient.getStorageManager().storeItem(KEY_STORED_EVENTS, stored);
		// Counts everything now stored; for example, 3 stored events plus 2 buffered ones give 5.
		eventsInStorage = stored.size();
		// The buffer is cleared only after the write, so a failure before this point leaves the
		// events in memory.
		eventBuffer.clear();
	}

	/**
	 * After a successful flush the stored events and the buffered events that were sent are gone;
	 * events buffered while the post was in flight stay.
	 */
	static synchronized void cleanAllEventBuffer(Vector<Hashtable> sent) {
		// removeAll compares with equals, and Hashtables compare by content, so a later event with
		// the same content as a sent one is removed too.
		eventBuffer.removeAll(sent);
		// Storage is dropped whole because a code-4 payload always carries every stored event.
		KonyClient.getStorageManager().removeItem(KEY_STORED_EVENTS);
		eventsInStorage = 0;
	}

	/**
	 * The payload of a metrics post: 1 starts a new session, 2 carries the custom metric set
	 * before it, 4 carries the stored events and then the buffer.
	 */
	static JSONObject getDeviceInfo(int serviceCode) {
		JSONObject info = new JSONObject();
		try {
			if (serviceCode == 1) {
				// Replaced before rsid reads it below, so the session-start payload already
				// carries the new id.
				sessionId = KonyUtil.generateUUID();
			}
			info.put("svcid", serviceCode);
			// With org.json, putting a null value removes the key, so appid is left out until the
			// messaging configuration has been filled.
			info.put("appid", KonySettings.kmsConfiguration == null ? null : KonySettings.kmsConfiguration.get("appId"));
			info.put("os", KonyVersion.getPlatformType());
			info.put("osver", Build.VERSION.RELEASE);
			info.put("dm", Build.MODEL);
			if (KonyClient.getContext() != null) {
				// The device id is sent only when KonyClient has a context.
				info.put("did", Settings.Secure.getString(KonyClient.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
			}
			info.put("sdkversion", KonyVersion.getSdkVersion());
			info.put("rsid", getSID());
			// uid is whatever is stored under konyUserID, and it is absent when nothing is.
			info.put("uid", KonyClient.getStorageManager().getItem("konyUserID"));
			info.put("ts", getCurrentDateTime());
			if (serviceCode == 2) {
				info.put("groupId", groupId);
				info.put("reportData", toJSON(metrics));
			} else if (serviceCode == 4) {
				JSONArray events = new JSONArray();
				// Stored events go first and buffered ones after, so the events array keeps the
				// order in which events arrived.
				for (Hashtable event : getEventsFromStorage()) {
					events.put(new JSONObject(event));
				}
				// Iterates over a copy, so events added while the payload is being built can't
				// break the loop.
				for (Hashtable event : new Vector<Hashtable>(eventBuffer)) {
					events.put(new JSONObject(event));
				}
				info.put("events", events);
			}
		} catch (JSONException e) {
			// On failure the partly filled object is still returned, and the post goes ahead with
			// it.
			KonyLogger.e(TAG, "Metrics payload could not be built", e);
		}
		return info;
	}

	/**
	 * Hashtable and Vector become JSONObject and JSONArray; any other value, null included, is put
	 * as it is.
	 */
	private static Object toJSON(Object data) {
		if (data instanceof Hashtable) {
			return new JSONObject((Hashtable) data);
		} else if (data instanceof Vector) {
			return new JSONArray((Vector) data);
		}
		return data;
	}
}
