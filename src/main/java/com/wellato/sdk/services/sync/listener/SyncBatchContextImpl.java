/*
 * Extends SyncContextImpl with batch getters that pass the inherited contextPtr to native methods
 * and cast the returned Objects to the expected types. finalize releases the native context
 * through clearJNI.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

public class SyncBatchContextImpl extends SyncContextImpl implements SyncBatchContext {

    public SyncBatchContextImpl(long contextPtr) {

        super(contextPtr);
    }

    private native Object getTotalRowContextJNI(long batchContextPtr);
    
    @Override
    public SyncRowContext getTotalRowContext() {

        return (SyncRowContext) getTotalRowContextJNI(contextPtr);
    }

    private native Object getSyncTableRowContextMapJNI(long batchContextPtr);
    
    @Override
    public Map<String, SyncRowContext> getSyncTableRowContextMap() {

        // The cast is unchecked: key and value types are not verified here, so a wrong entry type
        // only fails where that entry is used.
        return (Map<String, SyncRowContext>) getSyncTableRowContextMapJNI(contextPtr);
    }

    private native Object getSyncSummaryContextJNI(long batchContextPtr);
    @Override
    public SyncSummaryContext getSyncSummaryContext() {

        return  (SyncSummaryContext) getSyncSummaryContextJNI(contextPtr);
    }

    private native void clearJNI(long batchContextPtr);

    @Override
    protected void finalize() throws Throwable {
        
        // clearJNI runs before Object.finalize, so the native context is released once this object
        // is no longer reachable.
        clearJNI(contextPtr);
        super.finalize();
    }
}
