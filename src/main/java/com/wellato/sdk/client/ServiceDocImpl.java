/*
 * Holds the endpoint URLs named by the service document: a self link, one messaging URL and one
 * sync URL, plus maps of metrics URLs by reporting type, identity URLs by provider name and
 * integration URLs by service name. The public setters record URLs, and the package-private
 * getters let the services look them up. A name that was never set returns null, and setting a
 * name again replaces its URL. Nothing here checks that a URL is well formed or present.
 */
package com.wellato.sdk.client;

import com.wellato.sdk.common.KonyException;

import java.util.HashMap;
import java.util.Map;

/**
 * The endpoints that the service document names, recorded by KonyClient's init.
 */
class ServiceDocImpl implements ServiceDoc {

	private String selfLink;
	private String messagingEndpoint;
	private String syncEndpoint;
	private final Map<KonyClient.KonyReportingType, String> metricsEndpoints = new HashMap<KonyClient.KonyReportingType, String>();
	private final Map<String, String> identityEndpoints = new HashMap<String, String>();
	private final Map<String, String> integrationEndpoints = new HashMap<String, String>();

	@Override
	public void setSelfLink(String selfLink) {
		this.selfLink = selfLink;
	}

	@Override
	public String getSelfLink() {
		return selfLink;
	}

	/**
	 * The throws clause comes from ServiceDoc; this setter and the others store the value without
	 * throwing.
	 */
	@Override
	public void setMetricsServiceEndpoint(KonyClient.KonyReportingType reportingType, String url) throws KonyException {
		metricsEndpoints.put(reportingType, url);
	}

	@Override
	public void setMessagingServiceEndpoint(String url) throws KonyException {
		messagingEndpoint = url;
	}

	@Override
	public void setSyncServiceEndpoint(String url) throws KonyException {
		syncEndpoint = url;
	}

	@Override
	public void setIdentyServiceProviderEndpoint(String providerName, String endpoint) throws KonyException {
		identityEndpoints.put(providerName, endpoint);
	}

	@Override
	public void setIntegrationServiceEndpoint(String serviceName, String endpoint) throws KonyException {
		integrationEndpoints.put(serviceName, endpoint);
	}

	/**
	 * Reads back exactly the key that setMetricsServiceEndpoint stored under, so a reporting type
	 * with no URL yields null.
	 */
	String getMetricsServiceEndpoint(KonyClient.KonyReportingType reportingType) {
		return metricsEndpoints.get(reportingType);
	}

	String getMessagingServiceEndpoint() {
		return messagingEndpoint;
	}

	String getSyncServiceEndpoint() {
		return syncEndpoint;
	}

	String getIdentityServiceProviderEndpoint(String providerName) {
		return identityEndpoints.get(providerName);
	}

	String getIntegrationServiceEndpoint(String serviceName) {
		return integrationEndpoints.get(serviceName);
	}

	@Override
	public String toString() {
		// Identity and integration entries print only their names, while metrics entries print
		// their full URLs.
		return "ServiceDoc[selflink=" + selfLink + ", identity=" + identityEndpoints.keySet() + ", integration="
				+ integrationEndpoints.keySet() + ", messaging=" + messagingEndpoint + ", metrics=" + metricsEndpoints
				+ ", sync=" + syncEndpoint + "]";
	}
}
