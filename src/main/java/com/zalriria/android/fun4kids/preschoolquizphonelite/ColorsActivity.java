/*
 * Runs a four-question colour quiz where each question shows the picture of one word from
 * App.colorsWords and three word options, one of which names it. initializeTest fills mOptions
 * once. The two option panes in a ViewFlipper then take turns showing even and odd questions as
 * the player moves with the arrow buttons or flings. A tap on an option plays its word and then
 * judges it through giveFeedback. Hits and misses accumulate across questions, and moving past the
 * last question hands the score to ColorsScoreActivity and closes this screen.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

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

public class ColorsActivity extends BaseActivity implements View.OnLongClickListener {

	private final static int TEXTSIZE = 40;
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";

	private final static int SUB_ACTIVITY = 0;
	private final static int PROMO_ACTIVITY = 1;

	private static final float DISTANCE_DIP = 16;
	private static final float PATH_DIP = 40;

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	private int minScaledVelocity;

	/**
	 * Parity that marks which questions are drawn in mCurrentLayout; with 0, even questions go
	 * there and odd ones go in mNextLayout.
	 */
	private int mMode = 0;
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;

	private static final int CORRECT_SCORE = 10;
	private static final int MISSED_SCORE = 2;

	private static int NUMBER_OF_OPTIONS = 3;
	private static int NUMBER_OF_QUESTIONS = 4;

	private static final Random randomGenerator = new Random();

	/**
	 * One row per question: columns 0 to NUMBER_OF_OPTIONS-1 hold the word indices shown as
	 * options, and the last column holds the correct word's index, which also appears in one
	 * option column.
	 */
	private int[][] mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];

	public static Objects[] mWords = App.colorsWords;

	private ImageButton mLetterQuestion;
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;

	private TextView[] mCurrentLetters;
	private TextView[] mNextLetters;

	/**
	 * Index of the question on screen, from 0 to NUMBER_OF_QUESTIONS-1; the option listeners and
	 * the delayed feedback both read it.
	 */
	private int mCurrentQuestion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Call has to be made before setContentView
		// otherwise an AndroidRuntimeException is generated
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.colors);

		// Order matters: the views and letter arrays must exist and mOptions must be filled before
		// both panes are written with questions 0 and 1 and the picture is set.
		initializeViews();
		initializeTest();
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		updateQuestion(mCurrentQuestion + 1, mNextLetters);
		playSound(R.raw.tap_the_screen);
		setCurrentQuestion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Returning from the promotion screen closes the quiz as well; other results are ignored.
		case PROMO_ACTIVITY:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// A 30 ms buzz each time the options menu is built.
		vibrator.vibrate(30);
		MenuInflater infl = getMenuInflater();
		infl.inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not handled here fall through to the default handling.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	private boolean applyMenuChoice(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.about_menu_item:
			startActivity(new Intent(this, AboutActivity.class));
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onLongClick(View view) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(30);
		// Returning false leaves the long click unconsumed, so the context menu registered on the
		// flipper can still open.
		return false;
	}

	private void initializeViews() {

		minScaledVelocity = ViewConfiguration.get(this)
				.getScaledMinimumFlingVelocity();
		mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		ImageButton nextQu = (ImageButton) findViewById(R.id.next);
		nextQu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				moveScreenLeft();
			}

		});

		ImageButton prevQu = (ImageButton) findViewById(R.id.previous);
		prevQu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				moveScreenRight();
			}
		});

		mLetterQuestion = (ImageButton) findViewById(R.id.letter_qu);
		mLetterQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				playQuestion();
				shakeView(view);
			}
		});

		inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
		outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
		inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
		outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);

		mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		// Every touch on the flipper goes to the detector, whose SwipeGestureDetector turns
		// horizontal flings into screen moves.
		mGestureListener = new View.OnTouchListener() {
			@Override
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
		Intent intent = new Intent(this, ColorsScoreActivity.class);
		// Each hit earns CORRECT_SCORE and each miss costs MISSED_SCORE: 4 hits and 3 misses give
		// 40 - 6 = 34, while 0 hits and 2 misses give -4, which the score screen shows as 0.
		mScore = (mHit * CORRECT_SCORE) - (mMissed * MISSED_SCORE);
		intent.putExtra("score", mScore);
		startActivity(intent);
		// Finishing here means Back from the score screen does not return to the quiz.
		finish();
	}

	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			double deltaY = Math.abs(e1.getY() - e2.getY());
			double deltaX = Math.abs(e1.getX() - e2.getX());
			final float scale = getResources().getDisplayMetrics().density;
			// Thresholds are converted from dp to pixels with rounding; at density 2 a swipe needs
			// more than 32.5 px sideways and no more than 80.5 px vertically.
			float distance = (DISTANCE_DIP * scale + 0.5f);
			float path = (PATH_DIP * scale + 0.5f);
			// A fling counts only if it is mostly horizontal and faster than the system minimum; a
			// leftward fling (negative velocityX) advances and a rightward one goes back.
			if ((deltaY > path) || (deltaX <= distance)
					|| (Math.abs(velocityX) <= minScaledVelocity)) {
				// nothing
			} else {
				if (velocityX < 0) {
					moveScreenLeft();
				} else {
					moveScreenRight();
				}
				result = true;
			}
			return result;
		}
	}

	public void nextQuestion() {
		moveScreenLeft();
	}

	private Animation inToLeft;
	private Animation outToLeft;
	private Animation inToRight;
	private Animation outToRight;
	private ViewFlipper myFlipper;

	public void moveScreenLeft() {
		int prevPosition = mCurrentQuestion;
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);
		// Past the last question the quiz ends instead of wrapping.
		if (mCurrentQuestion >= (NUMBER_OF_QUESTIONS - 1)) {
			showScore();
		} else {
			mCurrentQuestion++;
			// With two children the flipper's showNext and showPrevious both swap panes, and this
			// branch picks which pane gets the new question so even questions stay in
			// mCurrentLayout; going from 1 to 2 writes question 2 into mCurrentLetters and
			// question 1 into mNextLetters.
			if ((mCurrentQuestion != 0) && ((mCurrentQuestion % 2) == mMode)) {
				updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				myFlipper.showPrevious();
			} else {
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			setCurrentQuestion();
		}
	}

	public void previousQuestion() {
		moveScreenRight();
	}

	public void moveScreenRight() {
		int prevPosition = mCurrentQuestion;
		// Does nothing on the first question.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);
			// Same parity rule as moveScreenLeft; moving from 1 to 0 writes question 0 into
			// mCurrentLetters and question 1 into mNextLetters before swapping.
			if ((mCurrentQuestion != (mOptions.length - 1))
					&& ((mCurrentQuestion % 2) == mMode)) {
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				updateQuestion(prevPosition, mNextLetters);
				myFlipper.showPrevious();
			} else {
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			setCurrentQuestion();
		}
	}

	private TextView initTextView(TextView mButton, int textsize,
			String mSpecialFont) {
		// setTextSize(float) takes scaled pixels; the view is returned so it can be built inline
		// in an array.
		mButton.setTextSize(textsize);
		mButton.setTypeface(Typeface.createFromAsset(getAssets(),
				mSpecialFont));
		return mButton;
	}

	private void initializeLetters() {
		mCurrentLetters = new TextView[] {
				initTextView((TextView) mCurrentLayout
						.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout
						.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout
						.findViewById(R.id.option2), TEXTSIZE, FONT) };

		mNextLetters = new TextView[] {
				initTextView(
						(TextView) mNextLayout.findViewById(R.id.option0),
						TEXTSIZE, FONT),
				initTextView(
						(TextView) mNextLayout.findViewById(R.id.option1),
						TEXTSIZE, FONT),
				initTextView(
						(TextView) mNextLayout.findViewById(R.id.option2),
						TEXTSIZE, FONT) };

		// Taps in both panes are judged against mCurrentQuestion, so the listener does not depend
		// on which pane holds which question; index is copied to a final local for the inner
		// class.
		for (int i = 0; i < mCurrentLetters.length; i++) {
			final int index = i;
			mCurrentLetters[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
				@Override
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

	private void initializeTest() {
		Random generator = new Random();
		// mPictures keeps the pictured word distinct across questions and mAnswers keeps the
		// options of one question distinct; mWords therefore needs at least NUMBER_OF_QUESTIONS
		// entries, or these retry loops never end.
		boolean[] mPictures = new boolean[mWords.length];
		for (int q = 0; q < NUMBER_OF_QUESTIONS; q++) {
			int correctPosition = generator.nextInt(NUMBER_OF_OPTIONS);
			int pictureIndex = generator.nextInt(mWords.length);
			while (mPictures[pictureIndex]) {
				pictureIndex = generator.nextInt(mWords.length);
			}
			mPictures[pictureIndex] = true;
			// The correct index goes both in the last column, read by setCurrentQuestion and
			// giveFeedback, and in a random option slot.
			mOptions[q][NUMBER_OF_OPTIONS] = pictureIndex;
			mOptions[q][correctPosition] = pictureIndex;

			boolean[] mAnswers = new boolean[mWords.length];
			mAnswers[pictureIndex] = true;

			for (int k = 0; k < NUMBER_OF_OPTIONS; k++) {
				if (k != correctPosition) {
					int randomPos = generator.nextInt(mWords.length);
					while (mAnswers[randomPos]) {
						randomPos = generator.nextInt(mWords.length);
					}
					mAnswers[randomPos] = true;
					mOptions[q][k] = randomPos;
				}
			}
		}
	}

	public void playQuestion() {
		playSound(R.raw.what_do_see_in_the_picture);
	}

	public void setCurrentQuestion() {
		// Shows the picture of the current question's correct word.
		mLetterQuestion.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());
	}

	private void giveFeedback(int index) {
		if (index == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
			mHit++;
			// Scaling by length - 0.1 keeps the floor within range: with 5 words the largest value
			// is 4.9, giving index 4.
			int responseIndex = (int) Math.floor(Math.random()
					* (App.mSuccessWords.length - 0.1));
			playSound(R.raw.check, App.mSuccessWords[responseIndex]);
			// After COMPLETED_PUZZLE_TIME the quiz advances once on its own, unless the activity
			// has been destroyed by then.
			Task timer = new Task(new Runnable() {
				public void run() {
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		} else {
			mMissed++;
			int responseIndex = (int) Math.floor(Math.random()
					* (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[responseIndex]);
		}
	}

	private void clickResponse(final int index) {
		// Only a tap made while unlocked plays its word; the word is judged when its sound
		// completes.
		if(unlock){
			unlock=false;
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound(mWords[index].getSoundId(),
					new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (question == mCurrentQuestion) giveFeedback(index);
				}
			});
		}
		// Runs unlockRunnable once after CLICK_LOCK_DURATION; it is scheduled on every call,
		// locked or not.
		Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
	}

	/**
	 * Writes only the option columns; the answer column is never shown as text.
	 */
	private void updateQuestion(int questionIndex, TextView[] letters) {
		for (int i = 0; i < NUMBER_OF_OPTIONS; i++) {
			int id = mOptions[questionIndex][i];
			letters[i].setText(mWords[id].getWord(getResources()));
		}
	}
}
