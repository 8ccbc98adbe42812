/*
 * Drawer state listener that commits DyscActivity's pending fragment transaction once the menu
 * drawer has closed; slide progress is ignored.
 */
package com.ixleria.activity;

class DrawerListener implements net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener {
	final DyscActivity outer;

	DrawerListener(DyscActivity dyscActivity) {
		outer = dyscActivity;
	}

	@Override
	public void onDrawerSlide(float openRatio, int offsetPixels) {
	}

	@Override
	public void onDrawerStateChange(int oldState, int newState) {
		// Other states, such as opening or dragging, do nothing.
		if (newState == net.simonvt.menudrawer.MenuDrawer.STATE_CLOSED) {
			outer.commitTransaction();
		}
	}
}
