/*
 * Read-only view of an HTTP reply: headers, status line and a JSON body.
 */
package com.wellato.sdk.client;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.json.JSONObject;

interface ServiceResponse {

	Header[] getHeaders();

	JSONObject getContent();

	StatusLine getStatus();
}
