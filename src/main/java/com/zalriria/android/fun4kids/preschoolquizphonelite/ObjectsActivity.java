/*
 * Runs a five-question picture quiz. initializeTest picks an answer word and three option words
 * for each question into mOptions, and the picture button shows the answer's image. Tapping an
 * option plays that word and scores it as a hit or a miss. Two option layouts inside a ViewFlipper
 * take turns holding the current question, and the arrow buttons, horizontal flings and the
 * delayed advance after a correct answer all rewrite both layouts before flipping. Moving forward
 * from the last question computes the score and hands it to ObjectsScoreActivity. Taps are gated
 * by the inherited unlock flag, which clickResponse clears and hands unlockRunnable to a Task.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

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

public class ObjectsActivity extends BaseActivity
implements View.OnLongClickListener
{
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	/**
	 * Platform minimum fling speed in pixels per second, read in initializeViews;
	 * SwipeGestureDetector ignores slower flings.
	 */
	private int minScaledVelocity;

	/**
	 * Parity that decides which layout holds a question: with 0, even questions go to
	 * mCurrentLetters and odd ones to mNextLetters.
	 */
	private int mMode = 0;
	/**
	 * mHit and mMissed count correct and wrong taps; showScore combines them into mScore.
	 */
	private int mMissed = 0;
	private int mHit = 0;
	private int mScore = 0;
	/**
	 * Index 0..NUMBER_OF_QUESTIONS-1 of the question on screen; it selects both the option row and
	 * the picture.
	 */
	private int mCurrentQuestion = 0;

	private ViewFlipper myFlipper;
	private Animation inToLeft, outToLeft;
	private Animation inToRight, outToRight;

	private ImageButton mLetterQuestion;
	private LinearLayout mCurrentLayout;
	private LinearLayout mNextLayout;
	private TextView [] mCurrentLetters;
	private TextView [] mNextLetters;

	private static final int SUB_ACTIVITY = 0;
	private static final int PROMO_ACTIVITY = 1;
	private static final int TEXTSIZE = 30;

	/**
	 * Swipe thresholds in dp: horizontal travel must exceed DISTANCE_DIP, and vertical travel must
	 * stay within PATH_DIP.
	 */
	private static final float DISTANCE_DIP = 16;
	private static final float PATH_DIP = 40;
	/**
	 * Each hit adds CORRECT_SCORE and each miss subtracts MISSED_SCORE.
	 */
	private static final int CORRECT_SCORE = 10;
	private static final int MISSED_SCORE = 2;

	private static final String FONT = "fonts/HirukoBlackAlternate.ttf";

	private static final Random randomGenerator = new Random();

	private static final int NUMBER_OF_QUESTIONS = 5;
	private static final int NUMBER_OF_OPTIONS = 3;

	/**
	 * For each question, columns 0..NUMBER_OF_OPTIONS-1 hold the word indexes shown as options,
	 * and column NUMBER_OF_OPTIONS holds the answer's index, which also sits in one option slot; a
	 * row might read {3, 12, 7, 7}.
	 */
	private int [][] mOptions = new int [NUMBER_OF_QUESTIONS][NUMBER_OF_OPTIONS+1];
	
	/**
	 * Word table that mOptions indexes; being static, it is bound once, when the class is
	 * initialized.
	 */
	public static Objects[] mWords = App.objectsWords;


	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// Must run before setContentView, because the window rejects feature requests once content
		// has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN 
				);

		setContentView( R.layout.objects );

		// Order matters: the views and mOptions must both exist before the layouts are filled and
		// the first picture is set. Question 0 goes to mCurrentLetters and question 1 to
		// mNextLetters, matching mMode 0.
		initializeViews( );
		initializeTest( );
		updateQuestion( mCurrentQuestion,mCurrentLetters );
		updateQuestion( mCurrentQuestion+1,mNextLetters );
		playSound( R.raw.tap_the_screen );
		setCurrentQuestion( );

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Only a return from a PROMO_ACTIVITY request closes the quiz, whatever its result code.
		switch ( requestCode )
		{
			case PROMO_ACTIVITY:
				finish( );
				break;
		}
	}



	// Inflates the options menu with a short vibration
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		Vibrator vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
		vibrator.vibrate( 30 );
		getMenuInflater( ).inflate( R.menu.app_options_menu, menu );
		return true;
	}

	// Invoked by the system upon item selection.
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Items that applyMenuChoice does not handle fall through to the framework.
		return applyMenuChoice( item ) || super.onOptionsItemSelected( item );
	}

	private boolean applyMenuChoice( MenuItem item )
	{      
		boolean result = false;
		switch ( item.getItemId( ) ) 
		{
			case R.id.about_menu_item:  
			{
				Intent aboutIntent = new Intent( this, AboutActivity.class );
				startActivity( aboutIntent );
				result = true;
				break;
			}

		}

		return result;
	}

	@Override
	public boolean onLongClick( View v )
	{
		Vibrator vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
		vibrator.vibrate( 30 );
		// Returning false leaves the long click unconsumed, so the vibration is only feedback and
		// other long-press handling, such as the context menu registered on the flipper, can still
		// run.
		return false;
	}

	private void initializeViews( )
	{
		minScaledVelocity = ViewConfiguration.get( this )
		.getScaledMinimumFlingVelocity( );
		mGestureDetector = new GestureDetector( new SwipeGestureDetector( ) );
		
		ImageButton right = (ImageButton) findViewById( R.id.next );
		right.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// The next button moves forward, with content sliding left; the previous button
				// moves back.
				moveScreenLeft( );
			}
		} );

		ImageButton left = (ImageButton) findViewById( R.id.previous );
		left.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				moveScreenRight( );
			}
		} );

		mLetterQuestion = (ImageButton) findViewById( R.id.letter_qu );
		mLetterQuestion.setOnClickListener( new View.OnClickListener( )
		{		
			@Override
			public void onClick( View v )
			{
				playQuestion( );
				shakeView( v );
			}
		} );

		inToLeft = AnimationUtils.loadAnimation( this, R.anim.intoleft );
		outToLeft = AnimationUtils.loadAnimation( this, R.anim.outtoleft );
		inToRight = AnimationUtils.loadAnimation( this, R.anim.intoright );
		outToRight = AnimationUtils.loadAnimation( this, R.anim.outtoright );

		mGestureDetector = new GestureDetector( new SwipeGestureDetector( ) );
		// Every touch on the flipper goes through the gesture detector, and its return value
		// decides whether the touch is consumed.
		mGestureListener = new View.OnTouchListener( )
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				return mGestureDetector.onTouchEvent( event );
			}
		};

		myFlipper = (ViewFlipper) findViewById( R.id.flipper ); 
		registerForContextMenu( myFlipper );
		myFlipper.setOnTouchListener( mGestureListener );
		myFlipper.setOnLongClickListener( this );

		mCurrentLayout = (LinearLayout) findViewById( R.id.current_options );
		mNextLayout = (LinearLayout) findViewById( R.id.next_options );
		initializeLetters( );

	}

	private void showScore( )
	{
		Intent subActivityIntent = new Intent( this, ObjectsScoreActivity.class );
		// Example: 4 hits and 3 misses give 4*10 - 3*2 = 34. The total can go negative, which
		// ObjectsScoreActivity shows as 0. Finishing here keeps the back button from returning to
		// the quiz.
		mScore = mHit*CORRECT_SCORE - mMissed*MISSED_SCORE;
		subActivityIntent.putExtra( "score", mScore );
		startActivity( subActivityIntent );				
		finish( );
	}

	public void nextQuestion( )
	{
		moveScreenLeft( );
	}

	public void moveScreenLeft( )
	{
		int prevPosition = mCurrentQuestion;
		myFlipper.setInAnimation( inToLeft );
		myFlipper.setOutAnimation( outToLeft );
		// Moving forward from the last question (index 4) ends the quiz instead of flipping.
		if ( mCurrentQuestion>=NUMBER_OF_QUESTIONS - 1 )
			showScore( );
		else
		{
			mCurrentQuestion++;
			// Both layouts are rewritten before the flip, so the incoming layout shows the new
			// question and the outgoing one keeps the old. With mMode 0, going 1→2 (2 is even)
			// puts 2 into mCurrentLetters and keeps 1 in mNextLetters before showPrevious. Going
			// 0→1 takes the else branch, and showNext reveals question 1 in mNextLetters.
			if ( mCurrentQuestion!=0 && mCurrentQuestion%2 == mMode )
			{
				updateQuestion( prevPosition, mNextLetters );
				updateQuestion( mCurrentQuestion,mCurrentLetters );
				myFlipper.showPrevious( );
			}
			else
			{
				updateQuestion( mCurrentQuestion, mNextLetters );
				updateQuestion( prevPosition, mCurrentLetters );
				myFlipper.showNext( );	  
			}
			setCurrentQuestion( );
		}
	}

	public void previousQuestion( )
	{
		moveScreenRight( );
	}

	public void moveScreenRight( )
	{
		int prevPosition = mCurrentQuestion;
		// At question 0, moving back does nothing.
		if ( mCurrentQuestion > 0 )
		{
			mCurrentQuestion--;				
			myFlipper.setInAnimation( inToRight );
			myFlipper.setOutAnimation( outToRight );
			// Same parity rule as moving forward. Going 1→0 puts 0 into mCurrentLetters and 1 into
			// mNextLetters before showPrevious; going 2→1 puts 1 into mNextLetters and 2 into
			// mCurrentLetters before showNext.
			if ( mCurrentQuestion!=mOptions.length-1 && mCurrentQuestion%2 == mMode )
			{
				updateQuestion( mCurrentQuestion, mCurrentLetters );				
				updateQuestion( prevPosition, mNextLetters );
				myFlipper.showPrevious( );
			}
			else
			{
				updateQuestion( mCurrentQuestion, mNextLetters  );
				updateQuestion( prevPosition, mCurrentLetters );
				myFlipper.showNext( );
			}
			setCurrentQuestion( );
		}
	}

	private TextView initTextView( TextView tv , int fontSize, String fontType )
	{
		tv.setTextSize( fontSize );
		// A Typeface is created from the asset on every call, once per option view.
		tv.setTypeface( Typeface.createFromAsset(getAssets( ), fontType ) );
    	return tv;
	}

	private void initializeLetters( )
	{

		mCurrentLetters  = new TextView [] {
				initTextView((TextView) mCurrentLayout.findViewById( R.id.option0 ), TEXTSIZE, FONT),
				initTextView((TextView) mCurrentLayout.findViewById( R.id.option1 ), TEXTSIZE, FONT), 
				initTextView((TextView) mCurrentLayout.findViewById( R.id.option2 ), TEXTSIZE, FONT)
		}; 

		mNextLetters  = new TextView [] {
				initTextView((TextView) mNextLayout.findViewById( R.id.option0 ), TEXTSIZE, FONT),
				initTextView((TextView) mNextLayout.findViewById( R.id.option1 ), TEXTSIZE, FONT), 
				initTextView((TextView) mNextLayout.findViewById( R.id.option2 ), TEXTSIZE, FONT)
		}; 


		// Both listener sets read the mOptions row at mCurrentQuestion, because whichever layout
		// is visible holds the current question; index maps the tapped view to its option column.
		for ( int i=0; i<mCurrentLetters.length; i++ )
		{
			final int index = i;
			mCurrentLetters[index].setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					// unlock is checked here as well, so a locked tap neither plays the word nor
					// shakes the view.
					if( unlock )
					{
						clickResponse( mOptions[mCurrentQuestion][index] );
						shakeView( v );
					}
				}
			} );
		}  

		for ( int i=0; i<mNextLetters.length; i++ )
		{
			final int index = i;
			mNextLetters[index].setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{		
					if( unlock )
					{
						clickResponse( mOptions[mCurrentQuestion][index] );
						shakeView( v );
					}
				}
			} );
		}  
	}

	private void shakeView( View v )
	{
		Animation shake = AnimationUtils.loadAnimation( this, R.anim.shake );
		v.startAnimation( shake );
	}

	private void initializeTest( )
	{
		Random gen = new Random( );
		// mUsed spans all questions, so no word is the answer twice. It needs at least
		// NUMBER_OF_QUESTIONS words, or the retry loop never ends.
		boolean mUsed[] = new boolean [mWords.length];
		for ( int question=0; question<NUMBER_OF_QUESTIONS; question++ )
		{
	    	// Generating Question Array
			int letterOption = gen.nextInt( NUMBER_OF_OPTIONS );
			// Get next question word
			int nextRandom = gen.nextInt(mWords.length);
			// Redraws until an unused word comes up.
			while( mUsed[ nextRandom ] == true )
			{
				nextRandom = gen.nextInt(mWords.length);			
			}
			mUsed[ nextRandom ] = true;
			// index of next question number
			mOptions[question][NUMBER_OF_OPTIONS] = nextRandom;
			// Set one of the options as the correct next question
			mOptions[question][letterOption] = nextRandom;
			// Reset the used word array
			boolean usedOpt[] = new boolean [mWords.length];
			// Marking the answer keeps the distractors from repeating it. Distractors are unique
			// only within this question and may be other questions' answers; with fewer than
			// NUMBER_OF_OPTIONS words the loop below never ends.
			usedOpt[nextRandom] = true;
			// For each option
			for ( int i=0;i<NUMBER_OF_OPTIONS; i++ )
			{
				// Ignore the correct next question word 
				if ( i != letterOption  )
				{
					// get a new random word
					nextRandom = gen.nextInt( mWords.length );
					while( usedOpt[ nextRandom ] == true )
					{
						nextRandom = gen.nextInt(mWords.length);					
					}
					usedOpt[nextRandom] = true; 
					// set options to next word
					mOptions[question][i] = nextRandom;
				}
			}
		}
	}

	public void playQuestion( )
	{
		playSound( R.raw.what_do_see_in_the_picture );
	}

	public void setCurrentQuestion( )
	{
		// Shows the picture of the answer stored in column NUMBER_OF_OPTIONS.
		mLetterQuestion.setImageResource( mWords[mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS]].getImageId() );
	}

	private void giveFeedback( int index )
	{
		// index is a word index, not a slot, so the answer counts whichever slot holds it.
		if ( index == mOptions[mCurrentQuestion][NUMBER_OF_OPTIONS] )
		{
			mHit++;
			
			// floor(random * (length - 0.1)) always stays below length: with 4 words the product
			// is under 3.9, which gives 0..3.
			int k = (int) Math.floor( Math.random() * ( App.mSuccessWords.length - 0.1 ) );
			playSound( R.raw.check, App.mSuccessWords[k] );
			
			// The advance runs through a Task built with App.COMPLETED_PUZZLE_TIME, and the
			// isDestroyed check keeps it from moving a screen that has since closed.
			Task timer = new Task( new Runnable( )
			{
				public void run( )
				{
					if ( !isDestroyed( ) ) nextQuestion( );
				}
			}, 0, App.COMPLETED_PUZZLE_TIME );
			timer.execute1Time( );
		}
		else
		{
			// Every wrong tap counts, so several misses on one question each cost MISSED_SCORE.
			mMissed++;
			int k = (int) Math.floor( Math.random() * ( App.mFailureWords.length - 0.1 ) );
			playSound( App.mFailureWords[k] );
		}
	}

	private void clickResponse( final int index )
	{
		// Only a tap made while unlocked is judged. The Task below is started on every call,
		// locked or not, with unlockRunnable and CLICK_LOCK_DURATION.
		if( unlock ){
			unlock=false;
			// An answer is judged only if its question is still shown when the word ends.
			final int question = mCurrentQuestion;
			playSound( mWords[index].getSoundId(), new OnCompletionListener()
			{
				@Override
				public void onCompletion( MediaPlayer mp )
				{
					if ( question == mCurrentQuestion ) giveFeedback( index );
				}
			} );
		}
		Task timer2 = new Task(unlockRunnable, 0, CLICK_LOCK_DURATION);
		timer2.execute1Time();
	}

	private void updateQuestion( int question, TextView [] options )
	{
		// Fills a layout's three views with the given question's option words; question must be
		// 0..NUMBER_OF_QUESTIONS-1.
		for ( int i=0; i<NUMBER_OF_OPTIONS; i++ )
		{
			int index = mOptions[question][i];
			options[i].setText( mWords[index].getWord( getResources( ) ) );
		}
	}

	private class SwipeGestureDetector extends SimpleOnGestureListener
	{

		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY )
		{
			boolean result = false;
			// above the minimum threshold
			double vertical_path = Math.abs( e1.getY( ) - e2.getY( ) );
			double horizontal_path = Math.abs( e1.getX( ) - e2.getX( ) );
			final float scale = getResources( ).getDisplayMetrics( ).density;
			// Converts dp to pixels, with +0.5 for rounding: at density 2, distance is 32.5 px and
			// pathlimit is 80.5 px.
			float distance = (DISTANCE_DIP * scale + 0.5f);
			float pathlimit =  (PATH_DIP * scale + 0.5f);
			// A fling counts only if it stays within pathlimit vertically, travels more than
			// distance horizontally, and is faster than the platform minimum.
			if ( !( vertical_path > pathlimit )
					&& horizontal_path > distance
					&& Math.abs( velocityX ) > minScaledVelocity)
			{
				// A negative velocityX means the finger moved left, which goes to the next
				// question.
				if (velocityX < 0)
				{
					moveScreenLeft( );
				}
				else
				{
					moveScreenRight( );
				}
				// Returning true consumes the fling, and the flipper's touch listener passes this
				// result on.
				result = true;
			}
			return result;
		}
	}

}
