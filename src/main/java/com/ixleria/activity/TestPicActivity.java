/*
 * Album picker. The ImageBucketHelper singleton, set up with the application context, lists the
 * image buckets, the grid shows them, and a tap opens ImageGridActivity for that bucket.
 * loadBuckets runs before initGrid because the adapter is built from buckets.
 */
package com.ixleria.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;

import com.ixleria.R;
import com.ixleria.adapter.ImageBucketAdapter;
import com.ixleria.util.ImageBucketHelper;

import java.util.List;

public class TestPicActivity extends Activity {

	ImageBucketHelper bucketHelper;
	List buckets;
    GridView gridView;
    ImageBucketAdapter bucketAdapter;

    /**
     * Static, so the decoded placeholder can be read from other classes; it is decoded again on
     * every create.
     */
    public static Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);

        bucketHelper = ImageBucketHelper.getInstance();
        // The helper gets the application context rather than the activity.
        bucketHelper.init(getApplicationContext());

        loadBuckets();
        initGrid();
    }

    private void loadBuckets()
    {
    	buckets = bucketHelper.getImageBuckets(false);
    	previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.gridview);

        bucketAdapter = new ImageBucketAdapter(this, buckets);
        gridView.setAdapter(bucketAdapter);

        gridView.setOnItemClickListener(new ImageBucketClickListener(this));
    }

}
