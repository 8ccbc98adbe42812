/*
 * Lists goods from ZoneListInfo entries with an image, a name, a store price and a second price.
 * Each price is prefixed by a label from string resources. Rows are reused through a
 * ZoneViewHolder stored as the view tag.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ZoneListInfo;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class ZoneAdapter extends ImageBaseAdapter{
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * Used only to read the two price label strings; layouts are inflated through the separate
	 * inflater.
	 */
	private Context context = null;
	
	
	
	public ZoneAdapter(ArrayList items,LayoutInflater inflater,
			ImageLoader imageLoader,Context context) {
		super(imageLoader);
		this.items = items;
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so only position identifies an entry.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZoneViewHolder viewHolder = null;

		// 没有缓存
		if (convertView == null) {
			viewHolder = new ZoneViewHolder(this);
			convertView = inflater.inflate(
					R.layout.adapter_zone_moblie_item, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.zone_moblie_shop_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.zone_mobile_shop_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.zone_mobile_shop_price);
			viewHolder.goventPrice = (TextView) convertView.findViewById(R.id.govent_price);
			convertView.setTag(viewHolder);
		}
		// 有缓存
		else {
			viewHolder = (ZoneViewHolder)convertView.getTag();
		}
		// Each entry must be a ZoneListInfo; the cast fails on any other type.
		ZoneListInfo listInfo = (ZoneListInfo) this.items.get(position);
		// 载入数据
		imageLoader.displayImage(listInfo.goods_image, viewHolder.logo);
		viewHolder.name.setText(listInfo.goods_name);
		// Label and value are joined with no separator, and a null price is appended as the text
		// null.
		viewHolder.price.setText(context.getString(R.string.shop_price)+listInfo.goods_store_price);
		viewHolder.goventPrice.setText(context.getString(R.string.govent_price)+listInfo.govent_price);
		return convertView;
	}

}
