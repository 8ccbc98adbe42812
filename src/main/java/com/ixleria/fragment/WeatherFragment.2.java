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

/**
 * 天气模块的显示
 */
public class WeatherFragment extends Fragment {
    private ImageView icon1, icon2, icon3;
    private TextView week1Label, week2Label, week3Label;
    private TextView climate1, climate2, climate3;
    private TextView temp1, temp2, temp3;
    private TextView wind1, wind2, wind3;

    public void setWeather(Weatherinfo weather) {
        if (weather != null) {
            icon1.setImageResource(DyscApp.getInstance().getWeatherIcon(weather.getWeather5()));
            icon2.setImageResource(DyscApp.getInstance().getWeatherIcon(weather.getWeather6()));
            climate1.setText(weather.getWeather5());
            climate2.setText(weather.getWeather6());
            temp1.setText(weather.getTemp5());
            temp2.setText(weather.getTemp6());
            wind1.setText(weather.getWind5());
            wind2.setText(weather.getWind6());
        } else {
            icon1.setImageResource(R.drawable.na);
            icon2.setImageResource(R.drawable.na);
            climate1.setText("N/A");
            climate2.setText("N/A");
            temp1.setText("N/A");
            temp2.setText("N/A");
            wind1.setText("N/A");
            wind2.setText("N/A");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.biz_plugin_weather_item, container, false);
        View subitem1View = contentView.findViewById(R.id.subitem1);
        View subitem2View = contentView.findViewById(R.id.subitem2);
        View subitem3View = contentView.findViewById(R.id.subitem3);
        week1Label = (TextView) subitem1View.findViewById(R.id.week);
        week2Label = (TextView) subitem2View.findViewById(R.id.week);
        week3Label = (TextView) subitem3View.findViewById(R.id.week);
        week1Label.setText(DateUtil.getWeekLabel(4, "星期"));
        week2Label.setText(DateUtil.getWeekLabel(5, "星期"));
        icon1 = (ImageView) subitem1View.findViewById(R.id.weather_img);
        icon2 = (ImageView) subitem2View.findViewById(R.id.weather_img);
        icon3 = (ImageView) subitem3View.findViewById(R.id.weather_img);
        temp1 = (TextView) subitem1View.findViewById(R.id.temperature);
        temp2 = (TextView) subitem2View.findViewById(R.id.temperature);
        temp3 = (TextView) subitem3View.findViewById(R.id.temperature);
        climate1 = (TextView) subitem1View.findViewById(R.id.climate);
        climate2 = (TextView) subitem2View.findViewById(R.id.climate);
        climate3 = (TextView) subitem3View.findViewById(R.id.climate);
        wind1 = (TextView) subitem1View.findViewById(R.id.wind);
        wind2 = (TextView) subitem2View.findViewById(R.id.wind);
        wind3 = (TextView) subitem3View.findViewById(R.id.wind);
        return contentView;
    }
}
