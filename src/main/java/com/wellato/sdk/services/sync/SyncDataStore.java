/*
 * Declares the local data store contract for sync objects: transactions, saving and deleting,
 * reading rows, running Query builders or SQL strings, rolling back pending local changes, listing
 * pending acknowledgements, pending uploads and deferred uploads, removing device instances and
 * counting rows. Most operations come in pairs: a blocking method that returns its result or may
 * throw KonyException, and an InBackground method that returns void, declares no checked exception
 * and takes a SyncCallback, SyncObjectCallback or SyncObjectListCallback in place of a return
 * value. Most are also declared twice: once keyed by a SyncObject subclass, which gives typed
 * results, and once keyed by an object name string, which gives plain SyncObject results.
 */
package com.wellato.sdk.services.sync;

import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.callback.SyncCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectListCallback;
import com.wellato.sdk.services.sync.model.PrimaryKey;
import com.wellato.sdk.services.sync.model.SyncObject;
import com.wellato.sdk.services.sync.query.Query;

import java.util.List;
import java.util.Map;

public interface SyncDataStore {

    /**
     * The four transaction methods and setBusyTimeout have no InBackground form, so they run only
     * on the calling thread.
     */
    public void beginTransaction() throws KonyException;

    public void rollbackTransaction() throws KonyException;

    public void commitTransaction() throws KonyException;

    public boolean isTransactionActive() throws KonyException;

    /**
     * The timeout is a double, so callers can pass fractional values.
     */
    public void setBusyTimeout(double busyTimeout) throws KonyException;

    public <T extends SyncObject> void save(T object) throws KonyException;

    /**
     * The background save reports through a SyncObjectCallback typed to the object's own class,
     * although the blocking save returns nothing.
     */
    public <T extends SyncObject> void saveInBackground(T object, final SyncObjectCallback<T> syncObjectCallback);

    public <T extends SyncObject> void bulkSave(List<T> objects) throws KonyException;

    /**
     * The list forms keep the element type, so a List of one subclass is reported back through a
     * SyncObjectListCallback of that same subclass.
     */
    public <T extends SyncObject> void bulkSaveInBackground(List<T> objects, SyncObjectListCallback<T> syncObjectCallback);

    /**
     * Deleting comes in three forms: by the object itself, by object name with a PrimaryKey, and
     * by class with a PrimaryKey. Every background delete takes a plain SyncCallback because there
     * is no result to return.
     */
    public <T extends SyncObject> void delete(T object) throws KonyException;

    public <T extends SyncObject> void deleteInBackground(T object, SyncCallback resultCallback);

    public void delete(String objectName, PrimaryKey primaryKey) throws KonyException;

    public void deleteInBackground(String objectName, PrimaryKey primaryKey, SyncCallback resultCallback);

    public <T extends SyncObject> void delete(Class<T> clazz, PrimaryKey primaryKey) throws KonyException;

    public <T extends SyncObject> void deleteInBackground(Class<T> clazz, PrimaryKey primaryKey, SyncCallback resultCallback);

    public <T extends SyncObject> void bulkDelete(List<T> objects) throws KonyException;

    public <T extends SyncObject> void bulkDeleteInBackground(List<T> objects, SyncCallback resultCallback);

    /**
     * The class form returns List<T> of that subclass; the string form below returns
     * List<SyncObject>.
     */
    public <T extends SyncObject> List<T> getAll(Class<T> clazz) throws KonyException;

    public <T extends SyncObject> void getAllInBackground(Class<T> clazz, SyncObjectListCallback<T> syncObjectCallback);

    public List<SyncObject> getAll(String objectName) throws KonyException;

    public void getAllInBackground(String objectName, SyncObjectListCallback<SyncObject> syncObjectCallback);


    /**
     * Query creation throws nothing and has no background form. The class-bound form gives a
     * Query<T>, which executeQuery turns into a List<T>; the plain form gives a Query<SyncObject>.
     */
    public <T extends SyncObject> Query<T> createQuery(Class<T> clazz);

    public Query<SyncObject> createQuery();

    public <T extends SyncObject> List<T> executeQuery(Query<T> query) throws KonyException;

    public <T extends SyncObject> void executeQueryInBackground(Query<T> query,
            SyncObjectListCallback<T> syncObjectCallback);

    /**
     * Each query form has an overload with an extra Object[] values passed next to the query, and
     * each overload has its own background twin.
     */
    public <T extends SyncObject> List<T> executeQuery(Query<T> query, Object[] values) throws KonyException;

    public <T extends SyncObject> void executeQueryInBackground(Query<T> query, Object[] values,
            SyncObjectListCallback<T> syncObjectCallback);

    /**
     * SQL given as a string names no class, so these overloads always return SyncObject lists.
     */
    public List<SyncObject> executeQuery(String query) throws KonyException;

    public void executeQueryInBackground(String query, SyncObjectListCallback<SyncObject> syncObjectCallback);

    public List<SyncObject> executeQuery(String query, Object[] values) throws KonyException;

    public void executeQueryInBackground(String query, Object[] values,
            SyncObjectListCallback<SyncObject> syncObjectCallback);

    /**
     * Fetches one row by PrimaryKey, returning T for the class form and SyncObject for the name
     * form; the background forms take a SyncObjectCallback of the matching type.
     */
    public <T extends SyncObject> T getObject(Class<T> clazz, PrimaryKey primaryKey) throws KonyException;

    public <T extends SyncObject> void getObjectInBackground(Class<T> clazz, PrimaryKey primaryKey,
            SyncObjectCallback<T> syncObjectCallback);

    public SyncObject getObject(String objectName, PrimaryKey primaryKey) throws KonyException;

    public void getObjectInBackground(String objectName, PrimaryKey primaryKey,
            SyncObjectCallback<SyncObject> syncObjectCallback);

    /**
     * Takes the object itself and returns void, and the background form reports through a
     * SyncObjectCallback typed to that object's class.
     */
    public <T extends SyncObject> void fetchDetails(T object) throws KonyException;

    public <T extends SyncObject> void fetchDetailsInBackground(T object, SyncObjectCallback<T> syncObjectCallback);

    /**
     * Local rollback comes at four levels: everything, one row by PrimaryKey, one scope by name,
     * and one object type by name or class; each level has blocking and background forms.
     */
    public void rollbackPendingLocalChanges() throws KonyException;

    public void rollbackPendingLocalChangesInBackground(SyncCallback resultCallback);

    public void rollbackPendingLocalChangesByPK(String objectName, PrimaryKey primaryKey) throws KonyException;

    public <T extends SyncObject> void rollbackPendingLocalChangesByPK(Class<T> clazz, PrimaryKey primaryKey) throws KonyException;

    public void rollbackPendingLocalChangesByPKInBackground(String objectName, PrimaryKey primaryKey, SyncCallback resultCallback);

    public <T extends SyncObject> void rollbackPendingLocalChangesByPKInBackground(Class<T> clazz, PrimaryKey primaryKey, SyncCallback resultCallback);


    public void rollbackPendingLocalChangesForScope(String scope) throws KonyException;

    public void rollbackPendingLocalChangesForScopeInBackground(String scope, SyncCallback resultCallback);

    public void rollbackPendingLocalChangesForObject(String objectName) throws KonyException;

    public <T extends SyncObject> void rollbackPendingLocalChangesForObject(Class<T> clazz) throws KonyException;

    public void rollbackPendingLocalChangesForObjectInBackground(String objectName, SyncCallback resultCallback);

    public <T extends SyncObject> void rollbackPendingLocalChangesForObjectInBackground(Class<T> clazz, SyncCallback resultCallback);

    /**
     * The scope-wide forms return a Map<String, Integer>, and the same isClientInitiated flag is
     * passed through every overload in this family.
     */
    public Map<String, Integer> getPendingAcknowledgements(boolean isClientInitiated) throws KonyException;

    public void getPendingAcknowledgementsInBackground(boolean isClientInitiated, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public Map<String, Integer> getPendingAcknowledgementsForScope(String scope, boolean isClientInitiated) throws KonyException;

    public void getPendingAcknowledgementsForScopeInBackground(String scope, boolean isClientInitiated,
            SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    /**
     * The per-object forms return the rows themselves rather than counts, keyed by name or by
     * class.
     */
    public List<SyncObject> getPendingAcknowledgementsForObject(String objectName, boolean isClientInitiated) throws KonyException;

    public <T extends SyncObject> List<T> getPendingAcknowledgementsForObject(Class<T> clazz, boolean isClientInitiated) throws KonyException;

    public void getPendingAcknowledgementsForObjectInBackground(String objectName, boolean isClientInitiated,
            SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getPendingAcknowledgementsForObjectInBackground(Class<T> clazz,
            boolean isClientInitiated, SyncObjectListCallback<T> syncObjectCallback);

    /**
     * These overloads add a List<String> of primary keys, given as strings and not as PrimaryKey
     * objects as elsewhere in this interface.
     */
    public List<SyncObject> getPendingAcknowledgementsForObject(String objectName, boolean isClientInitiated,
            List<String> primaryKeys) throws KonyException;

    public <T extends SyncObject> List<T> getPendingAcknowledgementsForObject(Class<T> clazz, boolean isClientInitiated, List<String> primaryKeys) throws KonyException;


    public void getPendingAcknowledgementsForObjectInBackground(String objectName, boolean isClientInitiated, List<String> primaryKeys,
            SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getPendingAcknowledgementsForObjectInBackground(Class<T> clazz,
            boolean isClientInitiated, List<String> primaryKeys, SyncObjectListCallback<T> syncObjectCallback);

    /**
     * Pending uploads repeat the acknowledgement layout, with an isDependencyMap flag in place of
     * isClientInitiated: a map for everything, a map per scope, rows per object, and rows per
     * object limited to a list of key strings.
     */
    public Map<String, Integer> getPendingUploads(boolean isDependencyMap) throws KonyException;

    public void getPendingUploadsInBackground(boolean isDependencyMap, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public Map<String, Integer> getPendingUploadsForScope(String scope, boolean isDependencyMap) throws KonyException;

    public void getPendingUploadsForScopeInBackground(String scope, boolean isDependencyMap, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public List<SyncObject> getPendingUploadsForObject(String objectName, boolean isDependencyMap) throws KonyException;

    public <T extends SyncObject> List<T> getPendingUploadsForObject(Class<T> clazz, boolean isDependencyMap) throws KonyException;

    public void getPendingUploadsForObjectInBackground(String objectName, boolean isDependencyMap, SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getPendingUploadsForObjectInBackground(Class<T> clazz,
            boolean isDependencyMap, SyncObjectListCallback<T> syncObjectCallback);

    public List<SyncObject> getPendingUploadsForObject(String objectName, boolean isDependencyMap, List<String> primaryKeys)
            throws KonyException;

    public <T extends SyncObject> List<T> getPendingUploadsForObject(Class<T> clazz, boolean isDependencyMap,
            List<String> primaryKeys) throws KonyException;

    public void getPendingUploadsForObjectInBackground(String objectName, boolean isDependencyMap, List<String> primaryKeys,
            SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getPendingUploadsForObjectInBackground(Class<T> clazz, boolean isDependencyMap,
            List<String> primaryKeys, SyncObjectListCallback<T> syncObjectCallback);

    /**
     * Deferred uploads repeat the pending-upload overloads one for one, with the same
     * isDependencyMap flag and the same return types.
     */
    public Map<String, Integer> getDeferredUploads(boolean isDependencyMap) throws KonyException;

    public void getDeferredUploadsInBackground(boolean isDependencyMap, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public Map<String, Integer> getDeferredUploadsForScope(String scope, boolean isDependencyMap) throws KonyException;


    public void getDeferredUploadsForScopeInBackground(String scope, boolean isDependencyMap, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public List<SyncObject> getDeferredUploadsForObject(String objectName, boolean isDependencyMap) throws KonyException;

    public <T extends SyncObject> List<T> getDeferredUploadsForObject(Class<T> clazz, boolean isDependencyMap) throws KonyException;

    public void getDeferredUploadsForObjectInBackground(String objectName, boolean isDependencyMap, SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getDeferredUploadsForObjectInBackground(Class<T> clazz,
            boolean isDependencyMap, SyncObjectListCallback<T> syncObjectCallback);

    public List<SyncObject> getDeferredUploadsForObject(String objectName, boolean isDependencyMap, List<String> primaryKeys)
            throws KonyException;

    public <T extends SyncObject> List<T> getDeferredUploadsForObject(Class<T> clazz, boolean isDependencyMap,
            List<String> primaryKeys) throws KonyException;

    public void getDeferredUploadsForObjectInBackground(String objectName, boolean isDependencyMap, List<String> primaryKeys,
            SyncObjectListCallback<SyncObject> syncObjectCallback);

    public <T extends SyncObject> void getDeferredUploadsForObjectInBackground(Class<T> clazz, boolean isDependencyMap,
            List<String> primaryKeys, SyncObjectListCallback<T> syncObjectCallback);


    /**
     * Device-instance removal offers the same three forms as delete: by the object, by class with
     * a PrimaryKey, and by name with a PrimaryKey.
     */
    public <T extends SyncObject> void removeDeviceInstance(T object) throws KonyException;

    public <T extends SyncObject> void removeDeviceInstanceInBackground(T object, SyncCallback resultCallback);

    public <T extends SyncObject> void removeDeviceInstance(Class<T> clazz, PrimaryKey primaryKey) throws KonyException;

    public <T extends SyncObject> void removeDeviceInstanceInBackground(Class<T> clazz, PrimaryKey primaryKey, SyncCallback resultCallback);

    public void removeDeviceInstance(String objectName, PrimaryKey primaryKey) throws KonyException;

    public void removeDeviceInstanceInBackground(String objectName, PrimaryKey primaryKey, SyncCallback resultCallback);

    /**
     * Row counts come as a Map<String, Integer> for the whole store or for one scope, and as a
     * single Integer for one object type.
     */
    public Map<String, Integer> getRowCount() throws KonyException;

    public void getRowCountInBackground(SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public Map<String, Integer> getRowCountForScope(String scope) throws KonyException;

    public void getRowCountForScopeInBackground(String scope, SyncObjectCallback<Map<String, Integer>> syncObjectCallback);

    public Integer getRowCountForObject(String objectName) throws KonyException;

    public void getRowCountForObjectInBackground(String objectName, SyncObjectCallback<Integer> syncObjectCallback);

    public <T extends SyncObject> Integer getRowCountForObject(Class<T> clazz) throws KonyException;

    public <T extends SyncObject> void getRowCountForObjectInBackground(Class<T> clazz, SyncObjectCallback<Integer> syncObjectCallback);

    public void setIntermediateUpdates(boolean intermediateUpdates) throws KonyException;

    /**
     * Gives callers a PrimaryKey to fill before passing it to the keyed methods; unlike
     * createQuery, it may throw KonyException.
     */
    public PrimaryKey createPrimaryKeyInstance() throws KonyException;
}
