/*
 * Shows images as a selectable grid. Each bind tags the image view with the image path and loads
 * it through the adapter's BitmapCache, and ImageGridCallback sets the bitmap only if that tag
 * still matches. The selection mark and the label background follow the item's isSelected flag. A
 * new ImageGridClickListener attached on each bind toggles selection, updating selectedCount and
 * selectedPaths and calling selectionListener, or sends message 0 to handler when an unselected
 * item is clicked at the limit.
 */
package com.ixleria.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ImageItem;
import com.ixleria.util.BitmapCache;
import com.ixleria.util.ImageLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	final String tag = getClass().getSimpleName();
	/**
	 * Both the key and the value are the image path of a selected item; ImageGridClickListener
	 * adds and removes the entries.
	 */
	public Map selectedPaths = new HashMap();

	Activity activity;
	List items;
	BitmapCache bitmapCache;
	ImageLoadCallback imageCallback = new ImageGridCallback(ImageGridAdapter.this);
	Handler handler;
	SelectionListener selectionListener = null;
	/**
	 * Counts selections made in this grid; it is added to the size of SelectedImages.imagePaths
	 * when the limit is checked.
	 */
	int selectedCount = 0;

	public ImageGridAdapter(Activity activity, List items, Handler handler) {
		this.activity = activity;
		this.items = items;
		bitmapCache = new BitmapCache();
		this.handler = handler;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ImageGridViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			viewHolder.label = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageGridViewHolder) convertView.getTag();
		}
		ImageItem item = (ImageItem) items.get(position);

		// The tag must be in place before loadImage so that ImageGridCallback can match the
		// finished load to this cell.
		viewHolder.image.setTag(item.imagePath);

		System.out.println("图片路径 = " + item.imagePath);
		bitmapCache.loadImage(viewHolder.image, item.thumbnailPath, item.imagePath, imageCallback);
		if (item.isSelected) {
			viewHolder.selected.setImageResource(R.drawable.icon_data_select);
			viewHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			// Both the mark and the label are reset in this branch, so a recycled cell that showed
			// a selection is cleared.
			viewHolder.selected.setImageResource(-1);
			viewHolder.label.setBackgroundColor(Color.TRANSPARENT);
		}
		// The listener captures this position, item and holder, so it is replaced on every bind to
		// follow the cell's current item.
		viewHolder.image.setOnClickListener(new ImageGridClickListener(ImageGridAdapter.this, position, item, viewHolder));

		return convertView;
	}

}
