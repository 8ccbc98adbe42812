/*
 * Shows cities that match a search. The full list is kept as given, but rows come only from
 * filteredCities, which starts empty and is replaced by CityFilter when a filter run publishes its
 * results. Until a filter has run, the adapter therefore reports no rows. Each row shows the
 * city's province above its name.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements Filterable {

	private Context context;

	List cities;

	/**
	 * CityFilter.publishResults replaces this list as a whole; the positions given to getCityAt
	 * and getView index this list, not cities.
	 */
	List filteredCities;
	private LayoutInflater inflater;

	public CityAdapter(Context context, List cities) {
		this.context = context;
		this.cities = cities;
		filteredCities = new ArrayList();
		inflater = LayoutInflater.from(this.context);
	}

	public City getCityAt(int position) {

		return (City) this.filteredCities.get(position);
	}

	@Override
	public int getCount() {
		return filteredCities.size();
	}

	@Override
	public Filter getFilter() {

		return new CityFilter(CityAdapter.this);

	}

	@Override
	public Object getItem(int position) {
		return getCityAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_city_item, null);
		}
		TextView textProvince = (TextView) convertView.findViewById(R.id.search_province);
		textProvince.setText(((City) this.filteredCities.get(position)).getProvince());

		TextView textCity = (TextView) convertView.findViewById(R.id.column_title);

		textCity.setText(((City) this.filteredCities.get(position)).getCity());

		return convertView;
	}

}
