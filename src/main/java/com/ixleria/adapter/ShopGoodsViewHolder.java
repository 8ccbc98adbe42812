/*
 * Caches the five views of one ShopGoodsAdapter row, along with the adapter that created it, so
 * recycled rows skip findViewById.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopGoodsViewHolder {
	final ShopGoodsAdapter adapter;
	ImageView logoView;
	TextView nameView;
	TextView priceView;
	TextView salesView;
	TextView commentView;

	ShopGoodsViewHolder(ShopGoodsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
