/*
 * Shows the quiz score passed in the score extra and closes when the score area is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TransportScoreActivity extends BaseActivity {
	
	

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// Requested before setContentView, as Android requires for window features.
	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	   
	setContentView(R.layout.transport_score);
		
	// Tapping the score closes the screen
    LinearLayout layout = (LinearLayout)findViewById(R.id.score_layout);
    
	layout.setOnClickListener(new OnClickListener() {
       public void onClick(View v) {
		  finish();
       }
    });
	
    // A missing extra reads as 0, and a negative score, such as 0 hits and 2 misses giving -4, is
    // shown as 0.
    int score = getIntent().getIntExtra("score", 0);
    if(score < 0){
    	score = 0;
    }
    
    TextView scoreText = (TextView)findViewById(R.id.score);
    scoreText.setText(score + "");
  }

}
