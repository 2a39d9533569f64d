/*
 * Counts started activities, so that only a return after the count has dropped to zero reports
 * foreground. Listeners sit in a copy-on-write list, so one can be added while a notification loop
 * is running.
 */
package com.wellato.sdk.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities starting and stopping: when the last one stops the app went to
 * the background, and when one starts after that it came back to the foreground.
 */
class ApplicationStatus implements Application.ActivityLifecycleCallbacks {

	interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	/**
	 * Iteration walks a snapshot, so a listener added during a notification does not break the
	 * loop.
	 */
	final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int startedActivities = 0;
	/**
	 * It starts false, so the first activity start after registration fires nothing; only a start
	 * that follows a drop to zero does.
	 */
	private boolean inBackground = false;

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
		// Example: A starts (1), B starts (2), A stops (1) and nothing fires. B stops (0) and
		// background fires. A starts (1) and foreground fires.
		if (startedActivities == 1 && inBackground) {
			inBackground = false;
			for (Listener listener : listeners) {
				listener.onBecameForeground();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
		if (startedActivities == 0) {
			inBackground = true;
			for (Listener listener : listeners) {
				listener.onBecameBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
