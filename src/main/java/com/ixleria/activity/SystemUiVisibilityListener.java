/*
 * Hides the action bar while the system UI is in low-profile mode and shows it again otherwise.
 */
package com.ixleria.activity;

import android.app.ActionBar;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final ImageDetailActivity outer;

	private final ActionBar actionBar;

	SystemUiVisibilityListener(ImageDetailActivity imageDetailActivity,
			ActionBar actionBar) {
		outer = imageDetailActivity;
		this.actionBar = actionBar;
	}

	@Override
	public void onSystemUiVisibilityChange(int vis) {
		// Only the low-profile bit is tested; flags with that bit plus others still hide the bar,
		// while 0 shows it.
		if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			actionBar.hide();
		} else {
			actionBar.show();
		}
	}
}
