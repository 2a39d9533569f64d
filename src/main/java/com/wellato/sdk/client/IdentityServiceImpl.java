/*
 * Logs a user in at one provider URL by posting either credentials or a code obtained through a
 * WebView to the provider's /login. It then keeps the returned tokens and profile in fields and
 * copies the claims token into KonyClient.claimsToken for integration calls. Profile, attribute,
 * data and logout requests carry the stored claims token. Each request is set up with setRequest,
 * setHeaders and any body before postRequest is called. Every failure is turned into an
 * IdentityServiceException by toException.
 */
package com.wellato.sdk.client;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellato.sdk.callback.AttributesCallback;
import com.wellato.sdk.callback.LoginCallback;
import com.wellato.sdk.callback.LogoutCallback;
import com.wellato.sdk.callback.WebViewCallback;
import com.wellato.sdk.common.IdentityServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.identity.IdentityService;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One identity provider that the service document names. A login keeps the claims token, the
 * profile and the backend token until logout.
 */
class IdentityServiceImpl extends BaseServiceImpl implements IdentityService {

	private static final String TAG = "IdentityServiceImpl";
	private final String mProviderUrl;
	private final String mProviderType;
	/**
	 * A null value means logged out; isLoggedIn reads only this field.
	 */
	private String mClaimsToken;
	private JSONObject mProfile;
	private JSONObject mBackendToken;

	IdentityServiceImpl(String providerUrl, String providerType) {
		mProviderUrl = providerUrl;
		mProviderType = providerType;
	}

	@Override
	public void loginInBackground(String username, String password, LoginCallback loginCallback) {
		Hashtable<String, String> credentials = new Hashtable<String, String>();
		// The plain login posts exactly two fields, userid and password.
		credentials.put("userid", username);
		credentials.put("password", password);
		loginInBackground(credentials, loginCallback);
	}

	@Override
	public void loginInBackground(Hashtable<String, String> credentialContext, final LoginCallback loginCallback) {
		login(new JSONObject(credentialContext), new ServiceCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// State is stored before onSuccess runs, so the caller already sees isLoggedIn
				// true and the profile inside its callback.
				loggedIn(response);
				loginCallback.onSuccess();
			}

			@Override
			public void onFailure(JSONObject errorResponse, int statusCode) {
				loginCallback.onFailure(toException(errorResponse, statusCode));
			}
		});
	}

	/**
	 * The WebView shows the provider's login page; when the page sends it to the redirect address
	 * with a code, the code is exchanged for the user's tokens.
	 */
	@Override
	public void loginInBackground(Context context, WebView loginWebView, final WebViewCallback loginCallback) {
		// Only URLs starting with this address are intercepted, and the same value is sent to the
		// authorize page as redirect_uri.
		final String redirectUri = mProviderUrl + "/callback";
		loginWebView.getSettings().setJavaScriptEnabled(true);
		loginWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other page itself; returning true
				// below stops it loading the callback address.
				if (!url.startsWith(redirectUri)) {
					return false;
				}
				JSONObject body = new JSONObject();
				try {
					// When the URL has no code, put receives null, which in org.json removes the
					// key, so an empty body is posted.
					body.put("code", Uri.parse(url).getQueryParameter("code"));
				} catch (JSONException e) {
					KonyLogger.printStackTrace(e);
				}
				login(body, new ServiceCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						loggedIn(response);
						loginCallback.onSuccess(new KonyUser(mProfile.optString("userid"), mProfile));
					}

					@Override
					public void onFailure(JSONObject errorResponse, int statusCode) {
						loginCallback.onFailure(toException(errorResponse, statusCode));
					}
				});
				return true;
			}
		});
		loginWebView.loadUrl(mProviderUrl + "/authorize?redirect_uri=" + Uri.encode(redirectUri));
	}

	private void login(JSONObject body, ServiceCallback callback) {
		setRequest(mProviderUrl + "/login", "POST");
		setHeaders(addHeaders(1, null));
		setBodyParameters(body);
		postRequest(callback);
	}

	private void loggedIn(JSONObject response) {
		JSONObject claims = response.optJSONObject("claims_token");
		// The token is the value field inside claims_token; if either is missing the token stays
		// null and the user counts as logged out.
		mClaimsToken = claims == null ? null : claims.optString("value", null);
		mProfile = response.optJSONObject("profile");
		mBackendToken = response.optJSONObject("provider_token");
		// This shared copy is what IntegrationServiceImpl sends, so the latest login of any
		// provider wins.
		KonyClient.claimsToken = mClaimsToken;
		KonyLogger.d(TAG, "Logged in with provider type " + mProviderType);
	}

	@Override
	public void logoutInBackground(final LogoutCallback logoutCallback) {
		setRequest(mProviderUrl + "/logout", "POST");
		setHeaders(addHeaders(2, mClaimsToken));
		postRequest(new ServiceCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// The shared token is cleared only if it still belongs to this provider, so
				// another provider's later login stays in effect.
				if (mClaimsToken != null && mClaimsToken.equals(KonyClient.claimsToken)) {
					KonyClient.claimsToken = null;
				}
				mClaimsToken = null;
				mProfile = null;
				mBackendToken = null;
				logoutCallback.onSuccess(true);
			}

			@Override
			public void onFailure(JSONObject errorResponse, int statusCode) {
				// On failure nothing is cleared, and the user stays logged in.
				logoutCallback.onFailure(toException(errorResponse, statusCode));
			}
		});
	}

	@Override
	public boolean isLoggedIn() {
		return mClaimsToken != null;
	}

	@Override
	public JSONObject getBackendToken() {
		return mBackendToken;
	}

	@Override
	public String getIdentityType() {
		return mProviderType;
	}

	@Override
	public JSONObject getUserProfile() {
		return mProfile;
	}

	@Override
	public void getUserProfile(boolean useCachedInfo, AttributesCallback attributesCallback) {
		// The cache answers only when asked to and when a profile is held; otherwise /profile is
		// fetched, and that fetch refreshes the cache.
		if (useCachedInfo && mProfile != null) {
			attributesCallback.onSuccess(mProfile);
			return;
		}
		fetch("/profile", attributesCallback);
	}

	@Override
	public void getUserData(AttributesCallback attributesCallback) {
		fetch("/userdata", attributesCallback);
	}

	@Override
	public void getUserAttributes(AttributesCallback attributesCallback) {
		fetch("/user_attributes", attributesCallback);
	}

	@Override
	public void getSecurityAttributes(AttributesCallback attributesCallback) {
		fetch("/security_attributes", attributesCallback);
	}

	private void fetch(final String path, final AttributesCallback attributesCallback) {
		setRequest(mProviderUrl + path, "GET");
		setHeaders(addHeaders(2, mClaimsToken));
		postRequest(new ServiceCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if ("/profile".equals(path)) {
					mProfile = response;
				}
				attributesCallback.onSuccess(response);
			}

			@Override
			public void onFailure(JSONObject errorResponse, int statusCode) {
				attributesCallback.onFailure(toException(errorResponse, statusCode));
			}
		});
	}

	private static IdentityServiceException toException(JSONObject errorResponse, int statusCode) {
		// A null body becomes an empty object, so the message falls back to
		// REQUEST_FAILED_ERROR_MESSAGE and mfcode to null. The status is passed both as an int and
		// as its decimal string.
		JSONObject error = errorResponse == null ? new JSONObject() : errorResponse;
		return new IdentityServiceException(statusCode, String.valueOf(statusCode), error.optString("mfcode", null),
				error.optString("message", KonyException.REQUEST_FAILED_ERROR_MESSAGE));
	}
}
