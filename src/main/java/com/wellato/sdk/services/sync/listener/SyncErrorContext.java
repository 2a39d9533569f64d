/*
 * Adds the error details to what SyncContext gives every callback.
 */
package com.wellato.sdk.services.sync.listener;

/**
 * Context of a failed step, handed to the error callbacks.
 */
public interface SyncErrorContext extends SyncContext {

    ErrorInfo getErrorInfo();
}
