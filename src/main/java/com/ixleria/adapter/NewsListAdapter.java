/*
 * Lists news entries, one inflated row per entry showing a picture, a title and a date. Rows are
 * reused through a NewsViewHolder stored as the view's tag. Each bind passes the picture address
 * to the inherited imageLoader and formats dateline with ShareHttpUtil.formatTimestamp using the
 * pattern yyyy-MM-dd.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.NewsList;
import com.ixleria.helper.ImageLoader;
import com.ixleria.util.ShareHttpUtil;

import java.util.ArrayList;

public class NewsListAdapter extends ImageBaseAdapter {

	/**
	 * getView casts entries to NewsList, so the list must hold only that type.
	 */
	private ArrayList items = null;

	private Context context = null;

	public NewsListAdapter(ArrayList items, Context context, ImageLoader imageLoader) {
		super(imageLoader);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is read directly and must not be null.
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

		NewsViewHolder newsViewHolder = null;
		if (null == convertView) {

			newsViewHolder = new NewsViewHolder();
			convertView = View.inflate(context, R.layout.adapter_news_home_item, null);
			newsViewHolder.picture = (ImageView) convertView.findViewById(R.id.image_view_news_picture_item_logo);
			newsViewHolder.title = (TextView) convertView.findViewById(R.id.image_view_news_title_item_name);
			newsViewHolder.dateline = (TextView) convertView.findViewById(R.id.image_view_news_item_dateline);
			convertView.setTag(newsViewHolder);
		} else {

			newsViewHolder = (NewsViewHolder) convertView.getTag(); // 取出ViewHolder对象

		}
		NewsList newsList = (NewsList) items.get(position);
		imageLoader.displayImage(newsList.pic, newsViewHolder.picture);
		newsViewHolder.title.setText(newsList.title);
		// The timestamp is shown as a date only; the time of day is dropped by the pattern.
		newsViewHolder.dateline.setText(ShareHttpUtil.formatTimestamp(newsList.dateline, "yyyy-MM-dd"));
		return convertView;
	}
}
