/*
 * Lazily builds one shared Sync and one shared SyncDataStore, each created and returned while
 * holding a lock on the SyncFactory class, so simultaneous first calls build only one instance.
 * getSyncInstance passes its context to KonyClient.setContext on every call, even after the
 * instance exists.
 */
package com.wellato.sdk.services.sync;

import android.content.Context;

import com.wellato.sdk.client.KonyClient;
import com.wellato.sdk.common.KonyException;

public class SyncFactory {

    private static Sync syncInstance = null;
    private static SyncDataStore syncDataStoreInstance = null;

    public static Sync getSyncInstance(Context context) throws KonyException {
        synchronized (SyncFactory.class) {
            KonyClient.setContext(context);
            if (syncInstance == null)
                syncInstance = new SyncImpl();
            return syncInstance;
        }
    }

    public static SyncDataStore getSyncDataStoreInstance() {
        synchronized (SyncFactory.class) {
            if (syncDataStoreInstance == null)
                syncDataStoreInstance = new SyncDataStoreImpl();
            return syncDataStoreInstance;
        }
    }
}
