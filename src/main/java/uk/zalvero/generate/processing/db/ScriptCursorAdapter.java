package uk.zalvero.generate.processing.db;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.zalvero.generate.processing.R;

/**
 * A Cursor adapter to populate the list of scripts saved to database.
 * Instances of the Script table will have their 
 * <strong>name</strong> and <strong>creation_time</strong> fields used to
 * populate the <strong>script_layout</strong> view.
 *
 */
public class ScriptCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater;
	/**
	 * The indices are looked up once in the constructor, so any cursor later given to this adapter
	 * must have the same column layout.
	 */
	private int nameCol, creation_timeCol;
	private SimpleDateFormat sdf;
	/**
	 * Standard Adapter Constructor. Preloads and sets the column indices to be bound.
	 * 
	 * @param context - Context
	 * @param c - Cursor
	 */
	public ScriptCursorAdapter(Context context, Cursor c) {
		super(context, c);

		inflater = LayoutInflater.from(context);
		// Build array of columns to bind to their positions
		nameCol = c.getColumnIndexOrThrow(GenerateDb.KEY_NAME);
		// Both lookups throw IllegalArgumentException if the cursor lacks the column.
		creation_timeCol = c.getColumnIndexOrThrow(GenerateDb.KEY_CREATION_TIME);
		sdf = new SimpleDateFormat("dd MMMM yyyy");
	}

	/**
	 * Fills in each line of the list at the position the cursor points at
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		fillContent(cursor, view);
	}

	/**
	 * Create a view for a row at the cursor's current position
	 * 
	 * @param context - Context
	 * @param cursor - Cursor
	 * @param parent - ViewGroup
	 * 
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list adds the row itself; parent supplies only the
		// layout parameters.
		View view = inflater.inflate(R.layout.script_layout, parent, false);
		return view;
	}

	/**
	 * Fills a list item with content: the script name and its formatted
	 * creation date.
	 * 
	 * @param cursor - Cursor to get the content from
	 * @param view - list item
	 * @return True if some content was actually set
	 */
	protected boolean fillContent(Cursor cursor, View view) {
		String name =
				cursor.getString(nameCol);
		long creation_time = cursor.getLong(creation_timeCol);
		// creation_time is read as milliseconds since the epoch and shown as a two-digit day, full
		// month name and four-digit year in the default locale and time zone.
		Date d = new Date(creation_time);

		TextView nameTextView =
				(TextView) view.findViewById(R.id.script_name);
		nameTextView.setText(name);
		TextView creationTimeText =
				(TextView) view.findViewById(R.id.script_creation_time);
		creationTimeText.setText(sdf.format(d));
		return true;
	}
}
