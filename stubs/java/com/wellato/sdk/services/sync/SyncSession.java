package com.wellato.sdk.services.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellato.sdk.client.SyncServiceClient;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.SyncEngine.Instance;
import com.wellato.sdk.services.sync.SyncEngine.Options;
import com.wellato.sdk.services.sync.SyncEngine.Table;
import com.wellato.sdk.services.sync.listener.ErrorInfoImpl;
import com.wellato.sdk.services.sync.listener.ReconciledPKImpl;
import com.wellato.sdk.services.sync.listener.ServerDetailsImpl;
import com.wellato.sdk.services.sync.listener.SyncBatchContext;
import com.wellato.sdk.services.sync.listener.SyncBatchContextImpl;
import com.wellato.sdk.services.sync.listener.SyncContext;
import com.wellato.sdk.services.sync.listener.SyncContextImpl;
import com.wellato.sdk.services.sync.listener.SyncErrorContext;
import com.wellato.sdk.services.sync.listener.SyncErrorContextImpl;
import com.wellato.sdk.services.sync.listener.SyncListener;
import com.wellato.sdk.services.sync.listener.SyncRowContext;
import com.wellato.sdk.services.sync.listener.SyncRowContextImpl;
import com.wellato.sdk.services.sync.listener.SyncSummaryContext;
import com.wellato.sdk.services.sync.listener.SyncSummaryContextImpl;
import com.wellato.sdk.services.sync.listener.SyncUpgradeScriptsContext;
import com.wellato.sdk.services.sync.listener.SyncUpgradeScriptsContextImpl;
import com.wellato.sdk.services.sync.listener.UploadErrorImpl;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the native sync engine: a session with the sync server. It registers
 * the device on its first session, uploads the pending changes in batches, then downloads the
 * server's changes in batches and applies them, telling the listener of each step; and it checks
 * for and performs schema upgrades. Its requests go through SyncServiceClient.
 */
final class SyncSession {

	private static final String[] COUNTERS = { "numberOfRowsDownloaded", "numberOfRowsUploaded", "numberOfRowsSentForInsert",
			"numberOfRowsSentForUpdate", "numberOfRowsSentForDelete", "numberOfRowsReceivedForInsert",
			"numberOfRowsReceivedForUpdate", "numberOfRowsReceivedForDelete", "numberOfRowsInsertedAck",
			"numberOfRowsUpdatedAck", "numberOfRowsDeletedAck", "numberOfRowsAcknowledged", "numberOfRowsFailedtoUpload" };

	private final Instance instance;
	private final SyncListener listener;
	private final Map<String, String> contextMap;
	private final ServerDetailsImpl serverDetails;
	private final Counts total = new Counts();
	private Counts phase;
	private Counts batch;
	private final Set<String> removedAfterUpload = new HashSet<String>();

	/** An error of a step: a code, a message, and what the server sent. */
	static final class Failure extends Exception {
		final String code;
		final String details;
		final String mfcode;

		Failure(String code, String message, String details, String mfcode) {
			super(message);
			this.code = code;
			this.details = details;
			this.mfcode = mfcode;
		}
	}

	/** Row counters per table and in total; each row context also lists upload errors and reconciled keys. */
	static final class Counts {
		final Map<String, Map<String, Object>> tables = new LinkedHashMap<String, Map<String, Object>>();
		final Map<String, Object> total = newRowCounts();

		static Map<String, Object> newRowCounts() {
			Map<String, Object> counts = new HashMap<String, Object>();
			for (String counter : COUNTERS) {
				counts.put(counter, 0L);
			}
			counts.put("uploadError", new ArrayList<Object>());
			counts.put("reconciledPKs", new ArrayList<Object>());
			return counts;
		}

		@SuppressWarnings("unchecked")
		void add(String table, String name, Object value) {
			if (!tables.containsKey(table)) {
				tables.put(table, newRowCounts());
			}
			for (Map<String, Object> counts : new Map[] { tables.get(table), total }) {
				if (value instanceof Long) {
					counts.put(name, (Long) counts.get(name) + (Long) value);
				} else {
					((List<Object>) counts.get(name)).add(value);
				}
			}
		}
	}

	private SyncSession(Instance instance, SyncListener listener) {
		this.instance = instance;
		this.listener = listener;
		this.contextMap = new LinkedHashMap<String, String>(instance.options.contextVariables);
		Map<String, Object> details = new HashMap<String, Object>();
		try {
			String host = new URI(instance.serverUrl).getHost();
			details.put("host", host);
			details.put("iPAddress", InetAddress.getByName(host).getHostAddress());
		} catch (Exception e) {
			SyncEngine.log(Log.WARN, "Server address unknown: " + e);
		}
		serverDetails = new ServerDetailsImpl(SyncEngine.put(details));
	}

	// ---- entry points of the native methods

	public static void startSession(Object sync, long handle) {
		new SyncSession(SyncEngine.instance(handle), ((SyncImpl) sync).getListener()).run();
	}

	public static boolean isUpgradeRequired(Object sync, long handle) {
		SyncSession session = new SyncSession(SyncEngine.instance(handle), ((SyncImpl) sync).getListener());
		session.call(l -> l.onIsSchemaUpgradeRequiredStart(session.context()));
		try {
			boolean required = session.request("schema", new JSONObject()).optBoolean("upgradeRequired");
			session.contextMap.put("isUpgradeRequired", String.valueOf(required));
			session.call(l -> l.onIsSchemaUpgradeRequiredSuccess(session.context()));
			return required;
		} catch (Failure f) {
			session.call(l -> l.onIsSchemaUpgradeRequiredError(session.errorContext(f)));
			return false;
		}
	}

	public static boolean performUpgrade(Object sync, long handle) {
		try {
			new SyncSession(SyncEngine.instance(handle), ((SyncImpl) sync).getListener()).upgrade();
			return true;
		} catch (Failure f) {
			return false;
		}
	}

	// ---- the session

	private void run() {
		SyncEngine.log(Log.DEBUG, "Session starts with " + instance.serverUrl);
		call(l -> l.onSyncStart(context()));
		try {
			db();
			register();
			boolean upgradeRequired = request("schema", new JSONObject()).optBoolean("upgradeRequired");
			int policy = instance.options.schemaUpgradePolicy;
			if (upgradeRequired && policy == SyncOptions.SchemaUpgradePolicy.ABORT.getValue()) {
				throw upgradeRequired();
			} else if (upgradeRequired && policy == SyncOptions.SchemaUpgradePolicy.UPGRADE.getValue()) {
				upgrade();
			}
			upload();
			if (upgradeRequired && policy == SyncOptions.SchemaUpgradePolicy.UPLOAD_AND_ABORT.getValue()) {
				throw upgradeRequired();
			} else if (upgradeRequired && policy == SyncOptions.SchemaUpgradePolicy.UPLOAD_AND_UPGRADE.getValue()) {
				upgrade();
			}
			download();
			call(l -> l.onSyncSuccess(summary(total)));
		} catch (Failure f) {
			SyncEngine.log(Log.ERROR, "Session failed: " + f.code + " " + f.getMessage());
			call(l -> l.onSyncError(errorContext(f)));
		}
	}

	private static Failure upgradeRequired() {
		return new Failure("KNY3001E", "The server's schema is newer; the schema upgrade policy stops the session", null, null);
	}

	private SQLiteDatabase db() throws Failure {
		try {
			return SyncEngine.db(instance);
		} catch (KonyException e) {
			throw new Failure(e.getErrorCode(), e.getMessage(), null, null);
		}
	}

	private void register() throws Failure {
		String deviceId = instance.deviceInfo.optString("deviceId");
		if (deviceId.equals(SyncEngine.state(instance, "registered"))) {
			return;
		}
		call(l -> l.onRegisterDeviceStart(context()));
		try {
			request("register", new JSONObject().put("deviceInfo", instance.deviceInfo));
		} catch (Failure f) {
			call(l -> l.onRegisterDeviceError(errorContext(f)));
			throw f;
		} catch (JSONException e) {
			throw new Failure(KonyException.KONYSYNC_EXCEPTION_CODE_JSONEXCEPTION, e.getMessage(), null, null);
		}
		SyncEngine.setState(instance, "registered", deviceId);
		call(l -> l.onRegisterDeviceSuccess(context()));
	}

	private JSONObject request(String action, JSONObject body) throws Failure {
		String text;
		try {
			body.put("userId", instance.userId).put("password", instance.password).put("authToken", instance.authToken)
					.put("deviceId", instance.deviceInfo.optString("deviceId"))
					.put("version", instance.metadata == null ? null : instance.metadata.optString("Version"))
					.put("context", new JSONObject(contextMap));
			URI url = new URI(instance.serverUrl);
			if (instance.port != null && !instance.port.isEmpty()) {
				url = new URI(url.getScheme(), url.getUserInfo(), url.getHost(), Integer.parseInt(instance.port), url.getPath(), null, null);
			}
			text = SyncServiceClient.post(url + "/" + action, body, instance.authToken);
		} catch (KonyException e) {
			throw new Failure(e.getErrorCode(), e.getMessage(), null, null);
		} catch (Exception e) {
			throw new Failure(KonyException.INVALID_URL_ERROR_CODE, KonyException.INVALID_URL_ERROR_MESSAGE, e.toString(), null);
		}
		JSONObject reply;
		try {
			reply = new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			throw new Failure("1013", "Invalid Json response was returned", text, null);
		}
		if (reply.optInt("opstatus") != 0) {
			throw new Failure(reply.optString("errcode", reply.optString("opstatus")), reply.optString("errmsg"), text,
					reply.optString("mfcode", null));
		}
		return reply;
	}

	private void upload() throws Failure {
		call(l -> l.onUploadStart(context()));
		phase = new Counts();
		try {
			for (Map.Entry<String, List<Table>> scope : instance.scopes.entrySet()) {
				if (!Boolean.FALSE.equals(instance.options.scopeUpload.get(scope.getKey()))) {
					uploadScope(scope.getKey(), scope.getValue());
				}
			}
		} catch (Failure f) {
			call(l -> l.onUploadError(errorContext(f)));
			throw f;
		}
		Counts uploaded = phase;
		call(l -> l.onUploadSuccess(summary(uploaded)));
	}

	/**
	 * Sends the scope's pending changes in batches. A refused row stays as a deferred upload under
	 * CONTINUE_ON_ERROR; under ABORT_ON_ERROR it stays pending and the upload stops.
	 */
	private void uploadScope(String scope, List<Table> tables) throws Failure {
		SQLiteDatabase db = db();
		boolean abort = Integer.valueOf(SyncOptions.UploadErrorPolicy.ABORT_ON_ERROR.getValue())
				.equals(instance.options.errorPolicy.get(scope));
		List<String> args = new ArrayList<String>();
		for (Table table : tables) {
			args.add(table.name);
		}
		long last = 0;
		while (true) {
			List<String[]> entries = new ArrayList<String[]>();
			try (Cursor cursor = db.rawQuery("SELECT seq, tbl, pk, op, data FROM konysyncchanges WHERE state = 'upload' AND seq > "
					+ last + " AND tbl IN (" + String.join(",", Collections.nCopies(args.size(), "?")) + ") ORDER BY seq LIMIT "
					+ instance.uploadBatchSize, args.toArray(new String[0]))) {
				while (cursor.moveToNext()) {
					entries.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4) });
				}
			}
			if (entries.isEmpty()) {
				return;
			}
			call(l -> l.onUploadBatchStart(context()));
			batch = new Counts();
			Failure refused = null;
			try {
				JSONArray changes = new JSONArray();
				for (String[] entry : entries) {
					changes.put(new JSONObject().put("table", entry[1]).put("op", entry[3]).put("key", new JSONObject(entry[2]))
							.put("row", new JSONObject(entry[4])));
				}
				JSONArray results;
				try {
					results = request("upload", new JSONObject().put("scope", scope).put("policy", abort ? "abort" : "continue")
							.put("changes", changes)).getJSONArray("results");
				} catch (Failure f) {
					call(l -> l.onUploadBatchError(errorContext(f)));
					throw f;
				}
				for (int i = 0; i < entries.size() && i < results.length(); i++) {
					String[] entry = entries.get(i);
					Table table = instance.tables.get(entry[1]);
					JSONObject result = results.getJSONObject(i);
					count(table.name, "numberOfRowsSentFor" + Character.toUpperCase(entry[3].charAt(0)) + entry[3].substring(1), 1L);
					if (result.getString("status").equals("ok")) {
						count(table.name, "numberOfRowsUploaded", 1L);
						uploaded(table, entry, SyncEngine.keyOf(table, SyncEngine.toMap(result.getJSONObject("key"))));
					} else {
						Failure f = new Failure(result.optString("errcode"), result.optString("message"), result.toString(), null);
						count(table.name, "numberOfRowsFailedtoUpload", 1L);
						Map<String, Object> error = new HashMap<String, Object>();
						error.put("errorInfo", errorInfo(f));
						error.put("intermediateError", Collections.singletonList(f.getMessage()));
						error.put("primaryKey", primaryKey(new JSONObject(entry[2])));
						count(table.name, "uploadError", new UploadErrorImpl(SyncEngine.put(error)));
						if (abort) {
							refused = f;
						} else {
							setState(entry[0], "deferred");
						}
					}
				}
			} catch (JSONException e) {
				throw new Failure(KonyException.KONYSYNC_EXCEPTION_CODE_JSONEXCEPTION, e.getMessage(), null, null);
			}
			last = Long.parseLong(entries.get(entries.size() - 1)[0]);
			if (refused != null) {
				Failure f = refused;
				call(l -> l.onUploadBatchError(errorContext(f)));
				throw f;
			}
			Counts sent = batch;
			call(l -> l.onUploadBatchSuccess(batchContext(sent)));
		}
	}

	/**
	 * An uploaded row waits for a download to acknowledge it, under the key that the server gave
	 * it; or leaves the device when the options say to remove it after upload.
	 */
	private void uploaded(Table table, String[] entry, JSONObject key) throws JSONException {
		SQLiteDatabase db = instance.db;
		JSONObject oldKey = new JSONObject(entry[2]);
		if (!key.toString().equals(entry[2])) {
			db.update(table.name, SyncEngine.contentValues(table, SyncEngine.toMap(key)), SyncEngine.where(table),
					SyncEngine.whereArgs(table, oldKey));
			try (Cursor cursor = db.rawQuery("SELECT seq, data FROM konysyncchanges WHERE tbl = ? AND pk = ?",
					new String[] { table.name, entry[2] })) {
				while (cursor.moveToNext()) {
					JSONObject data = new JSONObject(cursor.getString(1));
					for (String name : table.keys) {
						data.put(name, key.get(name));
					}
					ContentValues values = new ContentValues();
					values.put("pk", key.toString());
					values.put("data", data.toString());
					db.update("konysyncchanges", values, "seq = ?", new String[] { cursor.getString(0) });
				}
			}
			Map<String, Object> reconciled = new HashMap<String, Object>();
			reconciled.put("oldKey", primaryKey(oldKey));
			reconciled.put("newKey", primaryKey(key));
			count(table.name, "reconciledPKs", new ReconciledPKImpl(SyncEngine.put(reconciled)));
		}
		Options options = instance.options;
		if (options.removeAfterUpload || Boolean.TRUE.equals(options.removeAfterUploadForScope.get(table.scope))
				|| Boolean.TRUE.equals(options.removeAfterUploadForObject.get(table.name))) {
			db.delete(table.name, SyncEngine.where(table), SyncEngine.whereArgs(table, key));
			db.delete("konysyncchanges", "seq = ?", new String[] { entry[0] });
			removedAfterUpload.add(table.name + key);
		} else {
			setState(entry[0], "ack");
		}
	}

	private void setState(String seq, String state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		instance.db.update("konysyncchanges", values, "seq = ?", new String[] { seq });
	}

	private void download() throws Failure {
		call(l -> l.onDownloadStart(context()));
		phase = new Counts();
		try {
			for (String scope : instance.scopes.keySet()) {
				if (!Boolean.FALSE.equals(instance.options.scopeDownload.get(scope))) {
					downloadScope(scope);
				}
			}
		} catch (Failure f) {
			call(l -> l.onDownloadError(errorContext(f)));
			throw f;
		}
		Counts downloaded = phase;
		call(l -> l.onDownloadSuccess(summary(downloaded)));
	}

	/** Asks for the scope's changes after its last tick, a batch at a time, and applies them. */
	private void downloadScope(String scope) throws Failure {
		SQLiteDatabase db = db();
		String tick = SyncEngine.state(instance, "tick:" + scope);
		long since = tick == null ? 0 : Long.parseLong(tick);
		boolean more = true;
		while (more) {
			call(l -> l.onDownloadBatchStart(context()));
			batch = new Counts();
			try {
				JSONObject reply;
				try {
					List<JSONObject> filters = instance.options.filters.get(scope);
					reply = request("download", new JSONObject().put("scope", scope).put("since", since)
							.put("batchSize", instance.downloadBatchSize)
							.put("filters", new JSONArray(filters == null ? new ArrayList<JSONObject>() : filters)));
				} catch (Failure f) {
					call(l -> l.onDownloadBatchError(errorContext(f)));
					throw f;
				}
				JSONArray rows = reply.getJSONArray("rows");
				db.beginTransaction();
				try {
					for (int i = 0; i < rows.length(); i++) {
						apply(rows.getJSONObject(i));
					}
					since = reply.getLong("tick");
					SyncEngine.setState(instance, "tick:" + scope, String.valueOf(since));
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				more = reply.optBoolean("more");
			} catch (JSONException | SQLException e) {
				throw new Failure(KonyException.KONYSYNC_EXCEPTION_CODE_UNKNOWNEXCEPTION, e.getMessage(), null, null);
			}
			Counts received = batch;
			call(l -> l.onDownloadBatchSuccess(batchContext(received)));
		}
	}

	/**
	 * A downloaded change acknowledges the device's own uploaded change of that row, or is applied
	 * unless the row has a pending local change.
	 */
	private void apply(JSONObject change) throws JSONException {
		SQLiteDatabase db = instance.db;
		Table table = instance.tables.get(change.getString("table"));
		if (table == null) {
			return;
		}
		Map<String, Object> row = SyncEngine.toMap(change.getJSONObject("row"));
		JSONObject key = SyncEngine.keyOf(table, row);
		count(table.name, "numberOfRowsDownloaded", 1L);
		if (removedAfterUpload.contains(table.name + key)) {
			return;
		}
		String[] args = { table.name, key.toString() };
		boolean acknowledged = false;
		try (Cursor acks = db.rawQuery("SELECT op FROM konysyncchanges WHERE tbl = ? AND pk = ? AND state = 'ack'", args)) {
			while (acks.moveToNext()) {
				String op = acks.getString(0);
				count(table.name, op.equals("insert") ? "numberOfRowsInsertedAck" : op.equals("update") ? "numberOfRowsUpdatedAck"
						: "numberOfRowsDeletedAck", 1L);
				count(table.name, "numberOfRowsAcknowledged", 1L);
				acknowledged = true;
			}
		}
		db.delete("konysyncchanges", "tbl = ? AND pk = ? AND state = 'ack'", args);
		if (!acknowledged && SyncEngine.count(db, "SELECT COUNT(*) FROM konysyncchanges WHERE tbl = ? AND pk = ?", args) > 0) {
			return;
		}
		boolean exists = SyncEngine.find(instance, table, key) != null;
		if (change.getString("op").equals("delete")) {
			db.delete(table.name, SyncEngine.where(table), SyncEngine.whereArgs(table, key));
		} else if (exists) {
			db.update(table.name, SyncEngine.contentValues(table, row), SyncEngine.where(table), SyncEngine.whereArgs(table, key));
		} else {
			db.insertOrThrow(table.name, null, SyncEngine.contentValues(table, row));
		}
		if (!acknowledged && (exists || !change.getString("op").equals("delete"))) {
			count(table.name, change.getString("op").equals("delete") ? "numberOfRowsReceivedForDelete"
					: exists ? "numberOfRowsReceivedForUpdate" : "numberOfRowsReceivedForInsert", 1L);
		}
	}

	/**
	 * Downloads the scripts that bring the database to the server's schema, lets the listener
	 * choose the scripts to run, runs them and keeps the server's metadata.
	 */
	private void upgrade() throws Failure {
		call(l -> l.onPerformUpgradeStart(context()));
		try {
			call(l -> l.onUpgradeScriptsDownloadStart(context()));
			JSONObject reply;
			try {
				reply = request("upgrade", new JSONObject());
			} catch (Failure f) {
				call(l -> l.onUpgradeScriptsDownloadError(errorContext(f)));
				throw f;
			}
			List<String> scripts = new ArrayList<String>();
			JSONArray downloaded = reply.optJSONArray("scripts");
			for (int i = 0; downloaded != null && i < downloaded.length(); i++) {
				scripts.add(downloaded.optString(i));
			}
			SyncUpgradeScriptsContext scriptsContext = upgradeContext(scripts);
			call(l -> l.onUpgradeScriptsDownloadSuccess(scriptsContext));
			List<String> chosen = listener == null ? null : listener.onUpgradeScriptsExecutionStart(scriptsContext);
			List<String> run = chosen == null ? scripts : chosen;
			SQLiteDatabase db = db();
			try {
				db.beginTransaction();
				try {
					for (String script : run) {
						db.execSQL(script);
					}
					db.execSQL("UPDATE SyncConfigTable SET metadata = ?", new Object[] { reply.getString("metadata") });
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				SyncEngine.loadSchema(instance);
			} catch (SQLException | JSONException | KonyException e) {
				Failure f = new Failure(KonyException.KONYSYNC_EXCEPTION_CODE_UNKNOWNEXCEPTION, e.getMessage(), null, null);
				call(l -> l.onUpgradeScriptsExecutionError(errorContext(f)));
				throw f;
			}
			call(l -> l.onUpgradeScriptsExecutionSuccess(upgradeContext(run)));
		} catch (Failure f) {
			call(l -> l.onPerformUpgradeError(errorContext(f)));
			throw f;
		}
		call(l -> l.onPerformUpgradeSuccess(summary(new Counts())));
	}

	// ---- counting and the listener's contexts

	private void count(String table, String name, Object value) {
		for (Counts counts : new Counts[] { batch, phase, total }) {
			if (counts != null) {
				counts.add(table, name, value);
			}
		}
	}

	private void call(Consumer<SyncListener> callback) {
		if (listener != null) {
			callback.accept(listener);
		}
	}

	private Map<String, Object> base() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("serverDetails", serverDetails);
		values.put("contextValue", new LinkedHashMap<String, String>(contextMap));
		return values;
	}

	private static <T> T newContext(Class<T> type, Map<String, Object> values) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor(long.class);
			constructor.setAccessible(true);
			return constructor.newInstance(SyncEngine.put(values));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private SyncContext context() {
		return newContext(SyncContextImpl.class, base());
	}

	private SyncErrorContext errorContext(Failure failure) {
		Map<String, Object> values = base();
		values.put("errorInfo", errorInfo(failure));
		return newContext(SyncErrorContextImpl.class, values);
	}

	private SyncUpgradeScriptsContext upgradeContext(List<String> scripts) {
		Map<String, Object> values = base();
		values.put("updateScripts", new ArrayList<String>(scripts));
		return newContext(SyncUpgradeScriptsContextImpl.class, values);
	}

	private Map<String, Object> rowContexts(Counts counts, Map<String, Object> values) {
		Map<String, SyncRowContext> tables = new LinkedHashMap<String, SyncRowContext>();
		for (Map.Entry<String, Map<String, Object>> table : counts.tables.entrySet()) {
			tables.put(table.getKey(), rowContext(table.getValue()));
		}
		values.put("totalRowContext", rowContext(counts.total));
		values.put("syncTableRowContextMap", tables);
		return values;
	}

	/** A row context over a copy of the counts as they are now. */
	@SuppressWarnings("unchecked")
	private static SyncRowContext rowContext(Map<String, Object> counts) {
		Map<String, Object> copy = new HashMap<String, Object>(counts);
		copy.put("uploadError", new ArrayList<Object>((List<Object>) counts.get("uploadError")));
		copy.put("reconciledPKs", new ArrayList<Object>((List<Object>) counts.get("reconciledPKs")));
		return new SyncRowContextImpl(SyncEngine.put(copy));
	}

	private SyncSummaryContext summary(Counts counts) {
		return new SyncSummaryContextImpl(SyncEngine.put(rowContexts(counts, base())));
	}

	private SyncBatchContext batchContext(Counts counts) {
		Map<String, Object> values = rowContexts(counts, base());
		values.put("syncSummaryContext", summary(phase));
		return new SyncBatchContextImpl(SyncEngine.put(values));
	}

	private static ErrorInfoImpl errorInfo(Failure failure) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("errorCode", failure.code);
		values.put("errorMessage", failure.getMessage());
		values.put("errorDetails", failure.details);
		values.put("mfcode", failure.mfcode);
		return new ErrorInfoImpl(SyncEngine.put(values));
	}

	private static PrimaryKeyImplSync primaryKey(JSONObject key) throws JSONException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String name : SyncEngine.toMap(key).keySet()) {
			values.put(name, key.get(name).toString());
		}
		return new PrimaryKeyImplSync(SyncEngine.put(values));
	}
}
