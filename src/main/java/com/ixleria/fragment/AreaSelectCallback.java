package com.ixleria.fragment;

import com.ixleria.bean.SortModel;

/**
 * Implemented by the screen that opens the area picker, to receive the chosen area.
 */
public interface AreaSelectCallback {
	/**
	 * set province,city,area according to the info user chose
	 * @param model
	 * @param selectType 0 select city, 1 select region
	 */
	public void onAreaSelected(SortModel model,int selectType);
}
