/*
 * Groups the error info, the intermediate error messages and the primary key that identifies the
 * row the server refused.
 */
package com.wellato.sdk.services.sync.listener;

import com.wellato.sdk.services.sync.model.PrimaryKey;

import java.util.List;

/**
 * One row that the server refused during an upload.
 */
public interface UploadError {

    ErrorInfo getErrorInfo();

    List<String> getIntermediateErrors();

    PrimaryKey getPrimaryKey();
}
