/*
 * Done handler for the image grid. It copies the paths the adapter has marked as selected into the
 * shared SelectedImages list, stops adding once that list holds nine, and closes the grid.
 */
package com.ixleria.activity;

import android.view.View;

import com.ixleria.util.SelectedImages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImageSelectDoneListener implements View.OnClickListener {
	final ImageGridActivity outer;

	ImageSelectDoneListener(ImageGridActivity imageGridActivity) {
		outer = imageGridActivity;
	}

	@Override
	public void onClick(View v) {
		List<String> list = new ArrayList<String>();
		Iterator<String> it = outer.adapter.selectedPaths.values().iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		// Clears the shared dirty flag before new paths are appended.
		if (SelectedImages.dirty) {
			SelectedImages.dirty = false;
		}
		// at most 9 selected images are kept
		for (int i = 0; i < list.size(); i++) {
			// The cap counts paths already stored; with 7 stored and 4 newly selected, only the
			// first 2 of the new paths are added.
			if (SelectedImages.imagePaths.size() < 9) {
				SelectedImages.imagePaths.add(list.get(i));
			}
		}
		outer.finish();
	}
}
