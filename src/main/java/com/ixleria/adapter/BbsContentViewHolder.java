/*
 * Caches one forum post row's views, including the layout that receives a variable number of
 * attached image views.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class BbsContentViewHolder
{
	/**
	 * 头像
	 */
	public ImageView headImage;
	
	/**
	 * 姓名
	 */
	public TextView name;
	
	/**
	 * 发帖时间
	 */
	public TextView time;
	
	/**
	 * 楼层
	 */
	public TextView floor;
	
	/**
	 * 楼层信息
	 */
	public LinearLayout floorLayout;
	
	/**
	 * 内容
	 */
	public TextView content;
}
