/*
 * Declares the sync setup contract: a server URL with an optional port and trust flag,
 * initialisation with or without a pass phrase, credentials, listeners, reset, batch sizes,
 * options, upgrade checks and the schema. The blocking init and reset methods may throw
 * KonyException, while their InBackground forms take a SyncCallback and declare no checked
 * exception.
 */
package com.wellato.sdk.services.sync;

import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.callback.SyncCallback;
import com.wellato.sdk.services.sync.listener.SyncListener;

public interface Sync {

    public void setServerURL(String url) throws KonyException;

    public void setServerURL(String url, int port) throws KonyException;

    public void setServerURL(String url, int port, boolean isEnforcedTrust) throws KonyException;

    public void initSync() throws KonyException;

    public void initSync(String passPhrase) throws KonyException;

    /**
     * The background init forms mirror initSync and initSync(passPhrase) but take a SyncCallback
     * in place of throwing.
     */
    public void initSyncInBackground(SyncCallback syncCallback);

    public void initSyncInBackground(String passPhrase, SyncCallback syncCallback);

    public void startSessionInBackground();

    public void addListener(SyncListener listener);


    public void setAuthToken(String token) throws KonyException;

    public void setUserId(String userId) throws KonyException;

    public void setPassword(String password) throws KonyException;


    public void resetSync() throws KonyException;

    public void resetSyncInBackground(SyncCallback resultCallback);


    public void setDownloadBatchSize(int batchSize) throws KonyException;

    public void setUploadBatchSize(int batchSize) throws KonyException;

    public void setSyncOptions(SyncOptions options) throws KonyException;

    public void resetSyncOptions() throws KonyException;


    /**
     * These two upgrade methods, like startSessionInBackground, take no callback and return
     * nothing.
     */
    public void isUpgradeRequiredInBackground();
    public void performUpgradeInBackground();
    /**
     * Unlike the other setters here, setSchema declares no KonyException.
     */
    public void setSchema(String[] schema);
}
