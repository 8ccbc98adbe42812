package com.ixleria.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the area list to what is typed in the filter box.
 */
class AreaFilterWatcher implements TextWatcher {
	final AreaSelectFragment fragment;

	AreaFilterWatcher(AreaSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.filterAreas(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
