/*
 * Shows the quiz score passed in the "score" extra, which defaults to 0, and closes when its
 * layout is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimalsScoreActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.animals_score);
		
		LinearLayout root = (LinearLayout) findViewById(R.id.score_layout);
		root.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		int score = intent.getIntExtra("score", 0);
		// The quiz formula can yield a negative score, for example -2, which is shown as 0.
		if (score < 0) {
			score = 0;
		}
		TextView text = (TextView) findViewById(R.id.score);
		text.setText("" + score);
	}
}
