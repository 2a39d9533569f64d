/*
 * Success and failure hooks; failures also carry the HTTP status code.
 */
package com.wellato.sdk.client;

import org.json.JSONObject;

interface ServiceCallback {

	public void onSuccess(JSONObject jsonObject);

	public void onFailure(JSONObject jsonObject, int statusCode);

}
