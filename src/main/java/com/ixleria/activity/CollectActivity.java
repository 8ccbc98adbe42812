/*
 * Hosts a CollectFragment2 in the container, passing the container id and the "my collect" title
 * string as arguments. The fragment is added only when there is no saved state, so recreation does
 * not duplicate it. Setting currentPage to 7 makes the back key finish the screen.
 */
package com.ixleria.activity;

import android.os.Bundle;

import com.ixleria.R;
import com.ixleria.fragment.CollectFragment2;
import com.ixleria.util.AppConfig;

public class CollectActivity extends BaseFragmentActivity {

	private Bundle createArgs(int layoutId, String title) {
		Bundle args = new Bundle();
		args.putInt("Layout", layoutId);
		args.putString("title", title);
		return args;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_collect);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, CollectFragment2.newInstance(createArgs(R.id.container,
							getString(R.string.my_collect)))).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.currentPage = 7;
	}
}
