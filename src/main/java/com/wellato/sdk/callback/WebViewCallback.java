package com.wellato.sdk.callback;

import com.wellato.sdk.client.KonyUser;
import com.wellato.sdk.common.IdentityServiceException;

/**
 * This is a callback interface for managing web view launched during the
 * login/authentication methods in {@link
 * com.wellato.sdk.client.KonyClient}.
 */
public interface WebViewCallback {
    /**
     * The callback implementation for successful service call.
     *
     * @param user Contains the KonyUser object.
     */
    public void onSuccess(KonyUser user);

    /**
     * The callback implementation for failure in service call.
     *
     * @param exception Contains the identity service exception {@link
     *                  com.wellato.sdk.common.IdentityServiceException}.
     */
    public void onFailure(IdentityServiceException exception);
}
