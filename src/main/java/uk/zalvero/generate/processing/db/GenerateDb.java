package uk.zalvero.generate.processing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for interacting with the SQLite databse.
 * This class includes its own SQL script.
 *
 * This class includes some conveinience methods for doing things like
 * creating Script objects from the results of query, update, etc.
 *
 */
public class GenerateDb {
	// Primary Keys
	public static final String KEY_ROWID = "_id";
	// Columns for table
	public static final String KEY_NAME = "name";
	public static final String KEY_SRC = "src";
	public static final String KEY_CREATION_TIME = "creation_time";
	/**
	 * Table and database names.
	*/
	private static final String DATABASE_NAME = "generatedb";
	private static final String TABLE_SCRIPT  = "Script";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Table creation scripts.
	 */
	private static final String CREATE_TABLE_SCRIPT = ""
			+ "create table Script ( "
			+ "_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "src text not null, "
			+ "creation_time integer not null "
			+ ");";

	/**
	 * Convenience constant that can be used when creating arrays of all the keys
	 * in a table.
	 */
	public static final String[] KEYS_SCRIPT = { 
			KEY_ROWID, 
			KEY_NAME, 
			KEY_SRC, 
			KEY_CREATION_TIME };
	// Name of the file we are exporting.
	private String SCRIPTS_FILE = "script_generatedb";

	// Reference to database.
	private SQLiteDatabase db;
	private final Context ctx;
	private DatabaseHelper dbHelper;

	/**
	 * onCreate runs only when no database file exists yet, so changing CREATE_TABLE_SCRIPT alone
	 * does not alter a table that is already installed.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SCRIPT);
		}

		/**
		 * Only logs the upgrade; the existing table is left as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("onUpgrade", 
					"Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created.
	 *
	 * @param ctx
	 *            the Context within which to work
	 */
	public GenerateDb(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception
	 * to signal the failure.
	 *
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException if the database could be neither opened or created
	 */
	public GenerateDb open() throws SQLException {
		dbHelper = new DatabaseHelper(ctx);
		// The first call creates the table through DatabaseHelper.onCreate; it throws if the
		// database can be neither opened nor created.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close the database.
	 */
	public void close() {
		// Requires open() to have run first, since dbHelper is only set there.
		dbHelper.close();
	}

	/**
	 * Create a new script in the database. If the script is
	 * successfully created return the new rowId for that script, otherwise return
	 * a -1 to indicate failure.
	 *
	 *
	 * @param name
	 * @param src
	 * @param creation_time
	 * @return rowId or -1 if failed
	 */
	public long createScript(String name, String src, long creation_time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_SRC, src);
		initialValues.put(KEY_CREATION_TIME, creation_time);
		// insert returns -1 rather than throwing when the row is rejected, for example a null name
		// or src against the not-null columns.
		return db.insert(TABLE_SCRIPT, null, initialValues);
	}
	/**
	 * Insert a new row from the given script; its rowId is ignored.
	 * @param item
	 * @return rowId or -1 if failed
	 */
	public long createScriptFromObject(Script item) {
		// TODO check if creation time exists
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, item.name);
		initialValues.put(KEY_SRC, item.src);
		initialValues.put(KEY_CREATION_TIME, item.creation_time);
		// No rowId is put, so the table assigns a new one; imported scripts are added beside
		// existing rows rather than matched by id.
		return db.insert(TABLE_SCRIPT, null, initialValues);
	}
	/**
	 * Return a Cursor over the list of all scripts in the database.
	 *
	 * @return Cursor over all scripts
	 */
	public Cursor fetchAllScripts() {
		// Ordered by _id, which autoincrement makes rise with each insert, so arrays and exports
		// list the oldest insert first.
		return db.query(TABLE_SCRIPT, KEYS_SCRIPT, null, null, null, null, KEY_ROWID);
	}
	/**
	 * Return a Cursor over the KEYS_SCRIPT from the row with given rowId.
	 * @param rowId
	 * @return  Cursor pointing to the first matching row
	 * @throws SQLException
	 */
	public Cursor fetchScript(long rowId) throws SQLException {
		Cursor mCursor =
				db.query(
						true,
						TABLE_SCRIPT,
						KEYS_SCRIPT,
						KEY_ROWID + "=" + rowId,
						null, null, null, null, null);
		// The cursor is left on the first row; when no row matches, it is empty and reads from it
		// throw.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * Return the script for specified rowId.
	 * @param rowId Row Id for script
	 * @return Script object
	 * @throws SQLException
	 */
	public Script fetchScriptObject(long rowId) throws SQLException {
		Cursor c = fetchScript(rowId);
		try {
			return new Script(
					c.getLong(c.getColumnIndexOrThrow(KEY_ROWID)),
					c.getString(c.getColumnIndexOrThrow(KEY_NAME)),
					c.getString(c.getColumnIndexOrThrow(KEY_SRC)),
					c.getLong(c.getColumnIndexOrThrow(KEY_CREATION_TIME))
					);
		} finally {
			c.close();
		}
	}
	/**
	 * Returns an array of all scripts
	 * @return Script array
	 * @throws SQLException
	 */
	public Script[] fetchAllScriptObjects() throws SQLException {
		Cursor c = fetchAllScripts();
		// The array is sized from the row count and the loop visits each row once, so every slot
		// is filled; an empty table gives a zero-length array.
		Script []items = new Script[c.getCount()];
		c.moveToFirst();
		int i=0;
		while(c.isAfterLast()==false) {
			items[i] = new Script(
					c.getLong(c.getColumnIndexOrThrow(KEY_ROWID)),
					c.getString(c.getColumnIndexOrThrow(KEY_NAME)),
					c.getString(c.getColumnIndexOrThrow(KEY_SRC)),
					c.getLong(c.getColumnIndexOrThrow(KEY_CREATION_TIME))
					);
			c.moveToNext();
			i++;
		}
		c.close();
		return items;
	}
	/**
	 * Returns all script objects in Script table as JSONArray
	 * @return
	 * @throws SQLException
	 */
	public JSONArray fetchAllScriptsAsJSONArray() throws SQLException {
		Cursor c = fetchAllScripts();
		// Create an item to hold our objects
		Script item = new Script();
		// Create array
		JSONArray array = new JSONArray();
		c.moveToFirst();
		while(c.isAfterLast()==false) {
			item.update(
					c.getLong(c.getColumnIndexOrThrow(KEY_ROWID)),
					c.getString(c.getColumnIndexOrThrow(KEY_NAME)),
					c.getString(c.getColumnIndexOrThrow(KEY_SRC)),
					c.getLong(c.getColumnIndexOrThrow(KEY_CREATION_TIME))
					);
			// Moving before put does not change the result, since item still holds the row just
			// read.
			c.moveToNext();
			array.put(item.toJSON());
		}
		c.close();
		return array;
	}
	/**
	 * Inserts every script of the array as a new row.
	 * @param array
	 * @return false if the array could not be read
	 */
	public boolean importScriptsFromJSONArray(JSONArray array) {
		boolean result = false;

		try {
			Script item = new Script();
			for(int i=0; i<array.length(); i++) {
				// Rows inserted for earlier elements stay in the table if a later element fails.
				item.updateFromJSON(array.getJSONObject(i));
				createScriptFromObject(item);
			}
			result = true;
		}
		catch (JSONException e) { }
		return result;
	}
	/**
	 * Writes all scripts as JSON to the external scripts file.
	 * @return true on success
	 */
	public boolean exportScripts() {
		boolean result = false;
		try {
			// Any failure, including one while reading the table, is logged and reported as false.
			AndroidFileUtil.writeStringToExternalFile(SCRIPTS_FILE, fetchAllScriptsAsJSONArray().toString());
			result = true;
		}
		catch(Exception e) {

			Log.e("exportScripts", e.toString());
		}
		return result;
	}
	/**
	 * Reads scripts from the external scripts file and inserts them.
	 * @return true on success
	 */
	public boolean importScripts() {
		boolean result = false;
		try {
			// Read from file & create a JSONArray
			JSONArray array = new JSONArray(
					AndroidFileUtil.readStringFromExternalFile(SCRIPTS_FILE));
			result = importScriptsFromJSONArray(array);
		}
		catch(Exception e) {
			Log.e("importScripts", e.toString());
		}
		return result;
	}
	/**
	 * Update the script using provided KEYS_SCRIPT
	 * @param rowId
	 * @param name
	 * @param src
	 * @return the number of rows affected
	 */
	public long updateScript(long rowId, String name, String src) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_SRC, src);
		// This overload leaves creation_time unchanged; a rowId with no row gives 0.
		return db.update(TABLE_SCRIPT, args, KEY_ROWID + "=" + rowId, null);
	}
	/**
	 * Update the script using the details provided. The script to be updated is
	 * specified using its rowId, and it is altered to use the name, src and
	 * creation_time values of the item.
	 *
	 * @param item script holding the new values
	 * @return the number of rows affected
	 */
	public long updateScript(Script item) {
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, item.name);
		args.put(KEY_SRC, item.src);
		args.put(KEY_CREATION_TIME, item.creation_time);
		// Matches on item.rowId, so the item must carry the id of an existing row, otherwise 0 is
		// returned.
		return db.update(TABLE_SCRIPT, args, KEY_ROWID + "=" + item.rowId, null);
	}

	/**
	 * Delete the script with the given rowId.
	 *
	 * @param rowId id of script to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteScript(long rowId) {
		return db.delete(TABLE_SCRIPT, KEY_ROWID + "=" + rowId, null) > 0;
	}
	/**
	 * Delete all the scripts
	 * @return always true
	 */
	public boolean deleteAllScripts() {
		// Under AUTOINCREMENT, SQLite keeps the highest id used, so rows inserted after this get
		// ids above the deleted ones rather than starting again at 1.
		db.execSQL("DELETE FROM " + TABLE_SCRIPT);
		return true;
	}
	/**
	 * Replaces all scripts with those in the external scripts file.
	 * @return true on success
	 */
	public boolean importAll() {
		boolean success = true;
		// The delete and the inserts share one transaction, so afterwards the table holds only the
		// imported scripts, or, if the import fails, the scripts it held before.
		db.beginTransaction();
		try {
			success &= deleteAllScripts();
			success &= importScripts();
			if (success) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		return success;
	}
	/**
	 * Exports all data to external files.
	 * @return true on success
	 */
	public boolean exportAll() {
		boolean success = true;
		success &= exportScripts();
		return success;
	}
}
