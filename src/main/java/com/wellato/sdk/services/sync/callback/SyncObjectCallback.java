/*
 * The type parameter fixes what onSuccess receives; the failure side is the same across the sync
 * callbacks.
 */
package com.wellato.sdk.services.sync.callback;

import com.wellato.sdk.common.KonyException;

/**
 * Outcome of a sync call that hands back one value.
 */
public interface SyncObjectCallback<T> {

	void onSuccess(T object);

	void onFailure(KonyException exception);
}
