/*
 * Shows the quiz score passed in the "score" extra and closes when the score area is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorsScoreActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Call has to be made before setContentView
		// otherwise an AndroidRuntimeException is generated
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.colors_score);
		LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
		scoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int score = getIntent().getIntExtra("score", 0);
		// A missing extra reads as 0, and a negative score, which happens when misses outweigh
		// hits, is shown as 0.
		if (score < 0) {
			score = 0;
		}
		TextView points = (TextView) findViewById(R.id.score);
		points.setText(score + "");
	}
}
