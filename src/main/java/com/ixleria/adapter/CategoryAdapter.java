/*
 * Lists CategoryInfo entries by their gc_name, reusing rows through a CategoryViewHolder kept in
 * each row's tag.
 */
package com.ixleria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.CategoryInfo;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater = null;

	
	
	public CategoryAdapter(ArrayList items,LayoutInflater inflater) {
		this.items = items;
		this.inflater = inflater;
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
		// Every row reports id 0, so only position identifies a category.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryViewHolder viewHolder = null;

		// 没有缓存
		if (convertView == null) {
			viewHolder = new CategoryViewHolder(this);
			// Inflating with a null parent means the item root's layout parameters are not taken
			// from the list, so the ListView supplies its own.
			convertView = inflater.inflate(
					R.layout.adapter_category_listview_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.category_item);
			convertView.setTag(viewHolder);
		}
		// 有缓存
		else {
			viewHolder = (CategoryViewHolder)convertView.getTag();
		}
		// The cast assumes every list entry is a CategoryInfo; any other type throws
		// ClassCastException.
		CategoryInfo categoryInfo = (CategoryInfo) this.items.get(position);
		// 载入数据
		viewHolder.title.setText(categoryInfo.gc_name);
		return convertView;
	}

}
