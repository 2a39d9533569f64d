/*
 * Wraps a native sync engine: the constructor loads the native libraries and stores the handle
 * from createSync in syncPtr, and each public operation passes that handle with its arguments to a
 * private native method. initSync sends device details first, then opens the database with schema
 * DDLs taken from setSchema or, failing that, from a generated metadata class found by reflection.
 * Init and reset also have background variants that run the blocking call in an AsyncTask and
 * report through a SyncCallback on the main thread. Session start and the upgrade calls run on new
 * plain threads with no callback.
 */
package com.wellato.sdk.services.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.wellato.sdk.client.KonyClient;
import com.wellato.sdk.client.KonyLogger;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.callback.SyncCallback;
import com.wellato.sdk.services.sync.listener.SyncContext;
import com.wellato.sdk.services.sync.listener.SyncListener;

import java.lang.reflect.Field;

final class SyncImpl implements Sync{
    
    /**
     * Native sync instance from createSync; assigned only in the constructor and passed first to
     * every native call.
     */
    private long            syncPtr;

    /**
     * Set by addListener and returned by getListener; each call replaces the previous listener, so
     * only one is held.
     */
    private SyncListener    listener;
    
    private SyncContext     syncContext;

    /**
     * DDL statements passed to ndkInit; set by setSchema or, if still null when initSync runs,
     * filled from the generated metadata class and then kept for later calls.
     */
    private String[] metaDataDdls;

    /**
     * Holding this reference keeps the options object reachable, so its finalizer, which clears
     * the native options, cannot run while this instance is reachable.
     */
    private SyncOptions syncOptions;

    private native long createSync();

    public SyncImpl() throws KonyException {
        // The libraries must be loaded before the first native call, or createSync cannot be
        // linked.
        KonyClient.loadLibs();
        syncPtr = createSync();
    }

    private native void ndkSetServerURL(long ptr, String strUrl) throws KonyException;
    
    @Override
    public void setServerURL(String strUrl) throws KonyException {
        ndkSetServerURL(syncPtr, strUrl);
    }

    private native void ndkSetServerURL1(long ptr, String strUrl, String strPort) throws KonyException;
    
    @Override
    public void setServerURL(String strUrl, int port) throws KonyException {
        // The port goes to native code as its decimal string, so 8080 is sent as "8080".
        ndkSetServerURL1(syncPtr, strUrl, "" + port);
    }

    private native void ndkSetServerURL2(long ptr, String strUrl, String strPort, boolean enableSSL) throws KonyException;
    
    @Override
    public void setServerURL(String strUrl, int port, boolean enableSSL) throws KonyException {
        ndkSetServerURL2(syncPtr, strUrl, "" + port, enableSSL);
    }

    private native void ndkSetUserId(long ptr, String userId) throws KonyException;
    
    @Override
    public void setUserId(String userId) throws KonyException {
        ndkSetUserId(syncPtr, userId);
    }

    private native void ndkSetPassword(long ptr, String password) throws KonyException;
    
    @Override
    public void setPassword(String password) throws KonyException {
        ndkSetPassword(syncPtr, password);
    }
    
    private native boolean ndkSetDeviceInfo(long ptr, String platform, String model, String version, String identity,
            String appId, String appVersion, String carrierId) throws KonyException;

    /**
     * Called first in each initSync; values are read from DeviceInfo and passed in order, and an
     * exception from the native call stops initSync before the database is opened.
     */
    private void setDeviceInfo() throws KonyException {
        ndkSetDeviceInfo(syncPtr,
                DeviceInfo.getOS(),
                DeviceInfo.getModel(),
                DeviceInfo.getVersion(),
                DeviceInfo.getDeviceId(),
                DeviceInfo.getUserAgent(),
                DeviceInfo.getChannel(),
                DeviceInfo.getPlatform());
    }

    private native void ndkInit(long ptr, String dbPath, String[] ddls, String dbName) throws KonyException;

    @Override
    public void initSync() throws KonyException {
        setDeviceInfo();
        // For package com.example.app this gives /data/data/com.example.app/databases; the file
        // name SyncDB is passed separately to ndkInit.
        String dbPath = "/data/data/" + KonyClient.getContext().getPackageName() + "/databases";
        if (metaDataDdls == null) {
            // Load the generated schema DDLs by reflection when no schema was set explicitly
            Class metaDataClass;
            try {
                // The class is looked up by name at run time; if it is absent, the
                // ClassNotFoundException is mapped below.
                metaDataClass = Class.forName("com.wellato.sdk.services.sync.metadata.SyncGeneratedMetadata");
                Field ddlsVal = metaDataClass.getDeclaredField("ddls");
                // get(null) reads a static field without an instance; a value that is not a String
                // array fails the cast with ClassCastException, which is not caught here.
                metaDataDdls = (String[])ddlsVal.get(null);
                for (int i = 0; i < metaDataDdls.length;  i++) {
                    KonyLogger.println(Log.DEBUG, " metaDataDdls[ " + i +" ] : " + metaDataDdls[i] );
                }
            }
            catch (final NoSuchFieldException e) {
                // Each reflection failure maps to its own KonyException code, with the caught
                // exception as its cause.
                throw new KonyException(e.getMessage(), KonyException.KONYSYNC_EXCEPTION_CODE_NOSUCHFIELDEXCEPTION, e);
            }
            catch (final SecurityException e) {
                throw new KonyException(e.getMessage(), KonyException.KONYSYNC_EXCEPTION_CODE_SECURITYEXCEPTION, e);
            }
            catch (final IllegalArgumentException e) {
                throw new KonyException(e.getMessage(), KonyException.KONYSYNC_EXCEPTION_CODE_ILLEGALARGUMENTEXCEPTION, e);
            }
            catch (final IllegalAccessException e) {
                throw new KonyException(e.getMessage(), KonyException.KONYSYNC_EXCEPTION_CODE_ILLEGALACCESSEXCEPTION, e);
            }
            catch (final ClassNotFoundException e) {
                throw new KonyException(e.getMessage(), KonyException.KONYSYNC_EXCEPTION_CODE_CLASSNOTFOUNDEXCEPTION, e);
            }
        }
        // Later initSync calls skip the reflection lookup because metaDataDdls is no longer null.
        ndkInit(syncPtr, dbPath, metaDataDdls, "SyncDB");
    }

    private native void ndkSetPassPhrase(long ptr, String passPhrase) throws KonyException;
    
    @Override
    public void initSync(String passPhrase) throws KonyException {
        // The passphrase is set before initSync so it is in place when ndkInit runs; if setting it
        // throws, initSync is not run.
        ndkSetPassPhrase(syncPtr, passPhrase);
        initSync();
    }

    @Override
    public void initSyncInBackground(final SyncCallback callback) {
        // doInBackground runs initSync off the main thread and keeps any failure; onPostExecute,
        // on the main thread, then calls exactly one of onSuccess or onFailure.
        new AsyncTask<Void, Void, Void>() {
            // Null on success; written only in doInBackground, which AsyncTask completes before
            // onPostExecute reads it.
            KonyException error;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    initSync();
                } catch (final KonyException e) {
                    this.error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

                if (this.error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(this.error);
                }
            };
        }.execute();
    }

    @Override
    public void initSyncInBackground(final String passPhrase, final SyncCallback syncCallback) {
        // Same flow as the callback-only variant, but initSync(passPhrase) sets the passphrase
        // first.
        new AsyncTask<Void, Void, Void>() {
            KonyException error;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    initSync(passPhrase);
                } catch (final KonyException e) {
                    this.error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

                if (this.error == null) {
                    syncCallback.onSuccess();
                } else {
                    syncCallback.onFailure(this.error);
                }
            };
        }.execute();
    }

    private native void ndkStartSession(long syncPtr);
    
    @Override
    public void startSessionInBackground() {
        // The native call runs on a new thread; this method returns at once and reports neither
        // completion nor errors to its caller.
        new Thread(){
            @Override
            public void run() {
                ndkStartSession(syncPtr);
            } 
        }.start();
    }

    @Override
    public void addListener(SyncListener listener) {
        this.listener = listener;
    }
    
    public SyncContext getContext() {
        return syncContext;
    }

    public void setContext(SyncContext syncContext) {
        this.syncContext = syncContext;
    }

    public SyncListener getListener() {
        return listener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private native boolean ndkResetSync(long syncPtr) throws KonyException;

    @Override
    public void resetSync() throws KonyException {
        ndkResetSync(syncPtr);
    }

    @Override
    public void resetSyncInBackground(final SyncCallback callback) {
        // Same AsyncTask pattern as initSyncInBackground, wrapping resetSync.
        new AsyncTask<Void, Void, Void>() {
            KonyException error;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    resetSync();
                } catch (final KonyException e) {
                    this.error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

                if (this.error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(this.error);
                }
            };
        }.execute();
    }

    public native void setAuthTokenJNI(long syncPtr, String authTokenValue);
    
    @Override
    public void setAuthToken(String authTokenValue) throws KonyException {
        setAuthTokenJNI(syncPtr, authTokenValue);
    }

    private native void setDownloadBatchSizeJNI(long syncPtr, int batchSize);
    @Override
    public void setDownloadBatchSize(int batchSize) throws KonyException {
        // Passed to native code as is; no range check is made here, so zero or negative sizes are
        // left to the native side.
        setDownloadBatchSizeJNI(syncPtr, batchSize);
        
    }

    private native void setUploadBatchSizeJNI(long syncPtr, int batchSize);
    @Override
    public void setUploadBatchSize(int batchSize) throws KonyException {
        setUploadBatchSizeJNI(syncPtr, batchSize);
        
    }

    private native void setSyncOptionsJNI(long syncPtr, long syncOptionsPtr);

    @Override
    public void setSyncOptions(SyncOptions syncOptions) throws KonyException {
        // The object is stored before the native call, so it stays referenced even if
        // setSyncOptionsJNI throws; a null argument is stored and then fails on getOptionsPtr with
        // NullPointerException.
        this.syncOptions = syncOptions;
        setSyncOptionsJNI(syncPtr, syncOptions.getOptionsPtr());
    }

    private native void resetSyncOptionsJNI(long syncPtr);
    @Override
    public void resetSyncOptions() throws KonyException {
        resetSyncOptionsJNI(syncPtr);
        
    }

    private native boolean ndkIsUpgradeRequired(long syncPtr);
    @Override
    public void isUpgradeRequiredInBackground() {
        // Runs the check on a new thread; its boolean result is not returned to the caller.
        new Thread(){
            @Override
            public void run() {
                ndkIsUpgradeRequired(syncPtr);
            }
        }.start();
    }

    private native boolean ndkPerformUpgrade(long syncPtr);

    @Override
    public void performUpgradeInBackground() {
        // Runs on a new thread with no callback, so the caller is not told when the upgrade ends.
        new Thread(){
            @Override
            public void run() {
                ndkPerformUpgrade(syncPtr);
            }
        }.start();
    }

    @Override
    public void setSchema(final String[] ddls){
        // Stores the array reference as given; initSync calls made after this use it, and null
        // makes the next initSync load the generated DDLs again.
        metaDataDdls = ddls;
    }

}
