/*
 * Adds the list of upgrade scripts to what SyncContext supplies; each entry is one script string.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.List;

/**
 * Context of a schema upgrade, with the scripts that bring the database to the server's schema.
 */
public interface SyncUpgradeScriptsContext extends SyncContext {

    List<String> getUpdateScripts();
}
