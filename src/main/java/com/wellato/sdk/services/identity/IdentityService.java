package com.wellato.sdk.services.identity;

import android.content.Context;
import android.webkit.WebView;

import com.wellato.sdk.callback.AttributesCallback;
import com.wellato.sdk.callback.LoginCallback;
import com.wellato.sdk.callback.LogoutCallback;
import com.wellato.sdk.callback.WebViewCallback;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Queries a particular service provided by the backend service adapter.
 */
public interface IdentityService {
	/**
	 * Starts login operation to perform asynchronous action
	 * 	
	 * @param username 
	 * 			Username of the user
	 * @param password 
	 * 			Password of the user
	 * @param loginCallback 
	 * 			LoginCallback Handler
	 */
    void loginInBackground(String username, String password, LoginCallback loginCallback);

    /**
	 * Starts login operation to perform asynchronous action
	 * 	
	 * @param credentialContext  
	 *              credentials has data in name value pairs. Have to Include name, value 
	 * 				pair for username and password along with other reserved keys.
	 * 
	 * @param loginCallback  
	 * 				LoginCallback Handler
	 */
    void loginInBackground(Hashtable<String, String> credentialContext, LoginCallback loginCallback);


    /**
	 * Starts login operation to perform asynchronous action
	 * 	
	 * @param context
	 * 			Current Application Context
	 * @param loginWebView
	 * 			Web View used to perform OAuth Login.
	 * @param loginCallback
	 * 			WebViewCallback Handler
	 */
    void loginInBackground(Context context, WebView loginWebView, WebViewCallback loginCallback);


    /**
	 * Starts logout operation to perform asynchronous action
	 * 	
	 * @param logoutCallback
	 * 			LogoutCallback Handler
	 */
    void logoutInBackground(LogoutCallback logoutCallback);

    /**
	 * Returns the status of logged user.
	 * 
	 * @return boolean
	 * 			True, if the user is logged; otherwise False.
	 */
    boolean isLoggedIn();
   
    /**
	 * Returns the backend tokens.
	 * 
	 * @return JSONObject
	 *          Collection of the backend tokens.
	 */
    JSONObject getBackendToken();
    
    /**
	 * Returns the identity type.
	 * 
	 * @return identityProvider
	 * 			Specifying identity Provider Type
	 */
	String getIdentityType();
	
	
	/**
	 * Gets the cached user profile of the user from the identity service.
	 * 
	 * @return JSONObject
	 *          Can be populated with returned user information
	 */
	JSONObject getUserProfile();
	
	/**
	 * Fetches the user profile of the user from the identity service.
	 * 
	 * @param useCachedInfo
	 *            True if to use the cached information; otherwise fetch the latest data from
	 *            the backend.
	 * @param attributesCallback
	 *            AttributesCallback Handler
	 */
	void getUserProfile(boolean useCachedInfo, AttributesCallback attributesCallback);
	
	/**
	 * Gets the all user information which includes user attributes and security attributes.
	 * 
	 * @param attributesCallback
	 *            AttributesCallback Handler
	 */
	void getUserData(AttributesCallback attributesCallback);
	
	/**
	 * Gets the user details for the given user.
	 * 
	 * @param attributesCallback
	 *            AttributesCallback Handler
	 */
	void getUserAttributes(AttributesCallback attributesCallback);
	
	/**
	 * Gets the specific user's roles and referred roles.
	 * 
	 * @param attributesCallback
	 *            AttributesCallback Handler
	 */
	void getSecurityAttributes(AttributesCallback attributesCallback);
   
}
