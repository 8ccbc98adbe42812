/*
 * Lists ShopTrade entries by their sc_name in single-line rows, reusing each row through a
 * ChoiceViewHolder stored as the view tag.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ShopTrade;

import java.util.ArrayList;

public class ChoiceAdapter extends BaseAdapter{

	private ArrayList items;
	private Context context = null;

	public ChoiceAdapter(ArrayList items,Context context) {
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
		// Every row reports id 0, so only position tells entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChoiceViewHolder viewHolder = null;

		// 没有缓存
		if (convertView == null) {
			viewHolder = new ChoiceViewHolder(this);
			// View.inflate with a null root returns the inflated layout unattached, leaving the
			// list to attach it.
			convertView = View.inflate(
					context,
					R.layout.adapter_chioce_listview_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.category_item);
			convertView.setTag(viewHolder);
		}
		// 有缓存
		else {
			viewHolder = (ChoiceViewHolder)convertView.getTag();
		}
		// Entries must be ShopTrade objects; the cast fails on anything else.
		ShopTrade choiceInfo = (ShopTrade) this.items.get(position);
		// 载入数据
		viewHolder.title.setText(choiceInfo.sc_name);
		return convertView;
	}

}
