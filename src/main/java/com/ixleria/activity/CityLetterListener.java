package com.ixleria.activity;

import com.ixleria.widget.LetterChangedListener;

/**
 * Jumps the city list to the first city of the touched letter.
 */
class CityLetterListener implements LetterChangedListener {
	final SelectCtiyActivity activity;

	CityLetterListener(SelectCtiyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(String letter) {
		Object position = activity.cityIndex == null ? null : activity.cityIndex.get(letter);
		if (position != null) {
			activity.cityList.setSelection((Integer) position);
		}
	}
}
