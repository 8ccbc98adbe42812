/*
 * Shows a weather forecast in three day slots, each with a week label, an icon, a climate text, a
 * temperature and a wind text. onCreateView binds the slot views and labels them with
 * DateUtil.getWeekLabel for days 1 to 3. showWeather then fills all three slots from the getters
 * numbered 2 to 4, and setWeather turns the view into a second page for days 4 and 5. Both fill
 * methods use the views bound in onCreateView, so they must run after it.
 */
package com.ixleria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.application.DyscApp;
import com.ixleria.bean.Weatherinfo;
import com.ixleria.util.DateUtil;

public class WeatherFragment extends Fragment {

	/**
	 * Week label views. setWeather relabels the first two, and the third keeps its onCreateView
	 * label.
	 */
	private TextView weekView1;
	private TextView weekView2;
	private TextView weekView3;

	private TextView climate1;
	private TextView climate2;
	private TextView climate3;

	private TextView temperature1;
	private TextView temperature2;
	private TextView temperature3;

	private TextView wind1;
	private TextView wind2;
	private TextView wind3;

	/**
	 * Each icon comes from the resource id that DyscApp returns for the matching climate text.
	 */
	private ImageView weatherIcon1;
	private ImageView weatherIcon2;
	private ImageView weatherIcon3;

	/**
	 * Slot 1 takes the getters numbered 2, slot 2 those numbered 3, and slot 3 those numbered 4.
	 * The week labels are left as they are.
	 */
	public void showWeather(Weatherinfo weatherInfo) {
		if (weatherInfo != null) {
			weatherIcon1.setImageResource(DyscApp.getInstance().getWeatherIcon(
					weatherInfo.getWeather2()));
			weatherIcon2.setImageResource(DyscApp.getInstance().getWeatherIcon(
					weatherInfo.getWeather3()));
			weatherIcon3.setImageResource(DyscApp.getInstance().getWeatherIcon(
					weatherInfo.getWeather4()));

			climate1.setText(weatherInfo.getWeather2());
			climate2.setText(weatherInfo.getWeather3());
			climate3.setText(weatherInfo.getWeather4());

			temperature1.setText(weatherInfo.getTemp2());
			temperature2.setText(weatherInfo.getTemp3());
			temperature3.setText(weatherInfo.getTemp4());
			wind1.setText(weatherInfo.getWind2());
			wind2.setText(weatherInfo.getWind3());
			wind3.setText(weatherInfo.getWind4());
		} else {
			weatherIcon1.setImageResource(R.drawable.na);
			weatherIcon2.setImageResource(R.drawable.na);
			weatherIcon3.setImageResource(R.drawable.na);
			climate1.setText("N/A");
			climate2.setText("N/A");
			climate3.setText("N/A");
			temperature1.setText("N/A");
			temperature2.setText("N/A");
			temperature3.setText("N/A");
			wind1.setText("N/A");
			wind2.setText("N/A");
			wind3.setText("N/A");
		}

	}

	/**
	 * The second page: days 4 and 5 in the first two slots, from the weather, temp and wind getters
	 * numbered 5 and 6. Null resets those slots to the na icon and "N/A".
	 */
	public void setWeather(Weatherinfo weather) {
		weekView1.setText(DateUtil.getWeekLabel(4, "星期"));
		weekView2.setText(DateUtil.getWeekLabel(5, "星期"));
		// The third slot is not touched here, so it keeps whatever showWeather last wrote to it.
		if (weather != null) {
			weatherIcon1.setImageResource(DyscApp.getInstance().getWeatherIcon(weather.getWeather5()));
			weatherIcon2.setImageResource(DyscApp.getInstance().getWeatherIcon(weather.getWeather6()));
			climate1.setText(weather.getWeather5());
			climate2.setText(weather.getWeather6());
			temperature1.setText(weather.getTemp5());
			temperature2.setText(weather.getTemp6());
			wind1.setText(weather.getWind5());
			wind2.setText(weather.getWind6());
		} else {
			weatherIcon1.setImageResource(R.drawable.na);
			weatherIcon2.setImageResource(R.drawable.na);
			climate1.setText("N/A");
			climate2.setText("N/A");
			temperature1.setText("N/A");
			temperature2.setText("N/A");
			wind1.setText("N/A");
			wind2.setText("N/A");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the container as parent for layout params but not attached, since the
		// fragment manager attaches it.
		View view = inflater.inflate(R.layout.biz_plugin_weather_item,
				container, false);
		// The three sub-items share the same child ids, so each view is looked up inside its own
		// sub-item rather than in the whole layout.
		View subview1 = view.findViewById(R.id.subitem1);
		View subview2 = view.findViewById(R.id.subitem2);
		View subview3 = view.findViewById(R.id.subitem3);

		weekView1 = (TextView) subview1.findViewById(R.id.week);
		weekView2 = (TextView) subview2.findViewById(R.id.week);
		weekView3 = (TextView) subview3.findViewById(R.id.week);
		weekView1.setText(DateUtil.getWeekLabel(1, "星期"));
		weekView2.setText(DateUtil.getWeekLabel(2, "星期"));
		weekView3.setText(DateUtil.getWeekLabel(3, "星期"));

		weatherIcon1 = (ImageView) subview1.findViewById(R.id.weather_img);
		weatherIcon2 = (ImageView) subview2.findViewById(R.id.weather_img);
		weatherIcon3 = (ImageView) subview3.findViewById(R.id.weather_img);

		temperature1 = (TextView) subview1.findViewById(R.id.temperature);
		temperature2 = (TextView) subview2.findViewById(R.id.temperature);
		temperature3 = (TextView) subview3.findViewById(R.id.temperature);

		climate1 = (TextView) subview1.findViewById(R.id.climate);
		climate2 = (TextView) subview2.findViewById(R.id.climate);
		climate3 = (TextView) subview3.findViewById(R.id.climate);

		wind1 = (TextView) subview1.findViewById(R.id.wind);
		wind2 = (TextView) subview2.findViewById(R.id.wind);
		wind3 = (TextView) subview3.findViewById(R.id.wind);

		return view;
	}
}
