package com.wellato.sdk.client;

import com.wellato.sdk.common.KonyException;

public interface ServiceDoc {

	public String toString();

	public void setSelfLink(String selfLink);

	/**
	 * Returns the value given to setSelfLink.
	 */
	public String getSelfLink();

	/**
	 * Sets the metrics service endpoint which will be used to upload the metrics.
	 *
	 * @param reportingType MetricsReportingType
	 * @param metricsServiceEndpointUrl The appropriate metrics service endpoint url for the {@link com.wellato.sdk.client.KonyClient.KonyReportingType}
	 * @throws KonyException
	 */
	public void setMetricsServiceEndpoint(KonyClient.KonyReportingType reportingType, String metricsServiceEndpointUrl) throws KonyException;

    /**
     * Each setter records an endpoint URL for one service. Identity and integration endpoints are
     * keyed by provider name, and any setter may throw KonyException.
     */
    public void setMessagingServiceEndpoint(String messagingServiceEndpointUrl) throws KonyException;
    
    public void setSyncServiceEndpoint(String syncServiceEndpointUrl) throws KonyException;

	public void setIdentyServiceProviderEndpoint(String identityProviderServiceName, String endpoint) throws KonyException;

    public void setIntegrationServiceEndpoint(String adapterServiceProviderName, String endpoint) throws KonyException;

}
