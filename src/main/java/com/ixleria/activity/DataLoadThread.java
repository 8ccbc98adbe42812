/*
 * Background thread that loads the recent, full and hot city lists into MainActivity and logs
 * whichever list is non-null. It then posts message 3, so MainHandler builds the city views on the
 * handler's thread.
 */
package com.ixleria.activity;

import com.ixleria.util.LogUtil;

class DataLoadThread extends Thread {
	final MainActivity outer;

	/**
	 * Passed unchanged to all three loaders.
	 */
	private final boolean forceReload;

	DataLoadThread(MainActivity mainActivity, boolean forceReload) {
		outer = mainActivity;
		this.forceReload = forceReload;
	}

	@Override
	public void run() {
		super.run();

		outer.loadRecentCities(forceReload);
		outer.loadCityData(forceReload);
		outer.loadHotCities(forceReload);

		if (outer.cityCache != null) {
			LogUtil.log(outer.cityCache.toString());
		}

		if (outer.hotCities != null) {
			LogUtil.log(outer.hotCities.toString());
		}

		if (outer.recentCities != null) {
			LogUtil.log(outer.recentCities.toString());
		}
		// Sent last, so the views are built only after all three loads have returned.
		outer.handler.sendEmptyMessage(3);
	}
}
