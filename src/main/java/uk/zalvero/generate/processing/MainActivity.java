/*
 * Shows the stored scripts as a list backed by a database cursor, with a help panel above it whose
 * shown or hidden state is kept in shared preferences. onCreate restores the help state, opens the
 * database and fills the list, and when the database holds no scripts it loads examples from a
 * bundled asset text file. Tapping a row opens the editor, long-pressing offers to run the script
 * full screen or delete it after a confirmation, and the options menu toggles help, shares, adds a
 * script, imports the examples or opens a store search. After a delete or an import the shared
 * cursor is requeried so the list refreshes.
 */
package uk.zalvero.generate.processing;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import uk.zalvero.generate.processing.db.GenerateDb;
import uk.zalvero.generate.processing.db.Script;
import uk.zalvero.generate.processing.db.ScriptCursorAdapter;

public class MainActivity extends ListActivity {

	/**
	 * Preference key for whether the help panel is shown; both readers default to true, so a
	 * missing key means shown.
	 */
	public static final String DISPLAY_HELP = "help_on";

	/**
	 * Request codes passed to startActivityForResult when launching the editor and the full-screen
	 * runner.
	 */
	public static final int REQUEST_ADD = 1;
	public static final int REQUEST_EDIT = 2;
	public static final int REQUEST_VIEW = 3;

	/**
	 * Item ids for the context menu built in onCreateContextMenu and dispatched in
	 * onContextItemSelected.
	 */
	public static final int MENU_DELETE = Menu.FIRST;
	public static final int MENU_ADD = Menu.FIRST;
	public static final int MENU_EDIT = Menu.FIRST + 1;
	public static final int MENU_VIEW = Menu.FIRST + 2;

	/**
	 * Opened in onCreate before any query and closed in onDestroy.
	 */
	private GenerateDb itemsDb;

	/**
	 * Cursor over every script; the adapter reads it and it is requeried in place after deletes
	 * and imports.
	 */
	private Cursor itemsCursor;

	private SharedPreferences prefs;
	/**
	 * Editor reused by toggleHelp, which commits after each put.
	 */
	private SharedPreferences.Editor prefEd;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.script_list_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefEd = prefs.edit();
		
		// Must follow setContentView, since it looks up the help container in the inflated layout.
		updateHelp();

		((WebView) findViewById(R.id.main_webview)).loadUrl("file:///android_asset/main_help.html");
		
		Button closeHelp = (Button) findViewById(R.id.close_button);
		// The layout may have no close button, so the listener is attached only if it is found.
		if (closeHelp != null) {
			closeHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleHelp();
				}
			});
		}

		itemsDb = new GenerateDb(this);
		// The database must be open before fillData runs its query.
		itemsDb.open();
		fillData();

		// Long-pressing a row then builds the menu in onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The id is the row id of the clicked script, handed to the editor as the "_id" extra.
		editItem(id);
	}

	private void editItem(long id) {
		Intent i = new Intent(this, EditScriptActivity.class);
		i.putExtra("_id", id);
		i.setAction(Intent.ACTION_EDIT);
		startActivityForResult(i, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		itemsDb.close();
	}

	private void fillData() {

		// Get all of the scripts from the database and create the item list
		itemsCursor = itemsDb.fetchAllScripts();
		// The activity deactivates and requeries the managed cursor across its own stop and
		// restart.
		startManagingCursor(itemsCursor);

		setAdapter();

		// Seeds an empty database with the demo scripts; the import requeries this same cursor, so
		// the adapter shows them at once.
		if (itemsCursor.getCount() == 0) {
			importDemoScripts();
		}
	}

	private void setAdapter() {
		ScriptCursorAdapter itemsCursorAdapter = new ScriptCursorAdapter(this, itemsCursor);
		setListAdapter(itemsCursorAdapter);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Final so the dialog's listener can still read it after this method has returned.
		final long id = info.id;
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_DELETE:
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Confirm Delete")
					.setMessage("Are you sure you wish to delete this?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Runs only on "Yes"; the requery drops the deleted row from the list.
							itemsDb.deleteScript(id);
							itemsCursor.requery();
						}
					}).setNegativeButton("No", null).show();
			break;
		case MENU_VIEW:
			viewItem(info.id);
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private void viewItem(long id) {
		Intent intent = new Intent(this.getApplicationContext(), FullScreenGenerateActivity.class);
		// The runner receives the script's source and name rather than its id.
		Script script = itemsDb.fetchScriptObject(id);
		intent.putExtra("src", script.src);
		intent.putExtra("name", script.name);
		startActivityForResult(intent, REQUEST_VIEW);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, MENU_VIEW, 0, "Run Script"); // groupId, itemId, order, title
		menu.add(0, MENU_DELETE, 0, "Delete");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_help:
			toggleHelp();
			break;
		case R.id.menu_share:
			shareGenerate();
			break;
		case R.id.menu_new_script:
			addItem();
			break;
		case R.id.menu_import_examples:
			importDemoScripts();
			break;
		case R.id.menu_zalvero:
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("market://search?q=pub:Sample Studio"));
			startActivity(goToMarket);
			break;
		}

		// Handled items still return the superclass result rather than true.
		return super.onOptionsItemSelected(item);
	}

	private void updateHelp(){
		boolean displayHelp = prefs.getBoolean(DISPLAY_HELP, true);
		// Only hides the panel; when the flag is true the container stays as the layout left it.
		if (!displayHelp) {
			((LinearLayout) findViewById(R.id.webview_container)).setVisibility(View.GONE);
		}		
	}
	
	private void toggleHelp() {
		boolean displayHelp = prefs.getBoolean(DISPLAY_HELP, true);
		LinearLayout webviewContainer = (LinearLayout) findViewById(R.id.webview_container);
		// Flips the stored flag and the container visibility together; commit writes at once, so
		// the choice holds on the next launch.
		if (displayHelp) {
			prefEd.putBoolean(DISPLAY_HELP, false).commit();
			webviewContainer.setVisibility(View.GONE);
		} else {
			prefEd.putBoolean(DISPLAY_HELP, true).commit();
			webviewContainer.setVisibility(View.VISIBLE);
		}

	}

    private void shareGenerate(){

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String message = "Try this free Android Applicaion for easily creating beautiful, dynamic graphics \"Generate\" see:\n\n" +
                         "https://play.google.com/store/apps/details?id=uk.zalvero.generate\n\n" +
                         "for details.";
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Try (Free) Android App: Generate");

        // A text/plain type lets the chooser offer any app that accepts shared text.
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Recommend Generate..."));
    }

	protected void addItem() {
		Intent i = new Intent(this, EditScriptActivity.class);
		i.setAction(Intent.ACTION_INSERT);
		startActivityForResult(i, REQUEST_ADD);

	}

	/**
	 * Splits the asset into scripts: the lines "!!!!Circles", "a", "b", "!!!!Lines", "c" give
	 * addScript("Circles", "a\nb\n") at the second marker and addScript("Lines", "c\n") after the
	 * loop.
	 */
	private boolean importDemoScripts() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					"demo_scripts.txt")));
			String line = null;
			String lastKey = null, lastScript = null;
			// A line starting with "!!!!" begins a new script titled by the rest of the line
			while ((line = reader.readLine()) != null) {
				if (line.matches("!!!!.*")) {
					if (lastScript != null) {
						addScript(lastKey, lastScript);
					}
					lastKey = line.replace("!!!!", "");
					lastScript = "";
				} else {
					lastScript += line + "\n";
				}
			}
			// The last script has no marker after it, so it is saved once reading ends.
			if (lastScript != null) {
				addScript(lastKey, lastScript);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Guarded in case the list cursor has not yet been created.
		if (itemsCursor != null)
			itemsCursor.requery();
		// Returns true even if reading the asset failed.
		return true;
	}

	private void addScript(String currentTitle, String currentScript) {
		// The creation time is the current time in milliseconds.
		itemsDb.createScript(currentTitle, currentScript, System.currentTimeMillis());
	}
}
