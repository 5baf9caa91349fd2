/*
 * Edits a script's title and source, loaded from GenerateDb by row id for an ACTION_EDIT intent or
 * started from the base_script.pde asset for ACTION_INSERT; any other action cancels and finishes
 * at once. Saving inserts a row the first time and updates that same row afterwards. The source is
 * compared with savedCache to decide whether leaving needs a save prompt. Menu actions pass the
 * current text as "src" and "name" extras to the run activities, write it into an HTML page for a
 * browser, or share it as plain text.
 */
package uk.zalvero.generate.processing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.zalvero.generate.processing.db.AndroidFileUtil;
import uk.zalvero.generate.processing.db.GenerateDb;
import uk.zalvero.generate.processing.db.Script;

public class EditScriptActivity extends Activity {

	private static final int REQUEST_RUN = 1;

	/**
	 * Lives in the custom action bar view, not the main layout, so it is found through that
	 * inflated view.
	 */
	private EditText titleEditText;

	private EditText scriptEditText;

	private GenerateDb itemsDb;

	/**
	 * Source text as last loaded or saved; confirm() compares the editor against it to detect
	 * unsaved changes. Starts as "" for a new script.
	 */
	private String savedCache;

	/**
	 * STATE_EDIT means rowId names an existing row to update; STATE_INSERT means no row exists
	 * yet.
	 */
	private int state;
	private static final int STATE_EDIT = 0;
	private static final int STATE_INSERT = 1;
	private long rowId;

	private SharedPreferences prefs;

	/**
	 * One editor kept for the activity; toggleHelp() commits through it each time.
	 */
	private SharedPreferences.Editor prefEd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_script_layout);

		ActionBar ab = getActionBar();
		RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.edit_script_actionbar_layout, null);
		titleEditText = (EditText) actionBarLayout
				.findViewById(R.id.actionbar_title_edittext);
		scriptEditText = (EditText) findViewById(R.id.edit_src);

		ab.setCustomView(actionBarLayout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, the home icon is left out and only the custom view and up arrow
			// are shown.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		} else {
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		}

		setupExtraButtons();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefEd = prefs.edit();

		updateHelp();
		Button closeHelp = (Button) findViewById(R.id.close_button);
		if (closeHelp != null) {
			closeHelp.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					toggleHelp();
				}
			});
		}
		WebView webView = (WebView) findViewById(R.id.edit_webview);
		webView.loadUrl("file:///android_asset/edit_help.html");

		itemsDb = new GenerateDb(this);
		itemsDb.open();
		final Intent intent = getIntent();
		final String action = intent.getAction();

		if (Intent.ACTION_EDIT.equals(action)) {
			state = STATE_EDIT;
			// An ACTION_EDIT intent must carry a long "_id" extra naming the script row.
			rowId = intent.getExtras().getLong("_id");
			Script script = itemsDb.fetchScriptObject(rowId);
			scriptEditText.setText(script.src);
			titleEditText.setText(script.name);
			savedCache = script.src;
		} else if (Intent.ACTION_INSERT.equals(action)) {
			state = STATE_INSERT;
			savedCache = "";
			String defaultText = AndroidFileUtil.getAssetFileAsString(
					"base_script.pde", getApplicationContext());
			scriptEditText.setText(defaultText);
		} else {
			// Reached for any action other than edit or insert; nothing is loaded.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (itemsDb != null)
			itemsDb.close();
		super.onDestroy();
	}

	/**
	 * Returns true only when the database reports success: an update touching at least one row, or
	 * an insert returning an id above zero. The database is opened and closed around the write.
	 */
	protected boolean save() {
		String errorMessage = "";
		boolean validates = true;

		String name = titleEditText.getText().toString();
		String src = scriptEditText.getText().toString();
		long creationTime = System.currentTimeMillis();

		boolean result;
		if (validates) {
			result = false;
			itemsDb.open();
			if (state == STATE_EDIT) {
				if (itemsDb.updateScript(rowId, name, src) > 0) {
					result = true;
				} else {
					result = false;
				}
			} else if (state == STATE_INSERT) {
				long savedId = itemsDb.createScript(name, src, creationTime);
				if (savedId > 0) {
					result = true;
				} else {
					result = false;
				}
				// Switching to STATE_EDIT with the new id makes later saves update this row
				// instead of inserting a second copy.
				if (result) {
					state = STATE_EDIT;
					rowId = savedId;
				}
			}
			itemsDb.close();
			// Set once a write has been attempted, so confirm() will then treat this text as
			// saved.
			savedCache = src;
		} else {
			Toast.makeText(getApplicationContext(), errorMessage,
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The up button uses the same save prompt as the back key.
		case android.R.id.home:
			confirm();
			break;
		case R.id.menu_run:
			Intent i = new Intent(getApplicationContext(),
					GenerateActivity.class);
			i.putExtra("src", scriptEditText.getText().toString());
			i.putExtra("name", titleEditText.getText().toString());
			startActivityForResult(i, REQUEST_RUN);
			break;
		case R.id.menu_fullscreen:
			// Hides the soft keyboard before handing the source to the full-screen runner.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(scriptEditText.getWindowToken(), 0);
			Intent fullScreenIntent = new Intent(getApplicationContext(),
					FullScreenGenerateActivity.class);
			fullScreenIntent.putExtra("src", scriptEditText.getText()
					.toString());
			fullScreenIntent.putExtra("name", titleEditText.getText()
					.toString());
			startActivityForResult(fullScreenIntent, REQUEST_RUN);
			break;
		case R.id.menu_browser:
			openInBrowser();
			break;
		case R.id.menu_help:
			toggleHelp();
			break;
		case R.id.menu_save:
			save();
			break;
		case R.id.menu_share:
			shareGenerateScript();
			break;
		}
		return true;
	}

	/**
	 * Builds an HTML page from the script, saves it to external storage and
	 * opens it with Intent.ACTION_VIEW.
	 */
	@SuppressLint("SimpleDateFormat")
	private void openInBrowser() {
		String src = scriptEditText.getText().toString();
		String psjs = AndroidFileUtil.getAssetFileAsString(
				"processing-1.4.1.js", getApplicationContext());
		String page = AndroidFileUtil.getAssetFileAsString("index.html",
				getApplicationContext());
		page = page.replace("{{sketch}}", src);
		page = page.replace("{{processingjs}}", psjs);

		String root = Environment.getExternalStorageDirectory().toString();
		File dir = new File(root + "/GenerateProcessingScripts");
		dir.mkdirs();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String timeStamp = sf.format(new Date());
		String safeFilename = titleEditText.getText().toString()
				.replaceAll("[^A-Za-z0-9]", "");
		File f = new File(dir, safeFilename + "_" + timeStamp + ".html");
		try {
			FileWriter fw = new FileWriter(f);
			try {
				fw.write(page);
				fw.flush();
			} finally {
				// Closed in finally so the writer is released even if the write throws; the view
				// intent is sent only after the file is complete.
				fw.close();
			}
			Uri uri = Uri.fromFile(f);

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(uri, "text/html");
			startActivity(i);

		} catch (IOException e) {
			Log.e("openInBrowser", e.toString());
			Toast.makeText(getApplicationContext(), "Unable to open",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		confirm();
	}

	/**
	 * Asks whether to save unsaved changes before finishing.
	 */
	private void confirm() {
		// An empty editor, or text equal to savedCache, finishes without asking. Otherwise Yes
		// saves then finishes, No finishes without saving, and Cancel stays.
		if (scriptEditText.getText().toString().length() > 0
				&& !savedCache.equals(scriptEditText.getText().toString())) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Confirm")
					.setMessage("Would you like to save this script?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									save();
									finish();
								}
							})
					.setNeutralButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Do not call finish();
								}
							}).show();
		} else {
			// script has not been added / changed, so we can leave without
			// saving
			finish();
		}
	}

	/**
	 * The help panel is shown by default and hidden only if the preference has been set to false.
	 */
	private void updateHelp() {
		if (!prefs.getBoolean(MainActivity.DISPLAY_HELP, true)) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.webview_container);
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the stored preference and the panel visibility together, so the choice also applies
	 * when the activity is next created.
	 */
	private void toggleHelp() {
		boolean displayHelp = prefs.getBoolean(MainActivity.DISPLAY_HELP,
				true);
		LinearLayout container = (LinearLayout) findViewById(R.id.webview_container);
		if (displayHelp) {
			prefEd.putBoolean(MainActivity.DISPLAY_HELP, false).commit();
			container.setVisibility(View.GONE);
		} else {
			prefEd.putBoolean(MainActivity.DISPLAY_HELP, true).commit();
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the source as EXTRA_TEXT, with the title as both subject and chooser label.
	 */
	private void shareGenerateScript() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, scriptEditText.getText()
				.toString());
		String title = titleEditText.getText().toString();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TITLE, title);
		sendIntent.setType("text/plain");

		startActivity(Intent.createChooser(sendIntent, "Share " + title));
	}

	/**
	 * Buttons with extra convenience functions for common characters if not
	 * convinient/available on the keyboard or used often.
	 */
	private void setupExtraButtons() {
		Button sqOpenButton = (Button) findViewById(R.id.buttonSqOpen);
		if (sqOpenButton != null) {
			sqOpenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					insertTextAtCurrentSelectionAndAdjustPosition("[]", -1);
				}
			});
		}
		Button brOpenButton = (Button) findViewById(R.id.buttonBrOpen);
		if (brOpenButton != null) {
			brOpenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					insertTextAtCurrentSelectionAndAdjustPosition("()", -1);
				}
			});
		}
		Button quoButton = (Button) findViewById(R.id.buttonDblQuo);
		if (quoButton != null) {
			quoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					insertTextAtCurrentSelectionAndAdjustPosition("\"\"", -1);
				}
			});
		}
		// IDS and TEXTS are parallel arrays, matched by index; the loop runs over TEXTS, so IDS
		// must be at least as long.
		final int[] IDS = { R.id.buttonStar, R.id.buttonApos,
				R.id.buttonSqClose, R.id.buttonBrClose, R.id.buttonPlus,
				R.id.buttonMinus, R.id.buttonDiv, R.id.buttonEq,
				R.id.buttonColon, R.id.buttonAngleL, R.id.buttonAngle };
		final String[] TEXTS = { "*", "'", "]", ")", "+", "-", "/", "=", ";",
				"<", ">" };
		for (int i = 0; i < TEXTS.length; i++) {
			// A final copy of the index is taken because the anonymous listener captures it.
			final int j = i;
			Button btn = (Button) findViewById(IDS[i]);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						insertTextAtCurrentSelection(TEXTS[j]);
					}
				});
			}
		}
	}

	/**
	 * Must be called on the UI thread
	 * 
	 * @param text
	 */
	private void insertTextAtCurrentSelection(String text) {
		// A selection position of -1 (no selection) is clamped to 0, and min/max order a backwards
		// selection, so the selected range is replaced by the text, or the text is inserted at the
		// cursor.
		int start = Math.max(scriptEditText.getSelectionStart(), 0);
		int end = Math.max(scriptEditText.getSelectionEnd(), 0);
		scriptEditText.getText().replace(Math.min(start, end),
				Math.max(start, end), text, 0, text.length());
	}

	private void insertTextAroundCurrentSelection(String text) {
		int start = Math.max(scriptEditText.getSelectionStart(), 0);
		int end = Math.max(scriptEditText.getSelectionEnd(), 0);
		scriptEditText.getText().replace(Math.min(start, end),
				Math.max(start, end), text, 0, text.length());

	}

	/**
	 * Must be called on the UI thread
	 * 
	 * @param text
	 */
	private void insertTextAtCurrentSelectionAndAdjustPosition(String text,
			int positionOffset) {
		insertTextAtCurrentSelection(text);
		scriptEditText.setSelection(scriptEditText.getSelectionStart()
				+ positionOffset, scriptEditText.getSelectionStart()
				+ positionOffset);
	}
}
