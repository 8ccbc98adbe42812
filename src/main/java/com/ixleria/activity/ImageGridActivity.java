/*
 * Shows a grid of the images passed in imagelist so the user can pick some. The bucket helper is
 * initialised with the application context before the grid is built. The grid adapter gets the
 * list and this activity's handler, and the selection-count, item-click and done-button listeners
 * all hold this activity.
 */
package com.ixleria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;

import com.ixleria.R;
import com.ixleria.adapter.ImageGridAdapter;
import com.ixleria.util.ImageBucketHelper;

import java.util.List;

public class ImageGridActivity extends Activity {
	GridView gridView;
	ImageGridAdapter adapter;
	Button actionButton;
	List imageList;
	ImageBucketHelper bucketHelper;

	/**
	 * Created together with the activity and handed to the grid adapter.
	 */
	Handler handler = new ImageGridHandler(this);

	private void initGrid() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, imageList,
				handler);
		gridView.setAdapter(adapter);
		adapter.setSelectionListener(new SelectCountListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		bucketHelper = ImageBucketHelper.getInstance();
		bucketHelper.init(getApplicationContext());
		// Raw list cast from the intent; it is null if the extra is missing.
		imageList = (List) getIntent().getSerializableExtra(
				"imagelist");
		initGrid();
		actionButton = (Button) findViewById(R.id.bt);
		actionButton.setOnClickListener(new ImageSelectDoneListener(this));
	}
}
