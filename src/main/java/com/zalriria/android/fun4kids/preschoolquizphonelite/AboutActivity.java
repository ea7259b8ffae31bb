package com.zalriria.android.fun4kids.preschoolquizphonelite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * AboutActivity: Promotion screen with links to the full version
 * 			      and to other apps.
 */

public class AboutActivity extends BaseActivity
implements View.OnClickListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		// Volume keys then adjust the music stream that the button sounds play on.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		ImageButton mFullVersionButton = (ImageButton) findViewById(R.id.buy_full_version_button);
		ImageButton mOtherAppsButton = (ImageButton) findViewById(R.id.our_other_apps_button);
		ImageButton mDoneButton = (ImageButton) findViewById(R.id.not_now_button);
		
		
		mFullVersionButton.setVisibility(View.VISIBLE);
		mFullVersionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound( R.raw.correct );
				// The store link comes from a string resource, so the same code serves any target.
				// The sound starts before the viewer is launched; with no store app, nothing opens.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.full_version_uri).toString()));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		mOtherAppsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playSound( R.raw.correct );
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.other_apps_uri).toString()));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}


	/**
	 * Finishes this screen. The buttons above use their own listeners instead of this one.
	 */
	public void onClick( View src ) {
		finish();
	}
}
