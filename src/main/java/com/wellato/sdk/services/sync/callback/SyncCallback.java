/*
 * The tests' Outcome implements this together with the other sync callbacks, so all of them share
 * one onFailure.
 */
package com.wellato.sdk.services.sync.callback;

import com.wellato.sdk.common.KonyException;

/**
 * Outcome of a sync call that hands back no value.
 */
public interface SyncCallback {

	void onSuccess();

	void onFailure(KonyException exception);
}
