/*
 * Checks that the sketch runner and its full-screen subclass load the given source into a
 * JavaScript-enabled WebView as a base64 HTML page. It also checks that console errors from the
 * page appear in a log panel. run builds either activity type from an intent carrying src and
 * name. assertRunsTheSketch then decodes the loaded data to confirm the page holds that source.
 */
package uk.zalvero.generate.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GenerateActivityTest {

	private static <T extends GenerateActivity> T run(Class<T> type) {
		// The source holds '#' and '%' on purpose: these are the two characters the base64 check
		// below guards against.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("src", "fill(#ff0000); ellipse(50 % 7, 50, 20, 20);")
				.putExtra("name", "Dot");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void assertRunsTheSketch(GenerateActivity activity) {
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		ShadowWebView.LoadData page = shadowOf(webView).getLastLoadData();
		assertEquals("text/html", page.mimeType);
		// Data that is not base64 is read as a URL, where '#' and '%' cut or garble the page.
		assertEquals("base64", page.encoding);
		String html = new String(Base64.decode(page.data, Base64.DEFAULT));
		assertTrue(html.contains("fill(#ff0000); ellipse(50 % 7, 50, 20, 20);"));
		assertTrue(html.contains("var Processing"));
		assertFalse(html.contains("{{"));
	}

	private static void console(GenerateActivity activity, String message) {
		shadowOf(activity.webView).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage(message, "sketch", 3, ConsoleMessage.MessageLevel.ERROR));
	}

	@Test
	public void runsTheSketchAndShowsConsoleMessagesInTheLog() {
		GenerateActivity activity = run(GenerateActivity.class);
		assertRunsTheSketch(activity);
		View log = activity.findViewById(R.id.log_layout);
		TextView text = (TextView) activity.findViewById(R.id.log_text_view);

		// An InvalidStateError message is dropped and the log stays hidden. Any other message
		// shows the log and is appended after a newline, so the text starts with that newline.
		console(activity, "InvalidStateError: ignored");
		assertEquals(View.GONE, log.getVisibility());
		console(activity, "x is not defined");
		assertEquals(View.VISIBLE, log.getVisibility());
		assertEquals("\nx is not defined", text.getText().toString());

		activity.findViewById(R.id.log_close_button).performClick();
		assertEquals(View.GONE, log.getVisibility());

		// Running again from the menu hides the log and empties its text, including the message
		// logged after the close.
		console(activity, "again");
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_run));
		assertEquals(View.GONE, log.getVisibility());
		assertEquals("", text.getText().toString());

		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullScreenRunsTheSketchWithNoActionBar() {
		FullScreenGenerateActivity activity = run(FullScreenGenerateActivity.class);
		// The subclass's window setup removes the action bar and sets the full-screen flag, yet
		// the sketch must still load in the same way.
		assertNull(activity.getActionBar());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertRunsTheSketch(activity);
	}
}
