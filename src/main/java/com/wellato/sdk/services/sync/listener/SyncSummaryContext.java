/*
 * Summary context adding total row counts and row counts keyed by table name to the base
 * SyncContext.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

public interface SyncSummaryContext extends SyncContext {

    SyncRowContext getTotalRowContext();

    Map<String, SyncRowContext> getSyncTableRowContextMap();
}
