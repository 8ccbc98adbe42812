/*
 * Location callback for MainActivity. It swaps the progress bar for the content, then either
 * reports failure, or stops locating and hands the city name to the main handler as message 0.
 */
package com.ixleria.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class MainLocationListener implements BDLocationListener {
	final MainActivity outer;

	MainLocationListener(MainActivity mainActivity) {
		outer = mainActivity;
	}

	@Override
	public void onReceiveLocation(BDLocation loc) {
		outer.cityContent.setVisibility(View.VISIBLE);
		outer.locatingProgress.setVisibility(View.GONE);

		// A null result or an empty city name counts as failure, and locating is not stopped in
		// that case.
		if (loc == null || TextUtils.isEmpty(loc.getCity())) {
			outer.showLocationFailed();
		} else {
			String city = loc.getCity();
			// Locating stops on the first result that names a city.
			outer.locationClient.stop();
			Message msg = outer.handler.obtainMessage();
			msg.what = 0;
			msg.obj = city;
			outer.handler.sendMessage(msg);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
