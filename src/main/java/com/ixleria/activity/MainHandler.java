/*
 * Runs MainActivity's work by message code on the handler's thread. Code 0 carries a located city
 * name and code 1 uses the locator's current city. Code 2 reloads the saved city, and code 3
 * builds the views once DataLoadThread has filled the lists.
 */
package com.ixleria.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixleria.util.LogUtil;

class MainHandler extends Handler {
	final MainActivity outer;

	MainHandler(MainActivity mainActivity) {
		outer = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		String cityName;
		switch (msg.what) {
			case 0:
				cityName = (String) msg.obj;
				LogUtil.log("cityName = " + cityName);

				// If the located name is not in the city database, the locator's current city is
				// used; either way the city is saved to config, shown as the title and its weather
				// is loaded.
				outer.currentCity = outer.cityDatabase.findCity(cityName);
				if (outer.currentCity == null) {
					outer.currentCity = outer.cityLocator.getCurrentCity();
				}
				LogUtil.log(outer.currentCity.toString());
				outer.cityConfig.setCityName(outer.currentCity.getCity());
				outer.cityTitle.setText(outer.currentCity.getCity());
				outer.loadWeatherInfo(true);
				break;

			case 1:
				outer.currentCity = outer.cityLocator.getCurrentCity();
				outer.cityConfig.setCityName(outer.currentCity.getCity());
				outer.cityTitle.setText(outer.currentCity.getCity());
				outer.loadWeatherInfo(true);
				break;

			case 2:
				// Takes the saved city name and reloads weather without touching the title or
				// config, passing false where codes 0 and 1 pass true.
				cityName = outer.cityConfig.getCityName();

				outer.currentCity = outer.cityDatabase.findCity(cityName);
				outer.loadWeatherInfo(false);
				break;

			case 3:
				outer.initViews();
				outer.initData();
				outer.updateCityList();

				// The content is shown and the progress hidden only after the views and the city
				// list are ready.
				outer.cityContent.setVisibility(View.VISIBLE);
				outer.locatingProgress.setVisibility(View.GONE);
				break;
		}
	}
}
