// Stand-in for the Baidu location SDK's client (a device service): on start() and requestLocation()
// it posts one fix to the registered listeners on the main thread. The fix comes from the system
// properties ixleria.location.lat, .lng, .address and .city, with a default in Deyang.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		final BDLocation fix = new BDLocation(
				Double.parseDouble(System.getProperty("ixleria.location.lat", "31.1270")),
				Double.parseDouble(System.getProperty("ixleria.location.lng", "104.3980")),
				System.getProperty("ixleria.location.address", "四川省德阳市旌阳区长江西路"),
				System.getProperty("ixleria.location.city", "德阳市"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}
}
