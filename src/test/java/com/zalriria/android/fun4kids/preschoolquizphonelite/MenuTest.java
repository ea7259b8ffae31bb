/*
 * Checks the menu screen and the screens it leads to: the intro sound and animation, the quiz
 * buttons, the rating dialog, the store links, the options menu and the promotion screen. Sounds
 * are recorded through Sounds, so each check clears or re-records first and then asks whether a
 * given raw resource was played. MenuActivity keeps a static launch flag, and newProcess resets it
 * so that a later launch in the same test counts as a new process. A launch in the same process
 * keeps the flag set.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void freshProcess() {
		// Clears the recorded sounds and installs the media hooks before any screen creates a
		// player. Without this, Sounds.played cannot match what the screens play.
		Sounds.record();
		// Resets the static flag before each test, so every test's first launch counts as the
		// first launch of a process.
		newProcess();
	}

	@Test
	public void menuPlaysItsIntroAnimatesAndEachButtonOpensItsQuiz() throws Exception {
		final MenuActivity menu = launchMenu();
		assertTrue(Sounds.played(menu.getResources(), R.raw.bells_intro2));
		final ImageView monster = menu.findViewById(R.id.monster_image);
		// The monster's background is an AnimationDrawable, and it must already be running once
		// setup has completed.
		assertTrue(((AnimationDrawable) monster.getBackground()).isRunning());
		for (final QuizTest.Quiz quiz : QuizTest.QUIZZES) {
			// Clearing before each click ties the menu_sound check to this button alone. Otherwise
			// the sound from the previous button's click would also satisfy it.
			Sounds.clear();
			menu.findViewById(quiz.button()).performClick();
			assertTrue(Sounds.played(menu.getResources(), R.raw.menu_sound));
			// Each getNextStartedActivity call takes the newest intent off the queue, so each pass
			// sees only its own button's intent.
			assertEquals(quiz.activity().getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void ratingDialogFromTheSecondLaunchClosesOnLaterBackAndRateNow() {
		launchMenu();
		newProcess();
		launchMenu();
		final Dialog later = ShadowDialog.getLatestDialog();
		assertTrue(later.isShowing());
		later.findViewById(R.id.rate_maybe_later_button).performClick();
		assertFalse(later.isShowing());

		newProcess();
		launchMenu();
		final Dialog back = ShadowDialog.getLatestDialog();
		back.onBackPressed();
		assertFalse(back.isShowing());

		newProcess();
		final MenuActivity menu = launchMenu();
		final Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_now_button).performClick();
		assertFalse(rate.isShowing());
		final Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + App.PACKAGENAME, store.getDataString());
		assertTrue(menu.getSharedPreferences(App.PACKAGENAME, 0).getBoolean("dontshowagain", false));
	}

	@Test
	public void storeButtonsWithNoStoreAppDoNotCrashAndRateNowStillClosesForGood() {
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, as on a device with no store app. This test passes only if
		// every store button catches that exception.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launchMenu();
		newProcess();
		final MenuActivity menu = launchMenu();
		final Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_now_button).performClick();
		assertFalse(rate.isShowing());
		// The flag is stored even though no store page could open, so the dialog stays closed for
		// good.
		assertTrue(menu.getSharedPreferences(App.PACKAGENAME, 0).getBoolean("dontshowagain", false));
		// The full-version button's click catches ActivityNotFoundException, so this click must
		// not throw.
		menu.findViewById(R.id.fullVersionButton1).performClick();

		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.buy_full_version_button).performClick();
		about.findViewById(R.id.our_other_apps_button).performClick();
		// The promotion screen's other-apps button goes through the same check with no store app.
		Robolectric.buildActivity(PromotionActivity.class).setup().get().findViewById(R.id.our_other_apps_button).performClick();
	}

	@Test
	public void noRatingDialogOnTheFirstLaunchNorTwiceInAProcessNorOnceDontShowAgainIsSet() {
		final MenuActivity menu = launchMenu();
		assertNull(ShadowDialog.getLatestDialog());

		newProcess();
		launchMenu();
		final Dialog shown = ShadowDialog.getLatestDialog();
		shown.dismiss();
		launchMenu();
		assertSame(shown, ShadowDialog.getLatestDialog());

		// commit writes the preference before the next launch reads it.
		menu.getSharedPreferences(App.PACKAGENAME, 0).edit().putBoolean("dontshowagain", true).commit();
		newProcess();
		launchMenu();
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void fullVersionButtonSitsTopRightAndOpensTheFullVersionsStorePage() {
		final MenuActivity menu = launchMenu();
		final View button = menu.findViewById(R.id.fullVersionButton1);
		// A top of 0 together with a right edge equal to the parent's width puts the button in the
		// top-right corner after layout.
		assertEquals(0, button.getTop());
		assertEquals(((View) button.getParent()).getWidth(), button.getRight());
		button.performClick();
		final Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link carries the full version's package id rather than App.PACKAGENAME.
		assertEquals("market://details?id=com.zalriria.android.fun4kids.preschoolquizphone", store.getDataString());
	}

	@Test
	public void optionsMenuOfTheMenuAndEachQuizVibratesAndOpensAbout() {
		final List<Class<? extends Activity>> screens = new ArrayList<>();
		screens.add(MenuActivity.class);
		for (final QuizTest.Quiz quiz : QuizTest.QUIZZES) {
			screens.add(quiz.activity());
		}
		for (final Class<? extends Activity> screen : screens) {
			final Activity activity = Robolectric.buildActivity(screen).setup().get();
			// Runs the main-looper tasks due within one second of setup before the options menu is
			// built.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			final Menu options = new RoboMenu(activity);
			assertTrue(activity.onCreateOptionsMenu(options));
			final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			// The vibration is checked after onCreateOptionsMenu, so building the menu is what
			// must vibrate. The screen's name labels the failure.
			assertTrue(screen.getSimpleName(), shadowOf(vibrator).isVibrating());
			assertNotNull(options.findItem(R.id.about_menu_item));
			assertTrue(shadowOf(activity).clickMenuItem(R.id.about_menu_item));
			assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheFullVersionButtonAndLinksToTheStore() throws Exception {
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final View buy = about.findViewById(R.id.buy_full_version_button);
		assertEquals(View.VISIBLE, buy.getVisibility());
		buy.performClick();
		// On the About screen, buying plays the correct sound before the store page opens.
		assertTrue(Sounds.played(about.getResources(), R.raw.correct));
		assertEquals(App.GOOGLE_PLAY_PREFIX + App.FULL_VERSION_PACKAGENAME, shadowOf(about).getNextStartedActivity().getDataString());
		assertOtherAppsAndNotNow(about);
	}

	@Test
	public void destroyingTheMenuStartsThePromotionScreen() throws Exception {
		final ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// Destroying the menu must start the promotion screen by itself.
		menu.destroy();
		final Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
		final Activity promotion = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		// The promotion screen hides the buy button, which About shows, but keeps the other-apps
		// and not-now buttons.
		assertEquals(View.GONE, promotion.findViewById(R.id.buy_full_version_button).getVisibility());
		assertOtherAppsAndNotNow(promotion);
	}

	/**
	 * Clears sounds first, so the correct sound it finds comes from this click. It checks that the
	 * other-apps button opens the store link from R.string.other_apps_uri and that not now
	 * finishes the screen.
	 */
	private static void assertOtherAppsAndNotNow(final Activity screen) throws Exception {
		Sounds.clear();
		screen.findViewById(R.id.our_other_apps_button).performClick();
		assertTrue(Sounds.played(screen.getResources(), R.raw.correct));
		final Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(screen.getString(R.string.other_apps_uri), store.getDataString());
		screen.findViewById(R.id.not_now_button).performClick();
		assertTrue(screen.isFinishing());
	}

	private static MenuActivity launchMenu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** MenuActivity keeps isAppLaunched for the life of the process. */
	private static void newProcess() {
		// Sets the private static field by reflection, because the test cannot reach it any other
		// way.
		ReflectionHelpers.setStaticField(MenuActivity.class, "isAppLaunched", false);
	}
}
