/*
 * Runs a picture quiz over App.animalsWords: each question shows one word's picture and three word
 * options, and the child taps the matching word. initializeTest fills mOptions once, and
 * updateQuestion writes a question's words onto one of the two pages of a ViewFlipper. The next
 * and previous buttons and horizontal flings move between questions. A tap plays the word, and
 * when it ends giveFeedback counts a hit or a miss; a hit advances after a delay. Moving past the
 * last question computes the score, hands it to AnimalsScoreActivity and finishes this activity.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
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

public class AnimalsActivity extends BaseActivity 
implements OnLongClickListener {


	private static final int SUB_ACTIVITY = 0;
	/**
	 * Request code whose result makes onActivityResult finish the quiz.
	 */
	private static final int PROMO_ACTIVITY = 1;

	/**
	 * Fling thresholds in density-independent pixels, converted to pixels in onFling; at density
	 * 2.0 they become 32.5 px minimum horizontal travel and 80.5 px maximum vertical drift.
	 */
	private static final float DISTANCE_DIP = 16;
	private static final float PATH_DIP = 40;
	/**
	 * Score is hits times CORRECT_SCORE minus misses times MISSED_SCORE; for example 5 hits and 3
	 * misses give 50 - 6 = 44.
	 */
	private static final int MISSED_SCORE = 2;
	private static final int CORRECT_SCORE = 10;

	/**
	 * These are not final, but mOptions is sized from them and initializeLetters builds exactly
	 * three views per page, so NUMBER_OF_OPTIONS must stay 3. NUMBER_OF_QUESTIONS must be at least
	 * 2 because onCreate fills question 1, and at most mWords.length so initializeTest can find
	 * distinct answers.
	 */
	private static int NUMBER_OF_OPTIONS = 3;
	private static int NUMBER_OF_QUESTIONS = 5;
	/**
	 * Parity that decides which page holds a question: with 0, even questions sit in
	 * mCurrentLetters and odd ones in mNextLetters.
	 */
	private int mMode = 0;
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;
	private int mCurrentQuestion = 0;
	/**
	 * Option text views of the two flipper pages, three each, built in initializeLetters.
	 */
	private TextView mCurrentLetters[];
	private TextView mNextLetters[];
	
	// Per question: the option word indices, followed by the correct word index
	private int mOptions[][] = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];
	/**
	 * Shows the picture of the current question's correct word; tapping it replays the spoken
	 * prompt.
	 */
	private ImageButton mLetterQuestion;
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;

	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
	private static final int TEXTSIZE = 40;

	private static final Random randomGenerator = new Random();

	/**
	 * mOptions holds indices into this array.
	 */
	public static Objects mWords[] = App.animalsWords;

	// For Swipe screen navigation
	private ViewFlipper myFlipper;
	private Animation inToLeft;
	private Animation outToLeft;
	private Animation inToRight;
	private Animation outToRight;
	/**
	 * System minimum fling speed in pixels per second; onFling requires the horizontal speed to
	 * exceed it.
	 */
	private int minScaledVelocity;
	private GestureDetector mGestureDetector;
	
	View.OnTouchListener mGestureListener;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		//Turn off the title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // The content is set only after the window features above, since requesting them after
        // setContentView throws.
        setContentView(R.layout.animals);
				
		// Views and mOptions must exist before the pages are filled; question 0 goes to the
		// current page and question 1 to the next page, matching mMode's parity.
		initializeViews();
		initializeTest();
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		updateQuestion(mCurrentQuestion + 1, mNextLetters);
		playSound(R.raw.tap_the_screen);
		setCurrentQuestion();
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from PROMO_ACTIVITY closes the quiz; other request codes only reach the super
		// call.
		switch (requestCode) {
		case PROMO_ACTIVITY: 
			finish();
			break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// A 30 ms buzz when the options menu is created.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30);
		
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// if applyMenuChoice() handled the event, we're done
		if (applyMenuChoice(item)) {
			return true;
		}
		// otherwise, let the super class handle it
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Applies the user's menu choice.
	 * 
	 * @param item the menu item the user selected.
	 * @return true if this method handled the menu selection; otherwise, false.
	 */
	private boolean applyMenuChoice(final MenuItem item) {
		// Only the about item is handled here; any other id returns false so the super call can
		// handle it.
		switch (item.getItemId()) {
		case R.id.about_menu_item:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		return false;
	}



	// Vibrates briefly, does not consume the long click
	public boolean onLongClick( View view ) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30);
		return false;
	}

	private void initializeViews() {
		minScaledVelocity = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
		mGestureDetector = new GestureDetector(new SwipeGestureDetector());


		// The next button advances like a leftward fling, and the previous button goes back like a
		// rightward one.
		ImageButton mNext =(ImageButton)findViewById(R.id.next);
		mNext.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				moveScreenLeft();
			}
		});
		
		ImageButton mPrevious =(ImageButton)findViewById(R.id.previous);
		mPrevious.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				moveScreenRight();
			}
		});
			
		mLetterQuestion = (ImageButton)findViewById(R.id.letter_qu);
		mLetterQuestion.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Play sound
				playQuestion();
				shakeView(v);
			}
		});

		inToLeft = AnimationUtils.loadAnimation(this,R.anim.intoleft);
		outToLeft  = AnimationUtils.loadAnimation(this,R.anim.outtoleft);
		inToRight = AnimationUtils.loadAnimation(this,R.anim.intoright);
		outToRight = AnimationUtils.loadAnimation(this,R.anim.outtoright);

		mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		// Routes each touch on the flipper through the detector, so flings become page moves;
		// onTouch returns whatever the detector reports as consumed.
		mGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};


		myFlipper = ((ViewFlipper) findViewById(R.id.flipper));	

		registerForContextMenu(myFlipper);
		myFlipper.setOnTouchListener(mGestureListener);
		myFlipper.setOnLongClickListener(this);

		mCurrentLayout = (LinearLayout)findViewById(R.id.current_options);
		mNextLayout = (LinearLayout)findViewById(R.id.next_options);

		initializeLetters();
	}


	private void showScore() {
		Intent i = new Intent(this, AnimalsScoreActivity.class);
		// Awards points and penalizes missed questions
		mScore = mHit * CORRECT_SCORE - mMissed * MISSED_SCORE;

		// The score can be negative when misses outweigh hits, for example 1 hit and 6 misses give
		// 10 - 12 = -2.
		i.putExtra("score", mScore);
		startActivity(i);
		// Finishing removes the quiz, so Back from the score screen does not return to a completed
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

		// Moving on from the last index ends the quiz instead of wrapping around.
		if (mCurrentQuestion >= (NUMBER_OF_QUESTIONS - 1)) {
			// This is the last question
			showScore();	
		} else {
			mCurrentQuestion++;


			// Odd questions go onto the next page and the flipper shows it, even ones onto the
			// current page and it flips back, so the new question is always on the page brought
			// in. Trace from 1 to 2: 2 % 2 == 0, so the current page gets question 2, the other
			// page keeps 1, and showPrevious brings the current page in.
			if (mCurrentQuestion == 0 || mCurrentQuestion % 2 != mMode) {
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			} else {
				updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				myFlipper.showPrevious();
			}

			// This is not the last question.
			setCurrentQuestion();

		}
	}

	public void previousQuestion() {
		moveScreenRight();
	}

	public void moveScreenRight() {

		int prevPosition = mCurrentQuestion;

		// On question 0 nothing happens, so a rightward fling on the first question is ignored.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);

			// Mirrors moveScreenLeft: an even target goes onto the current page and an odd one
			// onto the next page, while the question being left stays on the outgoing page so its
			// out animation shows it.
			if (mCurrentQuestion != (mOptions.length - 1) && mCurrentQuestion % 2 == mMode) {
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


	private TextView initTextView(TextView tv, int fontSize, String fontType) {
		tv.setTextSize(fontSize);
		// The typeface is loaded from assets once for each of the six views.
		tv.setTypeface(Typeface.createFromAsset(getAssets(), fontType));
		return tv;
	}


	private void initializeLetters() {  


		// Each page is searched separately, since both pages use the same option ids.
		mCurrentLetters = new TextView[] {
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option2), TEXTSIZE, FONT),
		};

		mNextLetters = new TextView[] {
				initTextView((TextView) mNextLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView) mNextLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView) mNextLayout.findViewById(R.id.option2), TEXTSIZE, FONT),

		};
		

		// Listeners on both pages index mOptions by mCurrentQuestion, not by page, which holds
		// because the page in view always shows the current question.
		for (int i = 0;i< mCurrentLetters.length;i++) {
			final int index = i;
			mCurrentLetters[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (unlock) {
						clickResponse(mOptions[mCurrentQuestion][index]);
						shakeView(v);
					}
				}
			});
		}
		for (int i = 0; i< mNextLetters.length;i++) {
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


	
	// A jiggle to shake things up
	private void shakeView(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        v.startAnimation(shake);
	}
	
	
	
	
	private void initializeTest() {

		Random r = new Random();
		// no word is shown as the answer of more than one question
		boolean used[] = new boolean[mWords.length];
		for (int q = 0; q < NUMBER_OF_QUESTIONS ; q++) {
			// For example, correctIndex 1 and word 7 give a row like {d0, 7, d2, 7}.
			int correctIndex = r.nextInt(NUMBER_OF_OPTIONS);
			int word = r.nextInt(mWords.length);
			// Redraws until an unused answer turns up, so mWords.length must be at least
			// NUMBER_OF_QUESTIONS or this loop never ends.
			while (used[word]) {
				word = r.nextInt(mWords.length);
			}
			used[word] = true;
			mOptions[q][NUMBER_OF_OPTIONS] = word;
			mOptions[q][correctIndex] = word;
			// Distractors differ from each other and from this question's answer, but may repeat
			// across questions or be another question's answer; at least NUMBER_OF_OPTIONS words
			// are needed.
			boolean usedDistractor[] = new boolean[mWords.length];
			usedDistractor[word] = true;
			for (int k = 0; k < NUMBER_OF_OPTIONS; k++) {
				if (k == correctIndex) {
					continue;
				}
				int distractor = r.nextInt(mWords.length);
				while (usedDistractor[distractor]) {
					distractor = r.nextInt(mWords.length);
				}
				usedDistractor[distractor] = true;
				mOptions[q][k] = distractor;
			}
		}
	}

	public void playQuestion() {
		playSound(R.raw.what_do_see_in_the_picture);
	}

	public void setCurrentQuestion() {
		// The last column of the row holds the correct word, and its image is the picture shown.
		mLetterQuestion.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());
	}


	private void giveFeedback (int objectIndex) {

		if (objectIndex == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
			mHit++;
			// Scaling by length - 0.1 keeps the index in 0 to length-1; with 4 words, values in
			// [0, 3.9) floor to 0 through 3.
			int index = (int) Math.floor(Math.random() * (App.mSuccessWords.length - 0.1));

			playSound(R.raw.check, App.mSuccessWords[index]);
			// Advances one second later, without holding up the UI thread.
			Task timer = new Task(new Runnable() {
				public void run() {
					// The isDestroyed check keeps a delayed advance from acting on a closed
					// activity.
					if (!isDestroyed()) nextQuestion();// Move screen
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		} else {
			mMissed++;
			int index = (int) Math.floor(Math.random() * (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[index]);
		}
	}
	
	private void clickResponse(final int index) {
		// Clearing unlock before playback makes the option listeners ignore taps while it stays
		// false; the task below runs unlockRunnable once after CLICK_LOCK_DURATION.
		if (unlock) {
			unlock = false;
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound(mWords[index].getSoundId(), new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// If a swipe moves from question 2 to 3 while the word plays, question no
					// longer equals mCurrentQuestion, and neither a hit nor a miss is counted.
					if (question == mCurrentQuestion) giveFeedback(index);
				}
			});
		}
		// Scheduled on every call, whether or not this call took the lock.
		Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
	}
	
	private void updateQuestion(int currentQuestion, TextView options[]) {
		// Writes only the option columns 0 to NUMBER_OF_OPTIONS-1, never the answer column.
		for (int i = 0; i< NUMBER_OF_OPTIONS; i++) {
			int word = mOptions[currentQuestion][i];
			options[i].setText(mWords[word].getWord(getResources()));
		}
	}




	private class SwipeGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			double vDistance = Math.abs(e1.getY() - e2.getY());
			double hDistance = Math.abs(e1.getX() - e2.getX());
			float scale = getResources().getDisplayMetrics().density;


			float minDistance = (DISTANCE_DIP * scale + 0.5f);
			float maxPath = (PATH_DIP * scale + 0.5f);
			// A fling that drifts too far vertically is rejected before any horizontal check.
			if (vDistance > maxPath) {
				// too much dy
				return false;
			}



			if (hDistance > minDistance && Math.abs(velocityX) > minScaledVelocity) {
				// Negative velocity means the finger moved left, which advances like the next
				// button.
				if (velocityX < 0) {

					// Left movement
					moveScreenLeft();

				} else {

					// Right movement
					moveScreenRight();


				}
				// True tells the detector the fling was consumed.
				result = true;
			}
			return result;
		}
	}



}
