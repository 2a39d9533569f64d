/*
 * Adds getErrorInfo to SyncContextImpl, passing the inherited contextPtr to native code and
 * casting the result to ErrorInfo.
 */
package com.wellato.sdk.services.sync.listener;

public class SyncErrorContextImpl extends SyncContextImpl implements SyncErrorContext {

    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected SyncErrorContextImpl(long contextPtr) {

        super(contextPtr);
    }

    private native Object getErrorInfoJNI(long contextPtr);

    @Override
    public ErrorInfo getErrorInfo() {

        return  (ErrorInfo) getErrorInfoJNI(contextPtr);
    }

    private native void clearJNI(long contextPtr);
}
