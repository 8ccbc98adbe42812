package com.ixleria.util;

import com.ixleria.bean.City;
import com.ixleria.database.CityDatabase;

/**
 * The city to show when the device could not be located: the city database's default city.
 */
public class CityLocator {
	private final CityDatabase cityDatabase;

	public CityLocator(CityDatabase cityDatabase) {
		this.cityDatabase = cityDatabase;
	}

	public City getCurrentCity() {
		return cityDatabase.getDefaultCity();
	}
}
