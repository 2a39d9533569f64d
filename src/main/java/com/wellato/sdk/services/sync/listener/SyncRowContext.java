/*
 * Row counters for a sync step: rows downloaded and uploaded, rows sent and received for insert,
 * update and delete, acknowledged and failed upload counts, plus lists of upload errors and
 * reconciled keys.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.List;

public interface SyncRowContext {

    long getNumberOfRowsDownloaded();
    
    long getNumberOfRowsUploaded();
    
    long getNumberOfRowsSentForInsert();
    
    long getNumberOfRowsSentForUpdate();
    
    long getNumberOfRowsSentForDelete();
    
    long getNumberOfRowsReceivedForInsert();
    
    long getNumberOfRowsReceivedForUpdate();
    
    long getNumberOfRowsReceivedForDelete();
    
    long getNumberOfRowsInsertedAck();

    long getNumberOfRowsUpdatedAck();
    
    long getNumberOfRowsDeletedAck();

    long getNumberOfRowsAcknowledged();

    long getNumberOfRowsFailedtoUpload();

    List<UploadError> getUploadErrors();
    
    List<ReconciledPK> getReconciledPKs();
}
