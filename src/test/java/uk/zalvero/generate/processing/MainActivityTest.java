/*
 * Exercises the script list activity: the demo scripts imported on first launch, the help panel
 * and its stored preference, opening and running scripts, delete confirmation, the new-script
 * template, and the share and store menu items. launch builds a fresh activity before each test
 * and caches its ListView. scripts reads the database directly so rows on screen can be checked
 * against stored rows.
 */
package uk.zalvero.generate.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.zalvero.generate.processing.db.GenerateDb;
import uk.zalvero.generate.processing.db.Script;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ListView list;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.getListView();
	}

	private Script[] scripts() {
		return new GenerateDb(activity).open().fetchAllScriptObjects();
	}

	private Intent select(int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Long-presses a row and picks an item of its context menu: 0 Run Script, 1 Delete. */
	private void longPress(int row, int item) {
		// The context menu appears as an alert dialog here, so its items are chosen by position on
		// the latest dialog.
		list.showContextMenuForChild(list.getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchListsTheDemoScriptsWithNameAndDate() {
		// First launch imports three demo rows, each stamped with the current time. That is why
		// the date text is compared with today formatted as "dd MMMM yyyy".
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Circles", ((TextView) row.findViewById(R.id.script_name)).getText().toString());
		assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()),
				((TextView) row.findViewById(R.id.script_creation_time)).getText().toString());
	}

	@Test
	public void demoScriptsSplitAtMarkersAndTheLastOneIsKept() {
		Script[] s = scripts();
		assertEquals("Circles", s[0].name);
		// The demo text is split at "!!!!" markers, and no script keeps a marker. The third
		// script, Spiral, ends at the last text, so the text after the final marker is kept as a
		// script too.
		assertTrue(s[0].src.startsWith("void setup() {\n"));
		assertFalse(s[0].src.contains("!!!!"));
		assertEquals("Spiral", s[2].name);
		assertTrue(s[2].src.endsWith("background(0);\n  }\n}\n"));
	}

	@Test
	public void laterLaunchesDoNotImportAgain() {
		// A second launch on the same database must not import again, so the count stays 3.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(3, scripts().length);
	}

	@Test
	public void helpPanelTogglesAndTheChoicePersists() {
		assertEquals("file:///android_asset/main_help.html",
				shadowOf((WebView) activity.findViewById(R.id.main_webview)).getLastLoadedUrl());
		View container = activity.findViewById(R.id.webview_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		activity.findViewById(R.id.close_button).performClick();
		assertEquals(View.GONE, container.getVisibility());
		// Closing the panel stores help_on as false, and a new activity reads that value to start
		// with the panel hidden.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("help_on", true));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.webview_container).getVisibility());
		// The help menu item on the first activity shows its own panel again.
		select(R.id.menu_help);
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void tapOpensTheScriptInTheEditor() {
		// The id passed is the adapter's id for row 1. The editor built from the resulting intent
		// must show that row's stored source and name.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		EditScriptActivity editor = Robolectric.buildActivity(EditScriptActivity.class, intent).setup().get();
		assertEquals(scripts()[1].src, ((TextView) editor.findViewById(R.id.edit_src)).getText().toString());
		assertEquals("Lines", ((TextView) editor.getActionBar().getCustomView()
				.findViewById(R.id.actionbar_title_edittext)).getText().toString());
	}

	@Test
	public void runScriptStartsTheFullScreenRun() {
		// Context item 0 on row 1 starts a full-screen run with the stored name and source,
		// without opening the editor.
		longPress(1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullScreenGenerateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Lines", intent.getStringExtra("name"));
		assertEquals(scripts()[1].src, intent.getStringExtra("src"));
	}

	@Test
	public void deleteAsksFirst() {
		longPress(0, 1);
		// Cancel keeps all three rows. Confirming removes row 0, so Lines, formerly second,
		// becomes first.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, list.getAdapter().getCount());

		longPress(0, 1);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Lines", scripts()[0].name);
	}

	@Test
	public void newScriptStartsFromTheTemplate() {
		Intent intent = select(R.id.menu_new_script);
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		EditScriptActivity editor = Robolectric.buildActivity(EditScriptActivity.class, intent).setup().get();
		assertTrue(((TextView) editor.findViewById(R.id.edit_src)).getText().toString()
				.startsWith("void setup() {"));
	}

	@Test
	public void importExamplesAddsTheDemoScriptsAgain() {
		select(R.id.menu_import_examples);
		// Importing the examples appends the three demos again with no duplicate check, giving six
		// rows.
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void shareAndMoreApps() {
		// Share goes through a chooser that wraps a send intent whose text names the app's
		// package. The other item opens a store search.
		Intent chooser = select(R.id.menu_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("uk.zalvero.generate"));

		Intent market = select(R.id.menu_zalvero);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:Sample Studio", market.getDataString());
	}
}
