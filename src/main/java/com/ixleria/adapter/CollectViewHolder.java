/*
 * Caches the views of one saved-goods row, including its delete button, and keeps a reference to
 * the CollectAdapter that created it.
 */
package com.ixleria.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class CollectViewHolder
{
	/**
	 * 商品名称
	 */
	TextView name;
	/**
	 * 价格
	 */
	TextView price;
	
	/**
	 * 人气
	 */
	TextView quantity;
	
	/**
	 * 时间
	 */
	TextView time;
	
	/**
	 * 收藏数量
	 */
	TextView num;
	
	/**
	 * 商品图片
	 */
	ImageView image;
	
	/**
	 * 删除
	 */
	Button deleteButton;
	
	final CollectAdapter owner;
	
	CollectViewHolder(CollectAdapter owner)
	{
		super();
		
		this.owner = owner;
	}
}
