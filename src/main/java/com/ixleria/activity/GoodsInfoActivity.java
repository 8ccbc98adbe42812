/*
 * Shows the detail of one goods item: onCreate passes goods_id from the intent and the container
 * id to the detail fragment, which is placed in the container only on a fresh start.
 */
package com.ixleria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.R;
import com.ixleria.fragment.BaseFragment;
import com.ixleria.fragment.GoodsInfoFragment;

public class GoodsInfoActivity extends BaseFragmentActivity {

	/**
	 * Layout holds the container id and itemValue holds the goods id, which is null when the
	 * intent lacks it.
	 */
	private Bundle createArgs(int layoutId, String itemValue) {
		Bundle args = new Bundle();
		args.putInt("Layout", layoutId);
		args.putString("itemValue", itemValue);

		return args;
	}

	/**
	 * 显示新的内容fragment
	 * 
	 * @param fragment
	 */
	private void showContentFragment(BaseFragment fragment) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace takes out any fragment already in the detail container before adding this one.
		ft.replace(R.id.activity_goods_info_content, fragment);
		ft.addToBackStack(null);
		// fade transition
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_goods_info_framwork);
		BaseFragment fragment = GoodsInfoFragment.newInstance(createArgs(
				R.id.activity_goods_info_content,
				getIntent().getStringExtra("goods_id")));
		// on recreation the manager restores the fragment itself
		if (savedInstanceState == null) {
			showContentFragment(fragment);
		}
	}

}
