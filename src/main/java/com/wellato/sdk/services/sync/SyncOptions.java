/*
 * Builds a native sync options object and edits it through JNI. The constructor stores the handle
 * from createOptions, and each setter passes that handle with its arguments to a matching native
 * method. SyncImpl.setSyncOptions hands this same handle to the sync engine. Policy enums are sent
 * to native code as their int codes. When the object is finalized, clearJNI is called on the
 * handle, so the native options last only while this object is reachable.
 */
package com.wellato.sdk.services.sync;

import com.wellato.sdk.common.KonyException;

public class SyncOptions {
    /**
     * Native handle from createOptions; returned by getOptionsPtr and cleared in finalize.
     */
    private long optionsPtr;

    /**
     * getValue gives the int sent to setUploadErrorPolicyJNI: 0 for CONTINUE_ON_ERROR, 1 for
     * ABORT_ON_ERROR.
     */
    public enum UploadErrorPolicy{
        CONTINUE_ON_ERROR(0),
        ABORT_ON_ERROR(1);
        private final int policyType;
        private UploadErrorPolicy(int policyType){
            this.policyType = policyType;
        }
        public int getValue(){
            return this.policyType;
        }
    }

    /**
     * getValue gives the int sent to setSchemaUpgradePolicyJNI; for example UPGRADE sends 2.
     */
    public enum SchemaUpgradePolicy{
        ABORT(0),
        UPLOAD_AND_ABORT(1),
        UPGRADE(2),
        UPLOAD_AND_UPGRADE(3);


        private final int schemaUpgradePolicyType;
        private SchemaUpgradePolicy(final int schemaUpgradePolicyType){
            this.schemaUpgradePolicyType = schemaUpgradePolicyType;
        }

        public int getValue() {
            return schemaUpgradePolicyType;
        }
    }

    private native long createOptions()throws KonyException;

    public SyncOptions() throws KonyException {
        optionsPtr = createOptions();
    }

    private native void setScopeDownloadJNI(long ptr, String scopeName, boolean downloadFlag) throws KonyException;
    public void setScopeDownload(String scopeName, boolean downloadFlag) throws KonyException {
       setScopeDownloadJNI(optionsPtr, scopeName, downloadFlag);
    }

    private native void setScopeUploadJNI(long ptr, String scopeName, boolean uploadFlag) throws KonyException;
    public void setScopeUpload(String scopeName, boolean uploadFlag) throws  KonyException{
        setScopeUploadJNI(optionsPtr, scopeName, uploadFlag);
    }

    private native void setUploadErrorPolicyJNI(long ptr, String scopeName, int policyFlag) throws KonyException;
    public void setUploadErrorPolicy(String scopeName, UploadErrorPolicy policy) throws KonyException {

        // A null policy throws NullPointerException on getValue before any native call.
        setUploadErrorPolicyJNI(optionsPtr, scopeName, policy.getValue());

    }

    public long getOptionsPtr() {
        return optionsPtr;
    }

    private native void addFilterJNI(long ptr, String scopeName, long filterPtr) throws KonyException;
    public void addFilter(String scopeName, SyncFilter syncFilter)throws KonyException {
        // Only the filter's native handle is passed; this object keeps no reference to the
        // SyncFilter.
        addFilterJNI(optionsPtr, scopeName, syncFilter.getFilterPtr());
    }

    private native void clearFilterJNI(long ptr)throws KonyException;
    public void clearFilter()throws KonyException {

        clearFilterJNI(optionsPtr);
    }

    private native void setContextVariableJNI(long ptr, String key, String value) throws KonyException;
    public void setContextVariable(String key, String value)throws KonyException {
        setContextVariableJNI(optionsPtr, key, value);
    }

    private native void setRemoveAfterUploadJNI(long ptr, boolean value);
    public void setRemoveAfterUpload(boolean value)throws KonyException  {
        setRemoveAfterUploadJNI(optionsPtr, value);
    }

    private native void setRemoveAfterUploadForScopeJNI(long ptr, String scopeName, boolean value);

    public void setRemoveAfterUploadForScope(String scopeName, boolean value)throws KonyException  {

        setRemoveAfterUploadForScopeJNI(optionsPtr, scopeName, value);
    }

    private native void setRemoveAfterUploadForObjectJNI(long ptr, String objectName, boolean value);
    public void setRemoveAfterUploadForObject(String objectName, boolean value)throws KonyException {
        setRemoveAfterUploadForObjectJNI(optionsPtr, objectName, value);

    }

    private native void setSchemaUpgradePolicyJNI(long ptr, int policy)throws KonyException;
    public void setSchemaUpgradePolicy(SchemaUpgradePolicy policy) throws KonyException {
        setSchemaUpgradePolicyJNI(optionsPtr, policy.getValue());
    }

    private native void clearJNI(long ptr);

    @Override
    protected void finalize() throws Throwable {

        // The native options are cleared before Object.finalize; a SyncImpl that still references
        // this object keeps it from being finalized.
        clearJNI(optionsPtr);

        super.finalize();
    }

}
