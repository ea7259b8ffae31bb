/*
 * Checks the app's start-up path under Robolectric. The splash screen must start nothing before
 * two seconds and then finish itself. The intent it sends must resolve through the manifest to the
 * menu screen. Launching that screen with the same intent must show the monster, the full-version
 * button and all nine quiz buttons.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashOpensTheMenuThroughTheManifestAfterTwoSeconds() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling 1900 ms and then 100 ms more brackets the delay: no start at 1900 ms, a start by
		// 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		// getNextStartedActivity removes the intent it returns, so the null here leaves the later
		// check unaffected.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		final Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(App.PACKAGENAME + ".action.ACTION_MAIN", intent.getAction());
		assertTrue(splash.isFinishing());

		// Resolving through the package manager checks that the manifest maps the custom action to
		// the menu, not merely that some intent was sent.
		final ResolveInfo target = splash.getPackageManager().resolveActivity(intent, 0);
		assertEquals(MenuActivity.class.getName(), target.activityInfo.name);
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		for (final int view : new int[] { R.id.monster_image, R.id.fullVersionButton1, R.id.objects_button,
				R.id.class_button, R.id.animals_button, R.id.food_button, R.id.body_button, R.id.colors_button,
				R.id.transport_button, R.id.shapes_button, R.id.numbers_button }) {
			assertTrue(menu.findViewById(view).isShown());
		}
	}
}
