// Stand-in for the com.mobyport framework, which can't be had: only what the app calls.
package com.mobyport.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A button that opens the store page of the full version.
 */
public class FullVersionButton extends ImageButton implements View.OnClickListener {
	private String fullVersionPackage;

	public FullVersionButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Puts the button at the top right of its parent, a FrameLayout.
	 */
	public void setRightTop() {
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		setLayoutParams(params);
	}

	public void setFullVersionPackage(final String packageName) {
		fullVersionPackage = packageName;
	}

	@Override
	public void onClick(final View v) {
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + fullVersionPackage)));
		} catch (final ActivityNotFoundException e) {
			// No store app on the device: nothing opens.
		}
	}
}
