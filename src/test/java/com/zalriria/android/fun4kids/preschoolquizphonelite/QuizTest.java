/*
 * Plays every quiz screen under Robolectric, one quiz at a time from QUIZZES, a table that
 * MenuTest also uses. Because the questions come in an order set by the screen, the helpers read
 * state back from the views: pictured finds the word from the picture's drawable resource, and
 * option finds a right or wrong answer on the flipper's current page. Sounds records each sound
 * the screens play. wait advances the main looper's clock, which runs delayed work such as each
 * answer's advance. The tests cover scoring, the tap lock, navigation, the long press, leaving a
 * screen early and score display.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * One quiz: its menu button, its quiz screen, its score screen, its words, how many questions
	 * must be answered right to finish, and the prompt sound replayed when the picture is tapped.
	 */
	record Quiz(int button, Class<? extends Activity> activity, Class<? extends Activity> score, Objects[] words,
			int questions, int prompt) {
	}

	/**
	 * The colors and transport quizzes have 4 questions and the rest have 5. Only the numbers quiz
	 * uses the how-many prompt.
	 */
	static final Quiz[] QUIZZES = {
			new Quiz(R.id.objects_button, ObjectsActivity.class, ObjectsScoreActivity.class, App.objectsWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.class_button, ClassroomActivity.class, ClassroomScoreActivity.class, App.classroomWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.animals_button, AnimalsActivity.class, AnimalsScoreActivity.class, App.animalsWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.food_button, FoodActivity.class, FoodScoreActivity.class, App.foodWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.body_button, BodyActivity.class, BodyScoreActivity.class, App.bodyWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.colors_button, ColorsActivity.class, ColorsScoreActivity.class, App.colorsWords, 4, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.transport_button, TransportActivity.class, TransportScoreActivity.class, App.transportWords, 4, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.shapes_button, ShapesActivity.class, ShapesScoreActivity.class, App.shapesWords, 5, R.raw.what_do_see_in_the_picture),
			new Quiz(R.id.numbers_button, NumbersActivity.class, NumbersScoreActivity.class, App.numbersWords, 5, R.raw.how_many_objects_do_you_see),
	};

	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void sounds() {
		Sounds.record();
	}

	@Test
	public void eachQuizPlaysFromTheMenuToItsScoreScreen() throws Exception {
		for (final Quiz quiz : QUIZZES) {
			final Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(quiz.button()).performClick();
			final Activity activity = Robolectric.buildActivity(quiz.activity(), shadowOf(menu).getNextStartedActivity())
					.setup().get();

			// One wrong answer comes first. The 3000 ms wait lets the tap lock run out before the
			// right answers begin.
			option(activity, false, pictured(activity, quiz)).performClick();
			wait(3000);
			assertTrue(playedOneOf(activity, App.mFailureWords));
			for (int question = 0; question < quiz.questions(); question++) {
				assertFalse(activity.isFinishing());
				// The word is read again for each question, because the screen moves to a new
				// picture after every right answer.
				final Objects word = pictured(activity, quiz);
				Sounds.clear();
				option(activity, true, word).performClick();
				wait(3000);
				assertTrue(Sounds.played(activity.getResources(), word.getSoundId()));
				assertTrue(Sounds.played(activity.getResources(), R.raw.check));
				assertTrue(playedOneOf(activity, App.mSuccessWords));
			}
			assertTrue(quiz.activity().getSimpleName(), activity.isFinishing());

			final Intent shown = shadowOf(activity).getNextStartedActivity();
			assertEquals(quiz.score().getName(), shown.getComponent().getClassName());
			// Each right answer is worth 10 and the one wrong answer costs 2. Five questions give
			// 5 * 10 - 2 = 48, and four give 38.
			final int score = quiz.questions() * 10 - 2;
			assertEquals(score, shown.getIntExtra("score", 0));
			final Activity scoreScreen = Robolectric.buildActivity(quiz.score(), shown).setup().get();
			assertEquals(String.valueOf(score), ((TextView) scoreScreen.findViewById(R.id.score)).getText().toString());
			// Tapping anywhere on the score layout closes the score screen.
			scoreScreen.findViewById(R.id.score_layout).performClick();
			assertTrue(scoreScreen.isFinishing());
		}
	}

	@Test
	public void tapsWhileLockedAreIgnoredUntilClickLockDurationHasPassed() throws Exception {
		for (final Quiz quiz : QUIZZES) {
			final Activity activity = Robolectric.buildActivity(quiz.activity()).setup().get();
			final Objects first = pictured(activity, quiz);
			option(activity, false, first).performClick();
			wait(2900);
			option(activity, true, first).performClick();
			wait(200);
			assertEquals(quiz.activity().getSimpleName(), first, pictured(activity, quiz));
			option(activity, true, first).performClick();
			wait(1200);
			assertNotEquals(first, pictured(activity, quiz));
		}
	}

	@Test
	public void nextPreviousAndFlingsMoveBetweenQuestions() {
		for (final Quiz quiz : QUIZZES) {
			final Activity activity = Robolectric.buildActivity(quiz.activity()).setup().get();
			final ViewFlipper flipper = activity.findViewById(R.id.flipper);
			final Objects first = pictured(activity, quiz);
			activity.findViewById(R.id.previous).performClick();
			assertEquals(first, pictured(activity, quiz));
			assertEquals(0, flipper.getDisplayedChild());

			activity.findViewById(R.id.next).performClick();
			final Objects second = pictured(activity, quiz);
			assertNotEquals(first, second);
			assertEquals(1, flipper.getDisplayedChild());
			assertNotNull(option(activity, true, second));
			activity.findViewById(R.id.previous).performClick();
			assertEquals(first, pictured(activity, quiz));
			assertEquals(0, flipper.getDisplayedChild());
			assertNotNull(option(activity, true, first));

			fling(flipper, 250, 50);
			assertEquals(quiz.activity().getSimpleName(), second, pictured(activity, quiz));
			assertNotNull(option(activity, true, second));
			fling(flipper, 50, 250);
			assertEquals(first, pictured(activity, quiz));
		}
	}

	@Test
	public void longPressVibratesAndThePictureReplaysThePrompt() throws Exception {
		for (final Quiz quiz : QUIZZES) {
			final Activity activity = Robolectric.buildActivity(quiz.activity()).setup().get();
			// Waits one second after setup before the long press.
			wait(1000);
			activity.findViewById(R.id.flipper).performLongClick();
			final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			assertTrue(quiz.activity().getSimpleName(), shadowOf(vibrator).isVibrating());
			// The long press gives one 30 ms vibration.
			assertEquals(30, shadowOf(vibrator).getMilliseconds());

			Sounds.clear();
			final View picture = activity.findViewById(R.id.letter_qu);
			picture.performClick();
			// Tapping the picture replays the quiz's own prompt and starts an animation on the
			// picture.
			assertTrue(Sounds.played(activity.getResources(), quiz.prompt()));
			assertNotNull(picture.getAnimation());
		}
	}

	@Test
	public void aScreenLeftBeforeItsAdvanceReleasesBothPlayersAndStaysPut() {
		for (final Quiz quiz : QUIZZES) {
			final List<ShadowMediaPlayer> players = new ArrayList<>();
			// A new list per quiz collects the shadow of every MediaPlayer that this quiz's screen
			// creates.
			ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
			final ActivityController<? extends Activity> screen = Robolectric.buildActivity(quiz.activity()).setup();
			final Activity activity = screen.get();
			option(activity, true, pictured(activity, quiz)).performClick();
			wait(150);
			screen.pause().stop().destroy();
			wait(2000);
			assertEquals(2, players.size());
			for (final ShadowMediaPlayer player : players) {
				assertEquals(quiz.activity().getSimpleName(), ShadowMediaPlayer.State.END, player.getState());
			}
			assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
		}
	}

	@Test
	public void scoreScreensShowANegativeScoreAsZeroButClassroomShowsItAsItIs() {
		for (final Quiz quiz : QUIZZES) {
			final Intent intent = new Intent().putExtra("score", -4);
			final Activity screen = Robolectric.buildActivity(quiz.score(), intent).setup().get();
			final String expected = quiz.score() == ClassroomScoreActivity.class ? "-4" : "0";
			assertEquals(expected, ((TextView) screen.findViewById(R.id.score)).getText().toString());
		}
	}

	/**
	 * Advances the main looper's clock by the given time and runs every task that falls due in it.
	 */
	private void wait(final int millis) {
		looper.idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Returns on the first sound that was played, and returns false for an empty array.
	 */
	private static boolean playedOneOf(final Activity activity, final int[] sounds) throws Exception {
		for (final int sound : sounds) {
			if (Sounds.played(activity.getResources(), sound)) {
				return true;
			}
		}
		return false;
	}

	/** The word of the picture that the quiz shows. */
	private static Objects pictured(final Activity activity, final Quiz quiz) {
		// The picture's word is found by the resource its drawable was created from. If no word in
		// this quiz has that image, the search fails.
		final ImageButton picture = activity.findViewById(R.id.letter_qu);
		final int imageId = shadowOf(picture.getDrawable()).getCreatedFromResId();
		for (final Objects word : quiz.words()) {
			if (word.getImageId() == imageId) {
				return word;
			}
		}
		throw new AssertionError("no word for picture " + imageId);
	}

	/** An option on the page that the flipper shows: the given word, or another one. */
	private static TextView option(final Activity activity, final boolean right, final Objects word) {
		// When right is true, returns the first option whose text equals the word. When right is
		// false, returns the first option whose text differs. Every child of the page is cast to
		// TextView.
		final String text = word.getWord(activity.getResources());
		final ViewGroup page = (ViewGroup) ((ViewFlipper) activity.findViewById(R.id.flipper)).getCurrentView();
		for (int i = 0; i < page.getChildCount(); i++) {
			final TextView option = (TextView) page.getChildAt(i);
			if (option.getText().toString().equals(text) == right) {
				return option;
			}
		}
		throw new AssertionError((right ? "no option " : "no option but ") + text);
	}

	private static void fling(final View view, final float fromX, final float toX) {
		// Sends down, move and up over 100 ms at y = 1, with the move at the midpoint. For 250 to
		// 50 the x values are 250, 150 and 50.
		final long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 1, 0));
	}
}
