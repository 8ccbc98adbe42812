/*
 * Holds one city's weather; Gson fills the public fields from the JSON keys of the same names.
 */
package com.ixleria.bean;

/**
 * A city's weather as the weather source gives it: today's weather and temperature, and the
 * forecast of days 1 to 6 (weather, temperature range and wind).
 */
public class Weatherinfo {
	public String city;
	public String temp;
	/**
	 * Days 2 to 6 also have temp and wind fields; day 1 has only weather1, and today's temperature
	 * is temp.
	 */
	public String weather1, weather2, weather3, weather4, weather5, weather6;
	public String temp2, temp3, temp4, temp5, temp6;
	public String wind2, wind3, wind4, wind5, wind6;

	public String getCity() {
		return city;
	}

	public String getWeather() {
		// Today's weather is weather1; DyscApp.getWeatherIcon picks the icon from it.
		return weather1;
	}

	public String getTemperature() {
		// Returns temp, which the weather screen shows followed by "°".
		return temp;
	}

	public String getWeather2() {
		return weather2;
	}

	public String getWeather3() {
		return weather3;
	}

	public String getWeather4() {
		return weather4;
	}

	public String getWeather5() {
		return weather5;
	}

	public String getWeather6() {
		return weather6;
	}

	public String getTemp2() {
		return temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public String getTemp4() {
		return temp4;
	}

	public String getTemp5() {
		return temp5;
	}

	public String getTemp6() {
		return temp6;
	}

	public String getWind2() {
		return wind2;
	}

	public String getWind3() {
		return wind3;
	}

	public String getWind4() {
		return wind4;
	}

	public String getWind5() {
		return wind5;
	}

	public String getWind6() {
		return wind6;
	}
}
