/*
 * Exercises the sync data store on a fresh local SQLite database built from the sample schema. It
 * covers saving, querying, fetching and deleting rows, pending-upload tracking and rollbacks,
 * transactions, metadata read back from the database, and SyncObject's typed values and parcel
 * form. initSync deletes the database file, sets the sample DDL as schema and runs initSync before
 * taking the store from SyncFactory, so every test sees the same empty tables; dropDatabase
 * deletes the file afterwards. The helpers build Customer and Orders objects and primary keys, and
 * code() turns an expected KonyException into its error code so that refusals can be compared by
 * code.
 */
package com.wellato.sdk.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.wellato.sdk.Outcome;
import com.wellato.sdk.common.KonyException;
import com.wellato.sdk.services.sync.model.PrimaryKey;
import com.wellato.sdk.services.sync.model.SyncObject;
import com.wellato.sdk.services.sync.model.metadata.SyncConfigMetaData;
import com.wellato.sdk.services.sync.model.metadata.SyncFieldMetaData;
import com.wellato.sdk.services.sync.model.metadata.SyncObjectMetaData;
import com.wellato.stubs.SampleSchema;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncDataStoreTest {

	/** A class as an app's generated code would have it. */
	public static class Customer extends SyncObject {
		/**
		 * Passing "Customer" ties instances to the Customer table, so queries and getAll on
		 * Customer.class return this class.
		 */
		public Customer() {
			super("Customer");
		}
	}

	private Sync sync;
	private SyncDataStore store;

	/** The database that initSync opens; each test starts with a new one. */
	static File database() {
		// The path is built by hand under /data/data from the package name and must match where
		// initSync creates SyncDB.
		return new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases", "SyncDB");
	}

	@Before
	public void initSync() throws Exception {
		// Deleting first keeps a file left by a failed test from carrying rows into this one.
		database().delete();
		sync = SyncFactory.getSyncInstance(RuntimeEnvironment.getApplication());
		sync.setSchema(SampleSchema.DDLS);
		sync.initSync();
		store = SyncFactory.getSyncDataStoreInstance();
		// With intermediate updates off, saving a row again before upload adds no pending upload.
		// transactionsRowCountsAndStoreSettings turns them on, and there one row saved twice
		// counts twice.
		store.setIntermediateUpdates(false);
	}

	@After
	public void dropDatabase() {
		database().delete();
	}

	static SyncObject customer(String name, String city) {
		SyncObject customer = new SyncObject("Customer");
		customer.setString("name", name);
		customer.setString("city", city);
		return customer;
	}

	static SyncObject order(String id, int customerId, double amount) {
		SyncObject order = new SyncObject("Orders");
		order.setString("orderId", id);
		order.setInt("customerId", customerId);
		order.setDouble("amount", amount);
		return order;
	}

	/**
	 * Builds a one-column primary key from the store, used for lookups, deletes and rollbacks.
	 */
	private PrimaryKey key(String name, Object value) throws KonyException {
		PrimaryKey key = store.createPrimaryKeyInstance();
		key.setAttribute(name, value);
		return key;
	}

	private interface Call {
		Object run() throws KonyException;
	}

	/** The error code of the KonyException that the call throws. */
	private static String code(Call call) {
		try {
			call.run();
		} catch (KonyException e) {
			return e.getErrorCode();
		}
		throw new AssertionError("no KonyException");
	}

	@Test
	public void saveQueryUpdateFetchAndDelete() throws Exception {
		SyncObject ann = customer("Ann", "Oslo");
		ann.setBoolean("vip", true);
		store.save(ann);
		// The generated local id is written back into the saved object.
		assertEquals(Integer.valueOf(-1), ann.getInt("id"));
		store.save(customer("Bob", "Bergen"));
		Customer cid = new Customer();
		cid.setString("name", "Cid");
		cid.setString("city", "Oslo");
		Outcome<Customer> saved = new Outcome<Customer>();
		store.saveInBackground(cid, saved);
		// The background save hands its callback the same instance, not a new one.
		assertSame(cid, saved.value());
		// The orders point at the first two customers through their generated ids, -1 and -2.
		store.bulkSave(Arrays.asList(order("o-1", -1, 99.5), order("o-2", -2, 10.0)));

		// A query created for Customer.class returns Customer instances, and the boolean vip
		// column reads back as a Boolean.
		List<Customer> inOslo = store.executeQuery(store.createQuery(Customer.class).addWhereClause("city = 'Oslo'").addOrderByColumn("name"));
		assertEquals(2, inOslo.size());
		assertEquals("Ann", inOslo.get(0).getString("name"));
		assertEquals(Boolean.TRUE, inOslo.get(0).getBoolean("vip"));
		assertEquals("Cid", inOslo.get(1).getString("name"));
		// Placeholders are bound from the Object array in order; only o-1 has an amount above 50.
		List<SyncObject> big = store.executeQuery("SELECT * FROM Orders WHERE amount > ?", new Object[] { 50.0 });
		assertEquals("o-1", big.get(0).getString("orderId"));
		assertEquals(1, big.size());
		List<Customer> bob = store.executeQuery(store.createQuery(Customer.class).addWhereClause("name = ?"), new Object[] { "Bob" });
		assertEquals("Bergen", bob.get(0).getString("city"));
		// Selecting a single column still yields one row per customer, three in all.
		assertEquals(3, store.executeQuery("SELECT name FROM Customer").size());

		assertEquals(Double.valueOf(10.0), store.getObject("Orders", key("orderId", "o-2")).getDouble("amount"));
		ann.setString("city", "Tromsø");
		// Saving again updates the row with id -1 instead of inserting a new one, as the final
		// count of one customer confirms.
		store.save(ann);
		Customer probe = new Customer();
		probe.setInt("id", -1);
		// fetchDetails fills an object that holds only its key with the stored values.
		store.fetchDetails(probe);
		assertEquals("Tromsø", probe.getString("city"));
		assertEquals("Ann", store.getObject(Customer.class, key("id", -1)).getString("name"));

		// Deletes by table name and key, by class and key, and by object, which leaves only o-1
		// and the customer with id -1.
		store.delete("Orders", key("orderId", "o-2"));
		store.delete(Customer.class, key("id", -2));
		store.delete(cid);
		assertEquals(Integer.valueOf(1), store.getRowCountForObject("Orders"));
		assertEquals(1, store.getAll(Customer.class).size());
		Outcome<SyncObject> all = new Outcome<SyncObject>();
		store.getAllInBackground("Orders", all);
		assertEquals("o-1", all.<List<SyncObject>>value().get(0).getString("orderId"));
	}

	@Test
	public void unknownKeysTablesAndStatementsAreRefused() throws Exception {
		store.save(order("o-1", 1, 5.0));
		// KNY2007E marks a missing row or object: deleting an absent key, fetching it, or saving
		// to a table the schema lacks.
		assertEquals("KNY2007E", code(() -> { store.delete("Orders", key("orderId", "o-9")); return null; }));
		SyncObject missing = new SyncObject("Orders");
		missing.setString("orderId", "o-9");
		assertEquals("KNY2007E", code(() -> { store.fetchDetails(missing); return null; }));
		assertEquals("KNY2007E", code(() -> { store.save(new SyncObject("Invoice")); return null; }));
		// Raw SQL on an unknown table fails with a different code, KNY2000E.
		assertEquals("KNY2000E", code(() -> store.executeQuery("SELECT * FROM Invoice")));
		// Unlike delete, getObject returns null for an absent key instead of throwing.
		assertNull(store.getObject("Orders", key("orderId", "o-9")));
		Outcome<Object> deleted = new Outcome<Object>();
		// The background form delivers the same error through the outcome.
		store.deleteInBackground("Orders", key("orderId", "o-9"), deleted);
		assertEquals("KNY2007E", deleted.error().getErrorCode());
	}

	@Test
	public void pendingUploadsAndRollbacks() throws Exception {
		SyncObject ann = customer("Ann", "Oslo");
		store.save(ann);
		ann.setString("city", "Bergen");
		store.save(ann);
		SyncObject bob = customer("Bob", "Bodø");
		store.save(bob);
		store.save(order("o-1", -1, 5.0));
		SyncObject gone = customer("Gus", "Gol");
		store.save(gone);
		// Deleting a row that was never uploaded drops it from pending uploads entirely, so only
		// two customers remain pending.
		store.delete(gone);

		// The customer saved twice counts once, so Customer shows 2; the scope map lists only
		// Customer.
		assertEquals(Collections.singletonMap("Customer", 2), store.getPendingUploadsForScope("CustomerScope", false));
		Map<String, Integer> all = store.getPendingUploads(true);
		assertEquals(Integer.valueOf(1), all.get("Orders"));
		assertEquals(2, all.size());
		// Keys are passed as strings, and the pending record for -1 holds the values from its last
		// save.
		List<SyncObject> annsChange = store.getPendingUploadsForObject("Customer", false, Arrays.asList("-1"));
		assertEquals("Bergen", annsChange.get(0).getString("city"));
		assertEquals(2, store.getPendingUploadsForObject(Customer.class, false).size());
		// Nothing has been uploaded, so nothing awaits acknowledgement and nothing is deferred.
		assertTrue(store.getPendingAcknowledgements(true).isEmpty());
		assertTrue(store.getDeferredUploads(false).isEmpty());

		// Rolling back one unsent key removes that row, leaving one customer.
		store.rollbackPendingLocalChangesByPK("Customer", key("id", -1));
		assertEquals(Integer.valueOf(1), store.getRowCountForObject("Customer"));
		// Rolling back OrderScope discards the pending order.
		store.rollbackPendingLocalChangesForScope("OrderScope");
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Orders"));
		// removeDeviceInstance drops the last customer row along with its pending upload, leaving
		// no customers and no pending changes.
		store.removeDeviceInstance(bob);
		assertTrue(store.getPendingUploads(false).isEmpty());
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Customer"));

		store.save(customer("Dag", "Dal"));
		// The full rollback undoes every pending local change across all scopes.
		store.rollbackPendingLocalChanges();
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Customer"));
	}

	@Test
	public void transactionsRowCountsAndStoreSettings() throws Exception {
		// A save inside a rolled-back transaction leaves no row behind.
		store.beginTransaction();
		store.save(customer("Ann", "Oslo"));
		assertTrue(store.isTransactionActive());
		store.rollbackTransaction();
		assertEquals(Integer.valueOf(0), store.getRowCountForObject("Customer"));
		store.beginTransaction();
		store.save(customer("Bob", "Oslo"));
		store.save(order("o-1", 1, 5.0));
		store.commitTransaction();
		Map<String, Integer> counts = store.getRowCount();
		assertEquals(Integer.valueOf(1), counts.get("Customer"));
		assertEquals(Integer.valueOf(1), counts.get("Orders"));
		// The scope count includes only the objects in OrderScope.
		assertEquals(Collections.singletonMap("Orders", 1), store.getRowCountForScope("OrderScope"));

		store.setBusyTimeout(2.5);
		assertEquals(Long.valueOf(2500), store.executeQuery("PRAGMA busy_timeout").get(0).getLong("timeout"));
		// With intermediate updates on, the insert and the update of the new customer count
		// separately: 1 for the committed customer plus 2 gives 3.
		store.setIntermediateUpdates(true);
		SyncObject cat = customer("Cat", "Oslo");
		store.save(cat);
		cat.setString("city", "Molde");
		store.save(cat);
		assertEquals(3, (int) store.getPendingUploads(false).get("Customer"));
	}

	@Test
	public void metadataFromTheDatabaseImage() throws Exception {
		// Loads the metadata stored in SyncConfigTable into the static map that the lookups below
		// read.
		SyncConfigMetaData.generateMetaData();
		SyncObjectMetaData customers = SyncConfigMetaData.getSyncAttributesMap().get("Customer");
		SyncFieldMetaData id = customers.getPrimaryKeys().get(0);
		assertEquals("id", id.getName());
		assertTrue(id.isAutogenerated());
		assertEquals(4, customers.getFields().size());

		JSONObject values = new JSONObject().put("name", "Eva").put("city", "Rome").put("vip", true);
		SyncObject eva = SyncObjectMetaData.createSyncObjectFromValuesTable(new SyncObject("Customer"), "Customer", values, true);
		store.save(eva);
		JSONObject stored = SyncObjectMetaData.createJSONObjectFromSyncObject(store.getAll("Customer").get(0), "Customer");
		assertEquals("Rome", stored.getString("city"));
		assertEquals(true, stored.getBoolean("vip"));
		assertEquals(-1, stored.getInt("id"));

		try {
			SyncObjectMetaData.createJSONObjectFromSyncObject(null, "Customer");
			fail("no object");
		} catch (KonyException e) {
			assertEquals("KNY2007E", e.getErrorCode());
			assertEquals("No such object exists", e.getMessage());
		}
		try {
			// A values table that lacks city and vip is refused with KNY2008E.
			SyncObjectMetaData.createSyncObjectFromValuesTable(new SyncObject("Customer"), "Customer", new JSONObject().put("name", "Ida"), true);
			fail("a missing column");
		} catch (KonyException e) {
			assertEquals("KNY2008E", e.getErrorCode());
		}
		// Rebuilds the schema with every IsNullable entry stripped from the stored metadata,
		// keeping the other statements. The database is then recreated, so generateMetaData reads
		// that altered metadata and refuses it.
		sync.setSchema(new String[] { SampleSchema.DDLS[0],
				"INSERT INTO SyncConfigTable (metadata) VALUES ('" + SampleSchema.METADATA_V1.replace(",\"IsNullable\":false", "") + "')",
				SampleSchema.DDLS[2], SampleSchema.DDLS[3] });
		database().delete();
		sync.initSync();
		try {
			SyncConfigMetaData.generateMetaData();
			fail("metadata without IsNullable");
		} catch (KonyException e) {
			assertEquals("KNY2008E", e.getErrorCode());
		}
	}

	@Test
	public void theChannelFollowsTheSmallestWidth() {
		// Channel follows the smallest width: 411dp wide is mobile, and turning to landscape keeps
		// the smallest width at 411dp, while 800dp gives tablet.
		RuntimeEnvironment.setQualifiers("w411dp-h891dp-port-xxhdpi");
		assertEquals("mobile", DeviceInfo.getChannel());
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals("mobile", DeviceInfo.getChannel());
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port-mdpi");
		assertEquals("tablet", DeviceInfo.getChannel());
	}

	@Test
	public void syncObjectValuesAndParcel() throws Exception {
		SyncObject row = new SyncObject("Anything");
		assertTrue(!row.isDirty());
		row.setInt("i", 7);
		row.setByte("b", (byte) 3);
		row.setLong("l", 1L << 40);
		row.setShort("s", (short) 9);
		row.setCharacter("c", 'x');
		row.setDouble("d", 2.5);
		row.setFloat("f", 1.5f);
		row.setBoolean("z", true);
		// Setting any value marks the object dirty.
		assertTrue(row.isDirty());
		row.setString("t", "text");
		assertEquals(Integer.valueOf(7), row.getInt("i"));
		assertEquals(Byte.valueOf((byte) 3), row.getByte("b"));
		assertEquals(Long.valueOf(1L << 40), row.getLong("l"));
		assertEquals(Short.valueOf((short) 9), row.getShort("s"));
		assertEquals(Character.valueOf('x'), row.getChar("c"));
		assertEquals(Double.valueOf(2.5), row.getDouble("d"));
		assertEquals(Float.valueOf(1.5f), row.getFloat("f"));
		assertEquals(Boolean.TRUE, row.getBoolean("z"));
		// Getters convert between types, so an int reads back as a String or a Long.
		assertEquals("7", row.getString("i"));
		assertEquals(Long.valueOf(7), row.getLong("i"));
		// A key that was never set reads as null.
		assertNull(row.getString("unset"));

		Parcel parcel = Parcel.obtain();
		row.writeToParcel(parcel, 0);
		// The position must return to 0 before reading back what was just written.
		parcel.setDataPosition(0);
		SyncObject copy = SyncObject.CREATOR.createFromParcel(parcel);
		assertEquals("text", copy.getString("t"));
		assertEquals(Character.valueOf('x'), copy.getCharacter("c"));
		parcel.recycle();
		// collecting the copy leaves the row to the original
		Method finalize = SyncObject.class.getDeclaredMethod("finalize");
		finalize.setAccessible(true);
		finalize.invoke(copy);
		assertEquals("text", row.getString("t"));
		// describeContents returns 0 for each of 16 new objects.
		for (int i = 0; i < 16; i++) {
			assertEquals(0, new SyncObject("Anything").describeContents());
		}
	}
}
