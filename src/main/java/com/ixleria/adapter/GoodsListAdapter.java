/*
 * Binds GoodsListInfo entries to goods-list rows. The image comes through the shared ImageLoader,
 * plus name, price, buyer and comment counts, and location. Rows are recycled with an
 * ItemViewHolder stored as the view tag. The count comes from the list, while item and id lookups
 * are delegated to ImageBaseAdapter.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.GoodsListInfo;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class GoodsListAdapter extends ImageBaseAdapter {
	/**
	 * Raw list; getView casts each entry to GoodsListInfo, so other element types fail at runtime.
	 */
	private ArrayList goodsList;
	private Context context;

	public GoodsListAdapter(ArrayList goodsList, Context context,
			ImageLoader imageLoader) {
		super(imageLoader);
		this.goodsList = goodsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ImageBaseAdapter's getView runs first, and its return value is discarded.
		super.getView(position, convertView, parent);
		ItemViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = View.inflate(context, R.layout.adapter_goods_list_item, null);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.image_view_goods_list_item_logo);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_view_goods_list_title_item_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.text_view_goods_list_item_price);
			holder.sales = (TextView) convertView
					.findViewById(R.id.text_view_people_amount_pay);
			holder.comments = (TextView) convertView
					.findViewById(R.id.text_view_people_amount_comments);
			holder.address = (TextView) convertView
					.findViewById(R.id.text_view_people_address);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		GoodsListInfo goodsListInfo = (GoodsListInfo) goodsList.get(position);
		imageLoader.displayImage(goodsListInfo.goods_image, holder.picture);
		holder.title.setText(goodsListInfo.goods_name);
		// The flash-sale price wins over the group price, and the store price is the fallback.
		// Example: xianshi_flag "0", group_flag "1", group_price 59 shows "￥59".
		if ("1".equals(goodsListInfo.xianshi_flag)) {
			holder.price.setText("￥" + goodsListInfo.xianshi_discount);
		} else if ("1".equals(goodsListInfo.group_flag)) {
			holder.price.setText("￥" + goodsListInfo.group_price);
		} else {
			holder.price.setText("￥" + goodsListInfo.goods_store_price);
		}
		holder.sales.setText(goodsListInfo.salenum + "人购买");
		holder.comments.setText(goodsListInfo.commentnum + "人评论");
		holder.address
				.setText(goodsListInfo.province + "\t" + goodsListInfo.city);
		return convertView;
	}
}
