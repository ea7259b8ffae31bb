/*
 * Starts the app the way the launcher would and saves a picture of each screen it reaches. It
 * resolves the launcher intent through the manifest, sets up the matching activity, draws its
 * window into a bitmap and writes it to target as a PNG. After two seconds of looper time, it does
 * the same for the activity the splash screen starts. Recording sounds first lets media playback
 * run without real files.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's part in Robolectric, the app's host here, and writes a PNG of each
 * screen to target/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Sounds.record();
		// The main action with the launcher category is what a home screen sends, and setPackage
		// limits the match to this app.
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(App.PACKAGENAME);
		final Activity splash = launch(launcher, "splash");
		// Two seconds is the splash delay that LaunchTest pins down, so by then the next intent
		// has been sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		launch(shadowOf(splash).getNextStartedActivity(), "menu");
	}

	private Activity launch(final Intent intent, final String name) throws Exception {
		// The activity class comes from the manifest match and is loaded by name.
		final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		final Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		final View root = activity.getWindow().getDecorView();
		// The decor view's size after setup sets the bitmap's size, and Bitmap.createBitmap throws
		// if either side is 0.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		final File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + activity.getClass().getSimpleName() + ", written to " + file);
		return activity;
	}
}
