/*
 * One class implements every callback interface the tests need, so a single object can be passed
 * to any asynchronous SDK call and asked for its result afterwards. Each success method stores its
 * argument, and each failure method stores the exception; both count the latch down. value() and
 * error() wait by pumping the main looper, so callbacks posted to the main thread can run while
 * the test thread waits, and then check which side arrived. Each instance serves one call.
 */
package com.wellato.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellato.sdk.callback.AttributesCallback;
import com.wellato.sdk.callback.InitCallback;
import com.wellato.sdk.callback.IntegrationServiceCallback;
import com.wellato.sdk.callback.LoginCallback;
import com.wellato.sdk.callback.LogoutCallback;
import com.wellato.sdk.callback.MessageContentCallback;
import com.wellato.sdk.callback.MessagingCallback;
import com.wellato.sdk.callback.WebViewCallback;
import com.wellato.sdk.client.KonyUser;
import com.wellato.sdk.common.IdentityServiceException;
import com.wellato.sdk.common.IntegrationServiceException;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.common.MessagingServiceException;
import com.wellato.sdk.services.sync.callback.SyncCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectListCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Records what a callback of any kind received; value() and error() run the main looper until it
 * arrives, as an app's main thread would.
 */
public final class Outcome<T> implements InitCallback, LoginCallback, LogoutCallback, AttributesCallback, WebViewCallback,
		IntegrationServiceCallback, MessagingCallback, MessageContentCallback, SyncCallback, SyncObjectCallback<T>,
		SyncObjectListCallback<T> {
	/**
	 * A count of one: the first callback releases the waiter; a later callback overwrites its
	 * field, but counting down past zero does nothing.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	/**
	 * Volatile because a callback may run on a thread other than the waiting test thread.
	 */
	private volatile Object value;
	private volatile Exception error;

	private void succeed(Object result) {
		value = result;
		done.countDown();
	}

	public void onSuccess() { succeed(null); }
	/**
	 * The boolean is boxed, so a logout's true comes back as Boolean.TRUE.
	 */
	public void onSuccess(boolean status) { succeed(status); }
	public void onSuccess(JSONObject response) { succeed(response); }
	public void onSuccess(KonyUser user) { succeed(user); }
	public void onSuccess(T object) { succeed(object); }
	public void onSuccess(List<T> objects) { succeed(objects); }
	public void onFailure(KonyException exception) { error = exception; done.countDown(); }
	/**
	 * The typed failures are upcast so that they land in the same field as a plain KonyException.
	 */
	public void onFailure(IdentityServiceException exception) { onFailure((KonyException) exception); }
	public void onFailure(IntegrationServiceException exception) { onFailure((KonyException) exception); }
	public void onFailure(MessagingServiceException exception) { onFailure((KonyException) exception); }

	/** Runs the main looper until the callback arrives, or fails after 20 seconds. */
	public static void waitFor(CountDownLatch latch) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Waiting 5 ms at a time lets the looper drain between checks; the deadline is checked
		// only after a wait times out.
		while (!latch.await(5, TimeUnit.MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("no callback in 20 s", System.currentTimeMillis() < end);
		}
		// One last idle runs whatever the main thread still had queued when the callback arrived.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	public <V> V value() throws InterruptedException {
		waitFor(done);
		if (error != null) {
			// The error is attached as the cause, so a failing test shows its stack trace.
			throw new AssertionError("expected success, got " + error, error);
		}
		// The cast is unchecked: the caller's type argument decides, and a wrong one fails with a
		// ClassCastException where the value is used.
		return (V) value;
	}

	@SuppressWarnings("unchecked")
	public <E extends KonyException> E error() throws InterruptedException {
		waitFor(done);
		if (error == null) {
			throw new AssertionError("expected failure, got " + value);
		}
		return (E) error;
	}
}
