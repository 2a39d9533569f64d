/*
 * onSuccess gets all results at once as a List<T>; failure reports the same KonyException type as
 * the other sync callbacks.
 */
package com.wellato.sdk.services.sync.callback;

import com.wellato.sdk.common.KonyException;

import java.util.List;

/**
 * Outcome of a sync call that hands back a list.
 */
public interface SyncObjectListCallback<T> {

	void onSuccess(List<T> objects);

	void onFailure(KonyException exception);
}
