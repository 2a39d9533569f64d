/*
 * Static fields hold configuration that all services share; they stay null until something assigns
 * them, so readers such as MetricsUtility check for null first.
 */
package com.wellato.sdk.client;

import java.util.Map;

/**
 * Settings that init fills from the app's keys and the service document, and that every service
 * reads. A failed init leaves its message in currentException.
 */
final class KonySettings {

	/** appkey and appsecret. */
	static Map<String, String> appConfiguration;

	/** The messaging service: url and appId. */
	static Map<String, String> kmsConfiguration;

	/** The metrics service: sessionurl and customurl. */
	static Map<String, String> reportConfiguration;

	/**
	 * While set, services refuse to start and throw this message, as ClientTest shows.
	 */
	static String currentException;
}
