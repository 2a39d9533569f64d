/*
 * Tests the JavaScript bridge that KonyCordovaHelper.init registers on a WebView under the name
 * Android, calling its methods directly as a page would. The helper sql parses each executeSQL
 * reply; the fields read here are error, rowsAffected, insertId, rows.length and rowsActual. The
 * first test makes a full round trip with a transaction, queued callback scripts, a digest and the
 * app version. The second checks how parameter types are bound, what an empty result looks like,
 * how a constraint error is reported and that a database path is refused.
 */
package com.wellato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KonyCordovaHelperTest {

	private WebView webView;
	private KonySynchronousDatabaseHelper page;

	@Before
	public void registerTheBridge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new WebView(activity);
		activity.setContentView(webView);
		KonyCordovaHelper.init(webView, activity.getApplicationContext());
		// The bridge object comes from the WebView's shadow, which records the objects added with
		// addJavascriptInterface.
		page = (KonySynchronousDatabaseHelper) shadowOf(webView).getJavascriptInterface("Android");
	}

	/**
	 * Parameters are passed as JSON array text, and the string "null" means there are none.
	 */
	private JSONObject sql(String db, String statement, String params) throws Exception {
		return new JSONObject(page.executeSQL(db, statement, params));
	}

	@Test
	public void aPageStoresAndReadsRowsThroughTheBridge() throws Exception {
		assertEquals("shop", page.openOrCreateDatabase("shop"));
		// The table gets the column named here; the later select of id shows that it also gets an
		// id column.
		page.CreateTable("shop", "items", "name");
		// Both inserts run in one transaction, which is committed and ended before the statements
		// that read the rows.
		page.beginTransaction("shop");
		assertEquals(1, sql("shop", "INSERT INTO items (name) VALUES (?)", "[\"apple\"]").getInt("rowsAffected"));
		sql("shop", "INSERT INTO items (name) VALUES (?)", "[\"pear\"]");
		page.commitTransaction("shop");
		page.endTransaction("shop");

		// Opening the same name again keeps the committed rows, since the update and delete below
		// find them.
		page.openOrCreateDatabase("shop");
		// Only pear matches, so exactly one row changes; deleting apple then leaves plum as the
		// only row.
		assertEquals(1, sql("shop", "UPDATE items SET name = ? WHERE name = ?", "[\"plum\",\"pear\"]").getInt("rowsAffected"));
		assertEquals(1, sql("shop", "DELETE FROM items WHERE name = ?", "[\"apple\"]").getInt("rowsAffected"));
		JSONObject select = sql("shop", "SELECT id, name FROM items", "null");
		assertEquals(1, select.getJSONObject("rows").getInt("length"));
		assertEquals("plum", select.getJSONArray("rowsActual").getJSONObject(0).getString("name"));

		// The three names are JavaScript functions; their calls are queued as script text and need
		// the main looper to run before they appear.
		page.startTransaction("shop", "onTransaction", "onError", "onSuccess");
		// Runs the posted main-thread work, so the transaction finishes and both scripts are
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		// The queue comes back as one JSON array in call order, and reading it empties the queue,
		// so the next read gives null.
		JSONArray scripts = new JSONArray(page.getLatestScriptToExecute());
		assertEquals("onTransaction('shop')", scripts.getString(0));
		assertEquals("onSuccess('shop','success')", scripts.getString(1));
		assertNull(page.getLatestScriptToExecute());
		// digest takes the algorithm name and returns the hash as lowercase hex text.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", KonySynchronousDatabaseHelper.digest("abc", "SHA-256"));
		// The version name is set on Robolectric's package info so that getApplicationVersion has
		// a value to read.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.1";
		assertEquals("2.1", page.getApplicationVersion());
	}

	@Test
	public void statementKindsParameterTypesAndFailures() throws Exception {
		page.openOrCreateDatabase("kinds");
		// A statement that returns no rows still answers with error as the string "false", not a
		// boolean.
		assertEquals("false", sql("kinds", "CREATE TABLE t (k INTEGER PRIMARY KEY, r REAL, n TEXT, s TEXT)", "null").getString("error"));
		// With an INTEGER PRIMARY KEY the insert id is the key that was given, here 4.
		assertEquals(4, sql("kinds", "INSERT INTO t VALUES (?, ?, ?, ?)", "[4, 2.5, null, \"four\"]").getLong("insertId"));
		JSONObject row = sql("kinds", "SELECT * FROM t WHERE k = ?", "[4]").getJSONArray("rowsActual").getJSONObject(0);
		assertEquals(2.5, row.getDouble("r"), 0);
		// A JSON null parameter binds SQL NULL, which comes back as a JSON null.
		assertTrue(row.isNull("n"));
		assertEquals("four", row.getString("s"));
		// This key is beyond the 32-bit range, so reading it back with getLong shows that it was
		// bound as a long; 0.1 checks with zero tolerance that doubles keep full precision.
		sql("kinds", "INSERT INTO t VALUES (?, ?, ?, ?)", "[1700000000000, 0.1, null, \"ms\"]");
		JSONObject wide = sql("kinds", "SELECT * FROM t WHERE s = ?", "[\"ms\"]").getJSONArray("rowsActual").getJSONObject(0);
		assertEquals(1700000000000L, wide.getLong("k"));
		assertEquals(0.1, wide.getDouble("r"), 0);
		// A query that matches nothing still returns a rows object, with length 0.
		JSONObject empty = sql("kinds", "SELECT * FROM t WHERE k = ?", "[5]");
		assertEquals(0, empty.getJSONObject("rows").getInt("length"));
		// Reusing key 4 breaks the primary key, and the failure comes back as error "true" instead
		// of an exception.
		assertEquals("true", sql("kinds", "INSERT INTO t (k) VALUES (?)", "[4]").getString("error"));
		assertEquals("false", sql("kinds", "PRAGMA user_version = 3", "null").getString("error"));
		try {
			// A name that contains a path is refused with an IllegalArgumentException whose
			// message repeats the name.
			page.openOrCreateDatabase("/tmp/outside");
			fail("a database outside the databases folder");
		} catch (IllegalArgumentException e) {
			assertEquals("Invalid database name: /tmp/outside", e.getMessage());
		}
	}
}
