/*
 * Batch-level sync context that adds total row counts, row counts keyed by table name, and a
 * summary context.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

public interface SyncBatchContext extends SyncContext {
    
    SyncRowContext getTotalRowContext();

    Map<String, SyncRowContext> getSyncTableRowContextMap();
    
    SyncSummaryContext getSyncSummaryContext();
}
