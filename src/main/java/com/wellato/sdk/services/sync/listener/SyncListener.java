/*
 * Callbacks for each sync phase, each with a start, success and error method. The phases are the
 * whole sync, device registration, upload, download, per-batch upload and download, the schema
 * upgrade check, upgrade script download and execution, and the upgrade itself. Start callbacks
 * get a plain SyncContext and error callbacks get a SyncErrorContext. Success callbacks get a
 * summary, batch, upgrade-scripts or plain context depending on the phase. SyncImpl holds one
 * listener, set through addListener.
 */
package com.wellato.sdk.services.sync.listener;

import java.util.List;

public interface SyncListener {

    void onSyncStart(SyncContext context);

    void onSyncSuccess(SyncSummaryContext context);

    void onSyncError(SyncErrorContext context);


    void onRegisterDeviceStart(SyncContext context);

    void onRegisterDeviceSuccess(SyncContext context);

    void onRegisterDeviceError(SyncErrorContext context);


    void onUploadStart(SyncContext context);

    void onUploadSuccess(SyncSummaryContext context);

    void onUploadError(SyncErrorContext context);


    void onDownloadStart(SyncContext context);

    void onDownloadSuccess(SyncSummaryContext context);

    void onDownloadError(SyncErrorContext context);


    void onDownloadBatchStart(SyncContext context);

    void onDownloadBatchSuccess(SyncBatchContext context);

    void onDownloadBatchError(SyncErrorContext context);


    void onUploadBatchStart(SyncContext context);

    void onUploadBatchSuccess(SyncBatchContext context);

    void onUploadBatchError(SyncErrorContext context);


    void onIsSchemaUpgradeRequiredStart(SyncContext context);

    void onIsSchemaUpgradeRequiredSuccess(SyncContext context);

    void onIsSchemaUpgradeRequiredError(SyncErrorContext context);


    void onUpgradeScriptsDownloadStart(SyncContext context);

    void onUpgradeScriptsDownloadSuccess(SyncUpgradeScriptsContext context);

    void onUpgradeScriptsDownloadError(SyncErrorContext context);


    /**
     * The only callback with a return value: a List of strings given back when upgrade script
     * execution starts.
     */
    List<String> onUpgradeScriptsExecutionStart(SyncUpgradeScriptsContext context);

    void onUpgradeScriptsExecutionSuccess(SyncUpgradeScriptsContext context);

    void onUpgradeScriptsExecutionError(SyncErrorContext context);


    void onPerformUpgradeStart(SyncContext context);

    void onPerformUpgradeSuccess(SyncSummaryContext context);

    void onPerformUpgradeError(SyncErrorContext context);

}
