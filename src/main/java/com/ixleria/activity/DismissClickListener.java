/*
 * Click handler that falls back to the default city, then closes the location dialog if it is
 * still on screen.
 */
package com.ixleria.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MainActivity outer;

	DismissClickListener(MainActivity mainActivity) {
		outer = mainActivity;
	}

	@Override
	public void onClick(View v) {
		outer.showDefaultCity();
		// The null and isShowing checks skip dismiss for a dialog that was never created or is
		// already closed.
		if (outer.locationDialog != null && outer.locationDialog.isShowing()) {
			outer.locationDialog.dismiss();
		}
	}
}
