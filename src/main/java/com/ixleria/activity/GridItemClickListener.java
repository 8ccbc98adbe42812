/*
 * Item click handler for the image grid that ignores which cell was tapped and asks the adapter to
 * redraw every visible cell.
 */
package com.ixleria.activity;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageGridActivity outer;

	GridItemClickListener(ImageGridActivity imageGridActivity) {
		outer = imageGridActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		outer.adapter.notifyDataSetChanged();
	}
}
