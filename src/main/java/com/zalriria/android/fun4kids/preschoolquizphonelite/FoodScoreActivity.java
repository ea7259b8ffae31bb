/*
 * Shows the quiz score passed in the "score" extra, raised to 0 when negative, and closes when the
 * score area is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FoodScoreActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.food_score);

		LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
		scoreLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		int score = getIntent().getIntExtra("score", 0);
		// A score can be negative: 1 hit and 6 misses give 10 - 12 = -2, which is shown as 0.
		if (score < 0) {
			score = 0;
		}
		TextView text = (TextView) findViewById(R.id.score);
		text.setText("" + score);

	}

}
