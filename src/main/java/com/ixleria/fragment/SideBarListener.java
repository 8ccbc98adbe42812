package com.ixleria.fragment;

import com.ixleria.widget.LetterChangedListener;

/**
 * 左侧字母栏侦听器
 *
 */

class SideBarListener implements LetterChangedListener {
	final AreaSelectFragment fragment;

	SideBarListener(AreaSelectFragment obj) {
		fragment = obj;
	}

	public void onLetterChanged(String s) {
		// Jumps to the first row for the touched letter; -1 means no row has it.
		int i = fragment.adapter.getPositionForSection(s.charAt(0));
		if (i != -1)
			fragment.listView.setSelection(i);
	}
}
