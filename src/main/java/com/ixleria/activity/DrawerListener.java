package com.ixleria.activity;

class DrawerListener implements net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener {
	final DyscActivity outer;

	DrawerListener(DyscActivity dyscActivity) {
		outer = dyscActivity;
	}

	@Override
	public void onDrawerSlide(float slideOffset, int position) {
	}

	@Override
	public void onDrawerStateChange(int oldPosition, int position) {
		if (position == 0) {
			outer.commitTransaction();
		}
	}
}
