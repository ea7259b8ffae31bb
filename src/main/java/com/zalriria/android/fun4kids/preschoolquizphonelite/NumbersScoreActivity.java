/*
 * Shows the quiz score received as the "score" extra, raising a negative value to zero, and closes
 * when the score layout is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumbersScoreActivity extends BaseActivity {
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.numbers_score);
        
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.score_layout);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumbersScoreActivity.this.finish();
            }
        });

        Intent i = getIntent();
        int score = i.getIntExtra("score", 0);
        // For example, 0 hits and 6 misses arrive as -12 and are shown as 0.
        if (score < 0)
            score = 0;
        
        TextView tv = (TextView) findViewById(R.id.score);
        tv.setText(String.valueOf(score));
	}
	
}
