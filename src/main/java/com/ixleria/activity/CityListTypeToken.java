/*
 * TypeToken subclass that keeps the generic type ArrayList<City> at runtime, so Gson can
 * deserialize a whole city list.
 */
package com.ixleria.activity;

import com.ixleria.bean.City;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CityListTypeToken extends TypeToken<ArrayList<City>> {
	final MainActivity outer;

	CityListTypeToken(MainActivity mainActivity) {
		outer = mainActivity;
	}
}
