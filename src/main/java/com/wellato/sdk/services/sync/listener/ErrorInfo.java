/*
 * Read-only view of a sync error: code, message, details and an mfcode string.
 */
package com.wellato.sdk.services.sync.listener;

public interface ErrorInfo {

    String getErrorCode();
    
    String getErrorMessage();
    
    String getErrorDetails();
    
    String getMfcode();
}
