/*
 * Filters the adapter's cities by a typed query. performFiltering builds a new list of matches and
 * leaves cities untouched, and publishResults swaps that list into the adapter and notifies the
 * view.
 */
package com.ixleria.adapter;

import android.widget.Filter;

import com.ixleria.bean.City;

import java.util.ArrayList;
import java.util.Iterator;

class CityFilter extends Filter {

	final CityAdapter adapter;

	CityFilter(CityAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		// The query is upper-cased before matching, and a null constraint throws here; the indexOf
		// checks are case sensitive.
		String filterString = constraint.toString().toUpperCase();
		FilterResults results = new FilterResults();

		ArrayList filterList = new ArrayList();
		if ((adapter.cities != null) && (adapter.cities.size() != 0)) {
			for (Iterator iterator = adapter.cities.iterator(); iterator.hasNext();) {
				City city = (City) iterator.next();
				// A city matches when the query occurs anywhere in any of the three strings; an
				// empty query matches every city, because indexOf of an empty string returns 0.
				if ((city.getAllFristPY().indexOf(filterString) > -1) || (city.getAllPY().indexOf(filterString) > -1) || (city.getCity().indexOf(filterString) > -1)) {
					filterList.add(city);
				}
			}
		}
		results.values = filterList;
		results.count = filterList.size();

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.filteredCities = ((ArrayList) results.values);
		// An empty result invalidates the data set instead of only signalling a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
