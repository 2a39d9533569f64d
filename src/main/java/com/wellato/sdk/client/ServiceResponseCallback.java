/*
 * One method carries both outcomes, so implementations tell success from failure by which of the
 * two objects is set.
 */
package com.wellato.sdk.client;

import org.json.JSONObject;

/**
 * Receives the outcome of one request: a response on success, else the error body, with the
 * status code either way.
 */
interface ServiceResponseCallback {

	void onResponse(ServiceResponse response, JSONObject errorResponse, int responseCode);
}
