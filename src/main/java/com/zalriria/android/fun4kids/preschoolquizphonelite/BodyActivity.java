/*
 * Runs a picture quiz in which each question shows one word's picture and three word choices, and
 * the player taps the word that names it. initializeTest fills mOptions once: each row holds the
 * three choice indices, with the answer index in its last slot, and every other method reads that
 * table through mCurrentQuestion. Two sets of option views take turns holding questions, chosen by
 * the parity of the question number, and the quiz moves through them with the arrow buttons or a
 * horizontal fling. A tap plays the chosen word and judges it when the sound ends; a correct
 * answer advances, and moving past the last question opens the score screen and closes this one.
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

public class BodyActivity extends BaseActivity implements View.OnLongClickListener {
	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;	

	/**
	 * Scoring weights used by showScore: each correct answer adds CORRECT_SCORE and each wrong tap
	 * subtracts MISSED_SCORE.
	 */
	private static final int MISSED_SCORE = 2;
	private static final int CORRECT_SCORE = 10;
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
	private static final int TEXTSIZE = 40;
	private static final Random randomGenerator = new Random();
	/**
	 * initializeLetters builds exactly three option views per layout, so NUMBER_OF_OPTIONS must
	 * stay 3 unless those arrays change too; mOptions is sized from both counts when the activity
	 * is constructed.
	 */
	private static int NUMBER_OF_OPTIONS = 3;
	private static int NUMBER_OF_QUESTIONS = 5;
	
	/**
	 * Word list read by index everywhere; initializeTest needs at least NUMBER_OF_QUESTIONS
	 * entries, or its search for an unused answer never ends.
	 */
	public static Objects[] mWords = App.bodyWords;

	/**
	 * One row per question: columns 0 to 2 hold the word indices shown as choices, and the last
	 * column holds the answer's index, which also appears in one of the choice columns.
	 */
	private int[][] mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS+1];
	private TextView[] mCurrentLetters, mNextLetters;
	/**
	 * Stays within 0 to NUMBER_OF_QUESTIONS - 1, because moveScreenLeft shows the score instead of
	 * passing the end and moveScreenRight stops at 0.
	 */
	private int mCurrentQuestion = 0;	
	/**
	 * Parity that picks the view set for a question: with 0, even questions go into
	 * mCurrentLetters and odd ones into mNextLetters.
	 */
	private int mMode = 0;
	
    private ViewFlipper myFlipper;
	private ImageButton mLetterQuestion;
	
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;

    private Animation inToLeft;
    private Animation inToRight;
    private Animation outToLeft;
    private Animation outToRight;

    private LinearLayout mCurrentLayout, mNextLayout;
    
    private GestureDetector mGestureDetector;
    private int minScaledVelocity;
    View.OnTouchListener mGestureListener;

    /**
     * Swipe thresholds in dip, converted to pixels in onFling.
     */
    private static final float DISTANCE_DIP = 16;
    private static final float PATH_DIP = 40;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.body);
                
        initializeViews();
        initializeTest();
		// Fill both view sets before anything is shown, with question 0 in the current layout and
		// question 1 in the next, which assumes at least two questions.
		updateQuestion(mCurrentQuestion, mCurrentLetters);
		updateQuestion(mCurrentQuestion + 1, mNextLetters);
        playSound(R.raw.tap_the_screen);
		setCurrentQuestion();
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
        // Only a return from the promo request closes the quiz; other request codes are ignored.
        case (PROMO_ACTIVITY) : {
          finish();
          break;
        }
      }
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      ((Vibrator) this.getSystemService(VIBRATOR_SERVICE)).vibrate(30);
  	  MenuInflater inflater = getMenuInflater();
  	  inflater.inflate(R.menu.app_options_menu, menu);
      return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  boolean result = applyMenuChoice(item);
	  
	  // Items that applyMenuChoice does not know fall through to the default handling.
	  if (!result) {
	    result = super.onOptionsItemSelected(item);
	  }
	  
	  return result;
	}
	
	private boolean applyMenuChoice(MenuItem item) {
	  switch (item.getItemId()) {
	    case (R.id.about_menu_item) : {
	      startActivity(new Intent(this, AboutActivity.class));
	      return true;
	    }
	  }
	  return false;
	}
    
	@Override
	public boolean onLongClick(View v) {
		((Vibrator) this.getSystemService(VIBRATOR_SERVICE)).vibrate(30);
		// Returning false leaves the long press unconsumed, so the context menu registered on the
		// flipper can still appear.
		return false;
	}
	
	private void initializeViews() {
        ViewConfiguration vc = ViewConfiguration.get(this);
        // Minimum fling speed in pixels per second, compared with velocityX in onFling.
        minScaledVelocity = vc.getScaledMinimumFlingVelocity();
        mGestureDetector = new GestureDetector(new SwipeGestureDetector());	
        
        ImageButton next = (ImageButton) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	moveScreenLeft();
            }
        });   

        ImageButton previous = (ImageButton) findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	moveScreenRight();
            }
        });
        
        mLetterQuestion = ((ImageButton) findViewById(R.id.letter_qu));
        mLetterQuestion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playQuestion();       
            	shakeView(v);
            }
        });

		// Create the animations for the flipper
        
        inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
        outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
        
        inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
        outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);

        mGestureDetector = new GestureDetector(new SwipeGestureDetector());
        mGestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
		myFlipper = (ViewFlipper) findViewById(R.id.flipper);        
		registerForContextMenu(myFlipper);
		myFlipper.setOnTouchListener(mGestureListener);
		myFlipper.setOnLongClickListener(this);
				
		mCurrentLayout = ((LinearLayout) findViewById(R.id.current_options));
		mNextLayout = ((LinearLayout) findViewById(R.id.next_options));
		
		// mCurrentLayout and mNextLayout must already be set, since the option views are looked up
		// inside them.
		initializeLetters();
	}
	   
	// compute the score and hand it to the score activity
	private void showScore() {
		Intent subActivity = new Intent(this, BodyScoreActivity.class);
		// Example: 5 hits and 3 misses give 5 * 10 - 3 * 2 = 44; the result can be negative, and
		// the score screen clamps it to 0.
		mScore = mHit * CORRECT_SCORE - mMissed * MISSED_SCORE;
		subActivity.putExtra("score", mScore);
		startActivity(subActivity);
		// finish removes the quiz, so going back from the score screen does not return to it.
		finish();
		
	}
	
	public void nextQuestion() {
		moveScreenLeft();
	}
	
	public void moveScreenLeft() {
		int oldPosition = mCurrentQuestion;
        myFlipper.setInAnimation(inToLeft);
        myFlipper.setOutAnimation(outToLeft);	
        // On the last question a forward move ends the quiz rather than flipping.
        if (mCurrentQuestion >= NUMBER_OF_QUESTIONS - 1) {
        	showScore();
        } else {
        	mCurrentQuestion++;
        	// After the increment the index is at least 1, so parity decides: an odd question is
        	// written into mNextLetters and the flipper moves forward, while an even one goes into
        	// mCurrentLetters and it moves back. The old question is rewritten into the other set
        	// so the outgoing view still shows it. Example from 1 to 2: 2 % 2 equals mMode, so
        	// question 2 goes to mCurrentLetters and showPrevious runs.
        	if (mCurrentQuestion == 0 || mCurrentQuestion % 2 != mMode)
        	{
	        	updateQuestion(mCurrentQuestion, mNextLetters);
	    		updateQuestion(oldPosition, mCurrentLetters);
	    		myFlipper.showNext();
        	}else{
	    		updateQuestion(oldPosition, mNextLetters);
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
		int oldPosition = mCurrentQuestion;
		// At question 0 a backward move does nothing.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
	        myFlipper.setInAnimation(inToRight);        
	        myFlipper.setOutAnimation(outToRight);
	        // The parity rule from moveScreenLeft in reverse: an even target goes into
	        // mCurrentLetters with showPrevious, and an odd one into mNextLetters with showNext.
	        // The first test always holds, because a decremented index is below mOptions.length -
	        // 1.
	        if (mCurrentQuestion != mOptions.length - 1 && mCurrentQuestion % 2 == mMode){
	    		updateQuestion(mCurrentQuestion, mCurrentLetters);
	    		updateQuestion(oldPosition, mNextLetters);
	    		myFlipper.showPrevious();
	        }else{
	        	updateQuestion(mCurrentQuestion, mNextLetters);
	    		updateQuestion(oldPosition, mCurrentLetters);
	    		myFlipper.showNext();                        	
	    	}
	        setCurrentQuestion();
		}
	}

	private TextView initTextView(TextView tv, int size, String font) {
		tv.setTextSize(size);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), font));
		return tv;
	}
	
	private void initializeLetters() {
		// Each layout holds views option0 to option2, and both sets get the same size and font.
		mCurrentLetters = new TextView[]{
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout.findViewById(R.id.option2), TEXTSIZE, FONT)
				};
		mNextLetters = new TextView[]{
				initTextView((TextView) mNextLayout.findViewById(R.id.option0), TEXTSIZE, FONT),
				initTextView((TextView) mNextLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView) mNextLayout.findViewById(R.id.option2), TEXTSIZE, FONT)
				};
		for (int ii = 0; ii < mCurrentLetters.length; ii++) {
			final int index = ii;
			mCurrentLetters[ii].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (unlock) {
						// Both view sets look up the answer through mCurrentQuestion, so a tap is
						// judged by its slot position in the question on screen.
						clickResponse(mOptions[mCurrentQuestion][index]);
						shakeView(v);
					}
				}
			});
		}		
		for (int ii = 0; ii < mNextLetters.length; ii++) {
			final int index = ii;
			mNextLetters[ii].setOnClickListener(new View.OnClickListener() {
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
		Random random = new Random();
		// Marks words already used as an answer, so no two questions share a picture.
		boolean[] used = new boolean[mWords.length];
		for (int ii = 0; ii < mOptions.length; ii++) {
			// The slot from 0 to 2 that receives the answer; the other slots get distractors.
			int correct = random.nextInt(NUMBER_OF_OPTIONS); 
			int image = random.nextInt(mWords.length);
			// Retries until an unused word comes up, which only ends if mWords has at least as
			// many words as there are questions.
			while (used[image]) {
				image = random.nextInt(mWords.length);
			}
			used[image] = true;
			mOptions[ii][NUMBER_OF_OPTIONS] = image;
			// Example: correct 1 and image 7 give a row of [a, 7, b, 7], with a and b as
			// distractors.
			mOptions[ii][correct] = image;
			
			// Distractors are unique within the round and never the answer, but they may repeat
			// across questions or match other rounds' answers.
			boolean[] usedInRound = new boolean[mWords.length];
			usedInRound[image] = true;			
			for (int jj = 0; jj < NUMBER_OF_OPTIONS; jj++) {
				if (jj != correct) {
					int selection = random.nextInt(mWords.length);
					while (usedInRound[selection]) {
						selection = random.nextInt(mWords.length);
					}
					mOptions[ii][jj] = selection;
					usedInRound[selection] = true;
				}
			}
		}
		
	}
	
	public void playQuestion() {
	    playSound(R.raw.what_do_see_in_the_picture);	
	}
	
	public void setCurrentQuestion() {
	    // Shows the picture of the answer word, taken from the last column of the current row.
	    mLetterQuestion.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());
	}
	   
	private void giveFeedback(int selection) {
		// A match with the answer column counts a hit, plays a success sound and advances;
		// anything else counts a miss and stays on the question, so one question can collect
		// several misses.
		if (selection == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
			mHit++;
			// Gives an index from 0 to length - 1: with four words the product stays below 3.9 and
			// floors to at most 3.
			int randomIdx = (int) Math.floor(Math.random() * (App.mSuccessWords.length - 0.1));
			playSound(R.raw.check, App.mSuccessWords[randomIdx]);
			// Move on a second later, so the success sound is heard with the current question
			// still on screen.
			Task timer = new Task(new Runnable() {
				public void run() {
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		} else {
			mMissed++;
			int randomIdx = (int) Math.floor(Math.random() * (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[randomIdx]);
		}
	}
	
	private void clickResponse(final int index) {
		if (unlock) {
			// Clearing unlock makes the option listeners ignore further taps; the timer below
			// schedules unlockRunnable once after CLICK_LOCK_DURATION.
			unlock = false;
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound(mWords[index].getSoundId(), new MediaPlayer.OnCompletionListener() {
			
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (question == mCurrentQuestion) giveFeedback(index);
				}
			});
		}
		Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
	}

	private void updateQuestion(int question, TextView[] controls) {
		for (int ii = 0; ii < NUMBER_OF_OPTIONS; ii++) {
			// question must be a valid row; only the choice columns are shown as text.
			int index = mOptions[question][ii];
			controls[ii].setText(mWords[index].getWord(getResources()));
		}
	}
	
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        // Example at density 2: a vertical drift over 80.5 px rejects the fling, and
	        // horizontal travel above 32.5 px with enough speed counts as a swipe.
	        double pathGap = Math.abs(e1.getY() - e2.getY());
	        double swipeDistance = Math.abs(e1.getX() - e2.getX());
	        float densityScale = getResources().getDisplayMetrics().density;
	        float minSwipeDistance = (DISTANCE_DIP * densityScale + 0.5f);
	        float maxPathGap = (PATH_DIP * densityScale + 0.5f);	            
	        
	        if (pathGap > maxPathGap) {
	            return false;
	        }
	       
	        // Horizontal swipe: left moves forward, right moves back
	        if (swipeDistance > minSwipeDistance && Math.abs(velocityX) > minScaledVelocity) {
	        	// Negative velocityX means the finger moved left, which advances the quiz.
	        	if (velocityX < 0) {
	        		moveScreenLeft();
	        	} else {
	            	moveScreenRight();
	        	}
	        	// Returning true consumes the fling; rejected flings return false.
	        	return true;
	        }
	        return false;
	    }

	}	
	
}
