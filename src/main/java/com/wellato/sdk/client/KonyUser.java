/*
 * Holds a user id and profile set once by the package-private constructor; the getter returns the
 * profile object itself, not a copy.
 */
package com.wellato.sdk.client;

import org.json.JSONObject;

/**
 * The user that a login through a WebView signed in.
 */
public class KonyUser {

	private final String userId;
	private final JSONObject profile;

	KonyUser(String userId, JSONObject profile) {
		this.userId = userId;
		this.profile = profile;
	}

	public String getUserId() {
		return userId;
	}

	public JSONObject getProfile() {
		return profile;
	}
}
