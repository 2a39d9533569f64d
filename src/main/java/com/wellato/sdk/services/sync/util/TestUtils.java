package com.wellato.sdk.services.sync.util;

public class TestUtils {
	/**
	 * Implemented in native code; calling it before its library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private static native String getDBImageJNI();

	/**
	 * <b>Returns the DB image as a string. This String is expected in the form
	 * of JSON string</b>
	 * 
	 * @return DB image as string
	 */
	public static String getDBImageAsJSONString() {
		return getDBImageJNI();
	}
}
