/*
 * Checks that initSync, given a null schema, still builds a working database from the app's
 * generated schema, since a Customer row can then be saved and counted. The database file is
 * deleted before and after, so no test sees a leftover store.
 */
package com.wellato.sdk.services.sync;

import static org.junit.Assert.assertEquals;

import com.wellato.sdk.Outcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneratedMetadataTest {

	@Test
	public void initSyncTakesTheAppsGeneratedSchemaWhenNoneWasSet() throws Exception {
		SyncDataStoreTest.database().delete();
		Sync sync = SyncFactory.getSyncInstance(RuntimeEnvironment.getApplication());
		sync.setSchema(null);
		Outcome<Object> init = new Outcome<Object>();
		sync.initSyncInBackground(init);
		init.value();
		SyncFactory.getSyncDataStoreInstance().save(SyncDataStoreTest.customer("Ann", "Oslo"));
		assertEquals(Integer.valueOf(1), SyncFactory.getSyncDataStoreInstance().getRowCountForObject("Customer"));
		SyncDataStoreTest.database().delete();
	}
}
