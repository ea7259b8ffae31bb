/*
 * Shows the quiz score passed in the "score" extra and closes when the score layout is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BodyScoreActivity extends BaseActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.body_score);
        
        final LinearLayout layout = (LinearLayout) findViewById(R.id.score_layout);
        layout.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View view) {
            finish();
          }
        });
          
        Intent i = getIntent();
        // A missing extra reads as 0.
        int score = i.getIntExtra("score", 0);
		
        // The quiz can pass a negative score when misses outweigh hits; for example, 0 hits and 2
        // misses give -4, which is shown as 0.
        if (score < 0) {
			score = 0;
		}
		((TextView) findViewById(R.id.score)).setText(""+score);
    }
	
}
