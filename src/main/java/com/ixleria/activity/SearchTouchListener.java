/*
 * Hides the soft keyboard of searchEdit whenever the search results are touched.
 */
package com.ixleria.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard when the search results are touched.
 */
class SearchTouchListener implements View.OnTouchListener {
	final SelectCtiyActivity activity;

	SearchTouchListener(SelectCtiyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the list still scrolls and its items
		// still get clicks.
		return false;
	}
}
