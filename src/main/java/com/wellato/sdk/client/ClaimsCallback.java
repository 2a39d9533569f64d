package com.wellato.sdk.client;

import com.wellato.sdk.common.KonyException;

/**
 * Interface represents the callback functionality
 */

interface ClaimsCallback {
    /**
     * The callback implementation for successful service call.
     */
    public void onSuccess(String claimsToken);

    /**
     * The callback implementation for failure in service call.
     *
     * @param exception Contains the exception.
     */
    public void onFailure(KonyException exception);
}
