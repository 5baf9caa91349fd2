/*
 * Starts the same sketch runner as its parent, but drops the title feature and sets the window
 * full screen before the parent builds its view.
 */
package uk.zalvero.generate.processing;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Runs a sketch as GenerateActivity does, full screen with no title or action
 * bar.
 */
public class FullScreenGenerateActivity extends GenerateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set in
		// GenerateActivity.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The flag is passed as both value and mask, so only the full-screen bit of the window
		// flags changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
