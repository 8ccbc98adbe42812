/*
 * Lists SortModel entries by name and shows a letter header only above the first entry of each
 * letter group. A row counts as first when a top-down scan for its leading letter stops at that
 * row. The list therefore needs to be sorted by sort letters for each header to appear once.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.SortModel;

import java.util.List;

public class AreaSelectorAdapter extends BaseAdapter implements
		SectionIndexer {
	private List list = null;
	private Context context;

	public AreaSelectorAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing list and asks attached views to redraw.
	 */
	public void setList(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AreaViewHolder holder;
		final SortModel sortModel = (SortModel) list.get(position);
		if (convertView == null) {
			holder = new AreaViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_area_selecter_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}		
		if(position == getPositionForSection(getSectionForPosition(position)))
		{ 	
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(sortModel.getSortLetters());
		}
		else 
		{
			holder.catalog.setVisibility(View.GONE);
		}		
		holder.title.setText(((SortModel)list.get(position)).getName());
		return convertView;
	}

	public int getSectionForPosition(int position) {
		// The section is the character code of the first sort letter, so an entry whose sort
		// letters begin with A gives 65; an empty sort string throws.
		return ((SortModel) list.get(position)).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose upper-cased leading sort letter equals
		// the section code, or -1 when none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((SortModel) list.get(i)).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
