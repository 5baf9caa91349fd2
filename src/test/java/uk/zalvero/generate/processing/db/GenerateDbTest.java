/*
 * Tests the script database through create, fetch, update and delete, JSON export and import via a
 * file in external storage, and the failure paths of import. Each test opens a new GenerateDb on
 * the test application first.
 */
package uk.zalvero.generate.processing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GenerateDbTest {

	private GenerateDb db;

	@Before
	public void openDb() {
		db = new GenerateDb(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void createFetchUpdateDelete() throws Exception {
		long a = db.createScript("A", "a();", 10L);
		long b = db.createScript("B", "b();", 20L);

		Cursor c = db.fetchScript(b);
		assertEquals("B", c.getString(c.getColumnIndexOrThrow(GenerateDb.KEY_NAME)));
		c.close();
		// Rows come back in insertion order, whether read as a cursor, as Script objects, or as a
		// JSON array keyed by column name.
		assertEquals(2, db.fetchAllScripts().getCount());
		assertEquals("a();", db.fetchScriptObject(a).src);
		assertEquals("B", db.fetchAllScriptObjects()[1].name);
		JSONArray json = db.fetchAllScriptsAsJSONArray();
		assertEquals(2, json.length());
		assertEquals(b, json.getJSONObject(1).getLong(GenerateDb.KEY_ROWID));
		assertEquals("a();", json.getJSONObject(0).getString(GenerateDb.KEY_SRC));

		// The plain update keeps creation_time at 10, while updating from a Script writes its 30.
		// An unknown id updates zero rows.
		assertEquals(1, db.updateScript(a, "A2", "a2();"));
		assertEquals(10L, db.fetchScriptObject(a).creation_time);
		assertEquals(1, db.updateScript(new Script(b, "B2", "b2();", 30L)));
		assertEquals(30L, db.fetchScriptObject(b).creation_time);
		assertEquals(0, db.updateScript(99, "none", "none"));

		assertTrue(db.deleteScript(a));
		// Deleting the same id a second time returns false.
		assertFalse(db.deleteScript(a));
		assertEquals("B2", db.fetchAllScriptObjects()[0].name);
		db.deleteAllScripts();
		assertEquals(0, db.fetchAllScriptObjects().length);
	}

	@Test
	public void exportThenImportReplacesAllScripts() {
		db.createScript("Kept", "k();", 1L);
		db.createScript("Also kept", "\"quoted\"\n", 2L);
		assertTrue(db.exportAll());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "script_generatedb").isFile());
		// This row is added after the export, so the import, which replaces all rows, drops it.
		// The quoted, newline-ending source must survive the file unchanged.
		db.createScript("Dropped", "d();", 3L);

		assertTrue(db.importAll());
		Script[] scripts = db.fetchAllScriptObjects();
		assertEquals(2, scripts.length);
		assertEquals("Kept", scripts[0].name);
		assertEquals("\"quoted\"\n", scripts[1].src);
		assertEquals(2L, scripts[1].creation_time);
	}

	@Test
	public void importAllWithNoFileFailsAndKeepsTheScripts() {
		new File(Environment.getExternalStorageDirectory(), "script_generatedb").delete();
		db.createScript("Kept", "k();", 1L);
		// With the export file gone, import returns false and the existing row remains.
		assertFalse(db.importAll());
		assertEquals("Kept", db.fetchAllScriptObjects()[0].name);
	}

	@Test
	public void importOfANonObjectElementFails() throws Exception {
		// The element 7 is not an object, so import reports failure, yet the valid first element
		// is already stored.
		assertFalse(db.importScriptsFromJSONArray(new JSONArray(
				"[{\"_id\":1,\"name\":\"N\",\"src\":\"n();\",\"creation_time\":1}, 7]")));
		assertEquals("N", db.fetchAllScriptObjects()[0].name);
	}
}
