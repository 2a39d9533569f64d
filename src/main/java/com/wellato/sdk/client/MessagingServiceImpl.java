/*
 * Wraps the messaging server's REST endpoints behind asynchronous calls that report back through
 * MessagingCallback or MessageContentCallback. Each public call builds a URL from the configured
 * base, builds a JSON body if one is needed, and hands both to a KonyRestClient2 with a
 * ServiceCallback. That ServiceCallback either forwards the server's JSONObject or wraps the error
 * text in a MessagingServiceException. The subscription id saved through KonyUtil links the calls:
 * registering stores it, and unsubscribing removes it. Geolocation, message fetch and content
 * calls refuse to start without it, so a subscription must exist before them.
 */
package com.wellato.sdk.client;

import com.wellato.sdk.callback.MessageContentCallback;
import com.wellato.sdk.callback.MessagingCallback;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.common.MessagingServiceException;
import com.wellato.sdk.services.messaging.MessagingService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so callers get it only through the MessagingService interface. One instance
 * keeps the base URL taken from the shared configuration at construction.
 */
class MessagingServiceImpl implements MessagingService {

	/**
	 * The initial empty map is replaced in the constructor by the shared KonySettings map, so
	 * later changes to that map are seen here.
	 */
	Map<String, String> mKmsConfig = new HashMap<String, String>();
	private String mkmsbaseURL = null;
	private static String TAG = MessagingServiceImpl.class.getSimpleName();
	/**
	 * These three device fields are written on each registration and read only while that call
	 * builds its request body.
	 */
	private String mDeviceToken;
	private String mUserFriendlyId;
	private String mDeviceId;

	/**
	 * Fails fast with the stored settings error when no messaging configuration has been loaded,
	 * so no instance exists without a configuration map.
	 */
	public MessagingServiceImpl() throws KonyException {
		if (KonySettings.kmsConfiguration == null) {
			throw new KonyException(KonySettings.currentException);
		}
		this.mKmsConfig = KonySettings.kmsConfiguration;
		// If the map has no "url" entry this is null, and every endpoint URL then starts with the
		// text "null".
		this.mkmsbaseURL = this.mKmsConfig.get("url");

	}

	/**
	 * The server's message, or the HTTP status when the error has no body or no "message" field.
	 */
	private static String errorMessage(JSONObject errorResponse, int statuscode) throws JSONException {
		// A "message" value that getString cannot read as a string throws JSONException, which
		// each caller logs instead of reporting to its callback.
		return errorResponse != null && errorResponse.has("message") ? errorResponse.getString("message")
				: "Request failed with HTTP status " + statuscode;
	}

	@Override
	public void registerInBackground(String deviceToken, String userFriendlyId, String deviceId, final MessagingCallback callback) {
		// A null auth token means the subscribe body carries no authToken key.
		registerInBackgroundWithAuthToken(deviceToken, userFriendlyId, deviceId, null, callback);
	}

	@Override
	public void registerInBackgroundWithAuthToken(String deviceToken, String userFriendlyId, String deviceId, String authToken, final MessagingCallback callback) {
		mDeviceToken = deviceToken;
		mUserFriendlyId = userFriendlyId;
		mDeviceId = deviceId;

		// Registration posts a subscribe body to "/subscribers". Unsubscribing with a token posts
		// an unsubscribe body to the same path.
		String urlString = mkmsbaseURL + "/subscribers";

		Object parameters = subscriptionParamsWithAuthToken(mDeviceToken, mDeviceId, mUserFriendlyId, authToken);
		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "POST", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					try {
						// The server's "id" becomes the subscription id. A missing id or a null
						// response is only logged, and the caller still gets onSuccess below.
						String subscriptionId = parseKSID(successresponse);
						KonyUtil.storeKSID(subscriptionId);

					} catch (Exception e) {
						KonyLogger.printStackTrace(e);
					}
					if (callback != null) {
						callback.onSuccess(successresponse);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						// For example, a 500 with an empty body gives "Request failed with HTTP
						// status 500".
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (callback != null) {
							callback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			// Every request here sets headers the same way before executeAsync, and sets the body
			// first when one is sent.
			restClient.setHeaders(1, null);
			restClient.setBodyParameters(parameters);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			// A KonyException means the client could not be set up, so the failure is reported at
			// once and no request is sent.
			callback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void unregisterInBackground(final MessagingCallback callback) {

		// Without a stored subscription id there is nothing to delete, so the callback fails at
		// once and no request is made.
		String subscriptionId = KonyUtil.getKSID();
		if (subscriptionId == null) {
			MessagingServiceException exception = new MessagingServiceException("You Dont have a valid subscription.");
			if (callback != null) {
				callback.onFailure(exception);
			}
			return;
		}

		// Without a token the id travels in the path, as in "/subscribers/abc" for id "abc", and
		// the request has no body.
		String urlString = mkmsbaseURL + "/subscribers/" + subscriptionId;
		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "DELETE", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					// The local id is cleared only after the server confirms, so a failed call
					// leaves it in place for a retry.
					KonyUtil.removeKSID();
					if (callback != null) {
						callback.onSuccess(successresponse);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (callback != null) {
							callback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			callback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void unregisterInBackgroundwithAuthToken(String authToken, final MessagingCallback callback) {
		String subscriptionId = KonyUtil.getKSID();
		if (subscriptionId == null) {
			MessagingServiceException exception = new MessagingServiceException("You Dont have a valid subscription.");
			if (callback != null) {
				callback.onFailure(exception);
			}
			return;
		}
		String urlString = mkmsbaseURL + "/subscribers";
		// The id goes into the body here, not the path, together with the optional token.
		Object parameters = unsubscriptionParamsWithAuthToken(subscriptionId, authToken);
		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "POST", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					// Clears the stored id just as the DELETE variant does, so later location and
					// message calls fail until the device subscribes again.
					KonyUtil.removeKSID();
					if (callback != null) {
						callback.onSuccess(successresponse);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (callback != null) {
							callback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.setBodyParameters(parameters);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			callback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void updateGeoLocationInBackground(double latitude, double longitude, String locationName, MessagingCallback callback) {
		// Both geolocation entry points share one implementation. This one passes no auth token.
		_updateGeoLocationwithAuthToken(latitude, longitude, locationName, null, callback);

	}

	@Override
	public void updateGeoLocationInBackgroundwithAuthToken(double latitude, double longitude, String locationName, String authToken, MessagingCallback callback) {
		_updateGeoLocationwithAuthToken(latitude, longitude, locationName, authToken, callback);

	}

	private void _updateGeoLocationwithAuthToken(double latitude, double longitude, String locationName, String authToken, final MessagingCallback callback) {
		// The location is tied to the subscription id, so updates need a prior registration.
		String subscriptionId = KonyUtil.getKSID();
		if (subscriptionId == null) {
			MessagingServiceException exception = new MessagingServiceException("Please subscribe to Update Geolocation");
			if (callback != null) {
				callback.onFailure(exception);
			}
			return;
		}
		String urlString = mkmsbaseURL + "/location";
		// The location body is flat, with no service wrapper, unlike the subscribe and unsubscribe
		// bodies.
		Object parameters = locationParamswithAuthToken(subscriptionId, latitude, longitude, locationName, authToken);
		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "POST", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					if (callback != null) {
						callback.onSuccess(successresponse);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (callback != null) {
							callback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.setBodyParameters(parameters);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			callback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void fetchAllMessagesInBackground(int startIndex, int pageSize, final MessageContentCallback messageContentCallback) {
		// Paged fetch is a POST carrying the subscription id and the paging window in the body.
		String urlString = mkmsbaseURL + "/messages/fetch";
		String subscriptionId = KonyUtil.getKSID();
		if (subscriptionId == null) {
			MessagingServiceException exception = new MessagingServiceException("Please subscribe to fetch messages");
			if (messageContentCallback != null) {
				messageContentCallback.onFailure(exception);
			}
			return;
		}

		// For example, startIndex 0 and pageSize 20 give a body with startElement 0 and
		// elementsPerPage 20.
		Object parameters = messageParams(subscriptionId, startIndex, pageSize);
		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "POST", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					// Exceptions thrown by the caller's onSuccess are caught and logged here, so
					// they do not reach the REST client.
					try {
						if (messageContentCallback != null) {
							messageContentCallback.onSuccess(successresponse);
						}
					} catch (Exception e) {
						KonyLogger.printStackTrace(e);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (messageContentCallback != null) {
							messageContentCallback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.setBodyParameters(parameters);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			messageContentCallback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void markMessageReadInBackground(String messageId, final MessagingCallback callback) {

		// Needs no stored subscription. The message id goes straight into the path, so a null id
		// becomes the text "null".
		String urlString = mkmsbaseURL + "/messages/open/" + messageId;

		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "GET", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					if (callback != null) {
						callback.onSuccess(successresponse);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (callback != null) {
							callback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			callback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	@Override
	public void fetchMessageContentInBackground(String messageId, final MessageContentCallback messageContentCallback) {
		// Checks for a subscription even though the id is not sent, so content cannot be fetched
		// before registering.
		String subscriptionId = KonyUtil.getKSID();
		if (subscriptionId == null) {
			MessagingServiceException exception = new MessagingServiceException("Please subscribe to fetch messages");
			if (messageContentCallback != null) {
				messageContentCallback.onFailure(exception);
			}
			return;
		}

		// A GET with no body. Only the message id in the path picks the content.
		String urlString = mkmsbaseURL + "/messages/content/" + messageId;

		try {
			KonyRestClient2 restClient = new KonyRestClient2(urlString, "GET", "application/json", new ServiceCallback() {

				@Override
				public void onSuccess(JSONObject successresponse) {
					try {
						if (messageContentCallback != null) {
							messageContentCallback.onSuccess(successresponse);
						}
					} catch (Exception e) {
						KonyLogger.printStackTrace(e);
					}
				}

				@Override
				public void onFailure(JSONObject errorResponse, int statuscode) {
					try {
						String errmsg = errorMessage(errorResponse, statuscode);
						MessagingServiceException exception = new MessagingServiceException(errmsg);
						if (messageContentCallback != null) {
							messageContentCallback.onFailure(exception);
						}
					} catch (JSONException e) {
						KonyLogger.printStackTrace(e);
					}
				}
			});

			restClient.setHeaders(1, null);
			restClient.executeAsync();
		} catch (KonyException e) {
			KonyLogger.printStackTrace(e);
			messageContentCallback.onFailure(new MessagingServiceException(e.getMessage()));
		}

	}

	private Object subscriptionParamsWithAuthToken(String deviceToken, String deviceId, String ufID, String authToken) {

		// Builds {"subscriptionService":{"subscribe":{...}}}. Each key is accumulated once on a
		// new object, so accumulate acts like put.
		JSONObject subscription = new JSONObject();
		JSONObject subscriptionParams = null;
		try {

			subscription.accumulate("sid", deviceToken);
			subscription.accumulate("appId", mKmsConfig.get("appId"));
			subscription.accumulate("ufid", ufID);
			subscription.accumulate("osType", "androidgcm");
			subscription.accumulate("deviceId", deviceId);
			subscriptionParams = new JSONObject();
			// The inner object is held by reference in org.json, so the authToken added to it
			// after logging still appears in the sent body.
			subscriptionParams.put("subscriptionService", new JSONObject().put("subscribe", subscription));
			KonyLogger.d(TAG, "Subsctiption Params" + subscriptionParams.toString());
			// authToken is added after logging so it stays out of the log
			if (authToken != null) {
				subscription.accumulate("authToken", authToken);
			}
		} catch (Exception e) {
			KonyLogger.d(TAG, "In subscriptionParams" + e.getMessage());
		}
		// If building fails before the wrapper exists this returns null. After that point it
		// returns a wrapper that may be partly filled.
		return subscriptionParams;

	}

	/**
	 * Builds {"subscriptionService":{"unsubscribe":{"ksid":...}}}, with the token added to the
	 * inner object after logging.
	 */
	private Object unsubscriptionParamsWithAuthToken(String subscriptionID, String authToken) {
		JSONObject subscription = new JSONObject();
		JSONObject subscriptionParams = null;
		try {
			subscription.accumulate("ksid", subscriptionID);
			subscriptionParams = new JSONObject();
			subscriptionParams.put("subscriptionService", new JSONObject().put("unsubscribe", subscription));
			KonyLogger.d(TAG, "Unsubsctiption Params" + subscriptionParams.toString());
			// authToken is added after logging so it stays out of the log
			if (authToken != null) {
				subscription.accumulate("authToken", authToken);
			}
		} catch (Exception e) {
			KonyLogger.d(TAG, "In unsubscriptionParams" + e.getMessage());
		}
		return subscriptionParams;
	}

	private Object locationParamswithAuthToken(String subscriptionID, double lat, double longt, String locName, String authToken) {

		// A pass-through to the single location body builder.
		return _locationParams(subscriptionID, lat, longt, locName, authToken);

	}

	/**
	 * Returns the object even when a put fails, so a partly built body can still be sent.
	 */
	private Object _locationParams(String subscriptionID, double lat, double longt, String locName, String authToken) {
		JSONObject location = new JSONObject();
		try {
			location.accumulate("ksid", subscriptionID);
			location.accumulate("latitude", lat);
			location.accumulate("longitude", longt);
			location.accumulate("locname", locName);
			KonyLogger.d(TAG, "location Params" + location.toString());
			// authToken is added after logging so it stays out of the log
			if (authToken != null) {
				location.accumulate("authToken", authToken);
			}
		} catch (Exception e) {
			KonyLogger.d(TAG, "In locationParams" + e.getMessage());
		}
		// Without a token, the body is exactly what was logged.
		return location;
	}

	/**
	 * Paging values are sent as given, with no range check, so zero or negative numbers go to the
	 * server unchanged.
	 */
	private Object messageParams(String subscriptionID, int startIndex, int pageSize) {
		JSONObject message = new JSONObject();
		try {
			message.accumulate("ksid", subscriptionID);
			message.accumulate("startElement", startIndex);
			message.accumulate("elementsPerPage", pageSize);
			KonyLogger.d(TAG, "messageParams " + message.toString());
		} catch (Exception e) {
			KonyLogger.d(TAG, "In messageParams" + e.getMessage());
		}
		return message;
	}

	/**
	 * A null response throws, and the register success handler catches it. A missing or non-string
	 * "id" is logged and yields null.
	 */
	private String parseKSID(JSONObject json) {
		if (json == null) {
			throw new IllegalArgumentException("json can not be null");
		}
		String subscriptionId = null;
		try {
			subscriptionId = json.getString("id");
		} catch (JSONException e) {
			KonyLogger.printStackTrace(e);
			KonyLogger.d(TAG, "While parsing the Ksid :" + e.getMessage());
		}
		return subscriptionId;
	}

}
