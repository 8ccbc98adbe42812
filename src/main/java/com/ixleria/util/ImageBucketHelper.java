/*
 * Groups the device's pictures into albums by bucket display name, reading MediaStore twice. The
 * first query maps each image id to its thumbnail path, and the second query's pictures are joined
 * to that map by id. The helper is a process-wide singleton. init must supply the ContentResolver
 * before the first getImageBuckets call, and only the first context given is used. The albums stay
 * cached until a refresh is asked for.
 */
package com.ixleria.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixleria.bean.ImageBucket;
import com.ixleria.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The albums of the device's pictures, read from the MediaStore: each with its pictures and their
 * thumbnails.
 */
public class ImageBucketHelper {
	private static ImageBucketHelper instance;
	private ContentResolver resolver;
	/**
	 * Linked, so albums come back in the order their first picture appeared in the query.
	 */
	private LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded = false;

	public static ImageBucketHelper getInstance() {
		if (instance == null)
			instance = new ImageBucketHelper();
		return instance;
	}

	public void init(Context context) {
		if (resolver == null)
			resolver = context.getContentResolver();
	}

	/** The albums, read again from the MediaStore when refresh is set or not read yet. */
	public List getImageBuckets(boolean refresh) {
		if (refresh || !loaded)
			load();
		// A new list on each call, but the ImageBucket objects in it are the cached ones.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void load() {
		// Cleared first so a refresh does not add the same pictures twice.
		buckets.clear();
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext())
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			cursor.close();
		}
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(2);
				// Null when the picture has no thumbnail row.
				item.thumbnailPath = thumbnails.get(item.imageId);
				ImageBucket bucket = buckets.get(cursor.getString(1));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(1);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucket.bucketName, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		loaded = true;
	}
}
