/*
 * Compares SortModel items by their sort letters with String.compareTo, except that "#" sorts
 * after every other value.
 */
package com.ixleria.util;

import com.ixleria.bean.SortModel;

import java.util.Comparator;

/**
 * Orders areas by their letters, with "#" after Z.
 */
public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		String la = ((SortModel) a).getSortLetters();
		String lb = ((SortModel) b).getSortLetters();
		if (la.equals(lb)) {
			return 0;
		}
		if ("#".equals(la)) {
			return 1;
		}
		if ("#".equals(lb)) {
			return -1;
		}
		return la.compareTo(lb);
	}
}
