/*
 * Calls one operation of a named service by posting its parameters as a URL-encoded form to the
 * service URL plus "/" plus the operation name. The call carries the shared claims token and any
 * extra headers. A failure response is mapped to an IntegrationServiceException, whose opstatus
 * and message fall back in steps when the body lacks them.
 */
package com.wellato.sdk.client;

import com.wellato.sdk.callback.IntegrationServiceCallback;
import com.wellato.sdk.common.IntegrationServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.integration.IntegrationService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One service that the service document names. Its operations are posted as form bodies with the
 * logged-in user's claims token.
 */
class IntegrationServiceImpl extends BaseServiceImpl implements IntegrationService {

	private final String mServiceUrl;

	IntegrationServiceImpl(String serviceUrl) {
		mServiceUrl = serviceUrl;
	}

	@Override
	public void invokeOperationInBackground(String operationName, Hashtable<String, String> parameters,
			Hashtable<String, String> headers, final IntegrationServiceCallback integrationServiceCallback) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A null table posts an empty form. Field order follows the Hashtable's iteration order,
		// not insertion order.
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				form.add(new BasicNameValuePair(parameter.getKey(), parameter.getValue()));
			}
		}
		setRequest(mServiceUrl + "/" + operationName, "POST");
		// This is the static token of the most recent login; it is null before any login or after
		// logout.
		setHeaders(addHeaders(3, KonyClient.claimsToken));
		setHttpHeaders(headers);
		setContentType("application/x-www-form-urlencoded");
		setBodyParameters(form);
		postRequest(new ServiceCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				integrationServiceCallback.onSuccess(response);
			}

			@Override
			public void onFailure(JSONObject errorResponse, int statusCode) {
				JSONObject error = errorResponse == null ? new JSONObject() : errorResponse;
				// errmsg takes priority, then message, then the library default.
				String message = error.optString("errmsg", error.optString("message", KonyException.REQUEST_FAILED_ERROR_MESSAGE));
				// opstatus falls back to the HTTP status. For example, a 500 response with no body
				// gives opstatus 500, null codes and the default message.
				integrationServiceCallback.onFailure(new IntegrationServiceException(error.optInt("opstatus", statusCode),
						error.optString("mfcode", null), error.optString("errcode", null), message));
			}
		});
	}
}
