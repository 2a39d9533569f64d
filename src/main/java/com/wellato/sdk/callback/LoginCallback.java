package com.wellato.sdk.callback;

import com.wellato.sdk.common.IdentityServiceException;

/**
 * Interface represents the callback functionality
 */
public interface LoginCallback {
    /**
     * The callback implementation for successful service call.
     */
    public void onSuccess();

    /**
     * The callback implementation for failure in service call.
     *
     * @param exception Contains the identity service exception {@link
     *                  com.wellato.sdk.common.IdentityServiceException}.
     */
    public void onFailure(IdentityServiceException exception);
}
