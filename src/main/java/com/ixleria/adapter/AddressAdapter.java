/*
 * Fills each row of a delivery address list from an AddressInfo entry in the supplied list,
 * reusing inflated rows through an AddressViewHolder stored as the row's tag. Each row's delete
 * button gets an AddressDeleteListener. That listener passes the row position and the clicked
 * view's id to the MessageHandler held here, which decides what a delete does.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.AddressInfo;
import com.ixleria.handler.MessageHandler;
import com.ixleria.helper.ImageLoader;

import java.util.ArrayList;

public class AddressAdapter extends ImageBaseAdapter
{
	/**
	 * Left package-private so AddressDeleteListener can reach it through its owner reference when
	 * a delete button is clicked.
	 */
	MessageHandler listener = null;
	private ArrayList items;
	private Context context = null;

	/**
	 * 收货地址
	 */
	public AddressAdapter(MessageHandler listener, ArrayList items, Context context, ImageLoader imageLoader)
	{
		super(imageLoader);
		this.listener = listener;
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() 
	{
		// The row count is read live from the shared list, so the list must be non-null for as
		// long as the adapter is attached.
		return items.size();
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
		// The superclass result is not used; the row built below is what the list receives.
		super.getView(position, convertView, parent);
		
		AddressViewHolder viewHolder = null;
		// A new listener is bound on every call, so a reused row's button always reports the
		// position that row currently shows.
		AddressDeleteListener deleteListener = null;
		
		//没有缓存
		if(convertView == null)
		{
			viewHolder = new AddressViewHolder();
			convertView = View.inflate(context, R.layout.adapter_address_manager_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.text_view_address_title_item_name);
			viewHolder.address = (TextView) convertView.findViewById(R.id.image_view_address_item_address);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.image_view_address_item_phone);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.button_address_delete);
			convertView.setTag(viewHolder);
		}
		//有缓存
		else
		{
			viewHolder = (AddressViewHolder)convertView.getTag();
		}
		
		//创建删除监听
		deleteListener = new AddressDeleteListener(this, position);
		
		//载入数据
		AddressInfo addressInfo = (AddressInfo)this.items.get(position);
		
		viewHolder.title.setText(addressInfo.true_name);
		// String.concat throws on a null receiver or argument, so area_info and address must both
		// be set; the area text is followed directly by the street address with no separator.
		viewHolder.address.setText("" + addressInfo.area_info.concat(addressInfo.address));
		// The empty-string prefix turns the value into text, so a null phone shows as the word
		// null rather than throwing.
		viewHolder.phone.setText("" + addressInfo.mob_phone);
		
		//绑定事件
		viewHolder.deleteButton.setOnClickListener(deleteListener);
		
		return convertView;
	}
}
