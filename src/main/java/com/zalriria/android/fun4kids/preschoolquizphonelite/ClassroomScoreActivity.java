/*
 * Shows the int passed under the "score" extra, or 0 if it is absent; tapping anywhere on the
 * score layout closes the screen.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassroomScoreActivity extends BaseActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.classroom_score);
		final LinearLayout l = (LinearLayout) findViewById(R.id.score_layout);
		l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		final int score = getIntent().getIntExtra("score", 0);
		final TextView scoreTextView = (TextView) findViewById(R.id.score);
		// Appending "" turns the int into text, so setText shows the number itself.
		scoreTextView.setText(score + "");
	}
}
