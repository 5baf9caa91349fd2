/*
 * Launches the list activity on a fixed 360 by 640 dp extra-high-density screen. It prints each
 * visible row's name and date, separated by a tab, and saves a PNG of the drawn window under
 * target.
 */
package uk.zalvero.generate.processing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, from its launcher activity, under Robolectric (the stand-in
 * for a device). Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView list = activity.getListView();
		// Only rows laid out as children are printed, so rows below the screen height are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.script_name)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.script_creation_time)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, and native graphics mode makes draw
		// produce actual pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// Quality 100 has no effect on lossless PNG output, and try-with-resources closes the
			// file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
