/*
 * Wraps an HTTP response by copying its headers and status line and parsing the body, read as
 * UTF-8, into a JSONObject.
 */
package com.wellato.sdk.client;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the whole body when built, so the connection can be released at once.
 */
class ServiceResponseImpl implements ServiceResponse {

	private final Header[] mHeaders;
	private final StatusLine mStatus;
	private JSONObject mContent;

	ServiceResponseImpl(HttpResponse response) throws IOException {
		mHeaders = response.getAllHeaders();
		mStatus = response.getStatusLine();
		// A response with no entity gives null content and no read.
		String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		try {
			// A body that is not a JSON object, such as an array or plain text, also leaves
			// content null; the parse error is dropped, so callers see only null.
			mContent = body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			mContent = null;
		}
	}

	@Override
	public Header[] getHeaders() {
		return mHeaders;
	}

	@Override
	public JSONObject getContent() {
		return mContent;
	}

	@Override
	public StatusLine getStatus() {
		return mStatus;
	}
}
