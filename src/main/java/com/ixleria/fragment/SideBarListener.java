/*
 * Jumps the area list to the first row in the section of the letter touched on the side bar; a
 * result of -1 leaves the list unchanged.
 */
package com.ixleria.fragment;

import com.ixleria.widget.LetterChangedListener;

/**
 * 左侧字母栏侦听器
 *
 */

class SideBarListener implements LetterChangedListener {
	final AreaSelectFragment fragment;

	SideBarListener(AreaSelectFragment fragment) {
		this.fragment = fragment;
	}

	public void onLetterChanged(String letter) {
		int position = fragment.adapter.getPositionForSection(letter.charAt(0));
		if (position != -1)
			fragment.listView.setSelection(position);
	}
}
