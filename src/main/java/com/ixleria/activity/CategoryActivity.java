/*
 * Hosts a CategoryFragment in the container view. The fragment receives that container id under
 * "Layout". Setting currentPage to 7 makes the back key finish this screen.
 */
package com.ixleria.activity;

import android.os.Bundle;

import com.ixleria.R;
import com.ixleria.fragment.CategoryFragment;
import com.ixleria.util.AppConfig;

public class CategoryActivity extends BaseFragmentActivity {

	private Bundle createArgs(int layoutId) {
		Bundle args = new Bundle();
		args.putInt("Layout", layoutId);
		return args;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_main);
		// Adds the fragment only on first creation, because the fragment manager restores it after
		// recreation and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container,
					CategoryFragment.newInstance(createArgs(R.id.container))).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.currentPage = 7;
	}
}
