/*
 * Opens the image grid for the tapped album. The bucket at the clicked position supplies its image
 * list as the "imagelist" extra, and then this screen finishes so that Back skips it.
 */
package com.ixleria.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixleria.bean.ImageBucket;

import java.io.Serializable;

class ImageBucketClickListener implements AdapterView.OnItemClickListener{
	final TestPicActivity outer;

	ImageBucketClickListener(TestPicActivity testPicActivity) {
		outer = testPicActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(outer, ImageGridActivity.class);
		// The cast to Serializable lets putExtra accept the list; position must index
		// outer.buckets, the same list the bucket adapter was built from.
		intent.putExtra("imagelist", (Serializable) ((ImageBucket) outer.buckets.get(position)).imageList);
		outer.startActivity(intent);
		outer.finish();
	}

}
