/*
 * Deprecated facade whose instance methods forward to the singleton from
 * KonyClient.getKonyClientInstance(), except the reporting service, which it builds itself and
 * caches in a static field shared by every KonyFactory instance. Both sync overloads end up
 * calling getSyncService with either the given options or null.
 */
package com.wellato.sdk.client;

import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.identity.IdentityService;
import com.wellato.sdk.services.integration.IntegrationService;
import com.wellato.sdk.services.messaging.MessagingService;
import com.wellato.sdk.services.metrics.MetricsService;
import com.wellato.sdk.services.reporting.ReportingService;
import com.wellato.sdk.services.sync.Sync;

/**
 * Note: KonyFactory is deprecated. Please use KonyClient and its methods.
 */
@Deprecated
public class KonyFactory {

	/**
	 * Use KonyClient.getIdentityService(String)
	 */
	@Deprecated
	public IdentityService getIdentityService(String identityName) throws KonyException {
		return KonyClient.getKonyClientInstance().getIdentityService(identityName);
	}

	/**
	 * Use KonyClient.getIntegrationService(String)
	 */
	@Deprecated
	public IntegrationService getIntegrationService(String operationName) throws KonyException {
		return KonyClient.getKonyClientInstance().getIntegrationService(operationName);
	}

	/**
	 * Use KonyClient.getMessagingService()
	 */
	@Deprecated
	public MessagingService getMessagingService() throws KonyException {
		return KonyClient.getKonyClientInstance().getMessagingService();
	}

	/**
	 * Static, so all KonyFactory instances hand back the same reporting object once it has been
	 * created.
	 */
	private static ReportingService mReportingServiceImpl = null;

	private String TAG = KonyFactory.class.getSimpleName();

	/**
	 * Lazily creates the shared reporting service instance.
	 */
	@Deprecated
	public ReportingService getReportingService() throws KonyException {

		// Locks the class object rather than this because the cached field is static; two threads
		// racing through the null check still create only one instance.
		synchronized (KonyFactory.class) {
			if (mReportingServiceImpl == null) {
				KonyLogger.d(TAG, "creating a new Reporting service Instance ");
				mReportingServiceImpl = new ReportingServiceImpl();
			}
		}

		return mReportingServiceImpl;
	}

	/**
	 * Use KonyClient.getMetricsService()
	 */
	@Deprecated
	public MetricsService getMetricsService() throws KonyException {
		return KonyClient.getKonyClientInstance().getMetricsService();
	}

	/**
	 * Use KonyClient.getSyncService
	 */
	@Deprecated
	public Sync getSyncService() throws KonyException {
		// Passing null gives the same result as calling the overload below with null options.
		return KonyClient.getKonyClientInstance().getSyncService(null);
	}

	static boolean isSyncInitiazedAsService = false;

	/**
	 * Use KonyClient.getSyncService
	 */
	@Deprecated
	public Sync getSyncService(KonyFactoryOptions options) throws KonyException {
		// Both branches reach the same KonyClient method; the branch only decides whether the
		// options or null are passed.
		if (options != null) {
			return KonyClient.getKonyClientInstance().getSyncService(options);
		} else {
			return KonyClient.getKonyClientInstance().getSyncService(null);
		}
	}

}
