/*
 * Drives the real launch path: MainActivity loads the shipped JSON and records a start request for
 * ThemeDemoActivity. That intent is then used to build the screen, its decor view is drawn to a
 * PNG, and its title is printed.
 */
package com.ixlefen.ikeyboard.theme.retro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.ikeyboard.theme.retro.utils.BitmapUtils;
import com.ixlefen.ikeyboard.theme.retro.utils.ResUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Runs the app in its host, Robolectric: mvn test -Dtest=AppHost. No test: it writes the screen to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		Activity launcher = Robolectric.setupActivity(MainActivity.class);
		// Robolectric only records MainActivity's start request, so the screen is built from that
		// intent and sees the sJson the launcher set.
		Activity screen = Robolectric.buildActivity(ThemeDemoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Waits real time for work done off the main thread; idle() then runs what that work
		// posted back, so the snapshot includes it.
		Thread.sleep(500);
		shadowOf(screen.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The drawing has real pixels only because of the NATIVE graphics mode on the class;
			// setup() has already laid out the decor view.
			BitmapUtils.convertViewToBitmap(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextView title = (TextView) screen.findViewById(ResUtils.getResId(screen, "id", "theme_title"));
		System.out.println("Title: " + title.getText() + "\nScreen: " + png.getAbsolutePath());
	}
}
