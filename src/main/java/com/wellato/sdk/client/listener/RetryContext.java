/*
 * Mutable holder for a retry count and the last error response text. It has only getters and
 * setters; retriesLeft starts at 0 and errorResponse at null until they are set.
 */
package com.wellato.sdk.client.listener;

public class RetryContext {
    private int retriesLeft;
    private String errorResponse;

    public int getRetriesLeft() {
        return retriesLeft;
    }

    public void setRetriesLeft(int retriesLeft) {
        this.retriesLeft = retriesLeft;
    }

    public String getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(String errorResponse) {
        this.errorResponse = errorResponse;
    }
}
