/*
 * Main menu: each category button plays a click sound and starts its quiz activity, while an intro
 * sound plays and a frame animation starts once the picture is attached. Every launch raises a
 * counter in shared preferences. The rating dialog from showRating appears at most once per
 * process, only when the counter reaches App.APP_RATER_FIRST_SHOW_COUNT and the user has not
 * already chosen to rate. When the menu is destroyed, other than for a configuration change,
 * onDestroy opens PromotionActivity.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mobyport.framework.FullVersionButton;

public class MenuActivity extends BaseActivity {

    /**
     * Static, so it outlives a rotation or a recreated menu within the same process and keeps the
     * rating check from running again until the process restarts.
     */
    private static boolean isAppLaunched = false;
    /**
     * Set in onCreate and used as the Context for every category Intent below.
     */
    private static Activity currentActivity;
    /**
     * Frame animation taken from the picture's background; Starter starts it.
     */
    private AnimationDrawable animation;
   
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        currentActivity = this;
        
        setContentView(R.layout.main_menu);
        
        // Sets up the library's full-version button with its top-right position and the package
        // name of the full app.
        final FullVersionButton fullVersionButton = (FullVersionButton) findViewById(R.id.fullVersionButton1);
        fullVersionButton.setRightTop();
        fullVersionButton.setFullVersionPackage("com.zalriria.android.fun4kids.preschoolquizphone");
        // Start image
        
        ImageView image = (ImageView) findViewById(R.id.monster_image);
        image.setBackgroundResource(R.anim.menu_anim);
        // The cast works only because the line above set an animation-list resource as the
        // background.
        animation = (AnimationDrawable) image.getBackground();
        
        // Display animation after the layout has been displayed
        image.post(new Starter());
        
        // Each of these nine buttons gets a listener below that plays menu_sound and then starts
        // its category activity.
        ImageButton startGame = (ImageButton) findViewById(R.id.objects_button);
        
        ImageButton startGameClassroom = (ImageButton) findViewById(R.id.class_button);
        
        ImageButton startGameAnimals = (ImageButton) findViewById(R.id.animals_button);
        
        ImageButton startGameFood = (ImageButton) findViewById(R.id.food_button);
        
        ImageButton startGameBody = (ImageButton) findViewById(R.id.body_button);
        
        ImageButton startGameColors = (ImageButton) findViewById(R.id.colors_button);
        
        ImageButton startGameTransport = (ImageButton) findViewById(R.id.transport_button);
        
        ImageButton startGameShapes = (ImageButton) findViewById(R.id.shapes_button);
        
        ImageButton startGameNumbers = (ImageButton) findViewById(R.id.numbers_button);

        // Listener for Objects
        startGame.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
        	
            playSound(R.raw.menu_sound);
            
            startActivity(new Intent(currentActivity,  ObjectsActivity.class));
            }
        });
        
        // Listener for Classroom
        startGameClassroom.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
        	
            playSound(R.raw.menu_sound);
            
            
            startActivity(new Intent(currentActivity,  ClassroomActivity.class));
            }
        });
        
        // Listener for Food
        startGameFood.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  FoodActivity.class));
            }
        });
        
        // Listener for Transport
        startGameTransport.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  TransportActivity.class));
            }
        });
        
        
        
        // Listener for Animals
        startGameAnimals.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  AnimalsActivity.class));
            }
        });
        
        // Listener for Body
        startGameBody.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  BodyActivity.class));
            }
        });
        
        // Listener for Colors
        startGameColors.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  ColorsActivity.class));
            }
        });
        
        // Listener for Shapes
        startGameShapes.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  ShapesActivity.class));
            }
        });
        
      // Listener for Numbers
        startGameNumbers.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {
            playSound(R.raw.menu_sound);
            startActivity(new Intent(currentActivity,  NumbersActivity.class));
            }
        });
        
		        
     // This is just a simple introduction 
     playSound(R.raw.bells_intro2);
        
     // get prefs
     final SharedPreferences prefs = getSharedPreferences(App.class.getPackage().getName(), MODE_PRIVATE);
        
     // The same editor stores the launch count here; the rate button uses its own editor.
     final SharedPreferences.Editor editor = prefs.edit();
        
     // Increment launch counter
     long launch_count = prefs.getLong("launch_count", 0);
     final boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
     
     // On a first run the stored value 0 becomes 1, so the rating check sees the count including
     // this launch.
     launch_count++;
     editor.putLong("launch_count", launch_count);
     // commit writes before returning, unlike apply, so the new count is stored even if the
     // process ends soon after.
     editor.commit(); // Very important
     
     // Init parameters
     App.setAppInfo(this);

     // Ask for a rating once per process, from the second launch on
     if (isAppLaunched == false && (launch_count >= App.APP_RATER_FIRST_SHOW_COUNT) && !dontShowAgain) {
    		showRating();
     }
     
     // Set after the check, so later onCreate calls in this process skip the dialog whatever the
     // count.
     isAppLaunched = true;
 
    }

    
    // Create a dialog for rating the application
    private void showRating() {
       final Dialog dialog = new Dialog(this);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.rate_fun4kids);
       // The later setCancelable(true) call before show replaces this one, so the back key can
       // close the dialog.
       dialog.setCancelable(false);
       
       Resources appR = getResources();
        
        // Looks up the app name by resource name, so it reads the string named app_name from this
        // package.
        String APP_TITLE = appR.getText(appR.getIdentifier("app_name","string",getPackageName())).toString();
   		
       // Add button listeners
       // On Ok do thank and redirect to market
       ImageButton okButton = (ImageButton) dialog.findViewById(R.id.rate_now_button);
         
       ImageButton laterButton = (ImageButton) dialog.findViewById(R.id.rate_maybe_later_button);
       
       
       // This changes the menu activity's title, not the dialog's, because the dialog was created
       // without a title bar.
       this.setTitle("Rate " + APP_TITLE);
       
       
       okButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
        	  
			final SharedPreferences prefs = getSharedPreferences(App.PACKAGE_NAME, MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
        	  
             // With no store app on the device, the flag below is still saved and the dialog closed.
             try {
                // The market URI asks an app-store handler to open the listing for
                // App.PACKAGE_NAME.
                startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("market://details?id=" + App.PACKAGE_NAME)));
             } catch (ActivityNotFoundException e) {
             }
             editor.putBoolean("dontshowagain", true); // Never show this dialog again
             editor.commit(); // Very important
             dialog.dismiss();
          }

       });
       // On Later
       laterButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
             // Later only closes the dialog and leaves dontshowagain unset, so the dialog can
             // appear again in a later process.
             dialog.dismiss();
          }
       });
       dialog.setCancelable(true);

       dialog.show();
    }
    
	
	// Start the promotion activity when the menu is destroyed
	@Override
	  public void onDestroy() {
	        // Starts PromotionActivity when this activity is destroyed, but not when it is only
	        // recreated for a configuration change such as a rotation.
	        super.onDestroy();
			
	        if (!isChangingConfigurations()) {
	            Intent i = new Intent();
	            i.setClass( this, PromotionActivity.class );
	            startActivity( i );
	        }
	        		
			System.gc();
	        finish();
	    }

	
	/**
	 * Posted to the picture in onCreate, so animation.start runs on the UI thread after onCreate
	 * has returned.
	 */
	class Starter implements Runnable {

		@Override
		public void run() {
			animation.start();
		}
		
	}
}
