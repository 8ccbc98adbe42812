/*
 * Lists the goods in an order awaiting confirmation, one row per GoodsDetail in the confirm
 * object's goodsDetail list, showing name, quantity and price. Rows are reused through a
 * TextViewHolder stored in the view tag.
 */
package com.ixleria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.GoodsBuyConfirm;
import com.ixleria.bean.GoodsDetail;
import com.ixleria.handler.MessageHandler;
import com.ixleria.helper.ImageLoader;

public class ConfirmGoodsAdapter extends ImageBaseAdapter
{
	private GoodsBuyConfirm confirm = null;
	private LayoutInflater inflater = null;
	private MessageHandler listener = null;

	/**
	 * 购买商品
	 */
	public ConfirmGoodsAdapter(GoodsBuyConfirm confirm, MessageHandler listener,LayoutInflater inflater,ImageLoader imageLoader)
	{
		super(imageLoader);
		this.confirm = confirm;
		this.listener = listener;
		this.inflater = inflater;
	}

	/**
	 * The row count reads confirm.goodsDetail on each call, so the confirm object and its list
	 * must be set before the list is shown.
	 */
	@Override
	public int getCount()
	{
		//数量
		return this.confirm.goodsDetail.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextViewHolder viewHolder = null;
		
		//无缓存
		if(convertView == null)
		{
			viewHolder = new TextViewHolder();
			// Inflating with a null parent leaves the row's layout parameters to the list.
			convertView = this.inflater.inflate(R.layout.adapter_confirm_order_goods_list_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_view_confirm_order_goods_item_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.text_view_confirm_order_goods_item_numbers);
			viewHolder.price = (TextView) convertView.findViewById(R.id.text_view_confirm_order_goods_item_price);
			convertView.setTag(viewHolder);
		}
		//有缓存
		else
		{
			viewHolder = (TextViewHolder)convertView.getTag();
		}
		
		//载入数据
		viewHolder.name.setText(((GoodsDetail) this.confirm.goodsDetail.get(position)).goods_name);
		// Quantity and price are set straight from the GoodsDetail fields with no formatting, so
		// they show exactly as stored.
		viewHolder.count.setText(((GoodsDetail) this.confirm.goodsDetail.get(position)).goods_num);
		viewHolder.price.setText(((GoodsDetail) this.confirm.goodsDetail.get(position)).spec_goods_price);

		return convertView;
	}
	
}
