/*
 * Runs a five-question shape quiz. initializeTest fills mOptions once with a pictured word and
 * three word choices per question, and updateQuestion writes those choices into one of two option
 * layouts held in a ViewFlipper. The buttons and horizontal flings call moveScreenLeft or
 * moveScreenRight, which refill both layouts, flip between them and call setCurrentQuestion to
 * show the question's picture. A tapped word goes through clickResponse, which plays the word and
 * then giveFeedback to count hits and misses. Moving forward from the last question calls
 * showScore, which turns those counts into a score for ShapesScoreActivity.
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

/********************************************************************
 * The ShapesActivity class displays the shapes picture quiz.
 * 
 * A shape picture is randomly chosen and the user must click on the
 * corresponding word among several options.
 * 
 * If the word is clicked correctly, the next question is displayed.
 * If it is not clicked correctly, a feedback message is played.
 * 
 * Clicking on the picture plays the question sound.
 * 
 */
public class ShapesActivity extends BaseActivity implements
		View.OnLongClickListener
{
	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;
	private static final int TEXTSIZE = 30;
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
	private static final float DISTANCE_DIP = 16;
	private static final float PATH_DIP = 40;
	/**
	 * In showScore each correct tap adds CORRECT_SCORE and each wrong tap subtracts MISSED_SCORE.
	 */
	private static final int MISSED_SCORE = 2;
	private static final int CORRECT_SCORE = 10;
	private static final Random randomGenerator = new Random();
	/**
	 * Must match the three option TextViews built per layout in initializeLetters, because
	 * updateQuestion indexes letters up to this count.
	 */
	private static int NUMBER_OF_OPTIONS = 3;
	private static int NUMBER_OF_QUESTIONS = 5;

	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;
	/**
	 * Row q holds indices into mWords: columns 0 to NUMBER_OF_OPTIONS-1 are the displayed choices,
	 * and the extra last column is the pictured, correct word, which also sits in one of the
	 * choice columns.
	 */
	private int[][] mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];
	private TextView[] mCurrentLetters;
	private TextView[] mNextLetters;
	private ViewFlipper myFlipper;
	private ImageButton mLetterQuestion;
	/**
	 * Parity that decides which layout shows which question: with 0, even questions go in the
	 * current layout and odd ones in the next layout.
	 */
	private int mMode = 0;
	/**
	 * Counted per tap, not per question, so repeated wrong taps, or answering a revisited question
	 * again, all change these counts.
	 */
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;
	private int mCurrentQuestion = 0;
	public static Objects[] mWords = App.shapesWords;

	private Animation inToLeft;
	private Animation inToRight;
	private Animation outToLeft;
	private Animation outToRight;
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private int minScaledVelocity;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.shapes);
		
		// Views must exist and mOptions must be filled before the updateQuestion calls, which
		// preload question 0 into the current layout and question 1 into the next one.
		initializeViews();
		
		initializeTest();
		
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		updateQuestion(mCurrentQuestion + 1, mNextLetters);
		playSound(R.raw.tap_the_screen);
		setCurrentQuestion();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from PROMO_ACTIVITY is handled; it closes the quiz as well.
		switch(requestCode)
		{
			case PROMO_ACTIVITY:
				finish();
				break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		v.vibrate(30L);
		
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.app_options_menu, menu);
		
		return true;	
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The about item is handled here; any other item falls back to the superclass.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
	
	private boolean applyMenuChoice(MenuItem item)
	{
		boolean result = false;
		
		switch(item.getItemId())
		{			
			case R.id.about_menu_item:
				Intent aboutAppIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutAppIntent);
				result = true;
				break;				
		}
		
		return result;
	}

	public boolean onLongClick(View v)
	{
		Vibrator vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibe.vibrate(30L);

		// Returning false leaves the long press unconsumed, so default handling such as the
		// context menu registered on the flipper can still run.
		return false;
	}

    private void initializeViews()
    {
		ViewConfiguration vc = ViewConfiguration.get(this);
		// Stored for onFling, which ignores flings slower than this system minimum.
		minScaledVelocity = vc.getScaledMinimumFlingVelocity();
		mGestureDetector = new GestureDetector(new SwipeGestureDetector());

		ImageButton nextBtn = (ImageButton) findViewById(R.id.next);
		nextBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				moveScreenLeft();
			}

		});
		ImageButton prevBtn = (ImageButton) findViewById(R.id.previous);
		prevBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				moveScreenRight();
			}

		});
		mLetterQuestion = (ImageButton) findViewById(R.id.letter_qu);
		mLetterQuestion.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playQuestion();
				shakeView(v);
			}
		});

		inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
		outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
		inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
		outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);

		mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		mGestureListener = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return mGestureDetector.onTouchEvent(event);
			}
		};

		myFlipper = (ViewFlipper)findViewById(R.id.flipper);
		registerForContextMenu(myFlipper);
		// Touches on the flipper go to the gesture detector so that horizontal swipes change the
		// question.
		myFlipper.setOnTouchListener(mGestureListener);
		myFlipper.setOnLongClickListener(this);
		
		mCurrentLayout = (LinearLayout) findViewById(R.id.current_options);
		mNextLayout = (LinearLayout) findViewById(R.id.next_options);

		initializeLetters();		
    }
    
	private void showScore()
	{
		Intent i = new Intent(this, ShapesScoreActivity.class);
		// For example, 5 hits and 3 misses give 5*10 - 3*2 = 44; many misses can make the result
		// negative, which the score screen shows as 0.
		mScore = ((mHit * CORRECT_SCORE) - (mMissed * MISSED_SCORE));
		i.putExtra("score", mScore);
		startActivity(i);
		this.finish();
	}

	public void nextQuestion()
	{
		moveScreenLeft();
	}

	public void moveScreenLeft()
	{
		final int prevPosition = mCurrentQuestion;
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);
		// The last question is index NUMBER_OF_QUESTIONS-1, so a forward move there, including the
		// automatic one after a correct answer, ends the quiz.
		if (mCurrentQuestion >= NUMBER_OF_QUESTIONS - 1)
		{
			showScore();
		}
		else
		{
			mCurrentQuestion++;

			// With mMode 0, moving from 1 to 2 puts question 2 in the current layout and 1 in the
			// next layout, then flips back; moving from 0 to 1 puts 1 in the next layout and 0 in
			// the current one, then flips forward. Both layouts are rewritten so the outgoing view
			// still shows the previous question during the animation.
			if (mCurrentQuestion != 0 && mCurrentQuestion % 2 == mMode)
			{
				updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				myFlipper.showPrevious();
			}
			else
			{
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			// The picture button is shared by both layouts, so it is reset to the new question's
			// word after every flip.
			setCurrentQuestion();
		}
	}

	public void previousQuestion()
	{
		moveScreenRight();
	}

	public void moveScreenRight()
	{
		final int prevPosition = mCurrentQuestion;
		// At question 0 a backward move changes nothing, not even the animations.
		if (mCurrentQuestion > 0)
		{
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);
			// The same parity rule as in moveScreenLeft applies, so each question returns to the
			// layout it used going forward; from 3 back to 2, question 2 goes into the current
			// layout.
			if (mCurrentQuestion != mOptions.length - 1
					&& mCurrentQuestion % 2 == mMode)
			{
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				updateQuestion(prevPosition, mNextLetters);
				myFlipper.showPrevious();
			}
			else
			{
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			setCurrentQuestion();
		}
	}
	
	private TextView initTextView(TextView tv, int fontSize, String fontType)
	{
		tv.setTextSize(fontSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), fontType));
				
		return tv;
	}
	
	private void initializeLetters()
	{
		mCurrentLetters = new TextView[] {
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option2), TEXTSIZE, FONT)};
				
		mNextLetters = new TextView[] {
				initTextView((TextView)mNextLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView)mNextLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView)mNextLayout.findViewById(R.id.option2), TEXTSIZE, FONT)};

		// Listeners in both layouts read mOptions by mCurrentQuestion, not by the layout's own
		// question, so a tap on option i answers the question on screen; taps are ignored while
		// the inherited unlock flag is false.
		for (int i = 0; i < mCurrentLetters.length; i++)
		{
			final int index = i;
			mCurrentLetters[index].setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
                    if (unlock)
                    {
                        clickResponse(mOptions[mCurrentQuestion][index]);
                        shakeView(v);
                    }
				}
			});
		}
		for (int i = 0; i < mNextLetters.length; i++)
		{
			final int index = i;
			mNextLetters[index].setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
                    if (unlock)
                    {
                        clickResponse(mOptions[mCurrentQuestion][index]);
                        shakeView(v);
                    }
				}
			});
		}
	}

	private void shakeView(View v)
	{
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		v.startAnimation(shakeAnimation);
	}

	private void initializeTest()
	{
		// initialize mOptions containing intended words and random words 
        // which are used in quiz with the non intended words
        Random r = new Random();
        // used keeps the pictured words distinct across questions, so mWords needs at least
        // NUMBER_OF_QUESTIONS entries for this loop to finish.
        boolean[] used = new boolean[mWords.length];
        for (int q = 0; q < NUMBER_OF_QUESTIONS; q++){
            // choose the current random location of the intended options array
            int correctOptionIndex = r.nextInt(NUMBER_OF_OPTIONS);
            // get the random index of the intended shape
            int shownWordIndex = r.nextInt(mWords.length);
            while (used[shownWordIndex]){
            	shownWordIndex = r.nextInt(mWords.length);
            }
            used[shownWordIndex] = true;
            // save it
            mOptions[q][NUMBER_OF_OPTIONS] = shownWordIndex;
            mOptions[q][correctOptionIndex] = shownWordIndex;
            // initiate an array of used answers to prevent duplicates
            boolean[] usedAnswer = new boolean[mWords.length];
            usedAnswer[shownWordIndex] = true;
            for (int k = 0; k < NUMBER_OF_OPTIONS; k++){
                if (k != correctOptionIndex){
                	// picking a random wrong answer index that is not used yet
                	int optionSelection = r.nextInt(mWords.length);
                    while (usedAnswer[optionSelection]){
                    	optionSelection = r.nextInt(mWords.length);
                    }
                    usedAnswer[optionSelection] = true;
                    mOptions[q][k] = optionSelection;
                }
            }
        }

	}

	public void playQuestion()
	{
		playSound(R.raw.what_do_see_in_the_picture);
	}

	public void setCurrentQuestion()
	{
		// The pictured word is read from the last column of the current row.
		mLetterQuestion
				.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());

	}

	private void giveFeedback(int i)
	{
		int response;
		// An answer is right only when its word index equals the pictured word in the last column.
		if (i == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS])
		{
			mHit++;
            // Math.random() is below 1, so the product stays under length - 0.1 and its floor lies
            // between 0 and length - 1; with 4 success words it is 0 to 3.
            response = (int) Math.floor(Math.random()
                            * (App.mSuccessWords.length - 0.1));
			playSound(R.raw.check, App.mSuccessWords[response]);
			// Moves to the next question one second later.
			Task timer = new Task(new Runnable() {
				public void run() {
					// Skips the delayed move if the activity was destroyed while the timer waited.
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		}
		else
		{
			mMissed++;
            response = (int) Math.floor(Math.random()
                            * (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[response]);
		}
	}
	
	private void clickResponse(final int wordIndex)
	{
        if (unlock) {
            // Clearing unlock makes this method and the option listeners ignore further taps until
            // the flag is set again.
            unlock = false;

            // An answer is judged only if its question is still shown when the word ends.
            final int question = mCurrentQuestion;
            playSound(mWords[wordIndex].getSoundId(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (question == mCurrentQuestion) giveFeedback(wordIndex);
                    }
                });
        }

        // The Task with unlockRunnable is scheduled after CLICK_LOCK_DURATION on every call, even
        // when the tap was ignored.
        Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
	}

	private void updateQuestion(int currentQuestion, TextView[] letters)
	{
		for (int i = 0; i < NUMBER_OF_OPTIONS; i++)
		{
			final int wordIndex = mOptions[currentQuestion][i];
			letters[i].setText(mWords[wordIndex].getWord(getResources()));
		}
	}

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            
            boolean isFling = false;
            
            double absoluteVerticalDistance = Math.abs(e1.getY() - e2.getY());
            double absoluteHorizontalDistance = Math.abs(e1.getX() - e2.getX());
            
            //convert dip to pixel values
            float scale = getResources().getDisplayMetrics().density;
            // Dips become pixels by density with 0.5 added for rounding; at density 2 the
            // horizontal minimum is 32.5 px and the vertical limit 80.5 px.
            float horizontalDistanceThreshold = (DISTANCE_DIP * scale + 0.5f);
            float verticalDistanceThreshold = (PATH_DIP * scale + 0.5f);
            
            //only analyse horizontal fling that's within range
            if (absoluteVerticalDistance > verticalDistanceThreshold) {
                return isFling;
            }
            else if (absoluteHorizontalDistance > horizontalDistanceThreshold
                            && Math.abs(velocityX) > minScaledVelocity) {
                        
                isFling = true;
                
                // A negative X velocity is a leftward swipe, which advances like the next button;
                // a rightward swipe goes back.
                if (velocityX < 0){
                    moveScreenLeft();
                }
                else{
                    moveScreenRight();
                }                
            }
            
            return isFling;
        }        
    }
}
