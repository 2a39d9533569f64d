/*
 * Gates SDK log output behind one static threshold, sdkLogLevel, which starts at ERROR and is
 * changed only by setLogLevelForKonySDK. That method also creates a singleton instance on first
 * use so it can forward the level to native code through setLogLevelJNI. Each output method checks
 * the threshold before delegating to android.util.Log, so a message prints only when its priority
 * is at or above the threshold.
 */
package com.wellato.sdk.client;

import android.util.Log;

/**
 * This KonyLogger class is used to handle the logging of the kony-sdk
 */
public class KonyLogger {
	private static final String TAG = "Kony-SDK";
	private static int sdkLogLevel = KonyLogLevel.ERROR.value();
	/**
	 * Created lazily in setLogLevelForKonySDK, because setLogLevelJNI is an instance method.
	 */
	private static KonyLogger mKonyLogger;

	public KonyLogger() {
		// Runs before setLogLevelJNI is first invoked, since setLogLevelForKonySDK builds the
		// instance before calling it.
		KonyClient.loadLibs();
	}

	/**
	 * KonyLogLevel is used to store possible values for KonyLogLevel.</br>
	 * Use setLogLevelForKonySDK(KonyLogLevel) to set the logging level.
	 */
	public enum KonyLogLevel {
		/**
		 * VERBOSE=2
		 */
		VERBOSE(Log.VERBOSE),
		/**
		 * DEBUG=3
		 */
		DEBUG(Log.DEBUG),
		/**
		 * INFO=4
		 */
		INFO(Log.INFO),
		/**
		 * WARN=5
		 */
		WARN(Log.WARN),
		/**
		 * ERROR=6
		 */
		ERROR(Log.ERROR),
		/**
		 * ASSERT=7
		 */
		ASSERT(Log.ASSERT),
		/**
		 * NONE=8
		 */
		NONE(Log.ASSERT + 1);
		private int intValue;

		/**
		 * Holds the android.util.Log priority; NONE uses ASSERT + 1 (8), above every Android
		 * priority, so all the checks below reject output at that level.
		 */
		KonyLogLevel(int value) {
			intValue = value;
		}

		int value() {
			return intValue;
		}
	};

	private native void setLogLevelJNI(int logLevel);

	/**
	 * Sets the SDK log level, clamped between VERBOSE and NONE, and passes it
	 * on to the native layer.
	 * 
	 * @param levelValue
	 *            one of the KonyLogLevel values
	 */
	public static void setLogLevelForKonySDK(KonyLogLevel levelValue) {
		// A null argument throws NullPointerException here.
		int level = levelValue.value();
		// Uses Android's own per-tag setting, not sdkLogLevel, to decide whether to trace the
		// change.
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, ":::::::::::: Log level set to " + level);
		}

		if (mKonyLogger == null) {
			mKonyLogger = new KonyLogger();
		}

		// Clamps into 2..8, for example 1 becomes 2 and 9 becomes 8, and stores the same value in
		// Java and native code so both layers filter alike.
		if (level < KonyLogLevel.VERBOSE.value()) {
			level = KonyLogLevel.VERBOSE.value();
			sdkLogLevel = level;
			mKonyLogger.setLogLevelJNI(level);
		} else if (level > KonyLogLevel.NONE.value()) {
			level = KonyLogLevel.NONE.value();
			sdkLogLevel = level;
			mKonyLogger.setLogLevelJNI(level);
		} else {
			sdkLogLevel = level;
			mKonyLogger.setLogLevelJNI(level);
		}
	}

	public static void println(int priority, String tag, String msg) {
		// With the default threshold ERROR (6), a WARN (5) message is dropped and an ASSERT (7)
		// message prints.
		if (priority >= sdkLogLevel) {
			Log.println(priority, tag, msg);
		}
	}

	public static void println(int priority, String msg) {
		if (priority >= sdkLogLevel) {
			Log.println(priority, TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		// Each fixed-priority helper compares the threshold with its own priority; at a DEBUG (3)
		// threshold, d, i, w and e print but v does not.
		if (sdkLogLevel <= Log.ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Exception ex) {
		if (sdkLogLevel <= Log.ERROR) {
			Log.e(tag, msg, ex);
		}
	}

	public static void e(String msg, Exception ex) {
		if (sdkLogLevel <= Log.ERROR) {
			Log.e(TAG, msg, ex);
		}
	}

	public static void d(String tag, String msg) {
		if (sdkLogLevel <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		if (sdkLogLevel <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (sdkLogLevel <= Log.VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sdkLogLevel <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg, Exception ex) {
		if (sdkLogLevel <= Log.WARN) {
			Log.w(tag, msg, ex);
		}
	}

	public static void w(String tag, String msg) {
		if (sdkLogLevel <= Log.WARN) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Ignores sdkLogLevel and reports only Android's tag setting.
	 */
	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static void printStackTrace(Exception e) {
		// Only NONE suppresses stack traces; every other level, ERROR included, prints them to
		// standard error.
		if (sdkLogLevel != KonyLogLevel.NONE.value()) {
			e.printStackTrace();
		}
	}
}
