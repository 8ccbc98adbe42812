package com.ixleria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixleria.R;
import com.ixleria.util.SelectedImages;

/**
 * Shows one picked picture of a new post; its index comes as "ID".
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		int index = getIntent().getIntExtra("ID", 0);
		((ImageView) findViewById(R.id.photo_image)).setImageBitmap(SelectedImages.thumbnails.get(index).get());
	}
}
