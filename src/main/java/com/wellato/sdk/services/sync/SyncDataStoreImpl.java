/*
 * Gives app code one object for local sync storage: saves, deletes, single-record and table reads,
 * SQL and built queries, rollback of pending local changes, and counts of pending, deferred and
 * stored rows. Most operations come as overload pairs, where a Class form uses the class's simple
 * name as the object name and builds rows as that class, and a String form builds rows as plain
 * SyncObject. Every key-taking method casts its PrimaryKey to PrimaryKeyImpl to reach the key's
 * native pointer, so keys from createPrimaryKeyInstance are the ones that fit. No Java field holds
 * store state, so transaction status, the busy timeout and the intermediate-updates flag exist
 * only behind the native calls. Background results arrive through onPostExecute, which AsyncTask
 * runs on the main thread.
 */
package com.wellato.sdk.services.sync;

import android.os.AsyncTask;

import com.wellato.sdk.client.KonyClient;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.callback.SyncCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectCallback;
import com.wellato.sdk.services.sync.callback.SyncObjectListCallback;
import com.wellato.sdk.services.sync.model.PrimaryKey;
import com.wellato.sdk.services.sync.model.SyncObject;
import com.wellato.sdk.services.sync.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java side of the sync data store. Every synchronous method forwards to a native method, and
 * records are identified across that boundary by native pointers (getObjPtr,
 * PrimaryKeyImpl.getPtr) or by object names. Each XInBackground method wraps the matching
 * synchronous call in an AsyncTask and reports through a callback when the task completes.
 */
final class SyncDataStoreImpl implements SyncDataStore {

	/**
	 * The native library must be loaded before any native method in this class is called. Without
	 * this, the first ndk call fails with UnsatisfiedLinkError, so the library is loaded when the
	 * store is constructed.
	 */
	public SyncDataStoreImpl() {
		KonyClient.loadLibs();
	}

	/**
	 * With standard JNI naming the native symbol comes from the package, class and method name and
	 * the parameter types, so renaming any native method here, or changing its parameters, leads
	 * to UnsatisfiedLinkError on its first call.
	 */
	private native void ndkBeginTransaction() throws KonyException;

	/**
	 * Transaction state lives only in the native layer. This class keeps no flag of its own, so
	 * isTransactionActive is the only way to ask whether a transaction is open.
	 */
	@Override
	public void beginTransaction() throws KonyException {
		ndkBeginTransaction();
	}

	/**
	 * Rollback, commit and the active check are plain pass-throughs with no Java bookkeeping, so
	 * calling them with no transaction open is handled entirely by the native side.
	 */
	private native void ndkRollbackTransaction() throws KonyException;

	@Override
	public void rollbackTransaction() throws KonyException {
		// A KonyException thrown natively reaches the caller directly, because nothing here
		// catches it.
		ndkRollbackTransaction();
	}

	private native void ndkCommitTransaction() throws KonyException;

	@Override
	public void commitTransaction() throws KonyException {
		// Transaction control has no InBackground variant, so begin, commit and rollback always
		// run on the calling thread.
		ndkCommitTransaction();
	}

	private native boolean ndkIsTransactionActive() throws KonyException;

	@Override
	public boolean isTransactionActive() throws KonyException {
		// The boolean is returned as the native side reports it, and no Java state is consulted.
		return ndkIsTransactionActive();
	}

	/**
	 * The timeout crosses as a double with no Java-side check, so its unit and the handling of
	 * zero or negative values are decided natively.
	 */
	private native void ndkSetBusyTimeout(double timeout) throws KonyException;

	@Override
	public void setBusyTimeout(double timeout) throws KonyException {
		// Forwarded unchanged; a value such as 2.5 reaches the native side as 2.5, with no
		// rounding or conversion here.
		ndkSetBusyTimeout(timeout);
	}

	/**
	 * The native call receives only the long pointer, not the Java object, so the object's state
	 * on the Java side is not read here.
	 */
	private native void ndkSave(long objPtr) throws KonyException;

	/**
	 * Only the object's native pointer crosses to the native layer. What gets saved is whatever
	 * that pointer refers to.
	 */
	@Override
	public <T extends SyncObject> void save(T syncObject) throws KonyException {
		// A null syncObject throws NullPointerException at getObjPtr before any native call, and
		// since that is not a KonyException it propagates as is.
		ndkSave(syncObject.getObjPtr());
	}

	/**
	 * This is the pattern every InBackground method follows. doInBackground runs the synchronous
	 * call on a worker thread and stores any KonyException in a field. onPostExecute then picks
	 * onSuccess or onFailure. Only KonyException is routed to onFailure; any other exception
	 * escapes doInBackground and neither callback method runs. On success the callback receives
	 * the same instance that was passed in.
	 */
	@Override
	public <T extends SyncObject> void saveInBackground(final T dataObject, final SyncObjectCallback<T> callback) {
		// A new task is built for every call, and AsyncTask instances are single-use. The error
		// field therefore always starts null for each operation.
		new AsyncTask<Void, Void, Void>() {

			// This field is written only in doInBackground and read only in onPostExecute, which
			// runs after it. That ordering is how a failure reaches the callback.
			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// The pointer is read when the worker thread runs, not when saveInBackground
					// is called, so a pointer change made in between is the one that gets saved.
					SyncDataStoreImpl.this.save(dataObject);
				} catch (KonyException e) {
					// Only the caught exception is kept; the thread that ran the task is not
					// recorded.
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				// Success is decided by the absence of an error, not by the result. The result
				// here is always null anyway.
				if (this.error == null) {
					// callback is never null-checked, so a null callback throws
					// NullPointerException on the main thread after the save has already gone
					// through.
					callback.onSuccess(dataObject);
				} else {
					// The exception handed over is the exact instance the native call threw, not a
					// wrapper.
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Receives the List object itself rather than pointers pulled out in Java, so the handling of
	 * each element, and of an empty or null list, is decided natively.
	 */
	private native <T extends SyncObject> void ndkBulkSave(List<T> dataObjectList) throws KonyException;

	@Override
	public <T extends SyncObject> void bulkSave(List<T> dataObjectList) throws KonyException {
		// Unlike save, no element is dereferenced on the Java side, so a null entry in the list
		// does not fail here.
		ndkBulkSave(dataObjectList);
	}

	@Override
	public <T extends SyncObject> void bulkSaveInBackground(final List<T> dataObjectList, final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, Void>() {

			// Same single-use error field as in saveInBackground, and written only by this task's
			// worker thread.
			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// The list is captured by reference, so elements added or removed after this
					// call but before the task runs are seen by the save.
					SyncDataStoreImpl.this.bulkSave(dataObjectList);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// On success the callback gets the same list reference that was passed in, not
					// a list read back from the store.
					callback.onSuccess(dataObjectList);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Addresses the record through the object's native pointer, just as ndkSave does.
	 */
	private native void ndkDelete(long objPtr);

	@Override
	public <T extends SyncObject> void delete(T syncObject) throws KonyException {
		// This method leaves the object's Java-side pointer as it was, so the caller still holds
		// an object that points at the deleted record.
		ndkDelete(syncObject.getObjPtr());
	}

	@Override
	public <T extends SyncObject> void deleteInBackground(final T dataObject, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the generic delete(T) overload because dataObject is typed T, so
					// it deletes by pointer rather than by name and key.
					SyncDataStoreImpl.this.delete(dataObject);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// SyncCallback's onSuccess takes no argument, so the deleted object is not
					// handed back; the caller already holds it.
					callback.onSuccess();
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Identifies the record by object name plus key pointer, so no SyncObject instance is needed
	 * to delete it.
	 */
	private native void ndkDeleteByPK(String objectName, long ptr);

	@Override
	public void delete(final String objectName, final PrimaryKey primaryKey) throws KonyException {
		// The cast requires a PrimaryKeyImpl; any other PrimaryKey implementation throws
		// ClassCastException, which is not a KonyException and so is not routed to onFailure by
		// the background variants.
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		// A null primaryKey passes the cast but then throws NullPointerException at getPtr.
		ndkDeleteByPK(objectName, pkObject.getPtr());
	}

	@Override
	public void deleteInBackground(final String objectName, final PrimaryKey primaryKey, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the String overload, so both the key cast and the native delete
					// run on the worker thread.
					SyncDataStoreImpl.this.delete(objectName, primaryKey);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void delete(final Class<T> clazz, final PrimaryKey primaryKey) throws KonyException {
		// Example: for a class Customer the object name passed on is "Customer"; package and
		// enclosing class names are dropped, so two classes with the same simple name map to the
		// same object.
		delete(clazz.getSimpleName(), primaryKey);
	}

	@Override
	public <T extends SyncObject> void deleteInBackground(final Class<T> clazz, final PrimaryKey primaryKey, final SyncCallback callback) {
		// Delegates to the String-based background variant, so only one AsyncTask is created and
		// the simple name is computed on the calling thread before the task starts.
		deleteInBackground(clazz.getSimpleName(), primaryKey, callback);
	}

	/**
	 * Receives the whole list, like ndkBulkSave, so per-element behavior is decided natively.
	 */
	private native <T extends SyncObject> void ndkBulkDelete(List<T> dataObjectList);

	@Override
	public <T extends SyncObject> void bulkDelete(List<T> dataObjectList) throws KonyException {
		// No element is touched in Java; the list reference goes straight to the native call.
		ndkBulkDelete(dataObjectList);
	}

	@Override
	public <T extends SyncObject> void bulkDeleteInBackground(final List<T> dataObjectList, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// The list is read when the worker runs, so it must stay valid until onSuccess
					// or onFailure has been called.
					SyncDataStoreImpl.this.bulkDelete(dataObjectList);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// Only the absence of a caught KonyException signals success; no count of
					// deleted records is reported.
					callback.onSuccess();
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * objectName and clazz tell the native side which object the SQL concerns and which Java class
	 * to build each row as, while sql is the full statement. The callers below pass either a
	 * class's simple name with that class, or SyncObject's simple name with SyncObject.class.
	 */
	private native <T extends SyncObject> List<T> executeQuery(String objectName, Class<?> clazz, String sql);

	@Override
	public <T extends SyncObject> List<T> getAll(Class<T> clazz) throws KonyException {
		// Example: getAll(Customer.class) runs "SELECT * FROM Customer", so the table named in the
		// SQL is the class's simple name.
		return executeQuery(clazz.getSimpleName(), clazz, "SELECT * FROM " + clazz.getSimpleName());
	}

	@Override
	public <T extends SyncObject> void getAllInBackground(final Class<T> clazz, final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			// The field also marks failure for tasks that have a result, since the result alone
			// cannot tell a failure apart from a null value.
			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// The task's result is returned from inside the try. The null below is reached
					// only after a KonyException was caught.
					return SyncDataStoreImpl.this.getAll(clazz);
				} catch (KonyException e) {
					this.error = e;
				}
				// onPostExecute ignores this null because error is set.
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// result is the list returned by getAll; the null from the catch path never
					// reaches onSuccess, because error is set on that path.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> getAll(final String name) throws KonyException {
		// The table comes from name, but objectName and row class are SyncObject's. Example:
		// getAll("Customer") runs "SELECT * FROM Customer" with objectName "SyncObject", and each
		// row comes back as a plain SyncObject.
		return executeQuery(SyncObject.class.getSimpleName(), SyncObject.class, "SELECT * FROM " + name);
	}

	@Override
	public void getAllInBackground(final String name, final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// name is captured as given and concatenated into the SQL on the worker
					// thread.
					return SyncDataStoreImpl.this.getAll(name);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// The callback is typed for SyncObject lists because the String form never
					// builds rows as a subclass.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> Query<T> createQuery(final Class<T> clazz) {
		// A fresh QueryImpl per call, so queries made here never share builder state.
		final QueryImpl<T> query = new QueryImpl<>();
		// The class stored here later decides, in executeQuery, both the object name and the class
		// each row is built as.
		query.setSyncObjectClass(clazz);
		// from receives the simple name, e.g. "Customer", so a query made here names the same
		// table that getAll(clazz) reads.
		query.from(clazz.getSimpleName());
		return query;
	}

	@Override
	public Query<SyncObject> createQuery() {
		// The untyped query builds rows as plain SyncObject.
		final QueryImpl<SyncObject> query = new QueryImpl<>();
		// No from call is made here, unlike createQuery(Class), so the table is whatever the
		// caller later sets on the query.
		query.setSyncObjectClass(SyncObject.class);
		return query;
	}

	@Override
	public <T extends SyncObject> List<T> executeQuery(final Query<T> query) throws KonyException {
		// The class recorded on the query, not the type parameter T, picks the object name and row
		// class; T is erased at run time.
		final Class<?> clazz = query.getSyncObjectClass();
		// prepareSQL runs on each execution rather than once when the query is created.
		return executeQuery(clazz.getSimpleName(), clazz, query.prepareSQL());
	}

	@Override
	public <T extends SyncObject> void executeQueryInBackground(final Query<T> query, final SyncObjectListCallback<T> callback) {
		// query.prepareSQL() is called on the worker thread, inside the task, not on the calling
		// thread.
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to executeQuery(Query), so prepareSQL and the native query both run
					// off the calling thread.
					return SyncDataStoreImpl.this.executeQuery(query);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// result is handed over unchecked, whatever the native query returned, because
					// only error decides between the two callback methods.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Same as the three-argument form plus bindParams, which is passed through untouched; how its
	 * elements line up with the SQL is decided natively.
	 */
	private native <T extends SyncObject> List<T> executeQuery(String objectName, Class<?> clazz, String sql, Object[] bindParams);

	@Override
	public <T extends SyncObject> List<T> executeQuery(final Query<T> query, final Object[] bindParams) throws KonyException {
		final Class<?> clazz = query.getSyncObjectClass();
		// bindParams is neither copied nor checked here; a null array reaches the native call as
		// null.
		return executeQuery(clazz.getSimpleName(), clazz, query.prepareSQL(), bindParams);
	}

	@Override
	public <T extends SyncObject> void executeQueryInBackground(final Query<T> query, final Object[] bindParams,
			final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// bindParams is captured by reference, so changes to the array's elements
					// after this call but before the task runs are seen by the query.
					return SyncDataStoreImpl.this.executeQuery(query, bindParams);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> executeQuery(final String sql) throws KonyException {
		// The SQL string runs as given, and rows are built as plain SyncObject whatever table it
		// reads.
		return executeQuery(SyncObject.class.getSimpleName(), SyncObject.class, sql);
	}

	@Override
	public void executeQueryInBackground(final String query, final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// query here is the String parameter, so this resolves to
					// executeQuery(String), not the Query overload.
					return SyncDataStoreImpl.this.executeQuery(query);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// As in the other list tasks, a caught KonyException sends the call to
					// onFailure and the null result is dropped.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> executeQuery(final String sql, final Object[] bindParams) throws KonyException {
		// Like executeQuery(String), but also hands bindParams to the four-argument native form.
		return executeQuery(SyncObject.class.getSimpleName(), SyncObject.class, sql, bindParams);
	}

	@Override
	public void executeQueryInBackground(final String query, final Object[] bindParams, final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// Both arguments are a String and an Object array, so this resolves to
					// executeQuery(String, Object[]).
					return SyncDataStoreImpl.this.executeQuery(query, bindParams);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Looks up one record by object name and key pointer and builds it as clazz.
	 */
	private native <T extends SyncObject> T getJNI(String objectName, Class<T> clazz, long ptr);

	@Override
	public <T extends SyncObject> T getObject(Class<T> clazz, PrimaryKey primaryKey) throws KonyException {
		// Same cast rule as delete by key: only a PrimaryKeyImpl gets through, and it is checked
		// on whichever thread calls getObject.
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		// Any null returned for a missing record is passed back unchanged; unlike fetchDetails, no
		// Java-side check for a missing record is made here.
		return getJNI(clazz.getSimpleName(), clazz, pkObject.getPtr());
	}

	@Override
	public <T extends SyncObject> void getObjectInBackground(final Class<T> clazz, final PrimaryKey primaryKey, final SyncObjectCallback<T> callback) {
		new AsyncTask<Void, Void, T>() {

			private KonyException error;

			@Override
			protected T doInBackground(final Void... params) {
				try {
					// Resolves to the Class overload, so the simple name, the cast and the native
					// lookup all happen on the worker thread.
					return SyncDataStoreImpl.this.getObject(clazz, primaryKey);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final T result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// Whatever getObject returned goes to onSuccess, even null, since only error
					// chooses onFailure.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public SyncObject getObject(final String name, final PrimaryKey primaryKey) throws KonyException {
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		// Name and row class differ here: name picks the object, while the record is built as
		// SyncObject.
		return getJNI(name, SyncObject.class, pkObject.getPtr());
	}

	@Override
	public void getObjectInBackground(final String name, final PrimaryKey primaryKey, final SyncObjectCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, SyncObject>() {

			private KonyException error;

			@Override
			protected SyncObject doInBackground(final Void... params) {
				try {
					// Resolves to getObject(String, PrimaryKey) because name is a String.
					return SyncDataStoreImpl.this.getObject(name, primaryKey);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final SyncObject result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Returns a new native pointer for the object's full record; fetchDetails treats 0 as meaning
	 * no record was found.
	 */
	private native <T extends SyncObject> long fetchDetailsJNI(long objPtr);

	@Override
	public <T extends SyncObject> void fetchDetails(final T syncObj) throws KonyException {
		// The lookup starts from the object's current pointer, so the object must already carry a
		// pointer that the native side recognizes.
		final long objPtr = fetchDetailsJNI(syncObj.getObjPtr());
		// a zero native pointer means no matching record was found
		if (objPtr == 0) {
			// Failure is signalled with the dedicated no-object message and code rather than with
			// a null return, so callers must catch KonyException.
			throw new KonyException(KonyException.KONYSYNC_EXCEPTION_MSG_NOOBJECTFOUNDEXCEPTION, KonyException.KONYSYNC_EXCEPTION_CODE_NOOBJECTFOUNDEXCEPTION);
		}
		// The pointer is replaced only after a non-zero result. Example: a result of 0 throws
		// before this line, so syncObj keeps its old pointer.
		syncObj.setObjPtr(objPtr);
	}

	@Override
	public <T extends SyncObject> void fetchDetailsInBackground(final T syncObj, final SyncObjectCallback<T> callback) {
		new AsyncTask<Void, Void, T>() {

			private KonyException error;

			@Override
			protected T doInBackground(final Void... params) {
				try {
					// fetchDetails returns nothing, so the task returns syncObj itself to carry
					// the updated object to onPostExecute.
					SyncDataStoreImpl.this.fetchDetails(syncObj);
					// This is the same instance that was passed in, mutated by fetchDetails.
					return syncObj;
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final T result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// On success result is syncObj with its new pointer; on failure the caller's
					// object is unchanged on the Java side.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Takes no arguments; the narrower forms below take an object name plus key, an object name,
	 * or a scope name.
	 */
	private native void ndkRollbackPendingLocalChanges() throws KonyException;

	@Override
	public void rollbackPendingLocalChanges() throws KonyException {
		// Not tied to the Java transaction methods here; whether it interacts with an open
		// transaction is decided natively.
		ndkRollbackPendingLocalChanges();
	}

	@Override
	public void rollbackPendingLocalChangesInBackground(final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Runs the whole-store rollback on the worker thread; nothing reaches the
					// callback until it returns.
					SyncDataStoreImpl.this.rollbackPendingLocalChanges();
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	/**
	 * Declares its parameters final, which has no effect on a native method's binding or callers.
	 */
	private native void ndkRollbackPendingLocalChangesByPK(final String objectName, final long ptr) throws KonyException;

	@Override
	public void rollbackPendingLocalChangesByPK(String objectName, PrimaryKey primaryKey) throws KonyException {
		// Same cast rule as the other key-taking methods.
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		ndkRollbackPendingLocalChangesByPK(objectName, pkObject.getPtr());
	}

	@Override
	public <T extends SyncObject> void rollbackPendingLocalChangesByPK(final Class<T> clazz, final PrimaryKey primaryKey) throws KonyException {
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		// Repeats the cast and native call instead of delegating to the String overload, so any
		// change to one overload has to be made in both.
		ndkRollbackPendingLocalChangesByPK(clazz.getSimpleName(), pkObject.getPtr());
	}

	@Override
	public void rollbackPendingLocalChangesByPKInBackground(final String objectName, final PrimaryKey primaryKey,
			final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the String overload because objectName is a String.
					SyncDataStoreImpl.this.rollbackPendingLocalChangesByPK(objectName, primaryKey);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void rollbackPendingLocalChangesByPKInBackground(final Class<T> clazz, final PrimaryKey primaryKey,
			final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the Class overload, which computes the simple name and casts the
					// key on the worker thread.
					SyncDataStoreImpl.this.rollbackPendingLocalChangesByPK(clazz, primaryKey);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	private native void ndkRollbackPendingLocalChangesForObject(final String objectName) throws KonyException;

	@Override
	public void rollbackPendingLocalChangesForObject(final String objectName) throws KonyException {
		// Rolls back pending changes for every record of the named object, with no key involved.
		ndkRollbackPendingLocalChangesForObject(objectName);
	}

	@Override
	public <T extends SyncObject> void rollbackPendingLocalChangesForObject(final Class<T> clazz) throws KonyException {
		// Like the key-based Class form, this calls the native method directly rather than through
		// the String overload.
		ndkRollbackPendingLocalChangesForObject(clazz.getSimpleName());
	}

	@Override
	public void rollbackPendingLocalChangesForObjectInBackground(final String objectName, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the String overload because objectName is a String.
					SyncDataStoreImpl.this.rollbackPendingLocalChangesForObject(objectName);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void rollbackPendingLocalChangesForObjectInBackground(final Class<T> clazz, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Converts to the simple name and calls the String overload, not the Class
					// overload; both reach the same native call.
					SyncDataStoreImpl.this.rollbackPendingLocalChangesForObject(clazz.getSimpleName());
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	private native void ndkRollbackPendingLocalChangesForScope(final String scopeName) throws KonyException;

	@Override
	public void rollbackPendingLocalChangesForScope(final String scopeName) throws KonyException {
		// The scope name is forwarded unchecked; the Java side keeps no list of valid scopes.
		ndkRollbackPendingLocalChangesForScope(scopeName);
	}

	@Override
	public void rollbackPendingLocalChangesForScopeInBackground(final String scopeName, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Runs the scope-wide rollback off the calling thread and reports only success
					// or the caught KonyException.
					SyncDataStoreImpl.this.rollbackPendingLocalChangesForScope(scopeName);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	/**
	 * Returns a map keyed by String with Integer values built natively; what allInstances changes
	 * is decided there.
	 */
	private native Map<String, Integer> ndkGetPendingAcknowledgement(final boolean allInstances) throws KonyException;

	@Override
	public Map<String, Integer> getPendingAcknowledgements(final boolean allInstances) throws KonyException {
		return ndkGetPendingAcknowledgement(allInstances);
	}

	@Override
	public void getPendingAcknowledgementsInBackground(final boolean allInstances, final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// The map is returned as produced natively and passed straight to onSuccess.
					return SyncDataStoreImpl.this.getPendingAcknowledgements(allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Same shape as ndkGetPendingAcknowledgement plus a scope name.
	 */
	private native Map<String, Integer> ndkGetPendingAcknowledgementForScope(final String scopeName, final boolean allInstances)
			throws KonyException;

	@Override
	public Map<String, Integer> getPendingAcknowledgementsForScope(final String scopeName, final boolean allInstances) throws KonyException {
		// Same as getPendingAcknowledgements, narrowed to one scope.
		return ndkGetPendingAcknowledgementForScope(scopeName, allInstances);
	}

	@Override
	public void getPendingAcknowledgementsForScopeInBackground(final String scopeName, final boolean allInstances,
			final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// Resolves to the scope overload, so scopeName and allInstances reach the
					// native side unchanged.
					return SyncDataStoreImpl.this.getPendingAcknowledgementsForScope(scopeName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * The one native call behind all four synchronous ForObject acknowledgement overloads; they
	 * differ only in the name, the column list and the row class they pass.
	 */
	private native <T extends SyncObject> List<T> ndkGetPendingAcknowledgementForObject(final String objectName, final boolean allInstances,
			final List<String> columns, final Class<?> clazz) throws KonyException;

	@Override
	public List<SyncObject> getPendingAcknowledgementsForObject(final String objectName, final boolean allInstances) throws KonyException {
		// The two-argument form sends a fresh empty column list, so the native side always gets a
		// list, never null; what an empty list selects is decided natively.
		final List<String> columns = new ArrayList<>();
		return ndkGetPendingAcknowledgementForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getPendingAcknowledgementsForObject(final Class<T> clazz, final boolean allInstances) throws KonyException {
		final List<String> columns = new ArrayList<>();
		// Same empty column list as above, with the class's simple name as object name and rows
		// built as clazz.
		return ndkGetPendingAcknowledgementForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getPendingAcknowledgementsForObjectInBackground(final String objectName, final boolean allInstances,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument String overload, which supplies the empty
					// column list.
					return SyncDataStoreImpl.this.getPendingAcknowledgementsForObject(objectName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getPendingAcknowledgementsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument Class overload because clazz is a Class.
					return SyncDataStoreImpl.this.getPendingAcknowledgementsForObject(clazz, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> getPendingAcknowledgementsForObject(final String objectName, final boolean allInstances, final List<String> columns)
			throws KonyException {
		// columns is handed to the native layer as given. Rows map to plain SyncObject.
		return ndkGetPendingAcknowledgementForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getPendingAcknowledgementsForObject(final Class<T> clazz, final boolean allInstances,
			final List<String> columns) throws KonyException {
		// The object name is the class's simple name, and rows map to clazz.
		return ndkGetPendingAcknowledgementForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getPendingAcknowledgementsForObjectInBackground(final String objectName, final boolean allInstances, final List<String> columns,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// columns is captured by reference and read on the worker thread, so it should
					// not be changed until the callback runs.
					return SyncDataStoreImpl.this.getPendingAcknowledgementsForObject(objectName, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getPendingAcknowledgementsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final List<String> columns, final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the three-argument Class overload, which passes columns and
					// clazz through unchanged.
					return SyncDataStoreImpl.this.getPendingAcknowledgementsForObject(clazz, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Same pattern as ndkGetPendingAcknowledgement, returning a map built natively for uploads.
	 */
	private native Map<String, Integer> ndkGetPendingUpload(final boolean allInstances) throws KonyException;

	@Override
	public Map<String, Integer> getPendingUploads(final boolean allInstances) throws KonyException {
		// The map comes straight from the native layer, and allInstances is forwarded unchanged.
		return ndkGetPendingUpload(allInstances);
	}

	@Override
	public void getPendingUploadsInBackground(final boolean allInstances, final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// The map goes to onSuccess exactly as getPendingUploads returned it.
					return SyncDataStoreImpl.this.getPendingUploads(allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Adds a scope name to the pending-upload query.
	 */
	private native Map<String, Integer> ndkGetPendingUploadForScope(final String scopeName, final boolean allInstances) throws KonyException;

	@Override
	public Map<String, Integer> getPendingUploadsForScope(final String scopeName, final boolean allInstances) throws KonyException {
		// Same as getPendingUploads, narrowed to one scope.
		return ndkGetPendingUploadForScope(scopeName, allInstances);
	}

	@Override
	public void getPendingUploadsForScopeInBackground(final String scopeName, final boolean allInstances,
			final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// Both arguments are forwarded unchanged to the scope overload.
					return SyncDataStoreImpl.this.getPendingUploadsForScope(scopeName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * The one native call behind all four synchronous ForObject pending-upload overloads.
	 */
	private native <T extends SyncObject> List<T> ndkGetPendingUploadForObject(final String objectName, final boolean allInstances,
			final List<String> columns, final Class<?> clazz) throws KonyException;

	@Override
	public List<SyncObject> getPendingUploadsForObject(final String objectName, final boolean allInstances) throws KonyException {
		// A fresh empty column list stands for the two-argument form, as with the acknowledgement
		// methods.
		final List<String> columns = new ArrayList<>();
		return ndkGetPendingUploadForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getPendingUploadsForObject(final Class<T> clazz, final boolean allInstances) throws KonyException {
		final List<String> columns = new ArrayList<>();
		// Uses the simple name of clazz and builds rows as clazz.
		return ndkGetPendingUploadForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getPendingUploadsForObjectInBackground(final String objectName, final boolean allInstances,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument String overload.
					return SyncDataStoreImpl.this.getPendingUploadsForObject(objectName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getPendingUploadsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument Class overload.
					return SyncDataStoreImpl.this.getPendingUploadsForObject(clazz, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> getPendingUploadsForObject(final String objectName, final boolean allInstances, final List<String> columns)
			throws KonyException {
		// columns is handed over as given. Rows map to plain SyncObject.
		return ndkGetPendingUploadForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getPendingUploadsForObject(final Class<T> clazz, final boolean allInstances, final List<String> columns)
			throws KonyException {
		// The object name is the class's simple name, and rows map to clazz.
		return ndkGetPendingUploadForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getPendingUploadsForObjectInBackground(final String objectName, final boolean allInstances, final List<String> columns,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// columns is read on the worker thread, not copied when the task is created.
					return SyncDataStoreImpl.this.getPendingUploadsForObject(objectName, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getPendingUploadsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final List<String> columns, final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the three-argument Class overload.
					return SyncDataStoreImpl.this.getPendingUploadsForObject(clazz, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Same shape as the pending-upload map call, for deferred uploads.
	 */
	private native Map<String, Integer> ndkGetDeferredUpload(final boolean allInstances) throws KonyException;

	@Override
	public Map<String, Integer> getDeferredUploads(final boolean allInstances) throws KonyException {
		// The map comes straight from the native layer, and allInstances is forwarded unchanged.
		return ndkGetDeferredUpload(allInstances);
	}

	@Override
	public void getDeferredUploadsInBackground(final boolean allInstances, final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// Returned map passes through to onSuccess unchanged.
					return SyncDataStoreImpl.this.getDeferredUploads(allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Adds a scope name to the deferred-upload query.
	 */
	private native Map<String, Integer> ndkGetDeferredUploadForScope(final String scopeName, final boolean allInstances) throws KonyException;

	@Override
	public Map<String, Integer> getDeferredUploadsForScope(final String scopeName, final boolean allInstances) throws KonyException {
		// Same as getDeferredUploads, narrowed to one scope.
		return ndkGetDeferredUploadForScope(scopeName, allInstances);
	}

	@Override
	public void getDeferredUploadsForScopeInBackground(final String scopeName, final boolean allInstances,
			final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// Forwards scopeName and allInstances unchanged.
					return SyncDataStoreImpl.this.getDeferredUploadsForScope(scopeName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * The one native call behind all four synchronous ForObject deferred-upload overloads.
	 */
	private native <T extends SyncObject> List<T> ndkGetDeferredUploadForObject(final String objectName, final boolean allInstances,
			final List<String> columns, final Class<?> clazz) throws KonyException;

	@Override
	public List<SyncObject> getDeferredUploadsForObject(final String objectName, final boolean allInstances) throws KonyException {
		// Empty column list for the two-argument form, never null.
		final List<String> columns = new ArrayList<>();
		return ndkGetDeferredUploadForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getDeferredUploadsForObject(final Class<T> clazz, final boolean allInstances) throws KonyException {
		final List<String> columns = new ArrayList<>();
		// Simple name of clazz as object name, with rows built as clazz.
		return ndkGetDeferredUploadForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getDeferredUploadsForObjectInBackground(final String objectName, final boolean allInstances,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument String overload.
					return SyncDataStoreImpl.this.getDeferredUploadsForObject(objectName, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getDeferredUploadsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the two-argument Class overload.
					return SyncDataStoreImpl.this.getDeferredUploadsForObject(clazz, allInstances);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public List<SyncObject> getDeferredUploadsForObject(final String objectName, final boolean allInstances, final List<String> columns)
			throws KonyException {
		// columns is handed over as given. Rows map to plain SyncObject.
		return ndkGetDeferredUploadForObject(objectName, allInstances, columns, SyncObject.class);
	}

	@Override
	public <T extends SyncObject> List<T> getDeferredUploadsForObject(final Class<T> clazz, final boolean allInstances, final List<String> columns)
			throws KonyException {
		// The object name is the class's simple name, and rows map to clazz.
		return ndkGetDeferredUploadForObject(clazz.getSimpleName(), allInstances, columns, clazz);
	}

	@Override
	public void getDeferredUploadsForObjectInBackground(final String objectName, final boolean allInstances, final List<String> columns,
			final SyncObjectListCallback<SyncObject> callback) {
		new AsyncTask<Void, Void, List<SyncObject>>() {

			private KonyException error;

			@Override
			protected List<SyncObject> doInBackground(final Void... params) {
				try {
					// Resolves to the three-argument String overload; columns is read here on the
					// worker thread.
					return SyncDataStoreImpl.this.getDeferredUploadsForObject(objectName, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<SyncObject> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> void getDeferredUploadsForObjectInBackground(final Class<T> clazz, final boolean allInstances,
			final List<String> columns, final SyncObjectListCallback<T> callback) {
		new AsyncTask<Void, Void, List<T>>() {

			private KonyException error;

			@Override
			protected List<T> doInBackground(final Void... params) {
				try {
					// Resolves to the three-argument Class overload.
					return SyncDataStoreImpl.this.getDeferredUploadsForObject(clazz, allInstances, columns);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final List<T> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Like ndkSave and ndkDelete, this addresses the record only through the object's native
	 * pointer.
	 */
	private native void ndkRemoveDeviceInstance(long objPtr) throws KonyException;

	@Override
	public <T extends SyncObject> void removeDeviceInstance(T dataObject) throws KonyException {
		// A null dataObject throws NullPointerException at getObjPtr, before the native call.
		ndkRemoveDeviceInstance(dataObject.getObjPtr());
	}

	@Override
	public <T extends SyncObject> void removeDeviceInstanceInBackground(final T dataObject, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the generic pointer-based overload because dataObject is typed
					// T.
					SyncDataStoreImpl.this.removeDeviceInstance(dataObject);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	/**
	 * Name-and-key form of the device-instance removal.
	 */
	private native void ndkRemoveDeviceInstanceByPK(String objName, long ptr) throws KonyException;

	@Override
	public <T extends SyncObject> void removeDeviceInstance(Class<T> clazz, PrimaryKey primaryKey) throws KonyException {
		// Delegates to the String overload, which performs the PrimaryKeyImpl cast.
		removeDeviceInstance(clazz.getSimpleName(), primaryKey);
	}

	@Override
	public <T extends SyncObject> void removeDeviceInstanceInBackground(final Class<T> clazz, final PrimaryKey primaryKey,
			final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Calls the Class overload, so the simple name, the cast and the native call
					// all run on the worker thread.
					SyncDataStoreImpl.this.removeDeviceInstance(clazz, primaryKey);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	@Override
	public void removeDeviceInstance(String objName, PrimaryKey primaryKey) throws KonyException {
		// Same cast rule as the other key-taking methods; a foreign PrimaryKey fails here with
		// ClassCastException.
		final PrimaryKeyImpl pkObject = (PrimaryKeyImpl) primaryKey;
		ndkRemoveDeviceInstanceByPK(objName, pkObject.getPtr());
	}

	@Override
	public void removeDeviceInstanceInBackground(final String objName, final PrimaryKey primaryKey, final SyncCallback callback) {
		new AsyncTask<Void, Void, Void>() {

			private KonyException error;

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// Resolves to the String overload because objName is a String.
					SyncDataStoreImpl.this.removeDeviceInstance(objName, primaryKey);
				} catch (KonyException e) {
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
			}
		}.execute();
	}

	/**
	 * Returns a map keyed by String with Integer counts, built natively.
	 */
	private native Map<String, Integer> ndkGetRowCount() throws KonyException;

	@Override
	public Map<String, Integer> getRowCount() throws KonyException {
		// The per-name counts come straight from the native layer.
		return ndkGetRowCount();
	}

	@Override
	public void getRowCountInBackground(final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// The map is passed to onSuccess as returned.
					return SyncDataStoreImpl.this.getRowCount();
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	private native Map<String, Integer> ndkGetRowCountForScope(String scopeName) throws KonyException;

	/**
	 * The scope name is forwarded unchecked.
	 */
	@Override
	public Map<String, Integer> getRowCountForScope(String scopeName) throws KonyException {
		// Same as getRowCount, narrowed to one scope.
		return ndkGetRowCountForScope(scopeName);
	}

	@Override
	public void getRowCountForScopeInBackground(final String scopeName, final SyncObjectCallback<Map<String, Integer>> callback) {
		new AsyncTask<Void, Void, Map<String, Integer>>() {

			private KonyException error;

			@Override
			protected Map<String, Integer> doInBackground(final Void... params) {
				try {
					// Forwards scopeName to the scope overload on the worker thread.
					return SyncDataStoreImpl.this.getRowCountForScope(scopeName);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Map<String, Integer> result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * Returns a boxed Integer, so a null return from the native side would reach the caller as
	 * null rather than as 0.
	 */
	private native Integer ndkGetRowCountForObject(String objectName) throws KonyException;

	@Override
	public Integer getRowCountForObject(String objectName) throws KonyException {
		// The boxed Integer from the native layer is returned as is.
		return ndkGetRowCountForObject(objectName);
	}

	@Override
	public void getRowCountForObjectInBackground(final String objectName, final SyncObjectCallback<Integer> callback) {
		new AsyncTask<Void, Void, Integer>() {

			private KonyException error;

			@Override
			protected Integer doInBackground(final Void... params) {
				try {
					// Resolves to the String overload because objectName is a String.
					return SyncDataStoreImpl.this.getRowCountForObject(objectName);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (this.error == null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	@Override
	public <T extends SyncObject> Integer getRowCountForObject(Class<T> clazz) throws KonyException {
		// Delegates with the simple name, e.g. "Customer" for Customer.class.
		return getRowCountForObject(clazz.getSimpleName());
	}

	@Override
	public <T extends SyncObject> void getRowCountForObjectInBackground(final Class<T> clazz, final SyncObjectCallback<Integer> callback) {
		new AsyncTask<Void, Void, Integer>() {

			private KonyException error;

			@Override
			protected Integer doInBackground(final Void... params) {
				try {
					// Resolves to the Class overload, which delegates to the String one.
					return SyncDataStoreImpl.this.getRowCountForObject(clazz);
				} catch (KonyException e) {
					this.error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (this.error == null) {
					// The null placeholder from the catch path never reaches onSuccess, since
					// error is set whenever that path is taken.
					callback.onSuccess(result);
				} else {
					callback.onFailure(this.error);
				}
			}
		}.execute();
	}

	/**
	 * The flag lives only on the native side; no Java field records it.
	 */
	private native void setIntermediateUpdatesJNI(final boolean value) throws KonyException;

	@Override
	public void setIntermediateUpdates(final boolean value) throws KonyException {
		// No background variant exists, so this always runs on the calling thread.
		setIntermediateUpdatesJNI(value);
	}

	@Override
	public PrimaryKey createPrimaryKeyInstance() {
		// Returns a new PrimaryKeyImpl on each call; it is the type every key-taking method here
		// casts to, so keys made this way pass those casts.
		return new PrimaryKeyImpl();
	}

}
