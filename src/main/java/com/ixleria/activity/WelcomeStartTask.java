/*
 * Delayed start-up step for Welcome: it loads the user_info preferences into it, creates its
 * folders, then sends the upgrade request.
 */
package com.ixleria.activity;

import android.content.Context;

class WelcomeStartTask implements Runnable {
	final Welcome outer;

	WelcomeStartTask(Welcome welcome) {
		outer = welcome;
	}

	@Override
	public void run() {

		outer.userInfoPrefs = outer.getSharedPreferences("user_info", Context.MODE_PRIVATE);


		outer.createDirs();
		outer.checkUpgrade();
	}

}
