package com.wellato.sdk.services.integration;

import com.wellato.sdk.callback.IntegrationServiceCallback;

import java.util.Hashtable;

/**
 * Invokes the operations of a service provided by the backend service adapter.
 */
public interface IntegrationService {
	/**
	 * Starts the operation to perform asynchronous action
	 *
	 * @param operationName
	 * 			Name of the operation of this service
	 * @param parameters
	 * 			Parameters of the operation, sent as a form body
	 * @param headers
	 * 			Custom headers of the request; may be null
	 * @param integrationServiceCallback
	 * 			IntegrationServiceCallback Handler
	 */
	void invokeOperationInBackground(String operationName, Hashtable<String, String> parameters,
			Hashtable<String, String> headers, IntegrationServiceCallback integrationServiceCallback);
}
