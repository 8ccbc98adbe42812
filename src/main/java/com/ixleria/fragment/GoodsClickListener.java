/*
 * Opens the goods info screen for a tapped row of the shop's goods list and passes that goods id
 * as the goods_id extra.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.bean.ShopDeatilGoodsInfo;

class GoodsClickListener implements AdapterView.OnItemClickListener {
	final ShopDetailFragment fragment;

	GoodsClickListener(ShopDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.activity, GoodsInfoActivity.class);
		// The position indexes shop_deatil_goodsinfo_list directly, which works because bindData
		// hands this same list to the adapter before attaching the listener.
		intent.putExtra("goods_id", ((ShopDeatilGoodsInfo) fragment.shopDetail.shop_deatil_goodsinfo_list.get(position)).goods_id);
		fragment.activity.startActivity(intent);
	}
}
