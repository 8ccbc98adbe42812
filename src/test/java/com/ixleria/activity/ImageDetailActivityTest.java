package com.ixleria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.stubs.FakeServer;
import com.ixleria.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
	@After
	public void awaitReplies() throws Exception {
		FakeServer.awaitReplies();
	}

	@Before
	public void setUp() throws Exception {
		FakeServer.start();
		AppConfig.screenWidth = 480;
		AppConfig.screenHeight = 800;
	}

	/** As GoodsInfoFragment.openImageDetail opens it after a tap on the third of three pictures. */
	ImageDetailActivity open(int theme) {
		Intent intent = new Intent().putExtra("extra_image", 2).putStringArrayListExtra("imgURLs",
				new ArrayList<String>(Arrays.asList("http://www.shop.example/g/1.png",
						"http://www.shop.example/g/2.png", "http://www.shop.example/g/3.png")));
		ActivityController<ImageDetailActivity> controller = Robolectric.buildActivity(ImageDetailActivity.class, intent);
		if (theme != 0)
			controller.get().setTheme(theme);
		ImageDetailActivity activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			TextView number = (TextView) page.findViewById(R.id.pic_number_show);
			if (number.getText().toString().startsWith((pager.getCurrentItem() + 1) + "/"))
				return page;
		}
		throw new AssertionError("no page for item " + pager.getCurrentItem());
	}

	@Test
	public void opensOnTheTappedPictureAndShowsItsNumber() throws Exception {
		ImageDetailActivity activity = open(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		View page = shownPage(pager);
		assertEquals("3/3", ((TextView) page.findViewById(R.id.pic_number_show)).getText().toString());

		ImageView picture = (ImageView) page.findViewById(R.id.imageView);
		long end = System.currentTimeMillis() + 10000;
		while (shownBitmap(picture) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(shownBitmap(picture));
	}

	static Bitmap shownBitmap(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void withoutActionBarItStillOpensOnTheTappedPicture() {
		ImageDetailActivity activity = open(android.R.style.Theme_NoTitleBar);
		assertNull(activity.getActionBar());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", ((TextView) shownPage(pager).findViewById(R.id.pic_number_show)).getText().toString());
	}
}
