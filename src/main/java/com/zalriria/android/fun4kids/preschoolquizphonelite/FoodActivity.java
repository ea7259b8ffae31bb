/*
 * Runs a five-question picture quiz about food, in which each question shows one word's picture
 * and three word choices, and a tap plays the chosen word and then judges it. initializeTest fills
 * mOptions once in onCreate. Every later step reads mOptions through mCurrentQuestion, which the
 * next and previous buttons, horizontal flings and the timed advance after a right answer move.
 * Two option layouts inside a ViewFlipper take turns: updateQuestion writes words into the layout
 * about to appear before the flipper switches, and setCurrentQuestion swaps the picture. Hits and
 * misses add up until the player moves past the last question, when showScore passes a computed
 * score to FoodScoreActivity and closes this screen.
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

public class FoodActivity extends BaseActivity implements View.OnLongClickListener {

	// Number of options per question
	private static int NUMBER_OF_OPTIONS = 3;
	// One row per question: the option word indexes, then the correct word index
	private int[][] mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];

	/**
	 * With mMode 0, the navigation code writes even-numbered questions into this layout and
	 * odd-numbered ones into mNextLayout, so the layout on screen always holds question
	 * mCurrentQuestion.
	 */
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;

	/**
	 * Option TextViews of mCurrentLayout, where entry i shows the word in column i of an mOptions
	 * row; mNextLetters does the same for mNextLayout.
	 */
	private TextView[] mCurrentLetters;
	private TextView[] mNextLetters;

	private ImageButton mLetterQuestion;

	/**
	 * Parity that picks a question's layout: a question whose index parity differs from this value
	 * goes to mNextLayout.
	 */
	private int mMode = 0;

	// Number of questions per test
	private static int NUMBER_OF_QUESTIONS = 5;

	/**
	 * Raised by giveFeedback on each judged tap, so one question can add several misses; showScore
	 * turns the counts into mScore.
	 */
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;

	private int mCurrentQuestion = 0;

	private static final Random randomGenerator = new Random();

	/**
	 * Every index stored in mOptions points into this shared array, for the picture, the spoken
	 * sound and the written word.
	 */
	public static Objects[] mWords = App.foodWords;

	private ViewFlipper myFlipper;

	// For animations
	private Animation inToLeft;
	private Animation outToLeft;

	private Animation outToRight;
	private Animation inToRight;
	private static final int TEXTSIZE = 30;
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";

	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Make it full screen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.food);

		// Views must exist and mOptions must be filled before the updateQuestion calls below write
		// words into both layouts.
		initializeViews();

		// Generate the test
		initializeTest();

		// Show the frst question
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		// Preloads question 1 into the other layout, so the first forward move already finds its
		// words in place.
		updateQuestion(mCurrentQuestion + 1, mNextLetters);

		playSound(R.raw.tap_the_screen);

		setCurrentQuestion();

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result for PROMO_ACTIVITY closes the quiz; any other request code is ignored.
		switch (requestCode) {
		case PROMO_ACTIVITY:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// applyMenuChoice handles only the About item; any other item goes to the default
		// handling.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	private boolean applyMenuChoice(final MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.about_menu_item:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		default:
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean onLongClick(View v) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
		// Returning false leaves the long press unconsumed, so the flipper, registered for a
		// context menu in initializeViews, can still open that menu after the vibration.
		return false;
	}

	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// path is the vertical drift of the fling and distance its horizontal travel, both in
			// pixels.
			double path = Math.abs(e1.getY() - e2.getY());
			double distance = Math.abs(e1.getX() - e2.getX());
			final float scale = getResources().getDisplayMetrics().density;
			int DISTANCE_DIP = 16;
			int PATH_DIP = 40;

			// Converts the dp limits to pixels; at density 2.0, pxDistance = 16 * 2 + 0.5 = 32.5
			// and pxPath = 40 * 2 + 0.5 = 80.5.
			float pxDistance = (DISTANCE_DIP * scale + 0.5f);
			float pxPath = (PATH_DIP * scale + 0.5f);

			// Ignores flings that drift vertically beyond pxPath, travel no more than pxDistance
			// sideways, or move too slowly horizontally, so a scroll or tap does not change the
			// question.
			if ((path > pxPath) || (distance <= pxDistance)
					|| (Math.abs(velocityX) <= minScaledVelocity))
				return false;

			// A leftward fling (negative velocityX) goes to the next question and a rightward one
			// to the previous question, the same as the two arrow buttons.
			if (velocityX < 0) {
				moveScreenLeft();
			} else {
				moveScreenRight();
			}
			return true;
		}
	}

	// *****Gestures for fling or swipe
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector;
	private int minScaledVelocity;

	private void initializeViews() {

		final ViewConfiguration configuration = ViewConfiguration.get(this);
		// Read before any touch listener is set, since onFling compares against it.
		minScaledVelocity = configuration.getScaledMinimumFlingVelocity();

		mGestureDetector = new GestureDetector(new SwipeGestureDetector());

		// Setup the listeners for the buttons
		ImageButton button = (ImageButton) findViewById(R.id.next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				moveScreenLeft();
			}
		});

		// Setup the listeners for the buttons
		button = (ImageButton) findViewById(R.id.previous);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				moveScreenRight();
			}
		});

		// The picture button replays the spoken prompt rather than answering.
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
		// Sends every touch on the flipper to the detector; the return value tells whether a fling
		// was used.
		mGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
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
		Intent showScore = new Intent(this, FoodScoreActivity.class);
		// Each hit earns 10 and each miss costs 2, so 5 hits and 3 misses give 50 - 6 = 44.
		mScore = ((mHit * 10) - (mMissed * 2));
		showScore.putExtra("score", mScore);
		startActivity(showScore);
		// Finishing here means going back from the score screen does not return to the finished
		// quiz.
		finish();
	}

	public void nextQuestion() {
		moveScreenLeft();
	}

	public void moveScreenLeft() {

		int prevPosition = mCurrentQuestion;
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);
		// Moving forward from question 4 ends the quiz instead of wrapping to question 0.
		if (mCurrentQuestion >= (NUMBER_OF_QUESTIONS - 1)) {
			// Start a new activity to display revue
			showScore();
		} else {
			mCurrentQuestion++;

			// Going from question 0 to 1, 1 % 2 differs from mMode, so question 1 goes to
			// mNextLayout and showNext reveals it; from 1 to 2 the else branch puts question 2
			// into mCurrentLayout and showPrevious switches back.
			if ((mCurrentQuestion == 0) ||
					(mCurrentQuestion % 2 != mMode)) {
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
		int prevPosition = mCurrentQuestion;
		// At question 0 nothing changes, and the animations are left as they were.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);

			// Going from question 2 back to 1, the odd question is loaded into mNextLayout and
			// showNext reveals it; from 1 to 0 the even question returns to mCurrentLayout through
			// showPrevious.
			if ((mCurrentQuestion == mOptions.length - 1) ||
					(mCurrentQuestion % 2 != mMode)) {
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

	/**
	 * Sets the text size and typeface of a TextView
	 */
	private TextView initTextView(TextView tv, int size, String face) {
		// setTextSize with a bare number uses sp units, so TEXTSIZE follows the user's font scale.
		tv.setTextSize(size);
		tv.setTypeface(Typeface
				.createFromAsset(getAssets(), face));
		return tv;
	}

	private void initializeLetters() {

		// Set the layout widgets
		mCurrentLetters = new TextView[] {
				initTextView((TextView) (mCurrentLayout.findViewById(R.id.option0)), TEXTSIZE, FONT),
				initTextView((TextView) (mCurrentLayout.findViewById(R.id.option1)), TEXTSIZE, FONT) ,
				initTextView((TextView) (mCurrentLayout.findViewById(R.id.option2)), TEXTSIZE, FONT)
				};

		mNextLetters = new TextView[] {
				initTextView((TextView) (mNextLayout.findViewById(R.id.option0)), TEXTSIZE, FONT),
				initTextView((TextView) (mNextLayout.findViewById(R.id.option1)), TEXTSIZE, FONT),
				initTextView((TextView) (mNextLayout.findViewById(R.id.option2)), TEXTSIZE, FONT)
				};

		// The listeners read mCurrentQuestion at tap time, so one set of listeners serves every
		// question, because the layout on screen always holds the current question.
		for (int i = 0; i < mCurrentLetters.length; i++) {
			final int index = i;
			mCurrentLetters[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// unlock is shared with clickResponse, which clears it while a word is
					// playing, so repeated taps are dropped.
					if (unlock) {
						clickResponse(mOptions[mCurrentQuestion][index]);
						shakeView(v);
					}
				}

			});
		}

		for (int i = 0; i < mNextLetters.length; i++) {
			final int index = i;
			mNextLetters[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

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

	/**
	 * This method will set the options letters and the question letter
	 * randomly.
	 */
	private void initializeTest() {

		Random r = new Random();
		// Generate the questions
		boolean[] used = new boolean[mWords.length];
		// Runs once per activity instance; the rows stay fixed while the player moves back and
		// forth.
		for (int q = 0; q < (NUMBER_OF_QUESTIONS); q++) {

			// For each question we need NUMBER_OF_OPTIONS
			int correctOptionIndex = r.nextInt(NUMBER_OF_OPTIONS);
			int shownWordIndex = r.nextInt(mWords.length);

			// Keeps pictures distinct across the quiz, which needs mWords to hold at least
			// NUMBER_OF_QUESTIONS words; with fewer, this retry loop never ends.
			while (used[shownWordIndex]) {
				shownWordIndex = r.nextInt(mWords.length);
			}
			used[shownWordIndex] = true;

			// Store the index for the file of the word at the last cell of the
			// row
			mOptions[q][NUMBER_OF_OPTIONS] = shownWordIndex;

			// For correctOptionIndex 1 and shownWordIndex 7, the row becomes [x, 7, y, 7], where x
			// and y are filled by the loop below.
			mOptions[q][correctOptionIndex] = shownWordIndex;

			// Now we need to randomly generate the words in each option cell
			boolean[] usedAnswer = new boolean[mWords.length];
			// The two distractors exclude the shown word and each other, which needs at least
			// three words, but they may repeat words from other questions.
			usedAnswer[shownWordIndex] = true;
			for (int k = 0; k < NUMBER_OF_OPTIONS; k++) {
				if (k == correctOptionIndex)
					continue;
				int optionSelection = r.nextInt(mWords.length);
				while (usedAnswer[optionSelection]) {
					optionSelection = r.nextInt(mWords.length);
				}
				usedAnswer[optionSelection] = true;
				mOptions[q][k] = optionSelection;
			}
		}
	}

	public void playQuestion() {
		playSound(R.raw.what_do_see_in_the_picture);
	}

	public void setCurrentQuestion() {
		// The picture comes from the last cell of the row, the correct word, not from any option
		// column.
		mLetterQuestion.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());
	}

	private void giveFeedback(int word) {

		// A tap is right when its word index equals the stored answer in the last cell of the row.
		if (word == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
			mHit++;
			// Scaling by length - 0.1 keeps the index in range; with 4 words, random * 3.9 is
			// below 3.9, so floor gives 0 to 3.
			int i = (int) Math.floor(Math.random() * (App.mSuccessWords.length - 0.1));
			
			playSound(R.raw.check, App.mSuccessWords[i]);

			// Advances one second later, without blocking the UI thread. A right answer on the last
			// question leads to the score screen.
			Task timer = new Task(new Runnable() {
				public void run() {
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		} else {
			// A miss does not advance, so the child can tap again once unlock is restored.
			mMissed++;
			int i = (int) Math.floor(Math.random() * (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[i]);
		}
	}

	/**
	 * Plays the chosen word, then gives feedback on the answer
	 */
	private void clickResponse(final int index) {
		
			if (unlock) {
				
				// Cleared before the sound starts, so taps during playback are ignored by the gate
				// above.
				unlock = false;
				
				// An answer is judged only if its question is still shown when the word ends.
				final int question = mCurrentQuestion;
				playSound(mWords[index].getSoundId(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Without this check, a word that finishes after the player has moved on
						// would be scored against the newly shown question.
						if (question == mCurrentQuestion) giveFeedback(index);
					}
				});
			}
			
			// handle milliseconds or many clicks
			Task timer = new Task(unlockRunnable, 0,
					CLICK_LOCK_DURATION);
			// Runs even when the tap was ignored, so every tap schedules unlockRunnable once after
			// CLICK_LOCK_DURATION.
			timer.execute1Time();
	
	}

	private void updateQuestion(int index, TextView[] textBox) {
	
		// Stops one short of the row length so the answer cell is never shown as text.
		for (int i = 0; i < mOptions[index].length - 1; i++) {
			int counter = mOptions[index][i];
			textBox[i].setText((mWords[counter].getWord(getResources())));
		}

	}

}
