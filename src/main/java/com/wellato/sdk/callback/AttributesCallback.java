package com.wellato.sdk.callback;

import com.wellato.sdk.common.KonyException;

import org.json.JSONObject;

/**
 * Interface represents the callback functionality
 */
public interface AttributesCallback {
    /**
     * The callback implementation for successful service call.
     *
     * @param response Contains the response.
     */
    public void onSuccess(JSONObject response);

    /**
     * The callback implementation for failure in service call.
     *
     * @param exception Contains the exception.
     */
    public void onFailure(KonyException exception);
}
