/*
 * Hosts the login fragment in one container and adds it only on a fresh start. Each time the
 * screen resumes it sets AppConfig.currentPage to 14.
 */
package com.ixleria.activity;

import android.os.Bundle;

import com.ixleria.R;
import com.ixleria.fragment.LoginFragment;

public class LoginActivity extends BaseFragmentActivity {

	/**
	 * Only the container id is passed, under the Layout key.
	 */
	private Bundle createArgs(int layoutId) {
		Bundle args = new Bundle();
		args.putInt("Layout", layoutId);
		return args;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_login);
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							LoginFragment.newInstance(createArgs(R.id.container))).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.ixleria.util.AppConfig.currentPage = 14;
	}
}
