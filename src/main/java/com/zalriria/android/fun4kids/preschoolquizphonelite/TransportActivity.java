/*
 * Runs a four-question picture quiz in which a button shows the picture of one word and the child
 * taps the matching word among three options. initializeTest fills mOptions once. Two option
 * layouts inside a ViewFlipper are reused, with even questions always drawn into the current
 * layout and odd ones into the next, so paging only flips between them. Taps, swipes and the arrow
 * buttons all move mCurrentQuestion, while a correct tap counts a hit and a wrong tap counts a
 * miss. Paging past the last question computes the score and hands it to TransportScoreActivity.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TransportActivity extends BaseActivity implements View.OnLongClickListener {
	
	private static final int TEXTSIZE = 30;
	
	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";
    
	 private static final Random randomGenerator = new Random();
	
	 /**
	  * Three option text views per layout are created in initializeLetters, so this must stay equal
	  * to the number of views there.
	  */
	 private static int NUMBER_OF_OPTIONS = 3; 
	 
	 /**
	  * With four questions, mWords must hold at least four words, or the loops in initializeTest
	  * that redraw until they find an unused word never end.
	  */
	 private static int NUMBER_OF_QUESTIONS = 4;
	 
	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;
	
	private static final float DISTANCE_DIP = 16;
	private static final float PATH_DIP = 40;
	
	public static Objects[] mWords = App.transportWords;
	/**
	 * One row per question: columns 0 to 2 hold the word indices shown as options, and the extra
	 * last column holds the index of the correct word.
	 */
	private int mOptions[][] = new int[NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS + 1];
	/**
	 * Parity that decides which layout a question is drawn into; with 0, even questions use
	 * mCurrentLetters and odd ones use mNextLetters.
	 */
	private int mMode = 0;
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;
	private int mCurrentQuestion = 0;
	
	private ImageButton mLetterQuestion;
	
	private TextView mCurrentLetters[];
	private TextView mNextLetters[];
	
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;
	
	private ViewFlipper myFlipper;
	private Animation outToLeft;
	private Animation outToRight;
	private Animation inToLeft;
	private Animation inToRight;
	
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	/**
	 * Minimum fling speed in pixels per second, read from the device's ViewConfiguration in
	 * initializeViews.
	 */
	private int minScaledVelocity;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Fullscreen without a title bar
		requestWindowFeature( Window.FEATURE_NO_TITLE );
	    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    
		// The window features above must be requested before the content view is set, because
		// Android throws if they are requested afterwards.
		setContentView(R.layout.transport);

		initializeViews();
        initializeTest();
        
        // Both layouts are filled up front, question 0 in the current one and question 1 in the
        // next, so the first page change already has its content.
        updateQuestion(mCurrentQuestion, mCurrentLetters);
        updateQuestion(mCurrentQuestion + 1, mNextLetters);
        
        playSound(R.raw.tap_the_screen);
        
        // Puts the picture for question 0 on the question button.
        setCurrentQuestion();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
			case PROMO_ACTIVITY:  
				// Returning from the promo activity closes this screen.
				finish();
	      }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(30);
		
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
    }

    private boolean applyMenuChoice(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
			case R.id.about_menu_item:
				startActivity(new Intent(this, AboutActivity.class));
				result = true;
				break;
        } 
        return result;
        
    }

    //Vibrates the longClicks
	public boolean onLongClick(View v1) {
		((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(30);
		// Returning false leaves the long click unconsumed, so the context menu registered on the
		// flipper can still open.
		return false;
	}
	
	private void initializeViews() {
		// Get the minimum velocity to qualify as a fling
		final ViewConfiguration vc = ViewConfiguration.get(this);
		minScaledVelocity = vc.getScaledMinimumFlingVelocity();
		
		// Gesture detection
        mGestureDetector = new GestureDetector(new SwipeGestureDetector());
		
		// The button with id next pages forward and the one with id previous pages back; the local
		// names left and right follow the slide direction.
		ImageButton left = (ImageButton)findViewById(R.id.next);
		
        left.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
        	   moveScreenLeft(); 
           }
        });
        
        ImageButton right = (ImageButton)findViewById(R.id.previous);
        right.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
        	   moveScreenRight(); 
           }
        });
        
        mLetterQuestion = (ImageButton)findViewById(R.id.letter_qu);
        mLetterQuestion.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
          	  playQuestion();
          	  shakeView(v);
            }
         });
        
        //Initialize the animations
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
        
        myFlipper = (ViewFlipper)findViewById(R.id.flipper);
        registerForContextMenu(myFlipper);
        // Touches on the flipper go to the gesture detector, so horizontal flings page the quiz.
        myFlipper.setOnTouchListener(mGestureListener);
        myFlipper.setOnLongClickListener(this);
        
        mCurrentLayout = (LinearLayout)findViewById(R.id.current_options);
        mNextLayout = (LinearLayout)findViewById(R.id.next_options);
        
        initializeLetters();
	}
	
	private void showScore(){
		Intent scoreScreen = new Intent(this, TransportScoreActivity.class);
		
		// Each hit is worth 10 and each miss costs 2, so 4 hits and 3 misses give 40 - 6 = 34; the
		// result can go below zero.
		mScore = (mHit * 10) - (mMissed * 2);
		
		scoreScreen.putExtra("score", mScore);
		startActivity(scoreScreen);
		// Finishing here takes the quiz off the back stack, so leaving the score screen does not
		// return to it.
		finish();
	}
	
	public void nextQuestion(){
		moveScreenLeft();
	}
	
	public void moveScreenLeft(){
		int prevPosition = mCurrentQuestion;
		
		myFlipper.setInAnimation(inToLeft);
		myFlipper.setOutAnimation(outToLeft);
		
		// At the last question (index 3) the quiz ends instead of paging.
		if(mCurrentQuestion >= NUMBER_OF_QUESTIONS - 1)
			showScore();
		else{
			mCurrentQuestion++;
			
			// Trace with mMode 0: going from 0 to 1 takes the else branch, drawing question 1 into
			// the next layout and 0 into the current one, then calling showNext; going from 1 to 2
			// draws 2 into the current layout and 1 into the next, then calls showPrevious. Either
			// way even questions stay in the current layout and the flipper alternates between its
			// two children.
			if(mCurrentQuestion != 0 && mCurrentQuestion % 2 == mMode){
				updateQuestion(prevPosition, mNextLetters);
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				myFlipper.showPrevious();
			}
			else{
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			
			
			setCurrentQuestion();
		}
	}
	
	public void previousQuestion(){
		moveScreenRight();
	}
	
	public void moveScreenRight(){
		int prevPosition = mCurrentQuestion;
		// At question 0 there is nothing to go back to, so the call does nothing.
		if(mCurrentQuestion != 0){
			mCurrentQuestion--;
			
			myFlipper.setInAnimation(inToRight);
			myFlipper.setOutAnimation(outToRight);
			// Mirror of moveScreenLeft: an odd target goes into the next layout with showNext, and
			// an even target goes into the current layout with showPrevious, keeping the same even
			// and odd placement.
			if(mCurrentQuestion == mOptions.length - 1 || mCurrentQuestion % 2 != mMode){
				updateQuestion(mCurrentQuestion, mNextLetters);
				updateQuestion(prevPosition, mCurrentLetters);
				myFlipper.showNext();
			}
			else{
				updateQuestion(mCurrentQuestion, mCurrentLetters);
				updateQuestion(prevPosition, mNextLetters);
				myFlipper.showPrevious();
			}
				
			setCurrentQuestion();
		}
	}
	
	/**
	 * Sets the size and loads the font asset again for each view it is given.
	 */
	private TextView initTextView(TextView tv, int fontSize, String fontType){
		tv.setTextSize(fontSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), fontType));
		return tv;
	}
	private void initializeLetters(){
		mCurrentLetters = new TextView[]{
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option0), TEXTSIZE, FONT), 
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView)mCurrentLayout.findViewById(R.id.option2), TEXTSIZE, FONT)};
		
		mNextLetters = new TextView[]{
				initTextView((TextView)mNextLayout.findViewById(R.id.option0), TEXTSIZE, FONT), 
				initTextView((TextView)mNextLayout.findViewById(R.id.option1), TEXTSIZE, FONT),
				initTextView((TextView)mNextLayout.findViewById(R.id.option2), TEXTSIZE, FONT)};
				
		
		//Set the on click listeners
		for(int i = 0; i < mCurrentLetters.length; i++){
			final int index = i;
			// Both layouts map a tap on slot index to the row of mCurrentQuestion, so whichever
			// layout is visible, the tap refers to the question being shown.
			mCurrentLetters[i].setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		        	  if(unlock){
			        	   clickResponse(mOptions[mCurrentQuestion][index]);
			        	   shakeView(v);
		        	   }
		           }
		        });
		}
		
		for(int i = 0; i < mNextLetters.length; i++){
			final int index = i;
			mNextLetters[i].setOnClickListener(new OnClickListener() {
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
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		v.startAnimation(shake);
	}
	
	private class SwipeGestureDetector extends SimpleOnGestureListener {
		@Override
		// The minimum velocity needed to count as a fling is taken from the device
		// settings, so that no changes will be needed here
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			boolean result = false;
			
			
			double diffY = Math.abs(e1.getY() - e2.getY());
			double diffX = Math.abs(e1.getX() - e2.getX());
			
			float scale = getResources().getDisplayMetrics().density;
  		
			// Converts the dip thresholds to pixels with rounding; at density 2 the minimum
			// horizontal travel is 32.5 px and the vertical limit is 80.5 px.
			float distance = DISTANCE_DIP *scale + 0.5f;
			float path = PATH_DIP*scale + 0.5f;
			
			
			// If the swipe is too vertical, ignore it
			if (diffY > path) {
				return result;
			}
			
			// A fling counts only if it moves far enough sideways and faster than the system
			// minimum; a negative velocityX means the finger moved left, which pages forward.
			if (diffX > distance && Math.abs(velocityX) > minScaledVelocity) {
				
				if (velocityX < 0) {
					// Swipe left
					moveScreenLeft();
				} else {
					// Swipe right
					moveScreenRight();
				}
				
				// The true result is passed back through the touch listener, which reports the
				// event as consumed.
				result = true;
			}	
			
			return result;
		}
	}
	
	/**
	 * Fills mOptions with random words: a question's correct word is never used as the answer of
	 * another question, while the two distractors only have to differ from each other and from
	 * that question's correct word.
	 */
	private void initializeTest(){
		Random r = new Random();
		//boolean is used to make sure all words are unique in the test
		boolean[] isUsed = new boolean[mWords.length];
		
		int question, motherIndex, index, prevIndex;
		
		//Randomly generate the question set
		for(question = 0; question < NUMBER_OF_QUESTIONS; question++){
			//Choose the mother word
			index = r.nextInt(NUMBER_OF_OPTIONS);
			// index is the random slot (0 to 2) where the correct word will sit; the loop redraws
			// until it finds a word not yet used as an answer.
			do{
				motherIndex = r.nextInt(mWords.length);	
			}while(isUsed[motherIndex]);
				
			isUsed[motherIndex] = true;
			
			mOptions[question][NUMBER_OF_OPTIONS] = motherIndex;
			mOptions[question][index] = motherIndex;
			
			// Options of one question must differ from each other
			boolean[] isUsedAnswer = new boolean[mWords.length];
			
			// Marking the correct word first keeps the distractors from repeating it.
			isUsedAnswer[motherIndex] = true;
			prevIndex = index;
			//Choose the other options
			for(index = 0; index < NUMBER_OF_OPTIONS; index++){
				// The slot that holds the correct word is skipped so it is not overwritten.
				if(index != prevIndex){
					do{
						motherIndex = r.nextInt(mWords.length);
					}while(isUsedAnswer[motherIndex]);
						
					isUsedAnswer[motherIndex] = true;
					mOptions[question][index] = motherIndex;
				}
			}
		}
	}
	
	public void playQuestion(){
		playSound(R.raw.what_do_see_in_the_picture);
	}
	
	public void setCurrentQuestion(){
		// Shows the correct word's picture, taken from the last column, on the question button.
		mLetterQuestion.setImageResource(mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId());
	}
	
	private void giveFeedback(int index){
		int feedBackIndex;
		
		// index is a word index, not a slot number, so it is compared with the correct word stored
		// in the last column.
		if(index == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]){
			mHit++;
			
			// Math.random is below 1, so the product stays under length - 0.1 and floor gives 0 to
			// length - 1; with five words the top value is 4.89, which gives 4.
			feedBackIndex = (int) Math.floor(Math.random() * (App.mSuccessWords.length - 0.1));
			playSound(R.raw.check, App.mSuccessWords[feedBackIndex]);
			
			// Moves on to the next question one second later.
			Task timer = new Task(new Runnable() {
				public void run() {
					// The check skips paging if the activity was destroyed before the timer ran.
					if (!isDestroyed()) nextQuestion();
				}
			}, 0, App.COMPLETED_PUZZLE_TIME);
			timer.execute1Time();
		}
		else{
			mMissed++;
			
			feedBackIndex = (int) Math.floor(Math.random() * (App.mFailureWords.length - 0.1));
			
			playSound(App.mFailureWords[feedBackIndex]);
		}
		
	}
	
	private void clickResponse(final int index){
		
		// While unlock is false, further taps only reach the Task below; the first tap clears
		// unlock and plays the word.
		if(unlock){
			unlock = false;
			
			// Feedback is given only after the tapped word's sound has finished.
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound(mWords[index].getSoundId(), new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	            	
	            	if (question == mCurrentQuestion) giveFeedback(index);
	            }
	        });
		}
		
		// The Task with unlockRunnable and CLICK_LOCK_DURATION is started on every call, including
		// taps that arrive while locked.
		Task timer = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer.execute1Time();
		
	}
	
	/**
	 * Writes the text of the three option words of question position into the given views in slot
	 * order, so view i matches column i of mOptions.
	 */
	private void updateQuestion(int position, TextView[] questions){
		// Update all options
		for (int option = 0; option < NUMBER_OF_OPTIONS; option++) {
			int index = mOptions[position][option];		
			questions[option].setText(mWords[index].getWord(getResources()));
		}
	}
}
