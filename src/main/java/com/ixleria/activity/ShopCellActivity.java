/*
 * Shop screen that hosts one fragment. When the "isMap" extra is true, it shows a map of the shops
 * passed as "shopinfoList"; otherwise it shows a detail page for "shop_id" and "shop_image". The
 * fragment is added only on a fresh start, and after recreation the fragment manager restores the
 * existing one.
 */
package com.ixleria.activity;

import android.os.Bundle;

import com.ixleria.R;
import com.ixleria.fragment.ShopDetailFragment;
import com.ixleria.fragment.ShopMapFragment;
import com.ixleria.util.AppConfig;

import java.util.List;

@SuppressWarnings("rawtypes")
public class ShopCellActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_shopcell);

		if (savedInstanceState == null) {
			if (getIntent().getBooleanExtra("isMap", false)) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, ShopMapFragment
						.newInstance(
								null,
								(List) getIntent().getSerializableExtra(
										"shopinfoList"), true)).commit();
			} else {
				// getExtras is read without a null check, so callers must pass the shop extras;
				// the container id also goes to the fragment as "layout_id".
				getSupportFragmentManager()
						.beginTransaction()
						.add(
								R.id.container,
								ShopDetailFragment.newInstance(buildArguments(
										getIntent().getExtras().getString(
												"shop_id"), getIntent()
												.getExtras().getString(
														"shop_image"),
										R.id.container))).commit();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores 15 in the shared AppConfig.currentPage on every resume, including returns from
		// other screens.
		AppConfig.currentPage = 15;
	}

	private Bundle buildArguments(String shopID, String shop_img, int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putString("shop_id", shopID);
		bundle.putString("shop_image", shop_img);
		bundle.putInt("layout_id", layoutId);
		return bundle;
	}

}
