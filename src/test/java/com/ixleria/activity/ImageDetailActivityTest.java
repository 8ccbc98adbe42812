/*
 * Reaches ImageDetailActivity the way a user does. A goods page is opened, the test waits until
 * both of its pictures are on disk, the second picture is tapped, and the intent that the tap
 * starts opens the detail screen. Native graphics gives decoded bitmaps real pixels, so the shown
 * picture can be checked by colour.
 */
package com.ixleria.activity;

import static org.junit.Assert.assertEquals;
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
import com.ixleria.ServerTestBase;
import com.ixleria.helper.DiskCacheUtils;
import com.ixleria.util.AppConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Full-screen pictures opened from a goods page, in native graphics: the pictures come from the disk cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailActivityTest extends ServerTestBase {

	/** Goods 1's page with its two pictures in the disk cache, tapped on the second: the intent it starts. */
	private Intent tapSecondPicture() {
		// Must run before the goods page starts its picture threads.
		initNativeConstants();
		// These sizes are static fields that outlive a single test, so each test sets them itself
		// instead of relying on whatever an earlier test left.
		AppConfig.screenWidth = 480;
		AppConfig.screenHeight = 800;
		GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra("goods_id", "1")).setup().get();
		File cache = DiskCacheUtils.getDiskCacheDir(goods, "dysc");
		waitFor("pictures cached", () -> {
			// Only names without a dot are counted, and two of them mean both pictures of goods 1
			// are on disk. list returns null while the folder does not exist yet, which is why the
			// null check is needed.
			String[] written = cache.list((dir, name) -> name.indexOf('.') < 0);
			return written != null && written.length == 2;
		});
		ViewPager pager = (ViewPager) goods.findViewById(R.id.pager1);
		// The second page (item 1) is selected before the tap, so the started intent refers to
		// that picture.
		pager.setCurrentItem(1);
		tapPicture(pager);
		return nextStarted(goods);
	}

	ImageDetailActivity open(int theme) {
		ActivityController<ImageDetailActivity> controller = Robolectric.buildActivity(ImageDetailActivity.class, tapSecondPicture());
		// setTheme must come before setup, because setup runs onCreate and the window takes the
		// theme from there.
		if (theme != 0)
			controller.get().setTheme(theme);
		ImageDetailActivity activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The pager keeps neighbouring pages as children in no fixed order, so the shown page is found
	 * by its counter. For item 1 the counter starts with "2/".
	 */
	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			TextView number = (TextView) page.findViewById(R.id.pic_number_show);
			if (number.getText().toString().startsWith((pager.getCurrentItem() + 1) + "/"))
				return page;
		}
		throw new AssertionError("no page for item " + pager.getCurrentItem());
	}

	static Bitmap shownBitmap(ImageView view) {
		Drawable d = view.getDrawable();
		// Returns null while the picture is still loading or when the view holds a drawable that
		// is not a bitmap.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void opensOnTheTappedPictureAndDrawsItFromTheDiskCache() {
		ImageDetailActivity activity = open(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		View page = shownPage(pager);
		assertEquals("2/2", ((TextView) page.findViewById(R.id.pic_number_show)).getText().toString());

		ImageView picture = (ImageView) page.findViewById(R.id.imageView);
		// The decoded picture arrives from another thread, so the test polls until it is set.
		waitFor("picture", () -> shownBitmap(picture) != null);
		Bitmap shown = shownBitmap(picture);
		// the server replacement's picture is one colour, taken from its path
		assertEquals(0xff000000 | ("/data/upload/goods/1_2.jpg".hashCode() & 0xffffff), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void withoutActionBarItStillOpensOnTheTappedPicture() {
		// Theme_NoTitleBar gives the window no action bar, and the activity must still open on the
		// tapped picture.
		ImageDetailActivity activity = open(android.R.style.Theme_NoTitleBar);
		assertNull(activity.getActionBar());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) shownPage(pager).findViewById(R.id.pic_number_show)).getText().toString());
	}
}
