package com.wellato.sdk.services.sync;

import com.wellato.sdk.common.KonyException;

/**
 * Owns a native filter handle. The constructor creates it and finalize frees it.
 */
public class SyncFilter {

    private long syncFilterPtr;

    private native long createFilterJNI(String entityName, String attributeName, String valueList, String minOrMaxValue) throws KonyException;

    /**
     * SyncFilter constructor. This constructor will be used if you need to filter data for Sync
     * to download only a subset of attribute values in entity.
     *
     * @param entityName :  Name of the entity to which the filter should be applied
     * @param attributeName: Name of the attribute to filter on.
     * @param valueList:  Value of the attribute that should be downloaded.
     */
    public SyncFilter(String entityName, String attributeName, String valueList) throws KonyException {
        // Passes an empty string in the fourth position.
        this.syncFilterPtr = createFilterJNI(entityName, attributeName, valueList, "");
    }

    /**
     * SyncFilter constructor. This constructor will be used if you need to filter data for Sync
     * to download only a subset of attribute values within a range.
     *
     * @param entityName :  Name of the entity to which the filter should be applied
     * @param attributeName: Name of the attribute to filter on.
     * @param minValue:  Minimum value of the attribute that should be downloaded.
     * @param maxValue:  Maximum value of the attribute that should be downloaded.
     */
    public SyncFilter(String entityName, String attributeName, String minValue, String maxValue) throws KonyException {
        // The range form puts minValue in the valueList slot and maxValue in the fourth position.
        this.syncFilterPtr = createFilterJNI(entityName, attributeName, minValue, maxValue);
    }

    /**
     * Returns the raw handle that this object owns. It becomes invalid once this object is
     * finalized, so callers must keep the filter reachable for as long as they use the handle.
     */
    public long getFilterPtr() {
        return syncFilterPtr;
    }

    private native void clearJNI(long syncFilter);

    /**
     * Always frees the handle, unlike PrimaryKeyImpl, because every SyncFilter creates its own
     * handle.
     */
    @Override
    protected void finalize() throws Throwable {
        clearJNI(syncFilterPtr);
        super.finalize();
    }
}
