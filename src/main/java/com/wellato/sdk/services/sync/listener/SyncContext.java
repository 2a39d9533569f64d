/*
 * Base context handed to listener callbacks: server details and a string-to-string context map.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.Map;

public interface SyncContext {

    ServerDetails getServerDetails();
    
    Map<String, String> getContextMap();
}
