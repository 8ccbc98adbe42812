/*
 * Shows cities grouped under letter headers in a PinnedHeaderListView. sectionPositions holds the
 * start position of each group, and sectionTitles holds the group letters that key the city lists
 * in cityMap. A city's flat position minus its group's start indexes that group's list. The same
 * mapping decides which rows show an inline header, and what the pinned header shows while the
 * list scrolls.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.City;
import com.ixleria.widget.PinnedHeaderAdapter;
import com.ixleria.widget.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer, PinnedHeaderAdapter {

	private LayoutInflater inflater;// 将xml定义的view实体化的类
	// 所有城市名字
	private List allCities;
	// 通过map将需要显示的字母替换成城市名字
	private Map cityMap;
	// 城市名字索引
	private List sectionTitles;
	/**
	 * Must be ascending and line up index by index with sectionTitles, because sections are found
	 * by binary search over it.
	 */
	private List sectionPositions;// 城市名字开头字母 所在的position
	

	public CityListAdapter(Context ctx, List cities, Map cityMap,
			List sectionTitles, List sectionPositions) {
		inflater = LayoutInflater.from(ctx);
		this.allCities = cities;
		this.cityMap = cityMap;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
	}

	public City getCity(int position) {
		int section = getSectionForPosition(position);
		// With starts [0, 3, 7], position 5 lies in section 1 at offset 5 - 3 = 2, the third city
		// of that group.
		int pos = position
				- getPositionForSection(section);
		return (City) ((List) cityMap.get(sectionTitles.get(section))).get(pos);
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sectionPositions.size()) {
			return -1;
		}
		return (Integer) sectionPositions.get(section);
	}

	@Override
	public int getCount() {
		return allCities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int section = getSectionForPosition(position);
		// 重用view
		if (convertView == null) { 
			v = inflater.inflate(R.layout.select_city_item, null);
		} else {
			v = convertView;
		}
		// 设置城市名字开头字母
		TextView tvTitle = (TextView) v.findViewById(R.id.group_title);
		// 设置城市名字
		TextView tvColumn = (TextView) v.findViewById(R.id.column_title);
		// 该字母段的起始位置
		int sectionStart = getPositionForSection(section);
		// 设置是否显示字母
		if (sectionStart == position) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText((CharSequence) sectionTitles.get(section));
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		tvColumn.setText(((City) ((List) cityMap.get(sectionTitles
				.get(section))).get(position - sectionStart)).getCity());
		return v;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		
		// binarySearch gives the match index, or minus the insertion point minus one; -index - 2
		// turns the latter into the last group starting before position. With starts [0, 3, 7],
		// position 3 finds index 1, and position 5 gives -3, so -(-3) - 2 = 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 不显示
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		// 下一个段落位置
		int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
		// 2: 段落最后一项, 头部被推上去
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		// 1: 显示
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);

		String title = (String) getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);
	}

}
