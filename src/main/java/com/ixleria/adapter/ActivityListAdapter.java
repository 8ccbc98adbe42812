/*
 * Fills a list with one row per entry of the given list, showing a picture and a title. Each row
 * is inflated once, its two views are cached in a LogoViewHolder kept as the row's tag, and a
 * reused row takes that holder back from the tag. Every bind refreshes the screen metrics through
 * ActivityUtil, sizes the picture to the full screen width at a 3:2 ratio, and passes the image
 * address to the inherited imageLoader.
 */
package com.ixleria.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.HuodongListInfo;
import com.ixleria.helper.ImageLoader;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;

import java.util.ArrayList;

/**
 * Lists HuodongListInfo entries as rows with a picture and a title, drawn through the imageLoader
 * inherited from ImageBaseAdapter.
 */
public class ActivityListAdapter extends ImageBaseAdapter {

	private ArrayList items = null;

	private Activity activity = null;

	public ActivityListAdapter(ArrayList items, Activity activity, ImageLoader imageLoader) {
		super(imageLoader);
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null; a null list throws here instead of
		// showing an empty list.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		LogoViewHolder logoViewHolder = null;
		if (null == convertView) {
			logoViewHolder = new LogoViewHolder();
			convertView = View.inflate(activity, R.layout.adapter_activity_list_item, null);
			logoViewHolder.logo = (ImageView) convertView.findViewById(R.id.activity_picture_item_logo);
			logoViewHolder.name = (TextView) convertView.findViewById(R.id.activity_title_item_name);
			convertView.setTag(logoViewHolder);
		} else {
			logoViewHolder = (LogoViewHolder) convertView.getTag();
		}
		HuodongListInfo huodongInfo = (HuodongListInfo) items.get(position);
		// Called before AppConfig.screenWidth is read below.
		ActivityUtil.initDisplayMetrics(activity);
		// The height is two thirds of the width, using integer division: a width of 1080 gives
		// 720, and a width of 1000 gives 666.
		logoViewHolder.logo.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenWidth * 2 / 3));
		imageLoader.displayImage(huodongInfo.img, logoViewHolder.logo);
		logoViewHolder.name.setText(huodongInfo.title);
		return convertView;
	}
}
