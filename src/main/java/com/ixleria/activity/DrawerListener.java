package com.ixleria.activity;

class DrawerListener implements net.simonvt.menudrawer.k {
	final DyscActivity outer;

	DrawerListener(DyscActivity dyscActivity) {
		outer = dyscActivity;
	}

	@Override
	public void a(float slideOffset, int position) {
	}

	@Override
	public void a(int oldPosition, int position) {
		if (position == 0) {
			outer.commitTransaction();
		}
	}
}
