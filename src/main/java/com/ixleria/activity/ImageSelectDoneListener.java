package com.ixleria.activity;

import android.view.View;

import com.ixleria.util.ImageSelection;

import java.util.ArrayList;
import java.util.Collection;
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
		Collection<String> c = outer.adapter.selectedImages.values();
		Iterator<String> it = c.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		if (ImageSelection.dirty) {
			ImageSelection.dirty = false;
		}
		// at most 9 selected images are kept
		for (int i = 0; i < list.size(); i++) {
			if (ImageSelection.selectedPaths.size() < 9) {
				ImageSelection.selectedPaths.add(list.get(i));
			}
		}
		outer.finish();
	}
}
