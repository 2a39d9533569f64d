/*
 * Reads both keys from a native handle: each getter passes ptr to native code and casts the
 * returned Object to PrimaryKey.
 */
package com.wellato.sdk.services.sync.listener;

import com.wellato.sdk.services.sync.model.PrimaryKey;

public class ReconciledPKImpl implements ReconciledPK {
    private long    ptr;

    public ReconciledPKImpl(long ptr) {
        this.ptr = ptr;
    }

    private native Object getOldKeyJNI(long reconciledpkPtr);

    @Override
    public PrimaryKey getOldKey() {
        // A returned object that is not a PrimaryKey makes this cast throw ClassCastException.
        return (PrimaryKey) getOldKeyJNI(ptr);
    }

    private native Object getNewKeyJNI(long reconciledpkPtr);

    @Override
    public PrimaryKey getNewKey() {
        return (PrimaryKey) getNewKeyJNI(ptr);
    }
}
