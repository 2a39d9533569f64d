package com.wellato.sdk.callback;

import com.wellato.sdk.common.MessagingServiceException;

import org.json.JSONObject;

/**
 * Interface represents the callback functionality
 */
public interface MessagingCallback {
    /**
     * The Callback implementation for successful service call.
     *
     * @param response Contains the response.
     */
    public void onSuccess(JSONObject response);

    /**
     * The Callback implementation for failure in service call.
     *
     * @param exception Contains the exception.
     */
    public void onFailure(MessagingServiceException exception);
}
