/*
 * Implements SyncRowContext by reading everything from one native row context. The constructor
 * keeps its handle, and each counter getter passes it to a matching native method that returns a
 * long. The two list getters cast the native Object to a typed List. Nothing is cached, so each
 * call goes to native code again.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.List;

public class SyncRowContextImpl implements SyncRowContext {
    /**
     * Native row-context handle; set once in the constructor and read by every getter.
     */
    private long ptr;

    public SyncRowContextImpl(long ptr) {
        this.ptr = ptr;
    }

    private native long getNumberOfRowsDownloadedJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsDownloaded() {
        return getNumberOfRowsDownloadedJNI(ptr);
    }

    private native long getNumberOfRowsUploadedJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsUploaded() {
        return getNumberOfRowsUploadedJNI(ptr);
    }

    private native long getNumberOfRowsSentForInsertJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsSentForInsert() {
        return getNumberOfRowsSentForInsertJNI(ptr);
    }

    private native long getNumberOfRowsSentForUpdateJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsSentForUpdate() {
        return getNumberOfRowsSentForUpdateJNI(ptr);
    }

    private native long getNumberOfRowsSentForDeleteJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsSentForDelete() {
        return getNumberOfRowsSentForDeleteJNI(ptr);
    }

    private native long getNumberOfRowsReceivedForInsertJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsReceivedForInsert() {
        return getNumberOfRowsReceivedForInsertJNI(ptr);
    }

    private native long getNumberOfRowsReceivedForUpdateJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsReceivedForUpdate() {
        return getNumberOfRowsReceivedForUpdateJNI(ptr);
    }

    private native long getNumberOfRowsReceivedForDeleteJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsReceivedForDelete() {
        return getNumberOfRowsReceivedForDeleteJNI(ptr);
    }

    private native long getNumberOfRowsInsertedAckJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsInsertedAck() {
        return getNumberOfRowsInsertedAckJNI(ptr);
    }

    private native long getNumberOfRowsUpdatedAckJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsUpdatedAck() {
        return getNumberOfRowsUpdatedAckJNI(ptr);
    }

    private native long getNumberOfRowsDeletedAckJNI(long syncRowCtx);

    @Override
    public long getNumberOfRowsDeletedAck() {
        return getNumberOfRowsDeletedAckJNI(ptr);
    }

    private native long getNumberOfRowsAcknowledgedJNI(long syncRowCtx);
    @Override
    public long getNumberOfRowsAcknowledged() {
        // The total is read directly from native code, not summed here from the inserted, updated
        // and deleted acknowledgement getters.
        return getNumberOfRowsAcknowledgedJNI(ptr);
    }

    private native long getNumberOfRowsFailedtoUploadJNI(long syncRowCtx);
    @Override
    public long getNumberOfRowsFailedtoUpload() {
        return getNumberOfRowsFailedtoUploadJNI(ptr);
    }

    private native Object getUploadErrorJNI(long syncRowCtx);
    @Override
    public List<UploadError> getUploadErrors() {
        // Unchecked cast: only the List type is checked at run time, not its elements, so a
        // non-UploadError entry fails only when read as one; a null from native code is returned
        // as null.
        return  (List<UploadError>) getUploadErrorJNI(ptr);
    }

    private native Object getReconciledPKsJNI(long syncRowCtx);
    @Override
    public List<ReconciledPK> getReconciledPKs() {
        // Same cast as getUploadErrors, with ReconciledPK entries that each give an old and a new
        // key.
        return  (List<ReconciledPK>) getReconciledPKsJNI(ptr);
    }
}
