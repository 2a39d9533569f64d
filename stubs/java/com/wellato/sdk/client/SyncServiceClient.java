package com.wellato.sdk.client;

import com.wellato.sdk.common.KonyException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Part of the stand-in for the native sync engine: its network calls. Each goes through
 * KonyRestClient2 with a SyncServiceCallback, whose native ndkinvokeServiceHandler the JNI library
 * hands to serviceResponse; the call runs on the session's thread, so the reply is kept per thread.
 */
public final class SyncServiceClient {

	private static final ThreadLocal<Object[]> reply = new ThreadLocal<Object[]>();

	private SyncServiceClient() {
	}

	/** Posts the body and returns the server's raw reply, or throws the connection's error. */
	public static String post(String url, JSONObject body, String authToken) throws KonyException {
		KonyRestClient2 client = new KonyRestClient2(url, "POST", "application/json");
		client.mCallBack = new SyncServiceCallback();
		Map<String, String> headers = new HashMap<String, String>();
		if (authToken != null) {
			headers.put("X-Kony-Authorization", authToken);
		}
		client.setHttpHeaders(headers);
		client.setBodyParameters(body);
		reply.remove();
		client.run();
		Object[] answer = reply.get();
		if (answer == null) {
			throw new KonyException("No reply from " + url, KonyException.CONNECTION_NOHTTPRESPONSE_CODE);
		} else if ((Boolean) answer[1]) {
			throw new KonyException((String) answer[3], (String) answer[2]);
		}
		return (String) answer[0];
	}

	public static void serviceResponse(String body, long pkey, boolean error, String opstatus, String errmsg) {
		reply.set(new Object[] { body, error, opstatus, errmsg });
	}
}
