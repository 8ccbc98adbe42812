/*
 * Toggles the selection of one grid item when its image is clicked. The combined count, which is
 * the size of SelectedImages.imagePaths plus the adapter's selectedCount, is checked against a
 * limit of 1. Below the limit, the click flips isSelected and updates the mark, selectedCount,
 * selectionListener and selectedPaths. At or above the limit, a selected item is deselected in the
 * same way, and an unselected item only sends message 0 to the adapter's handler.
 */
package com.ixleria.adapter;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.ixleria.R;
import com.ixleria.bean.ImageItem;
import com.ixleria.util.SelectedImages;

class ImageGridClickListener implements View.OnClickListener {

	final ImageGridAdapter adapter;

	private final int position;
	private final ImageItem item;
	private final ImageGridViewHolder holder;

	ImageGridClickListener(ImageGridAdapter adapter, int position, ImageItem item, ImageGridViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		String path = ((ImageItem) adapter.items.get(position)).imagePath;
		// Example: with no stored paths and nothing selected, 0 + 0 < 1, so the first click
		// selects its item; a click on a second item then finds 0 + 1 and only sends the message.
		if (SelectedImages.imagePaths.size() + adapter.selectedCount < 1) {
			item.isSelected = !item.isSelected;
			if (item.isSelected) {
				holder.selected.setImageResource(R.drawable.icon_data_select);
				holder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
				adapter.selectedCount += 1;

				if (adapter.selectionListener != null) {
					adapter.selectionListener.onSelectionCountChanged(adapter.selectedCount);
				}
				adapter.selectedPaths.put(path, path);
			} else if (!item.isSelected) {
				holder.selected.setImageResource(-1);
				holder.label.setBackgroundColor(Color.TRANSPARENT);
				adapter.selectedCount -= 1;

				if (adapter.selectionListener != null) {
					adapter.selectionListener.onSelectionCountChanged(adapter.selectedCount);
				}
				adapter.selectedPaths.remove(path);
			}
		} else if (SelectedImages.imagePaths.size() + adapter.selectedCount >= 1) {
			if (item.isSelected) {
				item.isSelected = !item.isSelected ? true : false;
				holder.selected.setImageResource(-1);
				holder.label.setBackgroundColor(Color.TRANSPARENT);
				adapter.selectedCount -= 1;

				if (adapter.selectionListener != null) {
					adapter.selectionListener.onSelectionCountChanged(adapter.selectedCount);
				}
				adapter.selectedPaths.remove(path);
			} else {
				Message.obtain(adapter.handler, 0).sendToTarget();
			}
		}
	}
}
