/*
 * Lists shops from ShopInfo entries: a logo loaded by the shared ImageLoader, the name, address,
 * distance label and goods text. Inflated rows are reused through a ShopViewHolder stored in the
 * view tag, so only a row's first bind looks up its child views.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ShopInfo;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class ShopAdapter extends ImageBaseAdapter
{
	private Context context = null;
	private ArrayList shops = null;
	
	public ShopAdapter(ArrayList items, Context context, ImageLoader imageLoader)
	{
		super(imageLoader);
		this.shops = items;
		this.context = context;
	}

	@Override
	public int getCount() 
	{
		return shops.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The superclass result is ignored; the row built below is what the list receives.
		super.getView(position, convertView, parent);
		
		ShopViewHolder viewHolder = null;
		
		//没有缓存
		if(convertView == null)
		{
			viewHolder = new ShopViewHolder();
			convertView = View.inflate(context, R.layout.adapter_surround_home_item, null);
			
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.image_view_surround_picture_item_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_view_surround_title_item_name);
			viewHolder.address = (TextView) convertView.findViewById(R.id.image_view_surround_item_address);
			viewHolder.location = (TextView) convertView.findViewById(R.id.text_view_location);
			viewHolder.goods = (TextView) convertView.findViewById(R.id.text_view_surround_title_item_shop_goods);
			convertView.setTag(viewHolder);
		}
		//有缓存
		else
		{
			viewHolder = (ShopViewHolder)convertView.getTag();
		}
		
		//载入数据
		ShopInfo shop = (ShopInfo)this.shops.get(position);
		
		// The logo request is issued on every bind, for the shop at the current position.
		imageLoader.displayImage(shop.shop_logo, viewHolder.logo);
		viewHolder.name.setText(shop.shop_name);
		// The empty-string prefix turns each value into text, so a null field shows as the word
		// null rather than throwing.
		viewHolder.address.setText("" + shop.shop_address);
		viewHolder.location.setText("" + shop.distance_alias);
		viewHolder.goods.setText("" + shop.shop_goods);
		
		return convertView;
	}
}
