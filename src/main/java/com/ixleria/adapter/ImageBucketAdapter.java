/*
 * Lists image buckets, each row showing the bucket name, its image count and a cover taken from
 * the bucket's first image. Covers load through a BitmapCache owned by this adapter. Before a load
 * starts, the image view is tagged with the image path, and ImageBucketCallback sets the bitmap
 * only if the view still carries that path. A row recycled for another bucket during the load
 * therefore never shows the wrong cover.
 */
package com.ixleria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.bean.ImageBucket;
import com.ixleria.bean.ImageItem;
import com.ixleria.util.BitmapCache;
import com.ixleria.util.ImageLoadCallback;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

	final String tag = getClass().getSimpleName();

	List buckets;

	BitmapCache bitmapCache;

	Context context;

	ImageLoadCallback imageCallback = new ImageBucketCallback(ImageBucketAdapter.this);

	public ImageBucketAdapter(Context context, List buckets) {
		this.context = context;
		this.buckets = buckets;
		bitmapCache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return (buckets != null) ? buckets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are bound from buckets inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageBucketViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ImageBucketViewHolder(this);
			convertView = View.inflate(context, R.layout.item_image_bucket, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageBucketViewHolder) convertView.getTag();
		}
		ImageBucket item = (ImageBucket) buckets.get(position);
		// Concatenating with an empty string converts the count to a String before it reaches
		// setText.
		viewHolder.count.setText("" + item.count);
		viewHolder.name.setText(item.bucketName);
		// The selection mark is hidden on every row of this list.
		viewHolder.selected.setVisibility(View.GONE);
		if ((item.imageList != null) && (item.imageList.size() > 0)) {
			String thumbnailPath = ((ImageItem) item.imageList.get(0)).thumbnailPath;
			String imagePath = ((ImageItem) item.imageList.get(0)).imagePath;

			// The tag must be set before loadImage, because the callback compares the path it
			// receives against this tag.
			viewHolder.image.setTag(imagePath);

			bitmapCache.loadImage(viewHolder.image, thumbnailPath, imagePath, imageCallback);

		} else {
			// Clears any bitmap and path left over from a recycled row when the bucket has no images.
			viewHolder.image.setImageBitmap(null);
			viewHolder.image.setTag(null);
			Log.e(tag, "no images in bucket " + item.bucketName);
		}
		return convertView;
	}

}
