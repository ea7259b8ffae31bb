/*
 * Runs a five-question counting quiz in which each question shows a picture and three number
 * words, and the child taps the word that matches the quantity. initializeTest fills mOptions
 * once, and every later step reads it through mCurrentQuestion. setCurrentQuestion shows the
 * picture, updateQuestion writes the words into one of two option panels in a ViewFlipper, and a
 * tap plays the word before giveFeedback judges it. Buttons or a horizontal fling move forward or
 * back by swapping the panels, and going past the last question turns the hit and miss counts into
 * a score for NumbersScoreActivity.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobyport.tools.Task;

import java.util.Random;

/**
 * HOW MANY ...
 * 
 * The user gets presented an image and to what it is associated with a number.
 * Then, the user must select the number that matches the quantity associated
 * with the picture.
 */
public class NumbersActivity extends BaseActivity implements View.OnLongClickListener {
	/** Number of options per question and number of questions used in this mode */
	private static int NUMBER_OF_OPTIONS = 3;
	/**
	 * NUMBER_OF_OPTIONS must equal the three option TextViews per panel, because updateQuestion
	 * indexes them up to it. NUMBER_OF_QUESTIONS must not exceed mWords.length, or the
	 * distinct-picture loop in initializeTest never ends.
	 */
	private static int NUMBER_OF_QUESTIONS = 5;

	private static final Random randomGenerator = new Random();

	/** The set of present questions, updated at runtime for every new game instance */
	private int[][] mOptions = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS+1]; //last column keeps correctOption position

	/** The set of available options */
	public static Objects[] mWords = App.numbersWords;

    private static final int SUB_ACTIVITY         = 0;
    /**
     * A result for this request code finishes the quiz in onActivityResult.
     */
    private static final int PROMO_ACTIVITY = 1;

    // scoring stuff
	private static final int CORRECT_SCORE = 10;
	/**
	 * In showScore, each hit adds CORRECT_SCORE and each miss subtracts MISSED_SCORE.
	 */
	private static final int MISSED_SCORE = 2;
	
	/**
	 * The parity of the question indices held in mCurrentLayout. With 0, even questions go in the
	 * current layout and odd ones in the next layout.
	 */
	private int mMode = 0;

	/**
	 * These count every judged answer, including answers given again after navigating back.
	 */
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;

	/** Current question number: between 0 and NUMBER_OF_QUESTIONS - 1 */
	private int mCurrentQuestion = 0;

	/** Font */
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
	private static final int TEXTSIZE = 30;
	
	/** Layouts */
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;

	/** All TextViews that display options */
	private TextView[] mCurrentLetters;
	private TextView[] mNextLetters;

	/** Image that displays the question */
	private ImageButton mLetterQuestion;

	/** Animations */
	private Animation inToLeft;
	private Animation inToRight;
	private Animation outToLeft;
	private Animation outToRight;

	// -- Gesture detection
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	private ViewFlipper myFlipper;

	/** Deltas use for the swipe events */
	private static final float DISTANCE_DIP = 16;
	/**
	 * Swipe thresholds in dip, which onFling converts to pixels with the screen density.
	 */
	private static final float PATH_DIP = 40;
    private int minScaledVelocity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A window feature must be requested before setContentView, so this order is required.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// make this activity full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.numbers);
		// Views must exist and mOptions must be filled before updateQuestion and
		// setCurrentQuestion read them.
		initializeViews();
        initializeTest();
        // Question 0 goes in the current panel and question 1 in the next panel, which matches the
        // even/odd placement that the move methods keep.
        updateQuestion(mCurrentQuestion, mCurrentLetters);
        updateQuestion(mCurrentQuestion + 1, mNextLetters);
        playSound(R.raw.tap_the_screen);
        setCurrentQuestion();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the promo request finishes the activity, and other results are ignored.
        switch (requestCode) {
            case PROMO_ACTIVITY:
                finish();
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_options_menu, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // The About item is handled here, and any other item falls through to the superclass.
        return applyMenuChoice(item) || super.onOptionsItemSelected(item);
    }

    private boolean applyMenuChoice(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about_menu_item:
                Intent i = new Intent(this, AboutActivity.class);
                startActivity(i);
                return true;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);

        // Returning false leaves the long press unconsumed, so the context menu registered on the
        // flipper can still open.
        return false;
    }

    /**
     * Sets up buttons, animations and touch events
     */
	private void initializeViews() {


        minScaledVelocity = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
        mGestureDetector = new GestureDetector(new SwipeGestureDetector());


		// find the button and attach its onClick() method
		ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveScreenLeft();
			}
		});
		
		// find the button and attach its onClick() method
		ImageButton previousButton = (ImageButton) this.findViewById(R.id.previous);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveScreenRight();
			}
		});
		
		// find the image button and attach its onClick() method
		mLetterQuestion = (ImageButton) this.findViewById(R.id.letter_qu);
		mLetterQuestion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	playQuestion();
                shakeView(v);
            }
        });
		
		// load animation to pages
		this.inToLeft = AnimationUtils.loadAnimation(this, R.anim.intoleft);
		this.outToLeft = AnimationUtils.loadAnimation(this, R.anim.outtoleft);
		this.inToRight = AnimationUtils.loadAnimation(this, R.anim.intoright);
		this.outToRight = AnimationUtils.loadAnimation(this, R.anim.outtoright);
		
		// -- Gesture detection
		mGestureDetector = new GestureDetector(new SwipeGestureDetector());

		// Every touch on the flipper goes to the gesture detector, and its return value decides
		// whether the event is consumed.
		mGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		};
		
		myFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		
		registerForContextMenu(myFlipper);
		myFlipper.setOnTouchListener(mGestureListener);
		myFlipper.setOnLongClickListener(this);

		//retrieve wordPanels
		mCurrentLayout = (LinearLayout) findViewById(R.id.current_options);
		mNextLayout = (LinearLayout) findViewById(R.id.next_options);

        // initializeLetters looks up its TextViews inside the two layouts found just above.
        initializeLetters();

	}

    private void showScore()
    {
        Intent i = new Intent(this,NumbersScoreActivity.class);
        // For example, 3 hits and 4 misses give 30 - 8 = 22. Many misses can make the score
        // negative.
        mScore = mHit * CORRECT_SCORE - mMissed * MISSED_SCORE;
        i.putExtra("score", mScore);
        this.startActivity(i);
        // Finishing here means leaving the score screen does not return to a completed quiz.
        finish();
    }
	

	// handle on "next" view
	public void nextQuestion() {
		moveScreenLeft();
	}
	
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    		
    		double deltaY = Math.abs(e1.getY() - e2.getY());
            double deltaX = Math.abs(e1.getX() - e2.getX());

            boolean result = false;
            float scale = getResources().getDisplayMetrics().density;
            // At density 2.0, distance is 32.5 px and path is 80.5 px.
            float distance = (DISTANCE_DIP * scale + 0.5f);
            float path = (PATH_DIP * scale + 0.5f);

            // A fling that drifts vertically more than path is not treated as a horizontal swipe.
            if (deltaY > path){
            	return false;
            }
    		
            if (deltaX > distance && Math.abs(velocityX) > minScaledVelocity) {

            	
    				// to the left, so, prepare animation for new screen
    				if (velocityX < 0) {
    					// A negative velocityX means the finger moved left, which advances to the
    					// next question.
    					moveScreenLeft();
    				} 
    				// to the right, prepare animations for screen that is coming from
    				else {
    					moveScreenRight();
    				}
    				result = true;
            }
            return result;
        }
    }

	public void moveScreenLeft() {
		// The old index is kept so the panel being flipped away can be refilled with its own
		// question.
		int prevPosition = mCurrentQuestion; // keep the current one
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);
		
		// On the last question, moving forward shows the score instead of flipping.
		if (mCurrentQuestion >= NUMBER_OF_QUESTIONS-1){
			showScore();
		}else{
			mCurrentQuestion++;
			
			// From 0 to 1, the parity is odd, so the next panel gets question 1 and showNext
			// reveals it. From 1 to 2, the parity is even, so the current panel gets question 2
			// and showPrevious returns to it.
			if ((mCurrentQuestion != 0) && (mCurrentQuestion%2 == mMode)){
		        updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				// With two children, showPrevious and showNext both switch to the other panel, and
				// the animations set above give the direction.
				myFlipper.showPrevious();
			}else{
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
		int prevPosition = mCurrentQuestion; // keep the current one
		// On question 0, moving backward does nothing.
		if (mCurrentQuestion > 0) {
			mCurrentQuestion--;
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);
		    // From 1 back to 0, the current panel gets question 0 and the next panel keeps
		    // question 1. From 2 back to 1, the next panel gets question 1. The first check can
		    // never fail after the decrement, so parity alone decides.
		    if ((mCurrentQuestion != (mOptions.length-1)) && (mCurrentQuestion%2 == mMode)){
		    	updateQuestion(mCurrentQuestion, mCurrentLetters);
		    	updateQuestion(prevPosition, mNextLetters);
			    myFlipper.showPrevious();
			}else{
			    updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
			    myFlipper.showNext();
			}
			setCurrentQuestion();
		}
	}
	
	private TextView initTextView(TextView tv, int fontsize, String typeface ){
	       // The int size is taken in scaled-pixel units.
	       tv.setTextSize(fontsize);
	       // The typeface is loaded from assets on every call, which happens six times.
	       tv.setTypeface(Typeface.createFromAsset(getAssets(), typeface));
	       return tv;
	}
	
	private void initializeLetters(){
		
    	mCurrentLetters = new TextView[]{
    		initTextView((TextView) mCurrentLayout.findViewById(R.id.option0),TEXTSIZE,FONT),
    		initTextView((TextView) mCurrentLayout.findViewById(R.id.option1),TEXTSIZE,FONT),
    		initTextView((TextView) mCurrentLayout.findViewById(R.id.option2),TEXTSIZE,FONT)
        };
    	
        mNextLetters = new TextView[] {
        	initTextView((TextView) mNextLayout.findViewById(R.id.option0),TEXTSIZE,FONT),
        	initTextView((TextView) mNextLayout.findViewById(R.id.option1),TEXTSIZE,FONT),
        	initTextView((TextView) mNextLayout.findViewById(R.id.option2),TEXTSIZE,FONT)
        };

		// The listeners on both panels read mCurrentQuestion at click time, so slot index maps to
		// the right mOptions row whichever panel is shown.
		for(int i=0; i<mCurrentLetters.length; i++){
			final int index = i;
            mCurrentLetters[index].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(unlock){
                		clickResponse(mOptions[mCurrentQuestion][index]);
                        shakeView(v);
                	}
                }
            });
		}
        for(int i=0; i<mNextLetters.length; i++){
        	final int index = i;
    		mNextLetters[index].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(unlock){
                    	clickResponse(mOptions[mCurrentQuestion][index]);
                        shakeView(v);
                	}
                }
            });
        }
    }
	
    private void shakeView(View v){
    	final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    	v.startAnimation(shake);
    }
	
	/**
     * Initializes the test
     *
     * Iterates through rows, randomly picking options for every row (mOptions)
     */
	private void initializeTest()
	{
        Random crand = new Random();
        int shownWordIndex, correctOptionIndex;
        int newUniqueValue;
        // usedPictures spans all questions, so each question shows a different picture.
        final boolean usedPictures[] = new boolean[mWords.length];

        for (int q = 0; q < NUMBER_OF_QUESTIONS; q++){

            // This picks the slot (0 to 2) where the correct word appears.
            correctOptionIndex = crand.nextInt(NUMBER_OF_OPTIONS);

            do{
                shownWordIndex = crand.nextInt(mWords.length);
            }while(usedPictures[shownWordIndex]);
            usedPictures[shownWordIndex]=true;

            // The last column will keep the value of the image presented
            mOptions[q][NUMBER_OF_OPTIONS] = shownWordIndex;

            // Be aware that the value in correctOptionIndex needs to be the index
            // of the shownWordIndex
            mOptions[q][correctOptionIndex] = shownWordIndex;
            
            // usedWords is reset for each question, so wrong options are distinct within a row but
            // may repeat across rows. mWords needs at least NUMBER_OF_OPTIONS entries. For
            // example, picture 7 with correct slot 1 could give the row [4, 7, 2, 7].
            boolean usedWords[] = new boolean[mWords.length];
            usedWords[shownWordIndex] = true;
            for (int k = 0; k < NUMBER_OF_OPTIONS; k++){
                if(k != correctOptionIndex){

                	do{
                		newUniqueValue = crand.nextInt(mWords.length);
                	}while(usedWords[newUniqueValue]);
                	
                	usedWords[newUniqueValue] = true;
                	mOptions[q][k] = newUniqueValue;
                }
            }
        }
        
	}

    public void playQuestion() {
        playSound(R.raw.how_many_objects_do_you_see);
    }
    
    public void setCurrentQuestion() {
    	// Column NUMBER_OF_OPTIONS holds the mWords index of the picture for this question.
    	int question = mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]; // index already calculated
        mLetterQuestion.setImageResource(mWords[question].getImageId());
    }

    // Check if the selected option is correct
    private void giveFeedback(int letterIndex)
    {
        // The answer is correct exactly when the tapped word's mWords index equals the picture's
        // index.
        if (letterIndex == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]) {
            mHit++;
            // With 4 words, random times 3.9 floors to a value from 0 to 3, so the index stays in
            // range.
            int responseIndex = (int) Math.floor(Math.random() * (App.mSuccessWords.length - 0.1));
            playSound(R.raw.check, App.mSuccessWords[responseIndex]);
            // Advances one second later, without blocking the UI thread. A wrong answer never
            // advances, so the child can try again.
            Task timer = new Task(new Runnable() {
                public void run() {
                    if (!isDestroyed()) nextQuestion();
                }
            }, 0, App.COMPLETED_PUZZLE_TIME);
            timer.execute1Time();
        } else {
			mMissed++;
			int responseIndex = (int) Math.floor(Math.random() * (App.mFailureWords.length - 0.1));
			playSound(App.mFailureWords[responseIndex]);
        }
    }

    // When user clicks on one of the options
    private void clickResponse(final int index)
    {
        // Clearing unlock stops the option listeners from starting another answer until
        // unlockRunnable runs.
        if(unlock){
            unlock = false;
            // An answer is judged only if its question is still shown when the word ends.
            final int question = mCurrentQuestion;
            playSound(mWords[index].getSoundId(),
                    new MediaPlayer.OnCompletionListener(){
                        public void onCompletion(MediaPlayer mp) {
                            if (question == mCurrentQuestion) giveFeedback(index);
                        }
                    });
        }
        // The unlock is scheduled on every call, after CLICK_LOCK_DURATION.
        Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
        timer.execute1Time();
    }
	
	private void updateQuestion(int newQuestion, TextView[] panel){
		
		int word;
		for (int i=0; i<NUMBER_OF_OPTIONS; i++){
			// newQuestion must be a valid row, from 0 to NUMBER_OF_QUESTIONS - 1.
			word = mOptions[newQuestion][i];
			panel[i].setText(mWords[word].getWord(getResources()));
		}
		
	}
	
}
