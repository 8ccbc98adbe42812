/*
 * Shows a goods list for a category or keyword search in one container. onCreate copies cate_id,
 * cate_name and keywords from the launching intent into an argument bundle, builds the list
 * fragment from it, and places it in the container only on a fresh start.
 */
package com.ixleria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.R;
import com.ixleria.fragment.BaseFragment;
import com.ixleria.fragment.GoodsListFragment;

public class GoodsActivity  extends BaseFragmentActivity {
	/**
	 * Stores the container id under Layout next to the three strings; an extra absent from the
	 * intent is stored as null.
	 */
	private Bundle createArgs(int layoutId,String itemValue,final String itemName,final String keywords) {
		Bundle args = new Bundle();
		args.putInt("Layout", layoutId);
		args.putString("itemValue", itemValue);
		args.putString("itemName", itemName);
		args.putString("keywords", keywords);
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
		// replace takes out whatever fragment the container already holds before adding this one.
		ft.replace(R.id.activity_goods_content, fragment);
		ft.addToBackStack(null);
		// fade transition
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_goods_view_framwork);
		// The fragment is built on every create, but it is shown only when there is no saved
		// state.
		BaseFragment fragment = GoodsListFragment.newInstance(
				createArgs(R.id.activity_goods_content, getIntent().getStringExtra("cate_id"),getIntent().getStringExtra("cate_name"),getIntent().getStringExtra("keywords")));
		// on recreation the manager restores the fragment itself
		if (savedInstanceState == null) {
			showContentFragment(fragment);
		}
	}

}
