/*
 * Promotion screen: one button plays a sound and opens the other-apps link, and another closes the
 * screen.
 */
package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class PromotionActivity extends BaseActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.promotion );
		// Makes the hardware volume keys adjust the music stream while this screen is up.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		ImageButton fullVersionButton = (ImageButton) findViewById( R.id.buy_full_version_button );
		ImageButton ourOtherAppsButton = (ImageButton) findViewById( R.id.our_other_apps_button  );

		ImageButton notNowButton = (ImageButton) findViewById( R.id.not_now_button );

		ourOtherAppsButton.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				playSound( R.raw.correct );
				// Opens the link held in the other_apps_uri string resource with whichever app
				// handles ACTION_VIEW for it; with none, nothing opens.
				try
				{
					startActivity( new Intent( Intent.ACTION_VIEW, Uri
							.parse( getText( R.string.other_apps_uri ).toString( ) ) ) );
				}
				catch ( ActivityNotFoundException e )
				{
				}
			}
		} );

		notNowButton.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// Finishing returns to the caller. If ObjectsActivity started this screen for a
				// result with its PROMO_ACTIVITY code, its onActivityResult then finishes the quiz
				// as well.
				finish( );
			}
		} );
	}
}
