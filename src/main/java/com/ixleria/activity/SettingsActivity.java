/*
 * Settings screen that puts SettingsFragment into its content container when created.
 */
package com.ixleria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.R;
import com.ixleria.fragment.BaseFragment;
import com.ixleria.fragment.SettingsFragment;

public class SettingsActivity extends BaseFragmentActivity {
	/**
	 * Replaces the container's fragment, adds the change to the back stack so Back undoes it, and
	 * commits with a fade.
	 */
	private void showFragment(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_setting_content, fragment);
		ft.addToBackStack(null);
		// fade transition
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_setting_framwork);
		showFragment(SettingsFragment.newInstance());
	}
}
