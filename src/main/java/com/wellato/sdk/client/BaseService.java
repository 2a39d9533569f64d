package com.wellato.sdk.client;

import java.util.Map;

import org.apache.http.Header;

/**
 * Interface for Service classes for managing request and headers
 */

interface BaseService {
    /**
     * Creates the request of the given type for the URL.
     */
    void setRequest(String baseUrl, String requestType);

    /**
     * Adds the parameters for request
     */
    void setBodyParameters(Object parameter);

    /**
     * Sets the headers for the request
     */
    void setHeaders(Header[] headers);

    /**
     * Builds the headers for the given header type.
     */
    Header[] addHeaders(int headerType, String refreshToken);

    /**
     * Sets the Content-Type for request headers.
     */
    void setContentType(String contentType);

    /**
     * Sets the custom headers for the request
     */
    void setHttpHeaders(Map httpHeaders);
}
