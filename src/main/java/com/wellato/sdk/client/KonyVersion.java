/*
 * Fixed strings naming the SDK type, version and platform; MetricsUtility sends the platform as os
 * and the version as sdkversion.
 */
package com.wellato.sdk.client;

/**
 * The SDK's own identity, sent with every request to the back end.
 */
final class KonyVersion {

	static String getSdkType() {
		return "android";
	}

	static String getSdkVersion() {
		return "1.0.0";
	}

	static String getPlatformType() {
		return "android";
	}
}
