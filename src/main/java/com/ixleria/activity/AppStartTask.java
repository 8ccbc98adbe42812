/*
 * Loads the "user_info" preferences into AppStart, then runs its directory creation and its
 * upgrade check, in that order.
 */
package com.ixleria.activity;

import android.content.Context;

class AppStartTask implements Runnable {
	final AppStart outer;

	AppStartTask(AppStart appStart) {
		outer = appStart;
	}

	@Override
	public void run() {

		outer.userInfoPrefs = outer.getSharedPreferences("user_info", Context.MODE_PRIVATE);


		outer.createDirs();
		outer.checkUpgrade();
	}

}
