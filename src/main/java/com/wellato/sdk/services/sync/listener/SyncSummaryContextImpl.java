/*
 * Reads a sync summary from native memory: each getter passes the inherited contextPtr to a native
 * call and casts the Object it returns.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

final public class SyncSummaryContextImpl extends SyncContextImpl implements
		SyncSummaryContext {
  public SyncSummaryContextImpl(long contextPtr) {
		super(contextPtr);
	}

	// getTotalRowContext
	private native Object getTotalRowContextJNI(long contextPtr);
	public SyncRowContext getTotalRowContext() {
		return (SyncRowContext) getTotalRowContextJNI(contextPtr);
	}
	
	// getSyncTableRowContextMap
	private native Object getSyncTableRowContextMapJNI(long contextPtr);
	public Map<String, SyncRowContext> getSyncTableRowContextMap() {
		// The generic cast is unchecked, so wrong key or value types fail only when entries are
		// used.
		return (Map<String, SyncRowContext>) getSyncTableRowContextMapJNI(contextPtr);
	}
}
