/*
 * Shows the splash layout, then after SPLASH_TIME milliseconds, by a Handler on the main thread,
 * starts the next screen and finishes itself so Back does not return to the splash.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/********************************************************************
 * The SplashActivity class displays the application splash screen
 * for a predefined amount of time and then launches the main
 * activity.
 * 
 */
public class SplashActivity extends Activity {
	private final static String MAIN_ACTIVITY = ".action.ACTION_MAIN";
	private static final int SPLASH_TIME = 2000;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.splash);
		setupDesktopIntegration();
	}
	
	private void setupDesktopIntegration()
	{
		Handler handler = new Handler();
		
		setProgressBarIndeterminateVisibility(false);
		
		Runnable delayedApplicationLaunch = new Runnable()
		{
			public void run()
			{
				setProgressBarIndeterminateVisibility(false);
				// The action is the package name followed by MAIN_ACTIVITY, for package p giving
				// p.action.ACTION_MAIN, so some activity must declare that action for the start to
				// resolve.
				Intent intent = new Intent( getPackageName() + MAIN_ACTIVITY);
				startActivity(intent);
				finish();
			}
		};
		
		handler.postDelayed(delayedApplicationLaunch, SPLASH_TIME);
	}

}
