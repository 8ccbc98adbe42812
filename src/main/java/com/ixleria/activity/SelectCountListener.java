/*
 * Keeps the image grid's action button labelled with the current selection count; for example, 3
 * selections show "完成(3)".
 */
package com.ixleria.activity;

import com.ixleria.adapter.SelectionListener;

class SelectCountListener implements SelectionListener {
	final ImageGridActivity outer;

	SelectCountListener(ImageGridActivity imageGridActivity) {
		outer = imageGridActivity;
	}

	@Override
	public void onSelectionCountChanged(int count) {
		outer.actionButton.setText("完成(" + count + ")");
	}
}
