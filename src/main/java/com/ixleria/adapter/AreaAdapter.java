/*
 * Backs a list of ShopArea items, one inflated row each, whose text is the area's sc_name. Row
 * views are reused through a TitleViewHolder kept in the view's tag.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ShopArea;

import java.util.ArrayList;

/**
 * Lists shop areas by sc_name, one text row each: the area twin of ChoiceAdapter.
 */
public class AreaAdapter extends BaseAdapter {

	/**
	 * Each element must be a ShopArea, since getView casts it.
	 */
	private ArrayList items;
	private Context context = null;

	public AreaAdapter(ArrayList items, Context context) {
		this.items = items;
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
		// Every row reports id 0, so callers must go by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TitleViewHolder(this);
			// Inflating only when there is no recycled view keeps a scrolling list from inflating
			// a row per item.
			convertView = View.inflate(context, R.layout.adapter_chioce_listview_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.category_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TitleViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(((ShopArea) items.get(position)).sc_name);
		return convertView;
	}
}
