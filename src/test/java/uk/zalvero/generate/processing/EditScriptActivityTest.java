/*
 * Drives the script editor activity through its intent actions, menu items, dialogs and extra-key
 * buttons. It checks the results both in the script database and in the intents the editor starts.
 * Every test calls open first, because write, select and click all act on the activity and fields
 * that open caches. click idles the main looper so dialog callbacks finish before the assertions
 * run.
 */
package uk.zalvero.generate.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import uk.zalvero.generate.processing.db.GenerateDb;
import uk.zalvero.generate.processing.db.Script;

@RunWith(RobolectricTestRunner.class)
public class EditScriptActivityTest {

	private EditScriptActivity activity;
	private EditText title;
	private EditText src;

	/**
	 * The _id extra is always put, with 0 for inserts. The title field lives in the action bar's
	 * custom view, not in the activity layout.
	 */
	private void open(String action, long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditScriptActivity.class)
				.setAction(action).putExtra("_id", id);
		activity = Robolectric.buildActivity(EditScriptActivity.class, intent).setup().get();
		src = (EditText) activity.findViewById(R.id.edit_src);
		title = (EditText) activity.getActionBar().getCustomView()
				.findViewById(R.id.actionbar_title_edittext);
	}

	private void write(String name, String text) {
		title.setText(name);
		src.setText(text);
	}

	/**
	 * Each call inflates a fresh menu through onCreateOptionsMenu, so item ids come from the real
	 * menu. The result is null if the item started no activity.
	 */
	private Intent select(int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Acts on whichever dialog the activity showed last. Idling runs the posted click handling
	 * before the test checks finishing state or the database.
	 */
	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GenerateDb db() {
		return new GenerateDb(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void saveInsertsOnceThenUpdatesTheSameRow() {
		open(Intent.ACTION_INSERT, 0);
		write("First", "rect(1, 1, 5, 5);");
		// The first save inserts a row and the second must reuse that row's id, so the table ends
		// with one row holding the later text.
		select(R.id.menu_save);
		write("Second", "rect(2, 2, 5, 5);");
		select(R.id.menu_save);
		Script[] saved = db().fetchAllScriptObjects();
		assertEquals(1, saved.length);
		assertEquals("Second", saved[0].name);
		assertEquals("rect(2, 2, 5, 5);", saved[0].src);
	}

	@Test
	public void editingAnExistingScriptUpdatesIt() {
		long id = db().createScript("Old", "point(1, 1);", 5L);
		open(Intent.ACTION_EDIT, id);
		assertEquals("Old", title.getText().toString());
		assertEquals("point(1, 1);", src.getText().toString());
		write("New", "point(2, 2);");
		select(R.id.menu_save);
		Script saved = db().fetchScriptObject(id);
		assertEquals("New", saved.name);
		assertEquals("point(2, 2);", saved.src);
		// The creation time given at create, 5, must survive the save, so saving changes only the
		// name and source.
		assertEquals(5L, saved.creation_time);
	}

	@Test
	public void runAndFullScreenTakeTheUnsavedText() {
		open(Intent.ACTION_INSERT, 0);
		write("Dots", "point(3, 3);");
		Intent run = select(R.id.menu_run);
		assertEquals(GenerateActivity.class.getName(), run.getComponent().getClassName());
		assertEquals("point(3, 3);", run.getStringExtra("src"));
		assertEquals("Dots", run.getStringExtra("name"));
		Intent full = select(R.id.menu_fullscreen);
		assertEquals(FullScreenGenerateActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("point(3, 3);", full.getStringExtra("src"));
		assertEquals("Dots", full.getStringExtra("name"));
		// Neither run nor full screen saves, so the table is still empty.
		assertEquals(0, db().fetchAllScriptObjects().length);
	}

	@Test
	public void openInBrowserWritesThePageNamedFromTheTitle() throws Exception {
		open(Intent.ACTION_INSERT, 0);
		write("My Sketch: 2!", "line(0, 0, 9, 9);");
		Intent view = select(R.id.menu_browser);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/html", view.getType());
		File page = new File(view.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "GenerateProcessingScripts"),
				page.getParentFile());
		// The title "My Sketch: 2!" loses its spaces, colon and exclamation mark to give
		// "MySketch2", followed by an underscore and a date-time stamp. The name is the assertion
		// message, so a mismatch shows it.
		assertTrue(page.getName(), page.getName().matches(
				"MySketch2_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.html"));
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		assertTrue(html.contains("line(0, 0, 9, 9);"));
		assertTrue(html.contains("var Processing"));
		// No "{{" left means the page template kept no unreplaced double-brace marker.
		assertFalse(html.contains("{{"));
	}

	@Test
	public void helpPanelToggles() {
		open(Intent.ACTION_INSERT, 0);
		assertEquals("file:///android_asset/edit_help.html",
				shadowOf((WebView) activity.findViewById(R.id.edit_webview)).getLastLoadedUrl());
		View container = activity.findViewById(R.id.webview_container);
		// Closing hides the help panel, and the help menu item must show it again.
		activity.findViewById(R.id.close_button).performClick();
		assertEquals(View.GONE, container.getVisibility());
		select(R.id.menu_help);
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void shareSendsTheScriptUnderItsTitle() {
		open(Intent.ACTION_INSERT, 0);
		write("Waves", "curve(1, 2, 3, 4, 5, 6, 7, 8);");
		Intent send = select(R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("curve(1, 2, 3, 4, 5, 6, 7, 8);", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Waves", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Waves", send.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void extraKeysInsertAtTheCaret() {
		open(Intent.ACTION_INSERT, 0);
		int[] ids = { R.id.buttonSqOpen, R.id.buttonBrOpen, R.id.buttonDblQuo, R.id.buttonStar,
				R.id.buttonApos, R.id.buttonSqClose, R.id.buttonBrClose, R.id.buttonPlus,
				R.id.buttonMinus, R.id.buttonDiv, R.id.buttonEq, R.id.buttonColon,
				R.id.buttonAngleL, R.id.buttonAngle };
		String[] texts = { "[]", "()", "\"\"", "*", "'", "]", ")", "+", "-", "/", "=", ";", "<", ">" };
		for (int i = 0; i < ids.length; i++) {
			// Each pass resets the text to "ab" with the caret at 1, between a and b. Pairs such
			// as "[]" insert both characters and leave the caret at 2, inside the pair. Single
			// characters also end at 2, just after themselves.
			src.setText("ab");
			src.setSelection(1);
			activity.findViewById(ids[i]).performClick();
			assertEquals("a" + texts[i] + "b", src.getText().toString());
			assertEquals(texts[i], 2, src.getSelectionStart());
		}
	}

	@Test
	public void leavingWithUnsavedChangesAsks() {
		open(Intent.ACTION_INSERT, 0);
		write("Kept", "box(1);");
		// Back with unsaved text shows a dialog. Negative stays, neutral leaves without saving,
		// and positive saves and leaves.
		activity.onBackPressed();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
		assertEquals(0, db().fetchAllScriptObjects().length);

		open(Intent.ACTION_INSERT, 0);
		write("Kept", "box(1);");
		// The action-bar home item takes the same path as back.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals("Kept", db().fetchAllScriptObjects()[0].name);
	}

	@Test
	public void leavingWithNoChangesClosesAtOnce() {
		long id = db().createScript("Same", "arc(1);", 1L);
		open(Intent.ACTION_EDIT, id);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// With title and source unchanged from what was loaded, leaving shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anyOtherActionIsCancelled() {
		// Only insert and edit are handled. A view action finishes at once with a cancelled
		// result.
		open(Intent.ACTION_VIEW, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
