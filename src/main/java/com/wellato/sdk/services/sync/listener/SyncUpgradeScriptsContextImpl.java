/*
 * Fetches upgrade scripts from native memory by passing the inherited contextPtr to a native call;
 * the protected constructor limits creation to this package and subclasses.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.List;

public class SyncUpgradeScriptsContextImpl extends SyncContextImpl  implements SyncUpgradeScriptsContext {

	protected SyncUpgradeScriptsContextImpl(long contextPtr) {
		super(contextPtr);
	}

	//getUpdateScripts 
	private native Object getUpdateScriptsJNI(long contextPtr);
	public List<String> getUpdateScripts() {
		return (List<String>) getUpdateScriptsJNI(contextPtr);
	}
}
