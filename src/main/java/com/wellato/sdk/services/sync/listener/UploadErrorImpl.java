/*
 * Wraps a native upload error: each getter passes the stored pointer to its native counterpart and
 * casts the result to error info, intermediate error strings or a primary key.
 */
package com.wellato.sdk.services.sync.listener;

import com.wellato.sdk.services.sync.model.PrimaryKey;

import java.util.List;

public class UploadErrorImpl implements UploadError {

	/**
	 * Assigned only in the constructor; every native call reads it.
	 */
	private long ptr;

	public UploadErrorImpl(long ptr) {
		this.ptr = ptr;
	}

	// getErrorInfo
	private native Object getErrorInfoJNI(long ptr);
	public ErrorInfo getErrorInfo() {
		return (ErrorInfo) getErrorInfoJNI(ptr);
	}
	
	// getIntermediateErrors
	private native Object getIntermediateErrorJNI(long ptr);
	public List<String> getIntermediateErrors() {
		return (List<String>) getIntermediateErrorJNI(ptr);
	} 
	
	// getPrimaryKey
	private native Object getPrimaryKeyJNI(long ptr);
	public PrimaryKey getPrimaryKey() {
		return (PrimaryKey) getPrimaryKeyJNI(ptr);
	}

}
