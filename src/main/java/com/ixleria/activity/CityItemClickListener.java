package com.ixleria.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A city tapped in the lettered list is handed back to the weather screen.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCtiyActivity activity;

	CityItemClickListener(SelectCtiyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.finishWithCity(activity.cityAdapter.getCity(position));
	}
}
