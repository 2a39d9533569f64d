/*
 * Runs one prepared Apache HTTP request off the main thread and sorts the outcome into either a
 * successful ServiceResponse or a JSON error object. doInBackground hands the stored request to
 * postRequest together with a callback that copies the response, error object and status code into
 * this task's fields. Because postRequest calls that callback before it returns, the fields are
 * filled by the time doInBackground returns. Offline state, a non-200 status, a non-JSON body, a
 * nonzero opstatus and caught exceptions each reach the callback with a null response and an error
 * object.
 */
package com.wellato.sdk.client;

import android.os.AsyncTask;

import com.wellato.sdk.common.KonyException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple implementation of {@link android.os.AsyncTask} to make synchrounous call asynchronously.
 */
abstract class RequestAsyncTask extends
		AsyncTask<Void, Void, ServiceResponse> {

	/**
	 * Holds the error body, or a built error, for the last request. The callback sets it together
	 * with statusCode so subclasses can read both, since doInBackground returns only the
	 * ServiceResponse.
	 */
	protected JSONObject mErrorResponse = null;
	/**
	 * HTTP status passed to the callback. It stays 0 when no response was received, and that 0 is
	 * what the offline and exception paths report on a fresh task.
	 */
	protected int statusCode;
    private ServiceResponse mResponse = null;
    private HttpRequestBase mRequest;

	private static String TAG = "RequestAsyncTask";

	public RequestAsyncTask(HttpRequestBase request) {
		mRequest = request;
	}

	@Override
	public ServiceResponse doInBackground(Void... params) {
		// postRequest runs synchronously on this background thread, so the callback has already
		// written the fields before the return below.
		postRequest(mRequest, new ServiceResponseCallback() {

			@Override
			public void onResponse(ServiceResponse response, JSONObject errorResponse, int responseCode) {
				mResponse = response;
				mErrorResponse = errorResponse;
                statusCode = responseCode;

			}
		});

		// Null on every error path; callers must then look at mErrorResponse and statusCode.
		return mResponse;
	}
	
	
	/**
	 * A missing or non-integer opstatus yields 0, which postRequest treats as success.
	 */
	private int getOpstatus(JSONObject responseContent) {
		int opstatus = 0; 
    	  if (responseContent.has("opstatus")) {
				try {
					opstatus  = responseContent.getInt("opstatus");
				} catch (JSONException e) {
					KonyLogger.printStackTrace(e);
				}
		}
    	  return opstatus;
	}

	private void postRequest(HttpRequestBase request,
			ServiceResponseCallback responseCallback) {
        JSONObject errorObject;

		// Thrown outside the try below, so it reaches the caller instead of becoming an error
		// callback.
		if (request == null) {
			throw new IllegalArgumentException("Request can not be null");
		}
		
		ServiceResponse serviceFilterResponse = null;

		// Checked before any logging or network work; the error carries the field statusCode,
		// which is 0 on a fresh task.
		if(!KonyUtil.isNetworkActive()){
			JSONObject exception = new JSONObject();
            try {
				exception.put("message", KonyException.NO_CONNECTIVITY_ERROR_MESSAGE);
				exception.put("errorCode", KonyException.NO_CONNECTIVITY_ERROR_CODE);
			} catch (JSONException e) {
				KonyLogger.d(TAG, e.getMessage());
			}
			
			if (responseCallback != null) {
				responseCallback.onResponse(null, exception, statusCode);
			}
			return;
		} 
		
		if (KonyLogger.isLoggable("KonySdk", android.util.Log.DEBUG)) {
			KonyLogger.d(TAG, "Request URL is : " + mRequest.getURI());
			KonyLogger.d(TAG, "Request Method is : " + mRequest.getMethod());
		}

		if (KonyLogger.isLoggable("KonySdk", android.util.Log.DEBUG)) {
			Header[] headers = mRequest.getAllHeaders();
			if (headers != null) {
				for (Header header : headers) {
					// App key and secret are masked before logging
					if (header.getName().equals("X-Kony-App-Key") || header.getName().equals("X-Kony-App-Secret")) {
						KonyLogger.d(TAG, "Request Header Key is : " + header.getName()
								+ " Request Header Value is : "
								+ KonyUtil.maskTheString(header.getValue()));
					} else {
						KonyLogger.d(TAG, "Request Header Key is : " + header.getName()
								+ " Request Header Value is : "
								+ header.getValue());
					}
				}
			}
		}

		try {
			// A new client is built for each call, and its cookie store is looked up from
			// KonyCookieSyncManager by the request URL.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.setCookieStore(KonyCookieSyncManager
					.getCookieStore(mRequest.getURI().toString()));
			HttpResponse response = httpClient.execute(mRequest);

			if (KonyLogger.isLoggable("KonySdk", android.util.Log.DEBUG)) {
				Header[] responseHeaders = response.getAllHeaders();
				if (responseHeaders != null) {
					for (Header header : responseHeaders) {
						KonyLogger.d(TAG, "Response Header Key is : " + header.getName()
								+ " Response Header Value is : "
								+ header.getValue());
					}
				}
			}
			serviceFilterResponse = new ServiceResponseImpl(response);
			// This local hides the field, so the catch blocks below report the field and not this
			// value.
			int statusCode = serviceFilterResponse.getStatus().getStatusCode();
			if (KonyLogger.isLoggable("KonySdk", android.util.Log.DEBUG)) {
				KonyLogger.d(TAG, "The Response Code" + statusCode);
			}
			// Any status other than 200 is an error, including other 2xx codes; so is a 200 whose
			// body is not JSON.
			if (statusCode != 200 || serviceFilterResponse.getContent() == null) {
				JSONObject errorResponse = serviceFilterResponse.getContent();
				// Reached when getContent returns null, whatever the status. For example, a 500
				// with an HTML page becomes {"message":"Invalid JSON Format","errorCode":"500"},
				// with the code stored as a string. A non-200 response with a JSON body is passed
				// on unchanged.
				if ( errorResponse == null) {
				    errorResponse = new JSONObject();
					errorResponse.put("message", "Invalid JSON Format");
					errorResponse.put("errorCode", statusCode + "");
				}
			    
			    if (responseCallback != null) {
					if (errorResponse != null) {
						responseCallback.onResponse(null, errorResponse,
								statusCode);
					}
				}			    
			    return;
			}

			if (responseCallback != null) {
			  JSONObject responseContent = serviceFilterResponse.getContent();
			  if (KonyLogger.isLoggable("KonySdk", android.util.Log.DEBUG)) {
				KonyLogger.d(TAG, "The success Response" + responseContent);
			  }
			  // A 200 JSON body can still fail. An opstatus of 0, or none at all, delivers the
			  // response; an opstatus such as 1 delivers the body itself as the error.
			  int opstatus = getOpstatus(responseContent);
			  if(opstatus == 0) {
				responseCallback.onResponse(serviceFilterResponse, null,
						statusCode);
			  } else {
				responseCallback.onResponse(null, responseContent,
						statusCode);
			  }
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so this catch must stay ahead of the
			// IOException one. It maps to the request-failed code.
			if (KonyLogger.isLoggable("KonySdk", android.util.Log.ERROR) && e != null) {
				KonyLogger.e(TAG, "The ClientProtocolException in Request AsyncTask" + e.getMessage());
			}
            errorObject = new JSONObject();
            try {
				errorObject.put("message", KonyException.REQUEST_FAILED_ERROR_MESSAGE);
				errorObject.put("errorCode", KonyException.REQUEST_FAILED_ERROR_CODE);
			} catch (JSONException e1) {
				KonyLogger.d(TAG, "The ClientProtocolException in Request AsyncTask");
			}
            
            if (responseCallback != null && errorObject != null) {
		      responseCallback.onResponse(null, errorObject, statusCode);
	        }           
			
		} catch (IOException e) {
			// Other I/O failures, such as a connection that cannot be opened, map to the
			// unknown-error code.
			if (KonyLogger.isLoggable("KonySdk", android.util.Log.ERROR) && e != null) {
				KonyLogger.e(TAG, "The IOException in Request AsyncTask" + e.getMessage());
			}
			errorObject = new JSONObject();
            try {
				errorObject.put("message", KonyException.UNKNOWN_ERROR_MESSAGE);
				errorObject.put("errorCode", KonyException.UNKNOWN_ERROR_CODE);
			} catch (JSONException e1) {
				KonyLogger.d(TAG, "The ClientProtocolException in Request AsyncTask");
			}
            
            if (responseCallback != null && errorObject != null) {
		      responseCallback.onResponse(null, errorObject, statusCode);
	        }           
			
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException raised inside the try maps to the invalid-URL code.
			if (KonyLogger.isLoggable("KonySdk", android.util.Log.ERROR) && e != null) {
				KonyLogger.e(TAG, "The IllegalArgumentException in Request AsyncTask" + e.getMessage());
			}
			errorObject = new JSONObject();
            try {
				errorObject.put("message", KonyException.INVALID_URL_ERROR_MESSAGE);
				errorObject.put("errorCode", KonyException.INVALID_URL_ERROR_CODE);
			} catch (JSONException e1) {
				KonyLogger.d(TAG, "The IllegalArgumentException in Request AsyncTask");
			}
            
            if (responseCallback != null && errorObject != null) {
		      responseCallback.onResponse(null, errorObject, statusCode);
	        }           
		} catch (Exception e) {
			if (KonyLogger.isLoggable("KonySdk", android.util.Log.ERROR) && e != null) {
				KonyLogger.e(TAG, "The Exception in Request AsyncTask" + e.getMessage());
			}
			// Catches everything else, including a JSONException from building the non-JSON error
			// above. The message is the exception text, and errorCode is the field statusCode as a
			// string, usually "0". org.json drops a key whose value is put as null, so a null
			// message leaves no message entry.
			String errormsg = e.getMessage();
			String errorCode = statusCode+"";
			errorObject = new JSONObject();
            try {
				errorObject.put("message", errormsg);
				errorObject.put("errorCode", errorCode);
			} catch (JSONException e1) {
				KonyLogger.d(TAG, "The Exception in Request AsyncTask");
			}			
            if (responseCallback != null && errorObject != null) {
		      responseCallback.onResponse(null, errorObject, statusCode);
	        }           
		}
		
		return;
	}
}
