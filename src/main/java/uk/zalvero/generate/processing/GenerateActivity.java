/*
 * Runs a Processing sketch passed in the "src" extra inside a WebView by filling the index.html
 * asset template with the sketch and the processing-1.4.1.js library. onStart reads the extras and
 * calls reload(), which clears the log panel and loads the page; the run menu item calls reload()
 * again. JavaScript console messages are appended to an on-screen log panel that opens when a
 * message arrives, except messages containing "InvalidStateError", which are only written to the
 * system log.
 */
package uk.zalvero.generate.processing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import uk.zalvero.generate.processing.db.AndroidFileUtil;

@SuppressLint("SetJavaScriptEnabled")
public class GenerateActivity extends Activity {

	private String src;
	private String title;
	protected WebView webView;
	private View logLayout;
	private Button logCloseButton;
	private TextView logTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generate_layout);
		
		webView = (WebView) findViewById(R.id.webview);

		logLayout = findViewById(R.id.log_layout);
		logCloseButton = (Button) findViewById(R.id.log_close_button);
		logTextView = (TextView) findViewById(R.id.log_text_view);
		if (logCloseButton != null) {
			logCloseButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					logLayout.setVisibility(View.GONE);
				}
			});
		}

		WebSettings webSettings = webView.getSettings();
		// This wouldn't work without javascript:
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.d("Generate Processing Edition Run", cm.message()
						+ " -- From line " + cm.lineNumber() + " of "
						+ cm.sourceId());
				// Only the system log receives these messages; the panel is not opened for them.
				if (cm.message().contains("InvalidStateError")){
					Log.d("Generate Processing Edition", "error hidden from console: " + cm.message());
				} else {
					// Messages build up one per line until reload() or the close button clears or
					// hides the panel.
					logTextView.setText(logTextView.getText().toString()
							+ "\n" + cm.message());
					logLayout.setVisibility(View.VISIBLE);
				}
				// Returning true marks the console message as handled here.
				return true;
			}

		});
		webView.setKeepScreenOn(true);

		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Read on every start, so src and title are present before reload() uses them; the intent
		// must carry these extras.
		Bundle extras = getIntent().getExtras();
		src = extras.getString("src");
		title = extras.getString("name");

		reload();
	}

	void reload() {
		// Clean up log views.
		logLayout.setVisibility(View.GONE);
		logTextView.setText("");
		String psjs = AndroidFileUtil.getAssetFileAsString(
				"processing-1.4.1.js", getApplicationContext());
		String basePage = AndroidFileUtil.getAssetFileAsString("index.html", getApplicationContext());
		String page = basePage.replace("{{sketch}}", src);
		page = page.replace("{{processingjs}}", psjs);
		// The page is passed Base64-encoded so characters such as '#' or '%' in the sketch do not
		// have to be percent-escaped for loadData.
		webView.loadData(Base64.encodeToString(page.getBytes(), Base64.NO_PADDING),
				"text/html", "base64");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.generate_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_run:
			reload();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
