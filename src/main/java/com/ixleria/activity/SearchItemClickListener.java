package com.ixleria.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A city tapped in the search results is handed back to the weather screen.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCtiyActivity activity;

	SearchItemClickListener(SelectCtiyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.finishWithCity(activity.searchAdapter.getCityAt(position));
	}
}
