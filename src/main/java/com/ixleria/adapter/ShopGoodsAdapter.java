/*
 * Adapter for a shop's goods rows, showing at most five ShopDeatilGoodsInfo entries. getView
 * inflates a row once per recycled view, caches its views in a ShopGoodsViewHolder tag, and fills
 * in name, store price, sales, comments and image through the supplied ImageLoader.
 */
package com.ixleria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ShopDeatilGoodsInfo;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class ShopGoodsAdapter extends BaseAdapter {
	/**
	 * Raw list whose entries must be ShopDeatilGoodsInfo, because getView casts each one.
	 */
	private ArrayList goodsList;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;

	public ShopGoodsAdapter(ArrayList goodsList, LayoutInflater inflater,
			ImageLoader imageLoader) {
		this.goodsList = goodsList;
		this.inflater = inflater;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// Caps the rows at five: a list of 8 shows 5, a list of 3 shows 3.
		return goodsList.size() <= 5 ? goodsList.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShopGoodsViewHolder holder;
		if (convertView == null) {
			holder = new ShopGoodsViewHolder(this);
			convertView = inflater.inflate(
					R.layout.adapter_layout_goods_list, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.shop_deatil_goods_logo);// 商品图片
			holder.nameView = (TextView) convertView
					.findViewById(R.id.goods_name);// 商品名称
			holder.priceView = (TextView) convertView.findViewById(R.id.price);// 商品价格
			holder.salesView = (TextView) convertView
					.findViewById(R.id.transaction_num);// 销售数量
			holder.commentView = (TextView) convertView
					.findViewById(R.id.comment);// comment
			convertView.setTag(holder);
		} else {
			holder = (ShopGoodsViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((ShopDeatilGoodsInfo) goodsList.get(position)).goods_name);
		holder.priceView.setText("￥"
				+ ((ShopDeatilGoodsInfo) goodsList.get(position)).goods_store_price);
		// Sales and comment counts are wrapped in fixed Chinese labels, e.g. salenum 12 becomes
		// "成交12件".
		holder.salesView.setText("成交" + ((ShopDeatilGoodsInfo) goodsList.get(position)).salenum
				+ "件");
		holder.commentView.setText("评论" + ((ShopDeatilGoodsInfo) goodsList.get(position)).commentnum
				+ "条");
		imageLoader.displayImage(((ShopDeatilGoodsInfo) goodsList.get(position)).goods_image,
				holder.logoView);// 商品图片

		return convertView;
	}

}
