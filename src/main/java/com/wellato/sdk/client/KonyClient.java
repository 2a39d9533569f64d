/*
 * Loads the service document with the app key and secret, then parses it into a ServiceDocImpl and
 * the static KonySettings maps that the services read. init clears the previous document, settings
 * and cached services before the request, so a failed init leaves nothing stale behind. The
 * identity and integration getters call checkInit and throw until a document has been applied.
 * Identity services are cached per provider so each keeps its login, integration services are
 * created on every call, and messaging and metrics are created lazily. Context, storage and the
 * claims token are static and shared by the whole process.
 */
package com.wellato.sdk.client;

import android.app.Application;
import android.content.Context;

import com.wellato.sdk.callback.InitCallback;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.identity.IdentityService;
import com.wellato.sdk.services.integration.IntegrationService;
import com.wellato.sdk.services.messaging.MessagingService;
import com.wellato.sdk.services.metrics.MetricsService;
import com.wellato.sdk.services.sync.Sync;
import com.wellato.sdk.services.sync.SyncFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's entry point: init fetches the service document, fills the settings every service
 * reads, and starts a metrics session; the getters then hand out the services it names.
 */
public class KonyClient {

	private static final String TAG = "KonyClient";
	private static final String STORAGE_FILE = "konystorage";

	/**
	 * Names the metrics endpoints of the service document: sessions and custom metrics (which
	 * also take the events).
	 */
	public enum KonyReportingType {
		/**
		 * applyServiceDoc reads each endpoint from the metrics object under the constant's
		 * lowercase name, "session" and "custom".
		 */
		SESSION, CUSTOM
	}

	public static Context mContext;
	static ApplicationStatus applicationStatus;
	/** The claims token of the last login, sent with integration calls. */
	static String claimsToken;
	private static KonyClient konyClientInstance;
	private static StorageManager storageManager;
	private static boolean libsLoaded = false;

	private ServiceDocImpl serviceDoc;
	private final Map<String, String> identityTypes = new HashMap<String, String>();
	private final Map<String, IdentityService> identityServices = new HashMap<String, IdentityService>();
	private MessagingService messagingService;
	private ReportingServiceImpl metricsService;

	/**
	 * Lazy and synchronized, so concurrent first calls still get one instance.
	 */
	public static synchronized KonyClient getKonyClientInstance() {
		if (konyClientInstance == null) {
			konyClientInstance = new KonyClient();
		}
		return konyClientInstance;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * A new context may have another files folder, so storage is opened again on its next use.
	 */
	public static synchronized void setContext(Context context) {
		// Storage is dropped only for a different non-null context; setting null keeps the old
		// storage while clearing mContext.
		if (context != null && context != mContext) {
			storageManager = null;
		}
		mContext = context;
	}

	/**
	 * Loads the native sync engine once per process.
	 */
	public static synchronized void loadLibs() {
		if (!libsLoaded) {
			System.loadLibrary("konysync");
			libsLoaded = true;
		}
	}

	/**
	 * Items are kept in a file of the app's files folder; before a context is set they are kept
	 * in memory.
	 */
	public static synchronized StorageManager getStorageManager() {
		if (storageManager == null) {
			// Without a context the file is null, which the class javadoc describes as memory-only
			// storage.
			storageManager = new StorageManagerImpl(mContext == null ? null : new File(mContext.getFilesDir(), STORAGE_FILE));
		}
		return storageManager;
	}

	/**
	 * Fetches the service document from serviceURL with the app's key and secret, and reports
	 * through initCallback on the main thread.
	 */
	public void init(Context context, String appKey, String appSecret, String serviceURL, final InitCallback initCallback) {
		// The context is set first so that storage and the metrics lifecycle registration below
		// use this context.
		setContext(context);
		Map<String, String> appConfiguration = new HashMap<String, String>();
		appConfiguration.put("appkey", appKey);
		appConfiguration.put("appsecret", appSecret);
		// Everything from an earlier init is cleared before the request, so checkInit fails until
		// this document has been applied.
		KonySettings.appConfiguration = appConfiguration;
		KonySettings.kmsConfiguration = null;
		KonySettings.reportConfiguration = null;
		KonySettings.currentException = null;
		serviceDoc = null;
		identityServices.clear();
		messagingService = null;
		metricsService = null;

		BaseServiceImpl request = new BaseServiceImpl() {
		};
		request.setRequest(serviceURL, "POST");
		request.setHeaders(request.addHeaders(1, null));
		request.postRequest(new ServiceCallback() {
			@Override
			public void onSuccess(JSONObject document) {
				try {
					applyServiceDoc(document);
				} catch (JSONException | KonyException e) {
					KonySettings.currentException = e.getMessage();
					initCallback.onFailure(new KonyException(e.getMessage(), KonyException.UNKNOWN_ERROR_CODE));
					return;
				}
				initCallback.onSuccess(document);
			}

			@Override
			public void onFailure(JSONObject errorResponse, int statusCode) {
				JSONObject error = errorResponse == null ? new JSONObject() : errorResponse;
				String message = error.optString("message", KonyException.REQUEST_FAILED_ERROR_MESSAGE);
				KonySettings.currentException = message;
				// The error code comes from the body's errorCode when present, otherwise from the
				// HTTP status as a string.
				initCallback.onFailure(new KonyException(message, error.optString("errorCode", String.valueOf(statusCode))));
			}
		});
	}

	private void applyServiceDoc(JSONObject document) throws JSONException, KonyException {
		ServiceDocImpl doc = new ServiceDocImpl();
		doc.setSelfLink(document.optString("selflink", null));
		JSONObject identity = document.optJSONObject("identity");
		if (identity != null) {
			for (Iterator<String> names = identity.keys(); names.hasNext();) {
				String name = names.next();
				JSONObject provider = identity.getJSONObject(name);
				// Each provider must have a url, while type is optional; types are stored by name
				// and passed to the service that getIdentityService creates.
				doc.setIdentyServiceProviderEndpoint(name, provider.getString("url"));
				identityTypes.put(name, provider.optString("type", null));
			}
		}
		JSONObject integration = document.optJSONObject("integration");
		if (integration != null) {
			for (Iterator<String> names = integration.keys(); names.hasNext();) {
				String name = names.next();
				doc.setIntegrationServiceEndpoint(name, integration.getString(name));
			}
		}
		if (document.has("messaging")) {
			doc.setMessagingServiceEndpoint(document.getString("messaging"));
			Map<String, String> kmsConfiguration = new HashMap<String, String>();
			kmsConfiguration.put("url", doc.getMessagingServiceEndpoint());
			kmsConfiguration.put("appId", document.optString("appId", null));
			KonySettings.kmsConfiguration = kmsConfiguration;
		}
		if (document.has("sync")) {
			doc.setSyncServiceEndpoint(document.getString("sync"));
		}
		JSONObject metrics = document.optJSONObject("metrics");
		if (metrics != null) {
			for (KonyReportingType type : KonyReportingType.values()) {
				// Both "session" and "custom" must be present when a metrics object exists; a
				// missing one throws JSONException and fails init.
				doc.setMetricsServiceEndpoint(type, metrics.getString(type.name().toLowerCase(Locale.US)));
			}
		}
		// serviceDoc is set only after the whole document has parsed, so a parse failure leaves
		// checkInit throwing.
		serviceDoc = doc;
		KonyLogger.d(TAG, "Service document: " + doc);

		if (metrics != null) {
			Map<String, String> reportConfiguration = new HashMap<String, String>();
			reportConfiguration.put("sessionurl", doc.getMetricsServiceEndpoint(KonyReportingType.SESSION));
			reportConfiguration.put("customurl", doc.getMetricsServiceEndpoint(KonyReportingType.CUSTOM));
			KonySettings.reportConfiguration = reportConfiguration;
			MetricsUtility.eventsInStorage = MetricsUtility.getEventsFromStorage().size();
			Application application = (Application) mContext.getApplicationContext();
			// The previous ApplicationStatus is unregistered so that repeated inits do not stack
			// lifecycle callbacks.
			if (applicationStatus != null) {
				application.unregisterActivityLifecycleCallbacks(applicationStatus);
			}
			applicationStatus = new ApplicationStatus();
			application.registerActivityLifecycleCallbacks(applicationStatus);
			metricsService = new ReportingServiceImpl();
			metricsService.captureSessionInfo(true);
		}
	}

	private void checkInit() throws KonyException {
		if (serviceDoc == null) {
			// The message of the last init failure wins when there is one; otherwise the fixed
			// "Call Init First" is used.
			throw new KonyException(KonySettings.currentException == null ? "Call Init First" : KonySettings.currentException);
		}
	}

	/**
	 * Hands out the provider that the service document names; the same provider keeps its login.
	 */
	public synchronized IdentityService getIdentityService(String providerName) throws KonyException {
		checkInit();
		String url = serviceDoc.getIdentityServiceProviderEndpoint(providerName);
		if (url == null) {
			// Thrown for a name that the document's identity object did not list.
			throw new KonyException(KonyException.INVALID_PROVIDER);
		}
		IdentityService identityService = identityServices.get(providerName);
		if (identityService == null) {
			identityService = new IdentityServiceImpl(url, identityTypes.get(providerName));
			identityServices.put(providerName, identityService);
		}
		return identityService;
	}

	public IntegrationService getIntegrationService(String serviceName) throws KonyException {
		checkInit();
		String url = serviceDoc.getIntegrationServiceEndpoint(serviceName);
		if (url == null) {
			throw new KonyException(KonyException.INVALID_SERVICE_NAME);
		}
		// A new object is created per call, since it holds only its URL.
		return new IntegrationServiceImpl(url);
	}

	public synchronized MessagingService getMessagingService() throws KonyException {
		// Neither this getter nor getMetricsService calls checkInit. init replaces the metrics
		// service only when the document has metrics, so without metrics this lazily creates a
		// fresh one.
		if (messagingService == null) {
			messagingService = new MessagingServiceImpl();
		}
		return messagingService;
	}

	public synchronized MetricsService getMetricsService() throws KonyException {
		if (metricsService == null) {
			metricsService = new ReportingServiceImpl();
		}
		return metricsService;
	}

	/**
	 * The sync instance, pointed at the sync endpoint when the service document names one.
	 */
	public Sync getSyncService(KonyFactoryOptions options) throws KonyException {
		Sync sync = SyncFactory.getSyncInstance(mContext);
		// Works without init; the server URL is set only when a document naming a sync endpoint
		// has been applied.
		if (serviceDoc != null && serviceDoc.getSyncServiceEndpoint() != null) {
			sync.setServerURL(serviceDoc.getSyncServiceEndpoint());
		}
		return sync;
	}
}
