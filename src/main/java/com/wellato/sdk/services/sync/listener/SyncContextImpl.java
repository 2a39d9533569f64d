/*
 * Backs SyncContext with a native context handle: both getters pass contextPtr to native code and
 * cast the Object it returns.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

public class SyncContextImpl implements SyncContext {
    /**
     * Protected so subclasses pass the same handle to their own native getters.
     */
    protected long contextPtr;

    protected SyncContextImpl(long contextPtr) {
        this.contextPtr = contextPtr;
    }

    private native Object getServerDetailsJNI(long contextPtr);

    @Override
    public ServerDetails getServerDetails() {
        return (ServerDetails) getServerDetailsJNI(contextPtr);
    }
    
    private native Object getContextValueJNI(long contextPtr);

    @Override
    public Map<String, String> getContextMap() {
        return  (Map<String, String>) getContextValueJNI(contextPtr);
    }
}
