/*
 * Hosts ZoneMobileFragment in its layout container, adding it only on a fresh start so that a
 * recreated activity keeps the restored fragment.
 */
package com.ixleria.activity;

import android.os.Bundle;

import com.ixleria.R;
import com.ixleria.fragment.ZoneMobileFragment;
import com.ixleria.util.AppConfig;

public class ZoneMoblieActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_zone_moblie);

		if (savedInstanceState == null) {
		 getSupportFragmentManager().beginTransaction().add(R.id.zone_moblie_layout, ZoneMobileFragment.newInstance(buildArguments(R.id.zone_moblie_layout))).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores 16 in the shared AppConfig.currentPage on every resume.
		AppConfig.currentPage = 16;
	}

	/**
	 * The container id travels under the key "Layout", so the fragment must read that exact key.
	 */
	private Bundle buildArguments(int layoutId){
		Bundle args = new Bundle();
        args.putInt("Layout", layoutId);
        return args;
	}
}
