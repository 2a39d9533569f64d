/*
 * Builds and sends one HTTP request per subclass instance: setRequest creates the request object
 * that every other method then edits. Callers pick the method, optionally change the content type,
 * set headers and body, then call postRequest, which runs the request through RequestAsyncTask and
 * sends the outcome to a ServiceCallback. Headers come from addHeaders, which assembles one of
 * three fixed sets from the app configuration and a token.
 */
package com.wellato.sdk.client;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Implementation of the interface BaseService
 */
abstract class BaseServiceImpl implements BaseService {

    private HttpRequestBase mRequest;
    /**
     * The content type decides how setBodyParameters encodes the body, so setContentType must be
     * called before it.
     */
    private String mContentType = "application/json";
    private final static String TAG = "BaseServiceImpl";

    @Override
    public void setRequest(String urlString, String requestType) {
        // A requestType matching none of the three branches leaves mRequest as it was, which can
        // be null or a request from an earlier call.
        if (requestType == "POST") {
            mRequest = new HttpPost(urlString);
        } else if (requestType == "GET") {
            mRequest = new HttpGet(urlString);
        } else if (requestType == "DELETE") {
            mRequest = new HttpDelete(urlString);
        }
    }

    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public void setHeaders(Header[] header) {
        // This replaces every header already on the request, so call it before setHttpHeaders,
        // whose custom headers would otherwise be lost.
        mRequest.setHeaders(header);
    }

    @Override
    public void setHttpHeaders(Map headers) {
        if (headers != null && headers.size() > 0) {
            for (Object key : headers.keySet()) {
                // Keys and values are cast to String, so the map must hold only strings; setHeader
                // overwrites an existing header with the same name.
                mRequest.setHeader((String) key, (String) headers.get(key));
            }
        }
    }

    @Override
    public void setBodyParameters(Object parameters) {
        try {
            if (parameters != null) {
                if (KonyLogger.isLoggable("KonySdk", Log.DEBUG)) {
                    KonyLogger.d(TAG, "Request Parameters : " + parameters.toString());
                }
                // The cast expects mRequest to be the POST variant, since that is the only one of
                // the three that carries a body; any other content type leaves no body set.
                if (mContentType == "application/json") {
                    ((HttpEntityEnclosingRequestBase) mRequest).setEntity(new StringEntity(parameters
                            .toString(), "UTF-8"));
                } else if (mContentType == "application/x-www-form-urlencoded") {
                    ((HttpEntityEnclosingRequestBase) mRequest)
                            .setEntity(new UrlEncodedFormEntity((List<NameValuePair>)parameters, "UTF-8"));
                }

            }
        } catch (UnsupportedEncodingException e) {
            KonyLogger.printStackTrace(e);
        }
    }

    protected void postRequest(final ServiceCallback serviceCallBack) {
        new RequestAsyncTask(mRequest) {
            protected void onPostExecute(ServiceResponse result) {
                // Success needs both no error response and a non-null result; otherwise onFailure
                // gets the error text and status code.
                if (mErrorResponse == null && result != null) {
                    JSONObject response = result.getContent();
                    serviceCallBack.onSuccess(response);
                } else {
                    if (KonyLogger.isLoggable("KonySdk", Log.ERROR)) {
                        KonyLogger.e(BaseServiceImpl.TAG, "Failure Response :" + mErrorResponse + "status code : " + statusCode);
                    }
                    serviceCallBack.onFailure(mErrorResponse, statusCode);
                }
            }
        }.execute();
    }

    @Override
    public Header[] addHeaders(int headerType, String refreshToken) {
        Header[] header = null;
        // Each call makes a new request id. Type 2 is type 1 plus an Authorization header carrying
        // refreshToken, while type 3 sends only the token, a form content type and the id. Any
        // other type returns null.
        switch (headerType) {
            case 1:
                String requestId = KonyUtil.generateUUID();
                header = new Header[]{new BasicHeader("X-Kony-App-Key", KonySettings.appConfiguration
                        .get("appkey")), new BasicHeader("X-Kony-App-Secret", KonySettings.appConfiguration
                        .get("appsecret")), new BasicHeader("Content-Type", "application/json"), new BasicHeader
                        ("X-Kony-RequestId", requestId)};
                break;
            case 2:
                header = new Header[]{new BasicHeader("X-Kony-App-Key", KonySettings.appConfiguration
                        .get("appkey")), new BasicHeader("X-Kony-App-Secret", KonySettings.appConfiguration
                        .get("appsecret")), new BasicHeader("Content-Type", "application/json"), new BasicHeader
                        ("Authorization", refreshToken), new BasicHeader("X-Kony-RequestId",
                        KonyUtil.generateUUID())};
                break;
            case 3:
                header = new Header[]{new BasicHeader("X-Kony-Authorization", refreshToken), new BasicHeader("Content-Type",
                        "application/x-www-form-urlencoded"), new BasicHeader("X-Kony-RequestId",
                        KonyUtil.generateUUID())};
                break;
        }
        return header;
    }

}
