/*
 * Base for activities with a left slide-out menu. onCreate attaches a MenuDrawer behind the
 * content, using the drag mode each subclass supplies, and fills it with the left-menu layout. The
 * menu is sized to two fifths of the screen width. menuState is restored and saved under the
 * class-name key across recreation.
 */
package com.ixleria.activity;

import android.os.Bundle;
import android.view.View;

import com.ixleria.R;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class BaseSlider extends BaseFragmentActivity {
	protected MenuDrawer menuDrawer;
	protected View menuView;
	private int menuState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			menuState = savedInstanceState.getInt("com.ixleria.activity.BaseSlider");
		}
		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, net.simonvt.menudrawer.Position.LEFT, getDragMode());
		// TOUCH_MODE_NONE stops swipes on the content from opening the drawer.
		menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		menuView = this.getLayoutInflater().inflate(R.layout.layout_slider_left_menu, null);
		menuDrawer.setMenuView(menuView);
		ActivityUtil.initDisplayMetrics(this);
		// Display metrics are loaded first so screenWidth is current; e.g. 1080 px gives a 432 px
		// menu.
		menuDrawer.setMenuSize(AppConfig.screenWidth * 2 / 5);
	}

	protected abstract int getDragMode();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.ixleria.activity.BaseSlider", menuState);
	}
}
