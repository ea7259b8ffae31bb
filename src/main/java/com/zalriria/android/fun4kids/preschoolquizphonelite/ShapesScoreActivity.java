/*
 * Shows the quiz score passed in the "score" extra, or 0 when the extra is absent, and closes when
 * the score layout is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShapesScoreActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.shapes_score);

		LinearLayout layout = (LinearLayout) findViewById(R.id.score_layout);
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		int score = getIntent().getIntExtra("score", 0);

		// Negative totals from many misses are shown as 0.
		if (score < 0)
		{
			score = 0;
		}
		((TextView) findViewById(R.id.score)).setText(String.valueOf(score));
	}
}
