/*
 * Hosts WebViewFragment, giving it the "url" intent extra as passed.
 */
package com.ixleria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.R;
import com.ixleria.fragment.BaseFragment;
import com.ixleria.fragment.WebViewFragment;

public class WebViewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_web_view_framwork);
		showFragment(WebViewFragment.newInstance(getIntent().getStringExtra(
				"url")));
	}

	/**
	 * Replaces the web view container's fragment, records the change on the back stack and commits
	 * with a fade.
	 */
	private void showFragment(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.activity_web_view_content, fragment);
		ft.addToBackStack(null);
		// fade transition
		ft
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
}
