/*
 * Runs a five-question picture quiz in which the child taps, out of three words, the one that
 * names the shown picture. initializeTest fills mOptions once, and updateQuestion and
 * setCurrentQuestion read it to fill the views. Two option layouts inside a ViewFlipper take
 * turns: even questions go in one and odd questions in the other. Buttons and horizontal flings
 * refill the layouts and flip between them. A tap locks input and plays the word, and the answer
 * is judged only when that sound ends. Moving past the last question turns hits and misses into a
 * score for ClassroomScoreActivity.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobyport.tools.Task;

import java.util.Random;

public class ClassroomActivity extends BaseActivity implements View.OnLongClickListener {
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
	
	/**
	 * Shared word list that mOptions indexes into; initializeTest needs at least
	 * NUMBER_OF_QUESTIONS words, or its redraw loops never end.
	 */
	public static Objects[] mWords = App.classroomWords;

	private static final int TEXTSIZE = 30;
	/**
	 * Minimum horizontal travel for a fling, in dip; onFling converts it to pixels using the
	 * screen density.
	 */
	private static final float DISTANCE_DIP = 16.0f;
	/**
	 * Largest vertical travel a fling may have before onFling ignores it as not horizontal, in
	 * dip.
	 */
	private static final float PATH_DIP = 40.0f;
	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;
	/**
	 * Points added for each correct answer; showScore combines this with MISSED_SCORE.
	 */
	private static final int CORRECT_SCORE = 10;
	/**
	 * Points subtracted for each wrong tap, counted every time giveFeedback judges a miss.
	 */
	private static final int MISSED_SCORE = 2;
	private static final Random randomGenerator = new Random();

	private int mMode = 0; // default even

	private int mMissed = 0;

	private int mHit = 0;

	private int mScore = 0;

	/**
	 * Index of the question on screen, kept between 0 and NUMBER_OF_QUESTIONS - 1 by the move
	 * methods.
	 */
	private int mCurrentQuestion = 0;

	/**
	 * One row per question: columns 0 to NUMBER_OF_OPTIONS - 1 hold the word indexes shown as
	 * options, and the last column holds the pictured word, which is the right answer.
	 */
	private int[][] mOptions;

	private static int NUMBER_OF_OPTIONS = 3;
	private static int NUMBER_OF_QUESTIONS = 5;

	private ImageButton mLetterQuestion;

	private LinearLayout mCurrentLayout;

	private TextView[] mCurrentLetters;
	private LinearLayout mNextLayout;
	private TextView[] mNextLetters;
	private Animation inToLeft;
	private Animation outToLeft;
	private Animation inToRight;
	private Animation outToRight;

	private int minScaledVelocity;
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private ViewFlipper myFlipper;

	public ClassroomActivity() {
		super();
		// The extra column stores the index of the correct word next to the options.
		mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hide the Android Status Bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.classroom);
		initializeViews();
		initializeTest();
		// Fills both layouts before the first move, so question 0 is visible and question 1 is
		// ready in the hidden layout.
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		updateQuestion(mCurrentQuestion + 1, mNextLetters);
		
		playSound(R.raw.tap_the_screen);
		// Shows the picture for question 0; each move calls this again for the new question.
		setCurrentQuestion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SUB_ACTIVITY:
			break;
		case PROMO_ACTIVITY:
			// Returning from the promo screen also closes the quiz.
			finish();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate options menu [should show up when user presses the Menu key]
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(30);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item clicks
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	private boolean applyMenuChoice(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.about_menu_item:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onLongClick(View v) {
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(30);
		// Returns false so the long press is reported as not handled.
		return false;
	}

	private void initializeViews() {
		final ViewConfiguration vc = ViewConfiguration.get(this);
		minScaledVelocity = vc.getScaledMinimumFlingVelocity();
		mGestureDetector = new GestureDetector(new SwipeGestureDetector());

		ImageButton mNext = (ImageButton) findViewById(R.id.next);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Next advances, the same as a leftward fling.
				moveScreenLeft();
			}
		});
		ImageButton mPrevious = (ImageButton) findViewById(R.id.previous);
		mPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Previous goes back, the same as a rightward fling.
				moveScreenRight();
			}
		});

		mLetterQuestion = (ImageButton) findViewById(R.id.letter_qu);
		mLetterQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				playQuestion();
				shakeView(v);
			}
		});

		inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
		outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
		inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
		outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);

		mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		mGestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};

		myFlipper = (ViewFlipper) findViewById(R.id.flipper);

		registerForContextMenu(myFlipper);
		myFlipper.setOnTouchListener(mGestureListener);
		myFlipper.setOnLongClickListener(this);
		mCurrentLayout = (LinearLayout) findViewById(R.id.current_options);
		mNextLayout = (LinearLayout) findViewById(R.id.next_options);
		initializeLetters();
	}

	private void showScore() {
		final Intent scoreIntent = new Intent(this,
				ClassroomScoreActivity.class);
		// Example: 4 hits and 3 misses give 4*10 - 3*2 = 34; with no hits the score can go below
		// zero.
		mScore = mHit * CORRECT_SCORE - mMissed * MISSED_SCORE;
		scoreIntent.putExtra("score", mScore);
		startActivity(scoreIntent);
		// Finishing the quiz means Back from the score screen does not return to a completed test.
		finish();
	}

	public void nextQuestion() {
		moveScreenLeft();
	}

	public void moveScreenLeft() {
		final int prevPosition = mCurrentQuestion;
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);

		// Moving forward from the last question ends the quiz instead of flipping.
		if (mCurrentQuestion >= NUMBER_OF_QUESTIONS - 1) {
			showScore();
		} else {
			mCurrentQuestion++;
			// With mMode 0, odd questions live in mNextLetters and even ones in mCurrentLetters.
			// Going from 0 to 1 fills next with 1 and flips forward; going from 1 to 2 puts 2 in
			// current and flips back. Either way, the view flipped to holds the new question.
			if (mCurrentQuestion == 0 || mCurrentQuestion % 2 != mMode) {
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			} else {
				updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				myFlipper.showPrevious();
			}

			setCurrentQuestion();
		}
	}

	public void previousQuestion() {
		moveScreenRight();
	}

	public void moveScreenRight() {
		final int prevPosition = mCurrentQuestion;
		// On question 0 a backward move does nothing.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);

			// Uses the same parity rule as moveScreenLeft: an odd target is written to
			// mNextLetters and an even one to mCurrentLetters before the flip.
			if (mCurrentQuestion == mOptions.length - 1
					|| mCurrentQuestion % 2 != mMode) {
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			} else {
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				updateQuestion(prevPosition, mNextLetters);
				myFlipper.showPrevious();
			}
			setCurrentQuestion();
		}
	}

	private TextView initTextView(TextView tv, final int fontSize,
			final String fontType) {
		tv.setTextSize(fontSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), fontType));
		return tv;
	}

	private void initializeLetters() {

		// One view per option, because updateQuestion writes letters[0..NUMBER_OF_OPTIONS-1].
		mCurrentLetters = new TextView[NUMBER_OF_OPTIONS];
		mCurrentLetters[0] = initTextView(
				(TextView) mCurrentLayout.findViewById(R.id.option0), TEXTSIZE,
				FONT);
		mCurrentLetters[1] = initTextView(
				(TextView) mCurrentLayout.findViewById(R.id.option1), TEXTSIZE,
				FONT);
		mCurrentLetters[2] = initTextView(
				(TextView) mCurrentLayout.findViewById(R.id.option2), TEXTSIZE,
				FONT);

		mNextLetters = new TextView[NUMBER_OF_OPTIONS];
		mNextLetters[0] = initTextView(
				(TextView) mNextLayout.findViewById(R.id.option0), TEXTSIZE,
				FONT);
		mNextLetters[1] = initTextView(
				(TextView) mNextLayout.findViewById(R.id.option1), TEXTSIZE,
				FONT);
		mNextLetters[2] = initTextView(
				(TextView) mNextLayout.findViewById(R.id.option2), TEXTSIZE,
				FONT);
		for (int i = 0; i < mCurrentLetters.length; i++) {
			final int index = i;
			// Both layouts judge option index against mCurrentQuestion, so a tap always refers to
			// the question being shown, whichever layout holds it.
			mCurrentLetters[index].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (unlock) {
						clickResponse(mOptions[mCurrentQuestion][index]);
						shakeView(v);
					}
				}
			});
		}
		for (int i = 0; i < mNextLetters.length; i++) {
			final int index = i;
			mNextLetters[index].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (unlock) {
						clickResponse(mOptions[mCurrentQuestion][index]);
						shakeView(v);
					}
				}
			});
		}
	}

	private void shakeView(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		v.startAnimation(shake);

	}

	private void initializeTest() {
		final Random r = new Random();
		// Marks pictured words so that no two questions show the same picture.
		final boolean[] used = new boolean[mWords.length];
		for (int q = 0; q < NUMBER_OF_QUESTIONS; q++) {
			// Random slot 0 to NUMBER_OF_OPTIONS - 1 that will hold the right answer.
			final int correctOptionIndex = r.nextInt(NUMBER_OF_OPTIONS);
			int shownWordIndex = r.nextInt(mWords.length);
			while (used[shownWordIndex])
				shownWordIndex = r.nextInt(mWords.length);
			used[shownWordIndex] = true;
			mOptions[q][NUMBER_OF_OPTIONS] = shownWordIndex;
			mOptions[q][correctOptionIndex] = shownWordIndex;
			// Reset for each question, so the wrong options differ from each other and from the
			// answer but may repeat words used in other questions.
			final boolean[] usedAnswer = new boolean[mWords.length];
			usedAnswer[shownWordIndex] = true;
			for (int k = 0; k < NUMBER_OF_OPTIONS; k++) {
				if (k != correctOptionIndex) {
					int optionSelection = r.nextInt(mWords.length);
					while (usedAnswer[optionSelection])
						optionSelection = r.nextInt(mWords.length);
					usedAnswer[optionSelection] = true;
					mOptions[q][k] = optionSelection;
				}
			}
		}
	}

	public void playQuestion() {
		playSound(R.raw.what_do_see_in_the_picture);
	}

	public void setCurrentQuestion() {
		mLetterQuestion
				.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]]
						.getImageId());
	}

	private void giveFeedback(final int letterIndex) {
		// Compares the tapped word index with the stored answer column, not with the option slot.
		if (letterIndex == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
			mHit++;
			// Math.random() is below 1, so the product stays below length - 0.1. With 4 words the
			// largest product is under 3.9, which floors to 3, always a valid index.
			final int responseIndex = (int) Math.floor(Math.random()
					* (App.mSuccessWords.length - 0.1));
			playSound(R.raw.check, App.mSuccessWords[responseIndex]);
			// Moves to the next question one second later, without blocking the UI thread.
			Task timer = new Task(new Runnable() {
				public void run() {
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		} else {
			// Failure
			mMissed++;
			final int responseIndex = (int) Math.floor(Math.random()
					* (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[responseIndex]);
		}
	}

	private void clickResponse(final int index) {
		if (unlock) {
			unlock = false; // disable button for now
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound(mWords[index].getSoundId(), new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(final MediaPlayer mp) {
					if (question == mCurrentQuestion) giveFeedback(index);
				}
			});
		}
		// Each call, locked or not, schedules unlockRunnable to run once after
		// CLICK_LOCK_DURATION.
		Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
	}

	/**
	 * Writes the option words of one question into the given set of three views; the picture is
	 * set separately by setCurrentQuestion.
	 */
	private void updateQuestion(final int questionIndex, final TextView[] letters) {
		for (int i = 0; i < NUMBER_OF_OPTIONS; i++) {
			final int wordIndex = mOptions[questionIndex][i];
			letters[i].setText(mWords[wordIndex].getWord(getResources()));
		}

	}

	private class SwipeGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
				final float velocityY) {
			boolean result = false;
			final double deltaY = Math.abs(e1.getY() - e2.getY());
			final double deltaX = Math.abs(e1.getX() - e2.getX());
			final float scale = getResources().getDisplayMetrics().density;
			// Converts dip to pixels with rounding. At density 2.0, distance is 32.5 px and path
			// is 80.5 px.
			final float distance = (DISTANCE_DIP * scale + 0.5f);
			final float path = (PATH_DIP * scale + 0.5f);

			// A fling that drifts too far vertically is ignored, and onFling returns false.
			if (deltaY > path) {
				// swipe diagonal
			} else if (deltaX > distance) {
				// horizontal swipe
				if (Math.abs(velocityX) > minScaledVelocity) {
					// A negative velocityX means the finger moved left, which advances like the
					// Next button.
					if (velocityX < 0) {
						moveScreenLeft();
					} else {
						moveScreenRight();
					}
					result = true;
				}
			}

			return result;
		}
	}
}
