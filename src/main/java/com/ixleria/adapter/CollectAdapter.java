/*
 * Lists a user's saved goods from CollectInfo entries: name, store price, sales and comment
 * counts, save date, times saved, an image and a delete button. Rows are reused through a
 * CollectViewHolder kept as the view tag. Each bind attaches a new CollectDeleteListener carrying
 * the current position. A recycled row's button therefore reports the entry it now shows to the
 * MessageHandler held here.
 */
package com.ixleria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.CollectInfo;
import com.ixleria.handler.MessageHandler;
import com.ixleria.helper.ImageLoader;
import com.ixleria.util.ShareHttpUtil;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater = null;
	/**
	 * Package-private so CollectDeleteListener can call it through its owner reference.
	 */
	MessageHandler listener = null;
	/**
	 * Shared loader for the goods image; it must be non-null since every bind calls it.
	 */
	ImageLoader imageLoader = null;
	
	

	public CollectAdapter(MessageHandler listener, ArrayList items, LayoutInflater inflater,ImageLoader imageLoader) {

		this.listener = listener;
		this.inflater = inflater;
		this.items = items;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return  items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so only position tells entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectViewHolder viewHolder = null;
		
		CollectDeleteListener deleteListener = null;
		
		//没有缓存
		if(convertView == null)
		{
			viewHolder = new CollectViewHolder(this);
			convertView = inflater.inflate(R.layout.adapter_collect, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_view_collect_coupon_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
			viewHolder.time = (TextView) convertView.findViewById(R.id.collect_time);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.image= (ImageView) convertView.findViewById(R.id.image_collect);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.button_collect_goods_delete);
			convertView.setTag(viewHolder);
		}
		//有缓存
		else
		{
			viewHolder = (CollectViewHolder)convertView.getTag();
		}
		deleteListener = new CollectDeleteListener(this, position);
		
		//载入数据
		CollectInfo collectInfo = (CollectInfo)this.items.get(position);
		
		viewHolder.name.setText(collectInfo.collectGoods.goods_name);
		viewHolder.price.setText(""+collectInfo.collectGoods.goods_store_price);
		// Sales are followed by the comment count in parentheses, so 12 and 5 give 12(5条评论);
		// salenum and commentnum must both be non-null for concat.
		viewHolder.quantity.setText(""+collectInfo.collectGoods.salenum.concat("(").concat(collectInfo.collectGoods.commentnum).concat("条评论)"));
		viewHolder.price.setText(""+collectInfo.collectGoods.goods_store_price);
		viewHolder.time.setText(""+ShareHttpUtil.formatTimestamp(collectInfo.collectOther.fav_time, "yyyy-MM-dd"));
		viewHolder.num.setText(""+collectInfo.collectGoods.goods_collect);
		viewHolder.deleteButton.setOnClickListener(deleteListener);
		imageLoader.displayImage(collectInfo.collectGoods.goods_image, viewHolder.image);
		
		return convertView;
	}

}
