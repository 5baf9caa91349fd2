package uk.zalvero.generate.processing.db;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that models a simple generative art script
 *
 */
public class Script {
	/**
	 * The fields mirror the Script table columns, and the JSON methods use the GenerateDb column
	 * names as keys, so exported files read back under the same names.
	 */
	public long rowId;
	public String name;
	public String src;
	public long creation_time;
	/**
	 * Constructor that does nothing
	 */
	public Script() {};
	/**
	 * Constructor
	 * @param rowId
	 * @param name
	 * @param src
	 * @param creation_time
	 */
	public Script(long rowId, String name, String src, long creation_time) {
		this.rowId 			= rowId;
		this.name 			= name;
		this.src 			= src;
		this.creation_time 	= creation_time;
	}

	public void update(
			long rowId,
			String name,
			String src,
			long creation_time
			)
	{
		this.rowId 			= rowId;
		this.name 			= name;
		this.src 			= src;
		this.creation_time 	= creation_time;
	}
	/**
	 * @return JSONObject, or null on failure
	 */
	public JSONObject toJSON() {
		JSONObject map= null;
		try {
			map = new JSONObject().
					put(GenerateDb.KEY_ROWID, rowId).
					put(GenerateDb.KEY_NAME, name).
					put(GenerateDb.KEY_SRC, src).
					put(GenerateDb.KEY_CREATION_TIME, creation_time);
		}
		catch (JSONException e) {
			Log.e("fromJSON", e.toString());
		}
		return map;
	}
	/**
	 * Create a Script object from JSONObject
	 * @param map
	 * @return the script, or null if a field is missing
	 */
	public static Script fromJSON(JSONObject map) {
		Script item = null;
		try {
			// All four keys, _id included, must be present, otherwise null is returned.
			item = new Script(
					map.getLong(GenerateDb.KEY_ROWID),
					map.getString(GenerateDb.KEY_NAME),
					map.getString(GenerateDb.KEY_SRC),
					map.getLong(GenerateDb.KEY_CREATION_TIME));
		}
		catch (JSONException e) {
			Log.e("fromJSON", e.toString());
		}
		return item;
	}
	/**
	 * Overwrite the fields with those of the JSONObject
	 * @param map
	 */
	public void updateFromJSON(JSONObject map) {
		try {
			// All four values are read before update is called, so if any key is missing or of the
			// wrong type, none of the fields change.
			this.update(
					map.getLong(GenerateDb.KEY_ROWID),
					map.getString(GenerateDb.KEY_NAME),
					map.getString(GenerateDb.KEY_SRC),
					map.getLong(GenerateDb.KEY_CREATION_TIME));
		}
		catch (JSONException e) {
			Log.e("fromJSON", e.toString());
		}
	}
}
