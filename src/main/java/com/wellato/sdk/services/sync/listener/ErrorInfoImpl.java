/*
 * Implements ErrorInfo over a native error record: the constructor keeps its handle, and each
 * getter passes that handle to a native method that returns the string.
 */
package com.wellato.sdk.services.sync.listener;

public class ErrorInfoImpl implements ErrorInfo {
    /**
     * Native error handle given at construction; never changed, and every getter reads through it.
     */
    private long    ptr;

    public ErrorInfoImpl(long ptr) {
        this.ptr = ptr;
    }

    private native String getErrorCodeJNI(long errorInfo);

    @Override
    public String getErrorCode() {
        return getErrorCodeJNI(ptr);
    }

    private native String getErrorMessageJNI(long errorInfo);

    @Override
    public String getErrorMessage() {
        return getErrorMessageJNI(ptr);
    }

    private native String getErrorDetailsJNI(long errorInfo);

    @Override
    public String getErrorDetails() {
        return getErrorDetailsJNI(ptr);
    }

    private native String getMfcodeJNI(long errorInfo);

    @Override
    public String getMfcode() {
        return getMfcodeJNI(ptr);
    }
}
