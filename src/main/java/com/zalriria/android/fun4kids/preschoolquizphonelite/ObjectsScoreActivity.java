/*
 * Shows the final quiz score from the "score" extra, displaying negative totals as 0, and closes
 * when the score layout is tapped.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ObjectsScoreActivity 
extends BaseActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );

        setContentView( R.layout.objects_score );

        LinearLayout layout = (LinearLayout) findViewById(R.id.score_layout);
		layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		    	finish();
			}
        });

		int score = getIntent( ).getIntExtra( "score", 0 );
		// A missing extra reads as 0. A negative total, such as 1 hit and 6 misses giving 10 - 12
		// = -2, is displayed as 0.
		if ( score< 0 )
			score = 0;
		TextView endScore = (TextView) findViewById( R.id.score );
		endScore.setText( String.valueOf( score ) );
	}
}
