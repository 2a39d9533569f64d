/*
 * Registers a database helper on a WebView so its page scripts reach it as the JavaScript object
 * Android.
 */
package com.wellato.sdk;

import android.content.Context;
import android.webkit.WebView;

public class KonyCordovaHelper {
	public static void init(WebView appView,Context appContext){
		appView.addJavascriptInterface(new KonySynchronousDatabaseHelper(appContext,appView), "Android");
	}
}
